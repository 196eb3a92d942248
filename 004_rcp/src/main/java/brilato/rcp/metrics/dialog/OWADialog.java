package brilato.rcp.metrics.dialog;

import brilato.rcp.icons.Icons;
import brilato.rcp.nls.Messages;
import brilato.rcp.themes.Theme;
import brilato.rcp.themes.Themes;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This class represents a dialog that allows the user to get the OWA (ordered weighted average) weights.
 */
public class OWADialog extends Dialog {

	private Shell owa_dialog_shell;
	private Theme theme;
	/**
	 * Holds the caller's array until Save replaces it with a new one; Close and the window button
	 * leave the initial array in place.
	 */
	private Double[] weights;
	/**
	 * Spinner order matches weights order; index i of one is read with index i of the other.
	 */
	private List<Spinner> weights_spinners;
	
	/**
	 * Instantiates a new weights dialog.
	 *
	 * @param parent The parent {@link Shell shell} of the dialog.
	 * @param weights The current weights of the OWA operator of the two metrics.
	 */
	public OWADialog(Shell parent,Double[] weights) {
		super(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.MIN
				| SWT.MAX | SWT.CLOSE | SWT.BORDER);
		theme=Themes.CHOCOLAT;
		setText(Messages.WEIGHTED_MEAN);
		this.weights=weights;
		this.weights_spinners= new LinkedList<>();
	}
	
	public Object open() {
		createContents();
		// setWeights runs only after the shell is open and packed, so the spinners exist before
		// their selections are set.
		owa_dialog_shell.open();
		owa_dialog_shell.layout();
		owa_dialog_shell.pack();
		
		initializeDialog();
		Display display = getParent().getDisplay();
		
		// Local event loop: open() blocks until the shell is disposed, and only then can
		// getWeights return the saved values.
		while(!owa_dialog_shell.isDisposed()){
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return null;
	}

	
	private void createContents() {
		createShell();
		createWeightsComposite();
		createButtonsBar();
	}
	
	private void createShell() {
		owa_dialog_shell=new Shell(getParent(), getStyle());
		owa_dialog_shell.setBackground(theme.hardColor());
		owa_dialog_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		owa_dialog_shell.setText(Messages.OWA);
		owa_dialog_shell.setLayout(new GridLayout(1, false));
	}
	
	private void createWeightsComposite() {
		Composite metrics_weights_composite;
		
		metrics_weights_composite=new Composite(owa_dialog_shell, SWT.NONE);
		metrics_weights_composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		metrics_weights_composite.setLayout(new GridLayout(2, false));
		
		Label label;
		Spinner spinner;
		GridData grid_data;
		
		label=new Label(metrics_weights_composite,SWT.RIGHT);
		label.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false,1,1 ));
		label.setText("A");
		
		spinner=new Spinner(metrics_weights_composite, SWT.BORDER);
		grid_data=new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1 );
		spinner.setLayoutData(grid_data);
		// Two digits make the integer range 0..100 show as 0.00..1.00, so a stored weight of 0.35
		// appears as selection 35.
		spinner.setValues(0,0,100,2,1,1);
		// Exactly two spinners are created, so weights must have at most two entries, or get(i)
		// fails for any index above 1.
		weights_spinners.add(spinner);
		
		label=new Label(metrics_weights_composite,SWT.RIGHT);
		label.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false,1,1 ));
		label.setText("B");
		
		spinner=new Spinner(metrics_weights_composite, SWT.BORDER);
		grid_data=new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1 );
		spinner.setLayoutData(grid_data);
		spinner.setValues(0,0,100,2,1,1);
		weights_spinners.add(spinner);
	}
	
	private void createButtonsBar() {
		Composite buttons_bar_composite;
		Button button;
		
		buttons_bar_composite=new Composite(owa_dialog_shell, SWT.NONE);
		GridData layout_data= new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		buttons_bar_composite.setLayoutData(layout_data);
		buttons_bar_composite.setLayout(new GridLayout(2, true));
		
		button=new Button(buttons_bar_composite, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.RIGHT,SWT.BOTTOM,true,true,1,1 ));
		button.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID,Icons.SAVE));
		button.setText(Messages.SAVE);
		
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Double[] new_weights;
				new_weights=new Double[weights.length];
				for (int i=0;i<weights.length;i++) {
					String weight_text_format;
					double weight_value;
					weight_text_format=weights_spinners.get(i).getText();
					// The spinner text follows the locale, and a decimal comma as in "0,35" would
					// make Double.parseDouble fail, so it becomes "0.35".
					weight_text_format=weight_text_format.replace(",", ".");
					weight_value=Double.parseDouble(weight_text_format);
					new_weights[i]=weight_value;
				}
				// A new array is assigned, so the array passed to the constructor keeps its values
				// after a save.
				weights=new_weights;
				owa_dialog_shell.close();
			}
		});
		
		button=new Button(buttons_bar_composite,SWT.PUSH);
		button.setLayoutData(new GridData(SWT.LEFT,SWT.BOTTOM,true,true,1,1));
		button.setImage(ResourceManager.getPluginImage(Messages.PLUGIN_ID,Icons.CLOSE));
		button.setText(Messages.CLOSE);
		
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				owa_dialog_shell.close();
			}
		});
	}
	
	private void initializeDialog() {
		setWeights();
	}
	
	private void setWeights() {
		
		for (int pos=0;pos<weights.length;pos++) {
			Double weight;
			Spinner spinner;
			int selection;
			
			weight=weights[pos];
			spinner=weights_spinners.get(pos);
			
			// A weight is scaled to the spinner's two-digit range and rounded, e.g. 0.345 becomes
			// 35 and shows as 0.35.
			selection=(int)Math.round((weight)*100);
			
			spinner.setSelection(selection);
		}
		
	}
	
	/**
	 * Gets the weights of the OWA (ordered weighted average) operator, collected
	 * after close the weights dialog.
	 * <br><br>
	 * <b>Important</b>: If the dialog has not been closed yet or it has been canceled, 
	 * the list returned will be the same as the initial. 
	 * This method should be called only when the dialog has been closed with
	 * the button {@code Save}.
	 *
	 * @return The user selected weights.
	 */
	public Double[] getWeights() {
		return weights;
	}
	
}
