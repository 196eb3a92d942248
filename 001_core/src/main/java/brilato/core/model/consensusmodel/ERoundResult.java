/*
 * Names one round's result entries, mostly as pre and pos pairs, plus advices.
 */
package brilato.core.model.consensusmodel;

public enum ERoundResult {
	round,
	pre_consensus_degree_achieved,
	pos_consensus_degree_achieved,
	pre_ranking_of_alternatives,
	pos_ranking_of_alternatives,
	pre_preferences,
	pos_preferences,
	advices
}
