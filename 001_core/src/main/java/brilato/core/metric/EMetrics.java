package brilato.core.metric;

/**
 * Possible types of metrics available
 * 
 */
public enum EMetrics {
	/**
	 * Names must match the type attribute text, since lookup uses valueOf.
	 */
	cost, //For metrics measuring costs
	quality //For metrics measuring the quality of consensus
}
