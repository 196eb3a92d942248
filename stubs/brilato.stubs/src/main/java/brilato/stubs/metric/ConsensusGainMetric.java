/*
 * Stand-in for real metric plug-ins (none ships with the program): a small working metric that
 * the program loads through the extension point brilato.core.metric.
 */
package brilato.stubs.metric;

import brilato.core.metric.Metric;
import brilato.core.model.consensusmodel.EResultElements;
import brilato.core.model.consensusmodel.ERoundResult;

import java.util.List;
import java.util.Map;

/**
 * Quality: the gain of consensus over the initial degree, as a part of what could be gained; not
 * applicable (NaN) when the initial degree was already full.
 */
public class ConsensusGainMetric implements Metric {

	@Override
	public Double execute(List<Map<ERoundResult, Object>> roundsResult, Map<EResultElements, Object> result) {
		Object initial = result.get(EResultElements.initial_consensus_degree);
		Object achieved = result.get(EResultElements.consensus_degree_achieved);
		if (!(initial instanceof Number) || !(achieved instanceof Number) || ((Number) initial).doubleValue() >= 1) {
			return Double.NaN;
		}
		double start = ((Number) initial).doubleValue();
		return (((Number) achieved).doubleValue() - start) / (1 - start);
	}
}
