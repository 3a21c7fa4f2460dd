/*
 * Represents a computer-controlled player by forwarding hand operations to a DefaultCardHand built
 * from the app and its board state. On its turn, playCard asks the hand for a Play, passing the
 * app's current pick-3 count, and gives the chosen card and message to the app for display. The
 * hand owns the cards and decides the move, while this class adds logging and the hasLost check in
 * scoring. getScore empties the hand as a side effect, so a score must be read before the hand is
 * used again.
 */
package com.taldavan.games.threewayfree;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ComputerPlayer extends BaseStack {

    public CardHand hand;
	
    public ComputerPlayer(int index, MainApplication app) {
        super(index, app);
        // The hand shares app.boardState as its deck, so cards the hand draws come from the same
        // board state the app holds.
        hand = new DefaultCardHand(this.app, this.app.boardState);
    }
    
    @Override
    public void sortHand() {
        hand.sortHand();
    }
    
    @Override
    public List<Integer> getCardIds() {

        return hand.getCardIds();
    }
    
    @Override
    public int getScore() {  
        // A player who has lost scores 0. The hand is cleared in both cases, so
        // a second call returns 0.
        int score = 0;
        
        if(hasLost) { 
            log("Player " + index + " hasLost");
        } else {
            score = hand.getScore();
            log("Player " + index + " calculateScore: "  + (score));
        }
        hand.clearHand();
        return score;
    }
    
    @Override
    public int getHandSize() {
        return hand.getHandSize();
    }
    
    @Override
    public void clearHand() {
        hand.clearHand();
    }
    
    @Override
    public List<Card> getPlayableCards() {
        
        return null;
    }
    
    @Override
    public Card getCardAt(int i) {
        
        return null;
    }
    
    @Override
    public void removeCardAt(int i) {
    }
    
    @Override
    public void addCard(Card card) {
        hand.addCard(card);
    }
    
    @Override
    public boolean hasPlayableCard(Card cardToPlayOn) {

        return false;
    }
    
    @Override
    public void clearSelection() {  
    }
    
    @Override
    public boolean canPlaySecondary(Card cardToPlayOn) {

        return false;
    }
    
    @Override
    public List<Integer> getMatchingIndices(Card card) {

        return null;
    }
    
    @Override
    public void playCard(final Card cardToPlayOn, boolean isLocked) {
        // The chosen card (null for pass or draw) and the message go to the app for
        // display.
        Play play = getCardToPlay(cardToPlayOn, isLocked);
        app.displayCardMessage(play.card, play.message);
    }
    
    @Override
    public List<Integer> getPlayableIndices(Card cardToPlayOn) {
        return new ArrayList<Integer>();
    }

    @Override
    public int getCardCount() {
        return 0;
    }

    public void log(String msg) {
        // Messages go to the Android debug log under the tag Player.
        Log.d("Player", msg);
    }

    public Play getCardToPlay(Card cardToPlayOn, boolean isLocked) {

        log("Player" + index + ".getCardToPlay =================================================");
        log("Player" + index + ".getCardToPlay Entered. cardToPlayOn: " + Cards.cardName(cardToPlayOn));
        log("Player" + index + ".getCardToPlay =================================================");

        // The pick-3 count is read from the app on each call rather than stored in this player.
        return hand.getCardToPlay(cardToPlayOn, isLocked, app.getPick3Count());
    }
}
