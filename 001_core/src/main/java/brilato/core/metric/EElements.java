package brilato.core.metric;

/**
 * Elements that composes the metrics' extension point.
 * 
 */
public enum EElements {
	/**
	 * Constant names are read as attribute names through toString, so they must match the
	 * extension schema exactly.
	 */
	id, //The metric ID.
	Metric, //The class representing the metric (java class).
	name, //The metricName
	type //The metric type (cost, quality, etc.)
}
