package com.taldavan.games.threewayfree;

import java.util.Comparator;

/**
 * Orders cards by id, lowest first.
 */
public class CardComparator implements Comparator<Card> {
	@Override
	public int compare(Card a, Card b) {
		if (a.id > b.id) {
			return 1;
		} else if (a.id < b.id) {
			return -1;
		} else {
			return 0;
		}
	}
}
