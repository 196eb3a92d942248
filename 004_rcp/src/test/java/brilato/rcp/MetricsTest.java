/*
 * Checks three things: the metrics read from the registered plugin.xml split into two cost and two
 * quality ids; the value column's text; and the metrics dialog. In the dialog, the settings button
 * must open the weights of the operator chosen in the combo, and OWA is computed directly. Only
 * the two tests with windows need a display.
 */
package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import brilato.core.metric.MetricsManager;
import brilato.core.model.consensusmodel.ConsensusModelsManager;
import brilato.rcp.metrics.MetricsDialog;
import brilato.rcp.metrics.provider.EMetricColumn;
import brilato.rcp.metrics.provider.MetricColumnLabelProvider;
import brilato.rcp.metrics.provider.MetricTableElement;
import brilato.rcp.nls.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

class MetricsTest {

	@Test
	void contributedMetricsAreSplitIntoCostAndQuality() throws Exception {
		TestPlatform.start();
		MetricsManager manager = MetricsManager.getInstance();
		String[] cost = manager.getCostMetricsIDs();
		String[] quality = manager.getQualityMetricsIDs();
		// assertArrayEquals compares in order, so both lists are sorted first.
		Arrays.sort(cost);
		Arrays.sort(quality);
		assertArrayEquals(new String[] { "preference_change", "rounds_used" }, cost);
		assertArrayEquals(new String[] { "consensus_degree", "consensus_gain" }, quality);
		// Four ids in all means no contributed metric falls outside the two groups.
		assertEquals(4, manager.getIDs().length);
		assertNotNull(manager.initMetric("rounds_used"));
		assertNull(manager.initMetric("unknown"));
	}

	@Test
	void valueColumnShowsTwoDecimalsOrNotApplicable() {
		// Fixes the decimal point so "0.50" does not depend on the machine's locale.
		Locale.setDefault(Locale.US);
		MetricColumnLabelProvider value = new MetricColumnLabelProvider(EMetricColumn.value);
		assertEquals("0.50", value.getText(new MetricTableElement("m", true, "metric", 0.5)));
		assertEquals(Messages.NOT_APPLICABLE, value.getText(new MetricTableElement("m", true, "metric", Double.NaN)));
		assertEquals("metric", new MetricColumnLabelProvider(EMetricColumn.name).getText(new MetricTableElement("m", true, "metric", 1.0)));
		assertEquals("", new MetricColumnLabelProvider(EMetricColumn.enabled).getText(new MetricTableElement("m", true, "metric", 1.0)));
	}

	@Test
	@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
	void settingsButtonOpensTheWeightsOfTheChosenOperatorWhateverTheComboHolds() throws Exception {
		ConsensusModelsManager manager = ConsensusModelsManager.getInstance();
		manager.setSelection("brilato.stubs.automatic");
		manager.setConfiguration(ConsensusRunTest.values("weights", "0.25;0.25;0.25;0.25"));
		Shell shell = new Shell(Display.getDefault());
		Display display = shell.getDisplay();
		List<String> opened = new ArrayList<String>();
		try {
			// open blocks in its own event loop, so the clicks are queued with asyncExec
			// beforehand and run once that loop turns.
			MetricsDialog dialog = new MetricsDialog(shell, manager.execute().getResult());
			display.asyncExec(() -> {
				Shell metrics = shell.getShells()[0];
				Combo combo = MainPartTest.controls(metrics, Combo.class, new ArrayList<Combo>()).get(0);
				// Item 2 is chosen and announced; the later setText changes only the shown text
				// and fires nothing. The dialog must still open the weights of item 2.
				combo.select(2);
				combo.notifyListeners(SWT.Selection, new Event());
				combo.setText("my own");
				// Queued before the click, it runs inside the weights dialog's own loop. It
				// records that dialog's title and closes it, so the click returns.
				display.asyncExec(() -> {
					Shell weights = metrics.getShells()[0];
					opened.add(weights.getText());
					weights.close();
				});
				MainPartTest.controls(combo.getParent(), Button.class, new ArrayList<Button>()).get(0).notifyListeners(SWT.Selection, new Event());
				// Closing the metrics shell lets dialog.open return to the assertion.
				metrics.close();
			});
			dialog.open();
			assertEquals(List.of(Messages.OWA), opened);
		} finally {
			shell.dispose();
		}
	}

	@Test
	@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
	void owaWeighsTheOrderedValuesByTheDefaultQuantifier() {
		Shell shell = new Shell(Display.getDefault());
		try {
			// The dialog is never opened; an empty result is enough to call owa.
			MetricsDialog dialog = new MetricsDialog(shell, new HashMap<>());
			Double[] quantifier = { 0.4, 0.8 };
			// weights 0, 0.25, 0.63, 0.12 over 0.9, 0.7, 0.5, 0.2
			assertEquals(0.51, dialog.owa(new Double[] { 0.2, 0.9, 0.5, 0.7 }, quantifier), 1e-9);
			// weights 0.25, 0.75
			assertEquals(0.5, dialog.owa(new Double[] { 0.4, 0.8 }, quantifier), 1e-9);
			// A single value takes the whole weight, so the result is that value.
			assertEquals(0.4, dialog.owa(new Double[] { 0.4 }, quantifier), 1e-9);
		} finally {
			shell.dispose();
		}
	}
}
