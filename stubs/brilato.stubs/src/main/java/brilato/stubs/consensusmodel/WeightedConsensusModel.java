/*
 * Stand-in for real consensus model plug-ins (none ships with the program): a small working model
 * that the program loads through the extension point brilato.core.consensusmodel.
 */
package brilato.stubs.consensusmodel;

import brilato.core.model.consensusmodel.ConsensusModel;
import brilato.core.model.consensusmodel.EResultElements;
import brilato.fpr.FPR;

/**
 * The collective preference, kept in the slot after the experts, is the weighted mean of the
 * experts' preferences; the consensus degree is one minus the mean distance of the experts to it.
 * Each round, the experts whose consensus level is under the threshold are advised to move toward
 * the collective preference, by the degree that {@link #changes()} gives each one.
 */
public abstract class WeightedConsensusModel extends ConsensusModel {

	private float threshold;
	private int maxround;
	private float[] weights;

	@Override
	protected void setModelConfiguration() {
		threshold = (Float) configuration.getValue("consensus_threshold");
		maxround = (Integer) configuration.getValue("maxround");
		Object[] values = (Object[]) configuration.getValue("weights");
		weights = new float[numberOfExperts];
		for (int expert = 0; expert < numberOfExperts; expert++) {
			// Equal weights when none are given
			weights[expert] = values == null ? 1f / numberOfExperts : (Float) values[expert];
		}
		validConfiguration = values == null || values.length == numberOfExperts;
	}

	/**
	 * Degree of change, in [0,1], that each expert accepts this round.
	 */
	protected abstract double[] changes();

	@Override
	public void executeModel() {
		collective();
		float cda = consensusDegree();
		result.put(EResultElements.consensus_model, getClass().getSimpleName());
		result.put(EResultElements.consensus_threshold, threshold);
		result.put(EResultElements.maxround, maxround);
		result.put(EResultElements.initial_consensus_degree, cda);
		int round = 0;
		// Round 1 is always saved; it advises no expert when the degree already meets the threshold
		do {
			round++;
			preSaveRoundResult(round, preferences, cda);
			FPR collective = preferences[numberOfExperts];
			double[] changes = changes();
			int[] advices = new int[numberOfExperts];
			for (int expert = 0; expert < numberOfExperts; expert++) {
				if (cda < threshold && 1 - distance(preferences[expert], collective) < threshold) {
					advices[expert] = 1;
				}
				// A degree of 0 means that the advice is not accepted
				if (advices[expert] == 1 && changes[expert] > 0) {
					for (int i = 0; i < numberOfAlternatives; i++) {
						for (int j = i + 1; j < numberOfAlternatives; j++) {
							float value = preferences[expert].getValue(i, j);
							value += changes[expert] * (collective.getValue(i, j) - value);
							preferences[expert].setValueSymmetrically(i, j, Math.round(value * 100f) / 100f);
						}
					}
				}
			}
			collective();
			cda = consensusDegree();
			posSaveRoundResult(preferences, cda, advices);
		} while (cda < threshold && round < maxround);
		result.put(EResultElements.consensus_degree_achieved, cda);
		result.put(EResultElements.number_of_rounds_required, round);
	}

	private void collective() {
		FPR collective = preferences[numberOfExperts];
		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = i + 1; j < numberOfAlternatives; j++) {
				float value = 0;
				for (int expert = 0; expert < numberOfExperts; expert++) {
					value += weights[expert] * preferences[expert].getValue(i, j);
				}
				collective.setValueSymmetrically(i, j, value);
			}
		}
	}

	/**
	 * Rounded to two decimals.
	 */
	private float consensusDegree() {
		float distance = 0;
		for (int expert = 0; expert < numberOfExperts; expert++) {
			distance += distance(preferences[expert], preferences[numberOfExperts]) / numberOfExperts;
		}
		return Math.round((1 - distance) * 100f) / 100f;
	}

	/**
	 * Mean absolute difference over the values above the diagonal.
	 */
	private float distance(FPR a, FPR b) {
		float result = 0;
		int pairs = numberOfAlternatives * (numberOfAlternatives - 1) / 2;
		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = i + 1; j < numberOfAlternatives; j++) {
				result += Math.abs(a.getValue(i, j) - b.getValue(i, j)) / pairs;
			}
		}
		return result;
	}
}
