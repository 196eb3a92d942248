/*
 * Stand-in for real consensus model plug-ins (none ships with the program): a small working model
 * with feedback.
 */
package brilato.stubs.consensusmodel;

import brilato.core.model.consensusmodel.ConsensusModel;

/**
 * With feedback: each advised expert accepts the degree of change that the configured behavior
 * gives it.
 */
public class FeedbackConsensusModel extends WeightedConsensusModel {

	@Override
	protected double[] changes() {
		return ConsensusModel.getNChanges(numberOfExperts);
	}
}
