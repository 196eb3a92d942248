/*
 * Drives ConsensusModel through a minimal subclass to check the bookkeeping around a run.
 * setConfiguration is expected to copy the experts' preferences and append a collective relation
 * after them. execute should derive the final ranking and the solution set from that collective
 * relation. Each pre/pos save pair stores one round as copies that later changes do not reach. A
 * problem without preferences is rejected.
 */
package brilato.core.model.consensusmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.fpr.FPR;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConsensusModelTest {

	/** One round that turns the collective preference into x1 > x2 = x3. */
	static class OneRoundModel extends ConsensusModel {
		@Override
		protected void setModelConfiguration() {
		}

		@Override
		public void executeModel() {
			// Saves the state before the round, as round 1 with degree 0.5, while expert 0 still
			// holds 0 at (0,1); the later pre_preferences check relies on this order.
			preSaveRoundResult(1, preferences, 0.5f);
			// Index numberOfExperts is the slot after the last expert, 2 for two experts, where
			// the collective relation is kept.
			FPR collective = preferences[numberOfExperts];
			// With x1 preferred to x2 and to x3 by 0.8 and x2 against x3 left at 0.5, the
			// collective ranks x1 first and ties the other two, which gives "x1 > x2 = x3" and
			// solution set {0}.
			collective.setValueSymmetrically(0, 1, 0.8f);
			collective.setValueSymmetrically(0, 2, 0.8f);
			preferences[0].setValueSymmetrically(0, 1, 0.9f);
			// Records the post-round state with degree 0.9 and the advice array {1, 0}, after
			// expert 0 was changed to 0.9.
			posSaveRoundResult(preferences, 0.9f, new int[] { 1, 0 });
		}
	}

	private static Configuration problem(boolean withPreferences) {
		Configuration configuration = new Configuration();
		configuration.setValue("experts", new String[] { "Ana", "Ben" });
		configuration.setValue("alternatives", new String[] { "a", "b", "c" });
		if (withPreferences) {
			configuration.setValue("preferences", new FPR[] { new FPR(3), new FPR(3) });
		}
		return configuration;
	}

	@Test
	void runKeepsTheCollectiveAfterTheExpertsAndSavesEachRound() {
		ConsensusModel model = new OneRoundModel();
		model.setVariables(new Variables());
		// setVariables is expected to leave three variables even when it is given an empty set.
		assertEquals(3, model.getVariables().getVariables().size());
		Configuration configuration = problem(true);
		FPR[] given = (FPR[]) configuration.getValue("preferences");
		assertTrue(model.setConfiguration(configuration));

		FPR[] preferences = (FPR[]) configuration.getValue("preferences");
		assertEquals(3, preferences.length);
		// The experts' relations held after setConfiguration are new objects, not the ones put in,
		// and the collective at index 2 starts at 0.5 at (0,1).
		assertNotSame(given[0], preferences[0]);
		assertEquals(0.5f, preferences[2].getValue(0, 1));

		Map<EResultElements, Object> result = model.execute();
		assertEquals("x1 > x2 = x3", result.get(EResultElements.ranking_of_alternatives));
		assertArrayEquals(new Integer[] { 0 }, (Integer[]) result.get(EResultElements.solution_set_of_alternatives));
		assertEquals(2, result.get(EResultElements.number_of_experts));
		// The result reports the consensus degree as "undefined", even though the round saved 0.9.
		assertEquals("undefined", result.get(EResultElements.consensus_degree_achieved));

		List<Map<ERoundResult, Object>> rounds = (List<Map<ERoundResult, Object>>) result.get(EResultElements.rounds_results);
		assertEquals(1, rounds.size());
		Map<ERoundResult, Object> round = rounds.get(0);
		// the saved copies do not follow later changes
		assertEquals(0f, ((FPR[]) round.get(ERoundResult.pre_preferences))[0].getValue(0, 1));
		assertEquals(0.9f, ((FPR[]) round.get(ERoundResult.pos_preferences))[0].getValue(0, 1));
		int[][] ranking = (int[][]) round.get(ERoundResult.pos_ranking_of_alternatives);
		// There is one ranking row per relation, two experts plus the collective, and row 2 is the
		// collective's.
		assertEquals(3, ranking.length);
		assertArrayEquals(new int[] { 1, 2, 3 }, ranking[2]);
		assertArrayEquals(new int[] { 1, 0 }, (int[]) round.get(ERoundResult.advices));
		assertEquals(0.9f, round.get(ERoundResult.pos_consensus_degree_achieved));
	}

	@Test
	void aProblemWithoutPreferencesIsNotAValidConfiguration() {
		ConsensusModel model = new OneRoundModel();
		model.setVariables(new Variables());
		// A missing preferences value makes setConfiguration return false rather than throw.
		assertFalse(model.setConfiguration(problem(false)));
	}
}
