package de.galranex.vip.contentviewer.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper class for converting between types.
 * The methods treat null-references as non-numbers.
 */

public abstract class Convert {
	
	/**
	 * Class objects are looked up lazily by toObject and cached here, so each name is resolved at
	 * most once per field.
	 */
	static Class bigDecimalClass;
	static Class bigIntegerClass;
	static Class booleanClass;
	static Class byteClass;
	static Class characterClass;
	static Class dateClass;
	static Class doubleClass;
	static Class floatClass;
	static Class integerClass;
	static Class longClass;
	static Class shortClass;
	static Class stringClass;
	static Class timeClass;
	static Class timestampClass;

	/**
	 * Returns the BigDecimal-value of the given Object. If the given Object is null or not parseable, return null.
	 */
	public static BigDecimal toBigDecimal(Object prompt) {
		
		// An existing BigDecimal is returned as is, not copied.
		if (prompt instanceof BigDecimal) {
			return (BigDecimal)prompt;
		}
		
		if (prompt instanceof BigInteger) {
			return new BigDecimal((BigInteger)prompt);
		}
		
		try {
			if (prompt instanceof String)
			{
				String value = Convert.toString(prompt);
				return value == null ? null : new BigDecimal(value);
			}
			
			if (prompt instanceof Long || prompt instanceof Integer || prompt instanceof Short || prompt instanceof Byte) {
				return BigDecimal.valueOf(((Number)prompt).longValue());
			}
			
			// Other non-string input goes through double and its shortest decimal form,
			// so 0.1 becomes 0.1.
			Double d = toDoubleObject(prompt);
			return d == null ? null : new BigDecimal(d.toString());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Returns the big integer of the given String. If the given Object is null or not parseable, return null.
	 */
	public static BigInteger toBigInteger(Object prompt) {
		
		// Only BigInteger and String are handled; every other type, numbers included, yields null.
		if (prompt instanceof BigInteger) {
			return (BigInteger)prompt;
		}
		
		try {
			if (prompt instanceof String)
			{
				String value = Convert.toString(prompt);
				return value == null ? null : new BigInteger(value);
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return null;
	}
		
	/**
	 * Returns the boolean-value of the given String. If the given Object is null or not parseable, return null.
	 */
	public static Boolean toBooleanObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Boolean) {
			return (Boolean) prompt;
		}
		if (prompt instanceof String) {
			// toString trims and maps blank input to null, so "   " yields null here instead of an
			// exception.
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Boolean(toBoolean(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the boolean-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static boolean toBoolean(Object prompt) throws NumberFormatException {
		if (prompt instanceof Boolean)
			return ((Boolean) prompt).booleanValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Boolean.valueOf(value).booleanValue();
		}
		else {
			// Non-string input counts as true only when its long value is exactly 1; 2 or -1 give
			// false.
			Long value = Convert.toLongObject(prompt);
			if (value != null)
				return value.longValue() == ((byte) 1);
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the byte-value of the given String. If the given Object is null or not parseable, return null.
	 */
	public static Byte toByteObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Byte) {
			return (Byte) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Byte(toByte(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the BYTE-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static byte toByte(Object prompt) throws NumberFormatException {
		// Numbers are narrowed without a range check: 300 becomes 44.
		if (prompt instanceof Number)
			return ((Number) prompt).byteValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Byte.parseByte(value);
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the character-value of the given String. If the given Object is null or not parseable, return null.
	 */
	public static Character toCharacterObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Character) {
			return (Character) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Character(toCharacter(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the character-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static char toCharacter(Object prompt) throws NumberFormatException {
		if (prompt instanceof Character)
			return ((Character) prompt).charValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			// Takes the first character after trimming: " xy" gives 'x'.
			if (value != null)
				return value.charAt(0);
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns a Date-object for the given parameters. Month is one-based.
	 * If a parameter is not parseable, a default value is taken for that field:
	 * the maximum if useMaxValuesForDefault is set, otherwise the minimum.
	 */
	public static Date toDate(String day, String month, String year, boolean useMaxValuesForDefault) {

		// The calendar starts at midnight; with maximum defaults the time is the last
		// millisecond of the day.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		if (useMaxValuesForDefault) {

			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
		}
		try {

			// Month input is one-based, Calendar months are zero-based: "3" sets March.
			cal.set(Calendar.MONTH, Integer.valueOf(month).intValue() - 1);
		}
		catch (NumberFormatException nfe) {

			if (useMaxValuesForDefault) {

				cal.set(Calendar.MONTH, Calendar.DECEMBER);
			}
			else {

				cal.set(Calendar.MONTH, 0);
			}
		}
		try {

			cal.set(Calendar.YEAR, Integer.valueOf(year).intValue());
		}
		catch (NumberFormatException nfe) {

			if (useMaxValuesForDefault) {

				cal.set(Calendar.YEAR, 9999);
			}
			else {

				cal.set(Calendar.YEAR, 0);
			}
		}
		try {

			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day).intValue());
		}
		catch (NumberFormatException nfe) {

			if (useMaxValuesForDefault) {

				// The last day of the given month.
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
			else {

				// The first day of the given month.
				cal.set(Calendar.DAY_OF_MONTH, 1);
			}
		}

		// Month and year are set before the day so that the default day is computed
		// against the final month.
		Date retval = new Date(cal.getTime().getTime());

		return retval;
	}

	/**
	 * Returns a Date-object for the given object.
	 * If the object is not parseable, return null.
	 */
	public static Date toDate(Object prompt) {

		Date date = null;

		if (prompt instanceof Date) {

			date = (Date) prompt;
		}
		else if (prompt instanceof String) {

			String value = toString(prompt);

			if (value != null) {

				// Try different date-formats.
				// Note: The order of the statements is to be maintained!
				if (date == null) {

					try {

						date = DateFormat.getDateTimeInstance().parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateTimeInstance(DateFormat.SHORT,
							DateFormat.SHORT).parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
							DateFormat.MEDIUM).parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateTimeInstance(DateFormat.LONG,
							DateFormat.LONG).parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateTimeInstance(DateFormat.FULL,
							DateFormat.FULL).parse(value);
					}
					catch (ParseException pe) {
					}
				}

				if (date == null) {

					try {

						date = DateFormat.getDateInstance().parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateInstance(DateFormat.SHORT).parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateInstance(DateFormat.LONG).parse(value);
					}
					catch (ParseException pe) {
					}
				}
				if (date == null) {

					try {

						date = DateFormat.getDateInstance(DateFormat.FULL).parse(value);
					}
					catch (ParseException pe) {
					}
				}

				// Last fallback is the yyyy-mm-dd form; the result is then a java.sql.Date.
				if (date == null) {

					try {

						date = java.sql.Date.valueOf(value);
					}
					catch (IllegalArgumentException iae) {
					}
				}
			}
		}

		return date;
	}

	/**
	 * Returns the Double-value of the given String.
	 * If the given Object is null or not parseable,
	 * return null.
	 */
	public static Double toDoubleObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Double) {
			return (Double) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Double(toDouble(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the double-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static double toDouble(Object prompt) throws NumberFormatException {
		// Any Number, BigDecimal included, is converted via doubleValue and may lose precision.
		if (prompt instanceof Number)
			return ((Number) prompt).doubleValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Double.valueOf(value).doubleValue();
		}
		else {
			// For a Character this chain ends in toInteger, so 'A' yields 65.0.
			Float value = Convert.toFloatObject(prompt);
			if (value != null)
				return value.doubleValue();
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the Float-value of the given String.
	 * If the given Object is null or not parseable,
	 * return null.
	 */
	public static Float toFloatObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Float) {
			return (Float) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Float(toFloat(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the float-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static float toFloat(Object prompt) throws NumberFormatException {
		if (prompt instanceof Number)
			return ((Number) prompt).floatValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Float.valueOf(value).floatValue();
		}
		else {
			Long value = Convert.toLongObject(prompt);
			if (value != null)
				return value.floatValue();
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the Integer-value of the given String.
	 * If the given Object is null or not parseable,
	 * return null.
	 */
	public static Integer toIntegerObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Integer) {
			return (Integer) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Integer(toInteger(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the int-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static int toInteger(Object prompt) throws NumberFormatException {
		if (prompt instanceof Number)
			return ((Number) prompt).intValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Integer.parseInt(value);
		}
		else {
			// Non-string input first goes through toShortObject; that chain cannot convert it and
			// yields null, so the Character step decides: 'A' gives 65.
			try {
				Short value = Convert.toShortObject(prompt);
				if (value != null)
					return value.intValue();
			}
			catch (NumberFormatException nfe) {
			}
			Character value = Convert.toCharacterObject(prompt);
			if (value != null)
				return (int) value.charValue();
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the Long-value of the given String.
	 * If the given Object is null or not parseable,
	 * return null.
	 */
	public static Long toLongObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Long) {
			return (Long) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;
		}
		try {
			return new Long(toLong(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the long-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static long toLong(Object prompt) throws NumberFormatException {
		if (prompt instanceof Number)
			return ((Number) prompt).longValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Long.parseLong(value);
		}
		else {
			Integer value = Convert.toIntegerObject(prompt);
			if (value != null)
				return value.longValue();
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the object for the object supplied and the class supplied.
	 */
	public static Object toObject(Object prompt, Class cls) {
		// Primitive classes are matched as well, but the result is always a wrapper object or
		// null.
		if (cls == null)
			throw new IllegalArgumentException("parameter must not be null");
		if (cls.equals(bigDecimalClass == null ? (bigDecimalClass = classForName("java.math.BigDecimal")) : bigDecimalClass))
			return toBigDecimal(prompt);
		if (cls.equals(bigIntegerClass == null ? (bigIntegerClass = classForName("java.math.BigInteger")) : bigIntegerClass))
			return toBigInteger(prompt);
		if (cls.equals(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) || cls.equals(Boolean.TYPE))
			return toBooleanObject(prompt);
		if (cls.equals(byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass) || cls.equals(Byte.TYPE))
			return toByteObject(prompt);
		if (cls.equals(characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass) || cls.equals(Character.TYPE))
			return toCharacterObject(prompt);
		if (cls.equals(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass))
			return toDate(prompt);
		if (cls.equals(doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass) || cls.equals(Double.TYPE))
			return toDoubleObject(prompt);
		if (cls.equals(floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass) || cls.equals(Float.TYPE))
			return toFloatObject(prompt);
		if (cls.equals(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass) || cls.equals(Integer.TYPE))
			return toIntegerObject(prompt);
		if (cls.equals(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass) || cls.equals(Long.TYPE))
			return toLongObject(prompt);
		if (cls.equals(shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass) || cls.equals(Short.TYPE))
			return toShortObject(prompt);
		if (cls.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
			return toString(prompt);
		if (cls.equals(timeClass == null ? (timeClass = classForName("java.sql.Time")) : timeClass))
			return toTime(prompt);
		if (cls.equals(timestampClass == null ? (timestampClass = classForName("java.sql.Timestamp")) : timestampClass))
			return toTimestamp(prompt);
		// Any class not listed above is rejected rather than returned unconverted.
		throw new IllegalArgumentException("unsupported class");
	}

	/**
	 * Returns the Short-value of the given String. If the given Object is null
	 * or not parseable, return null.
	 */
	public static Short toShortObject(Object prompt) {
		if (prompt == null) {
			return null;
		}
		if (prompt instanceof Short) {
			return (Short) prompt;
		}
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value == null)
				return null;

		}
		try {
			return new Short(toShort(prompt));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the SHORT-value of the given String.
	 * @throws NumberFormatException if the given String is null or not parseable.
	 */
	public static short toShort(Object prompt) throws NumberFormatException {
		// Numbers are narrowed without a range check: 70000 becomes 4464.
		if (prompt instanceof Number)
			return ((Number) prompt).shortValue();
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return Short.parseShort(value);
		}
		else {
			Byte value = Convert.toByteObject(prompt);
			if (value != null)
				return value.shortValue();
		}
		throw new NumberFormatException();
	}

	/**
	 * Returns the String-value for a object.
	 * If the object is Date, the return string is the formated string
	 * of this date considering locale.
	 */
	public static String toString(Object prompt) {
		if (prompt instanceof String) {
			// Blank strings become null, which all other converters treat as "no value".
			String value = ((String) prompt).trim();
			return value.length() == 0 ? null : value;
		}
		if (prompt instanceof Date)
			return DateFormat.getDateInstance().format((Date) prompt);
		return prompt == null ? null : prompt.toString();
	}
	/**
	 * Same as toString, but null and blank input give an empty string for output.
	 */
	public static String toOutputString(Object prompt) {
	    String value = toString(prompt);
	    return value==null?"":value;
	}

	/**
	 * Makes a java.sql.Time-Object out of a Time-Object
	 * or a String representing a time
	 */
	public static java.sql.Time toTime(Object prompt) {
		if (prompt instanceof java.sql.Time)
			return (java.sql.Time) prompt;
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return java.sql.Time.valueOf(value);
		}
		return null;
	}

	/**
	 * Makes a java.sql.Timestamp-Object out of a Timestamp-Object
	 * or a String representing a timestamp.
	 */
	public static java.sql.Timestamp toTimestamp(Object prompt) {
		if (prompt instanceof java.sql.Timestamp)
			return (java.sql.Timestamp) prompt;
		if (prompt instanceof String) {
			String value = Convert.toString(prompt);
			if (value != null)
				return java.sql.Timestamp.valueOf(value);
		}
		return null;
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// A missing JDK class is reported as an Error, since callers do not expect a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
