/*
 * Lists every behavior known to the behavior service in a one-column table, and for the selected
 * behavior builds a panel of spinners to edit its parameters. Edits go into a working copy
 * (new_parameters), built from the registry's metadata and seeded with the behavior's current
 * values; the behavior's own Parameters object changes only on Save, on the Yes answer of a save
 * prompt, or on Reset. Changing the selection, pressing Close or closing the window checks for
 * unsaved edits and may ask to save, or veto the action. Disposing the panel clears all selection
 * state, so each new panel starts from scratch.
 */
package brilato.rcp.behavior;

import brilato.behavior.Behavior;
import brilato.behavior.BehaviorRegistry;
import brilato.behavior.EElements;
import brilato.behavior.EParameterElements;
import brilato.behavior.EParameterTypes;
import brilato.behavior.Parameter;
import brilato.behavior.ParameterRegistry;
import brilato.behavior.Parameters;
import brilato.behavior.service.IBehaviorService;
import brilato.rcp.nls.Messages;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.SWTResourceManager;

public class ParameterModificatorDialog extends Dialog {
	
	private static final int SAVE_ID = IDialogConstants.OK_ID;
	/**
	 * Custom button id for Reset; it is handled by its own listener.
	 */
	private static final int RESET_ID = 13;
	private static final int CLOSE_ID = IDialogConstants.CANCEL_ID;

	private static final String SAVE_LABEL = "Save";
	private static final String RESET_LABEL = "Reset default";
	private static final String CLOSE_LABEL = "Close";

	private Composite container;
	private TableViewer behaviors_viewer;
	private Table behaviors_table;
	/**
	 * Kept in a field, but only added once to the viewer in hookListeners.
	 */
	private ISelectionChangedListener behaviors_table_selection_changed_listener = null;
	

	/**
	 * Non-null exactly while a parameters panel exists; the panel's dispose listener resets this
	 * and the next four fields to null.
	 */
	private BehaviorRegistry selected_behavior_registry = null;
	private Behavior selected_behavior = null;
	private Composite behavior_parameters_panel_composite = null;
	/**
	 * Working copy edited by the spinners; a null value here means "use the default".
	 */
	private Parameters new_parameters = null;
	/**
	 * The live Parameters object of selected_behavior, which saveChanges and resetDefault write
	 * into.
	 */
	private Parameters selected_behavior_parameters = null;
	private Map<String, MyModifyListener> parameters_modify_listeners = null; 

	private IBehaviorService behaviorService = null;
	private IStatisticalEnvironmentService statisticalEnvironmentService = null;
	
	/**
	 * Writes the spinner's text into the working copy on every edit, keyed by parameter id. A
	 * value equal to the default is stored as null, so changes() and changesRespectDefaultValues()
	 * treat it as unset.
	 */
	private class MyModifyListener implements ModifyListener {
		public String id;
		public Spinner spinner;
		private MyModifyListener() {} 
		public MyModifyListener(String id, Spinner spinner) {
			this();
			this.id = id;
			this.spinner = spinner;
		}
		@Override
		public void modifyText(ModifyEvent e) {
			Parameter new_parameter = new_parameters.getParameter(id);
			Object value = null;
			Object default_value = new_parameter.getDefaultValue();
			// Text that is no number yet, such as "" or "-" while typing, keeps the last value.
			try {
				if(new_parameter.getType().equals(EParameterTypes.Float)) {
					// Replacing the comma lets a locale that shows "1,50" in a two-digit spinner
					// still parse as 1.5.
					value = Float.parseFloat(this.spinner.getText().replace(",", ".")); 
					if( ((Float)value).floatValue() == ((Float)default_value).floatValue()) value = null;
				}
				else {
					value = Integer.parseInt(this.spinner.getText()); 
					if( ((Integer)value).intValue() == ((Integer)default_value).intValue()) value = null;
				}
			} catch (NumberFormatException nfe) {
				return;
			}
			new_parameter.setValue(value);
		}
	}	

	/**
	 * Shows the registry id as the row text and its description as a tooltip that appears after
	 * 1000 ms, stays 5000 ms and is offset 5 px in both directions.
	 */
	private class BehaviorLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			return ((BehaviorRegistry)element).getElement(EElements.id);
		}

		public String getToolTipText(Object element) {
			return ((BehaviorRegistry)element).getElement(EElements.description);
		}

		public Point getToolTipShift(Object object) {
			return new Point(5, 5);
		}

		public int getToolTipDisplayDelayTime(Object object) {
			return 1000;
		}

		public int getToolTipTimeDisplayed(Object object) {
			return 5000;
		}
	}
	

	/**
	 * Only stores the services; the widgets are built later in createDialogArea.
	 */
	public ParameterModificatorDialog(Shell parentShell, IStatisticalEnvironmentService statisticalEnvironmentService, IBehaviorService behaviorService) {
		super(parentShell);
		this.statisticalEnvironmentService = statisticalEnvironmentService;
		this.behaviorService = behaviorService;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Modify behaviors parameters");
		container = (Composite) super.createDialogArea(parent);
		// Two equal columns: the behavior table on the left and the parameters panel on the right.
		container.setLayout(new GridLayout(2, true));
		// The viewer must exist before the listener is hooked and the input is set.
		createBehaviorTable();
		hookListeners();
		setInput();
		return container;
	}

	private void createBehaviorTable() {
		// SWT.SINGLE allows at most one selected row, so getFirstElement is the whole selection.
		behaviors_viewer = new TableViewer(container, SWT.SINGLE | SWT.BORDER);
		behaviors_table = behaviors_viewer.getTable();
		behaviors_table.setFont(SWTResourceManager.getFont(Messages.FONT, 10, SWT.NORMAL));
		behaviors_table.setLinesVisible(true);
		behaviors_table.setHeaderVisible(true);
		behaviors_table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		behaviors_viewer.setContentProvider(new ArrayContentProvider());
		TableViewerColumn behaviorsViewerColumn = new TableViewerColumn(behaviors_viewer, SWT.LEFT);
		TableColumn behaviorsColumn = behaviorsViewerColumn.getColumn();
		behaviorsColumn.setText("Behaviors");
		behaviorsColumn.pack();
		behaviorsColumn.setResizable(false);
		behaviorsColumn.setMoveable(false);
		behaviorsViewerColumn.setLabelProvider(
				new BehaviorLabelProvider()
				);
		ColumnViewerToolTipSupport.enableFor(behaviors_viewer, ToolTip.NO_RECREATE);
	}
	
	private void hookListeners() {
		// Handles three cases: selection cleared (ask, then drop the panel), a behavior with
		// another id (ask, then swap panels), and the same id (nothing). When the user cancels,
		// the old registry is selected again; that refires this listener with the same id, which
		// takes the no-op branch.
		behaviors_table_selection_changed_listener = new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				boolean doit;
				StructuredSelection selection = (StructuredSelection) event.getSelection(); 
				if(selection.isEmpty()) {
					if(selected_behavior_registry != null) {
						doit = true;
						if(changes()) {
							MessageDialog dg = new MessageDialog(container.getShell(), "Modify parameters", null,
									"Save changes in parameters?", MessageDialog.QUESTION_WITH_CANCEL, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
							switch(dg.open()) {
							case 0: // Yes
								saveChanges();
								doit = true;
								break;
							case 1: // No
								doit = true;
								break;
							case 2: // Cancel
								doit = false;
								break;
							default:
								break;
							}
						}
						if(doit) {
							// Disposal fires the panel's dispose listener, which nulls
							// selected_behavior_registry, so a later selection takes the "no
							// previous behavior" branch.
							behavior_parameters_panel_composite.dispose();
						}
						else {
							behaviors_viewer.setSelection(new StructuredSelection(selected_behavior_registry));
						}
					}				
				}
				else {
					BehaviorRegistry new_selected = (BehaviorRegistry) selection.getFirstElement();
					doit = true;
					if(selected_behavior_registry != null) {
						// Behaviors are compared by their id string, not by object identity.
						if(new_selected.getElement(EElements.id).equals(selected_behavior_registry.getElement(EElements.id))) {
							doit = false;
						}	
						else {
							if(changes()) {
								MessageDialog dg = new MessageDialog(container.getShell(), "Modify parameters", null,
										"Save changes in parameters?", MessageDialog.QUESTION_WITH_CANCEL, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
								switch(dg.open()) {
								case 0: // Yes
									saveChanges();
									doit = true;
									break;
								case 1: // No
									doit = true;
									break;
								case 2: // Cancel
									doit = false;
									break;
								default:
									break;
								}
							}
							if(doit) {
								// Dispose must run before the assignment below, because the
								// dispose listener sets selected_behavior_registry to null.
								behavior_parameters_panel_composite.dispose();
								selected_behavior_registry = new_selected;
								createBehaviorParametersPanel();
							}
							else {
								behaviors_viewer.setSelection(new StructuredSelection(selected_behavior_registry));
							}
						}
					}
					else {
						// First selection, or first after a reset: there is no panel to dispose
						// and nothing to save.
						selected_behavior_registry = new_selected;
						createBehaviorParametersPanel();
					}
				}
			}
		};
		behaviors_viewer.addSelectionChangedListener(behaviors_table_selection_changed_listener);
	}
	
	private void setInput() {
		// The registries array keeps the order of the ids returned by getIDs.
		String behaviors_ids [] = this.behaviorService.getIDs();
		int behaviors = behaviors_ids.length;
		BehaviorRegistry result [] = new BehaviorRegistry[behaviors];
		for(int behavior = 0; behavior < behaviors; behavior++) {
			result[behavior] = behaviorService.getRegistry(behaviors_ids[behavior]);
		}
		behaviors_viewer.setInput(result);
	}

	private void createBehaviorParametersPanel() {
		
		selected_behavior = behaviorService.getBehavior(selected_behavior_registry.getElement(EElements.id));		
		behavior_parameters_panel_composite = new Composite(container, SWT.NONE);
		behavior_parameters_panel_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		behavior_parameters_panel_composite.setLayout(new GridLayout(2, false));
				
		selected_behavior_parameters = selected_behavior.getParameters();
		String [] parameters_ids = selected_behavior_parameters.getParametersIDs();
		// The working copy is built from the registry's metadata (type, default, limits), and only
		// the current value is copied from the live parameter below.
		new_parameters = new Parameters();	
		parameters_modify_listeners = new HashMap<String, MyModifyListener>();
		for(String parameter_id : parameters_ids) {
			ParameterRegistry parameter_registry = selected_behavior_registry.getParameterRegistry(parameter_id);
			new_parameters.addParameter(new Parameter(
					parameter_registry.getElement(EParameterElements.id), 
					parameter_registry.getElement(EParameterElements.description), 
					parameter_registry.getElement(EParameterElements.type), 
					parameter_registry.getElement(EParameterElements.default_value), 
					parameter_registry.getElement(EParameterElements.lower_limit), 
					parameter_registry.getElement(EParameterElements.upper_limit)));
			Parameter parameter = new_parameters.getParameter(parameter_id);
			// The copied value may be null, which the spinner shows as the default.
			parameter.setValue(selected_behavior_parameters.getParameter(parameter_id).getValue());
			
			EParameterTypes type = parameter.getType();
			String description = parameter.getDescription();
			Object default_value = parameter.getDefaultValue();
			Object lower_limit = parameter.getLowerLimit();
			Object upper_limit = parameter.getUpperLimit();
			Object value = parameter.getValue();
			
			// Create interface
			Label label = new Label(behavior_parameters_panel_composite, SWT.NONE);
			label.setText(parameter_registry.getElement(EParameterElements.id));
			label.setToolTipText(description);
			label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

			Spinner spinner = new Spinner(behavior_parameters_panel_composite, SWT.BORDER);
			spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

			// Float values are shown with two decimal digits, scaled by 100
			int selection, minimum, maximum, digits;
			if(EParameterTypes.Float.equals(type)) {
				// Floats are scaled by 100 and shown with two digits, e.g. 1.5 gives selection
				// 150, displayed as "1.50". A missing limit leaves the full int range.
				selection = value != null ? Math.round(((Float)value).floatValue()*100) : Math.round(((Float)default_value).floatValue()*100);			
				minimum = lower_limit != null ? Math.round(((Float)lower_limit).floatValue()*100) : Integer.MIN_VALUE; 
				maximum = upper_limit != null ? Math.round(((Float)upper_limit).floatValue()*100) : Integer.MAX_VALUE; 
				digits = 2;
			}
			else {
				selection = value != null ? ((Integer)value).intValue() : ((Integer)default_value).intValue();	
				minimum = lower_limit != null ? ((Integer)lower_limit).intValue() : Integer.MIN_VALUE; 
				maximum = upper_limit != null ? ((Integer)upper_limit).intValue() : Integer.MAX_VALUE; 
				digits = 0;
			}
			spinner.setDigits(digits);
			spinner.setMinimum(minimum);
			spinner.setMaximum(maximum);
			// Selection is set after minimum and maximum so that it is clamped against the final
			// range. The modify listener is added only afterwards, so setting up the spinner does
			// not write into the working copy.
			spinner.setSelection(selection);

			// E.g. a Float with default 1.5 and lower limit 0.0 gives "Float value\nDefault value:
			// 1.5\nLower limit: 0.0".
			StringBuilder tool_tip_string = new StringBuilder(type+" value");
			tool_tip_string.append("\nDefault value: ").append(default_value);
			if(lower_limit != null) tool_tip_string.append("\nLower limit: ").append(lower_limit);
			if(upper_limit != null) tool_tip_string.append("\nUpper limit: ").append(upper_limit);
			spinner.setToolTipText(tool_tip_string.toString());			
			MyModifyListener my_modify_listener = new MyModifyListener(parameter_id, spinner);
			parameters_modify_listeners.put(parameter_id, my_modify_listener);
			spinner.addModifyListener(my_modify_listener);
		}		
		

		Button button = new Button(behavior_parameters_panel_composite, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true, 2, 1));
		button.setText("Try");
		button.setToolTipText("Generate a set of 10 values represent degrees of change\non assessment, based on the parameters specified");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Try installs the working copy in the behavior only for this draw; the finally
				// block puts the live Parameters back, so a trial never persists.
				selected_behavior.setParameters(new_parameters);
				try {
					// Draws 10 changes from the "java" statistical engine; the loop below reads
					// exactly indices 0 to 9.
					double changes [] = selected_behavior.getNChanges(statisticalEnvironmentService.getStatisticalEnvironmentEngine("java"), 10);
					StringBuilder values_string = new StringBuilder();
					double v;
					for(int i=0; i<10; i++) {
						// Rounds to two decimals, e.g. 0.4567 becomes 45.67, rounds to 46 and ends
						// as 0.46.
						v = Math.round(changes[i]*100.0)/100.0;
						if(i == 0) {
							values_string.append("[").append(v);
						}
						else values_string.append(", ").append(v);
					}
					values_string.append("]\n\n0.0 values indicate non acceptance of change recomendation.");
					MessageDialog.openInformation(container.getShell(), "Generated values", values_string.toString());
				} catch (IllegalArgumentException iae) {
					MessageDialog.openInformation(container.getShell(), "Behavior say", iae.getMessage());
				} finally {
					selected_behavior.setParameters(selected_behavior_parameters);
				}
			}
		});
		
		// After this runs, changes() and changesRespectDefaultValues() return false because
		// new_parameters is null.
		behavior_parameters_panel_composite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				parameters_modify_listeners.clear();
				parameters_modify_listeners = null;
				selected_behavior_registry = null;
				selected_behavior = null;
				selected_behavior_parameters = null;
				new_parameters = null;
			}
		});

		// Relayout so that the new composite appears in the right-hand column.
		container.layout();
	}
	
	/**
	 * Compares each working value with the live value under the same id. Both null counts as
	 * equal, exactly one null counts as a change, and otherwise the numbers are compared by type.
	 * With no panel open it returns false.
	 */
	private boolean changes() {		
		if(new_parameters != null && selected_behavior_parameters != null) {
			Object new_value, selected_behavior_value; 
			EParameterTypes type;
			Parameter new_parameter, selected_behavior_parameter; 
			for(String parameter_id : new_parameters.getParametersIDs()) {
				new_parameter = new_parameters.getParameter(parameter_id);
				selected_behavior_parameter = selected_behavior_parameters.getParameter(parameter_id);
				type = new_parameter.getType();
				new_value = new_parameter.getValue();
				selected_behavior_value = selected_behavior_parameter.getValue();
				if(new_value != null || selected_behavior_value != null) {
					if(new_value == null) return true; 
					if(selected_behavior_value == null) return true; 
					if(EParameterTypes.Float.equals(type)) {
						if(((Float)new_value).floatValue() != ((Float)selected_behavior_value).floatValue()) {
							return true;
						}
					}
					else {
						if(((Integer)new_value).intValue() != ((Integer)selected_behavior_value).intValue()) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Copies every working value, nulls included, into the live parameters; it needs an open
	 * panel, which callers ensure by calling changes() first.
	 */
	private void saveChanges() {
		for(String parameter_id : new_parameters.getParametersIDs()) {
			selected_behavior_parameters.getParameter(parameter_id).setValue(new_parameters.getParameter(parameter_id).getValue());
		}	
	}

	/**
	 * Nulls every live value; a rebuilt panel then shows each parameter's default.
	 */
	private void resetDefault() {
		for(String parameter_id : selected_behavior_parameters.getParametersIDs()) {
			selected_behavior_parameters.getParameter(parameter_id).setValue(null);
		}	
	}
	
	/**
	 * True when any non-null working value differs from its default. A value still seeded from the
	 * live copy can be non-null yet equal to the default, and that case counts as unchanged.
	 * Returns false with no panel open, so Reset then does nothing.
	 */
	private boolean changesRespectDefaultValues() {
		if(new_parameters != null) {
			Object value, default_value; 
			EParameterTypes type;
			Parameter new_parameter; 
			for(String parameter_id : new_parameters.getParametersIDs()) {
				new_parameter = new_parameters.getParameter(parameter_id);
				value = new_parameter.getValue();
				if(value != null) {
					default_value = new_parameter.getDefaultValue();
					type = new_parameter.getType();
					if(EParameterTypes.Float.equals(type)) {
						if(((Float)value).floatValue() != ((Float)default_value).floatValue()) {
							return true;
						}
					}
					else {
						if(((Integer)value).intValue() != ((Integer)default_value).intValue()) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Save is the default button, so Enter triggers it.
		createButton(parent, SAVE_ID, SAVE_LABEL, true);
		createButton(parent, CLOSE_ID, CLOSE_LABEL,	false);
		createButton(parent, RESET_ID, RESET_LABEL,	false);
		// The Dialog base reacts only to the OK and Cancel ids, so this listener is the Reset
		// button's only action.
		getButton(RESET_ID).addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(changesRespectDefaultValues()) {
					MessageDialog dg = new MessageDialog(container.getShell(), "Reset parameters", null,
							"Modifies values will be lost. Are you sure do you want to reset them?", MessageDialog.QUESTION_WITH_CANCEL, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
					// Only index 0 (Yes) resets; Cancel, or closing the question, leaves
					// everything as it is.
					if(dg.open() == 0) { // YES
						resetDefault();
						// The registry is saved before dispose nulls the field. Clearing the
						// selection then fires the listener with no previous behavior (a no-op),
						// and reselecting builds a fresh panel from the reset values.
						BehaviorRegistry old_selection = selected_behavior_registry;
						behavior_parameters_panel_composite.dispose();
						behaviors_viewer.setSelection(new StructuredSelection());
						behaviors_viewer.setSelection(new StructuredSelection(old_selection));
					}
				}
			}
		});
	}
	
	@Override
	protected void okPressed() {
		// super.okPressed is not called, so Save stores the changes but leaves the dialog open.
		if(changes()) saveChanges();
	}

	/**
	 * The window close control comes through cancelPressed, as Close does.
	 */
	@Override
	protected void handleShellCloseEvent() {
		cancelPressed();
	}

	@Override
	protected void cancelPressed() {
		// Cancel in the prompt sets doit to false and keeps the dialog open; Yes saves first, and
		// both Yes and No then close it through super.cancelPressed.
		boolean doit = true;
		if(changes()) {
			MessageDialog dg = new MessageDialog(container.getShell(), "Modify parameters", null,
					"Save changes in parameters?", MessageDialog.QUESTION_WITH_CANCEL, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
			switch(dg.open()) {
			case 0: // Yes
				saveChanges();
				doit = true;
				break;
			case 1: // No
				doit = true;
				break;
			case 2: // Cancel
				doit = false;
				break;
			default:
				break;
			}
		}
		if(doit) super.cancelPressed();
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed initial size of 400 by 400 pixels, whatever the content.
		return new Point(400, 400);
	}
}
