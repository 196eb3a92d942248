package brilato.core.controller;

/**
 * Helper class for throwing exceptions when a given argument is not correct.
 * 
 */
public class ValueForcer {
	
	private static final String NULL_VALUE = "Not allowed null value";
	private static final String NEGATIVE_VALUE = " has a negative value";
	private static final String IS_LOWER_THAN = " is lower than ";
	private static final String IS_GREATER_THAN = " is greater than ";
	private static final String IS_OUT_OF_RANGE = " is out of range ";
	
	/**
	 * Disable the default constructor
	 */
	private ValueForcer() {}
	
	/**
	 * Check that the value is not null.
	 * @param value the value to check.
	 * @throws NullPointerException {@value #NULL_VALUE} if value is null.
	 */
	public static void notNull(Object value) {
		if (value == null) {
			throw new NullPointerException(NULL_VALUE);
		}
	}
	
	/**
	 * Check that the number is not negative.
	 * @param number The {@link Number} to check.
	 * @throws IllegalArgumentException if number is negative.
	 * @throws NullPointerException If number is null.
	 */
	public static void notNegative(Number number) {
		try {
			// Zero is passed as an Integer and compared through doubleValue, so any Number type,
			// including Float or BigDecimal, is checked against 0.0.
			notLowerThan(number, 0);
		} catch(IllegalArgumentException e) {
			// The lower-than message is replaced so callers see "-3 has a negative value" rather
			// than a comparison with 0; a null still escapes as NullPointerException.
			throw new IllegalArgumentException(number + NEGATIVE_VALUE);
		}
	}
	
	/**
	 * Check that the number is not lower than limit
	 * @param number {@link Number} to check.
	 * @param limit The limit for number.
	 * @throws IllegalArgumentException if number is lower than limit.
	 * @throws NullPointerException If number or limit is null.
	 * 
	 */
	public static void notLowerThan(Number number, Number limit) {
		notNull(number);
		notNull(limit);
		// Comparison is done in double, so Long values above 2^53 may compare equal when they
		// differ, and NaN never fails the check.
		if (number.doubleValue() < limit.doubleValue()) {
			throw new IllegalArgumentException(number + IS_LOWER_THAN + limit);
		}
		
	}
	
	/**
	 * Check that the number is not greater than limit
	 * @param number {@link Number} to check.
	 * @param limit The limit for number.
	 * @throws IllegalArgumentException if number is greater than limit.
	 * @throws NullPointerException If number of limit is null.
	 */
	public static void notGreaterThan(Number number, Number limit) {
		try {
			// Arguments are swapped so "number > limit" becomes "limit < number"; the caught
			// message is rewritten to name the original order.
			notLowerThan(limit, number);
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException(number + IS_GREATER_THAN + limit);
		}
	}
	
	/**
	 * Check that the number is not out of the range limits.
	 * @param number {@link Number} to check.
	 * @param lowerLimit the lower limit for number.
	 * @param upperLimit the upper limit for number.
	 * @throws NullPointerException If number, lowerLimit or upperLimit is null.
	 * @throws IllegalArgumentException If number is out of [lowerLimit, upperLimit] range.
	 * @throws IllegalArgumentException If lowerLimit is greater than upperLimit.
	 */
	public static void notOutOfRange(Number number, Number lowerLimit, Number upperLimit) {
		notNull(number);
		notNull(lowerLimit);
		notNull(upperLimit);
		// Inverted limits fail here with a plain lower-than message, before the try block, so they
		// are not reported as out of range.
		notLowerThan(upperLimit, lowerLimit);
		try {
			notLowerThan(number, lowerLimit);
			// Both ends are inclusive: 0 in [0,1] and 1 in [0,1] pass.
			notLowerThan(upperLimit, number);
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException(number + IS_OUT_OF_RANGE + 
					"[" + lowerLimit + "," + upperLimit + "]");
		}
	}

}
