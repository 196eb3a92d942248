/*
 * Builds a modal results window for a finished consensus run and fills it from the result map. The
 * window shows the problem settings, the final figures and a chart of every expert's preferences
 * plus the collective one, stepped round by round. Before the chart is built, computeMds asks a
 * statistical engine for a 2-D layout per round. centerRespectCollective, rotateRoundMds and
 * computeAxesRange then shift, align and bound those layouts. displayRound redraws the chart for
 * the round held in the round field, and the navigation adapters change that field.
 */
package brilato.rcp.results;

import brilato.core.model.consensusmodel.Configuration;
import brilato.core.model.consensusmodel.ConsensusModel;
import brilato.core.model.consensusmodel.EResultElements;
import brilato.core.model.consensusmodel.ERoundResult;
import brilato.fpr.FPR;
import brilato.rcp.icons.Icons;
import brilato.rcp.metrics.MetricsDialog;
import brilato.rcp.nls.Messages;
import brilato.rcp.themes.Theme;
import brilato.rcp.themes.Themes;
import brilato.statisticalenvironment.IEngine;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.LineStyle;
import org.swtchart.Range;

public class ResultsDialog extends Dialog {
	/**
	 * X and Y index the two rows of every layout array here: a layout is double[2][dots], row X
	 * holding horizontal and row Y vertical positions, one column per plotted point.
	 */
	private static final int													X						= 0;
	private static final int													Y						= 1;

	protected Shell																shlResults;
	private Theme																theme					= Themes.CHOCOLAT;
	private Table																table;
	private Canvas																preferenceVisualizationCanvas;
	private Chart																chart;

	// Required data
	private Configuration														configuration;
	/**
	 * Read by createContents and computeMds for labels, tables and per-round preferences; open
	 * returns this same map.
	 */
	private Map<EResultElements, Object>										result;
	private IStatisticalEnvironmentService										statisticalEnvironmentService;
	private String[]															experts;
	/**
	 * One layout per chart step. Index 0 is the initial preferences with the computed group
	 * preference in the last column, followed by one entry per round result. The code reads the
	 * column count from index 0, applies it to every entry and treats the last column as the
	 * collective point.
	 */
	private List<double[][]>													rounds_mds;

	// Auxiliary data
	private int																	round					= 0;
	/**
	 * Half-width of the symmetric range applied to both chart axes, set by computeAxesRange before
	 * prepareChart reads it.
	 */
	private double																axes_range;

	// Chart control
	private Label																preferenceVisualizationLabel	= null;
	private Button																goInitButton			= null;
	private Button																goBackButton			= null;
	private Button																goNextButton			= null;
	private Button																goEndButton				= null;
	private Button																saveChartButton			= null;

	// Buttons selection adapter
	private SelectionAdapter													metrics_selection_adapter				= new SelectionAdapter() {
																					// Opens the metrics dialog as a child of the results
																					// shell, passing it the same result map.
																					public void widgetSelected(SelectionEvent e) {
																						MetricsDialog metrics_dialog = new MetricsDialog(shlResults, result);
																						metrics_dialog.open();
																					}
																				};

	/**
	 * Closing the results shell disposes it, which ends the event loop in open and returns the
	 * result map.
	 */
	private SelectionAdapter													details_selection_adapter				= new SelectionAdapter() {
																					public void widgetSelected(SelectionEvent e) {
																						shlResults.close();
																					}
																				};

	private SelectionAdapter													save_selection_adapter					= new SelectionAdapter() {
																					public void widgetSelected(SelectionEvent e) {
																						shlResults.close();
																					}
																				};

	// Chart control buttons selection adapter
	private SelectionAdapter													go_init_adapter							= new SelectionAdapter() {
																					// Each navigation adapter first sets round, then
																					// lets displayRound rebuild the series, button
																					// states and title, and finally repaints.
																					public void widgetSelected(SelectionEvent e) {
																						round = 0;
																						displayRound(round);
																						chart.redraw();
																						preferenceVisualizationLabel.redraw();
																					}
																				};

	private SelectionAdapter													go_back_adapter							= new SelectionAdapter() {
																					public void widgetSelected(SelectionEvent e) {
																						// Back is disabled at round 0 by
																						// modifyChartButtonsStatus, so this decrement keeps
																						// round at zero or above.
																						round--;
																						displayRound(round);
																						chart.redraw();
																						// Packing resizes the label to fit the title text
																						// that modifyChartTitle just set.
																						preferenceVisualizationLabel.pack();
																						preferenceVisualizationLabel.redraw();
																					}
																				};

	private SelectionAdapter													go_next_adapter							= new SelectionAdapter() {
																					public void widgetSelected(SelectionEvent e) {
																						// Next is disabled on the last layout, so round
																						// stays below rounds_mds.size().
																						round++;
																						displayRound(round);
																						chart.redraw();
																						preferenceVisualizationLabel.pack();
																						preferenceVisualizationLabel.redraw();
																					}
																				};

	private SelectionAdapter													go_end_adapter							= new SelectionAdapter() {
																					public void widgetSelected(SelectionEvent e) {
																						// Jumps to the last layout, the preferences after
																						// the final round.
																						round = rounds_mds.size() - 1;
																						displayRound(round);
																						chart.redraw();
																						preferenceVisualizationLabel.redraw();
																					}
																				};

	private SelectionAdapter													save_chart_adapter						= new SelectionAdapter() {
																					public void widgetSelected(SelectionEvent e) {
																						// The active shell is used as the parent for both
																						// the file chooser and the confirmation message.
																						Shell shell = Display.getCurrent().getActiveShell();
																						String file = requestFile(shell);

																						// A cancelled chooser gives null, which validFile
																						// rejects, so nothing is saved and no message is
																						// shown.
																						if (validFile(file)) {
																							// The image is written as JPEG whatever extension
																							// the chosen name has.
																							chart.save(file, SWT.IMAGE_JPEG);

																							MessageDialog.openInformation(shell, Messages.IMAGE_SAVED, Messages.IMAGE_SAVED_IN_FILE + " \"" + file + "\"");
																						}
																					}
																				};

	/**
	 * Blocks until the user picks a save target or cancels, returning the path or null.
	 */
	private String requestFile(Shell shell) {
		FileDialog fileDialog = configRequestFileDialog(shell);
		String file = fileDialog.open();

		return file;
	}

	/**
	 * Builds a save-mode chooser with a single filter whose name and extension pattern come from
	 * Messages.
	 */
	private FileDialog configRequestFileDialog(Shell shell) {
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);

		fileDialog.setFilterNames(new String[] { Messages.IMAGE_FILES });
		fileDialog.setFilterExtensions(new String[] { Messages.IMAGE_VALID_FILES });

		return fileDialog;
	}

	/**
	 * Accepts only a non-null, non-empty path.
	 */
	private boolean validFile(String file) {
		if (file != null && !file.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param configuration
	 * @param result
	 * @param statisticalEnvironmentService
	 * @wbp.parser.constructor
	 */
	public ResultsDialog(Shell parent, Configuration configuration, Map<EResultElements, Object> result, IStatisticalEnvironmentService statisticalEnvironmentService) {
		// Application-modal trim with minimize and maximize; createContents reuses this style
		// through getStyle for the shell it builds.
		super(parent, SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.APPLICATION_MODAL);
		setText(Messages.RESULTS);
		this.configuration = configuration;
		this.result = result;
		this.statisticalEnvironmentService = statisticalEnvironmentService;
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// Widgets are built before the shell is shown, so the first paint already has the chart
		// and the round-0 series.
		createContents();

		shlResults.open();
		shlResults.layout();

		Display display = getParent().getDisplay();

		// Standard SWT modal loop: dispatch events, sleep when idle, and return only after the
		// shell is disposed.
		while (!shlResults.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// A new shell is created on every open call, and the fields that hold widgets are
		// overwritten each time.
		shlResults = new Shell(getParent(), getStyle());
		shlResults.setSize(800, 600);
		shlResults.setBackground(theme.hardColor());
		shlResults.setBackgroundMode(SWT.INHERIT_DEFAULT);
		shlResults.setText(Messages.RESULTS);

		// One column: header, body and button bar stack vertically.
		shlResults.setLayout(new GridLayout(1, false));

		// -- Header
		Canvas headerCanvas = new Canvas(shlResults, SWT.NONE);
		headerCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;

				int arcWidth = 35;
				int arcHeight = 35;
				Rectangle rect = ((Canvas) e.widget).getClientArea();
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setLineWidth(4);

				gc.setBackground(theme.blockBackground());
				((Canvas) e.widget).setBackgroundMode(SWT.INHERIT_DEFAULT);
				// Fills a rounded block inset 7 px left and 2 px top, then draws a dotted outline
				// one pixel smaller inside it. The other block canvases repeat this paint code.
				gc.fillRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 14, rect.height - 13, arcWidth, arcHeight);

				gc.setForeground(theme.header());
				gc.drawRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 15, rect.height - 14, arcWidth, arcHeight);
			}
		});
		GridLayout gl_headerCanvas = new GridLayout(2, false);
		gl_headerCanvas.marginWidth = 25;
		gl_headerCanvas.marginHeight = 25;
		gl_headerCanvas.marginTop = -10;
		headerCanvas.setLayout(gl_headerCanvas);
		headerCanvas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblConsensusModel = new Label(headerCanvas, SWT.NONE);
		lblConsensusModel.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.BOLD));
		lblConsensusModel.setForeground(theme.header());
		lblConsensusModel.setBackground(theme.blockBackground());
		lblConsensusModel.setText(Messages.CONSENSUS_MODEL_CHOSEN_LABEL);

		Label lblConsensusModelSelected = new Label(headerCanvas, SWT.NONE);
		lblConsensusModelSelected.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.NORMAL));
		lblConsensusModelSelected.setForeground(theme.header());
		lblConsensusModelSelected.setBackground(theme.blockBackground());
		// The consensus-model entry must hold a String, or this cast throws.
		lblConsensusModelSelected.setText((String) result.get(EResultElements.consensus_model));

		// -- Body
		Composite bodyComposite = new Composite(shlResults, SWT.NONE);
		// Five equal columns. Settings spans 2 and the chart spans 3 columns by 2 rows, so results
		// (span 2) falls into the second row under settings.
		bodyComposite.setLayout(new GridLayout(5, true));
		bodyComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// -- Problem's configuration
		Canvas problemConfigurationCanvas = new Canvas(bodyComposite, SWT.NONE);
		problemConfigurationCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;

				int arcWidth = 35;
				int arcHeight = 35;
				Rectangle rect = ((Canvas) e.widget).getClientArea();
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setLineWidth(4);

				gc.setBackground(theme.blockBackground());
				((Canvas) e.widget).setBackgroundMode(SWT.INHERIT_DEFAULT);
				gc.fillRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 14, rect.height - 13, arcWidth, arcHeight);

				gc.setForeground(theme.header());
				gc.drawRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 15, rect.height - 14, arcWidth, arcHeight);
			}
		});
		GridLayout gl_problemConfigurationCanvas = new GridLayout(1, false);
		gl_problemConfigurationCanvas.marginWidth = 25;
		gl_problemConfigurationCanvas.marginHeight = 25;
		gl_problemConfigurationCanvas.marginTop = -10;
		problemConfigurationCanvas.setLayout(gl_problemConfigurationCanvas);
		problemConfigurationCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		Label problemConfigurationLabel = new Label(problemConfigurationCanvas, SWT.NONE);
		problemConfigurationLabel.setForeground(theme.header());
		problemConfigurationLabel.setBackground(theme.blockBackground());
		problemConfigurationLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.BOLD));
		problemConfigurationLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		problemConfigurationLabel.setAlignment(SWT.CENTER);
		problemConfigurationLabel.setText(Messages.PROBLEM_SETTINGS);

		Label numberOfExpertsLabel = new Label(problemConfigurationCanvas, SWT.NONE);
		numberOfExpertsLabel.setForeground(theme.header());
		numberOfExpertsLabel.setBackground(theme.blockBackground());
		numberOfExpertsLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		GridData gd_numberOfExpertsLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_numberOfExpertsLabel.verticalIndent = 6;
		numberOfExpertsLabel.setLayoutData(gd_numberOfExpertsLabel);
		numberOfExpertsLabel.setAlignment(SWT.LEFT);
		numberOfExpertsLabel.setText(Messages.PROBLEM_SETTINGS_NUMBER_OF_EXPERTS + result.get(EResultElements.number_of_experts));

		Label separator = new Label(problemConfigurationCanvas, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label alternativesLabel = new Label(problemConfigurationCanvas, SWT.NONE);
		alternativesLabel.setForeground(theme.header());
		alternativesLabel.setBackground(theme.blockBackground());
		alternativesLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		alternativesLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		alternativesLabel.setAlignment(SWT.LEFT);
		alternativesLabel.setText(Messages.PROBLEM_SETTINGS_ALTERNATIVES);

		// Alternatives must be a String array; its length sizes the table and numbers the rows.
		String[] alternatives = (String[]) result.get(EResultElements.alternatives);

		table = new Table(problemConfigurationCanvas, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
		table.setLinesVisible(true);
		table.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));

		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		// Height is fixed at 19 px per row minus 2, for example 4 alternatives give 74 px.
		gd.heightHint = alternatives.length * 19 - 2;
		table.setLayoutData(gd);
		// Any selection is cleared at once, so the table only displays values.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (table.getSelection().length > 0) {
					table.deselectAll();
				}
			}
		});

		TableColumn tblclmnAlternativeid = new TableColumn(table, SWT.NONE);
		tblclmnAlternativeid.setWidth(100);

		TableColumn tblclmnDescription = new TableColumn(table, SWT.NONE);
		tblclmnDescription.setWidth(100);

		for (int i = 0; i < alternatives.length; i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			// Rows are labelled x1, x2, … from the zero-based index, matching the x-labels used in
			// the solution set below.
			tableItem.setText(new String[] { "x" + (i + 1), alternatives[i] });
		}

		Label consensusThreshouldLabel = new Label(problemConfigurationCanvas, SWT.NONE);
		consensusThreshouldLabel.setForeground(theme.header());
		consensusThreshouldLabel.setBackground(theme.blockBackground());
		consensusThreshouldLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		consensusThreshouldLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		consensusThreshouldLabel.setAlignment(SWT.LEFT);
		consensusThreshouldLabel.setText(Messages.PROBLEM_SETTINGS_CONSENSUS_THRESHOULD + result.get(EResultElements.consensus_threshold));

		Label maxroundLabel = new Label(problemConfigurationCanvas, SWT.NONE);
		maxroundLabel.setForeground(theme.header());
		maxroundLabel.setBackground(theme.blockBackground());
		maxroundLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		maxroundLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		maxroundLabel.setAlignment(SWT.LEFT);
		maxroundLabel.setText(Messages.PROBLEM_SETTINGS_MAXROUND + result.get(EResultElements.maxround));

		// ---- Preferences visualization
		preferenceVisualizationCanvas = new Canvas(bodyComposite, SWT.NONE);
		preferenceVisualizationCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;

				int arcWidth = 35;
				int arcHeight = 35;
				Rectangle rect = ((Canvas) e.widget).getClientArea();
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setLineWidth(4);

				gc.setBackground(theme.blockBackground());
				((Canvas) e.widget).setBackgroundMode(SWT.INHERIT_DEFAULT);
				gc.fillRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 14, rect.height - 13, arcWidth, arcHeight);

				gc.setForeground(theme.header());
				gc.drawRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 15, rect.height - 14, arcWidth, arcHeight);
			}
		});
		GridLayout gl_preferenceVisualizationCanvas = new GridLayout(1, false);
		gl_preferenceVisualizationCanvas.marginWidth = 25;
		gl_preferenceVisualizationCanvas.marginHeight = 25;
		gl_preferenceVisualizationCanvas.marginTop = -10;
		preferenceVisualizationCanvas.setLayout(gl_preferenceVisualizationCanvas);
		// Spans three columns and two rows, so the chart beside both the settings and results
		// blocks.
		preferenceVisualizationCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 2));

		preferenceVisualizationLabel = new Label(preferenceVisualizationCanvas, SWT.NONE);
		preferenceVisualizationLabel.setForeground(theme.header());
		preferenceVisualizationLabel.setBackground(theme.blockBackground());
		preferenceVisualizationLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.BOLD));
		preferenceVisualizationLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		preferenceVisualizationLabel.setAlignment(SWT.CENTER);
		preferenceVisualizationLabel.setText(Messages.PREFERENCE_VISUALIZATION);

		// MDS data must be ready first because prepareChart reads axes_range to set the axis
		// bounds.
		prepareMdsData();
		prepareChart();

		Composite chartControlButtonsBar = new Composite(preferenceVisualizationCanvas, SWT.NONE);
		chartControlButtonsBar.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
		chartControlButtonsBar.setLayout(new GridLayout(5, false));
		chartControlButtonsBar.setBackground(theme.blockBackground());

		goInitButton = new Button(chartControlButtonsBar, SWT.BORDER);
		goInitButton.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.START));
		goInitButton.setBackground(theme.button());
		goInitButton.addSelectionListener(go_init_adapter);
		goInitButton.setToolTipText(Messages.INITIAL_PREFERENCES);

		goBackButton = new Button(chartControlButtonsBar, SWT.BORDER);
		goBackButton.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.BACK));
		goBackButton.setBackground(theme.button());
		goBackButton.addSelectionListener(go_back_adapter);
		goBackButton.setToolTipText(Messages.PREVIOUS_ROUND);

		goNextButton = new Button(chartControlButtonsBar, SWT.BORDER);
		goNextButton.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.NEXT));
		goNextButton.setBackground(theme.button());
		goNextButton.addSelectionListener(go_next_adapter);
		goNextButton.setToolTipText(Messages.NEXT_ROUND);

		goEndButton = new Button(chartControlButtonsBar, SWT.BORDER);
		goEndButton.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.END));
		goEndButton.setBackground(theme.button());
		goEndButton.addSelectionListener(go_end_adapter);
		goEndButton.setToolTipText(Messages.FINAL_PREFERENCES);

		saveChartButton = new Button(chartControlButtonsBar, SWT.BORDER);
		saveChartButton.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.SAVE_CHART));
		saveChartButton.setBackground(theme.button());
		saveChartButton.addSelectionListener(save_chart_adapter);
		saveChartButton.setToolTipText(Messages.SAVE_IMAGE);

		// Runs after the navigation buttons exist, so their enabled state is set for round 0; it
		// also writes the R0 title.
		displayRound(0);

		// ---- Results
		Canvas resultsCanvas = new Canvas(bodyComposite, SWT.NONE);
		resultsCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;

				int arcWidth = 35;
				int arcHeight = 35;
				Rectangle rect = ((Canvas) e.widget).getClientArea();
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setLineWidth(4);

				gc.setBackground(theme.blockBackground());
				((Canvas) e.widget).setBackgroundMode(SWT.INHERIT_DEFAULT);
				gc.fillRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 14, rect.height - 13, arcWidth, arcHeight);

				gc.setForeground(theme.header());
				gc.drawRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 15, rect.height - 14, arcWidth, arcHeight);
			}
		});
		GridLayout gl_resultsCanvas = new GridLayout(1, false);
		gl_resultsCanvas.marginWidth = 25;
		gl_resultsCanvas.marginHeight = 25;
		gl_resultsCanvas.marginTop = -10;
		resultsCanvas.setLayout(gl_resultsCanvas);
		// Spans two columns in the second grid row, below the settings block.
		resultsCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		Label resultsLabel = new Label(resultsCanvas, SWT.NONE);
		resultsLabel.setForeground(theme.header());
		resultsLabel.setBackground(theme.blockBackground());
		resultsLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.BOLD));
		resultsLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		resultsLabel.setAlignment(SWT.CENTER);
		resultsLabel.setText(Messages.RESULTS);

		Label initialConsensusDegreeLabel = new Label(resultsCanvas, SWT.NONE);
		initialConsensusDegreeLabel.setForeground(theme.header());
		initialConsensusDegreeLabel.setBackground(theme.blockBackground());
		initialConsensusDegreeLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		GridData gd_initialConsensusDegreeLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_initialConsensusDegreeLabel.verticalIndent = 6;
		initialConsensusDegreeLabel.setLayoutData(gd_initialConsensusDegreeLabel);
		initialConsensusDegreeLabel.setAlignment(SWT.LEFT);
		initialConsensusDegreeLabel.setText(Messages.RESULTS_INITIAL_CONSENSUS_DEGREE + result.get(EResultElements.initial_consensus_degree));

		Label consensusDegreeAchievedLabel = new Label(resultsCanvas, SWT.NONE);
		consensusDegreeAchievedLabel.setForeground(theme.header());
		consensusDegreeAchievedLabel.setBackground(theme.blockBackground());
		consensusDegreeAchievedLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		consensusDegreeAchievedLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		consensusDegreeAchievedLabel.setAlignment(SWT.LEFT);
		consensusDegreeAchievedLabel.setText(Messages.RESULTS_CONSENSUS_DEGREE_ACHIEVED + result.get(EResultElements.consensus_degree_achieved));

		Label numberOfRoundsRequiredLabel = new Label(resultsCanvas, SWT.NONE);
		numberOfRoundsRequiredLabel.setForeground(theme.header());
		numberOfRoundsRequiredLabel.setBackground(theme.blockBackground());
		numberOfRoundsRequiredLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		numberOfRoundsRequiredLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		numberOfRoundsRequiredLabel.setAlignment(SWT.LEFT);
		numberOfRoundsRequiredLabel.setText(Messages.RESULTS_NUMBER_OF_ROUNDS_REQUIRED + result.get(EResultElements.number_of_rounds_required));

		Label label = new Label(resultsCanvas, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label rankingOfAlternativesLabel = new Label(resultsCanvas, SWT.NONE);
		rankingOfAlternativesLabel.setForeground(theme.header());
		rankingOfAlternativesLabel.setBackground(theme.blockBackground());
		rankingOfAlternativesLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		rankingOfAlternativesLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		rankingOfAlternativesLabel.setAlignment(SWT.LEFT);
		rankingOfAlternativesLabel.setText(Messages.RESULTS_RANKING_OF_ALTERNATIVES);

		Label rankingLabel = new Label(resultsCanvas, SWT.BORDER);
		rankingLabel.setBackground(theme.softColor());
		rankingLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.BOLD));
		GridData gd_rankingLabel = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		gd_rankingLabel.widthHint = 130;
		rankingLabel.setLayoutData(gd_rankingLabel);
		rankingLabel.setAlignment(SWT.CENTER);
		rankingLabel.setText((String) result.get(EResultElements.ranking_of_alternatives));

		Label solutionLabel = new Label(resultsCanvas, SWT.NONE);
		solutionLabel.setForeground(theme.header());
		solutionLabel.setBackground(theme.blockBackground());
		solutionLabel.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		solutionLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		solutionLabel.setAlignment(SWT.LEFT);

		// Solution indices are zero-based and are shown one-based, for example {0, 2} becomes "x1,
		// x3"; an empty array leaves the text after the message blank.
		Integer[] solution_set_of_alternatives = (Integer[]) result.get(EResultElements.solution_set_of_alternatives);
		StringBuilder set_of_alternatives = new StringBuilder();

		for (int i = 0; i < solution_set_of_alternatives.length; i++) {
			if (i > 0) {
				set_of_alternatives.append(", x" + (solution_set_of_alternatives[i] + 1));
			} else {
				set_of_alternatives.append("x" + (solution_set_of_alternatives[i] + 1));
			}
		}
		solutionLabel.setText(Messages.RESULTS_THE_SOLUTION_SET_OF_ALTERNATIVES + set_of_alternatives);

		// -- Buttons bar
		createButtonBar(shlResults);

		// pack sizes the shell to its contents, replacing the 800×600 size set earlier, and the
		// chart then recomputes its own layout to match.
		shlResults.pack();
		chart.updateLayout();
	}

	/**
	 * Order matters. Centering puts the collective point at the origin, so the later rotation
	 * about the origin leaves it fixed, and the axis range is taken only from the final
	 * coordinates.
	 */
	private void prepareMdsData() {
		obtainExperts();
		computeMds();
		centerRespectCollective();
		rotateRoundMds();
		computeAxesRange();

	}

	private void obtainExperts() {
		experts = (String[]) result.get(EResultElements.experts);
	}

	private void computeMds() {
		// With no statistical environment configured, the engine id defaults to "java".
		String statisticalEnvironmentID = (String) configuration.getValue(ConsensusModel.STATISTICAL_ENVIRONMENT);
		if (statisticalEnvironmentID == null) {
			statisticalEnvironmentID = "java";
		}

		IEngine engine = statisticalEnvironmentService.getStatisticalEnvironmentEngine(statisticalEnvironmentID);

		rounds_mds = new LinkedList<>();
		// rounds_results must be a list of per-round maps. The first round adds two layouts
		// (before and after) and each later round adds one, so n rounds give n+1 layouts.
		for (Map<ERoundResult, Object> round_result : (List<Map<ERoundResult, Object>>) result.get(EResultElements.rounds_results)) {
			if (rounds_mds.isEmpty()) { // First round computes experts and collective preference
				FPR[] initial_preferences = (FPR[]) round_result.get(ERoundResult.pre_preferences);
				// Overwrites the last slot of the round's pre-preference array in place with the
				// average of the experts' matrices. That array is reached from the result map.
				initial_preferences[initial_preferences.length - 1] = groupPreferences((Integer) result.get(EResultElements.number_of_experts), (Integer) result.get(EResultElements.number_of_alternatives), initial_preferences);

				rounds_mds.add(engine.mds(initial_preferences));
			}
			// Each round contributes the layout of its post-round preferences.
			rounds_mds.add(engine.mds((FPR[]) round_result.get(ERoundResult.pos_preferences)));
		}
	}

	/**
	 * Builds the group preference as the plain mean of the first experts matrices, pair by pair.
	 */
	private static FPR groupPreferences(Integer experts, Integer alternatives, FPR[] preferences) {
		FPR result = new FPR(alternatives);

		// Only pairs with i < j are computed and then handed to setValueSymmetrically; the
		// diagonal is left as the new FPR holds it.
		for (int i = 0; i < alternatives - 1; i++) {
			for (int j = i + 1; j < alternatives; j++) {
				float aux = 0;
				for (int expert = 0; expert < experts; expert++) {
					// For example, two experts with 0.2 and 0.6 at (i, j) add 0.1 and 0.3, giving
					// 0.4.
					aux += (preferences[expert].getValue(i, j) / (double) experts);
				}
				result.setValueSymmetrically(i, j, aux);
			}
		}

		return result;
	}

	/**
	 * Moves every layout so its last column, the collective point, lands on (0, 0), for example a
	 * collective at (0.5, -1) shifts an expert at (1, 1) to (0.5, 2).
	 */
	private void centerRespectCollective() {
		double[] collective = new double[2];

		// The point count comes from round 0, and every later layout must have at least that many
		// columns.
		int dots = rounds_mds.get(0)[0].length;

		for (int round = 0; round < rounds_mds.size(); round++) {
			double[][] mds = rounds_mds.get(round);

			collective[X] = mds[X][dots - 1];
			collective[Y] = mds[Y][dots - 1];

			for (int dot = 0; dot < dots; dot++) {
				mds[X][dot] -= collective[X];
				mds[Y][dot] -= collective[Y];
			}
		}

	}

	/**
	 * Aligns each layout to the one before it, so points do not spin or flip between chart steps
	 * merely because MDS axes are arbitrary.
	 */
	private void rotateRoundMds() {
		double[][] previousMds = null;
		double[][] roundMds = null;

		int dots = rounds_mds.get(0)[0].length;

		for (int round = 1; round < rounds_mds.size(); round++) {
			if (previousMds == null) {
				previousMds = rounds_mds.get(0);
			} else {
				// The previous layout has already been overwritten with its aligned values, so
				// alignment chains from round 0 through each later round.
				previousMds = roundMds;
			}
			roundMds = rounds_mds.get(round);

			// Steps of 1 degree are used.
			double[][] rotatedMds = computeLowerRotationAngleMds(previousMds, roundMds, 1);

			for (int dot = 0; dot < dots; dot++) {
				roundMds[X][dot] = rotatedMds[X][dot];
				roundMds[Y][dot] = rotatedMds[Y][dot];
			}
		}
	}

	/**
	 * Searches every rotation of mds2 from 0 to 360 degrees in steps of increment, and every
	 * rotation of its mirror image. It returns the candidate with the smallest summed point
	 * distance to mds1.
	 */
	private double[][] computeLowerRotationAngleMds(double[][] mds1, double[][] mds2, double increment) {
		double[][] lowerRotationMds = null;
		double lowerDiff = -1;
		double currentDiff = -1;
		double currentAngle = -1;

		double[][] inverseMds = inverse(mds2);

		// The angle starts at -1 so the first pass tests exactly 0. The loop stops after the pass
		// that reaches 360, so with step 1 it tests 361 angles, each plain and mirrored.
		while (currentAngle < 360) {
			// current mds2 rotation
			if (currentAngle < 0) {
				currentAngle = 0.0;
			} else {
				currentAngle += increment;
			}

			double[][] currentRotationMds = rotate(mds2, currentAngle);

			currentDiff = computeMdsDistance(mds1, currentRotationMds);

			if (lowerRotationMds == null) {
				lowerRotationMds = currentRotationMds;
				lowerDiff = currentDiff;
			} else {
				// Strict comparison keeps the earliest candidate on ties, so a smaller angle wins
				// over a larger one with the same distance.
				if (currentDiff < lowerDiff) {
					lowerDiff = currentDiff;
					lowerRotationMds = currentRotationMds;
				}
			}

			// current inverse mds2 rotation
			double[][] inverseRotationMds = rotate(inverseMds, currentAngle);

			currentDiff = computeMdsDistance(mds1, inverseRotationMds);

			// At the same angle, the mirrored candidate replaces the plain one only when strictly
			// closer.
			if (currentDiff < lowerDiff) {
				lowerDiff = currentDiff;
				lowerRotationMds = inverseRotationMds;
			}
		}

		return lowerRotationMds;
	}

	/**
	 * Reflects a layout across the X axis by negating each Y, returning a new array and leaving
	 * the input untouched.
	 */
	private double[][] inverse(double[][] mds) {
		int dots = mds[X].length;

		double[][] result = new double[2][dots];

		for (int dot = 0; dot < dots; dot++) {
			result[X][dot] = mds[X][dot];
			result[Y][dot] = -1 * mds[Y][dot];
		}
		return result;
	}

	/**
	 * Returns a new layout with each point rotated about the origin; the input is not changed.
	 */
	private double[][] rotate(double[][] mds, double angle) {
		int dots = mds[X].length;

		double[][] result = new double[2][dots];

		for (int dot = 0; dot < dots; dot++) {
			double[] dotVector = rotate(mds[X][dot], mds[Y][dot], angle);

			result[X][dot] = dotVector[X];
			result[Y][dot] = dotVector[Y];
		}
		return result;
	}

	private double[] rotate(double x, double y, double angle) {
		double[] result = new double[2];
		double angleInRadians = degreesToRadians(angle);

		// Counter-clockwise rotation, for example (1, 0) at 90 degrees gives about (0, 1).
		result[X] = x * Math.cos(angleInRadians) - y * Math.sin(angleInRadians);
		result[Y] = x * Math.sin(angleInRadians) + y * Math.cos(angleInRadians);

		return result;
	}

	private static double degreesToRadians(double angle) {
		return angle * Math.PI / 180;
	}

	/**
	 * Sums the Euclidean distance between points with the same column index, using mds1's point
	 * count.
	 */
	private double computeMdsDistance(double[][] mds1, double[][] mds2) {
		double result = 0;
		int dots = mds1[X].length;

		for (int dot = 0; dot < dots; dot++) {
			result += distance(mds1[X][dot], mds1[Y][dot], mds2[X][dot], mds2[Y][dot]);
		}

		return result;
	}

	private double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Takes the largest absolute X or Y over all layouts and points, so one range fits every round
	 * on both axes.
	 */
	private void computeAxesRange() {
		axes_range = 0;
		double[][] mds;
		int dots = rounds_mds.get(0)[0].length;

		for (int round = 0; round < rounds_mds.size(); round++) {
			mds = rounds_mds.get(round);
			for (int dot = 0; dot < dots; dot++) {
				if (Math.abs(mds[X][dot]) > axes_range) {
					axes_range = Math.abs(mds[X][dot]);
				}
				if (Math.abs(mds[Y][dot]) > axes_range) {
					axes_range = Math.abs(mds[Y][dot]);
				}
			}
		}

		// All-zero coordinates fall back to 2, which the next line turns into 2.2.
		if (axes_range == 0) {
			axes_range = 2;
		}

		// Adds a 10% margin, for example a maximum of 1.5 gives a range of -1.65 to 1.65.
		axes_range = (axes_range == 0) ? 2.2 : axes_range * 1.1;
	}

	private void prepareChart() {
		chart = new Chart(preferenceVisualizationCanvas, SWT.NONE);
		chart.setBackground(theme.blockBackground());
		chart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// set titles
		chart.getTitle().setText("");
		chart.getAxisSet().getXAxis(0).getTitle().setText("");
		chart.getAxisSet().getYAxis(0).getTitle().setText("");

		// Legend
		chart.getLegend().setPosition(SWT.BOTTOM);

		// set axes range
		Range range = new Range(-axes_range, axes_range);

		// The same range is applied to every axis so the chart keeps one scale across rounds and
		// the origin stays centred.
		for (IAxis axis : chart.getAxisSet().getAxes()) {
			axis.setRange(range);
			axis.getTick().setForeground(ResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			axis.getTick().setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.NORMAL));
		}
	}

	/**
	 * Rebuilds the chart for one layout index. round must lie between 0 and rounds_mds.size() - 1.
	 */
	private void displayRound(int round) {
		// Clean Chart
		clearChart();

		// Set data
		setChartRoundData(round);

		// Modify chart control buttons status
		modifyChartButtonsStatus(round);

		// Modify chart title
		modifyChartTitle(round);
	}

	/**
	 * Removes every series so points from the previously shown round do not remain.
	 */
	private void clearChart() {
		if (chart != null) {
			for (ISeries series : chart.getSeriesSet().getSeries()) {
				chart.getSeriesSet().deleteSeries(series.getId());
			}
		}
	}

	private void setChartRoundData(int round) {
		double[] xSeries;
		double[] ySeries;
		String seriesLabel;
		ILineSeries series;
		int r = 0;
		int g = 0;
		int b = 0;

		// Plots experts.length + 1 points: one per expert, then the last column as the collective.
		// Each point is its own single-point series, so the legend lists them separately.
		for (int dot = 0; dot <= experts.length; dot++) {
			xSeries = new double[] { rounds_mds.get(round)[X][dot] };
			ySeries = new double[] { rounds_mds.get(round)[Y][dot] };

			seriesLabel = (dot < experts.length) ? experts[dot] : Messages.COLLECTIVE_PREFERENCE;

			series = (ILineSeries) chart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, seriesLabel);

			// Colours restart on every call, so a given point keeps its colour across rounds, for
			// example the first three points get (25,100,200), (50,200,145) and (75,45,90).
			r = (r + 25) % 255;
			g = (g + 100) % 255;
			b = (b + 200) % 255;
			series.setSymbolColor(ResourceManager.getColor(r, g, b));

			series.setSymbolType(ILineSeries.PlotSymbolType.DIAMOND);
			series.setSymbolSize(8);
			series.setLineStyle(LineStyle.NONE);
			series.setXSeries(xSeries);
			series.setYSeries(ySeries);
		}
	}

	/**
	 * Only goInitButton is null-checked, so all four buttons are assumed to exist together. With a
	 * single layout all four end up disabled.
	 */
	private void modifyChartButtonsStatus(int round) {
		if (goInitButton != null) {
			goInitButton.setEnabled(round > 0);
			goBackButton.setEnabled(round > 0);
			goNextButton.setEnabled(round < rounds_mds.size() - 1);
			goEndButton.setEnabled(round < rounds_mds.size() - 1);
		}
	}

	private void modifyChartTitle(int round) {
		if (preferenceVisualizationLabel != null) {
			StringBuilder text = new StringBuilder(Messages.PREFERENCE_VISUALIZATION);
			// The title shows the layout index, R0 for the initial preferences and Rk after round
			// k.
			text.append(" - R").append(round);
			preferenceVisualizationLabel.setText(text.toString());
		}
	}

	/**
	 * Create the buttons bar.
	 * 
	 * @param container
	 * @return the buttons bar composite
	 */
	private Composite createButtonBar(Composite container) {
		Composite result = new Composite(container, SWT.NONE);

		result.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Three equal columns, one per action button.
		result.setLayout(new GridLayout(3, true));

		// -- Create metrics button
		createButtonBarButton(result, Messages.METRICS, Icons.METRICS, metrics_selection_adapter);

		// -- Create detail results button
		createButtonBarButton(result, Messages.DETAILED_RESULTS, Icons.DETAILED_RESULTS, details_selection_adapter);

		// -- Create save results button
		createButtonBarButton(result, Messages.SAVE, Icons.SAVE, save_selection_adapter);

		return result;
	}

	private Button createButtonBarButton(Composite container, String text, String image_path, SelectionListener selection_listener) {
		Button result;

		result = new Button(container, SWT.NONE);
		result.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, image_path));
		result.setBackground(theme.button());
		result.setText(text);
		result.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// A null listener leaves the button with no action.
		if (selection_listener != null) {
			result.addSelectionListener(selection_listener);
		}

		return result;
	}

}
