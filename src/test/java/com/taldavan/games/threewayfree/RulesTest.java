/*
 * Checks the game's rules both directly, on cards and hands built from ids, and through full deals
 * played the way GameTest plays them. The direct tests build RealPlayer and DefaultCardHand
 * objects outside the table. They set the app's shared state, such as isLocked, the PICK3 count
 * and a wild's kind, before the calls they check. The deal tests cover reverses, passes, stacked
 * PICK3s, play two with a wild, going out, and the match ending at a score of 100. Computer draws
 * in the direct tests come from the test deck in GameTestBase, so setting draws to 28 makes it
 * serve the queued cards.
 */
package com.taldavan.games.threewayfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules, branches and error paths that the game rests on. */
public class RulesTest extends GameTestBase {

    /**
     * The cards are added in argument order without sortHand, so the indices returned by
     * getPlayableIndices follow the order of ids given here.
     */
    RealPlayer realPlayer(int... ids) {
        RealPlayer player = new RealPlayer(4, app);
        for (int id : ids) {
            player.addCard(c(id));
        }
        return player;
    }

    /**
     * The hand draws from app.boardState, the test deck, so queued cards reach it once draws is
     * past 28.
     */
    DefaultCardHand computerHand(int... ids) {
        DefaultCardHand hand = new DefaultCardHand(app, app.boardState);
        for (int id : ids) {
            hand.addCard(c(id));
        }
        return hand;
    }

    @Test
    public void aCardFitsItsColourItsNeighboursTheSameSpecialAndAnyWild() {
        // canPlaceOn reads as "the first card goes on the second": GREEN and PURPLE fit on BLUE,
        // and RED does not.
        assertTrue(c(BLUE).canPlaceOn(c(BLUE + 1)));
        assertTrue(c(GREEN).canPlaceOn(c(BLUE)));
        assertTrue(c(PURPLE).canPlaceOn(c(BLUE)));
        assertFalse(c(RED).canPlaceOn(c(BLUE)));
        assertFalse(c(YELLOW).canPlaceOn(c(PURPLE)));
        // A special card fits only on the same special, whatever the colour.
        assertTrue(c(RED_PASS).canPlaceOn(c(BLUE_PASS)));
        assertFalse(c(RED_PASS).canPlaceOn(c(BLUE_PICK)));
        assertFalse(c(RED_PASS).canPlaceOn(c(BLUE)));
        assertTrue(c(RED).canPlaceOn(c(WILD)));
        assertTrue(c(WILD).canPlaceOn(c(RED)));
    }

    @Test
    public void theRealPlayersPlayableCardsFollowTheLockAndTheWildColour() {
        RealPlayer player = realPlayer(WILD + 1, BLUE, RED_PASS, RED, YELLOW_PICK);
        // On BLUE_PASS the wild, the BLUE and the RED_PASS at indices 0 to 2 fit. On BLUE + 1 only
        // the wild and the BLUE fit.
        assertEquals(Arrays.asList(0, 1, 2), player.getPlayableIndices(c(BLUE_PASS)));
        assertEquals(Arrays.asList(0, 1), player.getPlayableIndices(c(BLUE + 1)));
        // While isLocked is set, nothing fits a PASS and only a PICK fits a PICK, so YELLOW_PICK
        // at index 4 is the sole answer.
        app.isLocked = true;
        assertTrue(player.getPlayableIndices(c(BLUE_PASS)).isEmpty());
        assertEquals(Arrays.asList(4), player.getPlayableIndices(c(BLUE_PICK)));
        app.isLocked = false;
        c(WILD + 2).kind = Cards.RED;
        // A pile wild set to RED takes the two RED cards at indices 2 and 3, but not the wild at
        // index 0.
        assertEquals(Arrays.asList(2, 3), player.getPlayableIndices(c(WILD + 2)));
    }

    @Test
    public void playTwoNeedsBothPrimariesOrAWildAndTwoCardsOfDifferentColours() {
        // On the mixed GREEN, a BLUE with a YELLOW, or a wild standing in for either, makes a
        // pair. Two BLUEs do not, and on a primary BLUE pile no pair is allowed.
        assertTrue(realPlayer(BLUE, YELLOW).canPlaySecondary(c(GREEN)));
        assertTrue(realPlayer(BLUE, WILD + 1).canPlaySecondary(c(GREEN)));
        assertTrue(realPlayer(WILD + 1, WILD + 2).canPlaySecondary(c(GREEN)));
        assertFalse(realPlayer(BLUE, BLUE + 1).canPlaySecondary(c(GREEN)));
        assertFalse(realPlayer(BLUE, RED).canPlaySecondary(c(BLUE + 2)));
        RealPlayer player = realPlayer(BLUE, BLUE + 1, YELLOW, WILD + 1);
        assertTrue(player.selectCard(c(BLUE)));
        // A second BLUE is refused while a BLUE is selected, and the pair is not complete until
        // the YELLOW is added.
        assertFalse(player.selectCard(c(BLUE + 1)));
        assertFalse(player.isPairSelected());
        assertTrue(player.selectCard(c(YELLOW)));
        // A third card is refused once the pair is full.
        assertFalse(player.selectCard(c(WILD + 1)));
        // takeSelectedPair returns the YELLOW, removes both selected cards from the hand and
        // clears their isSelected flag.
        assertSame(c(YELLOW), player.takeSelectedPair(null));
        assertEquals(Arrays.asList(BLUE + 1, WILD + 1), player.getCardIds());
        assertFalse(c(BLUE).isSelected);
    }

    @Test
    public void aComputerPlayerPassesAnswersOrDrawsAPick3AndFollowsTheWildColour() {
        DefaultCardHand hand = computerHand(BLUE, RED_PICK);
        // On a BLUE_PASS this hand has no PASS to play, so it plays nothing and reports PASS.
        Play play = hand.getCardToPlay(c(BLUE_PASS), true, 0);
        assertNull(play.card);
        assertEquals("PASS", play.message);
        // On a BLUE_PICK it answers with its RED_PICK, leaving 1 card.
        assertSame(c(RED_PICK), hand.getCardToPlay(c(BLUE_PICK), true, 1).card);
        app.addPick3Count(2);
        play = hand.getCardToPlay(c(BLUE_PICK + 1), true, 2);
        assertNull(play.card);
        // With the PICK3 count at 2, DRAW 6 is 2 × 3 cards: the hand goes from 1 to 7, and the
        // count is reset to 0.
        assertEquals("DRAW 6", play.message);
        assertEquals(7, hand.getHandSize());
        assertEquals(0, app.getPick3Count());
        c(WILD + 2).kind = Cards.RED;
        // On a wild set to RED, the computer plays its RED card.
        assertSame(c(RED), computerHand(BLUE, RED).getCardToPlay(c(WILD + 2), false, 0).card);
        play = computerHand(WILD + 1, GREEN, GREEN + 1, YELLOW).getCardToPlay(c(RED), false, 0);
        // On RED, this hand plays its wild and sets it to GREEN, the colour of two of its other
        // three cards.
        assertSame(c(WILD + 1), play.card);
        assertEquals(Cards.GREEN, play.card.kind);
    }

    @Test
    public void aComputerPlayerWithNothingToPlayDrawsAndPlaysTheCardOnlyIfItFits() {
        DefaultCardHand hand = computerHand(RED);
        // Setting draws to 28 makes the test deck serve GREEN and then YELLOW from the queue.
        draws = 28;
        nextDraws.add(c(GREEN));
        nextDraws.add(c(YELLOW));
        Play play = hand.getCardToPlay(c(BLUE), false, 0);
        // The drawn GREEN fits BLUE and is played at once, so the message is DRAW/PLAY.
        assertEquals("DRAW/PLAY", play.message);
        assertSame(c(GREEN), play.card);
        play = hand.getCardToPlay(c(BLUE), false, 0);
        // The drawn YELLOW does not fit, so it is kept. The hand ends at 2: the RED and the
        // YELLOW.
        assertEquals("DRAW", play.message);
        assertNull(play.card);
        assertEquals(2, hand.getHandSize());
    }

    @Test
    public void aUsedUpDeckDealsOnlyCardsThatNoPlayerHoldsAndKeepsThePileWildsColour() {
        // The real player holds ids 1 to 100, so those cards are left out when the deck rebuilds
        // its order.
        for (int id = 1; id <= 100; id++) {
            activity.realPlayer.addCard(c(id));
        }
        app.pileCard = c(WILD + 1);
        c(WILD + 1).kind = Cards.RED;
        // A new BoardState starts with an empty order, so its first draw rebuilds the deck. That
        // leaves 108 − 100 = 8 ids, 0 and 101 to 107, which the eight draws use up exactly.
        BoardState deck = new BoardState(app);
        Set<Integer> drawn = new HashSet<Integer>();
        for (int n = 0; n < 8; n++) {
            drawn.add(deck.drawCard().id);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 101, 102, 103, 104, 105, 106, 107)), drawn);
        // The wild on the pile keeps its RED, while the rebuild resets the other wilds.
        assertEquals(Cards.RED, c(WILD + 1).kind);
    }

    @Test
    public void aReverseTurnsThePlayBackAndAPassSkipsTheNextPlayer() {
        // Player 1 opens with BLUE_REVERSE, so the turn comes straight back to the real player and
        // Player 2 never plays, which keeps its 2 cards.
        deal(BLUE, new int[] {BLUE_REVERSE, RED}, new int[] {BLUE + 2, RED + 1}, new int[] {BLUE + 3, RED + 2},
                new int[] {BLUE_PASS + 1, RED + 3});
        waitForMyTurn();
        assertTrue(shown(R.id.img_dir_right));
        assertEquals("2", text(R.id.txt_player_2_cards_left));
        // The real player's BLUE_PASS makes Player 3 pass with its 2 cards kept, and the turn goes
        // on to Player 2.
        card(0).performClick();
        waitFor(() -> "PASS".equals(text(R.id.txt_player3_message)));
        waitFor(() -> activity.currentPlayer == activity.player2);
        assertEquals("2", text(R.id.txt_player_3_cards_left));
    }

    @Test
    public void underAStackedPick3TheRealPlayerDrawsThreeCardsAPick3AndPasses() {
        // Player 2's BLUE_PICK and Player 3's GREEN_PICK stack to a count of 2, so the label reads
        // DRAW 6 and no card fits.
        deal(BLUE, new int[] {BLUE + 1, RED}, new int[] {BLUE_PICK, RED + 1}, new int[] {GREEN_PICK, RED + 2},
                new int[] {BLUE + 4, RED + 3});
        waitForMyTurn();
        assertEquals("DRAW 6", text(R.id.txt_pick_3_cards));
        assertFalse(lit(card(0)));
        click(R.id.txt_real_player_draw);
        // Draw takes all 6 cards at once, 2 + 6 = 8, and ends the turn with PASS.
        assertEquals(8, activity.realPlayer.getHandSize());
        assertEquals("PASS", text(R.id.txt_player4_message));
        waitFor(() -> activity.currentPlayer == activity.player1);
    }

    @Test
    public void thePlayTwoBoxSwitchesModesAndAWildSecondAsksForItsColour() {
        // The pile is GREEN from PLAYER_3_GREEN. The real player's GREEN + 1 stays dark while the
        // Play Two box is checked.
        deal(BLUE, GameTest.PLAYER_1, GameTest.PLAYER_2, GameTest.PLAYER_3_GREEN, new int[] {WILD + 1, BLUE + 4, GREEN + 1});
        waitForMyTurn();
        assertFalse(lit(card(2)));
        // Unchecking the box lights the GREEN for a single play, and checking it again makes it
        // dark.
        click(R.id.cb_play_two_cards);
        assertTrue(lit(card(2)));
        click(R.id.cb_play_two_cards);
        assertFalse(lit(card(2)));
        // The BLUE and the wild form the pair. Since the wild needs a colour, Play Two opens the
        // colour dialog first.
        card(1).performClick();
        card(0).performClick();
        click(R.id.txt_real_player_play_two);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Color", shadowOf(dialog).getTitle().toString());
        // Item 2 of the colour list gives YELLOW, as the label shows afterwards.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.currentPlayer == activity.player1);
        assertEquals(R.drawable.awild1, pileImage());
        assertEquals("YELLOW", text(R.id.txt_wild_card_color));
        assertEquals(Arrays.asList(GREEN + 1), activity.realPlayer.getCardIds());
    }

    @Test
    public void aWildLastCardIsPlayedWithoutAsking() {
        deal(BLUE, GameTest.PLAYER_1, GameTest.PLAYER_2, GameTest.PLAYER_3, new int[] {WILD + 1});
        waitForMyTurn();
        card(0).performClick();
        // A wild that is the last card goes out without a colour dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> shown(R.id.start_game_layout));
        assertEquals(R.drawable.awild1, pileImage());
    }

    @Test
    public void aComputerWinningWithAPick3StillDealsTheNextPlayer() {
        deal(BLUE, new int[] {BLUE_PICK}, new int[] {BLUE + 2}, new int[] {BLUE + 3}, new int[] {BLUE + 4});
        // These three REDs, queued after the deal, are the cards the winning PICK3 deals to Player
        // 2.
        nextDraws.addAll(Arrays.asList(c(RED + 5), c(RED + 6), c(RED + 7)));
        waitFor(() -> "I WIN!!!!!".equals(text(R.id.txt_player1_message)));
        // The winner's image is animated as it goes out.
        assertFalse(shadowOf(view(R.id.img_player_1)).getAnimations().isEmpty());
        waitFor(() -> shown(R.id.start_game_layout));
        assertEquals("Player 1 Score: 0\nPlayer 2 Score: 20\nPlayer 3 Score: 5\nYour Score: 5",
                text(R.id.start_game_player_score));
    }

    @Test
    public void theRealPlayerReachingAHundredLosesTheMatch() {
        // The real player is left holding two wilds when Player 3 goes out. This brings Your Score
        // to 100, which ends the match with you_lose and New Game.
        deal(BLUE, new int[] {BLUE + 1}, new int[] {BLUE + 2}, new int[] {BLUE + 3}, new int[] {WILD + 1, WILD + 2});
        waitFor(() -> shown(R.id.start_game_layout));
        assertTrue(text(R.id.start_game_player_score).endsWith("Your Score: 100"));
        assertEquals(R.drawable.you_lose, image(card(0)));
        assertEquals("New Game", text(R.id.btn_deal));
    }

    @Test
    public void computerPlayersOutAtAHundredAreSkippedAndAReverseBetweenTwoGivesOneMoreTurn() {
        // Players 1 and 2 each keep five special cards, so this round puts them out of the match.
        // Player 3, with only a RED left, stays in, and the button still reads Deal.
        deal(BLUE, new int[] {BLUE + 1, RED_PASS, RED_PASS + 1, RED_PICK, RED_PICK + 1, RED_REVERSE},
                new int[] {BLUE + 2, YELLOW_PASS, YELLOW_PASS + 1, YELLOW_PICK, YELLOW_PICK + 1, YELLOW_REVERSE},
                new int[] {BLUE + 3, RED + 1}, new int[] {BLUE + 4});
        waitForMyTurn();
        card(0).performClick();
        waitFor(() -> shown(R.id.start_game_layout));
        assertEquals(R.drawable.crying, image((ImageView) view(R.id.img_player_1)));
        assertFalse(shown(R.id.txt_player_1_cards_left));
        assertEquals(R.drawable.card_back, image((ImageView) view(R.id.img_player_3)));
        assertEquals("Deal", text(R.id.btn_deal));
        // Player 3 plays its REVERSE, goes again, draws a RED that does not fit, and the turn is
        // the real player's. The real player's REVERSE gives one more turn too, and a winning
        // PICK3 then deals Player 3 three cards.
        deal(BLUE, new int[] {BLUE + 1}, new int[] {BLUE + 2}, new int[] {BLUE_REVERSE, RED},
                new int[] {BLUE_REVERSE + 1, BLUE_PICK});
        // The first RED is Player 3's draw after its second turn, and the other three go to Player
        // 3 from the real player's winning PICK3.
        nextDraws.addAll(Arrays.asList(c(RED + 2), c(RED + 3), c(RED + 4), c(RED + 5)));
        waitForMyTurn();
        // Players 1 and 2 are skipped, so each still holds its single card.
        assertEquals(1, activity.player1.getHandSize());
        assertEquals(1, activity.player2.getHandSize());
        assertEquals(R.drawable.blue_reverse1, pileImage());
        assertEquals("2", text(R.id.txt_player_3_cards_left));
        // The index is looked up because sorting decides where BLUE_REVERSE + 1 sits in the hand.
        card(activity.realPlayer.getCardIds().indexOf(BLUE_REVERSE + 1)).performClick();
        waitForMyTurn();
        card(0).performClick();
        waitFor(() -> shown(R.id.start_game_layout));
        assertTrue(text(R.id.start_game_player_score).endsWith("Player 3 Score: 30\nYour Score: 0"));
    }
}
