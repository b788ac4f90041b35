/*
 * Generic serializable holder for one value, set through the constructor or setValue and read with
 * getValue. Subclasses choose the type; nothing here checks the value, so it may be null.
 */
package br.com.obnelia.tools.parser.gson;

import java.io.Serializable;

/**
 * Holds the value of one field of a UOL service response. {@link RequiredField} and
 * {@link OptionalField} tell the validation whether the value must be present.
 *
 * @param <T> the type of this field
 */
public abstract class UOLField<T> implements Serializable {

	/**
	 * Fixed serialization id. Change it only when the serialized shape changes.
	 */
	private static final long serialVersionUID = 1L;

	private T mValue;

	/**
	 * With no argument the value stays null until setValue is called.
	 */
	public UOLField() {
	}

	/**
	 * @param value the value to be set
	 */
	public UOLField(final T value) {
		mValue = value;
	}

	public T getValue() {
		return mValue;
	}

	public void setValue(final T value) {
		mValue = value;
	}
}
