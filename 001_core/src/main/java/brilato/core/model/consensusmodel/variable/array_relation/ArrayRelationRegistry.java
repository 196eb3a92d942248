/*
 * Wraps one configuration element and reads its attributes by the names of the
 * EArrayRelationElements constants. With no element it returns null for each name, so an
 * ArrayRelation built from it fails validation and throws.
 */
package brilato.core.model.consensusmodel.variable.array_relation;

import org.eclipse.core.runtime.IConfigurationElement;

public class ArrayRelationRegistry {
	
	private IConfigurationElement arrayRelationConfiguration = null;
	
	private ArrayRelationRegistry() {}
	
	public ArrayRelationRegistry(IConfigurationElement element) {
		this();
		this.arrayRelationConfiguration = element;
	}
	
	public String getElement(EArrayRelationElements element) {
		String result = null;
		
		if (this.arrayRelationConfiguration != null)
			result = this.arrayRelationConfiguration.getAttribute(element.toString());
		
		return result;
	}
	
	public IConfigurationElement getConfiguration() {
		return this.arrayRelationConfiguration;
	}
	
}
