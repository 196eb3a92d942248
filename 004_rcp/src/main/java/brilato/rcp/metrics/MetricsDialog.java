/*
 * A modal SWT dialog that shows cost and quality metric values for a consensus result, one table
 * per group. Each group has an operator (arithmetic mean, weighted mean or OWA) whose result
 * appears in that group's label, and a combined value is derived from the two group results. open
 * builds every widget first and then runs initializeDialog, which executes each metric, seeds
 * default weights and computes the first aggregates. All per-group state lives in maps keyed by
 * the group title, so a title must be registered by createMetricTypeCanvas before anything reads
 * it. Combo changes, the weights button and enabled-flag edits reported through
 * metricEnabledChange each refresh the controls and then re-aggregate, and every aggregation also
 * refreshes the combined value.
 */
package brilato.rcp.metrics;

import brilato.core.metric.EElements;
import brilato.core.metric.EMetrics;
import brilato.core.metric.Metric;
import brilato.core.metric.MetricRegistry;
import brilato.core.metric.MetricsManager;
import brilato.core.model.consensusmodel.EResultElements;
import brilato.core.model.consensusmodel.ERoundResult;
import brilato.rcp.icons.Icons;
import brilato.rcp.metrics.dialog.OWADialog;
import brilato.rcp.metrics.dialog.WeightedMeanDialog;
import brilato.rcp.metrics.editing.IEnabledMetricListener;
import brilato.rcp.metrics.editing.MetricEditingSupport;
import brilato.rcp.metrics.provider.EMetricColumn;
import brilato.rcp.metrics.provider.MetricColumnLabelProvider;
import brilato.rcp.metrics.provider.MetricTableElement;
import brilato.rcp.metrics.provider.MetricTableViewerContentProvider;
import brilato.rcp.nls.Messages;
import brilato.rcp.themes.Theme;
import brilato.rcp.themes.Themes;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class MetricsDialog extends Dialog implements IEnabledMetricListener {
	
	/**
	 * Created in createShell and used as the parent of every widget and child dialog, so it is
	 * null until open runs.
	 */
	private Shell metrics_dialog_shell;
	
	private Theme theme = Themes.CHOCOLAT;
	
	private Map<EResultElements, Object> consensus_model_result;
	/**
	 * Passed unchanged to every metric's execute call, together with the whole consensus result.
	 */
	private List<Map<ERoundResult, Object>> rounds_results;
	
	/**
	 * These four widget maps are keyed by the same group title that createMetricTypeCanvas
	 * receives (Messages.COST_METRICS or Messages.QUALITY_METRICS).
	 */
	private Map<String, TableViewer> metrics_table_viewers;
	private Map<String, Label> metrics_labels;
	private Map<String, Combo> metrics_combos;
	private Map<String, Button> metrics_buttons;

	/**
	 * Holds the operator last applied per group. The weights button reads this value rather than
	 * the combo, and aggregate reads it as well.
	 */
	private Map<String, String> selected_aggregation_operator;
	/**
	 * Per group, maps an operator id to its parameters. For the weighted mean this is one weight
	 * per table row, in row order. For OWA it is the two quantifier bounds a and b.
	 */
	private Map<String, Map<String, Double[]>> metrics_weights;
	/**
	 * Holds the latest aggregate per group, NaN when it is not applicable. modifyCombinedValue
	 * reads both entries.
	 */
	private Map<String, Double> metrics_values;
	
	/**
	 * Combo indexes map straight into this array, so its order must match the combo items; index 0
	 * is the default operator.
	 */
	private String[] aggregation_operators_ids = {
			Messages.ARITHMETIC_MEAN,
			Messages.WEIGHTED_MEAN,
			Messages.OWA
	};
	
	/**
	 * Must exist before the first aggregate call, because aggregate always ends in
	 * modifyCombinedValue, which writes to this label.
	 */
	private Label combined_value_label;
	
	public MetricsDialog(Shell parent, Map<EResultElements, Object> consensus_model_result) {
		super(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
		setText(Messages.METRICS);
		
		this.consensus_model_result = consensus_model_result;
		// Unchecked cast: the consensus result is expected to hold a list of per-round maps under
		// the rounds_results key.
		rounds_results = (List<Map<ERoundResult, Object>>) this.consensus_model_result.get(EResultElements.rounds_results);
		metrics_table_viewers = new HashMap<String, TableViewer>();
		metrics_labels = new HashMap<String, Label>();
		metrics_combos = new HashMap<String, Combo>();
		metrics_buttons = new HashMap<String, Button>();
		selected_aggregation_operator = new HashMap<String, String>();
		metrics_weights = new HashMap<String, Map<String,Double[]>>();
		metrics_values = new HashMap<String, Double>();
	}
	
	/**
	 * Blocks in the event loop until the shell is disposed, for example by the Close button, and
	 * then always returns null.
	 */
	public Object open() {
		createContents();
		metrics_dialog_shell.open();
		metrics_dialog_shell.layout();
		
		// Runs after the widgets exist, because it fills viewers and labels that createContents
		// registered.
		initializeDialog();
		
		Display display = getParent().getDisplay();
		
		while (!metrics_dialog_shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return null;
	}
	
	private void createContents() {
		// In the shell's one-column grid, the call order here is the vertical order on screen:
		// tables, combined value, buttons.
		createShell();
		createMetricsComposite();
		createCombinedMetricComposite();
		createButtonsBar();
	}
	
	private void initializeDialog() {
		generateViewersInput();
		// Must follow generateViewersInput, because the weighted-mean weight arrays are sized to
		// the row count of each viewer input.
		generateWeights();
	}
	
	private void createShell() {
		metrics_dialog_shell = new Shell(getParent(), getStyle());
		metrics_dialog_shell.setSize(620, 680);
		metrics_dialog_shell.setBackground(theme.hardColor());
		metrics_dialog_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		metrics_dialog_shell.setText(Messages.METRICS);
		metrics_dialog_shell.setLayout(new GridLayout(1, false));
	}
	
	private void createMetricsComposite() {
		Composite metrics_tables_composite = new Composite(metrics_dialog_shell, SWT.NONE);
		metrics_tables_composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		metrics_tables_composite.setLayout(new GridLayout(1, true));
		// The title is both the visible heading and the key for every per-group map.
		createMetricTypeCanvas(metrics_tables_composite, Messages.COST_METRICS);
		createMetricTypeCanvas(metrics_tables_composite, Messages.QUALITY_METRICS);
	}
	
	/**
	 * The title is final because both anonymous listeners capture it to find their group's widgets
	 * and state.
	 */
	private void createMetricTypeCanvas(Composite parent, final String title) {
		Canvas canvas = createCanvas(parent, 1, true);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label title_label = new Label(canvas, SWT.NONE);
		title_label.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		title_label.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.BOLD));
		title_label.setForeground(theme.header());
		title_label.setBackground(theme.blockBackground());
		title_label.setText(title);
		
		TableViewer table_viewer = new TableViewer(canvas, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
		// Content provider
		table_viewer.setContentProvider(new MetricTableViewerContentProvider());
		// Table
		Table table = table_viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.heightHint = 120;
		table.setLayoutData(gridData);
		// Columns
		createTableViewerColumn(table_viewer, null, 16, SWT.CENTER, new MetricColumnLabelProvider(EMetricColumn.enabled), true);
		createTableViewerColumn(table_viewer, Messages.METRIC, 460, SWT.LEFT, new MetricColumnLabelProvider(EMetricColumn.name), false);
		createTableViewerColumn(table_viewer, Messages.VALUE, 50, SWT.LEFT, new MetricColumnLabelProvider(EMetricColumn.value), false);
		
		Composite aggregation_composite = new Composite(canvas, SWT.NONE);
		aggregation_composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		aggregation_composite.setLayout(new GridLayout(2, true));
		aggregation_composite.setBackground(theme.blockBackground());
		
		Composite result_value_composite = new Composite(aggregation_composite, SWT.NONE);
		result_value_composite.setBackground(theme.blockBackground());
		result_value_composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		result_value_composite.setLayout(new GridLayout(2, false));
		
		Label result_label = new Label(result_value_composite, SWT.RIGHT);
		result_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		result_label.setForeground(theme.header());
		result_label.setBackground(theme.blockBackground());
		result_label.setText(Messages.AGGREGATED_VALUE);
		
		// The text is filled in by aggregate, with either a two-decimal value or the
		// not-applicable message.
		Label result_value_label = new Label(result_value_composite, SWT.BORDER | SWT.READ_ONLY | SWT.CENTER);
		result_value_label.setBackground(theme.blockBackground());
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridData.widthHint = 75;
		gridData.heightHint = 25;
		result_value_label.setLayoutData(gridData);
		
		Composite aggregation_combo_composite = new Composite(aggregation_composite, SWT.NONE);
		aggregation_combo_composite.setBackground(theme.blockBackground());
		aggregation_combo_composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		aggregation_combo_composite.setLayout(new GridLayout(2, false));
		
		Combo aggregation_operator_combo = new Combo(aggregation_combo_composite, SWT.BORDER);
		aggregation_operator_combo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		aggregation_operator_combo.setItems(aggregation_operators_ids);
		// Selecting index 0 matches the default stored in selected_aggregation_operator below, so
		// the combo and the state start out in agreement.
		aggregation_operator_combo.select(0);
		aggregation_operator_combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Re-selecting the operator already in use changes nothing, so controls and the
				// aggregate are only refreshed on a real change.
				Combo combo = metrics_combos.get(title);
				String aggregation_operator = aggregation_operators_ids[combo.getSelectionIndex()];
				String old_selected_aggregation_operator = selected_aggregation_operator.get(title);
				boolean modify = true;
				
				if (old_selected_aggregation_operator != null) {
					if (aggregation_operator.equals(old_selected_aggregation_operator)) {
						modify =  false;
					}
				}
				
				if (modify) {
					selected_aggregation_operator.put(title, aggregation_operator);
					modifyAggregationControls(title);
					aggregate(title);
				}
			}
		});
		
		Button button = new Button(aggregation_combo_composite, SWT.PUSH);
		button.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.PREFERENCES));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Weights for the current operator are edited in a child dialog, then stored back
				// and re-aggregated. The current operator is the last one chosen, whatever text
				// the combo holds. The arithmetic mean matches neither branch, and its button is
				// disabled anyway.
				MetricTableElement[] metric_table_elements = (MetricTableElement[]) metrics_table_viewers.get(title).getInput();
				String aggregation_operator = selected_aggregation_operator.get(title);
				
				Double[] weights =  metrics_weights.get(title).get(aggregation_operator);
				
				if (aggregation_operator.equals(Messages.WEIGHTED_MEAN)) {
					// The child dialog receives the group's rows and current weights. Whatever its
					// getWeights returns after open replaces the stored array for this group.
					WeightedMeanDialog weighted_mean_dialog = new WeightedMeanDialog(metrics_dialog_shell, metric_table_elements, weights);
					weighted_mean_dialog.open();
					
					weights = weighted_mean_dialog.getWeights();
					
					metrics_weights.get(title).put(aggregation_operator, weights);
					
					aggregate(title);
				}
				
				if (aggregation_operator.equals(Messages.OWA)) {
					// The OWA dialog edits the two quantifier bounds, which replace the stored
					// pair.
					OWADialog owa_dialog = new OWADialog(metrics_dialog_shell, weights);
					owa_dialog.open();
					
					weights = owa_dialog.getWeights();
					
					metrics_weights.get(title).put(aggregation_operator, weights);
					
					aggregate(title);
				}
			}
		});
		
		// These entries are registered last, but the listeners only read them on user events,
		// which happen after creation.
		metrics_table_viewers.put(title, table_viewer);
		metrics_labels.put(title, result_value_label);
		metrics_combos.put(title, aggregation_operator_combo);
		metrics_buttons.put(title, button);
		selected_aggregation_operator.put(title, aggregation_operators_ids[0]);
		metrics_weights.put(title, new HashMap<String, Double[]>());
	}
	
	/**
	 * Draws a rounded, dotted-outline block behind the group's content on every paint. The layout
	 * margins keep children inside that block.
	 */
	private Canvas createCanvas(Composite parent, int columns, boolean equals_columns) {
		Canvas result = new Canvas(parent, SWT.NONE);
		
		result.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				
				int arcWidth = 35;
				int arcHeight = 35;
				
				Rectangle rect = ((Canvas)e.widget).getClientArea();
				
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setLineWidth(4);
				
				gc.setBackground(theme.blockBackground());
				((Canvas)e.widget).setBackgroundMode(SWT.INHERIT_DEFAULT);
				// The fill is inset 7 px at each side, 2 px at the top and 11 px at the bottom.
				// For a 600x200 client area, it spans 586x187 starting at (7,2). The outline is
				// one pixel smaller so the 4 px dotted line stays within the fill.
				gc.fillRoundRectangle(rect.x+7, rect.y+2, rect.width-14, rect.height-13, arcWidth, arcHeight);
				gc.setForeground(theme.header());
				gc.drawRoundRectangle(rect.x+7, rect.y+2, rect.width-15, rect.height-14, arcWidth, arcHeight);
			}
		});

		GridLayout layout = new GridLayout(columns, equals_columns);
		layout.marginWidth = 25;
		layout.marginHeight = 25;
		// GridLayout adds marginTop to marginHeight, so the content sits 15 px from the top and 25
		// px from the other edges.
		layout.marginTop = -10;
		result.setLayout(layout);
		
		return result;
	}
	
	private void createTableViewerColumn(TableViewer table_viewer, String text, int width, int text_alignment, ColumnLabelProvider column_label_provider, boolean editing_support) {
		TableViewerColumn table_viewer_column = new TableViewerColumn(table_viewer, SWT.NONE);
		TableColumn table_column = table_viewer_column.getColumn();
		// A null header text leaves the column header blank, as for the narrow enabled column.
		if (text != null) {
			table_column.setText(text);
		}
		table_column.setWidth(width);
		table_column.setAlignment(text_alignment);
		table_viewer_column.setLabelProvider(column_label_provider);
		if (editing_support) {
			table_viewer_column.setEditingSupport(new MetricEditingSupport(table_viewer, this));
		}
	}
	
	private void generateViewersInput() {
		MetricsManager metrics_manager = MetricsManager.getInstance();
		
		String[] metrics_ids = metrics_manager.getCostMetricsIDs();
		// The viewers must already be registered under these titles, which createContents does.
		generateViewerInput(metrics_manager, metrics_ids, metrics_table_viewers.get(Messages.COST_METRICS));
		
		metrics_ids = metrics_manager.getQualityMetricsIDs();
		generateViewerInput(metrics_manager, metrics_ids, metrics_table_viewers.get(Messages.QUALITY_METRICS));
	}
	
	/**
	 * Runs each metric once. Values are not recomputed later when rows are toggled, and every row
	 * starts enabled.
	 */
	private void generateViewerInput(MetricsManager metrics_manager, String[] ids, TableViewer table_viewer) {
		int length = ids.length;
		MetricTableElement[] input = new MetricTableElement[length];
		
		List<String> ordered_ids = new LinkedList<String>();
		for (String id: ids) {
			ordered_ids.add(id);
		}
		// Rows follow alphabetical id order, not the manager's order. Weighted-mean weights are
		// positional, so they follow this order too.
		Collections.sort(ordered_ids);
		
		for (int pos = 0; pos < length; pos++) {
			String id = ordered_ids.get(pos);
			MetricRegistry metric_registry = metrics_manager.getRegistry(id);
			Metric metric = metrics_manager.initMetric(id);
			// A metric may return NaN, and aggregate then treats that row as disabled.
			Double metric_value = metric.execute(rounds_results, consensus_model_result);
			MetricTableElement metric_table_element = new MetricTableElement(id, true, metric_registry.getElement(EElements.name), metric_value);
			input[pos] = metric_table_element;
		}
		
		table_viewer.setInput(input);
	}
	
	private void generateWeights() {
		// Visits both groups in HashMap order. Until the second group has been aggregated, the
		// combined label shows not-applicable for lack of a value.
		for (String metric: metrics_weights.keySet()) {
			// Weights for weighted mean operator: individual values are equal and their sum is 1
			TableViewer table_viewer = metrics_table_viewers.get(metric);
			MetricTableElement[] input = (MetricTableElement[]) table_viewer.getInput();
			Double[] weights = new Double[input.length];
			// Equal weights summing to 1; for example, four rows get 0.25 each. With zero rows the
			// array is simply empty.
			Double weight = 1.0 / weights.length;
			for (int i = 0; i < weights.length; i++) {
				weights[i] = new Double(weight);
			}
			metrics_weights.get(metric).put(Messages.WEIGHTED_MEAN, weights);
			
			// Quantifiers for OWA: initial and final values are 0.4 and 0.8, respectively
			weights = new Double[]{new Double(0.4), new Double(0.8)};
			metrics_weights.get(metric).put(Messages.OWA, weights);
			
			// Sets the combo and button state for the default operator, then computes and shows
			// the group's first aggregate.
			modifyAggregationControls(metric);
			aggregate(metric);
		}
	}
	
	/**
	 * Counts only the user's enabled flags, ignoring NaN values. The combo and the weights button
	 * are enabled only when at least two rows are on. For example, one enabled row disables both,
	 * and the arithmetic mean never enables the button.
	 */
	private void modifyAggregationControls(String metric_type) {
		String selected_operator = selected_aggregation_operator.get(metric_type);
		
		TableViewer table_viewer = metrics_table_viewers.get(metric_type);
		boolean enabled_aggregation = true;
		int number_of_metrics_enabled = 0;
		for (MetricTableElement metric_table_element: (MetricTableElement[]) table_viewer.getInput()) {
			if (metric_table_element.getEnabled()) {
				number_of_metrics_enabled++;
			}
		}
		enabled_aggregation = number_of_metrics_enabled > 1;
		
		Combo combo = metrics_combos.get(metric_type);
		combo.setEnabled(enabled_aggregation);
		
		Button button = metrics_buttons.get(metric_type);
		if (selected_operator.equals(Messages.ARITHMETIC_MEAN)) {
			button.setEnabled(false);
		} else if (selected_operator.equals(Messages.WEIGHTED_MEAN)) {
			button.setEnabled(enabled_aggregation);
		} else if (selected_operator.equals(Messages.OWA)) {
			button.setEnabled(enabled_aggregation);
		}
	}
	
	/**
	 * Aggregates the group's valid rows with the selected operator, shows the result, stores it
	 * and refreshes the combined value.
	 */
	private void aggregate(String metric) {
		String selected_operator = selected_aggregation_operator.get(metric);
		Double[] weights =  metrics_weights.get(metric).get(selected_operator);
		
		TableViewer table_viewer = metrics_table_viewers.get(metric);
		MetricTableElement[] input = (MetricTableElement[]) table_viewer.getInput();
		int length = input.length;
		boolean[] enabled = new boolean[length];
		Double[] values = new Double[length];
		int valid_values = 0;
		for (int pos = 0; pos < length; pos++) {
			enabled[pos] = input[pos].getEnabled();
			values[pos] = input[pos].getValue();
			
			// A NaN value excludes the row even when its flag is on, so it never contaminates a
			// sum.
			if (values[pos].isNaN()) {
				enabled[pos] = false;
			}
			
			if (enabled[pos]) {
				valid_values++;
			}
		}
		
		// Stays NaN when no row is valid, which produces the not-applicable text below.
		Double aggregation = Double.NaN;
		
		if (valid_values > 0) {
			// Sums the valid values and divides by their count. For example, 0.2 and 0.6 give 0.8
			// / 2 = 0.4.
			if (Messages.ARITHMETIC_MEAN.equals(selected_operator)) {
				for (int pos = 0; pos < length; pos++) {
					if (enabled[pos]) {
						if (aggregation.isNaN()) {
							aggregation = new Double(values[pos]);
						} else {
							aggregation += values[pos];
						}
					}
				}
				aggregation = aggregation / valid_values;
			}
			
			// Rescales the weights of valid rows to sum to 1, so disabled rows don't shrink the
			// result. For example, weights 0.25, 0.25, 0.25, 0.25 with only values 0.2 and 0.6
			// valid give a sum of 0.5, new weights of 0.5 each, and a result of 0.4. Indexing
			// assumes one weight per table row.
			if (Messages.WEIGHTED_MEAN.equals(selected_operator)) {
				Double[] new_weights = new Double[weights.length];
				double sum = 0d;
				for (int pos = 0; pos < length; pos++) {
					new_weights[pos] = new Double(weights[pos]);
					if (enabled[pos]) {
						sum += weights[pos];
					}
				}
				// With a zero sum the weights are used unscaled.
				if (sum > 0d) {
					for (int pos = 0; pos < length; pos++) {
						if (enabled[pos]) {
							new_weights[pos] = new_weights[pos] / sum;
						}
					}
				}
				
				for (int pos = 0; pos < length; pos++) {
					if (enabled[pos]) {
						if (aggregation.isNaN()) {
							aggregation = values[pos] * new_weights[pos];
						} else {
							aggregation += values[pos] * new_weights[pos];
						}
					}
				}
			}
			
			// Only valid values are passed, so the OWA weights are computed for that count, not
			// for the table size.
			if (Messages.OWA.equals(selected_operator)) {
				List<Double> new_values = new LinkedList<Double>();
				for (int pos = 0; pos < length; pos++) {
					if (enabled[pos]) {
						new_values.add(new Double(values[pos]));
					}
				}
				aggregation = owa(new_values.toArray(new Double[0]), weights);
			}
		}
				
		// NaN is stored as well, so the combined value can tell that this group is not applicable.
		metrics_values.put(metric, aggregation);
		Label label = metrics_labels.get(metric);
		
		if (!aggregation.isNaN()) {
			DecimalFormat decimal_format = new DecimalFormat("0.00");
			label.setText(decimal_format.format(aggregation));
		} else {
			label.setText(Messages.NOT_APPLICABLE);
		}
		
		modifyCombinedValue();
	}
	
	/**
	 * Combines the groups as quality times one minus cost. For example, cost 0.3 and quality 0.8
	 * give 0.8 * 0.7 = 0.56. The result is not-applicable if either group is missing or NaN.
	 */
	private void modifyCombinedValue() {
		Double cost_metric = metrics_values.get(Messages.COST_METRICS);
		Double quality_metric = metrics_values.get(Messages.QUALITY_METRICS);
		Double combined_metric = Double.NaN;
		
		if (cost_metric != null && quality_metric != null) {
			if (!cost_metric.isNaN() && !quality_metric.isNaN()) {
				combined_metric = quality_metric * (1.0 - cost_metric);
			}
		}
		
		if (!combined_metric.isNaN()) {
			DecimalFormat decimal_format = new DecimalFormat("0.00");
			combined_value_label.setText(decimal_format.format(combined_metric));
		} else {
			combined_value_label.setText(Messages.NOT_APPLICABLE);
		}
	}
	
	private void createCombinedMetricComposite() {
		// These labels go straight into the shell, between the group tables and the buttons bar.
		Label descriptor_label = new Label(metrics_dialog_shell, SWT.NONE);
		descriptor_label.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		descriptor_label.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.BOLD));
		descriptor_label.setForeground(theme.header());
		descriptor_label.setText(Messages.COMBINED_VALUE);
		
		combined_value_label = new Label(metrics_dialog_shell, SWT.BORDER | SWT.READ_ONLY | SWT.CENTER);
		combined_value_label.setBackground(theme.blockBackground());
		GridData gridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		gridData.widthHint = 75;
		gridData.heightHint = 25;
		combined_value_label.setLayoutData(gridData);
	}
	
	private void createButtonsBar() {
		Composite buttons_bar_composite = new Composite(metrics_dialog_shell, SWT.NONE);
		buttons_bar_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		buttons_bar_composite.setLayout(new GridLayout(1, true));
		
		// Close button
		Button button = new Button(buttons_bar_composite, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
		button.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.CLOSE));
		button.setText(Messages.CLOSE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closing the shell disposes it, which ends the event loop in open.
				metrics_dialog_shell.close();
			}
		});
	}
	
	/**
	 * Quantifier-guided OWA (LQ-OWA) aggregation. The OWA weights are obtained
	 * from a monotonic quantifier Q with parameters a = quantifiers[0] and
	 * b = quantifiers[1], where w_i = Q(i/n) - Q((i-1)/n), i = 1, 2, ..., n.
	 */
	public Double owa(Double[] values, Double[] quantifiers) {
		// Example with a = 0.4, b = 0.8 and values 0.9, 0.3. Q(0.5) = 0.25 and Q(1.0) = 1, giving
		// weights 0.25 and 0.75. The values are taken in descending order: 0.9 * 0.25 + 0.3 * 0.75
		// = 0.45.
		Double[] weights = computeOWAWeights(values.length, quantifiers[0], quantifiers[1]);
		return owaWithWeights(values, weights);
	}

	/**
	 * Computes the n OWA weights from the quantifier parameters, rounded to two decimals.
	 */
	private Double[] computeOWAWeights(int n, double alpha, double beta) {
		// Each weight is Q(k/n) - Q((k-1)/n), so the weights telescope to Q(1) - Q(0), up to
		// rounding.
		Double[] result = new Double[n];
		Double r_1;
		Double r_2;

		Map<Double, Double> qValues = new HashMap<Double, Double>();

		for (int k = 1; k <= n; k++) {
			// Both ratios are rounded to two decimals before lookup, so a boundary shared by
			// consecutive k hits the same cache key in qValues.
			r_1 = (double) Math.round(((double) k / n) * 100) / 100;
			r_2 = (double) Math.round(((double) (k - 1) / n) * 100) / 100;

			if (!qValues.containsKey(r_1)) {
				qValues.put(r_1, Q(r_1, alpha, beta));
			}

			if (!qValues.containsKey(r_2)) {
				qValues.put(r_2, Q(r_2, alpha, beta));
			}

			// The difference is rounded to two decimals. For n = 3 with a = 0.4 and b = 0.8, the
			// ratios 0.33 and 0.67 give Q values 0 and 0.68, so the weights are 0, 0.68 and 0.32.
			result[k - 1] = (double) Math.round((qValues.get(r_1) - qValues.get(r_2)) * 100) / 100;
		}

		return result;
	}

	/**
	 * Compute the Q value
	 */
	private Double Q(double r, double a, double b) {
		double result = 0;
		if (r < a) {
			result = 0.0;
		} else if (r > b) {
			result = 1.0;
		} else {
			result = (double) Math.round(((r - a) / (b - a)) * 100) / 100;
		}
		return result;
	}

	/**
	 * Function that aggregate OWA operators with a list of weights
	 */
	private double owaWithWeights(Double[] values, Double[] weights) {
		List<Double> orderedValues = new LinkedList<Double>();

		for (Double value : values) {
			orderedValues.add(value);
		}

		Collections.sort(orderedValues);
		Collections.reverse(orderedValues);

		Double result = 0.0;
		for (int i = 0; i < weights.length; i++) {
			result += orderedValues.get(i) * weights[i];
		}

		// The result is rounded to two decimals, like the weights.
		return (double) Math.round(result * 100) / 100;
	}

	@Override
	public void metricEnabledChange(String metric_id, boolean enabled) {
		MetricsManager metrics_manager = MetricsManager.getInstance();
		MetricRegistry metric_registry = metrics_manager.getRegistry(metric_id);
		String type = metric_registry.getElement(EElements.type);
		switch (EMetrics.valueOf(type)) {
		case cost:
			modifyAggregationControls(Messages.COST_METRICS);
			aggregate(Messages.COST_METRICS);
			break;
		case quality:
			modifyAggregationControls(Messages.QUALITY_METRICS);
			aggregate(Messages.QUALITY_METRICS);
			break;
		default:
			break;
		}
	}
}
