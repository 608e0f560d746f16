/*
 * Robolectric tests drive MainActivity through Players.mainWith, which types each name and clicks
 * the add button. They check the list adapter, the stored tbl_player rows, the latest toast and
 * the intents that button clicks start.
 */
package ir.belnorex.Dowr7sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import ir.belnorex.Dowr7sec.Activity.GiftActivity;
import ir.belnorex.Dowr7sec.ActivityGame.ActivityAdvancedDowr;
import ir.belnorex.Dowr7sec.DB.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void addedPlayersAreListedAndStoredWithStatusZero() {
        // Names are added in the order given, so adapter index 1 holds the second name.
        MainActivity main = Players.mainWith("Ali", "Sara");

        ListView listView = main.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Sara", listView.getAdapter().getItem(1));

        DBManager db = new DBManager(main);
        db.open();
        // Both added players must come back under status "0".
        Cursor cursor = db.getSpecifiedRecords("tbl_player", "status", "0");
        assertEquals(2, cursor.getCount());
        // The cursor starts before the first row and has to be moved before getString can read it.
        cursor.moveToFirst();
        assertEquals("Ali", cursor.getString(cursor.getColumnIndex("name")));
        db.close();
    }

    @Test
    public void emptyNameGivesToastAndAddsNothing() {
        // A name of only spaces is refused like an empty one: the toast shows and the list count
        // stays 0.
        MainActivity main = Players.mainWith("  ");

        assertEquals(main.getString(R.string.input_player), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void gameWithoutPlayersGivesToastAndStartsNothing() {
        // No names are given, so the start button is clicked with an empty list.
        MainActivity main = Players.mainWith();

        main.findViewById(R.id.bt_start_game).performClick();

        assertEquals(main.getString(R.string.list_empty), ShadowToast.getTextOfLatestToast());
        // A null here means the click started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void buttonsStartTheGameTheGroupGameAndTheGiftScreen() {
        MainActivity main = Players.mainWith("Ali");

        // Each click queues one intent, and assertStarted takes the intents in click order.
        main.findViewById(R.id.bt_start_game).performClick();
        assertStarted(main, ActivityControlPanel.class);
        main.findViewById(R.id.bt_game).performClick();
        assertStarted(main, ActivityAdvancedDowr.class);
        main.findViewById(R.id.bt_gift).performClick();
        assertStarted(main, GiftActivity.class);
    }

    private static void assertStarted(MainActivity main, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
