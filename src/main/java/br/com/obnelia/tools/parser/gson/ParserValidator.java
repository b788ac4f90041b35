package br.com.obnelia.tools.parser.gson;

import br.com.obnelia.tools.parser.util.UtilsString;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to do validations to parses with method parse.
 */
public final class ParserValidator {

	// REQUIRED VALIDATIONS

	/**
	 * Is valid.
	 *
	 * @param field the RequiredField
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field) {
		// Defaults: no URL, websocket or blank checks, and the full long range, so any non-null
		// number passes.
		return isValid(field, false, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the RequiredField
	 * @param checkUrl boolean
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<String> field, final boolean checkUrl) {
		return isValid(field, checkUrl, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the RequiredField
	 * @param checkUrl boolean
	 * @param checkWs  boolean
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<String> field, final boolean checkUrl, final boolean checkWs) {
		return isValid(field, checkUrl, checkWs, false, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the RequiredField
	 * @param checkUrl boolean
	 * @param checkWs  boolean
	 * @param isEmpty  boolean
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<String> field, final boolean checkUrl, final boolean checkWs,
			final boolean isEmpty) {
		return isValid(field, checkUrl, checkWs, isEmpty, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field the RequiredField
	 * @param min   the min
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field, final long min) {
		// int and long bounds both widen to long, so both overloads give the same result.
		return isValid(field, false, false, false, min, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field the RequiredField
	 * @param min   the min
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field, final int min) {
		return isValid(field, false, false, false, min, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field the RequiredField
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field, final long min, final long max) {
		return isValid(field, false, false, false, min, max);
	}

	/**
	 * Is valid.
	 *
	 * @param field the RequiredField
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field, final int min, final int max) {
		return isValid(field, false, false, false, min, max);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the RequiredField
	 * @param checkUrl boolean
	 * @param checkWs  boolean
	 * @param isEmpty  boolean
	 * @param min      the min
	 * @param max      the max
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field, final boolean checkUrl, final boolean checkWs,
			final boolean isEmpty, final long min, final long max) {
		// Required fields pass allowedNullable FALSE. A null value always fails, and a Validatable
		// value must report isValid().
		return validateField(field, checkUrl, checkWs, isEmpty, Boolean.FALSE, min, max);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the RequiredField
	 * @param checkUrl boolean
	 * @param checkWs  boolean
	 * @param isEmpty  boolean
	 * @param min      the min
	 * @param max      the max
	 * @return boolean
	 */
	public static boolean isValid(final RequiredField<?> field, final boolean checkUrl, final boolean checkWs,
			final boolean isEmpty, final int min, final int max) {
		return validateField(field, checkUrl, checkWs, isEmpty, Boolean.FALSE, (long) min, (long) max);
	}

	// OPTIONALS VALIDATIONS

	/**
	 * Is valid.
	 *
	 * @param field the OptionalField
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field) {
		return isValid(field, false, false, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the OptionalField
	 * @param checkUrl boolean
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final boolean checkUrl) {
		return isValid(field, checkUrl, false, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field    the OptionalField
	 * @param checkUrl boolean
	 * @param checkWs  boolean
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final boolean checkUrl, final boolean checkWs) {
		return isValid(field, checkUrl, checkWs, false, false, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field           the OptionalField
	 * @param checkUrl        boolean
	 * @param checkWs         boolean
	 * @param isEmpty         boolean
	 * @param allowedNullable boolean
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final boolean checkUrl, final boolean checkWs,
			final boolean isEmpty, final boolean allowedNullable) {
		return isValid(field, checkUrl, checkWs, isEmpty, allowedNullable, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field the OptionalField
	 * @param min   the min
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final long min) {
		return isValid(field, false, false, false, false, min, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field the OptionalField
	 * @param min   the min
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final int min) {
		return isValid(field, false, false, false, false, min, Long.MAX_VALUE);
	}

	/**
	 * Is valid.
	 *
	 * @param field the OptionalField
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final long min, final long max) {
		return isValid(field, false, false, false, false, min, max);
	}

	/**
	 * Is valid.
	 *
	 * @param field the OptionalField
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final int min, final int max) {
		return isValid(field, false, false, false, false, (long) min, (long) max);
	}

	/**
	 * Is valid.
	 *
	 * @param field           the OptionalField
	 * @param checkUrl        boolean
	 * @param checkWs         boolean
	 * @param isEmpty         boolean
	 * @param allowedNullable boolean
	 * @param min             the min
	 * @param max             the max
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final boolean checkUrl, final boolean checkWs,
			final boolean isEmpty, final boolean allowedNullable, final long min, final long max) {
		// && binds tighter than ||. An absent field is valid, and a null value is valid only when
		// allowedNullable is set. Otherwise the value is checked by type. allowedNullable is also
		// passed on, where it skips a Validatable's own check and the URL check.
		return field == null || (field.getValue() == null && allowedNullable) || (field.getValue() != null)
				&& validateField(field, checkUrl, checkWs, isEmpty, allowedNullable, min, max);
	}

	/**
	 * Is valid.
	 *
	 * @param field           the OptionalField
	 * @param checkUrl        boolean
	 * @param checkWs         boolean
	 * @param isEmpty         boolean
	 * @param allowedNullable boolean
	 * @param min             the min
	 * @param max             the max
	 * @return boolean
	 */
	public static boolean isValid(final OptionalField<?> field, final boolean checkUrl, final boolean checkWs,
			final boolean isEmpty, final boolean allowedNullable, final int min, final int max) {
		// Same rule as the long overload, with the int bounds widened.
		return field == null || (field.getValue() == null && allowedNullable) || (field.getValue() != null)
				&& validateField(field, checkUrl, checkWs, isEmpty, allowedNullable, (long) min, (long) max);
	}

	/**
	 * Validate field.
	 *
	 * @param field           the UOLField
	 * @param checkUrl        the check url
	 * @param checkWs         the check ws
	 * @param isEmpty         the is empty
	 * @param allowedNullable the allowed nullable
	 * @param min             the min
	 * @param max             the max
	 * @return true, if successful
	 */
	private static boolean validateField(final UOLField<?> field, final Boolean checkUrl, final Boolean checkWs,
			final Boolean isEmpty, final Boolean allowedNullable, final Long min, final Long max) {
		// Dispatch is on the runtime type of the value. A type not listed here, or a null value,
		// yields false.
		boolean validated = false;
		if (field != null && field.getValue() != null) {
			if (field.getValue() instanceof String) {
				// isEmpty is passed on as allowedEmpty, so true lets blank strings through.
				validated = isValid((String) field.getValue(), checkUrl, checkWs, isEmpty, allowedNullable);
			} else if (field.getValue() instanceof Boolean) {
				// Booleans and Dates pass whenever they are non-null.
				validated = isValid((Boolean) field.getValue());
			} else if (field.getValue() instanceof Integer) {
				validated = isValid((Integer) field.getValue(), min, max);
			} else if (field.getValue() instanceof Long) {
				validated = isValid((Long) field.getValue(), min, max);
			} else if (field.getValue() instanceof Double) {
				validated = isValid((Double) field.getValue(), min, max);
			} else if (field.getValue() instanceof Float) {
				validated = isValid((Float) field.getValue(), min, max);
			} else if (field.getValue() instanceof Date) {
				validated = isValid((Date) field.getValue());
			} else if (field.getValue() instanceof BigDecimal) {
				// Both bounds are compared exactly against the decimal value. For example, -5.5
				// fails min -5.
				validated = isValid((BigDecimal) field.getValue(), min, max);
			} else if (field.getValue() instanceof Validatable) {
				final Validatable value = (Validatable) field.getValue();
				// With allowedNullable set, the value's own isValid() is not consulted.
				if (!allowedNullable && !value.isValid()) {
					return validated;
				}
				validated = true;
			} else if (field.getValue() instanceof List) {
				@SuppressWarnings("rawtypes") final List list = (List) field.getValue();
				// With isEmpty set, an empty list passes. Elements are never inspected here.
				if (!isEmpty && list.isEmpty()) {
					return validated;
				}
				validated = true;
			}
		}
		return validated;
	}

	// PRIMITIVES VALIDATIONS

	/**
	 * Is valid.
	 *
	 * @param valor the valor
	 * @return true, if successful
	 */
	public static boolean isValid(final Boolean valor) {
		return valor != null;
	}

	/**
	 * Is valid.
	 *
	 * @param date the date
	 * @return boolean
	 */
	public static boolean isValid(final Date date) {
		return date != null;
	}

	/**
	 * Is valid.
	 *
	 * @param integer the integer
	 * @param min     the min
	 * @param max     the max
	 * @return true, if successful
	 */
	public static boolean isValid(final Integer integer, final long min, final long max) {
		// Bounds are clamped to the int range. For example, the default Long.MIN_VALUE becomes
		// -2147483648.
		final long minInt = min < Integer.MIN_VALUE ? Integer.MIN_VALUE : min;
		final long maxInt = max > Integer.MAX_VALUE ? Integer.MAX_VALUE : max;
		return integer != null && integer >= minInt && integer <= maxInt;
	}

	/**
	 * Is valid.
	 *
	 * @param value the long
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final Long value, final long min, final long max) {
		return value != null && value >= min && value <= max;
	}

	/**
	 * Is valid.
	 *
	 * @param value the double
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final Double value, final long min, final long max) {
		// The long bounds widen to double. NaN fails both comparisons, so it is always invalid.
		return value != null && value >= min && value <= max;
	}

	/**
	 * Is valid.
	 *
	 * @param value the float
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final Float value, final long min, final long max) {
		// The long bounds widen to float, so very large bounds lose precision.
		return value != null && value >= min && value <= max;
	}

	/**
	 * Is valid.
	 *
	 * @param value the BigDecimal
	 * @param min   the min
	 * @param max   the max
	 * @return boolean
	 */
	public static boolean isValid(final BigDecimal value, final long min, final long max) {
		return value != null && value.compareTo(BigDecimal.valueOf(min)) >= 0
				&& value.compareTo(BigDecimal.valueOf(max)) <= 0;
	}

	// STRINGS VALIDATION

	/**
	 * Is valid.
	 *
	 * @param value           the string
	 * @param checkUrl        boolean
	 * @param checkWs         boolean
	 * @param allowedEmpty    boolean
	 * @param allowedNullable boolean
	 * @return true, if successful
	 */
	public static boolean isValid(final String value, final boolean checkUrl, final boolean checkWs,
			final boolean allowedEmpty, final boolean allowedNullable) {
		// A null string is invalid whatever the flags say.
		boolean validado = value != null;

		if (validado) {
			// The URL format is checked only when nulls are not allowed. With allowedNullable set,
			// any non-null string skips this check.
			if (checkUrl && !allowedNullable) {
				validado &= UtilsString.isUrlValid(value);
			}

			if (checkWs) {
				validado &= UtilsString.isWebsocketValid(value);
			}

			// Blank means empty or whitespace only. For example, "  " fails unless empty strings
			// are allowed.
			if (!allowedEmpty) {
				validado &= !StringUtils.isBlank(value);
			}
		}

		return validado;
	}

	/**
	 * Private constructor used for tools classes.
	 */
	private ParserValidator() {
	}

	// VALIDATEBLE VALIDATIONS

	/**
	 * Is valid.
	 *
	 * @param model the model
	 * @return true, if successful
	 */
	public static boolean isValid(final Validatable model) {
		// A null model is invalid.
		return model != null && model.isValid();
	}

	/**
	 * Is optional valid.
	 *
	 * @param model the model
	 * @return true, if successful
	 */
	public static boolean isOptionalValid(final Validatable model) {
		// A null model is accepted here. A non-null model must still pass isValid().
		return model == null || isValid(model);
	}

	/**
	 * Checks if is list valid.
	 *
	 * @param models        the list
	 * @param optional      boolean
	 * @param removeInvalid boolean
	 * @return true, if successful
	 */
	public static boolean isListValid(final List<? extends Validatable> models, final boolean optional,
			final boolean removeInvalid) {
		// required is false here, so a null list is valid whenever optional is set.
		return isListValid(models, optional, false, removeInvalid);
	}

	/**
	 * Checks if is list valid. A null list is valid only when optional and not required.
	 *
	 * @param models        the list
	 * @param optional      boolean
	 * @param required      boolean
	 * @param removeInvalid boolean
	 * @return true, if successful
	 */
	public static boolean isListValid(final List<? extends Validatable> models, final boolean optional,
									  final boolean required,
									  final boolean removeInvalid) {
		boolean valid = false;
		if (models != null) {
			final boolean validItems = hasValidItems(models, removeInvalid);
			// With removeInvalid, bad items are dropped and the list passes if it is optional or
			// something valid remains. Without it, every item must be valid and the list must be
			// non-empty. Example: an empty list fails unless both removeInvalid and optional are
			// set.
			valid = removeInvalid && (optional || validItems) || !removeInvalid && validItems;
		} else if (optional && !required) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Checks for valid items.
	 *
	 * @param models        the models
	 * @param removeInvalid the remove invalid
	 * @return true, if successful
	 */
	private static boolean hasValidItems(final List<? extends Validatable> models, final boolean removeInvalid) {
		boolean valid = false;
		boolean tmpValid = false;
		if (models != null) {
			// Invalid items are removed through the iterator, which changes the caller's list. An
			// unmodifiable list throws UnsupportedOperationException. Without removeInvalid, the
			// loop stops at the first bad item and leaves the list untouched.
			for (final Iterator<? extends Validatable> iterator = models.iterator(); iterator.hasNext(); ) {
				final Validatable validatable = iterator.next();
				if (validatable == null || !validatable.isValid()) {
					if (!removeInvalid) {
						return false;
					}
					iterator.remove();
					continue;
				}
				// Set only for a surviving item, so an empty list, or one with every item removed,
				// reports false.
				tmpValid |= true;
			}
			valid = tmpValid;
		}
		return valid;
	}

	/**
	 * Checks if is string list valid.
	 *
	 * @param models        the list
	 * @param optional      boolean
	 * @param removeInvalid boolean
	 * @return true, if successful
	 */
	public static boolean isStringListValid(final List<String> models, final boolean optional, final boolean removeInvalid) {
		// required is false here, so a null list is valid whenever optional is set.
		return isStringListValid(models, optional, false, removeInvalid);
	}

	/**
	 * Checks if is string list valid. A null list is valid only when optional and not required.
	 *
	 * @param models        the list
	 * @param optional      boolean
	 * @param required      boolean
	 * @param removeInvalid boolean
	 * @return true, if successful
	 */
	public static boolean isStringListValid(final List<String> models, final boolean optional,
			final boolean required, final boolean removeInvalid) {
		boolean valid = false;
		if (models != null) {
			final boolean validItems = hasValidStringItems(models, removeInvalid);
			valid = removeInvalid && (optional || validItems) || !removeInvalid && validItems;
		} else if (optional && !required) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Checks for valid items.
	 *
	 * @param models        the models
	 * @param removeInvalid the remove invalid
	 * @return true, if successful
	 */
	private static boolean hasValidStringItems(final List<String> models, final boolean removeInvalid) {
		boolean valid = false;
		boolean tmpValid = false;
		if (models != null) {
			for (final Iterator<String> iterator = models.iterator(); iterator.hasNext(); ) {
				final String validatable = iterator.next();
				// Items must be non-null and non-blank. No URL or websocket check is applied.
				if (validatable == null || !isValid(validatable, false, false, false, false)) {
					if (!removeInvalid) {
						return false;
					}
					iterator.remove();
					continue;
				}
				tmpValid |= true;
			}
			valid = tmpValid;
		}
		return valid;
	}

	/**
	 * Checks if is integer list valid.
	 *
	 * @param models        the models
	 * @param optional      boolean
	 * @param removeInvalid boolean
	 * @param min           the min
	 * @param max           the max
	 * @return true, if successful
	 */
	public static boolean isIntegerListValid(final List<Integer> models, final boolean optional, final boolean removeInvalid,
											 final long min, final long max) {
		// required is false here, so a null list is valid whenever optional is set.
		return isIntegerListValid(models, optional, false, removeInvalid, min, max);
	}

	/**
	 * Checks if is integer list valid. A null list is valid only when optional and not required.
	 *
	 * @param models        the models
	 * @param optional      boolean
	 * @param required      boolean
	 * @param removeInvalid boolean
	 * @param min           the min
	 * @param max           the max
	 * @return true, if successful
	 */
	public static boolean isIntegerListValid(final List<Integer> models, final boolean optional,
											 final boolean required, final boolean removeInvalid, final long min,
											 final long max) {
		boolean valid = false;
		if (models != null) {
			final boolean validItems = hasValidIntegerItems(models, removeInvalid, min, max);
			valid = removeInvalid && (optional || validItems) || !removeInvalid && validItems;
		} else if (optional && !required) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Checks for valid items.
	 *
	 * @param models        the models
	 * @param removeInvalid the remove invalid
	 * @param min           the min
	 * @param max           the max
	 * @return true, if successful
	 */
	private static boolean hasValidIntegerItems(final List<Integer> models, final boolean removeInvalid, final long min,
												final long max) {
		boolean valid = false;
		boolean tmpValid = false;
		if (models != null) {
			for (final Iterator<Integer> iterator = models.iterator(); iterator.hasNext(); ) {
				final Integer validatable = iterator.next();
				// Items are checked against bounds clamped to the int range.
				if (validatable == null || !isValid(validatable, min, max)) {
					if (!removeInvalid) {
						return false;
					}
					iterator.remove();
					continue;
				}
				tmpValid |= true;
			}
			valid = tmpValid;
		}
		return valid;
	}
}
