/*
 * Declares the operations a player's card stack offers: hand upkeep, scoring, lookup by index,
 * playability queries against a top card, selection and taking a turn.
 */
package com.taldavan.games.threewayfree;

import java.util.List;

interface Stack {
    public void sortHand();
    public List<Integer>getCardIds();
    public int getScore();
    public int getHandSize();
    public void clearHand();
    public List<Card> getPlayableCards();
    public Card getCardAt(int i);
    public void removeCardAt(int i);
    public void addCard(Card card);
    public boolean hasPlayableCard(Card cardToPlayOn);
    public void clearSelection();
    public boolean canPlaySecondary(Card cardToPlayOn);
    public List<Integer> getMatchingIndices(Card card);
    public void playCard(Card card, boolean isLocked);
    public List<Integer> getPlayableIndices(Card cardToPlayOn);
    public int getCardCount();
}
