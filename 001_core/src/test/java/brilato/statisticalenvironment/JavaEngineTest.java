/*
 * Checks the Java engine's mds call, which turns each two-alternative relation into one point,
 * with row X and row Y holding the two coordinates and one column per relation. Equal relations
 * must share a point, and distances between points must follow the differences between the
 * relations.
 */
package brilato.statisticalenvironment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brilato.fpr.FPR;

import org.junit.jupiter.api.Test;

class JavaEngineTest {

	private static final int X = 0;
	private static final int Y = 1;

	/**
	 * Only cells (0,1) and (1,0) vary between relations, holding value and 1 - value, while the
	 * diagonal stays 0.5.
	 */
	private static FPR relation(float value) {
		FPR fpr = new FPR(2);
		fpr.setValueSymmetrically(0, 1, value);
		return fpr;
	}

	@Test
	void pointsKeepTheDistancesBetweenTheRelations() {
		double[][] mds = new JavaEngine().mds(new FPR[] { relation(0.5f), relation(0.5f), relation(0.8f) });
		assertEquals(3, mds[X].length);
		assertEquals(mds[X][0], mds[X][1], 1e-6);
		assertEquals(mds[Y][0], mds[Y][1], 1e-6);
		// (0,1) and (1,0) differ by 0.3 each
		double expected = Math.sqrt(2 * 0.3 * 0.3);
		// sqrt(0.18), about 0.4243, is the expected planar distance from the shared point of the
		// first two relations to the third.
		assertEquals(expected, Math.hypot(mds[X][2] - mds[X][0], mds[Y][2] - mds[Y][0]), 1e-6);
	}

	@Test
	void equalRelationsMeetAtOnePoint() {
		double[][] mds = new JavaEngine().mds(new FPR[] { relation(0.3f), relation(0.3f), relation(0.3f) });
		for (double[] row : mds) {
			for (double value : row) {
				// With three equal relations every coordinate is expected at the origin, not
				// merely a single shared point.
				assertEquals(0, value, 1e-6);
			}
		}
	}
}
