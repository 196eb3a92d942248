/*
 * Checks single-value and array restrictions against a limit given as text at construction.
 * Restriction's lower_limit and upper_limit are inclusive and accept numbers or numeric text.
 * ArrayRestriction applies element limits to each element of a ';' list, an Object[] or a single
 * value; it also compares element sums with an exact value or a limit, and counts elements. A
 * value that is neither a number nor numeric text fails the test, while a limit text that is
 * unparsable, null or empty is rejected at construction.
 */
package brilato.core.model.consensusmodel.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.core.model.consensusmodel.variable.array_restriction.ArrayRestriction;
import brilato.core.model.consensusmodel.variable.restriction.Restriction;

import org.junit.jupiter.api.Test;

class RestrictionsTest {

	@Test
	void restrictionLimitsAreInclusiveForTextAndNumbers() {
		Restriction lower = new Restriction("lower_limit", "1");
		assertTrue(lower.test("1"));
		assertTrue(lower.test(2));
		assertFalse(lower.test(0.5f));
		assertFalse(lower.test(new Object()));
		Restriction upper = new Restriction("upper_limit", "1");
		assertTrue(upper.test(1.0));
		assertFalse(upper.test("1.5"));
		// The limit text "1" is held as a number and prints as 1.0.
		assertEquals("upper_limit 1.0", upper.toString());
		assertThrows(IllegalArgumentException.class, () -> new Restriction("lower_limit", "x"));
		assertThrows(IllegalArgumentException.class, () -> new Restriction("lower_limit", null));
	}

	@Test
	void arrayElementLimitsCheckEveryElementOrTheSingleValue() {
		ArrayRestriction lower = new ArrayRestriction("element_lower_limit", "2");
		assertTrue(lower.test("3;5"));
		assertFalse(lower.test("1;5"));
		assertTrue(lower.test(new Object[] { 2, "4" }));
		// One element that is not a number makes the whole array fail, even though 2 passes.
		assertFalse(lower.test(new Object[] { 2, new Object() }));
		assertTrue(lower.test(2));
		// A single value is checked as one element: "1" is below the limit 2.
		assertFalse(lower.test("1"));
		ArrayRestriction upper = new ArrayRestriction("element_upper_limit", "2");
		assertTrue(upper.test(new Object[] { 1f, 2.0 }));
		assertFalse(upper.test("1;2.5"));
		assertFalse(upper.test("1;x"));
	}

	@Test
	void arraySumsAndCounts() {
		ArrayRestriction sum = new ArrayRestriction("elements_sum_value", "1");
		assertTrue(sum.test("0.25;0.75"));
		assertTrue(sum.test("0.02;0.78;0.2"));
		// 0.5 + 0.25 = 0.75, which is not the required sum of 1.
		assertFalse(sum.test(new Object[] { 0.5f, 0.25f }));
		assertTrue(sum.test(1));
		assertTrue(new ArrayRestriction("elements_sum_lower_limit", "1").test("0.5;0.75"));
		// A one-element array summing to 0.5 is below the lower limit 1.
		assertFalse(new ArrayRestriction("elements_sum_lower_limit", "1").test(new Object[] { 0.5 }));
		assertTrue(new ArrayRestriction("elements_sum_upper_limit", "1").test(new Object[] { 0.5, 0.25 }));
		// 0.5 + 0.75 = 1.25, which exceeds the upper limit 1.
		assertFalse(new ArrayRestriction("elements_sum_upper_limit", "1").test("0.5;0.75"));
		ArrayRestriction count = new ArrayRestriction("number_of_elements", "3");
		assertTrue(count.test("1;2;3"));
		assertFalse(count.test(new Object[] { 1, 2 }));
		// a single value counts as no elements
		assertFalse(count.test(3));
		assertTrue(new ArrayRestriction("number_of_elements", "0").test(3));
		// null fails the count check rather than throwing.
		assertFalse(count.test(null));
		assertThrows(IllegalArgumentException.class, () -> new ArrayRestriction("number_of_elements", ""));
	}
}
