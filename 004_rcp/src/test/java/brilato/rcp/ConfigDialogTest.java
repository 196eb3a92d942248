/*
 * Opens the configuration dialog for a consensus model with a three-expert, two-alternative
 * problem. After each edit to a control it checks whether Apply is enabled, along with that
 * control's background and tooltip. Controls are found by walking the shell's control tree and
 * taking the one that follows the label whose text is the variable ID. Each test disposes the
 * parent shell in finally, which disposes the dialog's shell with it.
 */
package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.behavior.service.IBehaviorService;
import brilato.core.model.consensusmodel.ConsensusModelsManager;
import brilato.gdmp.GDMPElements;
import brilato.rcp.config.ConfigDialog;
import brilato.rcp.nls.Messages;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

/**
 * The validators of the configuration dialog: Apply follows them, and a failing control turns
 * salmon.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class ConfigDialogTest {

	/**
	 * Background of a control whose value fails validation; a valid control is expected to be
	 * white.
	 */
	private static final RGB SALMON = new RGB(233, 150, 122);

	private static List<Control> controls(ConfigDialog dialog) {
		return MainPartTest.controls(dialog.getShell(), Control.class, new ArrayList<Control>());
	}

	/** The control right after the label of the variable. */
	private static Control control(ConfigDialog dialog, String id) {
		List<Control> controls = controls(dialog);
		// Depends on tree order placing each variable's control right after its label; if no label
		// matches, the test fails with the ID as its message.
		for (int i = 0; i < controls.size(); i++) {
			if (controls.get(i) instanceof Label && id.equals(((Label) controls.get(i)).getText())) {
				return controls.get(i + 1);
			}
		}
		throw new AssertionError(id);
	}

	private static boolean applyEnabled(ConfigDialog dialog) {
		return MainPartTest.button(dialog.getShell(), Messages.APPLY).isEnabled();
	}

	private static ConfigDialog open(String model) throws Exception {
		// The test platform must be started before the model's registry is looked up.
		TestPlatform.start();
		ConfigDialog dialog = new ConfigDialog(new Shell(Display.getDefault()), TestPlatform.service(IStatisticalEnvironmentService.class),
				TestPlatform.service(IBehaviorService.class), ConsensusModelsManager.getInstance().getRegistry(model),
				Map.of(GDMPElements.experts, "Ana;Ben;Carla", GDMPElements.alternatives, "x;y"));
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void arrayMustKeepItsRestrictionsAndRelationToTheProblem() throws Exception {
		ConfigDialog dialog = open("brilato.stubs.automatic");
		try {
			Text weights = (Text) control(dialog, "weights");
			// No weights have been entered yet, so the array is invalid and Apply starts disabled.
			assertFalse(applyEnabled(dialog));
			// Three weights, one for each expert in "Ana;Ben;Carla", summing to 1.
			weights.setText("0.5;0.25;0.25");
			assertTrue(applyEnabled(dialog));
			assertEquals(new RGB(255, 255, 255), weights.getBackground().getRGB());
			// summed as floats these give 0.99999994
			weights.setText("0.02;0.78;0.2");
			// The sum check therefore accepts a float sum just below 1.
			assertTrue(applyEnabled(dialog));
			// A sum of 1.5 fails, and the tooltip names the sum restriction and its value.
			weights.setText("0.5;0.5;0.5");
			assertFalse(applyEnabled(dialog));
			assertEquals(SALMON, weights.getBackground().getRGB());
			assertEquals("elements_sum_value 1.0", weights.getToolTipText());
			// This sums to 1 but has two elements for three experts, so the count restriction
			// fails instead.
			weights.setText("0.5;0.5");
			assertFalse(applyEnabled(dialog));
			assertEquals("number_of_elements_equals_to experts", weights.getToolTipText());
		} finally {
			dialog.getShell().getParent().dispose();
		}
	}

	@Test
	void variableMustKeepItsRelationToAnother() throws Exception {
		// Setting min_round to 7 alone breaks its relation to maxround, and setting maxround to 7
		// as well restores it.
		ConfigDialog dialog = open("brilato.test.relation");
		try {
			Spinner min_round = (Spinner) control(dialog, "min_round");
			assertTrue(applyEnabled(dialog));
			min_round.setSelection(7);
			// setSelection fires no Modify, so the event is sent by hand to run validation.
			min_round.notifyListeners(SWT.Modify, null);
			assertFalse(applyEnabled(dialog));
			assertEquals(SALMON, min_round.getBackground().getRGB());
			Spinner maxround = (Spinner) control(dialog, "maxround");
			maxround.setSelection(7);
			maxround.notifyListeners(SWT.Modify, null);
			assertTrue(applyEnabled(dialog));
		} finally {
			dialog.getShell().getParent().dispose();
		}
	}
}
