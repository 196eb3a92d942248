/*
 * Stand-in for real metric plug-ins (none ships with the program): a small working metric that
 * the program loads through the extension point brilato.core.metric.
 */
package brilato.stubs.metric;

import brilato.core.metric.Metric;
import brilato.core.model.consensusmodel.EResultElements;
import brilato.core.model.consensusmodel.ERoundResult;
import brilato.fpr.FPR;

import java.util.List;
import java.util.Map;

/**
 * Cost: mean absolute change of the experts' preferences from the first round to the last; not
 * applicable (NaN) when no round ran.
 */
public class PreferenceChangeMetric implements Metric {

	@Override
	public Double execute(List<Map<ERoundResult, Object>> roundsResult, Map<EResultElements, Object> result) {
		if (roundsResult == null || roundsResult.isEmpty()) {
			return Double.NaN;
		}
		FPR[] first = (FPR[]) roundsResult.get(0).get(ERoundResult.pre_preferences);
		FPR[] last = (FPR[]) roundsResult.get(roundsResult.size() - 1).get(ERoundResult.pos_preferences);
		int experts = (Integer) result.get(EResultElements.number_of_experts);
		double change = 0;
		int values = 0;
		for (int expert = 0; expert < experts; expert++) {
			float[][] before = first[expert].getFPR();
			float[][] after = last[expert].getFPR();
			for (int i = 0; i < before.length; i++) {
				for (int j = i + 1; j < before.length; j++) {
					change += Math.abs(after[i][j] - before[i][j]);
					values++;
				}
			}
		}
		return values == 0 ? Double.NaN : change / values;
	}
}
