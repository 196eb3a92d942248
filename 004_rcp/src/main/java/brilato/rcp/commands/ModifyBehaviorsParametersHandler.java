package brilato.rcp.commands;

import brilato.behavior.service.IBehaviorService;
import brilato.rcp.behavior.ParameterModificatorDialog;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents the handler that manage the modify behaviors parameters command, used
 * to open the behaviors parameters modificator dialog, allowing the user to modify their relative parameters.
 */
public class ModifyBehaviorsParametersHandler {
	
	/**
	 * The modify behavior parameters command id.
	 */
	public static final String ID="brilato.rcp.command.modifybehaviorsparameters";
	
	
	/**
	 * Executes the handler opening the dialog that allows the user to change the parameters of the existent behaviors.
	 * @param shell The shell that represents the main window of the application.
	 * @param statistical_environment_service The service that brings us the actual statistical environment selected by the user.
	 * @param behavior_service The service that brings us the currently loaded behaviors.
	 */
	@Execute
	public void execute(Shell shell,IStatisticalEnvironmentService statistical_environment_service,
			IBehaviorService behavior_service) {
		
		// The dialog is given both services so it can show and change the parameters of the
		// behaviors currently loaded.
		ParameterModificatorDialog parameter_modificator_dialog= new ParameterModificatorDialog(
				shell,statistical_environment_service,behavior_service);
		
		// Nothing is read back after open returns, so any parameter changes are handled inside the
		// dialog itself.
		parameter_modificator_dialog.open();
	}
	
}
