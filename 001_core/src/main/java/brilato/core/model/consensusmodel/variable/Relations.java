/*
 * Holds a variable's relations in a hash set that keeps equal entries once; Variable adds one per
 * RelationRegistry.
 */
package brilato.core.model.consensusmodel.variable;

import brilato.core.model.consensusmodel.variable.relation.Relation;

import java.util.HashSet;
import java.util.Set;

public class Relations {
	private Set<Relation> relations;
	
	public Relations(){
		this.relations = new HashSet<Relation>();
	}
	
	public void addRelation(Relation relation){
		this.relations.add(relation);
	}
	
	/**
	 * Keeps the given set itself, not a copy.
	 */
	public void setRelations(Set<Relation> relations){
		this.relations = relations;
	}
	
	public Set<Relation> getRelations(){
		return this.relations;
	}
}
