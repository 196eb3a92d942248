package brilato.rcp.metrics.provider;

/**
 * Enumerated the columns of the metrics table.
 * The name of each element indicates the column
 * semantic.
 * 
 *
 */
public enum EMetricColumn {
  /**
   * Each constant is matched by identity in MetricColumnLabelProvider, so a renamed constant
   * changes which column shows text or an image.
   */
  enabled,
  name,
  value;
}
