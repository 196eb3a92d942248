/*
 * Checks the rankings built from a fuzzy preference relation. NonDominanceRanking scores each
 * alternative and gives tied scores the same position, skipping the positions the tie takes up.
 * DominanceRanking ranks the most dominated alternative first. The static helpers pick
 * alternatives by position, list the distinct positions, reorder a ranking and turn raw scores
 * into positions.
 */
package brilato.core.model.dominance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import brilato.fpr.FPR;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RankingTest {

	/** x1 beats x3 by 0.4 and ties with x2; x2 beats x3 by 0.4. */
	private static FPR tiedAtTheTop() {
		FPR fpr = new FPR(3);
		fpr.setValueSymmetrically(0, 1, 0.5f);
		fpr.setValueSymmetrically(0, 2, 0.7f);
		fpr.setValueSymmetrically(1, 2, 0.7f);
		return fpr;
	}

	private static Integer[] positions(AlternativeRanking[] ranking) {
		return Arrays.stream(ranking).map(AlternativeRanking::getPosition).toArray(Integer[]::new);
	}

	@Test
	void nonDominanceGivesTiesTheSamePositionAndSkipsPastThem() {
		AlternativeRanking[] ranking = new NonDominanceRanking(tiedAtTheTop()).getAlternativesRanking();
		assertArrayEquals(new Integer[] { 1, 1, 3 }, positions(ranking));
		// x1 is beaten by nobody, so its non-dominance value is the full 1.0.
		assertEquals(1.0f, ranking[0].getValue());
		// 0.6 is 1 minus the 0.4 by which x3 is beaten (0.7 against 0.3); the tolerance absorbs
		// float rounding in that subtraction.
		assertEquals(0.6f, ranking[2].getValue(), 1e-6);
		// Positions are 1-based but the alternatives come back as zero-based indices, and each
		// distinct position is listed once, so the tie at 1 gives 1 and 3.
		assertArrayEquals(new Integer[] { 0, 1 }, AlternativeRanking.getAlternativesWithRankingPos(ranking, 1));
		assertArrayEquals(new Integer[] { 1, 3 }, AlternativeRanking.getRankingPositions(ranking));
	}

	@Test
	void dominanceGivesATieOfTheHighestTheCountOfIt() {
		AlternativeRanking[] ranking = new DominanceRanking(tiedAtTheTop()).getAlternativesRanking();
		// the most dominated alternative (x3, 0.4) comes first, both undominated ones share 3
		assertArrayEquals(new Integer[] { 3, 3, 1 }, positions(ranking));
	}

	@Test
	void orderRankingListsAlternativesFromBestPosition() {
		FPR fpr = new FPR(3);
		fpr.setValueSymmetrically(0, 1, 0.2f);
		fpr.setValueSymmetrically(0, 2, 0.4f);
		fpr.setValueSymmetrically(1, 2, 0.9f);
		AlternativeRanking[] ordered = AlternativeRanking.orderRanking(new NonDominanceRanking(fpr).getAlternativesRanking());
		// Through getPosition the ordered result reads 1, 0, 2, the indices of x2, x1 and x3 in
		// that order; x2 is preferred to both others (0.8 and 0.9).
		assertArrayEquals(new Integer[] { 1, 0, 2 }, positions(ordered));
		// computeRanking gives zero-based positions with higher values first: the two 0.5 values
		// tie at 0, and 0.2 follows at 2 because the tie takes up two places.
		assertArrayEquals(new Integer[] { 2, 0, 0 }, positions(AbstractDominanceRanking.computeRanking(new Float[] { 0.2f, 0.5f, 0.5f })));
	}
}
