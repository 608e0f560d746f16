/*
 * Robolectric tests of the group round with three players, opened from the start screen's bt_game
 * button through the Players helper. They check the game rows, the tbl_group rows and the group
 * list that appears when a turn's time runs out. start presses the start button and lets the main
 * looper run, and Players.wait lets seconds of the turn pass. words and missions read the word
 * tables straight from the database, so a drawn word can be checked against every word the round
 * can show.
 */
package ir.belnorex.Dowr7sec;

import static ir.belnorex.Dowr7sec.ActivityControlPanelTest.missions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.ActivityGame.ActivityAdvancedDowr;
import ir.belnorex.Dowr7sec.DB.DBManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAdvancedDowrTest {

    private ActivityAdvancedDowr game;

    @Before
    public void setUp() {
        Players.mediaPlays();
        // The order sets the groups: Ali and Reza go to red, Sara to blue.
        game = Players.open(ActivityAdvancedDowr.class, R.id.bt_game, "Ali", "Sara", "Reza").get();
    }

    @Test
    public void playersMakeOneRowEachInTwoGroups() {
        assertEquals(3, rows().getAdapter().getItemCount());
        assertEquals("Sara", text(row(1), R.id.name_dowr_player));
        // Before start, no row shows its ok button.
        assertEquals(View.GONE, row(0).findViewById(R.id.img_dowr_ok).getVisibility());

        DBManager db = new DBManager(game);
        db.open();
        Cursor red = db.getTimerGroup("قرمز");
        // Red holds Ali and Reza, and blue holds only Sara.
        assertEquals(2, red.getCount());
        red.moveToFirst();
        // Index 3 is the time column and 4 the percent column, following tbl_group's column order.
        // They hold TURN_MILLIS and "0".
        assertEquals("60000", red.getString(3));
        assertEquals("0", red.getString(4));
        assertEquals(1, db.getTimerGroup("آبی").getCount());
        db.close();
    }

    @Test
    public void startMakesTheFirstRowActiveWithAWordAndItsGroupsClock() {
        start();

        View first = row(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_dowr_ok).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_dowr_time).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.img_dowr_ok).getVisibility());
        assertTrue(words().contains(text(first, R.id.word_dowr_player)));
        // The active row takes its group's colour code, red for row 0.
        assertEquals(Color.parseColor("#E53935"), ((ColorDrawable) first.findViewById(R.id.ll_main_dowr).getBackground()).getColor());

        ProgressBar progress = first.findViewById(R.id.progressBar_dowr_percent);
        int before = progress.getProgress();
        Players.wait(6);
        assertTrue(progress.getProgress() > before);
        // Six seconds into the minute the clock shows 0:5x, for example 0:54.
        assertTrue(text(first, R.id.txt_dowr_percent).startsWith("0:5"));

        // The refresh button draws again, and the new word must still come from a word table.
        first.findViewById(R.id.img_dowr_update).performClick();
        assertTrue(words().contains(text(first, R.id.word_dowr_player)));
    }

    @Test
    public void aRebindDuringTheTurnKeepsItsWordClockAndProgress() {
        persian().commit();
        start();
        Players.wait(10);
        String word = text(row(0), R.id.word_dowr_player);
        int progress = ((ProgressBar) row(0).findViewById(R.id.progressBar_dowr_percent)).getProgress();

        for (int i = 0; i < 5; i++) {
            // Each rebind must keep the same word, so binding a row must not draw a new one.
            rows().getAdapter().notifyItemChanged(0);
            Players.wait(1);
            assertEquals(word, text(row(0), R.id.word_dowr_player));
        }
        // After 10 seconds plus five single seconds, 45 remain, so the clock starts with "0:4".
        assertTrue(text(row(0), R.id.txt_dowr_percent).startsWith("0:4"));
        assertTrue(((ProgressBar) row(0).findViewById(R.id.progressBar_dowr_percent)).getProgress() > progress);
    }

    @Test
    public void aPersianGameDrawsItsEveryWordFromThePersianMovementTable() {
        SharedPreferences.Editor prefs = persian();
        // The preference key is spelled "movement" while the table is "movment". With all four
        // categories switched off, the word is still expected from the Persian movment table,
        // levels 1 to 4.
        for (String category : new String[]{"voice", "mind", "movement", "joker"}) {
            prefs.putBoolean(category, false);
        }
        prefs.commit();
        start();

        List<String> movement = new ArrayList<>();
        for (String level : new String[]{"1", "2", "3", "4"}) {
            movement.addAll(missions("movment", level));
        }
        assertTrue(movement.contains(text(row(0), R.id.word_dowr_player)));
    }

    @Test
    public void okPassesTheTurnToTheNextRowAndTheLastWrapsToTheFirst() {
        start();

        for (int turn = 1; turn <= 3; turn++) {
            row(turn - 1).findViewById(R.id.img_dowr_ok).performClick();
            Players.idle();
            // Three ok presses move the turn to row 1 (blue), then row 2 (red), then wrap to row 0
            // (red).
            int active = turn % 3;
            assertEquals(View.VISIBLE, row(active).findViewById(R.id.img_dowr_ok).getVisibility());
            // The row after the active one must be hidden, so only one turn is active at a time.
            assertEquals(View.GONE, row((active + 1) % 3).findViewById(R.id.img_dowr_ok).getVisibility());
            assertEquals(Color.parseColor(active == 1 ? "#1E88E5" : "#E53935"), ((ColorDrawable) row(active).findViewById(R.id.ll_main_dowr).getBackground()).getColor());
        }
    }

    @Test
    public void aTurnWhoseTimeRunsOutShowsTheGroupsWithTheirMembers() {
        start();
        RecyclerView show = game.findViewById(R.id.recyclerview_show);
        assertEquals(View.GONE, show.getVisibility());

        // 61 seconds is past red's 60000 ms, so the first turn's time has run out.
        Players.wait(61);

        assertEquals("زمان گروه قرمز تمام شد", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals(2, show.getChildCount());
        TextView red = show.getChildAt(0).findViewById(R.id.tx_number_person);
        assertEquals("گروه قرمز", red.getText().toString());
        assertEquals(Color.parseColor("#E53935"), red.getCurrentTextColor());
        // Member names each follow a space, in the order the players were stored.
        assertEquals(" Ali Reza", text(show.getChildAt(0), R.id.tx_names_group));
        assertEquals(" Sara", text(show.getChildAt(1), R.id.tx_names_group));
        // Blue's rank is still 0, since no turn has ended with a score.
        assertEquals("0", text(show.getChildAt(1), R.id.tx_rank_show));
    }

    private SharedPreferences.Editor persian() {
        // Writes to the same "sssp" file that SSSP reads. The editor is returned uncommitted so
        // callers can add more keys first.
        return game.getSharedPreferences("sssp", Context.MODE_PRIVATE).edit().putString("language", "fa");
    }

    private void start() {
        game.findViewById(R.id.bt_start_game).performClick();
        Players.idle();
    }

    private RecyclerView rows() {
        return game.findViewById(R.id.recyclerview_game);
    }

    private View row(int position) {
        // Gives only rows that are laid out. The three rows here are reached through their view
        // holders.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Every word the round game can draw, in either language. */
    private static List<String> words() {
        List<String> words = new ArrayList<>();
        // The same names as WORD_TABLES. Levels 1 to 4 cover every seeded level.
        for (String table : new String[]{"voice", "mind", "movment", "joker", "voice_en", "mind_en", "movment_en", "joker_en"}) {
            for (String level : new String[]{"1", "2", "3", "4"}) {
                words.addAll(missions(table, level));
            }
        }
        return words;
    }
}
