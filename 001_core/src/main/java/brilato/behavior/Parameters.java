package brilato.behavior;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Set of parameters of a behavior, keyed by their ids in the order they are added.
 */
public class Parameters {

	private Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

	public void addParameter(Parameter parameter) {
		// A parameter whose id is already held replaces it and keeps its position.
		parameters.put(parameter.getId(), parameter);
	}

	public Parameter getParameter(String id) {
		return parameters.get(id);
	}

	public String[] getParametersIDs() {
		return parameters.keySet().toArray(new String[0]);
	}
}
