/*
 * Supplies the text and icon of one column of the metrics table, chosen once at construction. For
 * each MetricTableElement row, the name column shows its name, the value column shows its value
 * with two decimals or a localized "not applicable" text, and the enabled column shows a checked
 * or unchecked plugin image. Other elements and columns get empty text and no image.
 */
package brilato.rcp.metrics.provider;

import brilato.rcp.icons.Icons;
import brilato.rcp.nls.Messages;

import java.text.DecimalFormat;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Defines the content and behavior of each metric table
 * element.
 * 
 * 
 *
 */
public class MetricColumnLabelProvider extends ColumnLabelProvider {
  
  /**
   * Set by the public constructor and never changed; it picks the branch that getText and getImage
   * take.
   */
  private EMetricColumn metric_column;
  
  /**
   * Forbids the user to call the default constructor.
   */
  private MetricColumnLabelProvider() {
    super();
  }
  
  /**
   * Constructor
   * 
   * @param metric_column The column whose content is provided
   */
  public MetricColumnLabelProvider(EMetricColumn metric_column) {
    this();
    this.metric_column = metric_column;
  }

  @Override
  public String getText(Object element) {
    String result = "";
    if (element != null && element instanceof MetricTableElement) {
      switch (this.metric_column) {
        case name:
          result = ((MetricTableElement)element).getName();
          break;
        case value:
          Double value;
          value = ((MetricTableElement)element).getValue();
          // NaN is the default value of MetricTableElement, so a metric with no value is shown as
          // text rather than as "NaN".
          if (value.isNaN()) {
            result = Messages.NOT_APPLICABLE;
          } else {
            // The pattern always keeps two decimals and at least one integer digit, so 0.5 shows
            // as "0.50", using the default locale's decimal separator.
            DecimalFormat decimal_format = new DecimalFormat("0.00");
            result = decimal_format.format(value);
          }
          break;
        // The enabled column has no text; it shows only the image from getImage.
        default: break;
      }
    }
    return result;
  }
  
  @Override
  public Image getImage(Object element) {
    Image result = null;
    // Only the enabled column gets an image; every other column returns null.
    if (element != null && element instanceof MetricTableElement &&
        EMetricColumn.enabled == this.metric_column) {
      if (((MetricTableElement) element).getEnabled()) {
        result = ResourceManager.getPluginImage(
            Messages.PLUGIN_ID, Icons.CHECKED);
      } else {
        result = ResourceManager.getPluginImage(
            Messages.PLUGIN_ID, Icons.UNCHECKED);
      }
    }
    return result;
  }
	
}
