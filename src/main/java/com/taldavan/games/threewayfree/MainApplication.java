/*
 * Holds application-wide game state: the pile card, a lock flag, the board state and a PICK3
 * counter. It forwards game events and queries to the registered MainActivity. Every method except
 * getPick3Count reads the activity field, so that field must be set before any of them is called.
 */
package com.taldavan.games.threewayfree;

import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {
	public Card pileCard;
	public MainActivity activity;
	private int pick3Count = 0;
	public boolean isLocked = false;
	/**
	 * The board state gets this application as its owner when the application is constructed.
	 */
	public BoardState boardState = new BoardState(this);
	
	public void displayCardMessage(Card card, String message) {
		activity.playComputerCard(card, message); 
	}
	
	/**
	 * Every change to the PICK3 count is passed on to the activity through onTick.
	 */
	public void resetPick3Count() {
		pick3Count = 0;
		activity.onTick(pick3Count);
	}
	
	public int getPick3Count() {
		return pick3Count;
	}
	
	public List<Integer> collectCardIds() {
		// The ids are joined in the order player1, player2, player3, realPlayer, and duplicates
		// are kept.
		List<Integer> stackIds = new ArrayList<Integer>();
		stackIds.addAll(activity.player1.getCardIds());
		stackIds.addAll(activity.player2.getCardIds());
		stackIds.addAll(activity.player3.getCardIds());
		stackIds.addAll(activity.realPlayer.getCardIds());
		return stackIds;
	}
	
	public void chooseWildColor(View v, int cardIndex, Card card) {
		activity.chooseWildColor(v, cardIndex, card);
	}

	public void addPick3Count(int pick3sToAdd) {
		// The amount is added as given, and the new total is reported to the activity at once.
		pick3Count += pick3sToAdd;
		activity.onTick(pick3Count);
	}

	public int getMinStackSize() {
		// This gives the smallest hand among the four stacks, starting from player1's size and
		// taking the minimum with each of the others.
		int minStackSize = activity.player1.getHandSize();
		minStackSize = Math.min(minStackSize, activity.player2.getHandSize());
		minStackSize = Math.min(minStackSize, activity.player3.getHandSize());
		minStackSize = Math.min(minStackSize, activity.realPlayer.getHandSize());
		return minStackSize;
	}

	public void discardCard(Card card) {
		activity.onPlayTwoCardChosen(card);
	}

	public void showStatus(String status) {
		activity.showPlayerMessage(status);
	}
}
