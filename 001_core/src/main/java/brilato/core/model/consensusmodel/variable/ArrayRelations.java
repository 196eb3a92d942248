/*
 * Holds a variable's array relations in a hash set, so an equal relation added twice is kept once;
 * Variable fills it from its registry.
 */
package brilato.core.model.consensusmodel.variable;

import brilato.core.model.consensusmodel.variable.array_relation.ArrayRelation;

import java.util.HashSet;
import java.util.Set;

public class ArrayRelations{
	private Set<ArrayRelation> array_relations = null;
	
	public ArrayRelations(){
		this.array_relations = new HashSet<ArrayRelation>();
	}
	
	public void addArrayRelation(ArrayRelation array_relation){
		this.array_relations.add(array_relation);
	}
	
	/**
	 * Keeps the given set itself, not a copy.
	 */
	public void setArrayRelations(Set<ArrayRelation> array_relations){
		this.array_relations = array_relations;
	}
	
	public Set<ArrayRelation> getArrayRelations(){
		return this.array_relations;
	}

}
