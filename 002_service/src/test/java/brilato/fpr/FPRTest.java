/*
 * Exercises FPR's reciprocal setter, its reset to indifference, the depth of its clone, and the
 * text form that the generator service parses.
 */
package brilato.fpr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FPRTest {

	@Test
	void keepsReciprocityOffTheDiagonalAndLeavesTheDiagonalAlone() {
		FPR fpr = new FPR(3);
		fpr.setValueSymmetrically(0, 2, 0.8f);
		assertEquals(0.8f, fpr.getValue(0, 2));
		// 1 - 0.8f can differ from 0.2f in the last bit, hence the tolerance.
		assertEquals(0.2f, fpr.getValue(2, 0), 1e-6);
		// On the diagonal only (1,1) is written, so setting it to 0 leaves (0,0) at the
		// constructor's 0.5.
		fpr.setValueSymmetrically(1, 1, 0f);
		assertEquals(0f, fpr.getValue(1, 1));
		assertEquals(0.5f, fpr.getValue(0, 0));

		fpr.initialize();
		for (float[] row : fpr.getFPR()) {
			assertArrayEquals(new float[] { 0.5f, 0.5f, 0.5f }, row);
		}
	}

	@Test
	void cloneIsIndependentOfTheOriginal() throws CloneNotSupportedException {
		FPR fpr = new FPR(2);
		fpr.setValueSymmetrically(0, 1, 0.7f);
		FPR copy = fpr.clone();
		// If clone shared the row arrays, this write would also change the original.
		copy.setValueSymmetrically(0, 1, 0.1f);
		assertEquals(0.7f, fpr.getValue(0, 1));
		assertEquals(0.1f, copy.getValue(0, 1));
	}

	@Test
	void printsRowsAndCellsAndFillsFromAMatrix() {
		FPR fpr = new FPR(2);
		// The null cell keeps (1,1) at 0.5, which is why the printed text ends in 0.5.
		fpr.prepareStructureForPreferences(new Float[][] { { 0.5f, 0.7f }, { 0.3f, null } });
		assertEquals("0.5,0.7:0.3,0.5", fpr.toString());
		// A relation with no rows appends nothing.
		assertEquals("", new FPR().toString());
	}
}
