/*
 * Stand-in for real consensus model plug-ins (none ships with the program): a small working model
 * without feedback.
 */
package brilato.stubs.consensusmodel;

import java.util.Arrays;

/**
 * Without feedback: every advised expert moves halfway to the collective preference.
 */
public class AutomaticConsensusModel extends WeightedConsensusModel {

	@Override
	protected double[] changes() {
		double[] result = new double[numberOfExperts];
		Arrays.fill(result, 0.5);
		return result;
	}
}
