package brilato.rcp.metrics.provider;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the rows of a metrics table: its input is an array of
 * {@link MetricTableElement}.
 *
 */
public class MetricTableViewerContentProvider implements IStructuredContentProvider {

  @Override
  public Object[] getElements(Object inputElement) {
    // Any other input type throws ClassCastException; a null input returns null.
    return (MetricTableElement[]) inputElement;
  }
}
