package com.taldavan.games.threewayfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start, run by `mvn test -Dtest=GameLauncher`: MainActivity launched in Robolectric as
 * the manifest starts it, with the game's log on the terminal. It taps Deal, lets the computer
 * players take their turns up to the real player's, prints that hand and saves a picture of the
 * screen as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher extends GameTestBase {

    @Override
    @Before
    public void launch() {
        ShadowLog.stream = System.out;
        super.launch();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Start screen: " + text(R.id.start_game_player_score).replace('\n', ' '));
        idle(1100);
        click(R.id.btn_deal);
        waitForMyTurn();
        System.out.println("Your turn on " + Cards.cardName(app.pileCard) + ". Your hand:");
        for (int i = 0; i < activity.realPlayer.getHandSize(); i++) {
            System.out.println("  " + Cards.cardName(activity.realPlayer.getCardAt(i))
                    + (lit(card(i)) ? "  (playable)" : ""));
        }
        // Robolectric draws no frames, so the views that flew to the pile and were taken away are
        // still kept for their last frame: clear them before the picture.
        for (int id : new int[] {R.id.activity_main_layout, R.id.middle_zone_layout, R.id.real_player_card_layout}) {
            ((ViewGroup) view(id)).clearDisappearingChildren();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
