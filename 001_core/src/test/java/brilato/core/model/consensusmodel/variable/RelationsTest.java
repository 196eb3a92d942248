/*
 * Exercises the two relation kinds. Relation compares two values after reading numbers from either
 * text or a Number; lower_than and greater_than are strict, and at_least and at_most are
 * inclusive. ArrayRelation compares the element count of a ';' list or an Object[] with a count
 * given as a number, a numeric text or a list of its own. Both reject an empty or null second
 * constructor argument.
 */
package brilato.core.model.consensusmodel.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.core.model.consensusmodel.variable.array_relation.ArrayRelation;
import brilato.core.model.consensusmodel.variable.relation.Relation;

import org.junit.jupiter.api.Test;

class RelationsTest {

	@Test
	void eachRelationTypeComparesTextAndNumbers() {
		// "2" and 2 compare equal, so text is read as a number before comparing; 2.5 against "2"
		// is not equal.
		assertTrue(new Relation("equals_to", "v").test("2", 2));
		assertFalse(new Relation("equals_to", "v").test(2.5f, "2"));
		assertTrue(new Relation("lower_than", "v").test(1, 2));
		assertFalse(new Relation("lower_than", "v").test(2, 2));
		assertTrue(new Relation("greater_than", "v").test("3", 2.5));
		assertTrue(new Relation("at_least", "v").test(2, 2));
		assertFalse(new Relation("at_least", "v").test(1, 2));
		assertTrue(new Relation("at_most", "v").test(2, 2));
		assertFalse(new Relation("at_most", "v").test(3, 2));
		// A value that is neither text nor a number makes the test false, while a text that does
		// not parse, such as "x", throws NumberFormatException.
		assertFalse(new Relation("at_most", "v").test(new Object(), 2));
		assertEquals("at_most v", new Relation("at_most", "v").toString());
		assertThrows(IllegalArgumentException.class, () -> new Relation("at_most", ""));
		assertThrows(NumberFormatException.class, () -> new Relation("at_most", "v").test("x", 2));
	}

	@Test
	void arrayRelationCountsTheElements() {
		ArrayRelation relation = new ArrayRelation("number_of_elements_equals_to", "experts");
		assertTrue(relation.test("a;b;c", "3"));
		assertFalse(relation.test("a;b", "3"));
		// the other value may be a ';' list of its own
		assertTrue(relation.test("0.5;0.5", "Ana;Ben"));
		assertTrue(relation.test("a;b", 2));
		assertTrue(relation.test(new Object[] { 1, 2 }, "2"));
		assertFalse(relation.test(new Object[] { 1, 2 }, 3));
		// A single number on the left is not a list and does not match the count 2.
		assertFalse(relation.test(5, "2"));
		assertThrows(IllegalArgumentException.class, () -> new ArrayRelation("number_of_elements_equals_to", null));
	}
}
