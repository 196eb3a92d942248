/*
 * Names consensus model extension attributes, which the manager reads by constant name.
 */
package brilato.core.model.consensusmodel;

public enum EElements {
	id,
	ConsensusModel,
	Name,
	Information,
	MainFeatures,
	Observations,
	WithFeedback
}
