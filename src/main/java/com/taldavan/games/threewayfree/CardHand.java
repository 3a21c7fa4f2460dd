/*
 * Declares a hand of cards that can be sorted, scored, counted, cleared, added to, and asked which
 * Play to make on a given card.
 */
package com.taldavan.games.threewayfree;

import java.util.List;

interface CardHand {

	public void sortHand();

	public List<Integer> getCardIds();

	public int getScore();

	public int getHandSize();

	public void clearHand();

	public void addCard(Card card);

	public Play getCardToPlay(Card cardToPlayOn, boolean isLocked, int pick3Count);
}
