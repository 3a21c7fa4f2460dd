/*
 * Builds the fixed 108-card deck as a static table and supplies lookups around it: color values,
 * image indices, display names and color adjacency. The static block fills cards in order, six
 * wilds first and then six color groups of seventeen, and each card's id equals its slot.
 * BoardState relies on this when it shuffles slot numbers and then reads Cards.cards by index.
 * frontImageIds and checkImageIds are parallel arrays read with the same image index constants.
 * matchingColors and cardInfo describe one ring of colors,
 * BLUE-GREEN-YELLOW-ORANGE-RED-PURPLE-BLUE, in which each color matches the two next to it;
 * matchingColors gives names and cardInfo gives color numbers.
 */
package com.taldavan.games.threewayfree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Cards {
	
	// Colors
	public static final int NONE = 0;
	/**
	 * Color values run from 1 to 6, and colorName, cardName, matchingColors and the cardInfo keys
	 * all compare against them; 0 is the uncolored value that BoardState puts back on the wilds.
	 */
	public static final int BLUE = 1;
	public static final int RED = 2;
	public static final int YELLOW = 3;
	public static final int ORANGE = 4;
	public static final int PURPLE = 5;
	public static final int GREEN = 6;
	/**
	 * This is a tier, not a color, even though it shares the value 5 with PURPLE. Colored cards
	 * use tier 1 for plain, 2 for pass, 3 for pick 3 and 4 for reverse, and only the six wilds use
	 * tier 5.
	 */
	public static final int WILD_TIER = 5;
	// Indices into frontImageIds / checkImageIds
	public static final int BLUE_REVERSE = 5;
	/**
	 * Each color owns four consecutive image slots in the order plain, pass, pick, reverse. Blue
	 * starts at 2, and each following color (green, orange, purple, red, yellow) starts 4 higher,
	 * so GREEN_REVERSE is 6 + 3 = 9.
	 */
	public static final int GREEN_REVERSE = 9;
	public static final int ORANGE_REVERSE = 13;
	public static final int PURPLE_REVERSE = 17;
	public static final int RED_REVERSE = 21;
	public static final int YELLOW_REVERSE = 25;
	public static final int BLUE_PASS = 3;
	public static final int GREEN_PASS = 7;
	public static final int ORANGE_PASS = 11;
	public static final int PURPLE_PASS = 15;
	public static final int RED_PASS = 19;
	public static final int YELLOW_PASS = 23;
	public static final int BLUE_PICK = 4;
	public static final int GREEN_PICK = 8;
	public static final int ORANGE_PICK = 12;
	public static final int PURPLE_PICK = 16;
	public static final int RED_PICK = 20;
	public static final int YELLOW_PICK = 24;
	public static final int BLUE_1 = 2;
	public static final int GREEN_1 = 6;
	public static final int ORANGE_1 = 10;
	public static final int PURPLE_1 = 14;
	public static final int RED_1 = 18;
	public static final int YELLOW_1 = 22;
	/**
	 * All six wilds share image slot 1; slot 0 is the card back, and no card in the deck uses it.
	 */
	public static final int WILD = 1;
	
	/**
	 * The deck is 6 wilds plus 6 colors times 17 cards, so 102 + 6 = 108 fills the array exactly.
	 * BoardState builds its draw order from 0 to cards.length - 1, so adding a card needs both a
	 * larger array and a new entry here.
	 */
	public static final Card[] cards = new Card[108];
	/**
	 * This counter is only used while the static block runs, and it ends at 108.
	 */
	private static int cardCounter = 0;
	static {
		// Slots 0-5 must hold the six wilds. BoardState clears kind on exactly these indices, so
		// nothing may be inserted ahead of them.
		cards[cardCounter++] = new Card(0,WILD,0,WILD_TIER);
		
		// WILD
		cards[cardCounter] = new Card(cardCounter++,WILD,0,WILD_TIER);
		// Java evaluates the array index before the right-hand side, so the slot is read before
		// cardCounter++ runs. Each card therefore gets an id equal to its own slot; for example,
		// slot 2 gets id 2.
		cards[cardCounter] = new Card(cardCounter++,WILD,0,WILD_TIER);
		cards[cardCounter] = new Card(cardCounter++,WILD,0,WILD_TIER);
		cards[cardCounter] = new Card(cardCounter++,WILD,0,WILD_TIER);
		cards[cardCounter] = new Card(cardCounter++,WILD,0,WILD_TIER);
		
		// BLUE (pass, pick 3, reverse)
		cards[cardCounter] = new Card(cardCounter++,BLUE_PASS,BLUE,2);
		// Every color group is laid out the same way: two passes at tier 2, two pick 3 cards at
		// tier 3, two reverses at tier 4 and eleven plain cards at tier 1, 17 cards in all. The
		// blue group fills slots 6 to 22.
		cards[cardCounter] = new Card(cardCounter++,BLUE_PASS,BLUE,2);
		cards[cardCounter] = new Card(cardCounter++,BLUE_PICK,BLUE,3);
		cards[cardCounter] = new Card(cardCounter++,BLUE_PICK,BLUE,3);
		cards[cardCounter] = new Card(cardCounter++,BLUE_REVERSE,BLUE,4);
		cards[cardCounter] = new Card(cardCounter++,BLUE_REVERSE,BLUE,4);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		cards[cardCounter] = new Card(cardCounter++,BLUE_1,BLUE,1);
		
		// RED (pass, pick 3, reverse)
		cards[cardCounter] = new Card(cardCounter++,RED_PASS,RED,2);
		// The red group fills slots 23 to 39.
		cards[cardCounter] = new Card(cardCounter++,RED_PASS,RED,2);
		cards[cardCounter] = new Card(cardCounter++,RED_PICK,RED,3);
		cards[cardCounter] = new Card(cardCounter++,RED_PICK,RED,3);
		cards[cardCounter] = new Card(cardCounter++,RED_REVERSE,RED,4);
		cards[cardCounter] = new Card(cardCounter++,RED_REVERSE,RED,4);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		cards[cardCounter] = new Card(cardCounter++,RED_1,RED,1);
		
		// YELLOW (pass, pick 3, reverse)
		cards[cardCounter] = new Card(cardCounter++,YELLOW_PASS,YELLOW,2);
		// The yellow group fills slots 40 to 56.
		cards[cardCounter] = new Card(cardCounter++,YELLOW_PASS,YELLOW,2);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_PICK,YELLOW,3);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_PICK,YELLOW,3);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_REVERSE,YELLOW,4);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_REVERSE,YELLOW,4);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		cards[cardCounter] = new Card(cardCounter++,YELLOW_1,YELLOW,1);
		
		// ORANGE (pass, pick 3, reverse)
		cards[cardCounter] = new Card(cardCounter++,ORANGE_PASS,ORANGE,2);
		// The orange group fills slots 57 to 73.
		cards[cardCounter] = new Card(cardCounter++,ORANGE_PASS,ORANGE,2);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_PICK,ORANGE,3);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_PICK,ORANGE,3);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_REVERSE,ORANGE,4);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_REVERSE,ORANGE,4);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		cards[cardCounter] = new Card(cardCounter++,ORANGE_1,ORANGE,1);
		
		// PURPLE (pass, pick 3, reverse)
		cards[cardCounter] = new Card(cardCounter++,PURPLE_PASS,PURPLE,2);
		// The purple group fills slots 74 to 90.
		cards[cardCounter] = new Card(cardCounter++,PURPLE_PASS,PURPLE,2);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_PICK,PURPLE,3);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_PICK,PURPLE,3);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_REVERSE,PURPLE,4);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_REVERSE,PURPLE,4);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		cards[cardCounter] = new Card(cardCounter++,PURPLE_1,PURPLE,1);
		
		// GREEN (pass, pick 3, reverse)
		cards[cardCounter] = new Card(cardCounter++,GREEN_PASS,GREEN,2);
		// The green group fills slots 91 to 107, the last slots in the array.
		cards[cardCounter] = new Card(cardCounter++,GREEN_PASS,GREEN,2);
		cards[cardCounter] = new Card(cardCounter++,GREEN_PICK,GREEN,3);
		cards[cardCounter] = new Card(cardCounter++,GREEN_PICK,GREEN,3);
		cards[cardCounter] = new Card(cardCounter++,GREEN_REVERSE,GREEN,4);
		cards[cardCounter] = new Card(cardCounter++,GREEN_REVERSE,GREEN,4);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
		cards[cardCounter] = new Card(cardCounter++,GREEN_1,GREEN,1);
	}
	
	
	// ImageIds
	public static final int[] frontImageIds = new int[] {
		R.drawable.card_back, // 0
		R.drawable.awild1, // 1
		R.drawable.blue1, // 2
		R.drawable.blue_pass1, // 3 - Pass (blue)
		R.drawable.blue_pick1, // 4 - Pick 3(blue)
		R.drawable.blue_reverse1, // 5 - Reverse (blue)
		R.drawable.green1, // 6
		R.drawable.green_pass1, // 7
		R.drawable.green_pick1, // 8
		R.drawable.green_reverse1, // 9
		R.drawable.orange1, // 10
		R.drawable.orange_pass1, // 11
		R.drawable.orange_pick1, // 12
		R.drawable.orange_reverse1, // 13
		R.drawable.purple1, // 14
		R.drawable.purple_pass1, // 15
		R.drawable.purple_pick1, // 16
		R.drawable.purple_reverse1, // 17
		R.drawable.red1, // 18
		R.drawable.red_pass1, // 19
		R.drawable.red_pick1, // 20
		R.drawable.red_reverse1, // 21
		R.drawable.yellow1, // 22
		R.drawable.yellow_pass1, // 23
		R.drawable.yellow_pick1, // 24
		R.drawable.yellow_reverse1};// 25
	/**
	 * This array must stay the same length and order as frontImageIds, because a card's single
	 * image index picks its entry in either array.
	 */
	public static final int[] checkImageIds = new int[] {
		R.drawable.card_back, // 0
		R.drawable.awild1_check, // 1
		R.drawable.blue1_check, // 2
		R.drawable.blue_pass1_check, // 3 - Pass (blue)
		R.drawable.blue_pick1_check, // 4 - Pick 3(blue)
		R.drawable.blue_reverse1_check, // 5 - Reverse (blue)
		R.drawable.green1_check, // 6
		R.drawable.green_pass1_check, // 7
		R.drawable.green_pick1_check, // 8
		R.drawable.green_reverse1_check, // 9
		R.drawable.orange1_check, // 10
		R.drawable.orange_pass1_check, // 11
		R.drawable.orange_pick1_check, // 12
		R.drawable.orange_reverse1_check, // 13
		R.drawable.purple1_check, // 14
		R.drawable.purple_pass1_check, // 15
		R.drawable.purple_pick1_check, // 16
		R.drawable.purple_reverse1_check, // 17
		R.drawable.red1_check, // 18
		R.drawable.red_pass1_check, // 19
		R.drawable.red_pick1_check, // 20
		R.drawable.red_reverse1_check, // 21
		R.drawable.yellow1_check, // 22
		R.drawable.yellow_pass1_check, // 23
		R.drawable.yellow_pick1_check, // 24
	    R.drawable.yellow_reverse1_check};// 25
	
	/**
	 * Maps a card's kind to its name and returns NONE for anything outside 1 to 6, such as a wild
	 * whose kind is still 0.
	 */
	public static String colorName(Card c) {
		String s=(c.kind==BLUE)?"BLUE":(c.kind==GREEN)?"GREEN":(c.kind==ORANGE)?"ORANGE":(c.kind==PURPLE)?"PURPLE":(c.kind==RED)?"RED":(c.kind==YELLOW)?"YELLOW":"NONE";
		return s;
	}
	/**
	 * Builds a log label from the kind and tier. A tier 3 red card gives RED PICK3, a tier 1 blue
	 * card gives just BLUE, and a wild with kind GREEN gives WILD color: GREEN.
	 */
	public static String cardName(Card c) {
		String s=(c.kind==BLUE)?"BLUE":(c.kind==GREEN)?"GREEN":(c.kind==ORANGE)?"ORANGE":(c.kind==PURPLE)?"PURPLE":(c.kind==RED)?"RED":(c.kind==YELLOW)?"YELLOW":null;
		if(c.tier==4) s+=" REVERSE";
		if(c.tier==2) s+=" PASS";
		// This test replaces the whole string instead of appending to it, and tier 5 matches none
		// of the suffix tests, so a wild label never carries a suffix.
		if(c.tier==WILD_TIER) s="WILD color: "+s;
		if(c.tier==3) s+=" PICK3";
		return s;
	}
	/**
	 * Return set of every color that matches with <code>card</code>
	 */
	public static Set<String> matchingColors(Card card) {
		// Returns a new set on every call. It holds exactly two names for each color and none for
		// any other kind, and the card's own color is never in it.
		Set<String> r = new HashSet<String>();
		if (card.kind == BLUE) {
			r.add("PURPLE");
			r.add("GREEN");
		}
		else if (card.kind == GREEN) {
			r.add("YELLOW");
			r.add("BLUE");
		}
		else if (card.kind == ORANGE) {
			r.add("YELLOW");
			r.add("RED");
		}
		else if (card.kind == PURPLE) {
			r.add("BLUE");
			r.add("RED");
		}
		else if (card.kind == RED) {
			r.add("PURPLE");
			r.add("ORANGE");
		}
		else if (card. kind == YELLOW) {
			r.add("ORANGE");
			r.add("GREEN");
		}

		return r;
	}
	/**
	 * The map is keyed by color value 0 to 6. Each array holds the color itself followed by its
	 * two neighbours in the same ring matchingColors uses, so BLUE (1) maps to 1, 6, 5, which are
	 * BLUE, GREEN and PURPLE.
	 */
	public static final Map<Integer, int[]> cardInfo;
	
	static
    {
		
        // An anonymous HashMap subclass runs the puts in its instance initializer, so the map is
        // fully filled before it is assigned to the final field.
        Map<Integer, int[]> aMap = new HashMap<Integer, int[]>()
        {{
            // NONE has no neighbours here, which agrees with the empty set matchingColors returns
            // for it.
            put(0, new int[] {0,0,0});
            put(1, new int[] {1,6,5});
            put(2, new int[] {2,4,5});
            put(3, new int[] {3,6,4});
            put(4, new int[] {4,2,3});
            put(5, new int[] {5,2,1});
            put(6, new int[] {6,1,3});
        }};
        // Static initializers run in textual order, so cards and both image arrays are already
        // built before this map is assigned.
        cardInfo = aMap;
    }
}
