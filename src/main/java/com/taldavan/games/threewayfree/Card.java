package com.taldavan.games.threewayfree;

import java.util.Arrays;
import java.util.List;

class Card {
	public int points;
	public int tier;
	public int kind;
	public int id;
	public int imageIndex;
	public boolean isSecondary;
	public boolean isPrimary;
	public boolean isSelected;
	List<Integer> compatibleTypes = null;
	public Card(int id, int imageIndex, int kind, int tier) {
		this.id = id;
		this.imageIndex = imageIndex;
		this.kind = kind;
		this.tier = tier;
		
		// Kinds 1 to 3 are primary and 4 to 6 secondary. Each kind lists itself and two partners,
		// and the pairs are symmetric, so 1 fits 6 and 6 fits 1. Any other kind leaves
		// compatibleTypes null.
		switch (kind) {
			case 1:
				isSecondary = false;
				isPrimary   = true;
				compatibleTypes = Arrays.asList(1, 6, 5);
				break;
			case 2:
				isSecondary = false;
				isPrimary   = true;
				compatibleTypes = Arrays.asList(2, 4, 5);
				break;
			case 3:
				isSecondary = false;
				isPrimary   = true;
				compatibleTypes = Arrays.asList(3, 4, 6);
				break;
			case 4:
				isSecondary = true;
				isPrimary   = false;
				compatibleTypes = Arrays.asList(4, 2, 3);
				break;
			case 5:
				isSecondary = true;
				isPrimary   = false;
				compatibleTypes = Arrays.asList(5, 2, 1);
				break;
			case 6:
				isSecondary = true;
				isPrimary   = false;
				compatibleTypes = Arrays.asList(6, 3, 1);
				break;
		}
		
		// Tier 5 is worth 50 points, tiers 2 to 4 are worth 20, and every other tier is worth 5.
		switch (this.tier) {
			case Cards.WILD_TIER:  points = 50; break;
			case 2:
			case 3:
			case 4:  points = 20; break;
			default: points =  5;
		}
	}
	
	/**
	 * True when this card may go on the given card. Anything goes on tier 5, and tier 5 goes on
	 * anything, so a wild never reads its null compatibleTypes. Otherwise a compatible kind or an
	 * equal tier other than 1 fits.
	 */
	public boolean canPlaceOn(Card card) {
		if (card.tier == Cards.WILD_TIER || tier == Cards.WILD_TIER) {
			return true;
		}
		if (compatibleTypes.contains(card.kind)) {
			return true;
		}
		if (tier != 1 && card.tier == tier) {
			return true;
		}
		return false;
	}
	
	
}
