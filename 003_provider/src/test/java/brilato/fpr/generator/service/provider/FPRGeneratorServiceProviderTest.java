/*
 * Tests the generator service's parse and random methods. parse reads either the colon-and-comma
 * text that FPR.toString writes or a "generate(n)" command. Both paths and random must give square
 * reciprocal relations with 0.5 on the diagonal, and bad text must be rejected with
 * IllegalArgumentException.
 */
package brilato.fpr.generator.service.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.fpr.FPR;
import brilato.fpr.generator.service.IFPRGeneratorService;

import org.junit.jupiter.api.Test;

class FPRGeneratorServiceProviderTest {

	private IFPRGeneratorService service = new FPRGeneratorServiceProvider();

	/**
	 * Checks an n by n shape, a 0.5 diagonal, and that each off-diagonal pair sums to 1 within
	 * 1e-5.
	 */
	private static void assertReciprocal(FPR fpr, int n) {
		float[][] values = fpr.getFPR();
		assertEquals(n, values.length);
		for (int i = 0; i < n; i++) {
			assertEquals(n, values[i].length);
			assertEquals(0.5f, values[i][i]);
			for (int j = 0; j < n; j++) {
				if (i != j) {
					// adjacent preferences are drawn inside (0,1); derived ones are rounded and may reach 0 or 1
					boolean adjacent = Math.abs(i - j) == 1;
					assertTrue(adjacent ? values[i][j] > 0 && values[i][j] < 1 : values[i][j] >= 0 && values[i][j] <= 1, values[i][j] + " at " + i + "," + j);
					assertEquals(1f, values[i][j] + values[j][i], 1e-5);
				}
			}
		}
	}

	@Test
	void parsesTheTextThatToStringWritesBack() {
		String text = "0.5,0.7,0.4:0.3,0.5,0.25:0.6,0.75,0.5";
		FPR fpr = service.parse(text);
		assertEquals(0.25f, fpr.getValue(1, 2));
		assertEquals(text, fpr.toString());
		// Round trip: printing a parsed relation and parsing that text again gives the same text.
		assertEquals(fpr.toString(), service.parse(fpr.toString()).toString());
		// Parsed text may put a value other than 0.5 on the diagonal; here "1.00" reads as 1.
		assertEquals(1f, service.parse("1.00,0:0,1").getValue(0, 0));
	}

	@Test
	void emptyTextGivesAnEmptyRelation() {
		assertEquals(0, service.parse("").getFPR().length);
	}

	@Test
	void generatesReciprocalRelationsInsideTheOpenInterval() {
		assertReciprocal(service.parse("generate(5)"), 5);
		assertReciprocal(service.random(4), 4);
		FPR generated = service.random(3);
		// the farther preference comes from the chain of adjacent ones
		assertEquals(FPRParser.uninorm(generated, 1, 3), generated.getValue(0, 2));
	}

	@Test
	void rejectsNonSquareOutOfRangeAndMalformedText() {
		// Each text breaks one rule: a short second row, a value above 1, an unknown separator, a
		// negative size, and a non-numeric cell.
		for (String text : new String[] { "0,1:1", "0.5,1.2:0.3,0.5", "0.5;0.5", "generate(-2)", "0.5,a:0.5,0.5" }) {
			assertThrows(IllegalArgumentException.class, () -> service.parse(text), text);
		}
	}
}
