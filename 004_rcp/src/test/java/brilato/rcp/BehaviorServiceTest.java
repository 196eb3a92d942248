/*
 * Tests the behavior service through the test platform. It covers the registered IDs and the class
 * registered for "stepwise". It checks that a lookup returns one shared instance, so edits to its
 * parameters persist. It checks that getNChanges follows those edits, and that the parameter
 * dialog saves an edited value when its window is closed and the save prompt is answered Yes. Each
 * test sets the parameters it touched back to null in a finally block.
 */
package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brilato.behavior.EElements;
import brilato.behavior.Parameters;
import brilato.behavior.service.IBehaviorService;
import brilato.rcp.behavior.ParameterModificatorDialog;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

class BehaviorServiceTest {

	@Test
	void changesComeFromTheOneBehaviorWithItsSavedParameters() throws Exception {
		IBehaviorService service = TestPlatform.service(IBehaviorService.class);
		assertArrayEquals(new String[] { "probabilistic", "stepwise" }, service.getIDs());
		assertEquals("brilato.stubs.behavior.StepwiseBehavior", service.getRegistry("stepwise").getElement(EElements.Behavior));
		// The parameters set below reach getNChanges only because every lookup of "probabilistic"
		// returns this one object.
		assertSame(service.getBehavior("probabilistic"), service.getBehavior("probabilistic"));
		Parameters parameters = service.getBehavior("probabilistic").getParameters();
		try {
			// With acceptance 1 and min_degree equal to max_degree at 0.4, each of the 5 changes
			// must be exactly 0.4.
			parameters.getParameter("acceptance").setValue(1f);
			parameters.getParameter("min_degree").setValue(0.4f);
			parameters.getParameter("max_degree").setValue(0.4f);
			for (double change : service.getNChanges("probabilistic", "java", 5)) {
				assertEquals(0.4, change, 1e-6);
			}
			// max_degree 0.2 now lies below min_degree 0.4, and getNChanges is expected to reject
			// that range.
			parameters.getParameter("max_degree").setValue(0.2f);
			assertThrows(IllegalArgumentException.class, () -> service.getNChanges("probabilistic", "java", 5));
		} finally {
			for (String id : parameters.getParametersIDs()) {
				// Setting values back to null undoes the edits, so later tests using the same
				// shared behavior see it unedited.
				parameters.getParameter(id).setValue(null);
			}
		}
	}

	@Test
	@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
	void closingTheWindowWithEditsAsksToSaveThem() throws Exception {
		IBehaviorService service = TestPlatform.service(IBehaviorService.class);
		Parameters parameters = service.getBehavior("stepwise").getParameters();
		Shell shell = new Shell(Display.getDefault());
		try {
			ParameterModificatorDialog dialog = new ParameterModificatorDialog(shell, TestPlatform.service(IStatisticalEnvironmentService.class), service);
			// A non-blocking open returns at once, letting the test drive the dialog's controls
			// from this thread.
			dialog.setBlockOnOpen(false);
			dialog.open();
			Table table = MainPartTest.controls(dialog.getShell(), Table.class, new ArrayList<Table>()).get(0);
			// setSelection fires no event, so the Selection event carrying the row item is sent by
			// hand below.
			table.setSelection(1);
			Event row = new Event();
			row.item = table.getItem(1);
			table.notifyListeners(SWT.Selection, row);
			Spinner levels = MainPartTest.controls(dialog.getShell(), Spinner.class, new ArrayList<Spinner>()).get(0);
			levels.setSelection(6);
			// setSelection on the spinner fires no Modify either, and the listener that records
			// the edit only runs on that event.
			levels.notifyListeners(SWT.Modify, new Event());
			// the prompt's Yes, pressed from its own event loop
			shell.getDisplay().asyncExec(() -> {
				for (Shell prompt : shell.getDisplay().getShells()) {
					for (Button button : MainPartTest.controls(prompt, Button.class, new ArrayList<Button>())) {
						if (IDialogConstants.YES_LABEL.equals(button.getText())) {
							button.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
			});
			// as the window's close control does
			dialog.getShell().close();
			// Dispatches pending events, including the queued Yes press, until the queue is empty.
			while (shell.getDisplay().readAndDispatch()) {
				// runs the press when no prompt ran it
			}
			// The Yes answer must have saved 6 into the shared parameter.
			assertEquals(6, parameters.getParameter("levels").getValue());
		} finally {
			parameters.getParameter("levels").setValue(null);
			shell.dispose();
		}
	}
}
