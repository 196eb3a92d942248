/*
 * Checks how variable values are read from text. EVariableTypes turns text into typed single
 * values or ';' arrays. Variable rejects a default text that does not parse for its type.
 * Configuration parses text into stored values and records their types. In Variable's constructor,
 * the fifth argument is the default of an array element and the sixth, read regardless of case,
 * marks the variable as an array.
 */
package brilato.core.model.consensusmodel.variable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brilato.core.model.consensusmodel.Configuration;

import org.junit.jupiter.api.Test;

class VariableTest {

	@Test
	void parsesValuesAndArraysByType() {
		// An Integer text with a decimal part is truncated toward zero: "2.9" gives 2 and "-2.9"
		// gives -2.
		assertEquals(2, EVariableTypes.parseValue(EVariableTypes.Integer, "2.9"));
		assertEquals(-2, EVariableTypes.parseValue(EVariableTypes.Integer, "-2.9"));
		assertEquals(0.25f, EVariableTypes.parseValue(EVariableTypes.Float, "0.25"));
		// Any Boolean text other than true gives false rather than an error.
		assertEquals(false, EVariableTypes.parseValue(EVariableTypes.Boolean, "yes"));
		// A trailing ';' adds no empty element.
		assertArrayEquals(new Integer[] { 1, 2 }, (Object[]) EVariableTypes.parseArray(EVariableTypes.Integer, "1;2;"));
		assertArrayEquals(new String[] { "a", "b" }, (Object[]) EVariableTypes.parseArray(EVariableTypes.String, "a;b"));
		assertThrows(NumberFormatException.class, () -> EVariableTypes.parseArray(EVariableTypes.Float, "1;x"));
		assertEquals(Float.class, EVariableTypes.getClass("Float"));
		assertThrows(IllegalArgumentException.class, () -> EVariableTypes.getClass("Double"));
	}

	@Test
	void aDefaultThatDoesNotParseRejectsTheVariable() {
		// "x" in the array default fails; a NumberFormatException would also satisfy this check,
		// since it is a subclass of IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new Variable("w", "weights", "Float", "0.5;x", null, "true", "false"));
		assertThrows(IllegalArgumentException.class, () -> new Variable("n", "rounds", "Integer", "ten", null, "false", "false"));
		Variable array = new Variable("w", "weights", "Integer", "1;2", "3", "true", "false");
		assertArrayEquals(new Integer[] { 1, 2 }, (Object[]) array.getDefaultValue());
		assertEquals(3, array.getArrayDefaultElementValue());
		// An empty default gives null, and "TRUE" still marks the variable as an array.
		Variable single = new Variable("t", "threshold", "Float", "", null, "TRUE", null);
		assertNull(single.getDefaultValue());
		assertEquals(true, single.getIsArray());
	}

	@Test
	void configurationParsesTextAndKeepsAValueWhenGivenNoText() {
		Configuration configuration = new Configuration();
		configuration.setValue("w", EVariableTypes.Float, "0.5;0.5", true);
		configuration.setValue("n", EVariableTypes.Integer, "3", false);
		// A null text leaves the earlier 3 in place.
		configuration.setValue("n", EVariableTypes.Integer, null, false);
		assertArrayEquals(new Float[] { 0.5f, 0.5f }, (Object[]) configuration.getValue("w"));
		assertEquals(3, configuration.getValue("n"));
		// An array of Float values is recorded with the type Float[].
		assertEquals(Float[].class, configuration.getType("w"));
		// Setting a null value clears the recorded type as well.
		configuration.setValue("n", null);
		assertNull(configuration.getType("n"));
	}
}
