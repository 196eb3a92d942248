/*
 * Checks how Parameter turns its constructor texts into typed values: Float and Integer texts
 * become Float and Integer objects, a null or empty limit becomes null, and the current value
 * stays null until it is set.
 */
package brilato.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ParameterTest {

	@Test
	void parsesItsTextsByTypeAndHasNoValueUntilOneIsSet() {
		Parameter rate = new Parameter("rate", "acceptance", "Float", "0.5", "0", "1");
		assertEquals(EParameterTypes.Float, rate.getType());
		assertEquals(0.5f, rate.getDefaultValue());
		assertEquals(0f, rate.getLowerLimit());
		assertNull(rate.getValue());
		Parameter levels = new Parameter("levels", "steps", "Integer", "4", null, "");
		assertEquals(4, levels.getDefaultValue());
		assertNull(levels.getLowerLimit());
		assertNull(levels.getUpperLimit());
		// Integer parsing rejects a decimal text, and a type name outside EParameterTypes fails in
		// Enum.valueOf with IllegalArgumentException.
		assertThrows(NumberFormatException.class, () -> new Parameter("levels", "steps", "Integer", "4.5", null, null));
		assertThrows(IllegalArgumentException.class, () -> new Parameter("x", "x", "Double", "1", null, null));
	}
}
