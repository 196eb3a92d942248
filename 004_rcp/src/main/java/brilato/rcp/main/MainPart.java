/*
 * Builds the main window of an Eclipse 4 application in which the user loads or creates a group
 * decision-making problem, picks one consensus model from two lists, configures it and runs it.
 * createControls stacks a header, a problem panel, a models panel, a button bar and a footer in
 * one column, then fills the lists from ConsensusModelsManager and fixes the shell's minimum size.
 * State is shared through the manager singleton (chosen model id, configuration, execution), the
 * injected GDMP selection service (the loaded problem) and widget fields that the listeners
 * update. Most listeners finish with configButtons, which works out again whether Configure and
 * Execute may be pressed. The problem commands run through executeHandler, so a failing handler
 * shows up as an exception and an information dialog.
 */
package brilato.rcp.main;

import brilato.consensusmodel.Execution;
import brilato.core.model.consensusmodel.ConsensusModelRegistry;
import brilato.core.model.consensusmodel.ConsensusModelsManager;
import brilato.core.model.consensusmodel.EElements;
import brilato.gdmp.GDMPElements;
import brilato.gdmp.selection.service.IGDMPSelectionService;
import brilato.rcp.commands.ConfigConsensusModelHandler;
import brilato.rcp.icons.Icons;
import brilato.rcp.l10n.Messages;
import brilato.rcp.themes.Theme;
import brilato.rcp.themes.Themes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * The Class MainPart.
 * 
 * Main application window.
 */
public class MainPart
{

	/** The Constant ID. */
	public static final String ID = "brilato.rcp.main.part"; //$NON-NLS-1$

	/** Plug-in and command IDs */
	private static final String PLUGIN_ID 								= "brilato.rcp";
	/**
	 * Command ids run through the command service; the open and create commands return values that
	 * the problem panel's listeners read.
	 */
	private static final String OPEN_COMMAND_GUI_ID 					= "brilato.gdmp.gui.command.open";
	private static final String CREATE_COMMAND_GUI_ID 					= "brilato.gdmp.gui.command.create";
	private static final String CONFIGURE_CONSENSUS_MODEL_GUI_ID        = ConfigConsensusModelHandler.ID;
	private static final String SHOW_EXECUTION_RESULTS_DIALOG_GUI_ID   	= "brilato.consensusmodel.gui.command.show_execution_results_dialog";
	
	/**
	 * Open command that takes the path of a file in the FILE_PARAMETER parameter; the "new" flow
	 * uses it to load the file the create command has just written.
	 */
	private static final String OPEN_COMMAND_ID 						= "brilato.gdmp.command.open";
	
	/**
	 * Parameter name under which the new file's path is passed to OPEN_COMMAND_ID.
	 */
	private static final String FILE_PARAMETER                          = "file";
	/** Static context key under which the handler service keeps a handler's exception */
	private static final String HANDLER_EXCEPTION                       = "HandlerServiceImpl.exception"; //$NON-NLS-1$
	
	/**
	 * Base size for panel titles; sub-headings use FONT_SIZE-1, which is 10.
	 */
	private static final int FONT_SIZE = 11;
	
	/** Services */
	
	@Inject
	private ECommandService commandService;

	/**
	 * Runs command handlers; executeHandler wraps it so that a handler's stored exception is
	 * thrown.
	 */
	@Inject
	private EHandlerService handlerService;
	
	/**
	 * Receives the ConsensusModelRegistry of the model the user has just picked.
	 */
	@Inject
	private ESelectionService selectionService;
	
	/**
	 * Holds the loaded problem as a map of elements to strings; configButtons and
	 * mergeConfiguration read it.
	 */
	@Inject
	private IGDMPSelectionService gdmpSelectionService;

	/**
	 * Taken from the singleton, not injected; it keeps the chosen model id and its configuration,
	 * and it runs the execution.
	 */
	private ConsensusModelsManager consensusModelService = ConsensusModelsManager.getInstance();
	
	/**
	 * Context in which the theme and each new Execution are set so that other code can look them
	 * up.
	 */
	@Inject
	private IEclipseContext context;
	
	@Inject
	@Translation
	private Messages messages;
	
	@Inject
	@Translation
	private Icons icons;

	/** Theme */
	private Theme theme = Themes.CHOCOLAT; 
	
	/**
	 * Stored by createControls before any builder runs, since every set* and create* method adds
	 * its row to it.
	 */
	private Composite parent;
	/**
	 * Filled from the chosen model's registry entries each time a different model is picked.
	 */
	private Text informationText;
	private Text mainFeaturesText;
	private Text observationsText;
	/**
	 * Their heights are set in loadInfo from the number of models in each list.
	 */
	private ExpandItem expandItem1;
	private ExpandItem expandItem2;
	
	/** List of consensus models. */
	private List modelsWithFeedbackList;
	/**
	 * The two lists show only model names; the maps below turn a name back into its registry.
	 */
	private List modelsWithoutFeedbackList;
	/**
	 * Keyed by the model's Name element, so two models with the same name keep just the one put
	 * last.
	 */
	private Map<String, ConsensusModelRegistry> modelsWithFeedbackMap;
	private Map<String, ConsensusModelRegistry> modelsWithoutFeedbackMap;
	
	/**
	 * Laid out again after a footer label gets new text, because the label's size changes.
	 */
	private Composite footer;
	private Label labelSelectedDataset;
	private Label labelConsensusModelSelected;
	
	/**
	 * Both buttons start disabled; configButtons is the only place that enables them.
	 */
	private Button buttonConfigure;
	private Button buttonExecute;
	
	/** Configuration values. */
	private Map<String, String> configurationValues = null;

	private ExpandBar expandBar;

	
	/**
	 * Create contents of the view part.
	 * 
	 * @param parent the parent
	 */
	@PostConstruct
	public void createControls(Composite parent) {
		
		// Makes the chosen Theme available to anything that asks this context for Theme.class.
		context.set(Theme.class, theme);
				
		this.parent = parent;
		parent.setBackground(theme.hardColor());
		// Children without their own background inherit the theme color set on the parent.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		// Negative top and bottom margins shrink the outer gap by 5 pixels on each side.
		gridLayout.marginBottom = -5;
	    gridLayout.marginTop = -5;
		parent.setLayout(gridLayout);
		
		// Each builder appends one row to the one-column grid, so this order is the top-to-bottom
		// order on screen.
		setHeader();
		setChooseGDMProblemPanel();
		setConsensusModelsPanel();
		createButtonsBar();
		setFooter();
		
		// Needs the lists and expand items that setConsensusModelsPanel has built, and comes
		// before setSize so pack measures the filled lists.
		loadInfo();
		setSize();
		
	}

	/**
	 * Set header.
	 */
	private void setHeader() {
		
		Composite header = new Composite(parent, SWT.BORDER);
		header.setBackground(theme.header());
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		// Fixed header height of 60 pixels whatever the font or logo size.
		gd.heightHint = 60;
		header.setLayoutData(gd);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginWidth = 10;
		gl.marginTop = 0;
		header.setLayout(gl);
		
		Label icon = new Label(header, SWT.NONE);
		icon.setImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.logo));
		icon.setSize(40, 40);
		
		Label lblHeader = new Label(header, SWT.NONE);
		lblHeader.setFont(SWTResourceManager.getFont(messages.font, 25, SWT.BOLD));
		lblHeader.setAlignment(SWT.CENTER);
		lblHeader.setForeground(theme.blockBackground());
		gd = new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1);
		gd.horizontalIndent = 10;
		lblHeader.setLayoutData(gd);
		lblHeader.setText(messages.app_name_description);
		
		
		
		
		
	}
	
	
	/**
	 * Sets the choose GDMP problem panel.
	 */
	private void setChooseGDMProblemPanel() {
		
		// Two columns: the title spans both, then each button sits left of its description label.
		Canvas canvas = createCanvas(parent, 2,false);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						
		Label labelChoose = new Label(canvas, SWT.NONE);
		labelChoose.setForeground(theme.header());
		labelChoose.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
		labelChoose.setBackground(theme.blockBackground());
		labelChoose.setFont(SWTResourceManager.getFont(messages.font, FONT_SIZE, SWT.BOLD));
		labelChoose.setText(messages.choose_gdmp_group);
		
		Button buttonSelect = new Button(canvas, SWT.NONE);
		buttonSelect.setAlignment(SWT.LEFT);
		buttonSelect.setImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.select_button));
		buttonSelect.setSize(85, 30);
		buttonSelect.setBackground(theme.button());
		buttonSelect.setText(messages.select_from_disk_button);
		// Packs the button to its content; its width is read below to size the "new" button.
		buttonSelect.pack();
		
		buttonSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// No parameters; the open handler asks the user for a file itself.
					ParameterizedCommand command = commandService.createCommand(OPEN_COMMAND_GUI_ID, null);
					// The open handler returns the parsed problem as a map, or null when nothing
					// was chosen. Null keeps the problem, its configuration and the dataset label
					// as they were.
					Map<GDMPElements,String> selection = (Map<GDMPElements,String>) executeHandler(command);
					if(selection != null) {
						gdmpSelectionService.setSelection(selection);
						// Clears any stored configuration so a configuration made for the previous
						// problem is not kept with the new one.
						consensusModelService.setConfiguration(null);
						// The footer shows the file element of the loaded problem.
						labelSelectedDataset.setText(selection.get(GDMPElements.file));
						labelSelectedDataset.pack();
						footer.layout();
					}
				}
				catch(Exception exception){
					// Any exception thrown while running the command or storing the result ends
					// here and shows the same file-reading message.
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), messages.wrong_file, messages.file_reading_failed);
				}
				// Runs whether loading worked or not, so the buttons always match the current
				// state.
				configButtons();
			}
		});
		
		Label labelSelect = new Label(canvas, SWT.NONE);
		labelSelect.setForeground(theme.header());
		labelSelect.setBackground(theme.blockBackground());
		labelSelect.setText(messages.select_from_disk_description);
				
		Button buttonNew = new Button(canvas, SWT.NONE);
		buttonNew.setAlignment(SWT.LEFT);
		buttonNew.setImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.new_gdmp));
		buttonNew.setBackground(theme.button());
		GridData gd_btnNew = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// Uses the packed width of the select button so both buttons are the same width; this
		// depends on the pack call above.
		gd_btnNew.widthHint = buttonSelect.getSize().x;
		buttonNew.setLayoutData(gd_btnNew);
		buttonNew.setSize(47, 30);
		buttonNew.setText(messages.new_button);
		
		buttonNew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				try {
					ParameterizedCommand command = commandService.createCommand(CREATE_COMMAND_GUI_ID, null);
					// The create handler returns the path of the new file, or null, in which case
					// nothing is opened.
					String file = (String) executeHandler(command);
					if(file != null){
						try {
							Map<String,Object> parameters = new HashMap<String,Object>();
							parameters.put(FILE_PARAMETER, file);
							// The same variable now holds the open command, given the new file's
							// path as its parameter.
							command = commandService.createCommand(OPEN_COMMAND_ID, parameters);
							Map<GDMPElements,String> selection = (Map<GDMPElements,String>) executeHandler(command);
							// Unlike the select flow, the selection and the configuration are set
							// before the null check, so a null result from the open handler is
							// passed on and the configuration is cleared either way.
							gdmpSelectionService.setSelection(selection);
							consensusModelService.setConfiguration(null);
							if(selection != null) {
								labelSelectedDataset.setText(selection.get(GDMPElements.file));
								labelSelectedDataset.pack();
								footer.layout();
							}
						}
						catch(Exception exception){
							// Inner catch covers opening the new file; the outer one covers
							// creating it; both show the same message.
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), messages.wrong_file, messages.file_reading_failed);
						}
					}
				}
				catch(Exception exception){
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), messages.wrong_file, messages.file_reading_failed);
				}
				configButtons();
			}
		});
			
		Label labelNew = new Label(canvas, SWT.NONE);
		labelNew.setForeground(theme.header());
		labelNew.setBackground(theme.blockBackground());
		labelNew.setText(messages.new_button_description);
		
		
	}
	
	/**
	 * Creates a canvas with rounded corners.
	 *
	 * @param parent the parent
	 * @param columns the columns
	 * @param equalsColumns the equals columns
	 * @return the canvas
	 */
	private Canvas createCanvas(Composite parent, int columns, boolean equalsColumns) {
		Canvas result = new Canvas(parent, SWT.NONE);
		// Draws the panel's rounded block on every repaint, underneath the child widgets.
		result.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				Rectangle rect = ((Canvas) e.widget).getClientArea();
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setLineWidth(4);
				gc.setBackground(theme.blockBackground());
				((Canvas) e.widget).setBackgroundMode(SWT.INHERIT_DEFAULT);
				// For a 500 by 300 client area at 0,0 the fill is 486 by 287 at (7,2) and the
				// dotted outline 485 by 286 at the same point, both with corner arcs of 35.
				gc.fillRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 14, rect.height - 13, 35, 35);
				gc.setForeground(theme.header());
				// The outline is one pixel narrower and shorter than the fill, and 4 pixels wide.
				gc.drawRoundRectangle(rect.x + 7, rect.y + 2, rect.width - 15, rect.height - 14, 35, 35);
			}
		});
		
		GridLayout layout = new GridLayout(columns, equalsColumns);
		// Top gap is marginHeight plus marginTop, so 25 minus 10 gives 15 pixels at the top and 25
		// on the other sides.
		layout.marginWidth = 25;
		layout.marginHeight = 25;
		layout.marginTop = -10;
		result.setLayout(layout);
		
		return result;
	}
	
	
	/**
	 * Sets the consensus models panel.
	 */
	private void setConsensusModelsPanel() {
		
		// Five equal columns: the title spans all five, the model lists take two and the
		// information block takes three.
		Canvas canvas = createCanvas(parent, 5,true);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						
		Label labelCanvas = new Label(canvas, SWT.NONE);
		labelCanvas.setForeground(theme.header());
		labelCanvas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 5, 1));
		labelCanvas.setBackground(theme.blockBackground());
		labelCanvas.setFont(SWTResourceManager.getFont(messages.font, FONT_SIZE, SWT.BOLD));
		labelCanvas.setText(messages.select_consensus_model_group);

		/*** Composite with models ***/
		
		Composite compositeSelection = new Composite(canvas, SWT.NONE);
		compositeSelection.setBackground(theme.blockBackground());
		compositeSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2,1));	
		compositeSelection.setLayout(new GridLayout(1,false));
		
		Label labelConsensusModels = new Label(compositeSelection, SWT.NONE);
		labelConsensusModels.setForeground(theme.header());
		labelConsensusModels.setFont(SWTResourceManager.getFont(messages.font, FONT_SIZE-1, SWT.BOLD));
		labelConsensusModels.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		labelConsensusModels.setAlignment(SWT.CENTER);
		labelConsensusModels.setText(messages.consensus_models_label);

		Composite composite1 = new Composite(compositeSelection, SWT.BORDER);
		composite1.setBackground(theme.blockBackground());
		composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1,false);
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		composite1.setLayout(layout);
		
		// Vertical scrolling lets the two expand items grow past the visible area.
		expandBar = new ExpandBar(composite1, SWT.V_SCROLL);
		expandBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		
		
			/*** Expanded panel of models with mechanism of feedback ***/
			
			Composite compositeItem1 = new Composite(expandBar, SWT.NONE);
			layout = new GridLayout(1, false);
			layout.marginBottom = 0;
			layout.marginHeight = 0;
			layout.marginLeft = 0;
			layout.marginRight = 0;
			layout.marginTop = 0;
			layout.marginWidth = 0;
			compositeItem1.setLayout(layout);
			compositeItem1.setBackground(theme.blockBackground());
			compositeItem1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
			// The list allows several selected rows, but the selection listener reads only the
			// first.
			modelsWithFeedbackList = new List(compositeItem1, SWT.MULTI);
			modelsWithFeedbackList.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
			modelsWithFeedbackList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Indexes 0 and 1 fix the order of the two items in the bar.
		expandItem1 = new ExpandItem(expandBar, SWT.NONE, 0);
		expandItem1.setText(messages.models_with_feedback_mechanism_label);
		expandItem1.setControl(compositeItem1);
		// Both items start expanded; their heights are set later in loadInfo.
		expandItem1.setExpanded(true);
		
			
			/*** Expanded panel of models without mechanism of feedback ***/
			
		Composite compositeItem2 = new Composite(expandBar, SWT.NONE);
		layout = new GridLayout(1, false);
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		compositeItem2.setLayout(layout);
		compositeItem2.setBackground(theme.blockBackground());
		
		modelsWithoutFeedbackList = new List(compositeItem2, SWT.MULTI);
		modelsWithoutFeedbackList.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		modelsWithoutFeedbackList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		
		expandItem2 = new ExpandItem(expandBar, SWT.NONE, 1);
		expandItem2.setText(messages.models_without_feedback_mechanism_label);
		expandItem2.setControl(compositeItem2);
		expandItem2.setExpanded(true);
		
	
		/*** Composite with informations ***/
		
		Composite composite2 = new Composite(canvas, SWT.NONE);
		composite2.setBackground(theme.blockBackground());
		// Takes the three remaining columns of the five-column canvas.
		composite2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3,1));		
		composite2.setLayout(new GridLayout(1,false));

		Label labelInformation = new Label(composite2, SWT.NONE);
		labelInformation.setForeground(theme.header());
		labelInformation.setFont(SWTResourceManager.getFont(messages.font, FONT_SIZE-1, SWT.BOLD));
		labelInformation.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		labelInformation.setAlignment(SWT.CENTER);
		labelInformation.setText(messages.information_label);
		
		informationText = new Text(composite2, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		informationText.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// Size hints of 470 by 140 pixels give the description a fixed size that does not depend
		// on its text.
		gridData.heightHint = 140;
		gridData.widthHint = 470;
		informationText.setLayoutData(gridData);
		
		/*** Composite with main features of the consensus model ***/
		
		Composite composite3 = new Composite(composite2, SWT.NONE);
		composite3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,1));
		// Two equal columns: the two headings fill the first row and the two text areas the
		// second, paired by creation order.
		layout = new GridLayout(2,true);
		layout.marginWidth = 0;
		layout.horizontalSpacing = 10;
		composite3.setLayout(layout);
		
		
		Label labelMainFeatures = new Label(composite3, SWT.NONE);
		labelMainFeatures.setForeground(theme.header());
		labelMainFeatures.setFont(SWTResourceManager.getFont(messages.font, FONT_SIZE-1, SWT.BOLD));
		labelMainFeatures.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		labelMainFeatures.setAlignment(SWT.CENTER);
		labelMainFeatures.setText(messages.main_features_label);
		
		Label labelObservations = new Label(composite3, SWT.NONE);
		labelObservations.setForeground(theme.header());
		labelObservations.setFont(SWTResourceManager.getFont(messages.font, FONT_SIZE-1, SWT.BOLD));
		labelObservations.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		labelObservations.setAlignment(SWT.CENTER);
		labelObservations.setText(messages.observations_label);
		
		mainFeaturesText = new Text(composite3, SWT.BORDER | SWT.MULTI| SWT.WRAP | SWT.V_SCROLL);
		mainFeaturesText.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.heightHint = 80;
		// Each of the two text areas asks for 220 by 80 pixels.
		gd.widthHint = 220;
		mainFeaturesText.setLayoutData(gd);

		observationsText = new Text(composite3, SWT.BORDER | SWT.MULTI| SWT.WRAP | SWT.V_SCROLL);
		observationsText.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.heightHint = 80;
		gd.widthHint = 220;
		observationsText.setLayoutData(gd);

	}

	
	/**
	 * Creates the buttons bar.
	 */
	private void createButtonsBar() {
		
		Composite buttonsBarComposite = new Composite(parent, SWT.NONE);
		// Centred horizontally under the panels.
		buttonsBarComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, true, 1, 1));
		buttonsBarComposite.setLayout(new GridLayout(2, true));
	
		buttonConfigure = new Button(buttonsBarComposite, SWT.NONE);
		buttonConfigure.setImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.configure));
		buttonConfigure.setBackground(theme.button());
		buttonConfigure.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		buttonConfigure.setText(messages.configure_button);
		// Packs the button so its width can be copied to the Execute button below.
		buttonConfigure.pack();
		// Stays disabled until a model and a problem are both selected.
		buttonConfigure.setEnabled(false);
		
		buttonConfigure.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs through handlerService directly, not executeHandler, so no error dialog is
				// shown here.
				ParameterizedCommand command = commandService.createCommand(CONFIGURE_CONSENSUS_MODEL_GUI_ID, null);
				// The handler's result replaces the stored values; if it is null,
				// mergeConfiguration does nothing and null is stored as the configuration.
				configurationValues = (Map<String, String>) handlerService.executeHandler(command);
				// Merging comes before setConfiguration so the stored configuration also carries
				// the problem's entries.
				mergeConfiguration();
				consensusModelService.setConfiguration(configurationValues);
				configButtons();
			}
		});
		
		
		buttonExecute = new Button(buttonsBarComposite, SWT.NONE);
		buttonExecute.setBackground(theme.button());
		buttonExecute.setImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.execute));
		GridData btnExecute_gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		// Copies the packed width of the Configure button so both buttons line up.
		btnExecute_gd.widthHint = buttonConfigure.getSize().x;
		buttonExecute.setLayoutData(btnExecute_gd);
		buttonExecute.setSize(47, 30);
		buttonExecute.setText(messages.execute_button);
		buttonExecute.setEnabled(false);
		
		// Executes the model and shows the results dialog
		buttonExecute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The manager runs the chosen model with its stored configuration; this listener
				// does not call configButtons afterwards.
				Execution execution = consensusModelService.execute();
				// The execution is placed in the context before the results command runs, so it
				// can be found there while the dialog is open.
				context.set(Execution.class, execution);
				ParameterizedCommand command = commandService.createCommand(SHOW_EXECUTION_RESULTS_DIALOG_GUI_ID, null);
				handlerService.executeHandler(command);
			}
		});
	}
	
	
	/**
	 * Copies each entry of the loaded problem into the configuration under the text of its element
	 * key; a configuration key with the same text is overwritten. Nothing happens when either map
	 * is null.
	 */
	private void mergeConfiguration() {
		if(configurationValues != null) {
			Map<GDMPElements, String> selection = gdmpSelectionService.getSelection();
			if(selection != null) {
				for(GDMPElements element: selection.keySet()) {
					configurationValues.put(element.toString(), selection.get(element));
				}
			}
		}
		
	}

	/**
	 * Sets the footer.
	 */
	private void setFooter() {
		
		footer = new Composite(parent, SWT.BORDER );
		footer.setBackground(theme.header());
		// Grabs extra vertical space and sits at the bottom, so the footer stays at the lower edge
		// when the window grows.
		footer.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		footer.setLayout(layout);
		
		Composite leftFooterComposite = new Composite(footer, SWT.NONE);
		leftFooterComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1,1));
		layout = new GridLayout(2, false);
		layout.marginLeft = 5;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		leftFooterComposite.setLayout(layout);
		
		Label lblConfiguredWithDataset = new Label(leftFooterComposite, SWT.NONE);
		lblConfiguredWithDataset.setForeground(theme.softColor());
		lblConfiguredWithDataset.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		lblConfiguredWithDataset.setText(messages.configured_with_dataset_label);
		
		// Starts as not_selected_yet and is replaced by the file of the loaded problem.
		labelSelectedDataset = new Label(leftFooterComposite, SWT.NONE);
		labelSelectedDataset.setForeground(theme.softColor());
		labelSelectedDataset.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		labelSelectedDataset.setText(messages.not_selected_yet);
		
		Composite rightFooterComposite = new Composite(footer, SWT.NONE);
		rightFooterComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1,1));
		layout = new GridLayout(2, false);
		layout.marginRight = 5;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		rightFooterComposite.setLayout(layout);
		
		Label lblConsensusModelChosen = new Label(rightFooterComposite, SWT.NONE);
		lblConsensusModelChosen.setForeground(theme.softColor());
		lblConsensusModelChosen.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		lblConsensusModelChosen.setText(messages.consensus_model_chosen_label);
		
		// Shows the chosen model's id, not its display name.
		labelConsensusModelSelected = new Label(rightFooterComposite, SWT.NONE);
		labelConsensusModelSelected.setForeground(theme.softColor());
		labelConsensusModelSelected.setFont(SWTResourceManager.getFont(messages.font, 9, SWT.NORMAL));
		labelConsensusModelSelected.setText(messages.not_selected_yet);
		
	}
	
	
	/**
	 * Sets the size.
	 */
	private void setSize() {
		// Packs the parent to its preferred size first so getSize returns the natural size of the
		// whole layout.
		parent.pack();
		Point size = parent.getSize();
		// Adds 20 pixels of width and 100 of height; a packed size of 700 by 600 gives a minimum
		// of 720 by 700.
		parent.getShell().setMinimumSize(size.x + 20, size.y + 100);
	}
	
	/**
	 * Loads the information about registered consensus models
	 */
	private void loadInfo() {

		// Each map is rebuilt from the manager's current ids, looking up each id's registry.
		modelsWithFeedbackMap = new HashMap<>();
		
		for(String id: consensusModelService.getWithFeedbackConsensusModelsIDs()) {
			ConsensusModelRegistry registry = consensusModelService.getRegistry(id);
			modelsWithFeedbackMap.put(registry.getElement(EElements.Name), registry);
		}
		
		// Rows follow the HashMap's key order, not the order in which the manager lists the ids.
		modelsWithFeedbackList.setItems(modelsWithFeedbackMap.keySet().toArray(new String[0]));
		// Height is 27 pixels per model plus 2: four models give 110, none gives 2.
		expandItem1.setHeight(modelsWithFeedbackMap.size()*27+2);
		
		
		modelsWithoutFeedbackMap = new HashMap<>();
		for(String id: consensusModelService.getWithoutFeedbackConsensusModelsIDs()) {
			ConsensusModelRegistry registry = consensusModelService.getRegistry(id);
			modelsWithoutFeedbackMap.put(registry.getElement(EElements.Name), registry);
		}
		modelsWithoutFeedbackList.setItems(modelsWithoutFeedbackMap.keySet().toArray(new String[0]));
		expandItem2.setHeight(modelsWithoutFeedbackMap.size()*27+2);
		
		
		// One listener serves both lists; it works out which list the name belongs to from the
		// maps.
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				    List source = (List) e.getSource();
			        // Only the first selected name is read, even though the list is SWT.MULTI. An
			        // event with an empty selection (the only selected model ctrl-clicked off)
			        // changes nothing.
			        if(source.getSelection().length == 0) return;
			        String name = source.getSelection()[0];
			        
			        String id = null;
			        // The feedback map is checked first, so a name present in both maps resolves
			        // to the feedback model.
			        if(modelsWithFeedbackMap.containsKey(name)) {
			        	// Clearing the other list keeps at most one model highlighted across both
			        	// lists.
			        	modelsWithoutFeedbackList.deselectAll();
			        	id = modelsWithFeedbackMap.get(name).getElement(EElements.id);
			        } else {
			        	modelsWithFeedbackList.deselectAll();
			        	id = modelsWithoutFeedbackMap.get(name).getElement(EElements.id);
			        }
			        // Clicking the model that is already chosen does nothing, so its configuration
			        // is kept; picking another one clears the configuration before the new id is
			        // stored.
			        if(!id.equals(consensusModelService.getSelection())) {
			        	consensusModelService.setConfiguration(null);
			        	consensusModelService.setSelection(id);
						ConsensusModelRegistry registry = consensusModelService.getRegistry(id);
						
						// Sets the selected element to the selection service of the app.
						selectionService.setSelection(registry);
						
			        	// The registry text holds a backslash followed by n; replace turns each
			        	// such pair into a real line break, so "a\nb" shows as two lines.
			        	informationText.setText(registry.getElement(EElements.Information).replace("\\n", "\n"));
			        	mainFeaturesText.setText(registry.getElement(EElements.MainFeatures).replace("\\n", "\n"));
			        	observationsText.setText(registry.getElement(EElements.Observations).replace("\\n", "\n"));
			        	labelConsensusModelSelected.setText(id);
			        	labelConsensusModelSelected.pack();
			        	footer.layout();
			        	// Called only when the chosen model changes; an unchanged selection leaves
			        	// the buttons as they are.
			        	configButtons();
			        }
			}
		};
		
		// Both lists share the listener and therefore the same maps and deselect logic.
		modelsWithFeedbackList.addSelectionListener(listener);
		modelsWithoutFeedbackList.addSelectionListener(listener);
		
	}
	
	/**
	 * Executes the handler of the command and throws the exception that the handler failed with,
	 * which the handler service keeps in the static context instead of throwing it.
	 */
	private Object executeHandler(ParameterizedCommand command) throws Exception {
		// A fresh context for each call means an exception left by an earlier command cannot be
		// seen again.
		IEclipseContext staticContext = EclipseContextFactory.create();
		Object result = handlerService.executeHandler(command, staticContext);
		Object exception = staticContext.get(HANDLER_EXCEPTION);
		// The context is disposed before any rethrow, so it is released on both paths.
		staticContext.dispose();
		// A null value or a value that is not an Exception is ignored and the handler's result is
		// returned.
		if (exception instanceof Exception) {
			throw (Exception) exception;
		}
		return result;
	}
	
	/**
	 * Activate/Enable buttons only when conditions are satisfied
	 */
	private void configButtons() {
		// Configure needs both a chosen model and a loaded problem; whether Execute is ready is
		// left to the manager.
		boolean canConfigure = consensusModelService.getSelection() != null
				                  && gdmpSelectionService.getSelection() != null;
		boolean canExecute = consensusModelService.canExecute();
		buttonConfigure.setEnabled(canConfigure);
		buttonExecute.setEnabled(canExecute);
	}
	
	
	
}
