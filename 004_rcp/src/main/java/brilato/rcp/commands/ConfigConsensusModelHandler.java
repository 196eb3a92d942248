package brilato.rcp.commands;

import brilato.behavior.service.IBehaviorService;
import brilato.core.model.consensusmodel.ConsensusModelRegistry;
import brilato.gdmp.selection.service.IGDMPSelectionService;
import brilato.rcp.config.ConfigDialog;
import brilato.rcp.nls.Messages;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.Map;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents the handler that manage the ConfigConsensusModel command, used to open the configuration
 * dialog to select the different find consensus selection processes methods and modify the parameters of behaviors.
 */
public class ConfigConsensusModelHandler {
	
	/**
	 * The configure consensus model command id.
	 */
	final public static String ID="brilato.rcp.command.configconsensusmodel";
	
	
	/**
	 * Executes the command, opening the configuration dialog and obtaining the actual configuration,
	 * preselecting the different elements that the user had selected before the start of the process.
	 * 
	 * @param shell The application window shell, passed by injection.
	 * @param gdmp_selection_service The service that bring us the selection of the resolution phase.
	 * @return The configuration values selected by the user in the configuration dialog, when it finish the operation.
	 */
	@Execute
	public Map<String,String> execute(Shell shell,IStatisticalEnvironmentService statistical_environment_service,
			IBehaviorService behavior_service,IGDMPSelectionService gdmp_selection_service,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) ConsensusModelRegistry consensus_model_registry) 
	{
		// Stays null unless the dialog is accepted, so callers must treat null as "cancelled or
		// failed", not as an empty configuration.
		Map<String,String> configuration_values;
		
		configuration_values=null;
		
		try {
			ConfigDialog config_dialog;
			
			// The selection is read from the service when the dialog is built, so the dialog
			// preselects what the user had chosen before the process started.
			config_dialog= new ConfigDialog(shell,statistical_environment_service,
					behavior_service,consensus_model_registry,
					gdmp_selection_service.getSelection());
			
			// the dialog returns APPLY when its configuration is accepted
			if (config_dialog.open() == ConfigDialog.APPLY) {
				// Values are read only after open() has returned, when the dialog has finished its
				// operation.
				configuration_values=config_dialog.getConfigurationValues();
			}
		}
		catch (Exception ex) {
			// Any exception raised while building or running the dialog ends here with an
			// informational message, and null is returned to the caller.
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.WRONG_FILE, Messages.FILE_READING_FAILED);
		}
		
		return configuration_values;
	}
	
	/**
	 * Indicates if the command can be executed.<br>
	 * The command will be able to execute only if the user had selected a {@link ConsensusModelRegistry} instance before.
	 * 
	 * @param consensus_model_registry The currently selected {@link ConsensusModelRegistry} instance.
	 */
	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) ConsensusModelRegistry consensus_model_registry) {
		// Without an active ConsensusModelRegistry selection the command is disabled, so execute
		// is only reached with a registry in place.
		boolean can_execute=false;
		
		if (consensus_model_registry != null) {
			can_execute=true;
		}
		
		return can_execute;
	}
	
}
