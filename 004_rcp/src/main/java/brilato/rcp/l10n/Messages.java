/*
 * Holds the application's interface text as public, non-final String fields with no initial
 * values, so each stays null until something assigns it. The fields cover the font, file selection
 * from disk, creating new data, consensus model selection and configuration status, and the
 * window-title marks.
 */
package brilato.rcp.l10n;

public class Messages {

	// Fonts
	public String font;

	public String app_name_description;
	
	public String choose_gdmp_group;

	public String select_from_disk_button;
	public String wrong_file;
	public String file_reading_failed;
	public String select_from_disk_description;
	
	public String new_button;
	public String new_button_description;

	public String select_consensus_model_group;
	
	public String consensus_models_label;
	public String models_with_feedback_mechanism_label;
	public String models_without_feedback_mechanism_label;
	
	public String information_label;
	public String main_features_label;
	public String observations_label;
	public String configure_button;
	public String execute_button;
	
	public String configured_with_dataset_label;
	public String not_selected_yet;
	public String consensus_model_chosen_label;

	/**
	 * Marks in the window title: a read-only workspace, and a default configuration or attitude.
	 */
	public String read_only;
	public String default_abbrev;
}
