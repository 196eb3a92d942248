/*
 * Scores each alternative by the largest strict preference any other alternative holds over it,
 * rounded to two decimals. Alternatives are then ranked by score, highest first. Tied alternatives
 * share a rank, and that rank is the count of alternatives placed so far including the tied group.
 * The top rank therefore equals the size of the top group, e.g. two tied leaders both get 2.
 */
package brilato.core.model.dominance;

import brilato.fpr.FPR;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DominanceRanking extends AbstractDominanceRanking {

	public DominanceRanking(FPR fpr) {
		super(fpr);
		for(int i=0;i<this.alternatives;i++) {
			float max=0;
			for(int j=0;j<this.alternatives;j++) {
				if(i!=j) {
					float value=this.fpr.getValue(j, i);
					if(value > max)
						max=value;
				}
			}
			// Math.round returns an int and the division by 100 is done in float, so a maximum of
			// 0.456 becomes 46/100 = 0.46.
			this.values[i]=(float)Math.round(max*100)/100;
		}
			
		Map<Float, Integer> dominanceValues= new HashMap<Float, Integer>();
		Set<Integer> toSelect= new HashSet<Integer>();
		for(int i=0;i<this.alternatives;i++) {
			toSelect.add(i);
		}
		
		int pos=0;
		// Each pass removes every remaining alternative tied at the current maximum. Scores never
		// fall below the starting max of 0, so each pass removes at least one alternative and the
		// loop ends.
		while(toSelect.isEmpty()==false) {
			float max=0;
			for(Integer alternative: toSelect) {
				if(this.values[alternative] > max) {
					max=values[alternative];
				}
			}
			Set<Integer> selected= new HashSet<Integer>();
			for(Integer alternative:toSelect) {
				if(this.values[alternative]==max) {
					selected.add(new Integer(alternative));
					pos++;			
				}				
			}
			for(Integer alternative:selected) {
				toSelect.remove(new Integer(alternative));
			}
			dominanceValues.put(new Float(max), new Integer(pos));
		}
		
		pos=0;
		float value=-1;
		for(int i=0;i<this.alternatives;i++) {
			value=this.values[i];
			// Float keys compare by value, so this re-boxed score finds the entry stored for its
			// group.
			pos=dominanceValues.get(value);
			AlternativeRanking alternativeRanking= new AlternativeRanking(pos, value);
			this.alternativesRanking.add(alternativeRanking);
		}
	}	
}
