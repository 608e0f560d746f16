/*
 * Tests DBManager against the app's SQLite database under Robolectric. A manager is opened in
 * setUp and closed in tearDown. The tests cover player and group tables, mission tables such as
 * mind and voice, tbl_cart, and JSON imports. Lookups that find nothing return the text "result
 * not found". Some tests write tables directly through OpenHelper to set up rows DBManager has no
 * adder for.
 */
package ir.belnorex.Dowr7sec.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.belnorex.Dowr7sec.code.JsonQuestion;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private Context context;
    private DBManager db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // open returns the manager itself, so the opened instance is kept.
        db = new DBManager(context).open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void playersAreAddedRankedAndFoundByTheLowestRank() {
        // With no players, the lowest-rank lookup returns the sentinel text.
        assertEquals("result not found", db.getLostTBLMin());
        db.addplayer("tbl_player", "Ali", "", "0");
        db.addplayer("tbl_player", "Sara", "1", "0");
        // Sara's status becomes 1, so only Ali is left in the status-0 query.
        db.UpdateItemUse("tbl_player", "Sara", "1");
        Cursor waiting = db.getSpecifiedRecords("tbl_player", "status", "0");
        assertEquals(1, waiting.getCount());
        waiting.moveToFirst();
        assertEquals("Ali", waiting.getString(waiting.getColumnIndex("name")));

        // ranks order as numbers: 9 is below 10
        db.UpdateRankPlayer("Ali", "10");
        // GivingPoints adds to the rank: 0 + 9 = 9 is below Ali's 10, then 9 + 11 = 20 is above
        // it.
        db.GivingPoints("Sara", 9);
        assertEquals("Sara", db.getLostTBLMin());
        db.GivingPoints("Sara", 11);
        assertEquals("Ali", db.getLostTBLMin());
    }

    @Test
    public void jokerCardsAreAppendedAndOneCopyIsUsed() {
        db.addplayer("tbl_player", "Ali", "3, 7", "0");
        db.addplayer("tbl_player", "Sara", "", "0");

        // Adding appends a copy even when the card is already held. Using removes one copy only.
        db.AddMyJokerCard("Ali", 7);
        assertEquals(Arrays.asList("3", "7", "7"), db.MyJokerCards("Ali"));
        db.UseMyJokerCard("Ali", 7);
        assertEquals(Arrays.asList("3", "7"), db.MyJokerCards("Ali"));

        // an empty list takes no card, and a missing player reads as the sentinel
        db.AddMyJokerCard("Sara", 5);
        assertEquals(Collections.emptyList(), db.MyJokerCards("Sara"));
        assertEquals(Collections.singletonList("result not found"), db.MyJokerCards("Reza"));
    }

    @Test
    public void aMissionIsDrawnOnlyFromItsLevelWhileUnusedOrUsedOnce() {
        // Every draw returns exactly one row, and it is at the asked level.
        for (int i = 0; i < 10; i++) {
            Cursor drawn = db.getRowRandomByLevel("mind", "2");
            assertEquals(1, drawn.getCount());
            drawn.moveToFirst();
            assertEquals(2, drawn.getInt(drawn.getColumnIndex("level")));
        }
        Cursor seed = db.getRowRandomByLevel("mind", "2");
        seed.moveToFirst();
        String name = seed.getString(seed.getColumnIndex("name"));

        // With status 1 the row can still be drawn. Once set to 2, the draw for this level returns
        // no row.
        db.UpdateItemUse("mind", name, "1");
        assertEquals(1, db.getRowRandomByLevel("mind", "2").getCount());
        db.UpdateItemUse("mind", name, "2");
        assertEquals(0, db.getRowRandomByLevel("mind", "2").getCount());
    }

    @Test
    public void unusedMissionsCountMindAloneWithoutCoinsAndAllThreeWithThem() {
        // One mind row is marked used, leaving 3 counted. With nightcoin set to 1 in the sssp
        // preferences, the count rises to 11.
        db.UpdateItemUse("mind", firstName("mind"), "1");
        assertEquals(3, db.getNumStatuse0());

        context.getSharedPreferences("sssp", Context.MODE_PRIVATE).edit().putFloat("nightcoin", 1).commit();
        assertEquals(11, db.getNumStatuse0());
    }

    @Test
    public void updateTablesSkipsARowThatLacksAKey() throws Exception {
        // The counts are relative because the voice table already holds rows.
        int before = db.getCount("voice");

        db.update_tables("voice", new JSONArray("[{\"name\": \"a\", \"level\": \"1\", \"help\": \"h\"},"
                + " {\"name\": \"b\", \"level\": \"1\"}, {\"name\": \"c\", \"level\": \"2\", \"help\": \"h\"}]"));

        // Row b has no help key, so only a and c are added: before + 2.
        assertEquals(before + 2, db.getCount("voice"));
        assertTrue(db.CheckItemExist("voice", "name", "c"));
        assertFalse(db.CheckItemExist("voice", "name", "b"));
    }

    @Test
    public void groupsAreFoundByColourShortestTimeAndLowestRank() {
        assertEquals("result not found", db.getLostTBL());
        assertEquals("result not found", db.getLostGroup());
        // Arguments are name, colour name, time, rank and colour code. Column 3 holds the time and
        // column 4 the rank, read back below.
        db.addGroupMember("Ali", "red", 60000, "0", "#E53935");
        db.addGroupMember("Reza", "red", 60000, "0", "#E53935");
        db.addGroupMember("Sara", "blue", 9000, "0", "#1E88E5");

        Cursor red = db.getTimerGroup("red");
        assertEquals(2, red.getCount());
        red.moveToFirst();
        assertEquals("60000", red.getString(3));
        assertEquals("0", red.getString(4));
        assertEquals("#E53935", red.getString(red.getColumnIndex("code_color")));
        // times order as numbers: 9000 is below 60000
        assertEquals("blue", db.getLostTBL());

        // Rank 4 is below 12, so red is the lowest group.
        db.UpdateMain("tbl_group", "name_color", "red", "rank", "4");
        db.UpdateMain("tbl_group", "name_color", "blue", "rank", "12");
        assertEquals("red", db.getLostGroup());
    }

    @Test
    public void cardsAreDrawnByRankAndNamedByNumber() {
        // tbl_cart is filled directly. Cards 3 and 7 get rank 3 and card 9 gets rank 5.
        SQLiteDatabase tables = new OpenHelper(context).getWritableDatabase();
        for (int number : new int[]{3, 7, 9}) {
            ContentValues card = new ContentValues();
            card.put("number_cart", number);
            card.put("name_cart", "card " + number);
            card.put("rank_cart", number == 9 ? 5 : 3);
            tables.insert("tbl_cart", null, card);
        }

        // Only two cards have rank 3, so asking for three at that rank gives two rows.
        assertEquals(2, db.Get3RandomCards(3).getCount());
        assertEquals("card 9", db.GetNameSpelsCard(9));
        // An unknown card number gives the text "no".
        assertEquals("no", db.GetNameSpelsCard(4));
    }

    @Test
    public void aNullNameOrValueStillUpdates() {
        // A player literally named "null" with rank 0, and Ali with rank 3.
        db.addplayer("tbl_player", "null", "", "0");
        db.addplayer("tbl_player", "Ali", "", "3");
        // a null name matches the text "null"
        db.UpdateRankPlayer(null, "5");
        // The "null" row moves to 5, leaving Ali's 3 as the lowest.
        assertEquals("Ali", db.getLostTBLMin());

        db.addGroupMember("Ali", "red", 60000, "0", "#E53935");
        // With its only row's colour code set to null, the table no longer passes
        // CheckItem_not_nul.
        db.UpdateMain("tbl_group", "name_color", "red", "code_color", null);
        assertFalse(db.CheckItem_not_nul("tbl_group", "code_color"));
    }

    @Test
    public void questionsAreImportedWithTheirQuestionAndAnswer() throws Exception {
        // The food table is created here before importing into it.
        new OpenHelper(context).getWritableDatabase().execSQL("CREATE TABLE food (id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT, answer TEXT, status INTEGER)");

        db.update_tables_ques("food", new JSONArray(JsonQuestion.food_en_array_ques));

        // The import adds 21 rows to the new table.
        assertEquals(21, db.getCount("food"));
        assertTrue(db.CheckItemExist("food", "answer", "Cheesy"));
        assertTrue(db.CheckItem_not_nul("food", "question"));
    }

    private String firstName(String table) {
        // Used to take the first level-1 row's name from a table.
        Cursor cursor = db.getSpecifiedRecords(table, "level", "1");
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("name"));
    }
}
