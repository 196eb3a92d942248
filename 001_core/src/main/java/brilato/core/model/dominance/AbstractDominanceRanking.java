/*
 * Turns a fuzzy preference relation into a strict one and gives subclasses shared storage and
 * accessors for the rankings they compute. The constructor fills a new matrix of the same size
 * where each pair keeps only the positive excess of one preference over the other. Subclasses then
 * fill values and add one alternativesRanking entry per alternative, in index order, before the
 * getters are used. computeRanking ranks any score array without touching this state.
 */
package brilato.core.model.dominance;

import brilato.fpr.FPR;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractDominanceRanking {

	protected FPR fpr;
	protected Integer alternatives;
	protected List<AlternativeRanking> alternativesRanking;
	protected Float[] values;
	
	private AbstractDominanceRanking() {
		super();
		alternativesRanking=new LinkedList<AlternativeRanking>();
	}
	
	public AbstractDominanceRanking( FPR fpr) {
		this();
		this.alternatives=fpr.getFPR().length;
		this.fpr=new FPR(this.alternatives);
		// Entries start as null; each subclass constructor must fill every one.
		this.values=new Float[this.alternatives];
		for(int i=0;i<this.alternatives;i++) {
			this.fpr.setValueSymmetrically(i,i, 0);
		}
		// keep only the positive difference between each pair of preferences
		for(int i=0;i<this.alternatives-1;i++) {
			for(int j=i+1;j<this.alternatives;j++) {
				float value1=fpr.getValue(i, j);
				float value2=fpr.getValue(j, i);
				float value=value1-value2;
				// For example, r(i,j)=0.7 and r(j,i)=0.3 give about 0.4 at (i,j). The opposite
				// cell is written to 0 after setValueSymmetrically, so it ends as 0 whatever that
				// call stored there.
				if(value>0) {					
					this.fpr.setValueSymmetrically(i, j, value);
					this.fpr.getFPR()[j][i]=0;
				}
				else {
					this.fpr.setValueSymmetrically(j, i, -1*(value));
					this.fpr.getFPR()[i][j]=0;
				}
			}
		}
	}
		
	/**
	 * Returns each alternative's rank position in index order; this needs one ranking entry per
	 * alternative.
	 */
	public Integer[] getAlternativesOrder() {
		Integer[] result= new Integer[this.alternatives];
		for(int i=0;i<this.alternatives;i++) {
			result[i]=this.alternativesRanking.get(i).getPosition();
		}
		return result;
	}
	
	public Float[] getAlternativesValues() {
		return this.values;
	}
	
	public AlternativeRanking[] getAlternativesRanking() {
		AlternativeRanking[] result= new AlternativeRanking[this.alternatives];
		for(int i=0;i<this.alternatives;i++) {
			AlternativeRanking ranking = this.alternativesRanking.get(i);
			result[i]=ranking;
		}
		return result;
	}
	
	/**
	 * Ranks scores in descending order. Each entry's position is the index of the first equal
	 * value in the sorted copy, so ties share a position and the next distinct value skips past
	 * them. For example, [0.5, 0.9, 0.5] sorts to [0.9, 0.5, 0.5], which gives positions 1, 0, 1.
	 */
	public static AlternativeRanking[] computeRanking(Float[] values) {
		AlternativeRanking[] result= new AlternativeRanking[values.length];
		List<Float> orderedValues= new LinkedList<Float>();
		for(int i=0;i<values.length;i++) {
			orderedValues.add(values[i]);
		}
		Collections.sort(orderedValues);
		Collections.reverse(orderedValues);
		
		for(int i=0;i<values.length;i++) {
			boolean find=false;
			int pos=0;
			do {
				// Unboxing both sides compares by value, not by Float identity.
				if(orderedValues.get(pos).floatValue()==values[i].floatValue()) {
					find=true;		
				}
				else {
					pos++;
				}
			}
			while(find==false);
			result[i]=new AlternativeRanking(pos, values[i]);
		}		
			
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder result= new StringBuilder();
		result.append("[");
		for(int i=0;i<this.alternatives;i++) {
			if(i!=0) {
				result.append(",");
			}
			result.append(this.alternativesRanking.get(i));
		}
		result.append("]");
		return result.toString();
	}
		
}
