package brilato.rcp.commands;

import brilato.consensusmodel.Execution;
import brilato.rcp.results.ResultsDialog;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents the handler of the show execution results command: it opens the results
 * dialog of the last execution of a consensus model, which the main part puts in the context.
 */
public class ShowExecutionResultsHandler {

	@Execute
	public void execute(Shell shell, Execution execution, IStatisticalEnvironmentService statistical_environment_service) {
		// Execution is a required injected value, so the command cannot run until one is in the
		// context.
		ResultsDialog results_dialog = new ResultsDialog(shell, execution.getConfiguration(), execution.getResult(), statistical_environment_service);
		results_dialog.open();
	}
}
