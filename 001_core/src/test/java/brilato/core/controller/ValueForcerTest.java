/*
 * Pins the contract of ValueForcer's static checks. Each check returns silently for an accepted
 * value and otherwise throws IllegalArgumentException with a fixed message that quotes the numbers
 * involved. Range limits are inclusive at both ends. A null value gets a NullPointerException
 * instead.
 */
package brilato.core.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ValueForcerTest {

	@Test
	void rangeChecksAreInclusiveAndNameTheRange() {
		ValueForcer.notOutOfRange(0, 0, 1);
		ValueForcer.notOutOfRange(1, 0, 1);
		// 2 is above the upper limit of [0,1]; the message quotes the value and both limits, each
		// written as it was passed, so the int 2 shows as 2.
		assertEquals("2 is out of range [0,1]",
				assertThrows(IllegalArgumentException.class, () -> ValueForcer.notOutOfRange(2, 0, 1)).getMessage());
		assertEquals("-0.5 is out of range [0,1]",
				assertThrows(IllegalArgumentException.class, () -> ValueForcer.notOutOfRange(-0.5, 0, 1)).getMessage());
		// inverted limits are reported as a plain comparison, before the value is looked at
		assertEquals("0 is lower than 1",
				assertThrows(IllegalArgumentException.class, () -> ValueForcer.notOutOfRange(0.5, 1, 0)).getMessage());
	}

	@Test
	void singleLimitChecksRewordTheirMessages() {
		ValueForcer.notNegative(0);
		assertEquals("-3 has a negative value",
				assertThrows(IllegalArgumentException.class, () -> ValueForcer.notNegative(-3)).getMessage());
		assertEquals("5 is greater than 4",
				assertThrows(IllegalArgumentException.class, () -> ValueForcer.notGreaterThan(5, 4)).getMessage());
		// The message puts the checked value first and the limit second: 1.5 is checked against
		// the lower limit 2.
		assertEquals("1.5 is lower than 2",
				assertThrows(IllegalArgumentException.class, () -> ValueForcer.notLowerThan(1.5f, 2)).getMessage());
		// A null value raises NullPointerException with its own fixed message rather than
		// IllegalArgumentException.
		assertEquals("Not allowed null value",
				assertThrows(NullPointerException.class, () -> ValueForcer.notNegative(null)).getMessage());
	}
}
