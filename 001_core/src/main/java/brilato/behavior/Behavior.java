package brilato.behavior;

import brilato.statisticalenvironment.IEngine;

/**
 * Abstract class that represents all behaviors: how experts accept the changes recommended to
 * them. Every behavior contributed to the extension point extends this class.
 */
public abstract class Behavior {
	/**
	 * Identifier of the extension point under which behaviors are contributed.
	 */
	public static final String EXTENSION_POINT = "brilato.core.behavior";

	/**
	 * Stays null until the behavior service sets it, so getParameterValue needs setParameters to
	 * have run first.
	 */
	protected Parameters parameters = null;

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Value of a parameter, or its default value when it has none.
	 */
	protected Object getParameterValue(String id) {
		// The id must name one of this behavior's parameters; an unknown id gives null here and
		// then fails.
		Parameter parameter = parameters.getParameter(id);
		// A set value wins even if it equals the default. The default itself is null when its text
		// was empty.
		return parameter.getValue() != null ? parameter.getValue() : parameter.getDefaultValue();
	}

	/**
	 * Generates n degrees of change in [0,1]; 0.0 means the recommendation is not accepted.
	 * @param engine the statistical engine to use.
	 * @param n number of values.
	 * @throws IllegalArgumentException if the parameters make no sense.
	 */
	public abstract double[] getNChanges(IEngine engine, int n);
}
