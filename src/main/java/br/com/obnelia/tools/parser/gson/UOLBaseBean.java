/*
 * Validates a bean by reflection. isValid walks the bean's class and then each superclass. For
 * each class it takes the declared fields that getFields has grouped into required, optional,
 * nested Validatable and List fields, and checks each group through ParserValidator with the
 * field's UOLValidation or UOLOptionalObject settings. The grouping is cached per class in a
 * static map shared by all instances. Validation can change the bean: a null optional field is
 * replaced by a new OptionalField, and a null list becomes an empty list unless null is allowed.
 */
package br.com.obnelia.tools.parser.gson;

import android.util.Log;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class that automatically validates the object fields and its subelements annotated accordingly
 */
 
@SuppressWarnings("serial")
public abstract class UOLBaseBean implements Validatable, Serializable {
	
	private static final String LOG_TAG = UOLBaseBean.class.getSimpleName();
	/**
	 * Maps a class to its own declared fields grouped by FieldType; each superclass gets its own
	 * entry when isValid reaches it.
	 */
	private static final Map<Class<?>, Map<FieldType, List<Field>>> sFields = new HashMap<Class<?>, Map<FieldType, List<Field>>>();
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults give an unbounded numeric range and allow no null, empty or invalid value, with
	 * removeInvalid on. canBeInvalid is read only for optional fields, removeInvalid only for
	 * lists, and isUrl and isWs only for required and optional fields.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface UOLValidation {
		long minValue() default Long.MIN_VALUE;
		long maxValue() default Long.MAX_VALUE;
		boolean isUrl() default false;
		boolean isWs() default false;
		boolean canBeNull() default false;
		boolean canBeEmpty() default false;
		boolean canBeInvalid() default false;
		boolean removeInvalid() default true;
	}
	
	/**
	 * With canBeInvalid true, the nested object counts as valid whatever isOptionalValid returns.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface UOLOptionalObject {
		boolean canBeInvalid() default false;
	}
	
	public UOLValidation getAnnotation(Field field) {
		return field.getAnnotation(UOLValidation.class);
	}
	
	public UOLOptionalObject getOptionalAnnotation(Field field) {
		return field.getAnnotation(UOLOptionalObject.class);
	}

	/**
	 * The &= does not stop at a failure, so every field of every class is still visited and every
	 * null replacement still happens. An IllegalAccessException is logged and makes the result
	 * false.
	 */
	@Override
	public boolean isValid() {
		boolean isValid = true;
		for (Class<?> clazz = getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (Field field : getFields(clazz, FieldType.REQUIRED)) {
				try {
					isValid &= validateRequiredField(field);
				} catch (IllegalAccessException ex) {
					Log.e(LOG_TAG, "Erro validando o objeto "+field.getName(), ex);
					isValid = false;
				}
			}
			for (Field field : getFields(clazz, FieldType.OPTIONAL)) {
				try {
					isValid &= validateOptionalField(field);
				} catch (IllegalAccessException ex) {
					Log.e(LOG_TAG, "Erro validando o objeto "+field.getName(), ex);
					isValid = false;
				}
			}
			for (Field field : getFields(clazz, FieldType.VALIDATABLE)) {
				try {
					isValid &= validateValidatable(field);
				} catch (IllegalAccessException ex) {
					Log.e(LOG_TAG, "Erro validando o objeto "+field.getName(), ex);
					isValid = false;
				}
			}
			for (Field field : getFields(clazz, FieldType.LIST)) {
				try {
					isValid &= validateList(field);
				} catch (IllegalAccessException ex) {
					Log.e(LOG_TAG, "Erro validando o objeto "+field.getName(), ex);
					isValid = false;
				}
			}
		}
		return isValid;
	}
	
	/**
	 * The element type comes from the generic declaration, so List<String> yields String. Without
	 * an annotation the UOLValidation defaults are used.
	 */
	private boolean validateList(Field listField) throws IllegalAccessException {
		boolean isValid = true; //lists of other element types are not checked
		boolean canBeEmpty = false;
		boolean canBeNull = false;
		boolean removeInvalid = true;
		long minValue = Long.MIN_VALUE;
		long maxValue = Long.MAX_VALUE;
		UOLValidation annotation = getAnnotation(listField);
		if (annotation != null) {
			canBeEmpty = annotation.canBeEmpty();
			canBeNull = annotation.canBeNull();
			removeInvalid = annotation.removeInvalid();
			minValue = annotation.minValue();
			maxValue = annotation.maxValue();
		}
		Class<?> type = (Class<?>)((ParameterizedType)listField.getGenericType()).getActualTypeArguments()[0];
		// The null list is replaced before the validators run, so with the defaults they see an
		// empty list rather than null.
		if (listField.get(this) == null && !canBeNull) {
			try {
				listField.set(this, new ArrayList<Object>()); //by default we have an empty list
			} catch (IllegalArgumentException ex)  {
			}
		}
		// minValue and maxValue reach only the Integer list check.
		if (Validatable.class.isAssignableFrom(type)) {
			isValid = ParserValidator.isListValid((List<? extends Validatable>)listField.get(this), canBeEmpty, canBeNull, removeInvalid);
		} else if (String.class.isAssignableFrom(type)) {
			isValid = ParserValidator.isStringListValid((List<String>)listField.get(this), canBeEmpty, canBeNull, removeInvalid);
		} else if (Integer.class.isAssignableFrom(type)) {
			isValid = ParserValidator.isIntegerListValid((List<Integer>)listField.get(this), canBeEmpty, canBeNull, removeInvalid, minValue, maxValue);
		}
		
		return isValid;
	}
	
	/**
	 * A field without UOLOptionalObject goes through ParserValidator.isValid. A field with it goes
	 * through isOptionalValid, and the final OR lets canBeInvalid turn a failure into true.
	 */
	private boolean validateValidatable(Field subField) throws IllegalAccessException {
		boolean isValid = false;
		boolean canBeInvalid = false;
		UOLOptionalObject annotation = getOptionalAnnotation(subField);
		boolean isOptional = (annotation != null);
		if (isOptional) {
			canBeInvalid = annotation.canBeInvalid();
			isValid = ParserValidator.isOptionalValid((Validatable)subField.get(this));
		} else {
			isValid = ParserValidator.isValid((Validatable)subField.get(this));
		}
		isValid = canBeInvalid || isValid; 
		return isValid;
	}

	/**
	 * The value is validated before a null is replaced, so the result reflects the null while
	 * later readers find an instance. Without an annotation the UOLValidation defaults are passed.
	 */
	private boolean validateOptionalField(Field optionalField) throws IllegalAccessException {
		boolean isValid = false;
		UOLValidation annotation = getAnnotation(optionalField);
		if (annotation != null) {
			isValid = ParserValidator.isValid((OptionalField<?>)optionalField.get(this), annotation.isUrl(), annotation.isWs(), annotation.canBeEmpty(), annotation.canBeInvalid(), annotation.minValue(), annotation.maxValue());
		} else {
			isValid = ParserValidator.isValid((OptionalField<?>)optionalField.get(this), false, false, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
		}
		
		if (optionalField.get(this) == null) {
			try {
				optionalField.set(this, OptionalField.class.newInstance()); //create an invalid instance
			} catch (InstantiationException e)  {
			}
		}
		return isValid;
	}

	/**
	 * Like the optional path, but a null value is left in place and canBeInvalid is not passed.
	 */
	private boolean validateRequiredField(Field requiredField) throws IllegalAccessException {
		boolean isValid = false;
		UOLValidation annotation = getAnnotation(requiredField);
		if (annotation != null) {
			isValid = ParserValidator.isValid((RequiredField<?>)requiredField.get(this), annotation.isUrl(), annotation.isWs(), annotation.canBeEmpty(), annotation.minValue(), annotation.maxValue());
		} else {
			isValid = ParserValidator.isValid((RequiredField<?>)requiredField.get(this), false, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
		}
		return isValid;
	}
	
	enum FieldType {
		REQUIRED, OPTIONAL, VALIDATABLE, LIST
	}
	
	/**
	 * On the first call for a class, each declared field is made accessible and classified. The
	 * first matching check wins; RequiredField, OptionalField and List must equal the declared
	 * type, while any Validatable subtype matches. A missing group gets an empty list stored and
	 * returned, so callers never receive null.
	 */
	private static List<Field> getFields(Class<?> clazz, FieldType type) {
		Map<FieldType, List<Field>> classTypes = sFields.get(clazz);
		if (classTypes == null) {
			classTypes = new HashMap<FieldType, List<Field>>();
			sFields.put(clazz, classTypes);
			for (Field field : clazz.getDeclaredFields()) {
				FieldType fieldType = null;
				field.setAccessible(true);
				try {
					if (field.getType().equals(RequiredField.class)) {
						fieldType = FieldType.REQUIRED;
					} else if (field.getType().equals(OptionalField.class)) {
						fieldType = FieldType.OPTIONAL;
					} else if (Validatable.class.isAssignableFrom(field.getType())) {
						fieldType = FieldType.VALIDATABLE;
					} else if (field.getType().equals(List.class)) {
						fieldType = FieldType.LIST;
					}
				} catch (IllegalArgumentException ex) { 
					Log.e(LOG_TAG, "Erro validando o objeto "+field.getName(), ex);
				}
				if (fieldType != null) {
					List<Field> typeList = classTypes.get(fieldType);
					if (typeList == null) {
						typeList = new ArrayList<Field>();
						classTypes.put(fieldType, typeList);
					}
					typeList.add(field);
				}
			}
		}
		List<Field> ret = classTypes.get(type);
		if (ret == null) {
			ret = new ArrayList<Field>();
			classTypes.put(type, ret);
		}
		return ret;
	}

}
