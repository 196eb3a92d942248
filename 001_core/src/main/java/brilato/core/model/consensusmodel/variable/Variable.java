/*
 * Builds a consensus model variable from text attributes, checking and parsing its default value
 * by type and holding its restrictions and relations. The text constructor validates first, then
 * sets fields in the order the parsing needs. The registry constructor runs it, then turns each
 * restriction, relation, array relation and array restriction registry into an object added to the
 * containers already created. ConsensusModelsManager builds one per declared variable and, for
 * feedback models, two extra String variables.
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

public class Variable {
	private String id = null;
	private String description = null;
	private EVariableTypes type = null;
	/**
	 * Holds one parsed value, or an array of the type's class when is_array is set; stays null
	 * when no default was given.
	 */
	private Object default_value = null; 
	private Object array_default_element_value = null;
	private boolean is_array = false;
	private boolean is_internal = false;
	private Restrictions restrictions = null;
	private Relations relations = null;
	private ArrayRelations array_relations = null;
	private ArrayRestrictions array_restrictions = null;
	
	private Variable(){}
	
	public Variable(String id, String description, String type, String default_value, String array_default_element_value, String is_array, String is_internal){
		this();
		
		// Checks before any field is set, so a bad default throws IllegalArgumentException and no
		// half-built variable escapes. Only default_value is checked; an element value that does
		// not parse throws from setArrayDefaultElementValue instead.
		if(!this.validate(type, default_value, array_default_element_value, is_array)){
			throw new IllegalArgumentException("Invalid arguments");
		}
		
		this.setId(id);
		this.setDescription(description);
		// Type and is_array are set before setDefaultValue, which reads both: "1;2" for an Integer
		// array becomes {1, 2}, but parsed before setIsArray it would be read as one Integer and
		// throw.
		this.setType(type);
		this.setIsArray(is_array);
		this.setDefaultValue(default_value);
		this.setArrayDefaultElementValue(array_default_element_value);
		this.setIsInternal(is_internal);
		// Created here, empty, so the registry constructor can add into them after this() returns.
		this.restrictions = new Restrictions();
		this.relations = new Relations();
		this.array_relations = new ArrayRelations();
		this.array_restrictions = new ArrayRestrictions();
	}
	
	public Variable(VariableRegistry registry){
		this(registry.getElement(EVariableElements.id),
			 registry.getElement(EVariableElements.description),
			 registry.getElement(EVariableElements.type),
			 registry.getElement(EVariableElements.default_value),
			 registry.getElement(EVariableElements.array_default_element_value),
			 registry.getElement(EVariableElements.is_array),
			 registry.getElement(EVariableElements.is_internal));
		
		for(RestrictionRegistry rr: registry.getRestrictionsRegistries()){
			this.restrictions.addRestriction(new Restriction(rr));
		}
		
		for(RelationRegistry rr: registry.getRelationsRegistries()){
			this.relations.addRelation(new Relation(rr));
		}
		
		for(ArrayRelationRegistry arr: registry.getArrayRelationsRegistries()){
			this.array_relations.addArrayRelation(new ArrayRelation(arr));
		}
		
		for(ArrayRestrictionRegistry arr: registry.getArrayRestrictionsRegistries()){
			this.array_restrictions.addArrayRestriction(new ArrayRestriction(arr));
		}
	}
	
	// Checks that the default value can be parsed with the given type
	public boolean validate(String type, String default_value, String array_default_element_value, String is_array){
		// Only "true" in any case marks an array. The parse result is thrown away, and a null or
		// empty default passes without the type name being checked. Example: Integer with "3.8"
		// passes because parseValue truncates it to 3, while "abc" fails.
		boolean array = Boolean.parseBoolean(is_array);
		
		try{
			if(array){
				if((default_value != null) && (!default_value.isEmpty())){
					EVariableTypes.parseArray(EVariableTypes.valueOf(type), default_value);
				}
			}else{
				if((default_value != null) && (!default_value.isEmpty())){
					EVariableTypes.parseValue(EVariableTypes.valueOf(type), default_value);
				}
			}
			
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	private void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
	
	private void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	private void setType(String type){
		this.setType(EVariableTypes.valueOf(type));
	}
	
	private void setType(EVariableTypes type){
		this.type = type;
	}
	
	public EVariableTypes getType(){
		return this.type;
	}
	
	/**
	 * Relies on type and is_array being set already. A null or empty default leaves default_value
	 * null, which the manager passes on for a variable given no value.
	 */
	private void setDefaultValue(String default_value){
		if((default_value != null) && (!default_value.isEmpty())){
			this.default_value = is_array?EVariableTypes.parseArray(this.type, default_value):EVariableTypes.parseValue(this.type, default_value);
		}
	}
	
	public Object getDefaultValue(){
		return this.default_value;
	}
	
	public void setArrayDefaultElementValue(String array_default_element_value){
		// Parses one element of the type even for array variables. A null or empty argument keeps
		// the earlier value instead of clearing it; being public, this can change the value after
		// construction.
		if((array_default_element_value != null) && (!array_default_element_value.isEmpty())){
			this.array_default_element_value = EVariableTypes.parseValue(this.type, array_default_element_value);
		}
	}
	
	public Object getArrayDefaultElementValue(){
		return this.array_default_element_value;
	}
	
	private void setIsArray(String is_array){
		// Anything other than "true", ignoring case, including null, gives false.
		this.is_array = Boolean.parseBoolean(is_array);
	}
	
	public boolean getIsArray(){
		return this.is_array;
	}
	
	private void setIsInternal(String is_internal){
		this.is_internal = Boolean.parseBoolean(is_internal);
	}
	
	public boolean getIsInternal(){
		return this.is_internal;
	}
	
	/**
	 * Returns the live containers, so additions by the caller change this variable.
	 */
	public Restrictions getRestrictions(){
		return this.restrictions;
	}
	
	public Relations getRelations(){
		return this.relations;
	}
	
	public ArrayRelations getArrayRelations(){
		return this.array_relations;
	}
	
	public ArrayRestrictions getArrayRestrictions(){
		return this.array_restrictions;
	}
	
}
