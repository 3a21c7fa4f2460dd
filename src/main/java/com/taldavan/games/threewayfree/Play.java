package com.taldavan.games.threewayfree;

public class Play {
	/**
	 * card and message start as null and drewPick3Cards as false.
	 */
	public Card card = null;
	public String message = null;
	public boolean drewPick3Cards;
}
