package brilato.core.model.consensusmodel;

import brilato.behavior.service.IBehaviorService;
import brilato.core.model.consensusmodel.variable.EVariableTypes;
import brilato.core.model.consensusmodel.variable.Variable;
import brilato.core.model.dominance.AlternativeRanking;
import brilato.core.model.dominance.NonDominanceRanking;
import brilato.fpr.FPR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class that represents all Consensus Models. Every Consensus Model have to extends this class following the
 * indications required in the javadoc.
 * 
 */
public abstract class ConsensusModel {
	/**
	 * Identifier of the extension point under which consensus model implementations are
	 * contributed.
	 */
	public static final String EXTENSION_POINT = "brilato.core.consensusmodel";
	
	// Constants used to identify default variables in the model 
	private static final String EXPERTS = "experts";
	private static final String ALTERNATIVES = "alternatives";
	protected static final String PREFERENCES = "preferences";
	public static final String WITH_FEEDBACK = "WithFeedback";
	public static final String STATISTICAL_ENVIRONMENT = "StatisticalEnvironment";
	public static final String BEHAVIOR = "Behavior";
	
	// Constants used to describe variables in the model
	private static final String EXPERTS_DESCRIPTION = "Experts";
	private static final String ALTERNATIVES_DESCRIPTION = "Alternatives";
	protected static final String PREFERENCES_DESCRIPTION = "Experts preferences";
	
	private String UNDEFINED = "undefined";
	
	// Main attributes of consensus model
	private String[] experts;
	private String[] alternatives;
	protected Integer numberOfExperts;
	protected Integer numberOfAlternatives;
	protected FPR[] preferences;
	
	// Results and metadata for the consensus model execution
	protected Map<EResultElements, Object> result;
	protected List<Map<ERoundResult, Object>> roundsResult;
	
	/**
	 * Static, so the last configured model sets these for all instances and for getNChanges.
	 */
	private static String behaviorID;
	private static String statisticalEnvironmentID;
	private static IBehaviorService tmpBehaviorService;
	
	protected boolean validConfiguration;
	
	protected Variables variables = null;
	protected Configuration configuration;
	
	private HashMap<String, Double> metricsResult;
	
	/**
	 * Links the set of variables for the instance of the Consensus Model.
	 * @param variables new set of {@link Variables}.
	 */
	public void setVariables(Variables variables) {
		// Default variables are added to the passed object, so the caller's Variables is changed.
		this.variables = variables;
		setDefaultVariables();
	}
	
	/**
	 * Create the default variables associated to every Consensus Model.
	 */
	private void setDefaultVariables() {
		variables.addVariable(new Variable(EXPERTS, EXPERTS_DESCRIPTION, EVariableTypes.String.name(), null, null, "true", "true"));
		variables.addVariable(new Variable(ALTERNATIVES, ALTERNATIVES_DESCRIPTION, EVariableTypes.String.name(), null, null, "true", "true"));
		variables.addVariable(new Variable(PREFERENCES, PREFERENCES_DESCRIPTION, EVariableTypes.FPR.name(), null, null, "true", "true"));
	}
	
	/**
	 * Load the value for the default variables.
	 */
	private void getDefaultVariables(){
		// Reads the array rebuilt by setDefaultConfiguration, with the extra collective slot at
		// the end.
		preferences = (FPR[]) configuration.getValue(PREFERENCES);
	}

	public Variables getVariables() {
		return variables;
	}

	/**
	 * Links the new configuration for one execution of the Consensus Model.
	 * @param configuration a new {@link Configuration} object.
	 * @return true if the configuration is valid.
	 */
	public boolean setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		// Reset first so setDefaultConfiguration can clear it; the model-specific step runs only
		// when the defaults load.
		validConfiguration = true;
		setDefaultConfiguration();
		if (validConfiguration) {
			setModelConfiguration();
		}
		return validConfiguration;
	}
	
	/**
	 * Set the BehaviorService to use to consult behaviors.
	 * @param behaviorService a new instance of {@link IBehaviorService}.
	 */
	public static void setBehaviorService(IBehaviorService behaviorService) {
		tmpBehaviorService = behaviorService;
	}
	
	/**
	 * Save information related to an execution for the same round before running it.
	 * @param round The round number.
	 * @param c_preferences Matrix (experts x alternatives) containing the experts' preferences before executing the round.
	 * @param cda Consensus degree achieved.
	 */
	public void preSaveRoundResult(int round, FPR[] c_preferences, Float cda) {
		Map<ERoundResult, Object> r = new HashMap<ERoundResult, Object>();
		// The map is added before it is filled, so posSaveRoundResult for the same round finds it
		// as the last entry.
		roundsResult.add(r);
		FPR[] preferences = new FPR[c_preferences.length];
		for (int pos = 0; pos < c_preferences.length; pos++) {
			try {
				// Copies are stored so later changes to the live preferences do not alter the
				// saved round; a failed clone leaves a null slot.
				preferences[pos] = c_preferences[pos].clone();
			} catch (CloneNotSupportedException e) {
			}
		}
		r.put(ERoundResult.round, round);
		r.put(ERoundResult.pre_preferences, preferences);
		r.put(ERoundResult.pre_consensus_degree_achieved, cda);
		computeRoundResults(r, true);
	}
	
	/**
	 * Save information related to an execution for the same round after running it.
	 * @param c_preferences Matrix (experts x alternatives) containing the experts' preferences after executing the round.
	 * @param cda Consensus degree achieved.
	 */
	public void posSaveRoundResult(FPR[] c_preferences, Float cda, int[] advices) {
		// Requires a prior preSaveRoundResult; on an empty list this throws
		// IndexOutOfBoundsException.
		Map<ERoundResult, Object> r = roundsResult.get(roundsResult.size() - 1);
		FPR[] preferences = new FPR[c_preferences.length];
		for (int pos = 0; pos < c_preferences.length; pos++) {
			try {
				preferences[pos] = c_preferences[pos].clone();
			} catch (CloneNotSupportedException e) {
			}
		}
		r.put(ERoundResult.pos_preferences, preferences);
		r.put(ERoundResult.pos_consensus_degree_achieved, cda);
		r.put(ERoundResult.advices, advices);
		computeRoundResults(r, false);
	}
	
	/**
	 * Save information related to an execution for the same round after running it when some additional information
	 * is available, as the collective preferences for the entire population;
	 * @param c_preferences Matrix (experts x alternatives) containing the experts' preferences after executing the round.
	 * @param cda Consensus degree achieved.
	 * @param gp Collective matrix (1 x alternatives) for the global population.
	 */
	public void posSaveRoundResult(FPR[] c_preferences, Float cda, int[] advices, FPR gp) {
		Map<ERoundResult, Object> r = roundsResult.get(roundsResult.size() - 1);
		FPR[] preferences = new FPR[c_preferences.length];
		for (int pos = 0; pos < c_preferences.length; pos++) {
			try {
				// The last slot is filled from gp instead of c_preferences, so gp takes the place
				// of the collective matrix.
				if (pos < c_preferences.length - 1) {
					preferences[pos] = c_preferences[pos].clone();
				} else {
					preferences[pos] = gp.clone();
				}
			} catch (CloneNotSupportedException e) {
			}
		}
		r.put(ERoundResult.pos_preferences, preferences);
		r.put(ERoundResult.pos_consensus_degree_achieved, cda);
		r.put(ERoundResult.advices, advices);
		computeRoundResults(r, false);
	}
	
	private void setDefaultConfiguration() {
		try {
			experts = (String[]) configuration.getValue(EXPERTS);
			alternatives = (String[]) configuration.getValue(ALTERNATIVES);
			FPR[] confPreferences = (FPR[]) configuration.getValue(PREFERENCES);
			numberOfExperts = experts.length;
			numberOfAlternatives = alternatives.length;
			// One slot more than the number of experts: index numberOfExperts holds the collective
			// preference, e.g. 4 experts give 5 matrices.
			FPR[] preferences = new FPR[numberOfExperts + 1];
			
			for (int i = 0; i < numberOfExperts; i++) {
				preferences[i] = confPreferences[i].clone();
			}
			preferences[numberOfExperts] = new FPR(numberOfAlternatives);
			preferences[numberOfExperts].initialize();
			// Overwrites the configured array, so later reads of PREFERENCES see the expanded,
			// cloned copies.
			configuration.setValue(PREFERENCES, preferences);
			
			statisticalEnvironmentID = (String) configuration.getValue(STATISTICAL_ENVIRONMENT);
			// The behavior is read only when a statistical environment is given; otherwise the
			// earlier static value stays.
			if (statisticalEnvironmentID != null) {
				behaviorID = (String) configuration.getValue(BEHAVIOR);
			}
			
			roundsResult = new ArrayList<Map<ERoundResult,Object>>();
			result = new HashMap<EResultElements, Object>();
			for (EResultElements element : EResultElements.values()) {
				// Every key starts as "undefined" so readers of the result find an entry for each
				// element.
				result.put(element, UNDEFINED);
			}
			result.put(EResultElements.experts, experts);
			result.put(EResultElements.number_of_experts, numberOfExperts);
			result.put(EResultElements.alternatives, alternatives);
			result.put(EResultElements.number_of_alternatives, numberOfAlternatives);
		} catch (Exception e) {
			validConfiguration = false;
		}
	}
	
	/**
	 * Load a Consensus Model specific configuration.
	 * This method is executed after default configurations are loaded.
	 */
	protected abstract void setModelConfiguration();
	
	/**
	 * Execute the Consensus Model according to the current configuration.
	 * @return a result containing the result
	 */
	public Map<EResultElements, Object> execute() {
		if (validConfiguration) {
			getDefaultVariables();
			executeModel();
			computeExecutionResults();
		} else {
			// When not configured, the result from the last successful configuration, or null, is
			// returned.
			System.out.println("Modelo no configurado.");
		}
		return getResult();
	}
	
	/**
	 * Execution of the logic for the consensus model (including the selection process).
	 */
	public abstract void executeModel();
	
	public Map<EResultElements, Object> getResult() {
		return result;
	}
	
	public Map<String, Double> getMetricsResult() {
		return metricsResult;
	}
	
	/**
	 * Run the selection process for the Collective Preferences
	 * @param preferences Matrix (experts x alternatives) containing the experts' preferences.
	 * @return an array of AlternativeRanking sorted according to their rankings
	 */
	public AlternativeRanking[] selection(FPR[] preferences) {
		// The last matrix is the collective preference, so selection runs on it alone.
		return selection(preferences[preferences.length-1]);
	}
	
	/**
	 * Run the selection process for collective preference P.
	 * @param preference Collective Preference P.
	 * @return an array of AlternativeRanking sorted according to their rankings
	 */
	public AlternativeRanking[] selection(FPR preference) {
		NonDominanceRanking ranking = new NonDominanceRanking(preference);
		AlternativeRanking[] result = ranking.getAlternativesRanking();
		return result;
	}
	
	/**
	 * Compute the ranking of alternatives for each round.
	 * @param roundResult A relation of possible results and their values for a given round
	 * @param pre indicate if the round finished the execution or not.
	 */
	private void computeRoundResults(Map<ERoundResult, Object> roundResult, boolean pre) {
		FPR[] preferences = null;
		if (pre) {
			preferences = (FPR[]) roundResult.get(ERoundResult.pre_preferences);
		} else {
			preferences = (FPR[]) roundResult.get(ERoundResult.pos_preferences);
		}
		// Rows cover every expert plus the collective row, so the loop bound is inclusive.
		int[][] order = new int[numberOfExperts + 1][numberOfAlternatives];
		for (int i = 0; i <= numberOfExperts; i++) {
			AlternativeRanking[] ranking = selection(preferences[i]);
			AlternativeRanking[] orderedRanking = AlternativeRanking.orderRanking(ranking);
			for (int j = 0; j < numberOfAlternatives; j++) {
				// Positions are stored 1-based, e.g. position 0 is saved as 1.
				order[i][j] = orderedRanking[j].getPosition() + 1;
			}
		}
		if (pre) {
			roundResult.put(ERoundResult.pre_ranking_of_alternatives, order);
		} else {
			roundResult.put(ERoundResult.pos_ranking_of_alternatives, order);
		}
	}
	
	/**
	 * Compute results of the execution of the ConsensusModel.
	 */
	protected void computeExecutionResults() {
		FPR[] preferences = (FPR[]) configuration.getValue(PREFERENCES);
		AlternativeRanking[] ranking = selection(preferences);
		AlternativeRanking[] orderedRanking = AlternativeRanking.orderRanking(ranking);
		StringBuilder orderedRankingToString = new StringBuilder();
		for (int i = 0; i < orderedRanking.length; i++) {
			if (i > 0) {
				// A strictly lower value than the previous one prints ">", otherwise "=", e.g. "x2
				// > x1 = x3".
				if (orderedRanking[i].getValue() < orderedRanking[i-1].getValue()) {
					orderedRankingToString.append(" > ");
				} else {
					orderedRankingToString.append(" = ");
				}
			}
			orderedRankingToString.append("x" + (orderedRanking[i].getPosition() + 1));
		}
		result.put(EResultElements.ranking_of_alternatives, orderedRankingToString.toString());
		
		result.put(EResultElements.solution_set_of_alternatives, AlternativeRanking.getAlternativesWithRankingPos(ranking, 1));
		result.put(EResultElements.preferences, preferences);
		result.put(EResultElements.rounds_results, roundsResult);
	}
	
	/**
	 * Returns an array where the positions different from zero indicates the expert (i-th) that have changed its preference during the n-th iteration (or
	 * previous).
	 * @param n iteration
	 * @return the array with those experts that changed its preference during the n-th iteration (or previous).
	 */
	public static double[] getNChanges(int n) {
		// Uses the static IDs from the last configuration; setBehaviorService must have been
		// called first.
		return tmpBehaviorService.getNChanges(behaviorID, statisticalEnvironmentID, n);
	}

}
