/*
 * Holds a variable's restrictions in a hash set that keeps equal entries once; Variable adds one
 * per RestrictionRegistry of its registry.
 */
package brilato.core.model.consensusmodel.variable;

import brilato.core.model.consensusmodel.variable.restriction.Restriction;

import java.util.HashSet;
import java.util.Set;

public class Restrictions {
	private Set<Restriction> restrictions;
	
	public Restrictions(){
		this.restrictions = new HashSet<Restriction>();
	}
	
	public void addRestriction(Restriction restriction){
		this.restrictions.add(restriction);
	}
	
	/**
	 * Keeps the given set itself; getRestrictions then returns it.
	 */
	public void setRestrictions(Set<Restriction> restrictions){
		this.restrictions = restrictions;
	}
	
	public Set<Restriction> getRestrictions(){
		return this.restrictions;
	}
}
