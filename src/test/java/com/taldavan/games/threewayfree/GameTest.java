/*
 * Drives MainActivity through the game on the Robolectric main looper, checking only what a player
 * would see: the pile image, card counts, messages, lit cards, dialogs and menus. Most tests call
 * GameTestBase.deal, which queues the first pile card, taps Deal and then replaces all four hands
 * with fixed card ids. They then wait on the game's own threads with waitFor or waitForMyTurn
 * before asserting. The shared PLAYER_ hands steer the three computer players to a known pile
 * before the real player's turn. The menu tests reach their dialogs through the options items'
 * ids.
 */
package com.taldavan.games.threewayfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** One test for each thing the game does, run the way a player runs it. */
public class GameTest extends GameTestBase {
    // On a BLUE first card each computer player plays its BLUE card, so BLUE + 3 is on the pile
    // when the real player's turn comes.
    static final int[] PLAYER_1 = {BLUE + 1, RED, YELLOW};
    /**
     * Each computer hand still holds a RED and a YELLOW after its BLUE play, so no computer player
     * goes out before the real player's turn.
     */
    static final int[] PLAYER_2 = {BLUE + 2, RED + 1, YELLOW + 1};
    static final int[] PLAYER_3 = {BLUE + 3, RED + 2, YELLOW + 2};
    // Player 3 plays its GREEN card on the BLUE pile instead.
    static final int[] PLAYER_3_GREEN = {GREEN, RED + 2, ORANGE + 1};

    /**
     * Timing is driven by idle, which advances the main looper's clock rather than waiting in real
     * time.
     */
    @Test
    public void startScreenShowsScoresAndDealAndTheActionBarHidesItself() {
        assertTrue(shown(R.id.start_game_layout));
        assertEquals("Player 1 Score: 0\nPlayer 2 Score: 0\nPlayer 3 Score: 0\nYour Score: 0",
                text(R.id.start_game_player_score));
        assertEquals("Deal", text(R.id.btn_deal));
        ActionBar bar = activity.getActionBar();
        assertTrue(bar.isShowing());
        // The bar hides 1000 ms after launch.
        idle(1000);
        assertFalse(bar.isShowing());
        click(R.id.activity_main_layout);
        idle(500);
        assertTrue(bar.isShowing());
        // A tap on the table shows the bar for 5000 ms: it is still up at 500 + 4400 = 4900 ms
        // after the tap and gone 100 ms later.
        idle(4400);
        assertTrue(bar.isShowing());
        idle(100);
        assertFalse(bar.isShowing());
    }

    @Test
    public void dealGivesSevenCardsEachAndFliesAWildFirstCardAsRed() {
        // The test deck reads its queue only after 28 draws, the four seven-card hands, so this
        // WILD becomes the first pile card.
        nextDraws.add(Cards.cards[WILD]);
        idle(1100);
        click(R.id.btn_deal);
        // The second tap must not deal again; deals counts calls to shuffle in the test deck, so
        // it stays at 1.
        click(R.id.btn_deal);
        assertEquals(1, deals);
        assertFalse(shown(R.id.start_game_layout));
        assertEquals(7, ((ViewGroup) view(R.id.real_player_card_layout)).getChildCount());
        assertEquals("7", text(R.id.txt_player_1_cards_left));
        assertEquals("7", text(R.id.txt_player_2_cards_left));
        assertEquals("7", text(R.id.txt_player_3_cards_left));
        // The turn passes to Player 1 before the pile is checked, so the first card has already
        // flown there.
        waitFor(() -> activity.currentPlayer == activity.player1);
        assertEquals(R.drawable.awild1, pileImage());
        assertTrue(shown(R.id.txt_wild_card_color));
        assertEquals("RED", text(R.id.txt_wild_card_color));
    }

    @Test
    public void computerPlayersPlayTwoPlayAPick3AndDrawTheStack() {
        // On ORANGE, Player 1 plays two of its five cards, leaving 3, and a yellow ends on the
        // pile. Player 2 answers with its YELLOW_PICK, leaving 2. Player 3 has no PICK to answer
        // with, so it draws 3 and goes from 2 to 5.
        deal(ORANGE, new int[] {RED, YELLOW, BLUE, BLUE + 1, BLUE + 2},
                new int[] {YELLOW_PICK, BLUE + 3, RED + 1}, new int[] {BLUE + 4, RED + 2}, new int[] {BLUE + 5});
        waitFor(() -> "PLAY 2".equals(text(R.id.txt_player1_message)));
        waitFor(() -> activity.currentPlayer == activity.player2);
        assertEquals(R.drawable.yellow1, pileImage());
        assertEquals("3", text(R.id.txt_player_1_cards_left));
        waitFor(() -> activity.currentPlayer == activity.player3);
        assertEquals(R.drawable.yellow_pick1, pileImage());
        assertEquals("2", text(R.id.txt_player_2_cards_left));
        assertTrue(shown(R.id.txt_pick_3_cards));
        assertEquals("DRAW 3", text(R.id.txt_pick_3_cards));
        waitFor(() -> "DRAW 3".equals(text(R.id.txt_player3_message)));
        waitForMyTurn();
        assertEquals("5", text(R.id.txt_player_3_cards_left));
    }

    @Test
    public void aLitCardFliesToThePileAndAReverseTurnsThePlayBack() {
        // The pile is BLUE + 3 when the turn comes, so the BLUE and GREEN cards fit and the RED
        // does not.
        deal(BLUE, PLAYER_1, PLAYER_2, PLAYER_3, new int[] {BLUE_REVERSE, RED + 3, GREEN});
        waitForMyTurn();
        assertTrue(lit(card(0)));
        assertFalse(lit(card(1)));
        assertTrue(lit(card(2)));
        assertTrue(shown(R.id.img_dir_left));
        // After sorting, the REVERSE is at index 0, as the pile image later confirms.
        card(0).performClick();
        // The hand takes no more taps while the card flies, nor once it lands.
        assertFalse(card(2).isClickable());
        idle(600);
        assertFalse(card(1).isClickable());
        // Without the reverse the turn would go on to Player 1, as in the wild tests; with it, it
        // goes to Player 3 and the direction arrow swaps from left to right.
        waitFor(() -> activity.currentPlayer == activity.player3);
        assertEquals(R.drawable.blue_reverse1, pileImage());
        assertEquals(2, activity.realPlayer.getHandSize());
        assertFalse(shown(R.id.img_dir_left));
        assertTrue(shown(R.id.img_dir_right));
    }

    @Test
    public void aWildAsksForItsColourAndCancelKeepsIt() {
        // The wild is at index 0 of the sorted hand, which is why tapping card(0) plays it.
        deal(BLUE, PLAYER_1, PLAYER_2, PLAYER_3, new int[] {WILD + 1, RED + 3, YELLOW + 3});
        waitForMyTurn();
        card(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Color", shadowOf(dialog).getTitle().toString());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until a colour is picked, so a wild cannot be played without one.
        assertFalse(ok.isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Cancel leaves the wild in the hand: it is still 3 cards.
        assertEquals(3, activity.realPlayer.getHandSize());
        card(0).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 5 of the colour list gives GREEN, as the colour label shows once the card is
        // played.
        shadowOf(dialog).clickOnItem(5);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.currentPlayer == activity.player1);
        assertEquals(R.drawable.awild1, pileImage());
        assertEquals("GREEN", text(R.id.txt_wild_card_color));
        assertEquals(2, activity.realPlayer.getHandSize());
    }

    @Test
    public void drawTakesOneCardAndLetsItBePlayedWhenItFits() {
        // Neither card fits BLUE + 3, so Draw is offered.
        deal(BLUE, PLAYER_1, PLAYER_2, PLAYER_3, new int[] {RED + 3, YELLOW + 3});
        waitForMyTurn();
        assertTrue(shown(R.id.txt_real_player_draw));
        // The queue is past its 28 deal draws, so this GREEN is the card Draw takes.
        nextDraws.add(Cards.cards[GREEN + 1]);
        click(R.id.txt_real_player_draw);
        assertFalse(shown(R.id.txt_real_player_draw));
        assertEquals(3, activity.realPlayer.getHandSize());
        assertEquals("PLAY CARD", text(R.id.txt_player4_message));
        // The drawn GREEN fits the BLUE pile and is the only lit card, at index 2; the RED at
        // index 0 stays dark.
        assertFalse(lit(card(0)));
        assertTrue(lit(card(2)));
    }

    @Test
    public void aPassBindsTheRealPlayerWhoTapsPass() {
        // Player 3's BLUE_PASS reaches the real player, whose BLUE + 4 then cannot be played.
        deal(BLUE, PLAYER_1, PLAYER_2, new int[] {BLUE_PASS, RED + 2, YELLOW + 2}, new int[] {BLUE + 4});
        waitForMyTurn();
        assertTrue(shown(R.id.txt_real_player_pass));
        // Under a pass, Pass replaces Draw.
        assertFalse(shown(R.id.txt_real_player_draw));
        assertFalse(lit(card(0)));
        click(R.id.txt_real_player_pass);
        assertFalse(shown(R.id.txt_real_player_pass));
        waitFor(() -> activity.currentPlayer == activity.player1);
        // Passing keeps the hand at its one card and moves the turn on.
        assertEquals(1, activity.realPlayer.getHandSize());
    }

    @Test
    public void playTwoPlaysOneCardOfEachPrimaryOnAMixedColour() {
        // PLAYER_3_GREEN leaves GREEN, a mixed colour, on the pile, so the two BLUEs and the
        // YELLOW light up and the RED does not.
        deal(BLUE, PLAYER_1, PLAYER_2, PLAYER_3_GREEN, new int[] {BLUE + 4, BLUE + 5, RED + 3, YELLOW + 3});
        waitForMyTurn();
        assertTrue(shown(R.id.cb_play_two_cards));
        assertTrue(((android.widget.CheckBox) view(R.id.cb_play_two_cards)).isChecked());
        assertTrue(lit(card(0)));
        assertTrue(lit(card(1)));
        assertFalse(lit(card(2)));
        assertTrue(lit(card(3)));
        // A selected card switches to its _check image.
        card(0).performClick();
        assertEquals(R.drawable.blue1_check, image(card(0)));
        // A second BLUE is refused while one is selected, so its image stays unchecked.
        card(1).performClick();
        assertEquals(R.drawable.blue1, image(card(1)));
        // The Play Two button appears only once a BLUE and a YELLOW are both selected.
        assertFalse(shown(R.id.txt_real_player_play_two));
        card(3).performClick();
        assertEquals(R.drawable.yellow1_check, image(card(3)));
        assertTrue(shown(R.id.txt_real_player_play_two));
        click(R.id.txt_real_player_play_two);
        waitFor(() -> activity.currentPlayer == activity.player1);
        // Both cards go, 4 down to 2, and the YELLOW, played second, is left on the pile.
        assertEquals(R.drawable.yellow1, pileImage());
        assertEquals(2, activity.realPlayer.getHandSize());
        assertFalse(shown(R.id.cb_play_two_cards));
    }

    @Test
    public void aRoundEndsWithTheStartPanelAndTheHandsScored() {
        // The computer hands are built so that none goes out before the real player, whose single
        // BLUE + 4 fits the BLUE + 3 pile.
        deal(BLUE, new int[] {BLUE + 1, WILD + 2, RED_PASS, YELLOW}, new int[] {BLUE + 2, YELLOW_PICK, ORANGE_REVERSE},
                new int[] {BLUE + 3, RED}, new int[] {BLUE + 4});
        waitForMyTurn();
        // Playing the last card ends the round; the start panel shows the scores, with 0 for the
        // player who went out.
        card(0).performClick();
        waitFor(() -> shown(R.id.start_game_layout));
        assertEquals("Player 1 Score: 75\nPlayer 2 Score: 40\nPlayer 3 Score: 5\nYour Score: 0",
                text(R.id.start_game_player_score));
        assertEquals("Deal", text(R.id.btn_deal));
    }

    @Test
    public void allComputerPlayersOutWinsTheMatchAndNewGameStartsFromZero() {
        // Each computer player keeps five special cards after its BLUE play, so the scores after
        // this round end the match for every computer player.
        deal(BLUE, new int[] {BLUE + 1, RED_PASS, RED_PASS + 1, RED_PICK, RED_PICK + 1, RED_REVERSE},
                new int[] {BLUE + 2, YELLOW_PASS, YELLOW_PASS + 1, YELLOW_PICK, YELLOW_PICK + 1, YELLOW_REVERSE},
                new int[] {BLUE + 3, ORANGE_PASS, ORANGE_PASS + 1, ORANGE_PICK, ORANGE_PICK + 1, ORANGE_REVERSE},
                new int[] {BLUE + 4});
        waitForMyTurn();
        card(0).performClick();
        waitFor(() -> shown(R.id.start_game_layout));
        assertEquals(R.drawable.crying, image((ImageView) view(R.id.img_player_1)));
        assertEquals(R.drawable.crying, image((ImageView) view(R.id.img_player_3)));
        assertFalse(shown(R.id.txt_player_2_cards_left));
        // Once all computer players are out, the real player's first card view shows you_win and
        // Deal turns into New Game.
        assertEquals(R.drawable.you_win, image(card(0)));
        assertEquals("New Game", text(R.id.btn_deal));
        // New Game resets the table: Player 2's image and count come back, and the scores shown
        // after this one-card round are this round's alone.
        deal(BLUE, new int[] {BLUE + 1}, new int[] {BLUE + 2}, new int[] {BLUE + 3}, new int[] {BLUE + 4, BLUE + 5});
        assertEquals(R.drawable.card_back, image((ImageView) view(R.id.img_player_2)));
        assertTrue(shown(R.id.txt_player_2_cards_left));
        waitFor(() -> shown(R.id.start_game_layout));
        assertEquals("Player 1 Score: 0\nPlayer 2 Score: 5\nPlayer 3 Score: 5\nYour Score: 10",
                text(R.id.start_game_player_score));
    }

    @Test
    public void hintsOpenOnTheRealPlayersTurnAndOnALongPress() {
        // The options item with id 3 toggles hints, as its title switches between Enable and
        // Disable.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Enable Hints", menu.findItem(3).getTitle().toString());
        menu.performIdentifierAction(3, 0);
        assertEquals("Disable Hints", menu.findItem(3).getTitle().toString());
        deal(BLUE, PLAYER_1, PLAYER_2, PLAYER_3_GREEN, new int[] {BLUE + 4, YELLOW + 3});
        // A long press before the real player's turn shows no hint.
        view(R.id.activity_main_layout).performLongClick();
        assertFalse(shown(R.id.hint_screen_layout));
        waitForMyTurn();
        // With hints on, the hint screen opens by itself when the turn comes and shows the pile
        // card, here GREEN from Player 3.
        assertTrue(shown(R.id.hint_screen_layout));
        assertEquals(R.drawable.green1, image((ImageView) view(R.id.hint_current_card_image)));
        String hint = text(R.id.hint_message_text);
        assertTrue(hint, hint.startsWith("You can play a GREEN, BLUE or YELLOW.\nBecause the "));
        assertTrue(hint, hint.endsWith("boxes are connected you can play both of them."
                + " Uncheck the Play Two box if you want to play only one card.\n\n(touch to dismiss)"));
        // A touch dismisses the hint, and a long press during the turn brings it back.
        click(R.id.hint_screen_layout);
        assertFalse(shown(R.id.hint_screen_layout));
        view(R.id.activity_main_layout).performLongClick();
        assertTrue(shown(R.id.hint_screen_layout));
        menu.performIdentifierAction(3, 0);
        assertEquals("Enable Hints", menu.findItem(3).getTitle().toString());
    }

    @Test
    public void tutorialStepsThroughFourteenPictures() {
        // Options item 4 opens the tutorial dialog.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(4, 0);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3 Way Tutorial", shadowOf(dialog).getTitle().toString());
        ImageView picture = dialog.findViewById(R.id.tutorial_image);
        Button next = dialog.findViewById(R.id.tutorial_next_button);
        Button previous = dialog.findViewById(R.id.tutorial_previous_button);
        Button exit = dialog.findViewById(R.id.tutorial_exit_button);
        assertEquals(R.drawable.tut_00, shadowOf(picture.getBackground()).getCreatedFromResId());
        assertFalse(previous.isEnabled());
        assertEquals(View.INVISIBLE, exit.getVisibility());
        // Thirteen taps on Next step from tut_00 to tut_13, the last of the fourteen pictures.
        for (int step = 1; step <= 13; step++) {
            next.performClick();
        }
        assertEquals(R.drawable.tut_13, shadowOf(picture.getBackground()).getCreatedFromResId());
        // On the last picture Next is disabled and Exit shows; one step back reverses both.
        assertFalse(next.isEnabled());
        assertEquals(View.VISIBLE, exit.getVisibility());
        previous.performClick();
        assertEquals(R.drawable.tut_12, shadowOf(picture.getBackground()).getCreatedFromResId());
        assertTrue(next.isEnabled());
        assertEquals(View.INVISIBLE, exit.getVisibility());
        next.performClick();
        exit.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpShowsTheInstructions() throws Exception {
        // Options item 2 opens Help, which loads the instructions page from the app's assets.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(2, 0);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Help", shadowOf(dialog).getTitle().toString());
        WebView web = dialog.findViewById(R.id.help_webview);
        assertEquals("file:///android_asset/instructions.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("instructions.html")) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("PICK3"));
        }
    }

    @Test
    public void aboutShowsTheVersionDeviceAndScreenAndClosesOnATap() {
        // Options item 5 opens the About dialog.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(5, 0);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView version = dialog.findViewById(R.id.version_name);
        assertEquals("1.1.3", version.getText().toString());
        assertEquals(Build.MANUFACTURER, ((TextView) dialog.findViewById(R.id.about_manufacturer)).getText().toString());
        assertEquals(Build.MODEL, ((TextView) dialog.findViewById(R.id.about_model)).getText().toString());
        // The Android version line is the release followed by " sdk: " and the API level the test
        // runs on.
        assertEquals(Build.VERSION.RELEASE + " sdk: 35",
                ((TextView) dialog.findViewById(R.id.about_android_version)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.metric_size)).getText().toString().contains(" dpi"));
        assertTrue(((TextView) dialog.findViewById(R.id.real_size)).getText().toString().contains(" px "));
        ((View) version.getParent()).performClick();
        assertFalse(dialog.isShowing());
    }
}
