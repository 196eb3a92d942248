/*
 * Holds a variable's array restrictions in a hash set, which keeps equal entries once; the
 * Variable registry constructor adds one per ArrayRestrictionRegistry.
 */
package brilato.core.model.consensusmodel.variable;

import brilato.core.model.consensusmodel.variable.array_restriction.ArrayRestriction;

import java.util.HashSet;
import java.util.Set;

public class ArrayRestrictions{
	private Set<ArrayRestriction> array_restrictions = null;
	
	public ArrayRestrictions(){
		this.array_restrictions = new HashSet<ArrayRestriction>();
	}
	
	public void addArrayRestriction(ArrayRestriction array_restriction){
		this.array_restrictions.add(array_restriction);
	}
	
	/**
	 * Adopts the given set itself; after null, addArrayRestriction throws NullPointerException.
	 */
	public void setArrayRestrictions(Set<ArrayRestriction> array_restrictions){
		this.array_restrictions = array_restrictions;
	}
	
	public Set<ArrayRestriction> getArrayRestrictions(){
		return this.array_restrictions;
	}
}
