/*
 * Holds a human player's hand as one flat list and answers which of its cards may be played,
 * returning indices into that list and refilling playableCards with the matching cards.
 * getPlayableIndices covers a normal turn, and getMatchingIndices and checkSecondaryPair cover
 * pairing on a non-primary card through fixed color tables. A pair is built with selectCard, then
 * taken with takeSelectedPair or played with playSelectedPair, which sends the second card to the
 * app as a discard. clearSelection and deselectCard undo selections.
 */
package com.taldavan.games.threewayfree;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealPlayer extends BaseStack {

    private List<Card> hand = new ArrayList<Card>();
    /**
     * Cards found by the last getPlayableIndices or getMatchingIndices call, in hand order; each
     * call clears it first, and getPlayableCards returns this same list.
     */
    List<Card> playableCards = new ArrayList<Card>();
    List<Integer> matchValues = new ArrayList<Integer>();
    /**
     * Up to two cards chosen by the user, in selection order; the second one is the card played or
     * returned for a pair.
     */
    List<Card> selectedCards = new ArrayList<Card>();

    public RealPlayer(int index, MainApplication app) {
        super(index, app);
    }

    /**
     * True when the hand can pair on the top card's kind: both match colors present, one match
     * color plus a wild, or two wilds. Only kinds 4, 5 and 6 have match colors, so any other kind
     * qualifies only with two wilds. Example: on kind 4, a hand with a kind-2 card and a wild
     * gives true; a single wild alone gives false.
     */
    private boolean checkSecondaryPair(Card cardToPlayOn) {
        int matchIndex1;
        int matchIndex2;
        int colorCount1 = 0;
        int colorCount2 = 0;
        int wildCardCount = 0;

        //clear match values list
        matchValues.clear();

        if (true == cardToPlayOn.isPrimary)
            return false;

        switch(cardToPlayOn.kind) {
            case 6:
                matchValues.add(3);
                matchValues.add(1);	
                matchIndex1 = 3;
                matchIndex2 = 1;
                break;
            case 4:
                matchValues.add(2);
                matchValues.add(3);	
                matchIndex1 = 2;
                matchIndex2 = 3;
                break;
            case 5:
                matchValues.add(2);
                matchValues.add(1);	
                matchIndex1 = 2;
                matchIndex2 = 1;
                break;
            default:
                //no color matches; only wild cards are counted
                matchIndex1 = -1;
                matchIndex2 = -1;
                break;
        }

        // Because of the else-if order a card whose kind matches is never counted as a wild, and
        // the loop stops once both flags are set.
        for(Card next: hand) {
            if(next.kind == matchIndex1)
                colorCount1 = 1;
            else if(next.kind == matchIndex2)
                colorCount2 = 1;
            else if(next.tier == Cards.WILD_TIER) {
                wildCardCount++;
                if(wildCardCount >=2 ){
                    colorCount1 = colorCount2 = 1;
                    break;
                }
            }
            if(1 == colorCount1 && 1 == colorCount2)
                break;
        }

        if(1 == colorCount1 && 1 == colorCount2 || //both colors found, 
                (wildCardCount > 0 && (colorCount1 == 1 || colorCount2 == 1)))
            return true;
        else
            return false;
    }

    /**
     * Each color's list starts with itself, followed by its two compatible colors; any other index
     * gives an empty list, so only wild or same-tier cards can match.
     */
    private List<Integer> getCompatibleColors(int colorIndex) {
        List<Integer> compatibleColors = new ArrayList<Integer>();

        switch(colorIndex) {
            case 1:
                compatibleColors.add(1);
                compatibleColors.add(6);
                compatibleColors.add(5);
                break;
            case 2:
                compatibleColors.add(2);
                compatibleColors.add(5);
                compatibleColors.add(4);
                break;
            case 3:
                compatibleColors.add(3);
                compatibleColors.add(4);
                compatibleColors.add(6);
                break;
            case 4:
                compatibleColors.add(4);
                compatibleColors.add(2);
                compatibleColors.add(3);
                break;
            case 5:
                compatibleColors.add(5);
                compatibleColors.add(2);
                compatibleColors.add(1);
                break;
            case 6:
                compatibleColors.add(6);
                compatibleColors.add(1);
                compatibleColors.add(3);
                break;
        }

        return compatibleColors;
    }

    /**
     * Pair colors for kinds 4, 5 and 6, the same sets used in checkSecondaryPair; any other kind
     * gives an empty list.
     */
    private List<Integer> getMatchingValues(int colorIndex) {
        List<Integer> matchingValues = new ArrayList<Integer>();

        switch(colorIndex) {
            case 4:
                matchingValues.add(2);
                matchingValues.add(3);
                break;
            case 5:
                matchingValues.add(2);
                matchingValues.add(1);
                break;
            case 6:
                matchingValues.add(1);
                matchingValues.add(3);
                break;
        }

        return matchingValues;
    }

    @Override
    public void sortHand() {  
        Collections.sort(hand, new CardComparator());
    }

    @Override
    public List<Integer> getCardIds() {
        List<Integer> handIds = new ArrayList<Integer>();
        for(Card card: hand) {
            handIds.add(card.id);
        }

        return handIds;
    }

    @Override
    public int getScore() {
        // Unlike ComputerPlayer, the hand is left intact, so this can be called more than once.
        int score = 0;

        if(this.hasLost) {
            log("Player " + index + " hasLost");
        } else {
            for(Card card: hand) {
                score += card.points;
            }
        }

        log("Player " + index + " calculateScore: " + score);
        return score;
    }

    @Override
    public int getHandSize() {
        return hand.size();
    }

    @Override
    public void clearHand() {
        hand.clear();
    }

    @Override
    public List<Card> getPlayableCards() {
        return playableCards;
    }

    @Override
    public Card getCardAt(int i) {    
        // An index at or past the end gives null.
        if(i < hand.size())
            return hand.get(i); 
        else
            return null;
    }

    @Override
    public void removeCardAt(int i) {
        // An index at or past the end is ignored.
        if(i < hand.size())
            hand.remove(i);
    }

    @Override
    public void addCard(Card card) {
        hand.add(card);
    }
    
    @Override
    public boolean hasPlayableCard(Card cardToPlayOn) {
        // Refills playableCards as a side effect.
        return getPlayableIndices(cardToPlayOn).size() > 0;
    }

    @Override
    public void clearSelection() {
        // Flags are reset before the list is emptied, since afterwards the cards can no longer be
        // reached through it.
        Iterator<Card> itr = selectedCards.iterator();
        Card nextCard = null;
        while(itr.hasNext()) {
            nextCard = itr.next();
            nextCard.isSelected = false;
        }
        selectedCards.clear();
    }

    @Override
    public boolean canPlaySecondary(Card cardToPlayOn) {
        // Needs both a secondary top card and a pairing the hand can make.
        return true == cardToPlayOn.isSecondary && checkSecondaryPair(cardToPlayOn);
    }

    @Override
    public List<Integer> getMatchingIndices(Card cardToPlayOn) {
        List<Integer> matchingIndices = new ArrayList<Integer>();
        Card card = null;

        // Cleared even when returning early, so a primary top card leaves playableCards empty.
        playableCards.clear();

        if(cardToPlayOn.isPrimary)
            return matchingIndices;

        List<Integer> matchingValues = getMatchingValues(cardToPlayOn.kind);

        for(int i = 0; i < hand.size(); i++) {
            card = hand.get(i);			
            // Wild cards always match; other cards match only when the top card is of kind 4, 5 or
            // 6.
            if(card.tier == Cards.WILD_TIER || matchingValues.contains(card.kind)) {
                matchingIndices.add(i);
                playableCards.add(card);
            }		
        }	

        return matchingIndices;
    }

    @Override
    public void playCard(Card cardToPlayOn, boolean isLocked) {
        //nothing to do here.
    }

    @Override
    public List<Integer> getPlayableIndices(Card cardToPlayOn) {

        List<Integer> matchingIndices = new ArrayList<Integer>();
        Card card = null;

        playableCards.clear();

        // The app's lock flag decides whether a pass or pick-3 card binds this turn; when
        // unlocked, tiers 2 and 3 fall through to the color rules.
        boolean lockedPlayer = app.isLocked;
        //case 0: locked player facing a pass card has no playable cards
        if(true == lockedPlayer && 2 == cardToPlayOn.tier)
            return matchingIndices;
        //case 1: locked player(forced to play a pick3 card)
        if(true == lockedPlayer && 3 == cardToPlayOn.tier) {
            // Only tier-3 cards can answer a locked pick-3.
            for(int i = 0; i < hand.size(); i++) {
                card = hand.get(i);
                if(card.tier == 3) {
                    matchingIndices.add(i);
                    playableCards.add(card);
                }
            }
            return matchingIndices;
        }
        //case 2: cardtoplayon is wild
        if(cardToPlayOn.tier == Cards.WILD_TIER) { 
            // On a wild, only cards of the color named by its kind match.
            for(int i = 0; i < hand.size(); i++) {
                card = hand.get(i);
                if(card.kind == cardToPlayOn.kind) {
                    matchingIndices.add(i);
                    playableCards.add(card);
                }
            }
            return matchingIndices;
        }

        //case 3: cardtoplayon primary:
        List<Integer> compatibleColors = getCompatibleColors(cardToPlayOn.kind);

        // A card is playable if its color is compatible, if it is wild, or if it shares the top
        // card's tier and that tier is not 1. Example: on a kind-1 tier-2 card, a kind-3 tier-2
        // card qualifies; on a kind-1 tier-1 card it does not.
        for(int i = 0; i < hand.size(); i++) {
            card = hand.get(i);
            if(!compatibleColors.contains(card.kind)) {
                //if there is no compatible color, must be same tier or wildcard
                if(card.tier != Cards.WILD_TIER && (cardToPlayOn.tier == 1 || card.tier != cardToPlayOn.tier))
                    continue;
            }
            matchingIndices.add(i);
            playableCards.add(card);
        }

        return matchingIndices;
    }

    @Override
    public int getCardCount() {
        return hand.size();
    }

    /**
     * At most two cards can be selected, and no two non-wild cards of the same kind. A wild card
     * skips that check. A selected card has isSelected set.
     */
    public boolean selectCard(Card card) {
        if(selectedCards.size() >= 2)
            return false;

        if(card.tier != Cards.WILD_TIER) {
            //check if another card of same kind is selected
            Iterator<Card> itr = selectedCards.iterator();
            Card nextCard = null;
            while(itr.hasNext()) {
                nextCard = itr.next();
                // Selected wild cards are compared by their current kind too.
                if(nextCard.kind == card.kind)
                    return false;
            }
        }
        
        card.isSelected = true;
        selectedCards.add(card);
        return true;
    }

    public boolean isPairSelected() {
        return selectedCards.size() == 2;

    }

    /**
     * Unlike clearSelection, this resets isSelected on every card in the hand and leaves
     * selectedCards as it is.
     */
    public void clearSelectionFlags() {
        Iterator<Card> itr = hand.iterator();
        Card card;
        while(itr.hasNext()) {
            card = itr.next();
            card.isSelected = false;
        }


    }

    public void log(String msg) {
        Log.d("RealPlayer", msg);
    }

    /**
     * Does nothing unless exactly two cards are selected; both leave the hand, and only the
     * second, recolored to selectedColor, is passed to app.discardCard.
     */
    public void playSelectedPair(int selectedColor) {
        if(selectedCards.size() != 2)
            return;
        // Both cards are read before clearSelection empties selectedCards and resets their flags.
        Card firstCard = selectedCards.get(0);
        Card secondCard = selectedCards.get(1);
        hand.remove(firstCard);
        hand.remove(secondCard);
        secondCard.kind = selectedColor;

        clearSelection();
        app.discardCard(secondCard);

    }

    /**
     * Returns the second card after removing both from the hand and clearing the selection, or
     * null unless exactly two cards are selected.
     */
    public Card takeSelectedPair(View view) {
        if(selectedCards.size() != 2)
            return null;
        Card firstCard = selectedCards.get(0);
        Card secondCard = selectedCards.get(1);
        
        // If the second card is wild, both cards stay in the hand and selected, the color is asked
        // for through the app with index -1, and null is returned.
        if(secondCard.tier == Cards.WILD_TIER) {
            app.chooseWildColor(view, -1, null); 
            return null;
        }
        
        hand.remove(firstCard);
        hand.remove(secondCard);

        clearSelection();
        
        return secondCard;
    }

    public void deselectCard(Card card) {
        card.isSelected = false;
        // Deselecting a card that is not selected only resets its flag.
        selectedCards.remove(card);
    }
}
