/*
 * Builds a JFace dialog that shows one labelled input per non-internal variable of a consensus
 * model registry and returns the entered values as strings keyed by variable ID. createDialogArea
 * picks each control from the variable's type and array flag, seeds it with the default value,
 * lists defaults, limits and relations in its tooltip, and registers validators. Every edit runs
 * validate(), which lets each validator recolour its control and enables Apply only when all
 * checks pass. createButtonsForButtonBar runs after the area exists and performs the first
 * validation, and buttonPressed copies each control's value into the result map before closing.
 */
package brilato.rcp.config;

import brilato.behavior.service.IBehaviorService;
import brilato.core.model.consensusmodel.ConsensusModel;
import brilato.core.model.consensusmodel.ConsensusModelRegistry;
import brilato.core.model.consensusmodel.variable.EVariableElements;
import brilato.core.model.consensusmodel.variable.EVariableTypes;
import brilato.core.model.consensusmodel.variable.Variable;
import brilato.core.model.consensusmodel.variable.VariableRegistry;
import brilato.core.model.consensusmodel.variable.array_relation.ArrayRelation;
import brilato.core.model.consensusmodel.variable.array_restriction.ArrayRestriction;
import brilato.core.model.consensusmodel.variable.relation.Relation;
import brilato.core.model.consensusmodel.variable.restriction.Restriction;
import brilato.gdmp.GDMPElements;
import brilato.rcp.icons.Icons;
import brilato.rcp.nls.Messages;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class ConfigDialog extends Dialog {

	/**
	 * Custom button IDs that setReturnCode passes through, so open() returns APPLY or CANCEL
	 * rather than the standard JFace codes, and callers must compare against these constants.
	 */
	public static final int APPLY = 100;
	public static final int CANCEL = 101;
	
	private String _title = Messages.CONFIGURATION_VALUES;
	private IStatisticalEnvironmentService _statisticalEnvironmentService;
	private IBehaviorService _behaviorService;

	private ConsensusModelRegistry _registry;
	private Map<GDMPElements, String> _gdmProblem;
	
	/**
	 * Controls are created in this order, each variable taking one grid row of label plus input.
	 */
	private String[] _variablesIDs;
	/**
	 * Input control per shown variable ID, plus the behavior and statistical environment combos
	 * when feedback is on; validators and buttonPressed read values only from here, so a variable
	 * missing here is neither validated nor returned.
	 */
	private Map<String, Control> _variablesValues;
	/**
	 * Holds types of shown variables only, never the combos; validators treat a null lookup as a
	 * relation target without a dialog control.
	 */
	private Map<String, EVariableTypes> _variablesTypes;
	/**
	 * Stays null until Apply is pressed, then holds one string per entry of _variablesValues.
	 */
	private Map<String, String> _result;

	/**
	 * Relation validators for scalar and array variables, run after the array restriction checks.
	 */
	private Map<String, Validator> _validators;
	/**
	 * Array restriction validators keyed by array variable ID; validate() runs these first.
	 */
	private Map<String, Validator> _arrayValidators;
	
	public ConfigDialog(Shell parentShell, IStatisticalEnvironmentService statisticalEnvironmentService, IBehaviorService behaviorService, ConsensusModelRegistry registry, Map<GDMPElements, String> gdmProblem) {
		super(parentShell);
		this._statisticalEnvironmentService = statisticalEnvironmentService;
		this._behaviorService = behaviorService;
		this._registry = registry;
		this._gdmProblem = gdmProblem;
		
		this._variablesIDs = this._registry.getVariablesIDs();

		this._variablesValues = new HashMap<String, Control>();
		this._variablesTypes = new HashMap<String, EVariableTypes>();
		this._validators = new HashMap<String, Validator>();
		this._arrayValidators = new HashMap<String, Validator>();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(this._title);
		
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 15;
		// Two columns so each variable gets a right-aligned bold label followed by its input.
		gridLayout.numColumns = 2;
		
		StringBuilder tool_tip_string;
		Object default_value;
		Label l;
		Button b;
		Text t;
		Spinner s;
		Combo combo;
		GridData gd;
		for (String id:this._variablesIDs) {
			
			// Internal variables get no control, so they are neither validated nor part of the
			// result.
			final Variable variable = new Variable(this._registry.getVariableRegistry(id));
			
			if (!variable.getIsInternal()) {
				
				default_value = variable.getDefaultValue();
				
				l = new Label(container, SWT.NONE);
				gd = new GridData(GridData.END, GridData.CENTER, false, false, 1, 1);
				l.setLayoutData(gd);
				l.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.BOLD));
				l.setText(id);
				l.setToolTipText(variable.getDescription());
	
				// Shared layout data for text and spinner inputs; the checkbox replaces it with
				// its own left-aligned data so it is not stretched.
				gd = new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1);
				gd.widthHint = 100;
	
				if (variable.getIsArray()) {
					t = new Text(container, SWT.BORDER);
					t.setLayoutData(gd);
	
					tool_tip_string = new StringBuilder("Array of \"" + variable.getType().name() + "\" elements. ';' is value separator.");
											
					// Array defaults are joined with ';' for both tooltip and initial text, e.g.
					// {0.5, 0.25} becomes "0.5;0.25" with no trailing separator.
					StringBuilder dv = new StringBuilder();
	
					if (default_value != null) {
						tool_tip_string.append("\nDefault value: ");
	
						int i = 0;
						int valueCount = ((Object []) default_value).length;
						for (Object value:((Object []) default_value)) {
							dv.append(value);
							
							if (i < valueCount - 1)
								dv.append(";");
							
							i++;
						}
						tool_tip_string.append(dv.toString());
	
						// The text is set before the modify listener is attached, so no validation
						// fires while the button bar does not exist yet.
						t.setText(dv.toString());
					}
	
					// The control is registered and its tooltip completed before the validators
					// are built, because their constructors read the tooltip from _variablesValues
					// as the "ok" text to restore later.
					this._variablesValues.put(id, t);
					this._variablesTypes.put(id, variable.getType());
					
					Set<ArrayRelation> array_relations = variable.getArrayRelations().getArrayRelations();
					if (!array_relations.isEmpty()) {
						tool_tip_string.append("\n\nRelations:");				
						for (ArrayRelation array_relation:array_relations) {
							tool_tip_string.append("\n" + array_relation.toString());
						}
					}
					
					Set<ArrayRestriction> array_restrictions = variable.getArrayRestrictions().getArrayRestrictions();
					if (!array_restrictions.isEmpty()) {
						tool_tip_string.append("\n\nRestrictions:");				
						for (ArrayRestriction array_restriction:array_restrictions) {
							tool_tip_string.append("\n" + array_restriction.toString());
						}
					}
					t.setToolTipText(tool_tip_string.toString());
					
					// Relations and restrictions go to separate maps so validate() can run
					// restrictions first and skip relations for arrays that already fail.
					if (!array_relations.isEmpty())
						this._validators.put(id, new ArrayRelationVariableValidator(id, array_relations));
					if (!array_restrictions.isEmpty())
						this._arrayValidators.put(id, new ArrayRestrictionVariableValidator(id, array_restrictions));
						
					t.addModifyListener(new ModifyListener() {
						@Override
						public void modifyText(ModifyEvent e) {
							validate();
						}
					});
				} else {
					switch (variable.getType()) {
					case Boolean:
						b = new Button(container, SWT.CHECK);
	
						tool_tip_string = new StringBuilder(variable.getType() + " value");
	
						if (default_value != null) {
							// The default must be a Boolean here; the selection is set before the
							// listener is attached.
							b.setSelection((Boolean) default_value);
							tool_tip_string.append("\nDefault value: " + default_value);
						}
						b.setToolTipText(tool_tip_string.toString());
						gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1);
						b.setLayoutData(gd);
	
						this._variablesValues.put(id, b);
						this._variablesTypes.put(id, variable.getType());
						
						b.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								validate();
							}
						});
						break;
					case Integer:
						s = new Spinner(container, SWT.BORDER);
						// The full int range is the starting point; lower_limit and upper_limit
						// restrictions then narrow it.
						s.setMinimum(Integer.MIN_VALUE);
						s.setMaximum(Integer.MAX_VALUE);
						s.setDigits(0);
	
						tool_tip_string = new StringBuilder(variable.getType() + " value");
						if (default_value != null)
							tool_tip_string.append("\nDefault value: " + default_value);
	
						for (Restriction restriction:variable.getRestrictions().getRestrictions()) {
							switch (restriction.getType()) {
							case lower_limit:
								// Limits are rounded to the nearest int, e.g. a lower limit of 2.6
								// gives a minimum of 3.
								s.setMinimum(Math.round(restriction.getValue().floatValue()));
								tool_tip_string.append("\nLower_limit: " + restriction.getValue());
								break;
							case upper_limit:
								s.setMaximum(Math.round(restriction.getValue().floatValue()));
								tool_tip_string.append("\nUpper_limit: " + restriction.getValue());
								break;
							default:
								break;
							}
						}
						
						// The default is applied after the limits so it lands in the final range.
						if (default_value != null)
							s.setSelection((Integer) default_value);
	
						Set<Relation> relations = variable.getRelations().getRelations();
						if (!relations.isEmpty()) {
							tool_tip_string.append("\n\nRelations:");				
							for (Relation relation:relations) {
								tool_tip_string.append("\n" + relation.toString());
							}
						}
						s.setToolTipText(tool_tip_string.toString());
						// Reuses the FILL layout data built before the switch.
						s.setLayoutData(gd);
	
						this._variablesValues.put(id, s);
						this._variablesTypes.put(id, variable.getType());
	
						// Only variables with relations get a validator; others are checked only
						// by the spinner limits.
						if (!relations.isEmpty())
							this._validators.put(id, new VariableValidator(id, relations));
						
						s.addModifyListener(new ModifyListener() {
							@Override
							public void modifyText(ModifyEvent e) {
								validate();
							}
						});
						break;
					case Float:
						s = new Spinner(container, SWT.BORDER);
	
						// Spinner values are stored as hundredths (two digits)
						int minimum = Integer.MIN_VALUE; 
						int maximum = Integer.MAX_VALUE;
						tool_tip_string = new StringBuilder(variable.getType() + " value");
						if (default_value != null)
							tool_tip_string.append("\nDefault value: " + default_value);
	
						for (Restriction restriction:variable.getRestrictions().getRestrictions()) {
							switch (restriction.getType()) {
							case lower_limit:
								// Limits are scaled into the same hundredths, e.g. a lower limit
								// of 0.1 becomes 10; without a limit the raw int range stays,
								// about plus or minus 21474836.47 in displayed units.
								minimum = Math.round(restriction.getValue().floatValue() * 100.0f);
								tool_tip_string.append("\nLower_limit: " + restriction.getValue());
								break;
							case upper_limit:
								maximum = Math.round(restriction.getValue().floatValue() * 100.0f);
								tool_tip_string.append("\nUpper_limit: " + restriction.getValue());
								break;
							default:
								break;
							}
						}
						
						// Both bounds are applied together after the loop, once each has its final
						// value.
						s.setMinimum(minimum);
						s.setMaximum(maximum);
	
						// With two digits the spinner shows selection divided by 100, so a
						// selection of 75 is displayed as 0.75.
						s.setDigits(2);
	
						if (default_value != null) {
							// E.g. a default of 0.75f gives round(75.0) = 75.
							int s_v = Math.round((Float) default_value * 100.0f);
							s.setSelection(s_v);
						}
	
						relations = variable.getRelations().getRelations();
						if (!relations.isEmpty()) {
							tool_tip_string.append("\n\nRelations:");				
							for (Relation relation:relations) {
								tool_tip_string.append("\n" + relation.toString());
							}
						}
						s.setToolTipText(tool_tip_string.toString());
						s.setLayoutData(gd);
	
						this._variablesValues.put(id, s);
						this._variablesTypes.put(id, variable.getType());
	
						if (!relations.isEmpty())
							this._validators.put(id, new VariableValidator(id, relations));
	
						s.addModifyListener(new ModifyListener() {
							@Override
							public void modifyText(ModifyEvent e) {
								validate();
							}
						});
						break;
					default:
						// Other types get a plain text field with no default, limits or validator;
						// its text is returned as typed.
						t = new Text(container, SWT.BORDER);
	
						tool_tip_string = new StringBuilder(variable.getType() + " value");
	
						t.setToolTipText(tool_tip_string.toString());
						t.setLayoutData(gd);
	
						this._variablesValues.put(id, t);
						this._variablesTypes.put(id, variable.getType());
	
						t.addModifyListener(new ModifyListener() {
							@Override
							public void modifyText(ModifyEvent e) {
								validate();
							}
						});
						break;
					}
				}
			}
		}
		
		// Boolean.parseBoolean yields false for null or anything but "true" ignoring case, so the
		// two combos appear only when the attribute is exactly true.
		boolean withFeedback = Boolean.parseBoolean(this._registry.getConfiguration().getAttribute(ConsensusModel.WITH_FEEDBACK));
		
		if (withFeedback) {
			l = new Label(container, SWT.NONE);
			gd = new GridData(GridData.END, GridData.CENTER, false, false, 1, 1);
			l.setLayoutData(gd);
			l.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.BOLD));
			l.setText(ConsensusModel.BEHAVIOR);
			
			// The combo is editable; typed text that matches no item leaves the selection index at
			// -1, which validate() treats as invalid.
			combo = new Combo(container, SWT.BORDER);
			gd = new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1);
			combo.setLayoutData(gd);
			combo.setItems(this._behaviorService.getIDs());
	
			combo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					validate();
				}
			});
	
			// Stored under the model constants instead of variable IDs; buttonPressed recognises
			// these keys and returns the selected item.
			this._variablesValues.put(ConsensusModel.BEHAVIOR, combo);
			
			l = new Label(container, SWT.NONE);
			gd = new GridData(GridData.END, GridData.CENTER, false, false, 1, 1);
			l.setLayoutData(gd);
			l.setFont(SWTResourceManager.getFont(Messages.FONT, 9, SWT.BOLD));
			l.setText(ConsensusModel.STATISTICAL_ENVIRONMENT);
			
			combo = new Combo(container, SWT.BORDER);
			gd = new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1);
			combo.setLayoutData(gd);
			combo.setItems(this._statisticalEnvironmentService.getIDs());
	
			combo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					validate();
				}
			});
	
			this._variablesValues.put(ConsensusModel.STATISTICAL_ENVIRONMENT, combo);
		}
		return container;
	}
	
	/**
	 * Recomputes overall validity after any edit: all validators must pass and, with feedback on,
	 * both combos need a selection. Each validator also restyles its own control as a side effect.
	 */
	private void validate() {
		boolean valid = true;
		
		Set<String> invalid_arrays = new HashSet<String>(); 
		Validator validator;
		// Restriction validators run first and the arrays that fail are remembered.
		for (String variable_id:_arrayValidators.keySet()) {
			validator = _arrayValidators.get(variable_id);
			validator.validate();
			if (!validator.valid) {
				valid = false;
				invalid_arrays.add(variable_id);
			}
		}
		
		for (String variable_id:this._validators.keySet()) {
			// An array's relation validator is skipped when its restriction check failed, since on
			// success it would reset the control to white and the ok tooltip, hiding the
			// restriction failure.
			if (!invalid_arrays.contains(variable_id)) {
				validator = this._validators.get(variable_id);
				validator.validate();
				if (!validator.valid)
					valid = false;
			}
		}
				
		// The behavior combo exists only with feedback on, and the statistical environment combo
		// is created together with it, so both are checked under the same test.
		Combo combo = (Combo) this._variablesValues.get(ConsensusModel.BEHAVIOR);
		if (combo != null) {
			if (combo.getSelectionIndex() == -1)
				valid = false;
	
			combo = (Combo) this._variablesValues.get(ConsensusModel.STATISTICAL_ENVIRONMENT);
			if (combo.getSelectionIndex() == -1)
				valid = false;
		}
		
		// Requires the Apply button to exist; the first call comes from createButtonsForButtonBar
		// and later ones from control listeners.
		getButton(APPLY).setEnabled(valid);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, CANCEL, Messages.CANCEL, false);
		// Apply is created as the default button, Cancel first.
		createButton(parent, APPLY, Messages.APPLY, true);

		getButton(CANCEL).setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.CANCEL));
		getButton(APPLY).setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID, Icons.APPLY));

		// First validation once Apply exists, so the dialog opens with Apply disabled when
		// defaults break a check; with feedback on, the combos start without a selection, so Apply
		// starts disabled.
		validate();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only Apply gathers values; Cancel leaves _result as it was, null on a fresh dialog.
		if (buttonId == APPLY) {
			this._result = new HashMap<String, String>();

			String type;
			Text t;
			VariableRegistry vr;
			Spinner s;
			Button b;
			Combo combo;
			Boolean is_array;
			for (String variable_id:this._variablesValues.keySet()) {
				if (variable_id.equals(ConsensusModel.BEHAVIOR) || variable_id.equals(ConsensusModel.STATISTICAL_ENVIRONMENT)) {
					combo = (Combo) this._variablesValues.get(variable_id);
					// Apply is enabled only when both combos have a selection, so the index here
					// is not -1.
					this._result.put(variable_id, combo.getItem(combo.getSelectionIndex()));
				} else {			
					// Type and array flag are read back from the registry and decide which control
					// class to cast to, matching the choice made in createDialogArea.
					vr = this._registry.getVariableRegistry(variable_id);
					type = vr.getElement(EVariableElements.type);					
					is_array = Boolean.parseBoolean(vr.getElement(EVariableElements.is_array));
					if (is_array) {
						t = (Text) this._variablesValues.get(variable_id);
						// Array text is returned as typed, ';'-separated.
						this._result.put(variable_id, t.getText());
					} else {
						switch (EVariableTypes.valueOf(type)) {
						case Boolean:
							b = (Button) this._variablesValues.get(variable_id);
							this._result.put(variable_id, Boolean.toString(b.getSelection()));
							break;
						case Integer:
							s = (Spinner) this._variablesValues.get(variable_id);
							// The integer selection is the value itself.
							this._result.put(variable_id, Integer.toString(s.getSelection()));
							break;
						case Float:
							s = (Spinner) this._variablesValues.get(variable_id);
							// The formatted text is used instead of the raw hundredths, e.g.
							// selection 75 shows "0.75", or "0,75" under a comma-decimal locale,
							// which replace turns into "0.75".
							this._result.put(variable_id, s.getText().replace(",", "."));
							break;
						default:
							t = (Text) this._variablesValues.get(variable_id);
							this._result.put(variable_id, t.getText());
							break;
						}
					}
				}
			}
		}
		// The pressed ID becomes the return code of open(), and the dialog closes for both
		// buttons.
		setReturnCode(buttonId);
		close();
	}

	/**
	 * Returns null unless the dialog was closed with Apply.
	 */
	public Map<String, String> getConfigurationValues() {
		return this._result;
	}
	
	/**
	 * Base for per-variable checks: tool_tip_ok keeps the control's tooltip from construction so
	 * it can be restored once the value passes again, and valid is read directly by the dialog's
	 * validate().
	 */
	abstract class Validator {
		protected String id;
		protected String tool_tip_ok;
		protected boolean valid;
		
		public abstract void validate();
		public abstract boolean isValid();
	}
	
	/**
	 * Checks the ';'-separated numbers of an array text field against its element, sum and count
	 * restrictions.
	 */
	class ArrayRestrictionVariableValidator extends Validator {
		public Set<ArrayRestriction> array_restrictions;
		
		@SuppressWarnings("unused")
		private ArrayRestrictionVariableValidator() { }
		
		public ArrayRestrictionVariableValidator(String id, Set<ArrayRestriction> array_restrictions) {
			this();
			
			this.id = id;
			this.array_restrictions = array_restrictions;
			this.tool_tip_ok = _variablesValues.get(id).getToolTipText();
			this.valid = true;
		}
		
		@Override
		public void validate() {
			this.valid = true;
			
			Control control = _variablesValues.get(id);
			
			Float[] values = null;
			Float sum;
			try {
				// String.split drops trailing empty tokens, so "0.5;0.5;" yields two values, while
				// an empty field yields one empty token whose parse throws.
				String[] tokens = ((Text) control).getText().split(";");
				if (tokens != null) {
					values = new Float[tokens.length];
					sum = 0.0f;
					for (int i = 0; i < tokens.length; i++) {
						values[i] = Float.parseFloat(tokens[i]);
						// E.g. "0.2;0.3;0.5" gives values 0.2, 0.3 and 0.5 with a sum near 1.0,
						// subject to float rounding.
						sum += values[i];
					}
	
					StringBuilder tool_tip_fail = null;			
					for (ArrayRestriction array_restriction:array_restrictions) {
						Float restriction_value = array_restriction.getValue();
						boolean this_valid = true;
						
						switch (array_restriction.getType()) {
						case element_lower_limit:
							// Fails if any element is below the limit, e.g. limit 0 with
							// "0.5;-0.1".
							for (Float f:values) {
								if (restriction_value > f)
									this_valid = false;
							}
							break;
						case element_upper_limit:
							for (Float f:values) {
								if (restriction_value < f)
									this_valid = false;
							}
							break;
						case elements_sum_value:
							// The sum of the parsed elements may stand the float rounding
							// tolerance from the value.
							if (Math.abs(sum.floatValue() - restriction_value.floatValue()) > ArrayRestriction.SUM_TOLERANCE)
								this_valid = false;
							break;
						case elements_sum_lower_limit:
							if (sum < restriction_value)
								this_valid = false;
							break;
						case elements_sum_upper_limit:
							if (sum > restriction_value)
								this_valid = false;
							break;
						case number_of_elements:
							// Compares the token count with the restriction value, e.g. three
							// tokens against 3.0 passes.
							if (values.length != restriction_value)
								this_valid = false;
							break;
						default:
							break;
						}
	
						// Each failing restriction adds one line to the failure tooltip, so the
						// user sees every broken rule at once.
						if (!this_valid) {
							if (tool_tip_fail != null) {
								tool_tip_fail.append("\n");
							} else {
								tool_tip_fail = new StringBuilder("");
							}
							tool_tip_fail.append(array_restriction.toString());
						}
						if (!this_valid)
							valid = false;
					}
	
					// Check validation
					if (tool_tip_fail == null) {
						// All restrictions held: the original tooltip and a white background come
						// back.
						control.setToolTipText(this.tool_tip_ok);
						control.setBackground(SWTResourceManager.getColor(255, 255, 255));
						valid = true;
					} else {
						control.setToolTipText(tool_tip_fail.toString());
						control.setBackground(SWTResourceManager.getColor(233, 150, 122));
						valid = false;
					}
				}
			} catch (Exception e) {
				StringBuilder tool_tip_fail = null;
				for (ArrayRestriction array_restriction:array_restrictions) {
					if (tool_tip_fail != null) {
						tool_tip_fail.append("\n");
					} else {
						tool_tip_fail = new StringBuilder("");
					}
					tool_tip_fail.append(array_restriction.toString());
				}
				control.setToolTipText(tool_tip_fail.toString());
				control.setBackground(SWTResourceManager.getColor(233, 150, 122));
				valid = false;
			}

		}
		
		@Override
		public boolean isValid() {
			return this.valid;
		}		
	}
	
	/**
	 * Compares the number of elements in an array field with values of other variables; only
	 * number_of_elements_equals_to is checked, other relation types pass.
	 */
	class ArrayRelationVariableValidator extends Validator {
		public Set<ArrayRelation> array_relations;
		
		@SuppressWarnings("unused")
		private ArrayRelationVariableValidator() { }
		
		public ArrayRelationVariableValidator(String id, Set<ArrayRelation> array_relations) {
			this();
			
			this.id = id;
			this.array_relations = array_relations;
			this.tool_tip_ok = _variablesValues.get(id).getToolTipText();
			this.valid = true;
		}
		
		@Override
		public void validate() {
			this.valid = true;
			
			Control control = _variablesValues.get(id);

			Float value = null;
			Float other_value = null;
			String aux_other_value = null;
			
			// The value is the token count, e.g. "0.2;0.3;0.5" gives 3; an empty field still
			// counts as one token.
			value = (float) ((Text) control).getText().split(";").length;
			
			if (value != null) {
				Control other_control;
				EVariableTypes other_type;							
				StringBuilder tool_tip_fail = null;
				
				for (ArrayRelation array_relation:array_relations) {
					other_control = _variablesValues.get(array_relation.getVariableId());
					other_value = null;
					
					if (other_control instanceof Text) {
						// Another array field contributes its own token count.
						other_value = (float) ((Text) other_control).getText().split(";").length;
					} else {
						other_type = _variablesTypes.get(array_relation.getVariableId());
						
						// Not a dialog variable: take the value from the problem definition
						if (other_type == null) { 
							// Problem values containing ';' count their elements, others parse as
							// a number, e.g. "4" gives 4.0; a missing entry leaves other_value
							// null and the relation is skipped.
							aux_other_value = _gdmProblem.get(GDMPElements.valueOf(array_relation.getVariableId()));
							if (aux_other_value != null) {
								if (aux_other_value.contains(";")) {
									other_value = (float) aux_other_value.split(";").length;
								} else {
									other_value = Float.parseFloat(aux_other_value);
								}
							}
						} else if (other_type.equals(EVariableTypes.Integer)) {
							other_value = Float.parseFloat(((Spinner) other_control).getText());
						} else if (other_type.equals(EVariableTypes.Float)) {
							// The comma is replaced so locale-formatted Float spinner text parses.
							other_value = Float.parseFloat(((Spinner) other_control).getText().replace(",", "."));
						}
					}
					
					// Relations whose other value could not be found, such as checkbox or plain
					// text targets, are skipped rather than failed.
					if (other_value != null) {
						boolean valid = true;
			
						switch (array_relation.getType()) {
						case number_of_elements_equals_to:
							// Both sides are compared in hundredths, e.g. three elements against a
							// spinner showing 3.00 gives 300 == 300 and passes, against 2.50 gives
							// 300 versus 250 and fails.
							valid = Math.round(value * 100.0f) == Math.round(other_value * 100.0f);
							 break;
						default:
						}
						
						if (!valid) {
							if (tool_tip_fail != null) {
								tool_tip_fail.append("\n");
							} else {
								tool_tip_fail = new StringBuilder("");
							}
							tool_tip_fail.append(array_relation.toString());
						}
					}
				}

				// Check validation
				if (tool_tip_fail == null) {
					// No relation failed: the original tooltip and white background come back.
					control.setToolTipText(this.tool_tip_ok);
					control.setBackground(SWTResourceManager.getColor(255, 255, 255));
					valid = true;
				} else {
					control.setToolTipText(tool_tip_fail.toString());
					control.setBackground(SWTResourceManager.getColor(233, 150, 122));
					valid = false;
				}
			}
		}
		
		@Override
		public boolean isValid() {
			return this.valid;
		}
	}
	
	/**
	 * Compares an Integer or Float spinner value with other spinner variables according to its
	 * relations, recolouring the control on failure.
	 */
	class VariableValidator extends Validator {
		private Set<Relation> relations;
		
		@SuppressWarnings("unused")
		private VariableValidator() { }
		
		public VariableValidator(String id, Set<Relation> relations) {
			this();
			
			this.id = id;
			this.relations = relations;
			this.tool_tip_ok = _variablesValues.get(id).getToolTipText();
			this.valid = true;
		}
		
		@Override
		public void validate() {
			this.valid = true;
			
			Control control = _variablesValues.get(id);
			EVariableTypes type = _variablesTypes.get(id);

			Float value = null;
			Float other_value = null;
			
			if (type.equals(EVariableTypes.Integer)) {
				// Values are read from the displayed text, so a Float spinner yields its decimal
				// value, not the hundredths selection.
				value = Float.parseFloat(((Spinner) control).getText());
			} else if (type.equals(EVariableTypes.Float)) {
				value = Float.parseFloat(((Spinner) control).getText().replace(",", "."));
			}
			
			// Other types leave value null, so nothing is checked or restyled and valid stays
			// true.
			if (value != null) {
				Control other_control;
				EVariableTypes other_type;							
				StringBuilder tool_tip_fail = null;
				
				for (Relation relation:relations) {
					other_control = _variablesValues.get(relation.getVariableId());
					other_type = _variablesTypes.get(relation.getVariableId());
					other_value = null;
					
					// Only Integer and Float spinner targets give a value; other targets are
					// skipped.
					if (other_type.equals(EVariableTypes.Integer)) {
						other_value = Float.parseFloat(((Spinner) other_control).getText());
					} else if (other_type.equals(EVariableTypes.Float)) {
						other_value = Float.parseFloat(((Spinner) other_control).getText().replace(",", "."));
					}
					
					if (other_value != null) {
						boolean valid = true;
			
						switch (relation.getType()) {
						case equals_to:
							// Exact float comparison of parsed texts, e.g. "0.50" and "0.5" both
							// parse to 0.5 and are equal.
							valid = value.floatValue() == other_value.floatValue();
							 break;
						case lower_than:
							// E.g. value 2 against other value 3: lower_than and at_most pass,
							// greater_than and at_least fail.
							valid = value < other_value;
							 break;
						case greater_than:
							valid = value > other_value;
							 break;
						case at_least:
							valid = value >= other_value;
							 break;
						case at_most:
							valid = value <= other_value;
							 break;
						default:
						}
						
						if (!valid) {
							if (tool_tip_fail != null) {
								tool_tip_fail.append("\n");
							} else {
								tool_tip_fail = new StringBuilder("");
							}
							tool_tip_fail.append(relation.toString());
						}
					}
				}

				// Check validation
				if (tool_tip_fail == null) {
					// No relation failed: the original tooltip and white background come back.
					control.setToolTipText(this.tool_tip_ok);
					control.setBackground(SWTResourceManager.getColor(255, 255, 255));
					valid = true;
				} else {
					control.setToolTipText(tool_tip_fail.toString());
					control.setBackground(SWTResourceManager.getColor(233, 150, 122));
					valid = false;
				}
			}
		}
		
		@Override
		public boolean isValid() {
			return this.valid;
		}
	}
}
