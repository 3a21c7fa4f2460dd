package com.taldavan.games.threewayfree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches MainActivity as the manifest starts it, with a deck that deals queued cards once the
 * four hands are dealt, and waits for the game's threads the way a player waits for the table.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    // First card ids of each kind in Cards.cards; the next id is a twin.
    static final int WILD = 0, BLUE_PASS = 6, BLUE_PICK = 8, BLUE_REVERSE = 10, BLUE = 12;
    static final int RED_PASS = 23, RED_PICK = 25, RED_REVERSE = 27, RED = 29;
    static final int YELLOW_PASS = 40, YELLOW_PICK = 42, YELLOW_REVERSE = 44, YELLOW = 46;
    static final int ORANGE_PASS = 57, ORANGE_PICK = 59, ORANGE_REVERSE = 61, ORANGE = 63;
    static final int PURPLE = 80, GREEN_PICK = 93, GREEN = 97;

    MainActivity activity;
    MainApplication app;
    final Deque<Card> nextDraws = new ArrayDeque<Card>();
    int deals;
    int draws;

    @Before
    public void launch() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        app.boardState = new BoardState(app) {
            @Override
            public void shuffle() {
                super.shuffle();
                deals++;
                draws = 0;
            }

            @Override
            public Card drawCard() {
                return draws++ < 28 || nextDraws.isEmpty() ? super.drawCard() : nextDraws.poll();
            }
        };
        for (Card card : Cards.cards) {
            card.isSelected = false;
            if (card.tier == Cards.WILD_TIER) {
                card.kind = Cards.NONE;
            }
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The game's threads outlive a test: the round is let run to the real player's turn or to its
     * end, so that none of them plays on into the next test.
     */
    @After
    public void letTheTableSettle() {
        waitFor(() -> myTurn() || shown(R.id.start_game_layout));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the game's threads sleep and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle(50);
        }
    }

    /** Deals with the given first card, then gives each player the given hand. */
    void deal(int first, int[] player1, int[] player2, int[] player3, int[] mine) {
        nextDraws.add(Cards.cards[first]);
        idle(1100);
        click(R.id.btn_deal);
        hand(activity.player1, player1);
        hand(activity.player2, player2);
        hand(activity.player3, player3);
        hand(activity.realPlayer, mine);
    }

    void hand(BaseStack player, int... ids) {
        player.clearHand();
        for (int id : ids) {
            player.addCard(Cards.cards[id]);
        }
        player.sortHand();
        if (player == activity.realPlayer) {
            activity.renderRealPlayerHand();
        } else {
            activity.updatePlayerCardCount(player);
        }
    }

    /** The real player's hand is highlighted while it is the real player's turn. */
    boolean myTurn() {
        View layout = view(R.id.real_player_card_layout);
        return layout.getBackground() != null
                && shadowOf(layout.getBackground()).getCreatedFromResId() == R.drawable.bg_rounded_corners_rp;
    }

    void waitForMyTurn() {
        waitFor(this::myTurn);
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    ImageView card(int position) {
        return (ImageView) ((ViewGroup) view(R.id.real_player_card_layout)).getChildAt(position);
    }

    static boolean lit(ImageView card) {
        return card.isClickable() && card.getColorFilter() == null;
    }

    static Card c(int id) {
        return Cards.cards[id];
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    int pileImage() {
        return image((ImageView) view(R.id.img_discard_pile));
    }
}
