package brilato.consensusmodel;

import brilato.core.model.consensusmodel.Configuration;
import brilato.core.model.consensusmodel.EResultElements;

import java.util.Map;

/**
 * One execution of a Consensus Model: the configuration it ran with and its result.
 */
public class Execution {

	private Configuration configuration;
	private Map<EResultElements, Object> result;

	public Execution(Configuration configuration, Map<EResultElements, Object> result) {
		// Held as given, not copied, so later changes to either object show here.
		this.configuration = configuration;
		this.result = result;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Map<EResultElements, Object> getResult() {
		return result;
	}
}
