/*
 * Computes non-dominance degrees: one minus the largest strict preference any other alternative
 * holds over each alternative, rounded to two decimals. Alternatives are then ranked by degree,
 * highest first. Unlike DominanceRanking, a tied group gets one plus the number of alternatives
 * placed before it. Ranks therefore start at 1 and skip after ties: degrees 1, 1 and 0.6 give
 * ranks 1, 1 and 3.
 */
package brilato.core.model.dominance;

import brilato.fpr.FPR;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NonDominanceRanking extends AbstractDominanceRanking {

	public NonDominanceRanking(FPR fpr) {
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
			
			// A strongest preference of 0.3 against an alternative gives it a degree of 0.7.
			this.values[i]=(float)Math.round((1-max)*100)/100;
			
		}
			
		Map<Float, Integer> ndValues= new HashMap<Float, Integer>();
		Set<Integer> toSelect= new HashSet<Integer>();
		for(int i=0;i<this.alternatives;i++) {
			toSelect.add(i);
		}
		
		int nextPos=0;
		int pos=1;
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
					// nextPos counts every alternative placed so far, including this group.
					nextPos++;			
				}				
			}
			for(Integer alternative:selected) {
				toSelect.remove(new Integer(alternative));
			}
			ndValues.put(new Float(max), new Integer(pos));			
			
			// The next group's rank is the first rank after all alternatives already placed.
			pos = nextPos+1;
		}
		
		pos=0;
		float value=-1;
		for(int i=0;i<this.alternatives;i++) {
			value=this.values[i];
			// Boxed Float keys match by value, so each alternative gets the rank stored for its
			// degree.
			pos=ndValues.get(value);
			AlternativeRanking alternativeRanking= new AlternativeRanking(pos, value);
			this.alternativesRanking.add(alternativeRanking);
		}
	}	
}
