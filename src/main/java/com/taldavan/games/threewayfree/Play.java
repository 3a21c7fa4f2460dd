package com.taldavan.games.threewayfree;

public class Play {
	/**
	 * card and chosenColor start as null and flag as false.
	 */
	public Card card = null;
	public String chosenColor = null;
	public boolean flag;
}
