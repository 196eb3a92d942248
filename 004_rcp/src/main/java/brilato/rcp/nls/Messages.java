/*
 * Holds the application's user-visible strings as public static fields that Eclipse NLS fills from
 * a properties bundle. The static initializer runs once, when the class is first used, and assigns
 * each field the bundle value whose key equals the field name, so callers read values such as
 * Messages.NOT_APPLICABLE directly. The fields are not final because NLS sets them by reflection
 * after the class loads. Renaming a field means renaming its key in every localized bundle file.
 */
package brilato.rcp.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Handles the strings of the application.
 */
public class Messages extends NLS {
	/**
	 * Base name looked up through the class loader as brilato/rcp/nls/messages.properties, plus
	 * locale-specific variants that NLS prefers for the current locale; the NON-NLS marker keeps
	 * Eclipse tooling from flagging this literal for translation.
	 */
	private static final String BUNDLE_NAME = "brilato.rcp.nls.messages"; //$NON-NLS-1$
	public static String AGGREGATED_VALUE;
	public static String APP_EXT;
	public static String APP_NAME;
	public static String APP_NAME_DESCRIPTION;
	public static String APPLY;
	public static String ARITHMETIC_MEAN;
	public static String AT_LEAST_TWO_VALUES;
	public static String CANCEL;
	public static String CHANGE_VALUE_FPR_WILL_BE_DELETED;
	public static String CHOOSE_GDM_PROBLEM_GROUP;
	public static String CLOSE;
	public static String COLLECTIVE_PREFERENCE;
	public static String COMBINED_VALUE;
	public static String CONFIGURE_BUTTON;
	public static String CONFIGURED_WITH_DATASET_LABEL;
	public static String CONSENSUS_MODEL_CHOSEN_LABEL;
	public static String CONSENSUS_MODELS_LABEL;
	public static String COST_METRICS;
	public static String DETAILED_RESULTS;
	public static String EMPTY_VALUE;
	public static String EXECUTE_BUTTON;
	public static String FILE_READING_FAILED;
	public static String FONT;
	public static String GENERATE;
	public static String ID;
	public static String INFORMATION_LABEL;
	public static String INSERT_VALUES;
	public static String INVALID_VALUE;
	public static String IS_DUPLICATED;
	public static String MAIN_FEATURES_LABEL;
	public static String METRIC;
	public static String METRICS;
	public static String MODELS_WITH_FEEDBACK_MECHANISM_LABEL;
	public static String MODELS_WITHOUT_FEEDBACK_MECHANISM_LABEL;
	public static String NAME;
	public static String NEW_BUTTON;
	public static String NEW_BUTTON_DESCRIPTION;
	public static String NOT_ALLOWED_EMPTY_VALUES;
	/**
	 * Shown in the metrics table in place of a NaN metric value.
	 */
	public static String NOT_APPLICABLE;
	public static String NOT_MORE_THAN_TEN_ALTERNATIVES;
	public static String NOT_SELECTED_YET;
	public static String OBSERVATIONS_LABEL;
	public static String OWA;
	/**
	 * Read from the bundle like the other strings and used as the plugin id when the metrics table
	 * loads its checkbox images.
	 */
	public static String PLUGIN_ID;
	public static String PREFERENCE_VISUALIZATION;
	public static String PROBLEM_SETTINGS;
	public static String PROBLEM_SETTINGS_ALTERNATIVES;
	public static String PROBLEM_SETTINGS_CONSENSUS_THRESHOULD;
	public static String PROBLEM_SETTINGS_MAXROUND;
	public static String PROBLEM_SETTINGS_NUMBER_OF_EXPERTS;
	public static String QUALITY_METRICS;
	public static String RESULTS;
	public static String RESULTS_INITIAL_CONSENSUS_DEGREE;
	public static String RESULTS_CONSENSUS_DEGREE_ACHIEVED;
	public static String RESULTS_NUMBER_OF_ROUNDS_REQUIRED;
	public static String RESULTS_RANKING_OF_ALTERNATIVES;
	public static String RESULTS_RANKING;
	public static String RESULTS_THE_SOLUTION_SET_OF_ALTERNATIVES;
	public static String SAVE;
	public static String SELECT_CONSENSUS_MODEL_GROUP;
	public static String SELECT_FROM_DISK_BUTTON;
	public static String SELECT_FROM_DISK_DESCRIPTION;
	public static String VALUE;
	public static String WEIGHTED_MEAN;
	public static String WRONG_FILE;
	public static String CONFIGURATION_VALUES;
	public static String INITIAL_PREFERENCES;
	public static String PREVIOUS_ROUND;
	public static String NEXT_ROUND;
	public static String FINAL_PREFERENCES;
	public static String SAVE_IMAGE;
	public static String IMAGE_FILES;
	public static String IMAGE_VALID_FILES;
	public static String IMAGE_SAVED;
	public static String IMAGE_SAVED_IN_FILE;
	
	static {
		// A field whose key is missing from the bundle gets a missing-message placeholder from NLS
		// instead of staying null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Forbids users to instantiate the class.
	 */
	private Messages() {
		// Empty constructor. 
	}
}
