/*
 * Runs a four-seat card game on one screen: three computer seats and one human seat take turns
 * matching cards against a shared pile card. The pile card, the lock flag and the PICK3 count live
 * in the application object. Each play is a chain of steps. A card flies to the discard pile, and
 * when the animation ends finishTurn records the new pile card and any lock. runComputerTurns then
 * pauses on a background thread, moves currentPlayer on the UI thread and asks that seat's
 * playCard on another thread. The human seat acts through card taps, the Draw, Pass and Play Two
 * controls and the wild color dialog, each ending in playCardAnimated or runComputerTurns. When a
 * hand empties, the start screen adds the round scores to the match totals before the next deal.
 */
package com.taldavan.games.threewayfree;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.dialogs.AboutDialogFragment;
import app.dialogs.HelpDialogFragment;
import app.dialogs.TutorialDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Fields fall into groups: the four seat objects and the turn state (current seat, direction, Play
 * Two mode), the match scores, and the views the game redraws. All of these are read and written
 * on the UI thread, except that playCard runs on a worker thread and reads currentPlayer and the
 * application's pile state there.
 */
public class MainActivity extends Activity {
    AlertDialog dialog;
	/**
	 * The computer seats, built in onCreate with indices 1, 2 and 3.
	 */
	public BaseStack player1;
	public BaseStack player2;
	public BaseStack player3;
	/**
	 * The human seat, built with index 4; several switches treat index 4 as this seat.
	 */
	public BaseStack realPlayer;
	/**
	 * The seat whose turn is being run. startNewRound sets it to realPlayer, so the dealer's card
	 * counts as the human's play and the first advance moves to player1.
	 */
	public BaseStack currentPlayer;
	/**
	 * The direction constants are plain ints compared with ==. DIRECTION_REVERSE is never stored:
	 * setDirection turns it into the opposite of currentDir.
	 */
	public static int DIRECTION_FORWARD = 0;
    public static int DIRECTION_BACKWARD = 1;
	public static int DIRECTION_REVERSE = 2;
	/**
	 * onCreate replaces this with a quarter of the screen width in pixels. Every card view,
	 * margin, animation offset and the color dialog width is scaled from it.
	 */
	public  int cardSize = 200;
	/**
	 * Added to every hand card's left margin in renderRealPlayerHand.
	 */
	public int cardLeftOffset = 0;
	/**
	 * Pixel width given to the wild color dialog window, set in onCreate from cardSize and a
	 * resource factor.
	 */
	public int colorDialogWidth;
	/**
	 * Menu item ids, passed to menu.add and matched in onOptionsItemSelected. They are final with
	 * constant values, which is what lets them serve as switch case labels.
	 */
	private final int menuHelpId = 2;
	private final int menuHintsId = 3;
	private final int menuTutorialId = 4;
	private final int menuAboutId = 5;
	/**
	 * Seats in list positions 0 to 3, matching indices 1 to 4 minus one. getNextPlayer and
	 * advanceCurrentPlayer depend on this order, set by the add calls in onCreate.
	 */
	public List<BaseStack> players = new ArrayList<BaseStack>();
	/**
	 * Only ever DIRECTION_FORWARD or DIRECTION_BACKWARD, written only through setDirection.
	 */
	private int currentDir = DIRECTION_FORWARD;
	/**
	 * Color constant from the last row tapped in the wild color dialog. Because OK starts
	 * disabled, the value read on OK always comes from that same dialog.
	 */
	private int selectedColor = 0;
	/**
	 * True only while the human seat may act. It is set by setRealPlayerTurn(true) and cleared by
	 * setRealPlayerTurn(false), and it gates the long-press hint.
	 */
	private boolean canPlayCard = false;
	/**
	 * While true, taps on hand cards select and deselect them for a pair instead of playing them.
	 */
	private boolean playTwoMode = false;
	/**
	 * Toggled by the hints menu item. When it is on, the hint panel opens by itself at the start
	 * of each human turn.
	 */
	private boolean hintsEnabled = false;
	/**
	 * Cards-left labels for seats 1 to 3. updateScores hides a label once its seat is out of the
	 * match.
	 */
	TextView player1CardsLeft;
	TextView player2CardsLeft;
	TextView player3CardsLeft;
	/**
	 * Match totals. Each call to updateScores adds one round's scores, and only restartGame sets
	 * them back to zero.
	 */
	private int scorePlayer1=0;
	private int scorePlayer2=0;
	private int scorePlayer3=0;
	private int yourScore=0;
	
	/**
	 * One ImageView shared by every flight. It is added to a layout when a flight starts and
	 * removed in that flight's end handler, so only one flight can use it at a time.
	 */
	ImageView animatedCard = null;
	/**
	 * The hand view tapped last. Once it is set, the human's flights animate that view itself
	 * instead of animatedCard. startNewRound clears it.
	 */
	View lastClickedView;
    /**
     * Screen position of the tapped card, taken by onCardClicked and used as the start of the
     * human's flight.
     */
    int clickedViewX;
    int clickedViewY;

    private Button dealButton;
	private ImageView discardPileImage;
	private TextView wildColorText;
	private TextView pick3Text;
	private TextView player1Message;
	private TextView player2Message;
	private TextView player3Message;
	private TextView player4Message;
	private TextView numberToDrawText;
	private ImageView player1Image;
	private ImageView player2Image;
	private ImageView player3Image;
	private ImageView directionLeftImage;
	private ImageView directionRightImage;
	private Animation spinAnimation;
	private TextView drawHintText;
	private TextView passHintText;
	private TextView playTwoHintText;
	private RelativeLayout bottomZoneLayout;
	private FrameLayout realPlayerCardLayout;
	private FrameLayout player1CardLayout;
	private FrameLayout player2CardLayout;
	private FrameLayout player3CardLayout;
	private CheckBox playTwoCheckBox;

    /**
     * Built in onCreate. It darkens hand cards that cannot be played this turn.
     */
    private LightingColorFilter dimFilter;

	private LinearLayout startGameLayout;
	private LinearLayout hintScreenLayout;
	private ImageView hintCurrentCardImage;
	private TextView hintMessageText;
    TranslateAnimation slideAnimation1 = null;
    TranslateAnimation slideAnimation2 = null;
	TranslateAnimation slideAnimation3 = null;
	TranslateAnimation slideAnimation4 = null;

	private RelativeLayout activityLayout = null;
    /**
     * Count of seats still in the match. It starts at 4 and drops once per computer seat that
     * reaches 100. It is only consulted for the two-seat REVERSE rule in advanceCurrentPlayer.
     */
    private int playersInGame;
	/**
	 * Set by finishTurn on every REVERSE. advanceCurrentPlayer clears it only when it grants the
	 * extra turn.
	 */
	private boolean reverseJustPlayed = false;

    private void showTutorialDialog() {
        // Create an instance of the dialog fragment and show it
        TutorialDialogFragment tutorialFrag = new TutorialDialogFragment();
        tutorialFrag.show(getFragmentManager(), "dlg_overview");

    }

    private void showLoseScreen(){
        dealButton.setText("New Game");
        // hasLost takes the real player out of turn order. isDisabled makes the next Deal click
        // restart the whole match.
        realPlayer.hasLost = true;
        realPlayer.isDisabled = true;

        // The whole hand area is replaced by the lose image. The next renderRealPlayerHand removes
        // it again.
        realPlayerCardLayout.removeAllViews();

        ImageView imv = new ImageView(this);
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imv.setImageResource(R.drawable.you_lose);
        realPlayerCardLayout.addView(imv, vp);
    }

    private void updateEndScreen() {
	    // The human wins the match only when all three computer seats are out.
	    boolean playerWin = player1.hasLost && player2.hasLost && player3.hasLost;
	    if ( playerWin ) {
            realPlayer.isDisabled = true;

            ImageView imv = new ImageView(this);
            FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            imv.setImageResource(R.drawable.you_win);

            realPlayerCardLayout.removeAllViews();
            realPlayerCardLayout.addView(imv, vp);
            dealButton.setText("New Game");
        }
        else{
            // No match result yet, so the hand area is hidden under the start screen.
            // renderRealPlayerHand makes it visible again on the next deal.
            realPlayerCardLayout.setVisibility(View.INVISIBLE);

        }
    }


	final void showStartScreen(){
        // Each showing adds the current hands' scores to the totals once. It runs at launch and
        // after each round.
        updateScores();
        String buttonText = "Deal";
        // After a lost or won match isDisabled is set, so the button offers a whole new match and
        // onDealClick calls restartGame.
        if (true == realPlayer.isDisabled) {
            buttonText = "New Game";
        }
        dealButton.setText(buttonText);
        // Leaves Play Two mode so that no selection state carries into the next round.
        playTwoMode = false;
        Animation startGameScreenAnimation;
        startGameScreenAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        startGameLayout.startAnimation(startGameScreenAnimation);
        startGameLayout.setVisibility(View.VISIBLE);
    }

	private void setAnimatedCardImage(Card card){
        int imageIndex = card.imageIndex;
        animatedCard.setImageResource( Cards.frontImageIds[imageIndex]);
    }

	final  void updatePlayerCardCount( BaseStack player){
		// Only seats 1 to 3 have a count label. The human's hand is drawn card by card, so index 4
		// and any other index return without change.
		int playerIndex = player.index;
		TextView playerCardsLeftTextView;
		switch (playerIndex){
			case 1:
				playerCardsLeftTextView = player1CardsLeft;
				break;
			case 2:
				playerCardsLeftTextView = player2CardsLeft;
				break;
			case 3:
				playerCardsLeftTextView = player3CardsLeft;
				break;
			default:
				return;
		}
		int handSize = player.getHandSize();
		playerCardsLeftTextView.setText( Integer.toString(  handSize ) );
	}

	final boolean checkWinOnPlay(BaseStack player, Card card  ){
		boolean win = false;
		// Callers check after the card has left the hand, so an empty hand means this card was the
		// player's last.
		if ( 0 == player.getHandSize() ) {
			// A PICK3 that ends a hand still charges the next seat. No finishTurn follows a
			// winning card, so this is the only place that penalty is applied.
			applyPick3( card );
			ImageView imageView = null;
			int playerIndex = player.index;
			switch (playerIndex){
				case 1:
					imageView = player1Image;
					break;
				case 2:
					imageView = player2Image;
					break;
				case 3:
					imageView = player3Image;
					break;
			}
			// imageView stays null for the human seat, so it gets no spin or message here; its
			// round end is handled in playCardAnimated.
			if ( null != imageView) {
				imageView.startAnimation(spinAnimation);
				showPlayerMessage("I WIN!!!!!");
			}
			win = true;
		}
		return win;
	}

    private void applyPick3(Card lastCardPlayed){
        logDebug("checkLastCardForPick3: Last card played: "+ Cards.cardName(lastCardPlayed));
        // 3 = PICK3 card
        if (lastCardPlayed.tier == 3) {
            MainApplication mainApp = application;
            // Counts this PICK3 in the stack before the cards are dealt. The log reports the count
            // times three as the number drawn.
            mainApp.addPick3Count(1);

            // Found while currentPlayer is still the seat that just went out, so the penalty goes
            // to the seat after it in the current direction.
            BaseStack nextPlayer = getNextPlayer();
            logDebug( "checkLastCardForPick3: Adding cards to Player"+nextPlayer.index+", number of cards: "+ (mainApp.getPick3Count()*3) );
            mainApp.boardState.dealPickThreeCards( nextPlayer );

            // 4 = the real player
            if ( nextPlayer.index == 4 )
            {
                renderRealPlayerHand();
            }
            else {
                // Seats 1 to 3 show only a count, so there is no hand to redraw for them.
                updatePlayerCardCount(nextPlayer);
            }
        }
    }

    private void clearDiscardPile() {
        discardPileImage.setImageResource(android.R.color.transparent);
    }

	/**
	 * Deals seven rounds of one card per seat in the order 1, 2, 3, human, which takes 28 cards
	 * from the shuffled deck. Hands must already be empty, as startNewRound arranges.
	 */
	private void dealInitialCards() {
		MainApplication mainApp = application;
		mainApp.boardState.shuffle();
		for (int i=0; i < 7; i++){
			 player1.addCard( mainApp.boardState.drawCard() );
			 player2.addCard( mainApp.boardState.drawCard() );
			 player3.addCard( mainApp.boardState.drawCard() );
			realPlayer.addCard( mainApp.boardState.drawCard() );
		}
	}

	private void logDebug(String txt ){
		Log.d("MainActivity", txt);
	}
	
    private void scheduleActionBarHide(int time) {
        // Removing first keeps only one hide pending. For example, a tap that shows the bar and
        // schedules 5000 ms cancels the 1000 ms hide from onPostCreate.
        uiHandler.removeCallbacks(hideActionBarTask);
        uiHandler.postDelayed(hideActionBarTask, time);
    }

	final void resetPlayerHighlights(){
		// Clears all four highlights. The human seat goes through setRealPlayerTurn(false), which
		// also makes its cards untappable and hides its controls.
		setPlayerTurnHighlight(player1, false);
		setPlayerTurnHighlight(player2, false);
		setPlayerTurnHighlight(player3, false);
		setRealPlayerTurn(false);
	}

	private void setEnabledRecursive(boolean enabled, ViewGroup group)
	{
		// Only leaf views are switched; ViewGroup children are walked into but keep their own
		// enabled state. A null group does nothing.
		if (group == null) return;

		for (int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) setEnabledRecursive(enabled, (ViewGroup)child);
			else child.setEnabled(enabled);
		}
	}

	final void renderRealPlayerHand(){
		if ( ! realPlayerCardLayout.isShown() ) {
			realPlayerCardLayout.setVisibility(View.VISIBLE);
		}
		realPlayerCardLayout.setBackgroundColor( Color.TRANSPARENT);
		// The hand is rebuilt from scratch on every change, one ImageView per card in hand order.
		// onCardClicked and setRealPlayerTurn rely on that order.
		realPlayerCardLayout.removeAllViews();
		int numberOfCards = realPlayer.getCardCount();
		// Six cards per row
		int layoutHeight = numberOfCards / 6;
		if( layoutHeight*6 < numberOfCards ){
			layoutHeight++;
		}

		int cardIndex = 0;
		for (int row = 0; row < layoutHeight; row++) {
			int column = 0;
			while (cardIndex < numberOfCards &&
				cardIndex < (row + 1 ) * 6){
				ImageView imv = new ImageView(this);
				// Cards are three quarters of cardSize wide and a full cardSize tall.
				FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
					cardSize * 3/4,
					cardSize
					);
				// Each column steps by half a card size, so neighbours overlap by a quarter. With
				// cardSize 270 the sixth card starts at 675 and ends at 877, inside a 1080 pixel
				// screen. Rows also overlap by half their height.
				vp.leftMargin = cardSize * column / 2 + cardLeftOffset;
				vp.topMargin = cardSize * row / 2;
				imv.setOnClickListener(cardClickListener);
				// setOnClickListener makes a view clickable, so this has to come after it. New
				// cards stay untappable until setRealPlayerTurn(true) enables the playable ones.
				imv.setClickable(false);
				imv.setTag( ( row * 6 ) + cardIndex );
				Card card = realPlayer.getCardAt ( cardIndex);
				int imageIndex = card.imageIndex;
				imv.setImageResource( Cards.frontImageIds[imageIndex]);
				realPlayerCardLayout.addView(imv, vp);
				column++;
				cardIndex++;
			}
		}
	}

	private void setPlayerTurnHighlight(BaseStack playerClass, boolean visible){
		FrameLayout playerLayout = null;
		// Seats 1 to 3 get their layouts looked up by id each time. Index 4 is handed to
		// setRealPlayerTurn, and any other index does nothing.
		switch (playerClass.index){
			case 1:
				playerLayout = (FrameLayout) findViewById(R.id.player_1_card_layout);
				break;
			case 2:
				playerLayout = (FrameLayout) findViewById(R.id.player_2_card_layout);
				break;
			case 3:
				playerLayout = (FrameLayout) findViewById(R.id.player_3_card_layout);
				break;
			case 4:
				setRealPlayerTurn(visible);
				return;
		}
		if ( null != playerLayout ) {
			// The padding equals the discard pile's top offset. It is set on both the top and the
			// bottom whether the highlight is on or off, so the layout keeps the same size.
			int extraPadding = discardPileImage.getTop();
			if( ! visible ) {
				playerLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			else{
				playerLayout.setBackgroundResource(R.drawable.bg_rounded_corners);
			}
			playerLayout.setPadding(0, extraPadding, 0, extraPadding);
		}
	}

	// Dim non-matching cards
	// Highlight matching cards
    private void setRealPlayerTurn(boolean visible) {

        // Turning off clears dimming, makes every card untappable, hides all real-player controls
        // and unchecks Play Two. This is the hand's state during other seats' turns.
        if (!visible) {
			for (int i = 0; i < realPlayerCardLayout.getChildCount(); i++) {
				ImageView imv = (ImageView) realPlayerCardLayout.getChildAt(i);
				imv.clearColorFilter();
				imv.setClickable(false);
			}
			drawHintText.setVisibility(View.INVISIBLE);
			passHintText.setVisibility(View.INVISIBLE );
			playTwoHintText.setVisibility(View.INVISIBLE );
			playTwoCheckBox.setChecked( false );
			playTwoCheckBox.setVisibility( View.INVISIBLE );
			realPlayerCardLayout.setBackgroundColor(Color.TRANSPARENT);
			canPlayCard = false;
		}
		else{
			MainApplication mainApp = application;
			// The pile card is read from the application, which finishTurn updates before the next
			// turn is scheduled.
			List<Integer> indicesOfCardsThatMatch = realPlayer.getPlayableIndices( mainApp.pileCard );

			List<Integer> indicesOfCardsThatDontMatch = new ArrayList<Integer>();
			// Child positions equal hand indices because renderRealPlayerHand adds one view per
			// card in order.
			for( int i =0; i < realPlayerCardLayout.getChildCount(); i++ ){
				indicesOfCardsThatDontMatch.add( i );
			}
			for( int i =0; i < indicesOfCardsThatMatch.size(); i++ ) {
				// The list holds Integer, so this is remove(Object) and removes by value. Starting
				// from [0,1,2,3] with matches [1,3], it leaves [0,2]; remove(int) would remove by
				// position instead.
				indicesOfCardsThatDontMatch.remove( indicesOfCardsThatMatch.get(i) );
			}
			int index;
			ImageView imv;
			for ( ListIterator<Integer> indexIterator = indicesOfCardsThatDontMatch.listIterator(); indexIterator.hasNext(); ) {
				index = indexIterator.next();
				imv = (ImageView) realPlayerCardLayout.getChildAt(index);
				imv.setColorFilter(dimFilter);
				imv.setClickable(false);
			}

			for ( ListIterator<Integer> indexIterator = indicesOfCardsThatMatch.listIterator(); indexIterator.hasNext(); ) {
				index = indexIterator.next();
				imv = (ImageView) realPlayerCardLayout.getChildAt(index);
				imv.clearColorFilter();
				imv.setClickable(true);
			}

			playTwoHintText.setVisibility(View.INVISIBLE );

			// 2 = PASS card
			if ( true == mainApp.isLocked && mainApp.pileCard.tier == 2 ){
				// Only one hint shows, checked in this order: a locked PASS first, then the Draw
				// hint when nothing matches, then the Play Two offer.
				passHintText.setVisibility(View.VISIBLE );
			}
			else if ( indicesOfCardsThatMatch.size() == 0 ){
				drawHintText.setVisibility(View.VISIBLE );
			}
			else if ( !mainApp.isLocked && realPlayer.canPlaySecondary( mainApp.pileCard ) ){
                // setChecked fires no click, so the handler is called directly. A turn with a
                // playable pair therefore starts in Play Two mode.
                playTwoCheckBox.setChecked(true);
                playTwoCheckBox.setVisibility(View.VISIBLE);
                onRealPlayerPlayTwoCheckBox( playTwoCheckBox );
			}

			// Marks the hand area as active, while setRealPlayerTurn(false) sets it back to
			// transparent.
			realPlayerCardLayout.setBackgroundResource(R.drawable.bg_rounded_corners_rp);

			// From here on a long press on the main layout can open the hint panel.
			canPlayCard	= true;
			showHintPanel(hintsEnabled);
		}
	}

    private void setPlayTwoMode( boolean on){
		if (true == on ) {
			MainApplication mainApp = application;
			// In pair mode only the cards getMatchingIndices returns can be picked; all others are
			// dimmed and untappable.
			List<Integer> indicesOfCardsThatMatch = realPlayer.getMatchingIndices(mainApp.pileCard);

			List<Integer> indicesOfCardsThatDontMatch = new ArrayList<Integer>();
			for (int i = 0; i < realPlayerCardLayout.getChildCount(); i++) {
				indicesOfCardsThatDontMatch.add(i);
			}
			for (int i = 0; i < indicesOfCardsThatMatch.size(); i++) {
				indicesOfCardsThatDontMatch.remove(indicesOfCardsThatMatch.get(i));
			}
			int index;
			ImageView imv;
			int imageIndex;
			for (ListIterator<Integer> indexIterator = indicesOfCardsThatDontMatch.listIterator(); indexIterator.hasNext(); ) {
				index = indexIterator.next();
				imv = (ImageView) realPlayerCardLayout.getChildAt(index);
				imv.setColorFilter(dimFilter);
				imv.setClickable(false);
			}

			for (ListIterator<Integer> indexIterator = indicesOfCardsThatMatch.listIterator(); indexIterator.hasNext(); ) {
				index = indexIterator.next();
				imageIndex = realPlayer.getCardAt( index).imageIndex;
				imv = (ImageView) realPlayerCardLayout.getChildAt(index);
				// The plain face is redrawn so that no check image is left over from an earlier
				// selection.
				imv.setImageResource(Cards.frontImageIds[imageIndex]);
				imv.clearColorFilter();
				imv.setClickable(true);
			}
		}
		else {
			// Leaving pair mode drops any selection. Every card face is then redrawn to remove
			// check marks, and the normal turn dimming is applied again.
			realPlayer.clearSelection();
			MainApplication mainApp = application;
			List<Integer> indicesOfCardsThatMatch = realPlayer.getPlayableIndices( mainApp.pileCard );

			List<Integer> indicesOfCardsThatDontMatch = new ArrayList<Integer>();
			for( int i =0; i < realPlayerCardLayout.getChildCount(); i++ ){
				indicesOfCardsThatDontMatch.add( i );
			}
			for( int i =0; i < indicesOfCardsThatMatch.size(); i++ ) {
				indicesOfCardsThatDontMatch.remove( indicesOfCardsThatMatch.get(i) );
			}
			int index;
			ImageView imv;
			int imageIndex;
			for ( ListIterator<Integer> indexIterator = indicesOfCardsThatDontMatch.listIterator(); indexIterator.hasNext(); ) {
				index = indexIterator.next();
				imageIndex = realPlayer.getCardAt( index ).imageIndex;
				imv = (ImageView) realPlayerCardLayout.getChildAt(index);
				imv.setImageResource(Cards.frontImageIds[imageIndex]);
				imv.setColorFilter(dimFilter);
				imv.setClickable(false);
			}

			for ( ListIterator<Integer> indexIterator = indicesOfCardsThatMatch.listIterator(); indexIterator.hasNext(); ) {
				index = indexIterator.next();
				imageIndex = realPlayer.getCardAt( index ).imageIndex;
				imv = (ImageView) realPlayerCardLayout.getChildAt(index);
				imv.setImageResource(Cards.frontImageIds[ imageIndex ] );
				imv.clearColorFilter();
				imv.setClickable(true);
			}

		}

        // Reopens the hint panel when hints are enabled, because the text depends on whether the
        // Play Two box is checked.
        showHintPanel( hintsEnabled );
    }

	private CharSequence getColorName(int key){
		// A key that matches no color returns the empty string, so the wild color label shows
		// nothing.
		String colorName = "";
		switch (key){
			case Cards.BLUE:
				colorName = "BLUE";
				break;
			case Cards.RED:
				colorName = "RED";
				break;
			case Cards.YELLOW:
				colorName = "YELLOW";
				break;
			case Cards.ORANGE:
				colorName = "ORANGE";
				break;
			case Cards.PURPLE:
				colorName = "PURPLE";
				break;
			case Cards.GREEN:
				colorName = "GREEN";
				break;
		}
		return colorName;
	}

    private String buildHintText( Card currentCard ){
        // Counts playable WILDs and notes whether a playable PICK3, PASS or REVERSE is held; a
        // card can count toward both a WILD and a tier flag.
        List<Card> playableCards = realPlayer.getPlayableCards();
        String hintText = "";
        // isShown is true only while the box and all its ancestors are visible, which here means
        // Play Two was offered this turn.
        boolean isChooseTwoPlaying      = playTwoCheckBox.isShown();
        boolean isChooseTwoChecked  = playTwoCheckBox.isChecked();
        int wildCount = 0;
        boolean hasPickThree = false;
        boolean hasPass = false;
        boolean hasReverse = false;
        Set<Object> playableColors = new HashSet<Object>();
        // Card tiers: 2 = PASS, 3 = PICK3, 4 = REVERSE, 5 = WILD
        for( Card card : playableCards ) {
            if ( Cards.WILD_TIER == card.tier ) {
                ++wildCount;
            }
            else {
                playableColors.add( Cards.colorName(card) );
            }
            if ( 3 == card.tier ){
                hasPickThree = true;
            }
            else if ( 2 == card.tier ) {
                hasPass = true;
            }
            else if ( 4 == card.tier ) {
                hasReverse = true;
            }
        }

		// When a pair is on offer, the hint explains the pair and the WILD options and tells the
		// player how to switch the box.
		if ( isChooseTwoPlaying){
			Set<String> matchingColors = Cards.matchingColors(currentCard);
			String colorList = TextUtils.join( " and ", matchingColors);
			hintText = "\nBecause the " + colorList +" boxes are connected you can play both of them.";
			if ( wildCount > 1){
				hintText += " You can also use a WILD card for one or both of them.";
				hintText += " If you play the WILD card last you can choose the next color." ;
			}
			else if ( wildCount > 0){
				hintText += " You can also use a WILD card for one of them.";
				hintText += " If you play the WILD card last you can choose the next color." ;
			}
			if ( isChooseTwoChecked){
				hintText +=  " Uncheck the Play Two box if you want to play only one card.";
			}
			else{
				hintText +=  " Check the Play Two box if you want to play two cards.";
			}
		}
		else {
		String text = "";
        String separator = "";
		if ( wildCount > 0 ){
			text += "or WILD ";
			separator = ", ";
		}
        // A special card is only mentioned when the pile card has the same tier and the player
        // holds one, and at most one of PICK3, PASS or REVERSE is named.
        if ( 3 == currentCard.tier && hasPickThree ) {
            text += separator + "or PICK3 ";
        }
        else {
            if (2 == currentCard.tier && hasPass) {
                text += separator + "or PASS ";
            }
            else {
                if ( 4 == currentCard.tier  && hasReverse ) {
                    text += separator + "or REVERSE ";
                }
            }
        }
		// Examples of the result: with a WILD and a matching PICK3 it is "or WILD , or PICK3
		// card."; with only a PICK3 it is "or PICK3 card."; with neither it stays empty.
		if ( text.isEmpty() ) {
			hintText = text;
		}
		else{
			hintText = text + "card.";
		}
		}
        return hintText;
    }

    /**
     * Returns who moves after currentPlayer without changing it, in advanceCurrentPlayer's turn
     * order. applyPick3 uses it to find who draws the penalty, so it must run while currentPlayer
     * is still the one who played. The extra turn a REVERSE gives between two players is already
     * taken by then, so it plays no part here.
     */
    private BaseStack getNextPlayer(){
        int nextIndex, count;
		BaseStack nextPlayer = null;
		if ( currentDir == DIRECTION_FORWARD ){
			// Position is index minus one, plus one. From the human seat (index 4) forward this
			// gives 4, which wraps to 0, so player1 is checked first.
			nextIndex = (currentPlayer.index-1) + 1;
			if ( nextIndex > 3 ) nextIndex = 0;
			for ( count = 0; count < 4; count++ ){
				if ( false == players.get( nextIndex ).hasLost ) {
					nextPlayer = players.get(nextIndex);
					break;
				}
				nextIndex+=1;
				if ( nextIndex > 3 ) nextIndex=0;
			}
		}
		else {
			// Going backward from player1 (index 1) gives -1, which wraps to position 3, the human
			// seat.
			nextIndex = (currentPlayer.index-1) - 1;
			if ( nextIndex < 0 ) nextIndex = 3;
			for ( count = 0; count < 4; count++ ){
				if ( false == players.get(nextIndex).hasLost ) {
					nextPlayer = players.get( nextIndex );
					break;
				}
				nextIndex -=1;
				if ( nextIndex < 0 ) nextIndex=3;
			}
		}
		logDebug( "getNextPlayer: Next player: Player"+ nextPlayer.index );
		return nextPlayer;
    }

    private void onCardClicked(View view ){
		// The view and its screen position are kept for playCardAnimated's human flight, which
		// starts where the tapped card lies.
		lastClickedView = view;
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        clickedViewX = location[0];
        clickedViewY = location[1];

		// The child's position in the layout is used as the hand index. This holds because
		// renderRealPlayerHand adds one view per card in hand order and is run again after every
		// change to the hand, and the views take no taps while a played card flies.
		int taggedIndex = realPlayerCardLayout.indexOfChild(view);
		Card card = realPlayer.getCardAt(taggedIndex );
		// In pair mode a tap only toggles the card's selection; Play Two or the dialog plays the
		// pair later.
		if ( true == playTwoMode) {
			onRealCardClicked( (ImageView) view, card, taggedIndex);
		}
		else {
			if (card.tier == Cards.WILD_TIER) {
				// A WILD stays in the hand until a color is chosen, so cancelling the dialog
				// leaves the turn as it was.
				chooseWildColor(view, taggedIndex, card);
			} else {
				// The tapped view loses its listener, so a second tap on it plays nothing. The
				// hand is rebuilt after the flight ends.
				view.setOnClickListener(null);
				realPlayer.removeCardAt(taggedIndex);
				playCardAnimated(card);
			}
		}

    }

	final void hideWildAndPickLabels(){
		wildColorText.setVisibility(View.INVISIBLE);
		pick3Text.setVisibility(View.INVISIBLE);
	}

    private void showPlayerImages(){
		player1Image.setVisibility(View.VISIBLE);
		player2Image.setVisibility(View.VISIBLE);
		player3Image.setVisibility(View.VISIBLE);
    }

	final void playCardAnimated( final Card card ) {
		// A null card means the seat played nothing. The counts are refreshed, the PICK3 label is
		// hidden and finishTurn(null) keeps the old pile card. The work is posted to run after the
		// current UI task.
		if ( null == card){
			new Handler().post(new Runnable() {
				@Override
				public void run() {

					updatePlayerCardCount( currentPlayer );
					if (application.pileCard.id == 4) {
						renderRealPlayerHand();
					}
					updateDrawLabel(card);
					MainActivity.this.finishTurn( card);
				}
			});
			return;
		}
		// animatedCard shows the card's face for the whole flight; for the human seat it is only
		// used when no tapped view exists.
		setAnimatedCardImage( card );

		int discardCardImageTopMargin = discardPileImage.getTop();
		int location[] = new int[2];
		discardPileImage.getLocationOnScreen(location);
		int toImageViewX = location[0];
		int toImageViewY = location[1];
		int fromXDelta = 0;
		float toXDelta;
		int fromYDelta = 0;
		float toYDelta;
		RelativeLayout layout;
		RelativeLayout.LayoutParams rp;
		RelativeLayout middleLayout;
		// Each seat starts from its own place on screen. Seats 1 to 3 fly through animateCardTo,
		// and the human seat builds its own flight below.
		switch ( currentPlayer.index ){
			case 1:
				// Seat 1 starts at the left edge of the middle zone, level with the pile, and
				// moves right by the pile's screen x.
				toXDelta = toImageViewX;
				toYDelta = discardCardImageTopMargin;
				layout = (RelativeLayout) findViewById(R.id.middle_zone_layout);
				rp = new RelativeLayout.LayoutParams(cardSize, cardSize);
				animateCardTo( layout, rp, fromXDelta, toXDelta, discardCardImageTopMargin, toYDelta, card );
				return;
			case 2:
				// Seat 2 starts centred at the top of the main layout and falls straight down to
				// the middle zone's top plus the pile's offset.
				toXDelta = 0;
				layout = (RelativeLayout) findViewById(R.id.activity_main_layout);
				middleLayout = (RelativeLayout) findViewById(R.id.middle_zone_layout);
				int middleViewY = middleLayout.getTop();
				rp = new RelativeLayout.LayoutParams(cardSize, cardSize);
				rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rp.topMargin = 0;
				toYDelta = middleViewY+discardCardImageTopMargin;
				animateCardTo( layout, rp, fromXDelta, toXDelta, fromYDelta, toYDelta, card );
				return;
			case 3:
				// Seat 3 starts at the right edge of the middle zone and moves left by the pile's
				// screen x.
				toXDelta = -toImageViewX;
				toYDelta = discardCardImageTopMargin;
				layout = (RelativeLayout) findViewById(R.id.middle_zone_layout);
				rp = new RelativeLayout.LayoutParams(cardSize, cardSize);
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				animateCardTo( layout, rp, fromXDelta, toXDelta, discardCardImageTopMargin, toYDelta, card );
				return;
			case 4:
				// The hand is disabled before the flight so no other card can be tapped while it
				// runs.
				setRealPlayerTurn(false);
				final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_main_layout);
				rp = new RelativeLayout.LayoutParams(cardSize, cardSize);
				// With the last card gone the hand area is empty, so animatedCard is anchored
				// bottom-left; otherwise it is placed at the tapped card's x below the middle
				// zone.
				if ( 0 == realPlayer.getHandSize()) {
					rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM  );
				}
				else{
					rp.addRule(RelativeLayout.BELOW, R.id.middle_zone_layout );
					rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
					rp.leftMargin = clickedViewX;
					rp.topMargin = cardSize ;
				}
				// Both deltas are differences of screen positions, so the tapped card moves from
				// where it lies onto the pile.
				toYDelta = toImageViewY - clickedViewY;
				toXDelta = toImageViewX - clickedViewX;
				// Hand cards are three quarters of cardSize wide while the pile is a full
				// cardSize. Shifting by cardSize/8, half the difference, centres the card on the
				// pile; with cardSize 270 that is 33 pixels.
				toXDelta = toXDelta + cardSize/8;

				// Only added when no hand view was tapped this round; otherwise the tapped view
				// itself is animated and snaps back, since fillAfter is false.
				if( null == lastClickedView ) {
					mainLayout.addView(animatedCard, 0, rp);
				}

				logDebug( String.format("fromXDelta: 0 toXDelta: %f fromYDelta: 0 dacYDelta: %f", toXDelta, toYDelta ));
				TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
				ta.setDuration(500);
				ta.setFillAfter(false);

				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						return;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// The pile image and labels change only when the flight lands, and
								// the work is posted to run after the animation callback returns.
								setDiscardCardImage(card);
								updateWildColorLabel(card);
								updateDrawLabel( card );

								if( null == lastClickedView ) {
									mainLayout.removeView(animatedCard);
								}

								// For the human seat this applies any PICK3 penalty from a last
								// card; no spin or message follows.
								checkWinOnPlay( currentPlayer, card );
								// An empty hand ends the round at once. finishTurn is not called,
								// so no further turn is scheduled.
								if (0 == realPlayer.getHandSize()) {
									hideWildAndPickLabels();
									showPlayerMessage("");
									resetPlayerHighlights();
									showStartScreen();
								} else {
									// The hand is redrawn before finishTurn so the played card's
									// view is gone when the next turn begins.
									renderRealPlayerHand();
									finishTurn(card);
								}
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				if( 0 == realPlayer.getHandSize() ) {
					// Playing the last card adds a spin to the flight.
					playerCardLayoutBackgroundClear();
					// Last card: add a spin to the final play
					ta.setStartOffset( 500 );
					AnimationSet set = new AnimationSet(true);
					set.setInterpolator(new LinearInterpolator());
					set.addAnimation(ta);
					Animation rotate = AnimationUtils.loadAnimation(this, R.anim.spin_fast_250);
					rotate.setFillAfter(false);
					set.addAnimation( rotate );
					set.setFillAfter(false);
					View animView = animatedCard;
					if( null != lastClickedView ){
						animView = lastClickedView;
					}
					animView.startAnimation(set);
				}
				else {
					View animView = animatedCard;
					if( null != lastClickedView ){
						animView = lastClickedView;
					}
					animView.startAnimation(ta);
				}
				return;
		}
	}

	private void playerCardLayoutBackgroundClear(){
		realPlayerCardLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	final void playDealerCardAnimated( final Card card) {
		// A null dealer card skips the flight and goes straight to finishTurn with the pile
		// unchanged.
		if ( null == card){
			new Handler().post(new Runnable() {
				@Override
				public void run() {

					updatePlayerCardCount( currentPlayer );
					if (application.pileCard.id == 4) {
						renderRealPlayerHand();
					}
					MainActivity.this.finishTurn( card);
				}
			});
			return;
		}
		// During the flight the card shows the first image of frontImageIds; the drawn card's own
		// face appears only when it lands on the pile.
		animatedCard.setImageResource( Cards.frontImageIds[0] );

		int discardCardImageTopMargin = discardPileImage.getTop();
		int fromXDelta = 0;
		int toXDelta;
		int fromYDelta = 0;
		float toYDelta;
		RelativeLayout layout;
		layout = (RelativeLayout) findViewById(R.id.activity_main_layout);
		RelativeLayout.LayoutParams rp;

		RelativeLayout middleLayout = (RelativeLayout) findViewById( R.id.middle_zone_layout);
		int topOfMiddleLayout = middleLayout.getTop();
		int bottomOfMiddleLayout = middleLayout.getBottom();
		rp = new RelativeLayout.LayoutParams(cardSize, cardSize);
		rp.addRule(RelativeLayout.BELOW, R.id.middle_zone_layout );
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The card starts just below the middle zone, centred across the main layout.
		layout.addView(animatedCard, 0, rp);

		toXDelta = 0;
		// Moving up by the middle zone's height, then down by the pile's top offset, lands on the
		// pile. With top 400, bottom 900 and pile top 50 the delta is -450.
		toYDelta = topOfMiddleLayout-bottomOfMiddleLayout+discardCardImageTopMargin;

		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		ta.setDuration(250);
		ta.setFillAfter(true);

		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				return;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						setDiscardCardImage(card);
						updateWildColorLabel(card);
						updateDrawLabel( card );

						layout.removeView(animatedCard);

						// currentPlayer is the human seat holding seven cards here, so this
						// normally returns false and play goes on.
						if (true == checkWinOnPlay(currentPlayer, card)) {
							resetPlayerHighlights();
							showStartScreen();
						} else {
							renderRealPlayerHand();
							// A first card that is PASS, PICK3 or REVERSE takes effect through
							// finishTurn just as if the human seat had played it.
							MainActivity.this.finishTurn(card);
						}
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// The flight waits 500 ms and runs alongside a single spin.
		ta.setStartOffset( 500 );
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new LinearInterpolator());
		set.addAnimation(ta);
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.spin_once_250);
		set.addAnimation(rotate);
		animatedCard.startAnimation(set);
		return;
	}

	private void animateCardTo( RelativeLayout layout, RelativeLayout.LayoutParams rp, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final Card card) {
		// animatedCard goes in at child position 0 of the layout given.
		layout.addView(animatedCard, 0, rp );

		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		ta.setDuration(500);
		// fillAfter keeps the card on the pile until the posted runnable removes it and shows the
		// same card as the pile image, so there is no gap between the two.
		ta.setFillAfter(true);

		ta.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				return;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						layout.removeView(animatedCard);
						setDiscardCardImage(card);
						updateWildColorLabel(card);
						updateDrawLabel( card );
						// The count label for the seat that played is refreshed before the win
						// check reads its hand size.
						updatePlayerCardCount( currentPlayer );
						if( true == checkWinOnPlay(currentPlayer, card)) {
							hideWildAndPickLabels();
							resetPlayerHighlights();
							showStartScreen();
						}
						else {
							MainActivity.this.finishTurn( card );
						}
					}
				});
			}
			@Override
			public void onAnimationRepeat( Animation animation) {
				return;
			}
		});
		animatedCard.startAnimation(ta);
	}

	private void scheduleNextTurn(){
        runComputerTurns();
    }

	private void setDirection( int direction ){
		// REVERSE becomes the opposite of currentDir. From FORWARD it stays REVERSE, fails the
		// FORWARD test below and sets BACKWARD; from BACKWARD it becomes FORWARD.
		if (direction == DIRECTION_REVERSE ){
			if( currentDir != DIRECTION_FORWARD ){
				direction = DIRECTION_FORWARD;
			}
		}
		if (direction == DIRECTION_FORWARD){
			currentDir = DIRECTION_FORWARD;
		}
		else{
			currentDir = DIRECTION_BACKWARD;
		}
        // The arrow images show the current direction: the left image while forward, the right
        // image while backward.
        if( currentDir == DIRECTION_BACKWARD){
            directionLeftImage.setVisibility( View.INVISIBLE );
            directionRightImage.setVisibility( View.VISIBLE );
        }
        else{
            directionLeftImage.setVisibility(View.VISIBLE);
            directionRightImage.setVisibility( View.INVISIBLE );
        }
    }


    private void startNewRound() {
		showPlayerMessage("");
        // The views of the last round are removed first, because renderRealPlayerHand runs again
        // below.
        realPlayerCardLayout.removeAllViewsInLayout();
        clearDiscardPile();
        showPlayerImages();
        player1.clearHand();
        player2.clearHand();
        player3.clearHand();
        realPlayer.clearHand();
		// Until a card is tapped this round, the human's flights use animatedCard.
		lastClickedView = null;

        dealInitialCards();

		MainApplication mainApp = application;
		// Any PICK3 run from the last round is cleared before the first pile card is set.
		mainApp.resetPick3Count();
		// The starting pile card is the 29th card drawn, after the 28 dealt by dealInitialCards.
		mainApp.pileCard = mainApp.boardState.drawCard();

        currentPlayer = realPlayer;
		setDirection( DIRECTION_FORWARD );

        // Hands are sorted before the first render so the view order matches the sorted hand.
        player1.sortHand();
        player2.sortHand();
        player3.sortHand();
        realPlayer.sortHand();

        updatePlayerCardCount( player1 );
        updatePlayerCardCount( player2 );
        updatePlayerCardCount( player3 );
        renderRealPlayerHand();

        setPlayerTurnHighlight(player1, false);
        setPlayerTurnHighlight(player2, false);
        setPlayerTurnHighlight(player3, false);
		setRealPlayerTurn(false);

        final Card firstCard = mainApp.pileCard;
        // A WILD first card is given the color RED
        if (firstCard.tier == Cards.WILD_TIER) {
            firstCard.kind = Cards.RED;
        }

		// The dealer's card goes through the same finishTurn path as a real play, after an 800 ms
		// pause.
		playDealerCard( firstCard, null);
        // dealEnabled is set back to true at the end of each round's setup.
        dealEnabled = true;
    }

	final void setDiscardCardImage(Card card){
		int imageIndex = card.imageIndex;
		discardPileImage.setImageResource(Cards.frontImageIds[imageIndex]);
	}

    /**
     * Advances to the next seat, including the human one; for the human seat the highlight step is
     * setRealPlayerTurn(true), and play then waits for a tap or button.
     */
    private void runComputerTurns() {
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					// A 500 ms pause between turns, taken off the UI thread so the screen keeps
					// drawing.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// View changes and the currentPlayer move must run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						setPlayerTurnHighlight(MainActivity.this.currentPlayer, false);
						MainActivity.this.advanceCurrentPlayer();
						MainActivity.this.showPlayerMessage("");

						setPlayerTurnHighlight(MainActivity.this.currentPlayer, true);

						// playCard runs on a fresh worker thread, so whatever it calls back must
						// get to the UI thread, as playComputerCard does with runOnUiThread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								BaseStack player = MainActivity.this.currentPlayer;
								MainApplication mainApp = MainActivity.this.application;
								player.playCard( mainApp.pileCard, mainApp.isLocked);
							}
						}).start();

					}
				});
			}
		}).start();
	}

    private void updateHintPanel() {
        int hintIconId = application.pileCard.imageIndex;
        hintCurrentCardImage.setImageResource(Cards.frontImageIds[hintIconId]);

		MainApplication mainApp = application;
		Card currentCard = mainApp.pileCard;
        boolean isSpecialCard = false;
        String specialCardsPlayableText = "";
        // Card tiers: 2 = PASS, 3 = PICK3, 4 = REVERSE, 5 = WILD
        switch ( currentCard.tier ) {
            case 3:
				// An unlocked PICK3 pile still lets a PICK3 be played on it; a locked one forces a
				// PICK3 or a draw.
				if ( true != mainApp.isLocked) {
					specialCardsPlayableText = "PICK3 card.";
				}
				else {
					isSpecialCard = true;
					specialCardsPlayableText = "A PICK3 card has been played to you, so you must play a PICK3 if you have one, or you must draw cards.";
				}
                break;
            case 4:
                specialCardsPlayableText = "REVERSE card.";
                break;
            case 2:
				if ( true != mainApp.isLocked) {
					specialCardsPlayableText = "PASS card.";
				}
				else {
					isSpecialCard = true;
					specialCardsPlayableText = "A PASS card has been played to you, so you must Pass.";
				}
                break;
            case Cards.WILD_TIER:
                // A WILD pile is always special, so only the WILD message is shown and no color
                // list follows.
                isSpecialCard = true;
                specialCardsPlayableText = "A WILD card has been played. You must play the WILD card color.";
                break;
        }
        String cardsPlayableText = "";
        // For a BLUE pile with an unlocked REVERSE, the text reads "You can play a BLUE, GREEN,
        // PURPLE, WILD or REVERSE card."
        if ( ! isSpecialCard ) {
            String drawHintText = buildHintText( currentCard );
            switch (application.pileCard.kind) {
                case Cards.BLUE:
                    if (specialCardsPlayableText.isEmpty()) {
                        cardsPlayableText = "You can play a BLUE, GREEN, PURPLE or WILD card.";
                    } else {
                        cardsPlayableText = "You can play a BLUE, GREEN, PURPLE, WILD or " + specialCardsPlayableText;
                    }
                    break;
                case Cards.YELLOW:
                    if (specialCardsPlayableText.isEmpty()) {
                        cardsPlayableText = "You can play a YELLOW, ORANGE, GREEN or WILD card.";
                    } else {
                        cardsPlayableText = "You can play a YELLOW, ORANGE, GREEN, WILD or " + specialCardsPlayableText;
                    }
                    break;
                case Cards.RED:
                    if (specialCardsPlayableText.isEmpty()) {
                        cardsPlayableText = "You can play a RED, PURPLE, ORANGE or WILD card.";
                    } else {
                        cardsPlayableText = "You can play a RED, PURPLE, ORANGE, WILD or " + specialCardsPlayableText;
                    }
                    break;

                // Only the GREEN, ORANGE and PURPLE piles add buildHintText's text about special
                // and pair plays.
                case Cards.GREEN:
                    cardsPlayableText = "You can play a GREEN, BLUE or YELLOW." + drawHintText;
                    break;
                case Cards.ORANGE:
                    cardsPlayableText = "You can play a ORANGE, RED or YELLOW." + drawHintText;
                    break;
                case Cards.PURPLE:
                    cardsPlayableText = "You can play a PURPLE, RED or BLUE." + drawHintText;
                    break;
            }
        }
        if( isSpecialCard ){
            cardsPlayableText = specialCardsPlayableText ;
        }
        // The dismiss note is added to every message, because a tap on the panel closes it through
        // onHintScreenDismissClick.
        String hintMessage = cardsPlayableText + "\n\n(touch to dismiss)";
        hintMessageText.setText( hintMessage );
    }
	
	public void playComputerCard( final Card card, final String msg ) {
		// A null or empty message shows nothing; otherwise it appears on the current seat's label
		// before the card moves.
		if( ! ( null == msg || msg.isEmpty() ) ) {
			logDebug("PlayCard msg: "+ msg );
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPlayerMessage(msg);
				}
			});
		}
		// An 800 ms pause before the flight gives time to read the message. The card may be null,
		// and playCardAnimated handles that case.
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playCardAnimated( card);
					}
				});
			}
		}).start();
	}

	final void updateDrawLabel( Card card) {
		// 3 = PICK3 card
		if ( null != card && 3 == card.tier) {
			int pick3Count = application.getPick3Count();
			// This runs before finishTurn raises the count, so the count here is the number of
			// PICK3s already stacked. The first PICK3 shows DRAW 3 ((0+1)*3) and a second in a row
			// shows DRAW 6.
			int numberToDraw = (pick3Count + 1) * 3;
			pick3Text.setText("DRAW "+numberToDraw );
			pick3Text.setVisibility(View.VISIBLE);
		} else {
			pick3Text.setText("");
			pick3Text.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Same pattern as playComputerCard, but it runs the dealer's flight from below the middle
     * zone.
     */
    public void playDealerCard( final Card card, final String msg ) {
        if( ! ( null == msg || msg.isEmpty() ) ) {
			logDebug("PlayDealerCard msg: "+ msg );
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPlayerMessage(msg);
                }
            });
        }
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playDealerCardAnimated( card );
                    }
                });
            }
        }).start();
    }

	/**
	 * Moves currentPlayer to the next player still in the match, in the current direction,
	 * skipping players whose hasLost is set. The four checks include the current player, so if
	 * every other player is out, currentPlayer stays the same.
	 */
	private void advanceCurrentPlayer(){
        // Player indices 1..4 are list positions 0..3
        int nextPlayerIndex = ((currentPlayer.index-1)+1)%4;
		// 4 = REVERSE card: with two players left the same player goes again, once
		if ( application.pileCard.tier == 4 && playersInGame == 2 && reverseJustPlayed ){
			// The flag is used up here, so the extra turn is granted once per REVERSE.
			reverseJustPlayed = false;
			return;
		}
        if ( currentDir == DIRECTION_FORWARD){
            // Checks at most four positions and stops at the first seat whose hasLost is false.
            for (int count = 0; count < 4; count++) {
                if (players.get(nextPlayerIndex).hasLost == false){
                        currentPlayer = players.get(nextPlayerIndex);
                        break;
                }
                else{
                    nextPlayerIndex = (nextPlayerIndex+1)%4;
                }
            }
        }
        else{
            // Backward from player1 (index 1) gives (-1 + 4) % 4 = 3, the human seat; from the
            // human seat it gives 2, player3.
            nextPlayerIndex = (((currentPlayer.index-1)-1)+4)%4;
            for (int count = 0; count < 4; count++) {
                if (players.get(nextPlayerIndex).hasLost == false){
                    currentPlayer = players.get(nextPlayerIndex);
                    break;
                }
                else{
                    nextPlayerIndex = (nextPlayerIndex-1+4)%4;
                }
            }
        }
    }

	/**
	 * Clears isLocked first, so a PASS or PICK3 binds only the player right after the one who
	 * played it. A null card means no card was played: the previous pileCard stays the card to
	 * match and the PICK3 count is left as it is.
	 */
	final void finishTurn( Card card){
		MainApplication app = application;
		app.isLocked = false;

		if ( null != card ) {
			// The played card becomes the one to match. WILD cards already carry their chosen
			// color in kind.
			app.pileCard = card;
			// 4 = REVERSE card
			if (card.tier == 4) {
				// REVERSE flips the direction each time it is played, so two in a row restore the
				// first direction.
				setDirection(DIRECTION_REVERSE);
				reverseJustPlayed = true;
			}
			// 2 = PASS card
			if (app.pileCard.tier == 2) {
				// The lock makes the next seat pass; onRealPlayerPass clears it for the human
				// seat.
				app.isLocked = true;
			}
			// 3 = PICK3 card
			if (app.pileCard.tier == 3) {
				app.isLocked = true;
				// Each PICK3 in a row adds one to the stacked count kept in the application.
				// Any other card ends the run and resets it.
				app.addPick3Count(1);
			}
			else {
				app.resetPick3Count();
			}
			logCardPlayed(card);
		}
		// The next turn is always scheduled, both after a play and after a null card.
		scheduleNextTurn();
	}

    /**
     * Adds each player's round score to the match totals. A computer player reaching 100 is out of
     * the match: hasLost marks it so turns skip it, and checking hasLost first keeps
     * playersInGame from dropping twice. The real player reaching 100 loses the match.
     */
    private void updateScores(){
        // Round scores come from the hands as they are when the start screen opens.
        scorePlayer1 += player1.getScore();
        scorePlayer2 += player2.getScore();
        scorePlayer3 += player3.getScore();
        yourScore += realPlayer.getScore();

        if( scorePlayer1 >= 100 &&  !player1.hasLost ){
            playersInGame--;
            player1.hasLost = true;
            player1Image.setImageResource(R.drawable.crying);
            player1CardsLeft.setVisibility( View.INVISIBLE );
        }
        if( scorePlayer2 >= 100 && !player2.hasLost ){
            playersInGame--;
            player2.hasLost = true;
            player2Image.setImageResource(R.drawable.crying);
            player2CardsLeft.setVisibility( View.INVISIBLE );
        }
        if( scorePlayer3 >= 100 && !player3.hasLost ){
            playersInGame--;
            player3.hasLost = true;
            player3Image.setImageResource(R.drawable.crying);
            player3CardsLeft.setVisibility( View.INVISIBLE );
        }
        // The human seat is checked after the computers. At 100 or more the lose screen is shown;
        // otherwise updateEndScreen shows a win or hides the hand.
        if( yourScore >= 100 ){
            showLoseScreen();
        }
        else{
            updateEndScreen();
        }
        TextView scoreText = (TextView) startGameLayout.findViewById( R.id.start_game_player_score );
        // The score summary on the start screen is rewritten on every showing.
        scoreText.setText("Player 1 Score: "+ scorePlayer1 + "\nPlayer 2 Score: "+ scorePlayer2+ "\nPlayer 3 Score: "+ scorePlayer3+"\nYour Score: "+yourScore);

    }

    private void restartGame(){
        // Returns the match to its opening state: all four seats in play, the cards-left labels
        // visible and the totals at zero, and then it deals a round.
        playersInGame = 4;
        player1Image.setImageResource( R.drawable.card_back);
        player2Image.setImageResource( R.drawable.card_back);
        player3Image.setImageResource( R.drawable.card_back);
        realPlayerCardLayout.removeAllViews();
        player1.hasLost = false;
        player2.hasLost = false;
        player3.hasLost = false;
        realPlayer.hasLost = false;
        realPlayer.isDisabled = false;
        scorePlayer1=0;
        scorePlayer2=0;
        scorePlayer3=0;
        yourScore=0;
        player1CardsLeft.setVisibility( View.VISIBLE );
        player2CardsLeft.setVisibility( View.VISIBLE );
        player3CardsLeft.setVisibility( View.VISIBLE );
        dealButton.setText("Deal");
        startNewRound();
    }

	final void updateWildColorLabel( Card card) {
		// The label names the color chosen for a WILD on the pile and is hidden for any other
		// card.
		if ( card.tier == Cards.WILD_TIER) {
			wildColorText.setText(getColorName(card.kind));
			wildColorText.setVisibility(View.VISIBLE);
		} else {
			wildColorText.setText("");
			wildColorText.setVisibility(View.INVISIBLE);
		}
	}

    private void showAboutDialog() {
        // Create an instance of the dialog fragment and show it
        AboutDialogFragment aboutFrag = new AboutDialogFragment();
        aboutFrag.show(getFragmentManager(), "dlg_about");

    }

	private void logCardPlayed( Card card) {
    	logDebug( Cards.cardName( card ));
	}

    /**
     * Assigned in onCreate and shared with the seat objects, which receive the same application
     * object.
     */
    MainApplication application;

    private void showHelpDialog() {
        // Create an instance of the dialog fragment and show it
        HelpDialogFragment helpFragment = new HelpDialogFragment();
                helpFragment.show( getFragmentManager(), "dlg_edit_name");

    }

    private void showHintPanel(boolean on) {

        Animation startGameScreenAnimation = null;
        // Showing disables the bottom zone's controls; turning it off does nothing here, and only
        // onHintScreenDismissClick hides it.
        if (true == on ) {
			setEnabledRecursive( false, bottomZoneLayout);
            updateHintPanel();
            startGameScreenAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            hintScreenLayout.startAnimation(startGameScreenAnimation);
            hintScreenLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Created along with the activity on the UI thread, so its posted tasks run there.
     */
    Handler uiHandler = new Handler();

    Runnable hideActionBarTask = new Runnable() {
        @Override public void run() {
            hideActionBar();
        }
    };


    /**
     * onDealClick clears it while a round is being set up, and startNewRound sets it back to true.
     */
    boolean dealEnabled = true;
    /**
     * One listener shared by every hand card view.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCardClicked(v);
        }
    };


    @Override
    protected void onCreate( Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);

        // A window feature must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        ActionBar actionBar = getActionBar();
        actionBar.show();
        setContentView(R.layout.activity_main_8);
        application = (MainApplication) getApplication();
		// The application keeps this activity; the seats built next are given the same
		// application.
		application.activity = this;
        player1 = new ComputerPlayer(1, application);
        player2 = new ComputerPlayer(2, application);
        player3 = new ComputerPlayer(3, application);
        realPlayer = new RealPlayer(4, application);
        players.add( player1 );
        players.add( player2 );
        players.add( player3 );
        players.add( realPlayer );

        View mainLayout = findViewById(R.id.activity_main_layout);
        // A tap on the background shows or hides the action bar.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				toggleActionBar();
            }
        });
        // A long press opens the hint panel only during the human's turn; otherwise it is left
        // unconsumed.
        mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
				boolean longPressConsumed = false;
				if (true == MainActivity.this.canPlayCard) {
                    showHintPanel(true);
					longPressConsumed = true;
				}
				return longPressConsumed;
            }
        });

        dialog = new AlertDialog.Builder(this).create();

        // The filter multiplies each color channel by 120/255, about 47 percent, with nothing
        // added: white 255 becomes 120.
        int mulColor = Color.argb(0xFF, 120, 120, 120);
        dimFilter = new LightingColorFilter(mulColor, 0x000000);

        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.spin);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // For example, a 1080 pixel wide screen gives a cardSize of 270.
        cardSize = screenWidth/4;

        activityLayout = (RelativeLayout) findViewById(R.id.activity_main_layout);
        bottomZoneLayout = (RelativeLayout) findViewById(R.id.bottom_zone_layout);
        realPlayerCardLayout = (FrameLayout) findViewById(R.id.real_player_card_layout);
        player1CardLayout = (FrameLayout) findViewById(R.id.player_1_card_layout);
        player2CardLayout = (FrameLayout) findViewById(R.id.player_2_card_layout);
        player3CardLayout = (FrameLayout) findViewById(R.id.player_3_card_layout);
        drawHintText = (TextView) findViewById(R.id.txt_real_player_draw);
        passHintText = (TextView) findViewById(R.id.txt_real_player_pass);
        playTwoHintText = (TextView) findViewById(R.id.txt_real_player_play_two);
        playTwoCheckBox = (CheckBox) findViewById(R.id.cb_play_two_cards);
        discardPileImage = (ImageView) findViewById( R.id.img_discard_pile );
        wildColorText = (TextView) findViewById( R.id.txt_wild_card_color );
        pick3Text = (TextView) findViewById( R.id.txt_pick_3_cards );
        player1Message = (TextView) findViewById( R.id.txt_player1_message  );
        player2Message = (TextView) findViewById( R.id.txt_player2_message  );
        player3Message = (TextView) findViewById( R.id.txt_player3_message  );
        player4Message = (TextView) findViewById( R.id.txt_player4_message  );
        player1CardsLeft = (TextView) findViewById( R.id.txt_player_1_cards_left);
        player2CardsLeft = (TextView) findViewById( R.id.txt_player_2_cards_left);
        player3CardsLeft = (TextView) findViewById( R.id.txt_player_3_cards_left);
        numberToDrawText = (TextView) findViewById( R.id.txt_number_to_draw);
        player1Image = (ImageView) findViewById( R.id.img_player_1 );
        player2Image = (ImageView) findViewById( R.id.img_player_2 );
        player3Image = (ImageView) findViewById( R.id.img_player_3 );
        directionLeftImage = (ImageView) findViewById( R.id.img_dir_left);
        directionRightImage = (ImageView) findViewById( R.id.img_dir_right);
        hintScreenLayout = (LinearLayout) findViewById( R.id.hint_screen_layout);
        // bringToFront puts the hint and start overlays above the table views.
        hintScreenLayout.bringToFront();
        hintCurrentCardImage = (ImageView) findViewById( R.id.hint_current_card_image );
        hintMessageText = (TextView) findViewById( R.id.hint_message_text );
        startGameLayout = (LinearLayout) findViewById(R.id.start_game_layout);
        startGameLayout.bringToFront();
        dealButton = (Button) findViewById( R.id.btn_deal);
        dealButton.setOnClickListener(new DealClickListener());

        animatedCard = new ImageView(this);
        // One params object is shared by the three seat images and the pile, so all four are
        // cardSize square.
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams( cardSize, cardSize );

        player1Image.setLayoutParams( rp );
        player2Image.setLayoutParams( rp );
        player3Image.setLayoutParams( rp );
        discardPileImage.setLayoutParams( rp );
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams( cardSize, cardSize );
        hintCurrentCardImage.setLayoutParams( hp);

        LinearLayout.LayoutParams pVerticalLLAlign = (LinearLayout.LayoutParams) player1CardLayout.getLayoutParams();
        // The side seat layouts are inset by an eighth of a card, 33 pixels at cardSize 270.
        pVerticalLLAlign.leftMargin = cardSize/8;
        player1CardLayout.setLayoutParams( pVerticalLLAlign );

        LinearLayout.LayoutParams pVerticalLLAlign3 = (LinearLayout.LayoutParams) player3CardLayout.getLayoutParams();
        pVerticalLLAlign3.rightMargin = cardSize/8;
        player3CardLayout.setLayoutParams( pVerticalLLAlign3 );

        RelativeLayout.LayoutParams rlAlign = (RelativeLayout.LayoutParams) player1Message.getLayoutParams();
        // Message labels are 1.25 cards wide: 337 pixels at cardSize 270.
        int playerMsgWidth = (int) (1.25 * cardSize);
        rlAlign.width = playerMsgWidth;
        player1Message.setLayoutParams( rlAlign );

        RelativeLayout.LayoutParams rlAlign2 = (RelativeLayout.LayoutParams) player2Message.getLayoutParams();
        rlAlign2.width = playerMsgWidth;
        player2Message.setLayoutParams( rlAlign2 );

        RelativeLayout.LayoutParams rlAlign3 = (RelativeLayout.LayoutParams) player3Message.getLayoutParams();
        rlAlign3.width = playerMsgWidth;
        player3Message.setLayoutParams( rlAlign3 );

        RelativeLayout.LayoutParams rlAlign4 = (RelativeLayout.LayoutParams) player4Message.getLayoutParams();
        rlAlign4.width = playerMsgWidth;
        player4Message.setLayoutParams( rlAlign4 );

        RelativeLayout.LayoutParams dirImageLeftAlign = (RelativeLayout.LayoutParams) directionLeftImage.getLayoutParams();
        dirImageLeftAlign.rightMargin = cardSize/2;
        directionLeftImage.setLayoutParams( dirImageLeftAlign );
        // Both arrow images share one params object, so they sit in the same spot and setDirection
        // shows only one.
        directionRightImage.setLayoutParams( dirImageLeftAlign );

        RelativeLayout.LayoutParams checkboxAlign = (RelativeLayout.LayoutParams) playTwoHintText.getLayoutParams();
        checkboxAlign.rightMargin = cardSize/4;
        playTwoHintText.setLayoutParams( checkboxAlign );

        int colorChooserWidthFactor = this.getResources().getInteger( R.integer.color_chooser_width_factor );
        colorDialogWidth = cardSize * colorChooserWidthFactor;

        playersInGame = 4;
        // At launch the start screen opens with four seats in play and the Deal button ready.
        showStartScreen();

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        super.onCreateOptionsMenu( menu );
        // Four items, all kept in the overflow menu; their ids are the fields handled in
        // onOptionsItemSelected.
        MenuItem tutorialMenuItem = menu.add(Menu.NONE, menuTutorialId, Menu.NONE, "Tutorial");
        tutorialMenuItem.setIcon(R.drawable.ic_action_help);
        tutorialMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem hintsMenuItem = menu.add(Menu.NONE, menuHintsId, Menu.NONE, "Enable Hints");
        hintsMenuItem.setIcon(R.drawable.ic_action_help);
        hintsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem helpMenuItem = menu.add(Menu.NONE, menuHelpId, Menu.NONE, "Help");
        helpMenuItem.setIcon(R.drawable.ic_action_help);
        helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem aboutMenuItem = menu.add(Menu.NONE, menuAboutId, Menu.NONE, "About 3Way");
        aboutMenuItem.setIcon(R.drawable.ic_action_help);
        aboutMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }


    /**
     * Wraps onDealClick with a one-second guard against repeated taps.
     */
    public class DealClickListener implements View.OnClickListener {

        private long lastClickTime;

        @Override
        public void onClick(View v) {

            long now = SystemClock.elapsedRealtime();

            // Ignore clicks that come within a second of the previous one
            long elapsedClickTime = now - lastClickTime;
            // lastClickTime starts at 0 and elapsedRealtime counts from boot, so the first tap
            // passes.
            if(elapsedClickTime > 1000) {
                MainActivity.this.onDealClick(v);
            }

            // Updated on every tap, even ignored ones, so taps under a second apart keep being
            // ignored. Taps at 0, 0.8 and 1.6 s start one deal only.
            lastClickTime = now;
        }

    }

    public void onDealClick( View view ){
		Log.d(  "MainActivity", "onDealClick");
		// A tap is ignored while a round is being set up.
		if ( true == dealEnabled ) {
			dealEnabled = false;
			Animation startGameScreenAnimation;
			startGameScreenAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			startGameLayout.startAnimation(startGameScreenAnimation);
			startGameLayout.setVisibility(View.INVISIBLE);
			// After a lost or won match a tap starts a new match; otherwise it starts the next
			// round with the same totals.
			if (true == realPlayer.isDisabled) {
				restartGame();
			}
			else {
				startNewRound();

			}
		}
    }

	public void onHintScreenDismissClick( View view ){
		Log.d(  "MainActivity", "onHintScreenDismissClick");
		// Switches the bottom zone back on, which showHintPanel had disabled.
		setEnabledRecursive( true, bottomZoneLayout);
        Animation startGameScreenAnimation;
        startGameScreenAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        hintScreenLayout.startAnimation(startGameScreenAnimation);
        hintScreenLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        super.onOptionsItemSelected(item);

        // The hints item relabels itself to show which action a second tap will take.
        switch (item.getItemId()) {
            case menuTutorialId:
                showTutorialDialog();
                break;
            case menuHintsId:
                if( true == hintsEnabled ) {
                    hintsEnabled = false;
                    item.setTitle("Enable Hints");
                }
                else {
					item.setTitle("Disable Hints");
					hintsEnabled = true;
                }
                break;
            case menuHelpId:
                showHelpDialog();
                break;
            case menuAboutId:
                showAboutDialog();
                break;
            // Unknown items return without hiding the action bar.
            default:
                return true;

        }

        // The bar is hidden after any handled item.
        getActionBar().hide();
        return true;
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
            super.onPostCreate( savedInstanceState );
        // The action bar shown in onCreate hides itself one second after start-up.
        scheduleActionBarHide ( 1000 );
    }

    public void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if( actionBar.isShowing() ) {
                getActionBar().hide();
        }
    }

	public void toggleActionBar() {
		// Showing the bar again schedules it to hide after five seconds.
		if( getActionBar().isShowing() ) {
			getActionBar().hide();
		}
		else {
			getActionBar().show();
			scheduleActionBarHide ( 5000 );
		}
	}

	/**
	 * In Play Two mode a tap toggles a card. A card with isSelected set is deselected and shown
	 * plain. Otherwise it is selected and shown with a check if selectCard accepts it. The Play
	 * Two hint shows only while a pair is selected.
	 */
	protected void onRealCardClicked( ImageView imv, Card card, int cardIndex ) {
        int imageIndex =  card.imageIndex;
        if ( card.isSelected ) {
			playTwoHintText.setVisibility( View.INVISIBLE );
			((RealPlayer) realPlayer).deselectCard( card);
            imv.setImageResource( Cards.frontImageIds[imageIndex] );
        }
        else {
            if ( true == ((RealPlayer) realPlayer).selectCard( card) ) {
                imv.setImageResource( Cards.checkImageIds[ imageIndex ] );
            }
            if ( true ==((RealPlayer) realPlayer).isPairSelected() ) {
				playTwoHintText.setVisibility( View.VISIBLE );
            }
			else {
				playTwoHintText.setVisibility( View.INVISIBLE );
            }
        }
	}

    public void chooseWildColor( final View cardView, final int checkedIndex, final Card card ) {
        if ( null != card) {
			// The hand size is counted before removal. A WILD that is the last card, or one of the
			// last two in pair mode, is played without a dialog and keeps its current kind.
			if ( true == playTwoMode && realPlayer.getHandSize() == 2 ) {
				realPlayer.removeCardAt(checkedIndex);
				playCardAnimated(card);
				return;
			}
			else if ( realPlayer.getHandSize() == 1 ) {
				realPlayer.removeCardAt(checkedIndex);
				playCardAnimated(card);
				return;
			}
		}
        // Row order must match the which values in the single-choice handler below: 0 BLUE through
        // 5 GREEN.
        List<Map<String, String>> menuItemsData = new ArrayList<Map<String, String>>();

        Map<String, String> item = new HashMap<String, String>();
        item.put("colorKey","BLUE");
        menuItemsData.add(item);
        item = new HashMap<String, String>();
        item.put("colorKey","RED");
        menuItemsData.add(item);
        item = new HashMap<String, String>();
        item.put("colorKey","YELLOW");
        menuItemsData.add(item);
        item = new HashMap<String, String>();
        item.put("colorKey","ORANGE");
        menuItemsData.add(item);
        item = new HashMap<String, String>();
        item.put("colorKey","PURPLE");
        menuItemsData.add(item);
        item = new HashMap<String, String>();
        item.put("colorKey","GREEN");
        menuItemsData.add(item);

        SimpleAdapter colorMenuListItemsAdapter =new SimpleAdapter(this, menuItemsData,
                R.layout.dialog_row, new String[]{"colorKey"}, new int[]{R.id.colorList});

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyTheme);

        builder.setTitle("Choose Color");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog", "Positive");
				// A null card means a pair is being played, and the chosen color goes to
				// playSelectedPair.
				if ( null == card ) {
					playSelected();
				}
				else {
					playChosenCard();
				}
            }

            private void playSelected() {
                ((RealPlayer) realPlayer).playSelectedPair( MainActivity.this.selectedColor);
            }
            private void playChosenCard() {
                realPlayer.removeCardAt( checkedIndex);
                // The chosen color is written into the card before the flight, so the pile and its
                // label show it.
                card.kind = MainActivity.this.selectedColor;
				playCardAnimated( card );
			}
        });

        // Cancel only closes the dialog; the WILD stays in the hand and the turn goes on.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog","Negative");
            }
        });

        // A checked item of -1 starts with no row selected.
        builder.setSingleChoiceItems(colorMenuListItemsAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                switch (which){
                    case 0: MainActivity.this.selectedColor = Cards.BLUE;
                            break;
                    case 1: MainActivity.this.selectedColor = Cards.RED;
                            break;
                    case 2: MainActivity.this.selectedColor = Cards.YELLOW;
                            break;
                    case 3: MainActivity.this.selectedColor = Cards.ORANGE;
                            break;
                    case 4: MainActivity.this.selectedColor = Cards.PURPLE;
                            break;
                    case 5: MainActivity.this.selectedColor = Cards.GREEN;
                            break;
                    default: MainActivity.this.selectedColor = Cards.NONE;
                            break;
                }
            }
        });

        // The dialog can close only through OK or Cancel, so the back key and outside taps cannot
        // leave a turn half done.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        // The window and button are only available once the dialog is shown, so both are set after
        // show().
        dialog.getWindow().setLayout( colorDialogWidth, WindowManager.LayoutParams.WRAP_CONTENT );
        // OK stays disabled until a row is tapped, which guarantees that selectedColor comes from
        // this dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

    }

    public void onPlayTwoCardChosen( Card card) {
        // A null card is ignored, so pair mode stays on.
        if( null != card) {
			playTwoMode = false;
			playTwoCheckBox.setVisibility(View.INVISIBLE);
			playTwoHintText.setVisibility(View.INVISIBLE);
			playCardAnimated( card );
        }
    }

    public void onRealPlayerDraw( View view ){
        drawHintText.setVisibility( View.INVISIBLE );
        boolean drewThreeCards = false;
        MainApplication mainApp = application;
        // 3 = PICK3 card
        if ( true == mainApp.isLocked && mainApp.pileCard.tier == 3 ){
            mainApp.boardState.dealPickThreeCards( realPlayer );
            drewThreeCards = true;
        }
        else {
			mainApp.boardState.dealCards( realPlayer, 1);
        }
        realPlayer.sortHand();
        renderRealPlayerHand();
        // Drawing always clears the lock.
        mainApp.isLocked = false;
        // After a penalty draw the turn always passes. After a single draw it passes only if the
        // new hand still cannot play. Passing goes straight to runComputerTurns, so the pile card
        // and the PICK3 count stay as they were.
        if( drewThreeCards || ! realPlayer.hasPlayableCard( mainApp.pileCard) ){
            showPlayerMessage( "PASS");
            updateDrawLabel( null );
            runComputerTurns();
        }
        else{
            showPlayerMessage( "PLAY CARD");
            setRealPlayerTurn( true );
        }
    }

	public void onRealPlayerPass( View view ){
		passHintText.setVisibility( View.INVISIBLE );
        // Passing clears the lock and moves on without changing the pile card.
        application.isLocked = false;
		runComputerTurns();
	}

    public void onRealPlayerPlayTwo( View view ) {
        // A null result plays nothing.
        Card card = ((RealPlayer) realPlayer).takeSelectedPair(view);
        if ( card != null) {
            onPlayTwoCardChosen(card);
        }
    }

	public void onRealPlayerPlayTwoCheckBox( View view ){
        CheckBox checkBox = (CheckBox) view;
		playTwoHintText.setVisibility( View.INVISIBLE );
        ((RealPlayer) realPlayer).clearSelectionFlags();
        playTwoMode = checkBox.isChecked();
        setPlayTwoMode( playTwoMode );
	}

    public void onTick(int pick3Count) {

    }

	public void showPlayerMessage( String msg ) {
		Log.d("MainActivity", msg );
		TextView messageTextView = null;
		// An empty message clears all four labels; any other text goes only on the current seat's
		// label.
		if ( msg.isEmpty()) {
			player1Message.setVisibility( View.INVISIBLE );
			player2Message.setVisibility( View.INVISIBLE );
			player3Message.setVisibility( View.INVISIBLE );
			player4Message.setVisibility( View.INVISIBLE );
            player1Message.setText(msg);
            player2Message.setText(msg);
            player3Message.setText(msg);
            player4Message.setText(msg);
		}
		else {
			switch (currentPlayer.index){
				case 1:
					messageTextView = player1Message;
					break;
				case 2:
					messageTextView = player2Message;
					break;
				case 3:
					messageTextView = player3Message;
					break;
				case 4:
					messageTextView = player4Message;
					break;
			}
			if ( null != messageTextView ) {
				messageTextView.setText(msg);
				messageTextView.setVisibility(View.VISIBLE);
				messageTextView.bringToFront();
			}
		}
	}

}
