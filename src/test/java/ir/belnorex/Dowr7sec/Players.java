package ir.belnorex.Dowr7sec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import ir.belnorex.Dowr7sec.DB.DBManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helpers: players are typed into MainActivity, and a screen opens from the intent that
 * MainActivity starts.
 */
final class Players {

    private Players() {
    }

    /** Robolectric stands in for the media player: every sound is one second long. */
    static void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static MainActivity mainWith(String... names) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText input = main.findViewById(R.id.et_input_player);
        for (String name : names) {
            input.setText(name);
            main.findViewById(R.id.bt_add_player).performClick();
        }
        return main;
    }

    /** Opens the screen that the given MainActivity button starts, with these players. */
    static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, int button, String... names) {
        MainActivity main = mainWith(names);
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        idle();
        return controller;
    }

    static ActivityControlPanel game(String... names) {
        return open(ActivityControlPanel.class, R.id.bt_start_game, names).get();
    }

    /** Players that already hold cards, written as the game stores them. */
    static void withCards(String name, String cards) {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.open();
        db.addplayer("tbl_player", name, cards, "0");
        db.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
