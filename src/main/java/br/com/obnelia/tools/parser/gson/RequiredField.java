package br.com.obnelia.tools.parser.gson;

/**
 * Defines a required field in UOL services.
 *
 * @param <T> the type of this field
 */
public class RequiredField<T> extends UOLField<T> {

	/**
	 * Fixed serialization id. Change it only when the serialized shape changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A required field.
	 */
	public RequiredField() {
		super();
	}

	/**
	 * A required field.
	 * 
	 * @param value the value to be set
	 */
	public RequiredField(final T value) {
		super(value);
	}
}
