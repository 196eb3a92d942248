package brilato.rcp.metrics.editing;

/**
 * Simple interface for Objects interested in
 * receiving notifications when a metric of the metrics table is enabled or disabled.
 *
 */
public interface IEnabledMetricListener {

	/**
	 * Called after the element's enabled flag has already been set, with the element's id and the
	 * new state.
	 */
	public void metricEnabledChange(String metric_id, boolean enabled);
}
