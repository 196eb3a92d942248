/*
 * Names the elements of a consensus run's result: problem size, threshold, degrees, rankings,
 * preferences and per-round results.
 */
package brilato.core.model.consensusmodel;

public enum EResultElements {
	consensus_model,
	number_of_experts,
	number_of_alternatives,
	experts,
	alternatives,
	consensus_threshold,
	maxround,
	initial_consensus_degree,
	consensus_degree_achieved,
	number_of_rounds_required,
	ranking_of_alternatives,
	solution_set_of_alternatives,
	preferences,
	rounds_results
}
