package com.taldavan.games.threewayfree;

import java.util.Comparator;

/**
 * Orders cards by rank alone, lowest first. Equal ranks compare as 0 whatever their suit.
 */
public class CardComparator implements Comparator<Card> {
	@Override
	public int compare(Card a, Card b) {
		if (a.rank > b.rank) {
			return 1;
		} else if (a.rank < b.rank) {
			return -1;
		} else {
			return 0;
		}
	}
}
