package brilato.core.metric;

import brilato.core.model.consensusmodel.EResultElements;
import brilato.core.model.consensusmodel.ERoundResult;

import java.util.List;
import java.util.Map;

/**
 * Interface of all classes that implement a metric extension.
 * 
 */
public interface Metric {
	/**
	 * Identifier of the extension point that MetricsManager reads metric contributions from.
	 */
	public static final String EXTENSION_POINT = "brilato.core.metric";
	
	/**
	 * Execute a metric in order to obtain a measurement.
	 * @param roundsResult Results for the different iterations of the execution of the ConsensusModel.
	 * @param result Result of the selection process.
	 * @return The value for the measurement.
	 */
	public Double execute(List<Map<ERoundResult, Object>> roundsResult, Map<EResultElements, Object> result);
}
