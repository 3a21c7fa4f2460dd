/*
 * Holds a computer player's cards in seven lists keyed by kind, 0 for wild cards and 1 to 6 for
 * colors, and picks a move for each turn. addCard files each card by its kind. getCardToPlay first
 * handles locked turns (pass, or answer a pick-3), then a wild top card, then weighs a wild card,
 * a same-color card and two linked colors taken from Cards.cardInfo. The lists are changed in
 * place: played cards are removed, drawn cards are added, and a played wild card has its kind
 * rewritten to the color this hand holds most of. Draws go through the shared BoardState.
 */
package com.taldavan.games.threewayfree;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCardHand implements CardHand {

	/**
	 * Source of drawn cards: drawCard for a single draw and dealHand for the pick-3 draw.
	 */
	BoardState deck;
	MainApplication app;
	
	public DefaultCardHand(MainApplication app, BoardState deck ) {
		this.app = app;
		this.deck = deck;
	}
	
    /**
     * Wild cards, also stored under key 0 of cardsByColor; getCardToPlay reads and edits this list
     * directly.
     */
    List<Card> wildCards = new ArrayList<Card>();
    List<Card> color1Cards = new ArrayList<Card>();
    List<Card> color2Cards = new ArrayList<Card>();
    List<Card> color3Cards = new ArrayList<Card>();
    List<Card> color4Cards = new ArrayList<Card>();
    List<Card> color5Cards = new ArrayList<Card>();
    List<Card> color6Cards = new ArrayList<Card>();
	
    /**
     * Maps kind to its list; only cards of kind 0 to 6 may be added, since get returns null for
     * any other key.
     */
    Map<Integer, List<Card> > cardsByColor = 
    		new HashMap<Integer, List<Card> >();
    
    CardComparator comparator = new CardComparator();
    
	{
		// The instance initializer runs after the field initializers above and before the
		// constructor body, so the map is filled before addCard can be called.
		cardsByColor.put(0, wildCards);
		cardsByColor.put(1, color1Cards);
		cardsByColor.put(2, color2Cards);
		cardsByColor.put(3, color3Cards);
		cardsByColor.put(4, color4Cards);
		cardsByColor.put(5, color5Cards);
		cardsByColor.put(6, color6Cards);
	}
    
    private void logHand() {
    	
    	log("Cards in hand:");
    	
    	for (List<Card> cardList : cardsByColor.values())
    		for (Card card: cardList) {
    			log(Cards.cardName(card));
    		}
    }
    
    /**
     * Returns the color 1 to 6 with the most cards; the strict comparison lets ties keep the lower
     * index, and an empty hand gives 1. Example: counts 2, 4, 4 for colors 1 to 3 give 2. Wild
     * cards are not counted.
     */
    private int chooseWildColor() {
    	
    	int maxColor = 1;
    	int maxCount = cardsByColor.get(1).size();
    	
    	for(int nextColor = 2; nextColor <= 6; nextColor++) {
    		if(cardsByColor.get(nextColor).size() > maxCount) {
    			maxCount = cardsByColor.get(nextColor).size();
    			maxColor = nextColor;
    		}
    	}
    	
    	return maxColor;
    }
    
	/**
	 * Searches the lists in the map's iteration order and returns the first tier-3 card found,
	 * already removed from the hand, or null if none.
	 */
	private Card findPick3Card() {
		
		for (List<Card> cardList : cardsByColor.values()) {
			Card pick3Card = takePick3FromList(cardList);
			if(pick3Card != null) {
				return pick3Card;
			}
		}
		return null;
	}
	
	/**
	 * Removal waits until after the loop because removing inside a for-each would break its
	 * iterator.
	 */
	private Card takePick3FromList(List<Card> cardList) {
		Card pick3Card = null;
		for (Card card : cardList) {
			if (card.tier == 3) {
				pick3Card = card;
				break;
			}
		}
		if(pick3Card != null) {
			cardList.remove(pick3Card);
		}
		return pick3Card;
	}
	
    private void sortList(List<Card> aList) {
    	Collections.sort(aList, comparator);
    }
    
    @Override
    public void sortHand() {

    	// Only colors 1 to 6 are sorted here; the wild list is sorted only when addCardSorted adds
    	// a wild card.
    	sortList(color1Cards);
    	sortList(color2Cards);
    	sortList(color3Cards);
    	sortList(color4Cards);
    	sortList(color5Cards);
    	sortList(color6Cards);
    }
    
    /**
     * Returns each card's id, in the map's bucket iteration order.
     */
    @Override
    public List<Integer> getCardIds() {
    	
    	List<Integer> cardIds = new ArrayList<Integer>();

    	for (List<Card> cardList : cardsByColor.values())
    		for (Card card: cardList) {
    			cardIds.add(card.id);
    		}
    	return cardIds;
    }
    
    @Override
    public int getScore() {
    	
        // The sum runs over all seven lists; an empty hand scores 0.
        int score = 0;

        for (List<Card> cardList : cardsByColor.values())
        	for(Card card : cardList) {
        		score += card.points;
        	}
        return  score;
    }
    
    @Override
    public int getHandSize() {
    	int handSize = 0;
     
    	for (List<Card> cardList : cardsByColor.values())
        	handSize += cardList.size();

        return handSize;
    }
    
    @Override
    public void clearHand() {
    	
    	for (List<Card> cardList : cardsByColor.values())
        	cardList.clear();
    }
    
    @Override
    public void addCard(Card card) {
    	
    	// Appends without sorting, so order-sensitive callers sort afterwards, as the pick-3 draw
    	// path does.
    	cardsByColor.get(card.kind).add(card);
    }

    
    @Override
    public Play getCardToPlay(Card cardToPlayOn, boolean isLocked, int pick3Count) {

    	logHand();
    	
    	Play finishPlay = new Play();
    	
        //if player must pass turn
        if(2 == cardToPlayOn.tier && true == isLocked) {
        	// A tier-2 card while locked forces a pass: the Play carries no card and the app's
        	// lock is cleared before returning.
        	finishPlay.message = "PASS";
        	app.isLocked = false;
        	log("Hand.getCardToPlay Must Pass");
        	return finishPlay;
        }
		//if player must answer a pick3 card
		else if(3 == cardToPlayOn.tier && true == isLocked) {
		    
			// A locked tier-3 top card can only be answered by another tier-3 card; when one is
			// found it is played and the lock is left set.
			Card card = findPick3Card();
			if (card == null) {
				//if player does NOT have pick3 card in hand
				log("Hand.getCardToPlay No PICK3 to play. Must draw cards.");
                // Draw count is three times app.getPick3Count(), e.g. a count of 2 gives "DRAW 6". All
                // cards from deck.dealHand() join the hand.
                finishPlay.message = "DRAW " + app.getPick3Count() * 3;
                for(Card nextCard : deck.dealHand())
                	addCard(nextCard);
                // Needed because addCard appended the dealt cards unsorted.
                sortHand();
                // Marks that this Play drew the pick-3 cards instead of playing one.
                finishPlay.drewPick3Cards = true;
                app.isLocked = false;
            } else {
                finishPlay.card = card; //play pick3 card
                log("Hand.getCardToPlay playing PICK3 card: " + Cards.cardName(card));
            }
            return finishPlay; 
        }
		
		// From here on isLocked is not read, so a locked flag with a tier other than 2 or 3 has no
		// effect.
		int cardToPlayOnKind = cardToPlayOn.kind;
		int nextColor1, nextColor2;
		 //if card to play on is a Wild card
		if(cardToPlayOn.tier == Cards.WILD_TIER) {
			//if card is wild card, wild color is played
			if(cardsByColor.get(cardToPlayOnKind).size() > 0) {
				// A wild top card's kind names the color to follow, so the card at index 0 of that
				// color list is played, which is the lowest in sort order once the list is sorted.
				finishPlay.card = cardsByColor.get(cardToPlayOnKind).get(0);
				cardsByColor.get(cardToPlayOnKind).remove(0);
				log("Hand.getCardToPlay (cardToPlayOn = WILD) playing card: "
	                    + Cards.cardName(finishPlay.card));
			} else {
				//if no cards of the wild color in hand, player must draw a card
				log("Hand.getCardToPlay (cardToPlayOn = WILD) DRAWING 1 CARD");
				finishPlay.message = "DRAW";
				// One card is drawn; it is played at once as DRAW/PLAY if it has the named color,
				// otherwise it joins the hand in sorted position.
				Card drawnCard = deck.drawCard();
                if (drawnCard.kind != cardToPlayOnKind ) {
                    log("Hand.getCardToPlay (cardToPlayOn = WILD) adding drawn card to hand: " + Cards.cardName(drawnCard));
                    addCardSorted(drawnCard);
                } else {
                    finishPlay.message = "DRAW/PLAY";
                    finishPlay.card = drawnCard;
                    log("Hand.getCardToPlay (cardToPlayOn = WILD) playing drawn card: " + Cards.cardName(finishPlay.card));
                }
			}
			return finishPlay;
		}

		// Each kind lists two linked colors at indices 1 and 2 of its Cards.cardInfo entry; the
		// move is chosen among the same color and these two.
		nextColor1 = Cards.cardInfo.get(cardToPlayOnKind)[1];
		nextColor2 = Cards.cardInfo.get(cardToPlayOn.kind)[2];
        // These copies let wild cards be counted toward a color without adding them to the hand's
        // color lists; the orig lists below are the hand's own lists and receive the removals.
        List<Card> sameColorCards = new ArrayList<Card>(
                cardsByColor.get(cardToPlayOnKind));
		List<Card> nextColor1Cards = new ArrayList<Card>(
		        cardsByColor.get(nextColor1));
		List<Card> nextColor2Cards = new ArrayList<Card>(
                cardsByColor.get(nextColor2));
		List<Card> origSameColorCards = cardsByColor.get(cardToPlayOnKind);
		List<Card> origNextColor1Cards = cardsByColor.get(nextColor1);	
		List<Card> origNextColor2Cards = cardsByColor.get(nextColor2);
		int wildCardCount, sameCardCount, nextCard1Count, nextCard2Count;

		wildCardCount = wildCards.size();
		sameCardCount = sameColorCards.size();
		nextCard1Count = nextColor1Cards.size();
		nextCard2Count = nextColor2Cards.size();
		
		Card wildCard = null;
		Card sameColorCard = null;
		Card nextCard1 = null;
		Card nextCard2 = null;
		
        int pickToPlay = -2;
		    
		// Smallest stack size the app reports, used below to decide where wild cards are inserted.
		int minHandSize = app.getMinStackSize();
		
		// Wild cards are mixed into the color lists only for a secondary top card; otherwise a
		// wild is chosen only through pickToPlay 0.
		if(true == cardToPlayOn.isSecondary) {
		    
		  //if the smallest hand has fewer than 3 cards, make low card conditions true
            boolean makeLowCardConditions = minHandSize < 3;
            
	          //addCard wild cards to nextColor Cards lists
	          //if makeLowCardConditions == true, addCard to front of each list
	          //else addCard to end of each list
            log("Hand.getCardToPlay Low card level = " + makeLowCardConditions);
	          
	          // With two or more wilds, one goes into each linked-color list: at the front when
	          // some stack has fewer than 3 cards, so the wild becomes that list's head and is
	          // played first, else at the end, so real cards go first.
	          if(wildCardCount > 1)  {
	            log("Hand.getCardToPlay Number of WILD cards = " + wildCardCount);
	            
	            if(true == makeLowCardConditions) {
      	          log ("Hand.getCardToPlay Adding WILD cards to front of nextColor1Cards,Color2Cards lists");
      	          nextColor1Cards.add(0, wildCards.get(0));
      	          nextColor2Cards.add(0, wildCards.get(1));
	            } else {
	              log ("Hand.getCardToPlay Adding WILD cards to end of nextColor1Cards,Color2Cards lists");
	              nextColor1Cards.add(wildCards.get(0));
	              nextColor2Cards.add(wildCards.get(1));
	            }
	            
      	        // Counts are raised so a list holding only the wild still counts as having a card.
      	        nextCard1Count++;
      	        nextCard2Count++;
	            
	            } else if(wildCardCount > 0) {
	    	        
	              log("Hand.getCardToPlay Number of WILD cards = " + wildCardCount);
	              
      	        //if no real nextColor1,nextColor2 cards; addCard wild card to 
      	        //sameColor list only
      	        if((0 == nextCard1Count) && (0 == nextCard2Count)) {
      	          
            	      // With one wild, it fills the same-color list if both linked colors are
            	      // empty, else the first linked list if that is empty, otherwise the second
            	      // linked list even if it already has cards.
            	      log("Hand.getCardToPlay Adding WILD card to sameColorCards list");
            	      
            	      if(true == makeLowCardConditions) {
              	      log ("Hand.getCardToPlay Adding WILD cards to front of sameColorCards lists");
              	      sameColorCards.add(0, wildCards.get(0));
            	      } else {
              	      log ("Hand.getCardToPlay Adding WILD cards to end of sameColorCards lists");
              	      sameColorCards.add(wildCards.get(0));
            	      }
            	      sameCardCount++;
            	      
      	        //addCard wild card to nextColor1 list only	  
      	        } else if(0 == nextCard1Count) {
      	          
      	          log("Hand.getCardToPlay Adding WILD card to nextColor1Cards list");
          	      
          	      if(true == makeLowCardConditions) {
            	      log ("Hand.getCardToPlay Adding WILD cards to front of nextColor1Cards lists");
            	      nextColor1Cards.add(0, wildCards.get(0));
          	      } else {
            	        log ("Hand.getCardToPlay Adding WILD cards to end of nextColor1Cards lists");
            	        nextColor1Cards.add(wildCards.get(0));
          	      }
          	      nextCard1Count++;
      	        //addCard wild card to nextColor2 list only	
      	        } else {
      	    
      	          log("Hand.getCardToPlay Adding WILD card to nextColor2Cards list");
          	      if(true == makeLowCardConditions) {
            	      log ("Hand.getCardToPlay Adding WILD cards to front of nextColor2Cards lists");
            	      nextColor2Cards.add(0, wildCards.get(0));
          	      } else {
          	          log ("Hand.getCardToPlay Adding WILD cards to end of nextColor2Cards lists");
          	          nextColor2Cards.add(wildCards.get(0));
          	      }
          	      nextCard2Count++;
      	        }
	            }   
		}
		
		// The head of each list is its candidate; after front insertion that head may be a wild
		// card.
		if(wildCardCount > 0) {
            wildCard = wildCards.get(0);
        }
		if (sameCardCount > 0) {	
            sameColorCard = sameColorCards.get(0);
		}
		if (nextCard1Count > 0) {
            nextCard1 = nextColor1Cards.get(0);
		}
		if (nextCard2Count > 0) {
            nextCard2 = nextColor2Cards.get(0);
		}
		
		// pickToPlay ranks the candidates: a wild alone (0) is overridden by any same-color card
		// (1), and a linked color wins only with strictly more cards than the best so far, so ties
		// favor same color, then the first linked color. Example: same 2, next1 3, next2 3 gives
		// 2. With no cards at all it stays -2 and no case below matches.
		if (wildCardCount > 0) {
		    pickToPlay = 0;
		} 
		if (sameCardCount > 0) {
		    pickToPlay = 1;
		}
		//sameCardCount keeps the largest count seen so far
		if (nextCard1Count > sameCardCount) {
		    pickToPlay = 2;
		    sameCardCount = nextCard1Count;
		}
		if (nextCard2Count > sameCardCount) {
            pickToPlay = 3;
        }   
		
    	//if cardToPlayOn is 2nd play card and we have at least 2 nextColor cards:
        //play both nextColor cards	
    	if(true == cardToPlayOn.isSecondary &&
    	   null != nextCard1 && null != nextCard2) {
	          
			// Playing two cards takes precedence over pickToPlay when both linked heads exist: the
			// first linked card leaves the hand here and only the second is returned in the Play.
			finishPlay.message = "PLAY 2";

	      	    log("Hand.getCardToPlay Secondary card is true, playing 2 cards");
	      	    log("Hand.getCardToPlay Removing first card from hand " + Cards.cardName(nextCard1));
	      	    // A head may sit in a copy list, the hand's color list or wildCards, so it is
	      	    // removed from each list it could be in; remove on a list that lacks it changes
	      	    // nothing.
	      	    origNextColor1Cards.remove(nextCard1);
	      	    nextColor1Cards.remove(nextCard1);

	      	    if(nextCard1.tier == Cards.WILD_TIER) 
	      	      wildCards.remove(nextCard1);

	      	    finishPlay.card = nextCard2;

	      	    if(nextCard2.tier == Cards.WILD_TIER) {
	      	      // The color is chosen after the first card has left, so the counts reflect the
	      	      // hand as it will be.
	      	      nextCard2.kind = chooseWildColor();
	      	      wildCards.remove(nextCard2);
	      	    }
		            
		    origNextColor2Cards.remove(nextCard2);
		    nextColor2Cards.remove(nextCard2);

		    log("Hand.getCardToPlay Playing second card " + Cards.cardName(nextCard2));
		            
	    } else {
    	    switch(pickToPlay) {
                case 0: //WILD:
                    finishPlay.card = wildCard;
                    // The kind is rewritten on the Card object itself, so it now reports the
                    // chosen color while keeping the wild tier.
                    finishPlay.card.kind = chooseWildColor();
                    wildCards.remove(wildCard);

                    log("Hand.getCardToPlay Playing wild card " + Cards.cardName(wildCard));
                    break;

                case 1: //SAME:
                    finishPlay.card = sameColorCard;

                    //a wild card takes the best color
                    if(sameColorCard.tier == Cards.WILD_TIER)  {
                        sameColorCard.kind = chooseWildColor();
                        wildCards.remove(sameColorCard);
                    }

                    // If sameColorCard is a wild inserted above, only the wildCards removal finds
                    // it.
                    sameColorCards.remove(sameColorCard);
                    origSameColorCards.remove(sameColorCard);

                    log("Hand.getCardToPlay Playing same color card " + Cards.cardName(sameColorCard));
                    break;

                case 2: //NEXT1:
                    finishPlay.card = nextCard1;

                    if(nextCard1.tier == Cards.WILD_TIER) {
                        nextCard1.kind = chooseWildColor();
                        wildCards.remove(nextCard1);
                    }	

                    nextColor1Cards.remove(nextCard1);
                    origNextColor1Cards.remove(nextCard1);
                    log("Hand.getCardToPlay Playing next color1 card " + Cards.cardName(nextCard1));
                    break;

                case 3: //NEXT2
                    finishPlay.card = nextCard2;

                    if(nextCard2.tier == Cards.WILD_TIER)  {
                        nextCard2.kind = chooseWildColor();	
                        wildCards.remove(nextCard2);
                    }

                    nextColor2Cards.remove(nextCard2);
                    origNextColor2Cards.remove(nextCard2);
                    log("Hand.getCardToPlay Playing next color2 card " + Cards.cardName(nextCard2));
                    break;
    	    }
      }
		
    	if(null == finishPlay.card) {
            //if player does not have a playable card, he must draw a card
    	    log("Hand.getCardToPlay DRAWING 1 CARD");
    	    finishPlay.message = "DRAW";
            // Also reached when pickToPlay is -2. canPlaceOn on the top card decides whether the
            // drawn card is played at once; a playable wild gets its color chosen first.
            Card drawnCard = deck.drawCard();

            if(true == cardToPlayOn.canPlaceOn(drawnCard)) {
                finishPlay.message = "DRAW/PLAY"; 
                finishPlay.card = drawnCard;  //playDrawnCard
                if(finishPlay.card.tier == Cards.WILD_TIER) {
                    finishPlay.card.kind = chooseWildColor();
                }
                log("Hand.getCardToPlay playing drawn card: " + Cards.cardName(drawnCard));
            } else {
                log("Hand.getCardToPlay adding drawn card to hand: " + Cards.cardName(drawnCard));
                addCardSorted(drawnCard);
            }
    	}

    	return finishPlay;
	}

    /**
     * Adds the card to its kind's list and re-sorts that list, including the wild list when the
     * kind is 0, unlike sortHand.
     */
    public void addCardSorted(Card card) {
        cardsByColor.get(card.kind).add(card);
        sortList(cardsByColor.get(card.kind));
    }

    public void log(String msg) {
        Log.d("Hand", msg);
    }
}
