/*
 * Holds one push as a type and a raw data string. The constructor maps the type text onto the Type
 * enum, and isValid reports whether both parts were recognised.
 */
package br.com.obnelia.tools.push.model.bean;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Representação do push que vem do servidor desse app.
 *
 */
public class PushDataBean implements Serializable {

	private static final String LOG_TAG = PushDataBean.class.getSimpleName();

	private static final long serialVersionUID = 1L;

	private final Type mType;

	private final String mData;

	public enum Type {

		APP ("app"),
		NFVB("nfvb"),
		INTERNAL ("internal"),
		EXTERNAL ("external");

		private final String mStringValue;

		Type(String stringValue) {
			mStringValue = stringValue;
		}

		@Override
		public final String toString() {
			return mStringValue;
		}

		/**
		 * Linear, case-sensitive scan that is also null-safe through StringUtils.equals. For
		 * example, "external" gives EXTERNAL, while "External" or null gives null.
		 */
		public static Type fromString(String text) {
			for (Type b : Type.values()) {
				if (StringUtils.equals(text, b.toString())) {
					return b;
				}
			}
			return null;
		}

	}

	public PushDataBean(String type, String data) {
		// An unknown type string leaves mType null, which makes isValid return false.
		mType = Type.fromString(type);
		mData = data;
	}

	public Type getType() {
		return mType;
	}

	public String getData() {
		return mData;
	}

	/**
	 * True only when the type was recognised and the data is non-null.
	 */
	public boolean isValid() {
		boolean isNotNull = mType == null ? false : true;
		isNotNull = mData == null ? false : isNotNull;

		return isNotNull;
	}

	@Override
	public String toString() {
		// Builds the text by reflection, so it lists every field, including mType and mData.
		return  ToStringBuilder.reflectionToString(this);
	}
}
