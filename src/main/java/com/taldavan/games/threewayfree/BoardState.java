package com.taldavan.games.threewayfree;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * cardOrder holds ids into Cards.cards in shuffled order. drawPosition is the next slot to read.
 */
public class BoardState {
	private List<Integer> cardOrder=new ArrayList<Integer>();

	public BoardState(MainApplication app) {
		this.app=app;
	}
	public int drawPosition;

	private void removeInPlay() {
		for (Integer cardId : app.collectCardIds()) {
			// cardId is an Integer, so remove(Object) deletes by value. Unboxing it to int would
			// delete by position instead.
			cardOrder.remove(cardId);
		}
	}

	public void log(final String m) {
		Log.d("Deck", m);
	}
	MainApplication app;

	/**
	 * Draw (count) cards adding them one at a time to this stack, sort the
	 * cards, and reset the PICK3 count.
	 */
	public void dealCards(BaseStack stack, int count) {
		app.showStatus("DRAW " + count);
		for (int n = 0; n < count; n++)
			stack.addCard(drawCard());
		stack.sortHand();
		app.resetPick3Count();
	}

	/**
	 * Deal out the PICK3 count * 3 cards, returning the collection
	 */
	public List<Card> dealHand() {

		// Draws count * 3 cards, so a count of 2 gives 6. A count of 0 returns an empty list and
		// still resets the count.
		int k = app.getPick3Count()*3;
		List<Card> hand = new ArrayList<Card>();
		for (int n = 0; n < k; n++)
			hand.add(drawCard());
		app.resetPick3Count();
		return hand;

	}

	/**
	 * Deal out the PICK3 count * 3 cards into the stack, sort the cards, and
	 * reset the PICK3 count.
	 */
	public void dealPickThreeCards(BaseStack stack) {
		String statusLabel = "DRAW ";
		int k = app.getPick3Count() * 3;
		app.showStatus(statusLabel + k);
		for (int n = 0; n < k; n++)
			stack.addCard(drawCard());
		app.resetPick3Count();
		stack.sortHand();
	}

	public Card drawCard() {
		// When the order is used up it is rebuilt from ids 0-107, minus the cards collectCardIds
		// reports as held, then reshuffled.
		if (drawPosition >= cardOrder.size()) {
			cardOrder.clear();
			drawPosition = 0;
			for (int n = 0; n < Cards.cards.length; n++) {
				cardOrder.add(n);
			}
			// Indices 0-5 are the wilds. A chosen color would otherwise carry over when the card
			// comes round again; a wild on the pile keeps the color the next player must match.
			for (int e = 0; e < 6; e++) // clear the color of the wild cards
				if (Cards.cards[e] != app.pileCard)
					Cards.cards[e].kind = Cards.NONE;
			removeInPlay();
			Collections.shuffle(cardOrder);

		}
		Card card = Cards.cards[cardOrder.get(drawPosition++)];
		log("Drawn card: " + Cards.cardName(card));

		return card;

	}

	public void shuffle() {
		drawPosition=0;
		for (int e = 0; e < 6; e++) { // clear the color of the wild cards
			Cards.cards[e].kind = Cards.NONE;
		}
		cardOrder.clear();
		for (int n = 0; n < Cards.cards.length; n++) {
			cardOrder.add(n);
		}
		Collections.shuffle(cardOrder);
		
	}
}
