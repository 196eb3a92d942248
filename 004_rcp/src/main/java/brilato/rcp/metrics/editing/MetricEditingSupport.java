package brilato.rcp.metrics.editing;

import brilato.rcp.metrics.provider.MetricTableElement;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Implementation of the behavior of a cell when it
 * enters in edition mode.  
 *
 */
public class MetricEditingSupport extends EditingSupport {
  
  private TableViewer viewer;
  private IEnabledMetricListener listener;

	/**
	 * The listener must not be null, since every checkbox edit notifies it.
	 */
	public MetricEditingSupport(TableViewer viewer, IEnabledMetricListener listener) {
	  super(viewer);
	  this.viewer = viewer;
	  this.listener = listener;
	}

	@Override
  protected CellEditor getCellEditor(Object element) {
    // Checkbox editor without a parent control, toggling the enabled state
    return new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
	}

  @Override
  protected boolean canEdit(Object element) {
    // Every cell that uses this support can be edited, whatever the element.
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    if (element instanceof MetricTableElement) {
      // A non-MetricTableElement yields null here, so the checkbox editor receives no value for
      // it.
      return ((MetricTableElement) element).getEnabled();
    }
    return null;
  }

  @Override
  protected void setValue(Object element, Object value) {
    if (element instanceof MetricTableElement) {
      ((MetricTableElement) element).setEnabled((Boolean)value);
      // Passing null as properties makes the viewer refresh all of the row's labels.
      viewer.update(element, null);// Redraw the row with its new enabled state
      // The listener is notified only after the model and the row have both been updated.
      listener.metricEnabledChange(
          ((MetricTableElement) element).getId(), 
          ((Boolean)value).booleanValue());
    }
  }
}
