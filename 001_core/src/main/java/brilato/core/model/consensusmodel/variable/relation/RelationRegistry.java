/*
 * Wraps one configuration element and reads its attributes by the names of the ERelationElements
 * constants. With no element it returns null for each name, so a Relation built from it fails
 * validation.
 */
package brilato.core.model.consensusmodel.variable.relation;

import org.eclipse.core.runtime.IConfigurationElement;

public class RelationRegistry {
	
	private IConfigurationElement relationConfiguration = null;
	
	private RelationRegistry() {}
	
	public RelationRegistry(IConfigurationElement element) {
		this();
		this.relationConfiguration = element;
	}
	
	public String getElement(ERelationElements element) {
		String result = null;
		
		if (this.relationConfiguration != null)
			result = this.relationConfiguration.getAttribute(element.toString());
		
		return result;
	}
	
	public IConfigurationElement getConfiguration() {
		return this.relationConfiguration;
	}
	
}
