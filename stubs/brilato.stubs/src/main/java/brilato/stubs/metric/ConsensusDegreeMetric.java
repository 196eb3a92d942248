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
 * Quality: the consensus degree achieved.
 */
public class ConsensusDegreeMetric implements Metric {

	@Override
	public Double execute(List<Map<ERoundResult, Object>> roundsResult, Map<EResultElements, Object> result) {
		Object achieved = result.get(EResultElements.consensus_degree_achieved);
		return achieved instanceof Number ? ((Number) achieved).doubleValue() : Double.NaN;
	}
}
