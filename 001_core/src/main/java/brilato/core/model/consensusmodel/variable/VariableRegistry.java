/*
 * Wraps the configuration element that declares one variable and, on construction, reads its child
 * elements into four sets of registries: restrictions, relations, array relations and array
 * restrictions, one registry per child found under each child name. Attributes stay unread until
 * getElement asks for one by an EVariableElements constant. Variable takes a registry, reads its
 * attributes through getElement and turns each set's entries into objects.
 */
package brilato.core.model.consensusmodel.variable;

import brilato.core.model.consensusmodel.variable.array_relation.ArrayRelation;
import brilato.core.model.consensusmodel.variable.array_relation.ArrayRelationRegistry;
import brilato.core.model.consensusmodel.variable.array_restriction.ArrayRestriction;
import brilato.core.model.consensusmodel.variable.array_restriction.ArrayRestrictionRegistry;
import brilato.core.model.consensusmodel.variable.relation.Relation;
import brilato.core.model.consensusmodel.variable.relation.RelationRegistry;
import brilato.core.model.consensusmodel.variable.restriction.Restriction;
import brilato.core.model.consensusmodel.variable.restriction.RestrictionRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

public class VariableRegistry{
	private IConfigurationElement configuration = null;
	private Set<RestrictionRegistry> restrictions = null;
	private Set<RelationRegistry> relations = null;
	private Set<ArrayRelationRegistry> array_relations = null;
	private Set<ArrayRestrictionRegistry> array_restrictions = null;
	
	/**
	 * Creates the sets first, since the public constructor calls this() before the load methods
	 * add into them.
	 */
	private VariableRegistry(){
		this.restrictions = new HashSet<RestrictionRegistry>();
		this.relations = new HashSet<RelationRegistry>();
		this.array_relations = new HashSet<ArrayRelationRegistry>();
		this.array_restrictions = new HashSet<ArrayRestrictionRegistry>();
	}
	
	/**
	 * The element must not be null: each load method calls getChildren on it without a check, so
	 * null throws NullPointerException, although getElement itself allows null.
	 */
	public VariableRegistry(IConfigurationElement element){
		this();
		this.configuration = element;
		this.loadRestrictions();
		this.loadRelations();
		this.loadArrayRelations();
		this.loadArrayRestrictions();
	}

	/**
	 * Reads the attribute named after the constant, so EVariableElements.default_value reads
	 * "default_value". An absent attribute gives null, which Variable takes as no default or as
	 * false.
	 */
	public String getElement(EVariableElements element){
		String result = null;
		
		if(this.configuration != null){
			result = this.configuration.getAttribute(element.toString());
		}
		
		return result;
	}
	
	private void loadRestrictions(){
		RestrictionRegistry registry = null;
		// Only direct children with this name are read; none gives an empty array and an empty
		// set. The other three load methods work the same way under their own child names.
		IConfigurationElement[] configurations = this.configuration.getChildren(Restriction.NAME);
		for(IConfigurationElement configuration: configurations){
			registry = new RestrictionRegistry(configuration);
			this.restrictions.add(registry);
		}
	}
	
	private void loadRelations(){
		RelationRegistry registry = null;
		IConfigurationElement[] configurations = this.configuration.getChildren(Relation.NAME);
		for(IConfigurationElement configuration: configurations){
			registry = new RelationRegistry(configuration);
			this.relations.add(registry);
		}
	}
	
	private void loadArrayRelations(){
		ArrayRelationRegistry registry = null;
		IConfigurationElement[] configurations = this.configuration.getChildren(ArrayRelation.NAME);
		for(IConfigurationElement configuration: configurations){
			registry = new ArrayRelationRegistry(configuration);
			this.array_relations.add(registry);
		}
	}
	
	private void loadArrayRestrictions(){
		ArrayRestrictionRegistry registry = null;
		IConfigurationElement[] configurations = this.configuration.getChildren(ArrayRestriction.NAME);
		for(IConfigurationElement configuration: configurations){
			registry = new ArrayRestrictionRegistry(configuration);
			this.array_restrictions.add(registry);
		}
	}
	
	public IConfigurationElement getConfiguration(){
		return this.configuration;
	}
	
	/**
	 * The getters return the live sets, not copies.
	 */
	public Set<RestrictionRegistry> getRestrictionsRegistries(){
		return this.restrictions;
	}
	
	public Set<RelationRegistry> getRelationsRegistries(){
		return this.relations;
	}
	
	public Set<ArrayRelationRegistry> getArrayRelationsRegistries(){
		return this.array_relations;
	}
	
	public Set<ArrayRestrictionRegistry> getArrayRestrictionsRegistries(){
		return this.array_restrictions;
	}

}
