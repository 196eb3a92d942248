/*
 * Pairs an alternative's rank position with its score and offers static helpers that regroup an
 * array indexed by alternative into one ordered by rank. getRankingPositions gives the distinct
 * positions in ascending order, and getAlternativesWithRankingPos gives the indices that hold one
 * position. orderRanking chains the two, so each output entry holds an alternative index in place
 * of a rank.
 */
package brilato.core.model.dominance;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AlternativeRanking {
	private Integer position;
	private Float value;

	/**
	 * Package-private, so only the ranking classes in this package create entries.
	 */
	AlternativeRanking(Integer position, Float value) {
		super();
		this.position = position;
		this.value = value;
	}
	
	public Integer getPosition() {
		return this.position;
	}
	
	public Float getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("(").append(position).append(",")
			.append(value).append(")");
		return result.toString();
	}
	
	/**
	 * With positions [1,0,1], alternative 1 comes first, then alternatives 0 and 2 in HashSet
	 * iteration order. The output length equals the input length because each index falls in
	 * exactly one position group.
	 */
	static public AlternativeRanking[] orderRanking(AlternativeRanking[] in) {
		AlternativeRanking[] result= new AlternativeRanking[in.length];
		Integer position=0;
		for(Integer rankingPos: AlternativeRanking.getRankingPositions(in)) {
			for(Integer element:AlternativeRanking.getAlternativesWithRankingPos(in, rankingPos)) {
				// position counts output slots; the new entry's position field stores the
				// alternative index, paired with that alternative's value.
				result[position++]=new AlternativeRanking(element, in[element].getValue());
			}				
		}
		return result;
	}
	
	static public Integer[] getRankingPositions(AlternativeRanking[] in) {
		// The set drops duplicate positions before they are sorted ascending.
		Set<Integer> allPositionInRanking= new HashSet<Integer>();
		for(AlternativeRanking value: in) {
			allPositionInRanking.add(new Integer(value.getPosition()));
		}
		List<Integer> auxRanking= new LinkedList<Integer>();
		for(Integer value:allPositionInRanking) {
			auxRanking.add(new Integer(value));
		}
		Collections.sort(auxRanking);
		Integer result[]=auxRanking.toArray(new Integer[0]);
		
		return result;
	}
	
	static public Integer[] getAlternativesWithRankingPos(AlternativeRanking[] ranking, int rankingPos) {
		Set<Integer> alternativesPosition= new HashSet<Integer>();
		for(int i=0;i<ranking.length;i++) {
			// Comparing an Integer with an int unboxes it, so this is a value comparison.
			if(ranking[i].getPosition()==rankingPos) {
				alternativesPosition.add(new Integer(i));
			}
		}
		Integer[] result= new Integer[alternativesPosition.size()];
		int i=0;
		for(Integer position:alternativesPosition) {
			result[i++]= new Integer(position);
		}
		return result;
	}
	
}
