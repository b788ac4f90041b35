package br.com.obnelia.tools.parser.gson;

/**
 * Defines an optional field in UOL services.
 *
 * @param <T> the type of this field
 */
public class OptionalField<T> extends UOLField<T> {

	/**
	 * Fixed serialization id. Change it only when the serialized shape changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An optional field.
	 */
	public OptionalField() {
		super();
	}

	/**
	 * An optional field.
	 * 
	 * @param value the value to be set
	 */
	public OptionalField(final T value) {
		super(value);
	}
}
