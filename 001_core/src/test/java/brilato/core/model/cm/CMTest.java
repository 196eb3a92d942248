/*
 * Asserts the cell rules expected of CM. Values stored through setValue come back rounded to two
 * decimals, clamped to [0,1] and mirrored across the diagonal. Diagonal cells start at 1.0, unset
 * cells read null, and a clone shares no cells with its source.
 */
package brilato.core.model.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CMTest {

	@Test
	void roundsClampsAndMirrorsValues() {
		CM cm = new CM(3);
		cm.setValue(0, 1, 0.456f);
		assertEquals(0.46f, cm.getValue(0, 1));
		assertEquals(0.46f, cm.getValue(1, 0));
		cm.setValue(0, 2, 1.234f);
		assertEquals(1.0f, cm.getValue(2, 0));
		cm.setValue(1, 2, -0.3f);
		assertEquals(0.0f, cm.getValue(1, 2));
		cm.setValue(1, 1, 0.5f);
		assertEquals(0.5f, cm.getValue(1, 1));
		// In the text form, rows are separated by ':' and cells within a row by ','.
		assertEquals("1.0,0.46,1.0:0.46,0.5,0.0:1.0,0.0,1.0", cm.toString());
	}

	@Test
	void cloneCopiesTheCellsAndLeavesUnsetOnesNull() throws CloneNotSupportedException {
		CM cm = new CM(2);
		CM copy = cm.clone();
		copy.setValue(0, 1, 0.3f);
		assertNull(cm.getValue(0, 1));
		assertEquals(0.3f, copy.getValue(1, 0));
		assertEquals("1.0,null:null,1.0", cm.toString());
	}
}
