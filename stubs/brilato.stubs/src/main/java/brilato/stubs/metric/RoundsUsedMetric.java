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
 * Cost: rounds required over the maximum number of rounds; not applicable (NaN) without them.
 */
public class RoundsUsedMetric implements Metric {

	@Override
	public Double execute(List<Map<ERoundResult, Object>> roundsResult, Map<EResultElements, Object> result) {
		Object rounds = result.get(EResultElements.number_of_rounds_required);
		Object maxround = result.get(EResultElements.maxround);
		if (!(rounds instanceof Number) || !(maxround instanceof Number) || ((Number) maxround).intValue() <= 0) {
			return Double.NaN;
		}
		return ((Number) rounds).doubleValue() / ((Number) maxround).doubleValue();
	}
}
