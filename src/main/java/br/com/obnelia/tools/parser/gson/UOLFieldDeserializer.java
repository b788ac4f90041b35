/*
 * Gson deserializer that turns one JSON value into a RequiredField or OptionalField wrapper.
 * deserialize reads the wrapper kind and its type argument, lets createUOLField build an empty
 * wrapper, then fills the value only when the JSON shape suits the argument. HANDLED_TYPES take
 * strings, booleans and numbers; other types take JSON objects through the Gson context, and List
 * arguments take arrays. Out-of-range numbers, unparseable text and conversion errors leave the
 * wrapper without a value instead of failing the parse. Dates are read as fixed-length digit
 * strings or as millisecond timestamps, depending on the InputFormat chosen at construction.
 */
package br.com.obnelia.tools.parser.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.unbescape.html.HtmlEscape;

public class UOLFieldDeserializer implements JsonDeserializer<UOLField<?>> {
	
	private static final String LOG_TAG = UOLFieldDeserializer.class.getSimpleName();
	/**
	 * Only the lengths of these patterns are compared with the incoming digits, so a date-time
	 * needs exactly 14 digits and a date exactly 8.
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";
	private static final String DATE_FORMAT = "yyyyMMdd";
	/**
	 * Six digit groups in DATE_TIME_FORMAT order, used by isDateTimeValid to read back what the
	 * input stated.
	 */
	private static final Pattern DATE_TIME_PATTERN = Pattern.compile("([0-9]{4})([0-9]{2})([0-9]{2})([0-9]{2})([0-9]{2})([0-9]{2})");
	/**
	 * Type arguments whose JSON primitives are converted directly; any other argument is treated
	 * as a nested object or, for a List, an array.
	 */
	private final static Class<?>[] HANDLED_TYPES = { String.class, Boolean.class, BigDecimal.class, Integer.class, Long.class, Double.class, Float.class, Date.class, UolDate.class, UolDateTime.class };
	
	public enum InputFormat {
		INPUT_AS_DATE_TIME, INPUT_AS_TIMESTAMP
	}
	
	private final boolean mShouldUnescapeHtml;
	private final InputFormat mInputFormat;
	/**
	 * Built once per deserializer in the default locale and reused by every call.
	 */
	private final SimpleDateFormat mDateTimeFormat;
	private final SimpleDateFormat mDateFormat;
	
	/**
	 * A null shouldUnescapeHtml turns unescaping on.
	 */
	public UOLFieldDeserializer(InputFormat inputFormat, Boolean shouldUnescapeHtml) {
		mInputFormat = inputFormat;
		if (shouldUnescapeHtml == null) mShouldUnescapeHtml = true;
		else mShouldUnescapeHtml = shouldUnescapeHtml;
		mDateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
		mDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
	}
	
	@Override 
	public UOLField<?> deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context ) {
		boolean isOptional = false;
		boolean isRequired = false;
		boolean isList = false;
		boolean isValidType = false; //whether the field's type argument is one of HANDLED_TYPES
		Type actualType = null;
		// Without a type argument, actualType stays null and the method returns null. It also
		// returns null when the raw type is neither RequiredField nor OptionalField, since
		// createUOLField then builds nothing.
		boolean parameterizedType = typeOfT instanceof ParameterizedType;
		if (parameterizedType) {
			ParameterizedType pType = (ParameterizedType) typeOfT;
			if (pType.getRawType().equals(RequiredField.class)) {
				isRequired = true;
			} else {
				if (pType.getRawType().equals(OptionalField.class)) {
					isOptional = true;
				}
			}
			Type[] actualTypes = pType.getActualTypeArguments();
			if (actualTypes != null && actualTypes.length > 0) {
				actualType = actualTypes[0];
				if (actualType != null) {
					for (int i = 0; i < HANDLED_TYPES.length && !isValidType; i++) {
						isValidType = actualType.equals(HANDLED_TYPES[i]);
					}
					if (!isValidType) {
						// Only a parameterized List argument, such as RequiredField<List<String>>,
						// is marked as a list; other generic arguments go to the nested-object
						// branch.
						if (actualType instanceof ParameterizedType) {
							isList = ((ParameterizedType) actualType).getRawType().equals(List.class);
						}
					}
				}
			}
		}
		UOLField<?> uolField = createUOLField(actualType, isRequired, isOptional);
		
		if( json != null && uolField != null ) {
			// NumberFormatException, ClassCastException, IllegalStateException and ParseException
			// are swallowed below, and the wrapper is returned without the value.
			try {
				// A primitive whose JSON kind does not fit the argument matches no branch and
				// leaves the value unset; for example, the string "12" for an Integer field.
				if (json.isJsonPrimitive() && isValidType) {
					JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
					
					if (actualType.equals(String.class) && jsonPrimitive.isString()) {
						String value = jsonPrimitive.getAsString();
						// For example, "a &amp; b" becomes "a & b".
						if (value != null && mShouldUnescapeHtml) value = HtmlEscape.unescapeHtml(value);
						if( isRequired ) ((RequiredField<String>) uolField).setValue( value );
						else if( isOptional ) ((OptionalField<String>) uolField).setValue( value );
						
					} else if (actualType.equals(Boolean.class) && jsonPrimitive.isBoolean()) {
						Boolean value = Boolean.valueOf(jsonPrimitive.getAsBoolean());
						if( isRequired ) ((RequiredField<Boolean>) uolField).setValue( value );
						else if( isOptional ) ((OptionalField<Boolean>) uolField).setValue( value );
						
					} else if (actualType.equals(BigDecimal.class) && jsonPrimitive.isString()) {
						// A BigDecimal may come as a JSON string; non-numeric text throws
						// NumberFormatException and leaves the field empty.
						final BigDecimal value = new BigDecimal(jsonPrimitive.getAsString());
						if( isRequired ) ((RequiredField<BigDecimal>) uolField).setValue( value );
						else if( isOptional ) ((OptionalField<BigDecimal>) uolField).setValue( value );
						
					} else if (jsonPrimitive.isNumber()) {
						// Each number is read exactly from its text so that the range checks below
						// compare the real value. For example, 3000000000 exceeds 2147483647 and
						// leaves an Integer field empty.
						final BigDecimal value = new BigDecimal(jsonPrimitive.getAsString());
						if (actualType.equals(Integer.class)) {
							if (value.compareTo(new BigDecimal(Integer.MAX_VALUE))>0 ||
									value.compareTo(new BigDecimal(Integer.MIN_VALUE))<0)
								return uolField; //If it is too big for an integer we put this field as invalid
							// intValue drops any fraction, so 1.9 is stored as 1; longValue below
							// does the same.
							final Integer intValue = Integer.valueOf(value.intValue());
							if( isRequired ) ((RequiredField<Integer>) uolField).setValue( intValue );
							else if( isOptional ) ((OptionalField<Integer>) uolField).setValue( intValue );
						} else if (actualType.equals(Long.class)) {
							if (value.compareTo(new BigDecimal(Long.MAX_VALUE))>0 ||
									value.compareTo(new BigDecimal(Long.MIN_VALUE))<0)
								return uolField; //If it is too big for a long we put this field as invalid
							final Long longValue = Long.valueOf(value.longValue());
							if( isRequired ) ((RequiredField<Long>) uolField).setValue( longValue );
							else if( isOptional ) ((OptionalField<Long>) uolField).setValue( longValue );
						} else if (actualType.equals(Double.class)) {
							// Doubles and floats are checked against their largest finite
							// magnitude in both directions; values inside the range may still lose
							// precision.
							if (value.compareTo(new BigDecimal(Double.MAX_VALUE))>0 ||
									value.compareTo(new BigDecimal(-Double.MAX_VALUE))<0)
								return uolField; //If it is too big for a double we put this field as invalid
							final Double doubleValue = Double.valueOf(value.doubleValue());
							if( isRequired ) ((RequiredField<Double>) uolField).setValue( doubleValue );
							else if( isOptional ) ((OptionalField<Double>) uolField).setValue( doubleValue );
						} else if (actualType.equals(Float.class)) {
							if (value.compareTo(new BigDecimal(Float.MAX_VALUE))>0 ||
									value.compareTo(new BigDecimal(-Float.MAX_VALUE))<0)
								return uolField; //If it is too big for a float we put this field as invalid
							final Float floatValue = Float.valueOf(value.floatValue());
							if( isRequired ) ((RequiredField<Float>) uolField).setValue( floatValue );
							else if( isOptional ) ((OptionalField<Float>) uolField).setValue( floatValue );
						} else if (actualType.equals(BigDecimal.class)) {
							if( isRequired ) ((RequiredField<BigDecimal>) uolField).setValue( value );
							else if( isOptional ) ((OptionalField<BigDecimal>) uolField).setValue( value );
						} else if (actualType.equals(Date.class) || actualType.equals(UolDateTime.class)) {
							Date date = null;
							// The number becomes its digit string again; in date-time mode
							// anything but 14 digits stores a null value.
							final String dateString = Long.toString(jsonPrimitive.getAsLong());
							if (mInputFormat == InputFormat.INPUT_AS_DATE_TIME) {
								if (!StringUtils.isBlank(dateString) && StringUtils.length(dateString) == StringUtils.length(DATE_TIME_FORMAT)) {
									date = mDateTimeFormat.parse(dateString);
									// The formatter can roll an impossible value such as month 13
									// into a later date; the read-back check turns such a result
									// into null.
									if (!isDateTimeValid(dateString, date)) date = null;
								}
							} else if (mInputFormat == InputFormat.INPUT_AS_TIMESTAMP) {
								// The number is taken as milliseconds since the epoch.
								long timeStamp = Long.parseLong(dateString);
								date = new Date(timeStamp);
							}
							
							// A plain Date is stored even for a UolDateTime argument.
							if( isRequired ) ((RequiredField<Date>) uolField).setValue( date );
							else if( isOptional ) ((OptionalField<Date>) uolField).setValue( date );
						} else if (actualType.equals(UolDate.class)) {
							Date date = null;
							final String dateString = Long.toString(jsonPrimitive.getAsLong());
							if (mInputFormat == InputFormat.INPUT_AS_DATE_TIME) {
								if (!StringUtils.isBlank(dateString) && StringUtils.length(dateString) == StringUtils.length(DATE_FORMAT)) {
									// Only an 8-digit string is parsed; any other length stores
									// null.
									date = mDateFormat.parse(dateString);
								}
							} else if (mInputFormat == InputFormat.INPUT_AS_TIMESTAMP) {
								long timeStamp = Long.parseLong(dateString);
								date = new Date(timeStamp);
							}
							
							if( isRequired ) ((RequiredField<Date>) uolField).setValue( date );
							else if( isOptional ) ((OptionalField<Date>) uolField).setValue( date );
						}
					}
					
				} else if (json.isJsonObject() && !isValidType && !isList) {
					// The Gson context deserializes the object as the declared argument type.
					Object obj = context.deserialize(json, actualType);
					if( isRequired ) ((RequiredField<Object>) uolField).setValue( obj );
					else if( isOptional ) ((OptionalField<Object>) uolField).setValue( obj );
					
				} else if (json.isJsonArray() && isList) {
					// The context receives the full List type, e.g. List<String>.
					Object list = context.deserialize(json, actualType);
					if( isRequired ) ((RequiredField<Object>) uolField).setValue( list );
					else if( isOptional ) ((OptionalField<Object>) uolField).setValue( list );
				}
				
			} catch ( NumberFormatException ignore ) {
			} catch( ClassCastException ignore ) {
			} catch( IllegalStateException ignore ) {
			} catch (ParseException ignore) { 
			}
		}
		// Null when the type was unusable; otherwise the wrapper, possibly without a value.
		return uolField;
	}

	/**
	 * Returns null for a null type or when neither flag is set; any other argument type gets an
	 * Object-typed wrapper.
	 */
	private UOLField<?> createUOLField(Type type, boolean isRequired, boolean isOptional) {
		UOLField<?> uolField = null;
		if (type == null) return uolField;
		if (type.equals(String.class)) {
			if( isRequired ) uolField =  new RequiredField<String>();
			else if( isOptional ) uolField =  new OptionalField<String>();
		} else if (type.equals(Boolean.class)) {
			if( isRequired ) uolField =  new RequiredField<Boolean>();
			else if( isOptional ) uolField =  new OptionalField<Boolean>();
		} else if (type.equals(Integer.class)) {
			if( isRequired ) uolField =  new RequiredField<Integer>();
			else if( isOptional ) uolField =  new OptionalField<Integer>();
		} else if (type.equals(Long.class)) {
			if( isRequired ) uolField =  new RequiredField<Long>();
			else if( isOptional ) uolField =  new OptionalField<Long>();
		} else if (type.equals(Double.class)) {
			if( isRequired ) uolField =  new RequiredField<Double>();
			else if( isOptional ) uolField =  new OptionalField<Double>();
		} else if (type.equals(Float.class)) {
			if( isRequired ) uolField =  new RequiredField<Float>();
			else if( isOptional ) uolField =  new OptionalField<Float>();
		} else if (type.equals(BigDecimal.class)) {
			if( isRequired ) uolField =  new RequiredField<BigDecimal>();
			else if( isOptional ) uolField =  new OptionalField<BigDecimal>();
		} else if (type.equals(Date.class)) {
			if( isRequired ) uolField =  new RequiredField<Date>();
			else if( isOptional ) uolField =  new OptionalField<Date>();
		} else if (type.equals(UolDateTime.class)) {
			if( isRequired ) uolField =  new RequiredField<UolDateTime>();
			else if( isOptional ) uolField =  new OptionalField<UolDateTime>();
		} else if (type.equals(UolDate.class)) {
			if( isRequired ) uolField =  new RequiredField<UolDate>();
			else if( isOptional ) uolField =  new OptionalField<UolDate>();
		} else {
			if( isRequired ) uolField =  new RequiredField<Object>();
			else if( isOptional ) uolField =  new OptionalField<Object>();
		}
		return uolField;
	}
	
	/**
	 * Compares the six digit groups with the parsed date in the default calendar. Calendar.MONTH
	 * counts from zero, hence month - 1. A string that is not 14 digits yields false.
	 */
	private boolean isDateTimeValid(String dateTime, Date date) {
		final Matcher m = DATE_TIME_PATTERN.matcher(dateTime);
		if (!m.matches()) return false;
		final int year = Integer.parseInt(m.group(1));
		final int month = Integer.parseInt(m.group(2));
		final int day = Integer.parseInt(m.group(3));
		final int hour = Integer.parseInt(m.group(4));
		final int minute = Integer.parseInt(m.group(5));
		final int second = Integer.parseInt(m.group(6));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return (calendar.get(Calendar.YEAR) == year &
				calendar.get(Calendar.MONTH) == (month - 1) &
				calendar.get(Calendar.DAY_OF_MONTH) == day &
				calendar.get(Calendar.HOUR_OF_DAY) == hour &
				calendar.get(Calendar.MINUTE) == minute &
				calendar.get(Calendar.SECOND) == second);
	}
}
