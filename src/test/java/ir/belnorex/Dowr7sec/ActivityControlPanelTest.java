/*
 * Robolectric tests of the 7-second game screen, driven only through its views. Players.game opens
 * it with named players, and started also picks a mind mission and presses start. Players.wait and
 * Players.idle let time and the main looper move on. Results are read from texts, toasts, dialogs
 * and shown fragments. The stream tests replace the level-1 mind mission with one whose help is
 * SONG, so starting that turn has to open a media stream. missions, stopTurns, text, find and
 * shown are package-level helpers that other tests also call.
 */
package ir.belnorex.Dowr7sec;

import static ir.belnorex.Dowr7sec.CardDialogsTest.playersList;
import static ir.belnorex.Dowr7sec.CardDialogsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.fragment.BuyCardFragment;
import ir.belnorex.Dowr7sec.fragment.LearningFragment;
import ir.belnorex.Dowr7sec.fragment.ListPlayerFragment;
import ir.belnorex.Dowr7sec.fragment.WinPlayerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ActivityControlPanelTest {

    /**
     * Used only as a data source that ShadowMediaPlayer matches in the stream tests.
     */
    private static final String SONG = "http://127.0.0.1/song.mp3";

    @Before
    public void setUp() {
        Players.mediaPlays();
    }

    @Test
    public void opensOnTheFirstPlayerWithTheCategoryPanel() {
        ActivityControlPanel game = Players.game("Ali", "Sara");

        assertEquals("Ali", text(game, R.id.name_player));
        // A new player starts with 0 rank and 0 cards.
        assertEquals("0 " + game.getString(R.string.rank), text(game, R.id.rank_player));
        assertEquals("0 " + game.getString(R.string.card), text(game, R.id.card_player));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_category).getVisibility());
        // Only the category panel is visible at first.
        for (int hidden : new int[]{R.id.ll_start_game, R.id.ll_success, R.id.ll_alert, R.id.ll_failed, R.id.tx_stop_misson}) {
            assertEquals(View.GONE, game.findViewById(hidden).getVisibility());
        }
    }

    @Test
    public void mindShowsAMissionOfTheCurrentLevel() {
        ActivityControlPanel game = Players.game("Ali");

        game.findViewById(R.id.tx_mind).performClick();

        // The help text shown must be one of the level-1 mind missions.
        assertTrue(missions("mind", "1").contains(text(game, R.id.tx_help_dracola)));
        assertEquals(View.GONE, game.findViewById(R.id.ll_category).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_game).getVisibility());
    }

    @Test
    public void voiceNeedsCoinsAndRandomIsComingSoon() {
        ActivityControlPanel game = Players.game("Ali");

        game.findViewById(R.id.tx_voice).performClick();
        // Without coins, voice shows no_mony and draws no mission.
        assertEquals(game.getString(R.string.no_mony), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(game, R.id.tx_help_dracola));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_category).getVisibility());

        game.findViewById(R.id.tx_random_cate).performClick();
        assertEquals(game.getString(R.string.comming_soon), ShadowToast.getTextOfLatestToast());

        // coins come only from a purchase flow this app does not hold: the test sets them
        game.getSharedPreferences("sssp", Context.MODE_PRIVATE).edit().putFloat("nightcoin", 5).commit();
        // With 5 nightcoin stored, voice opens a level-1 voice mission.
        game.findViewById(R.id.tx_voice).performClick();
        assertTrue(missions("voice", "1").contains(text(game, R.id.tx_help_dracola)));
    }

    @Test
    public void startCountsDownAndTimeOutShowsTheFailedButton() {
        ActivityControlPanel game = started("Ali");

        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_success).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_alert).getVisibility());
        Players.wait(2);
        // 00:05 after two seconds here, and 00:06 after one second in the stream tests, both fit a
        // count down from seven.
        assertEquals("00:05", text(game, R.id.tx_timer_main));

        Players.wait(6);
        // Eight seconds in, the count is over. The warning button hides and the failed button
        // shows.
        assertEquals("finish!", text(game, R.id.tx_timer_main));
        assertEquals(View.GONE, game.findViewById(R.id.ll_alert).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_failed).getVisibility());
    }

    @Test
    public void successAddsOnePlusTheSecondsLeftAndWarningTakesOne() {
        ActivityControlPanel game = started("Ali", "Sara");
        Players.wait(2);
        // substring(3) drops "00:", so "00:05" gives 5.
        int secondsLeft = Integer.parseInt(text(game, R.id.tx_timer_main).substring(3));

        game.findViewById(R.id.ll_success).performClick();
        // The success toast shows one plus the seconds left, for example 6 for 5, and the turn
        // passes to Sara.
        assertEquals("" + (secondsLeft + 1), ShadowToast.getTextOfLatestToast());
        assertEquals("Sara", text(game, R.id.name_player));

        game.findViewById(R.id.ll_start_game).performClick();
        game.findViewById(R.id.ll_alert).performClick();
        game.findViewById(R.id.tx_stop_misson).performClick();
        assertEquals("Ali", text(game, R.id.name_player));
        // Ali still has the 1 + secondsLeft he earned. Sara's warning does not touch his rank.
        assertEquals((1 + secondsLeft) + " " + game.getString(R.string.rank), text(game, R.id.rank_player));

        game.findViewById(R.id.tx_stop_misson).performClick();
        // The second stop shows Sara again, and her warning has taken her from 0 to -1.
        assertEquals("-1 " + game.getString(R.string.rank), text(game, R.id.rank_player));
    }

    @Test
    public void failedAndStopPassTheTurn() {
        ActivityControlPanel game = started("Ali", "Sara");
        // Waits past the count so the failed button is showing.
        Players.wait(8);

        game.findViewById(R.id.ll_failed).performClick();
        assertEquals("Sara", text(game, R.id.name_player));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_game).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_failed).getVisibility());

        // On a new turn, play starts the mission and shows the stop button.
        game.findViewById(R.id.tx_play_misson).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.tx_stop_misson).getVisibility());
        game.findViewById(R.id.tx_stop_misson).performClick();
        assertEquals("Ali", text(game, R.id.name_player));
        assertEquals(View.GONE, game.findViewById(R.id.tx_stop_misson).getVisibility());
    }

    @Test
    public void stopAfterTheTimeRanOutOrDuringTheCountdownLetsTheNextTurnCountDown() {
        // once created, players throw on a call that their state forbids, as a device's do
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper())
                .post(() -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)));
        ActivityControlPanel game = started("Ali", "Sara", "Reza");
        // The first stop comes after the time ran out, and the second comes one second into a
        // count.
        Players.wait(8);
        game.findViewById(R.id.tx_stop_misson).performClick();
        assertEquals("Sara", text(game, R.id.name_player));

        game.findViewById(R.id.tx_play_misson).performClick();
        Players.wait(1);
        game.findViewById(R.id.tx_stop_misson).performClick();
        assertEquals("Reza", text(game, R.id.name_player));
        game.findViewById(R.id.tx_play_misson).performClick();
        Players.wait(2);
        // Reza's count still reaches 00:05 after two seconds, so neither earlier stop blocks the
        // next countdown.
        assertEquals("00:05", text(game, R.id.tx_timer_main));
    }

    @Test
    public void everyThirdStepRaisesTheLevelAndTheLastLevelShowsTheWinners() {
        ActivityControlPanel game = started("Ali", "Sara");

        // Six stops with two players make three steps of two turns, giving level 2, step 1, the
        // card shop and the category panel.
        stopTurns(game, 6);
        assertEquals("از سطح 2", text(game, R.id.txt_level));
        assertEquals("مرحله 1", text(game, R.id.txt_step));
        assertTrue(shown(game, BuyCardFragment.class));
        assertFalse(shown(game, WinPlayerFragment.class));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_category).getVisibility());

        // Eighteen stops in total reach the last level and show the winners.
        stopTurns(game, 12);
        assertTrue(shown(game, WinPlayerFragment.class));
    }

    @Test
    public void changeQuestionAndCategoryEachSpendOneCard() {
        // Ali holds four cards, "1, 1, 2, 2".
        Players.withCards("Ali", "1, 1, 2, 2");
        ActivityControlPanel game = Players.game();
        game.findViewById(R.id.tx_mind).performClick();

        game.findViewById(R.id.ll_change_question).performClick();
        assertTrue(missions("mind", "1").contains(text(game, R.id.tx_help_dracola)));
        // Changing the question spends one card, leaving 3.
        assertEquals(cardsListed(game, 3), listed(game));
        game.findViewById(R.id.ll_change_cate).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_category).getVisibility());
        // Changing the category spends another, leaving 2.
        assertEquals(cardsListed(game, 2), listed(game));

        game.findViewById(R.id.ll_change_question).performClick();
        game.findViewById(R.id.ll_change_cate).performClick();
        game.findViewById(R.id.tx_mind).performClick();
        // Two more changes spend the rest, leaving 0.
        assertEquals(cardsListed(game, 0), listed(game));
        game.findViewById(R.id.ll_change_question).performClick();
        assertEquals(game.getString(R.string.no_card), ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.ll_change_cate).performClick();
        // With no cards left, changing the category leaves the panel hidden.
        assertEquals(View.GONE, game.findViewById(R.id.ll_category).getVisibility());
    }

    @Test
    public void streamedHelpBuffersBehindTheWaitDialogThenCountsDown() throws Exception {
        streamedMission();
        DataSource stream = DataSource.toDataSource(SONG);
        // Each source lasts 1000 ms. Only the stream takes 500 ms to prepare, and the others are
        // ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, dataSource.equals(stream) ? 500 : 0));
        ActivityControlPanel game = Players.game("Ali");
        game.findViewById(R.id.tx_mind).performClick();

        long clicked = SystemClock.uptimeMillis();
        game.findViewById(R.id.ll_start_game).performClick();
        Players.idle();
        // the tap does not wait for the stream; the dialog stands while it buffers
        assertTrue(SystemClock.uptimeMillis() - clicked < 500);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        // The clock stays empty until the stream is ready.
        assertEquals("", text(game, R.id.tx_timer_main));

        Players.wait(1);
        assertFalse(wait.isShowing());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tx_stop_misson).getVisibility());
        // A second later the stream is ready, the dialog is gone, and the count has begun.
        assertEquals("00:06", text(game, R.id.tx_timer_main));
    }

    @Test
    public void aStreamThatFailedToOpenIsTriedAgain() throws Exception {
        streamedMission();
        // Opening SONG throws an IOException, so the first start fails without showing a wait
        // dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG), new IOException("unreachable"));
        ActivityControlPanel game = started("Ali");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clears the failure so that trying again can open the stream.
        ShadowMediaPlayer.resetStaticState();
        Players.mediaPlays();
        game.findViewById(R.id.tx_play_misson).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Players.wait(1);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("00:06", text(game, R.id.tx_timer_main));
    }

    @Test
    public void streamedHelpOfflineAsksForTheNetworkAndOkCountsDown() throws Exception {
        streamedMission();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so SSconnect reports false and the screen asks first.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityControlPanel game = started("Ali");

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.need_network), shadowOf(ask).getMessage().toString());
        // The negative button shows a toast and starts no count.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Players.idle();
        assertEquals("اینترنت را روشن کنید!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(game, R.id.tx_timer_main));

        game.findViewById(R.id.ll_start_game).performClick();
        // The positive button goes ahead without a network, and the count starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Players.idle();
        Players.wait(1);
        assertEquals("00:06", text(game, R.id.tx_timer_main));
    }

    @Test
    public void helpShowsTheRulesInTheSavedLanguageUntilItsFinishTextIsTapped() {
        ActivityControlPanel game = Players.game("Ali");

        // nothing saved: the device language, English here
        String english = rules(game);
        assertTrue(english.contains("Joker"));
        // The rules are shown as text, with no raw HTML tags left in.
        assertFalse(english.contains("<font") || english.contains("<br"));
        // Saving "fa" switches the next opening to Persian rules.
        game.getSharedPreferences("sssp", Context.MODE_PRIVATE).edit().putString("language", "fa").commit();
        assertTrue(rules(game).contains("جوکر"));
    }

    /** Opens the rules dialog, reads it and closes it by its finish text. */
    private static String rules(ActivityControlPanel game) {
        game.findViewById(R.id.tx_help).performClick();
        Players.idle();
        LearningFragment help = (LearningFragment) find(game, LearningFragment.class);
        String rules = ((TextView) help.getView().findViewById(R.id.tx_learning)).getText().toString();
        // Tapping the finish text must close the dialog, which is checked before returning.
        help.getView().findViewById(R.id.tx_finish).performClick();
        Players.idle();
        assertFalse(shown(game, LearningFragment.class));
        return rules;
    }

    /** Ali's row in the players list that tx_list_menu opens. */
    private static String listed(ActivityControlPanel game) {
        ListPlayerFragment list = playersList(game);
        // Row 0 is Ali, the only player in the card test.
        String row = rows(list).get(0);
        // Dismissed so the next call opens a fresh list.
        list.dismiss();
        Players.idle();
        return row;
    }

    private static String cardsListed(ActivityControlPanel game, int cards) {
        // For example "Ali: 0 rank - 3 card", built from the rank and card strings.
        return "Ali: 0 " + game.getString(R.string.rank) + " - " + cards + " " + game.getString(R.string.card);
    }

    /** The game with a mind mission drawn and the start button pressed. */
    private static ActivityControlPanel started(String... names) {
        ActivityControlPanel game = Players.game(names);
        game.findViewById(R.id.tx_mind).performClick();
        game.findViewById(R.id.ll_start_game).performClick();
        return game;
    }

    /** The only level-1 mind mission streams its help from a URL. */
    private static void streamedMission() throws Exception {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.open();
        // Removes every level-1 mind row before adding the streamed mission, so it is the only one
        // that can be drawn.
        db.delete("mind", "level", "1");
        db.update_tables("mind", new JSONArray("[{\"name\": \"همراه آهنگ برقص\", \"level\": \"1\", \"help\": \"" + SONG + "\"}]"));
        db.close();
    }

    static void stopTurns(ActivityControlPanel game, int turns) {
        for (int i = 0; i < turns; i++) {
            game.findViewById(R.id.tx_stop_misson).performClick();
        }
        // One idle after all the clicks lets posted work such as a fragment show finish.
        Players.idle();
    }

    static List<String> missions(String table, String level) {
        List<String> names = new ArrayList<>();
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.open();
        Cursor cursor = db.getSpecifiedRecords(table, "level", level);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        db.close();
        return names;
    }

    static String text(ActivityControlPanel game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static Fragment find(ActivityControlPanel game, Class<?> type) {
        // Returns the first fragment of that type, or null when none is added.
        for (Fragment fragment : game.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    static boolean shown(ActivityControlPanel game, Class<?> type) {
        return find(game, type) != null;
    }
}
