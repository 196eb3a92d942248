/*
 * Wraps a plug-in configuration element and reads restriction attributes from it by enum constant
 * name, returning null for every attribute when no element is held.
 */
package brilato.core.model.consensusmodel.variable.restriction;

import org.eclipse.core.runtime.IConfigurationElement;

public class RestrictionRegistry {

	private IConfigurationElement restrictionConfiguration;
	
	private RestrictionRegistry() {
		super();
		this.restrictionConfiguration=null;
	}
	
	public RestrictionRegistry(IConfigurationElement element) {
		this();
		this.restrictionConfiguration = element;
	}
	
	public String getElement(ERestrictionElements element) {
		String result=null;
		if(restrictionConfiguration!=null) {
			// The attribute name looked up is the constant's name, type or value.
			result=restrictionConfiguration.getAttribute(element.toString());
		}
		return result;
	}
	
	public IConfigurationElement getConfiguration() {
		return restrictionConfiguration;
	}
}
