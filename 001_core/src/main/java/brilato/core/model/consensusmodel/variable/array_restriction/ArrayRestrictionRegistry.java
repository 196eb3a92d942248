/*
 * Wraps one configuration element and reads its attributes by the names of the
 * EArrayRestrictionElements constants. With no element it returns null for each name, so an
 * ArrayRestriction built from it fails validation and throws.
 */
package brilato.core.model.consensusmodel.variable.array_restriction;

import org.eclipse.core.runtime.IConfigurationElement;

public class ArrayRestrictionRegistry {
	
	private IConfigurationElement arrayRestrictionConfiguration = null;
	
	private ArrayRestrictionRegistry() {}
	
	public ArrayRestrictionRegistry(IConfigurationElement element) {
		this();
		this.arrayRestrictionConfiguration = element;
	}
	
	public String getElement(EArrayRestrictionElements element) {
		String result = null;
		
		if (this.arrayRestrictionConfiguration != null)
			result = this.arrayRestrictionConfiguration.getAttribute(element.toString());
		
		return result;
	}
	
	public IConfigurationElement getConfiguration() {
		return this.arrayRestrictionConfiguration;
	}
	
}
