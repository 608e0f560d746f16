/*
 * Keeps one writable SQLite database and runs all local reads and writes against it: open() builds
 * an OpenHelper and stores its writable database, every query method uses that handle, and close()
 * releases both, so open() must come first. Card, player, group and content tables are read and
 * changed through raw SQL or ContentValues. A player's joker cards live as one comma-separated
 * string in tbl_player.card_player, which the list, add and use methods parse and rewrite. Methods
 * returning a Cursor leave closing it to the caller; the others close their own cursors.
 */
package ir.belnorex.Dowr7sec.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.belnorex.Dowr7sec.library.SSSP;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {
    /**
     * Null until open() runs; every query and close() need it, so open() has to be called first.
     */
    private SQLiteDatabase db;
    private OpenHelper dbHelper;
    private String TAG = "DBManager_log";
    private Context context;

    public DBManager(Context c) {
        this.context = c;
    }

    /**
     * Returns this so a caller can chain open() straight into a query, as in new
     * DBManager(ctx).open().
     */
    public DBManager open() throws SQLException {
        this.dbHelper = new OpenHelper(this.context);
        this.db = this.dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        this.db.close();
        this.dbHelper.close();
    }


    /**
     * Picks up to three random tbl_cart rows with the given rank_cart; if fewer rows match, the
     * cursor is shorter, and the caller must close it.
     */
    public Cursor Get3RandomCards(int rank) {
        String query = "SELECT * FROM tbl_cart where rank_cart = ? ORDER BY RANDOM() LIMIT 3";
        Log.d(this.TAG, "getRowRandom: query " + query);
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(rank)});
        return c;
    }


    /**
     * Returns the first matching name_cart, or the text "result not found" when no card has that
     * number.
     */
    public String getNameFromNumberCard(int number_card) {
        String query = "SELECT name_cart FROM tbl_cart where number_cart = '" + number_card + "'";
        Cursor c = this.db.rawQuery(query, null);
        String result = c.moveToFirst() ? c.getString(0) : "result not found";
        c.close();
        return result;
    }


    /**
     * Splits the stored card string on commas with optional following spaces, so "3, 7,12" becomes
     * ["3", "7", "12"]. An empty or NULL column gives an empty list, while an unknown player gives
     * a one-element list holding "result not found".
     */
    public List<String> MyJokerCards(String player_name) {
        List<String> numbers = new ArrayList<>();
        String query = "SELECT card_player FROM tbl_player WHERE name = ?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(player_name)});
        String result = c.moveToFirst() ? c.getString(0) : "result not found";
        c.close();
        if (result != null && !result.isEmpty()) {
            String[] cardNumbers = result.split(",\\s*");
            numbers.addAll(Arrays.asList(cardNumbers));
        }
        return numbers;
    }

    /**
     * Rewrites the card string without one copy of the number: "3, 7, 7" with 7 becomes "3, 7",
     * since List.remove(Object) drops only the first match. Re-joining with ", " keeps the format
     * MyJokerCards and AddMyJokerCard parse. Removing the only card stores an empty string. A
     * number the player does not hold leaves the content unchanged, and an unknown player matches
     * no row.
     */
    public void UseMyJokerCard(String player_name, int number_card) {
        String query = "SELECT card_player FROM tbl_player WHERE name = ?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(player_name)});
        String result = c.moveToFirst() ? c.getString(0) : "result not found";
        c.close();
        if (result != null && !result.isEmpty()) {
            String[] cards = result.split(",\\s*");
            List<String> cardList = new ArrayList<>(Arrays.asList(cards));
            cardList.remove(Integer.toString(number_card));
            String updatedCards = String.join(", ", cardList);
            ContentValues contVal = new ContentValues();
            contVal.put("card_player", "" + updatedCards);
            this.db.update("tbl_player", contVal, " name = ?", new String[]{String.valueOf(player_name)});
        }
    }

    /**
     * Returns card_number from the first row aimed at this player, or -1 when there is none; with
     * no ORDER BY, SQLite decides which of several rows comes first.
     */
    public int GetFirstSpellsCard(String target_player) {
        String query = "SELECT card_number FROM tbl_player_commands WHERE player_target = ?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(target_player)});
        int result = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return result;
    }

    /**
     * Same lookup as getNameFromNumberCard, but with a bound argument and "no" as the not-found
     * value.
     */
    public String GetNameSpelsCard(int num) {
        String query = "SELECT name_cart FROM tbl_cart WHERE number_cart = ?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(num)});
        String result = c.moveToFirst() ? c.getString(0) : "no";
        c.close();
        return result;
    }

    /**
     * Appends ", n" to the card string, so "3, 7" with 9 becomes "3, 7, 9". An empty or NULL
     * string is left as it is, so this only extends a list that already holds a card; for an
     * unknown player the update matches no row.
     */
    public void AddMyJokerCard(String player_name, int number_card) {
        String query = "SELECT card_player FROM tbl_player WHERE name = ?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(player_name)});
        String result = c.moveToFirst() ? c.getString(0) : "result not found";
        c.close();
        if (result != null && !result.isEmpty()) {
            String updatedCards = result + ", " + number_card;
            ContentValues contVal = new ContentValues();
            contVal.put("card_player", "" + updatedCards);
            this.db.update("tbl_player", contVal, " name = ?", new String[]{String.valueOf(player_name)});
        }
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading its size; tab is inserted
     * into the SQL as raw text.
     */
    public int getCount(String tab) {
        String countQuery = "SELECT  * FROM " + tab;
        Cursor cursor = this.db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Overwrites rank with the given value, stored as text, rather than adding to it.
     */
    public void GivingPoints(String name, int rank) {
        ContentValues contVal_GivingPoints = new ContentValues();
        contVal_GivingPoints.put("rank", "" + rank);
        this.db.update("tbl_player", contVal_GivingPoints, " name = ?", new String[]{String.valueOf(name)});
    }

    /**
     * The update has no WHERE clause, so each pass sets time on every tbl_player row; the passes
     * all write the same value, and a members_count of zero or less writes nothing.
     */
    public void ResetTimePLayer(String time, int members_count) {
        for (int i = 0; i < members_count; i++) {
            ContentValues contVal_up = new ContentValues();
            contVal_up.put("time", time);
            this.db.update("tbl_player", contVal_up, null, null);
        }
    }

    /**
     * Inserts a new player with status "0" and returns the new row ID, or -1 when SQLite rejects
     * the insert.
     */
    public long addplayer(String table, String name, String playerCard, String playerRank) {
        ContentValues contentV_addplayer = new ContentValues();
        contentV_addplayer.put("status", "0");
        contentV_addplayer.put("name", name);
        contentV_addplayer.put("card_player", playerCard);
        contentV_addplayer.put("rank", playerRank);
        long result = this.db.insert(table, null, contentV_addplayer);
        return result;
    }

    /**
     * Like addplayer, but always inserts into tbl_player, sets no card_player and stores time as
     * text.
     */
    public long addplayeDowr(String name, String rank, int time, int percent) {
        ContentValues contentV_addplayer = new ContentValues();
        contentV_addplayer.put("status", "0");
        contentV_addplayer.put("name", name);
        contentV_addplayer.put("rank", rank);
        contentV_addplayer.put("time", "" + time);
        long result = this.db.insert("tbl_player", null, contentV_addplayer);
        return result;
    }

    /**
     * One member row of a colour group. Every member of a group carries the group's turn length
     * and starting progress.
     */
    public long addGroupMember(String name, String nameColor, long time, String percent, String codeColor) {
        // rank starts at 0 here; getLostGroup later returns the colour whose row has the lowest
        // rank.
        ContentValues contentV_addGroupMember = new ContentValues();
        contentV_addGroupMember.put("name", name);
        contentV_addGroupMember.put("name_color", nameColor);
        contentV_addGroupMember.put("time", time);
        contentV_addGroupMember.put("percent", percent);
        contentV_addGroupMember.put("code_color", codeColor);
        contentV_addGroupMember.put("rank", 0);
        long result = this.db.insert("tbl_group", null, contentV_addGroupMember);
        return result;
    }

    public long addWord(String table, String name, String help) {
        ContentValues contentV_addplayer = new ContentValues();
        contentV_addplayer.put("status", "0");
        contentV_addplayer.put("name", name);
        contentV_addplayer.put("help", help);
        long result = this.db.insert(table, null, contentV_addplayer);
        return result;
    }

    /**
     * Stores name in the question column and help in the answer column; status starts at "0" as in
     * the other inserts.
     */
    public long addquestion(String table, String name, String help) {
        ContentValues contentV_addplayer = new ContentValues();
        contentV_addplayer.put("status", "0");
        contentV_addplayer.put("question", name);
        contentV_addplayer.put("answer", help);
        long result = this.db.insert(table, null, contentV_addplayer);
        return result;
    }

    public Cursor fetch() {
        return null;
    }

    /**
     * Returns every row of the voice table as an open cursor for the caller to close.
     */
    public Cursor checklogin() {
        String query = "SELECT * FROM 'voice'";
        Cursor c = this.db.rawQuery(query, null);
        return c;
    }

    /**
     * Like ResetTimePLayer, but each pass also sets rank to "100" on every tbl_player row.
     */
    public void ResetConfigPlayer(String time, int number) {
        for (int i = 0; i < number; i++) {
            ContentValues contVal_up = new ContentValues();
            contVal_up.put("time", time);
            contVal_up.put("rank", "100");
            this.db.update("tbl_player", contVal_up, null, null);
        }
    }

    /**
     * Appends one row per JSON object without clearing the table first. An object missing name,
     * level or help throws inside the try, is logged and skipped, and the loop continues with the
     * next one.
     */
    public void update_tables(String nameTable, JSONArray jArray_data) {
        for (int i = 0; i < jArray_data.length(); i++) {
            JSONObject jsonObj;
            ContentValues contentValue = new ContentValues();
            try {
                jsonObj = jArray_data.getJSONObject(i);
                contentValue.put("name", jsonObj.getString("name"));
                contentValue.put("level", jsonObj.getString("level"));
                contentValue.put("help", jsonObj.getString("help"));
                contentValue.put("status", "0");
                this.db.insert(nameTable, null, contentValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same per-element insert as update_tables, but for question and answer pairs, with
     * status "0".
     */
    public void update_tables_ques(String nameTable, JSONArray jArray_data) {
        for (int i = 0; i < jArray_data.length(); i++) {
            ContentValues contentValue = new ContentValues();
            try {
                JSONObject jsonObj = jArray_data.getJSONObject(i);
                contentValue.put("question", jsonObj.getString("question"));
                contentValue.put("answer", jsonObj.getString("answer"));
                contentValue.put("status", "0");
                this.db.insert(nameTable, null, contentValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void UpdateRankPlayer(String PlayerName, String rank) {
        ContentValues contVal_up = new ContentValues();
        contVal_up.put("rank", rank);
        this.db.update("tbl_player", contVal_up, "name = ?", new String[]{String.valueOf(PlayerName)});
    }

    /**
     * Sets status on the rows matched by name; UpdateItemUse_ques does the same, keyed by question
     * text.
     */
    public void UpdateItemUse(String tableName, String name, String val) {
        ContentValues contVal_UpdateItemUse = new ContentValues();
        contVal_UpdateItemUse.put("status", val);
        this.db.update(tableName, contVal_UpdateItemUse, " name = ?", new String[]{String.valueOf(name)});
    }

    public void UpdateItemUse_ques(String tableName, String question, String val) {
        ContentValues contVal_UpdateItemUse = new ContentValues();
        contVal_UpdateItemUse.put("status", val);
        this.db.update(tableName, contVal_UpdateItemUse, "question = ?", new String[]{String.valueOf(question)});
    }

    /**
     * Removes every row but keeps the table definition; the table name is concatenated into the
     * SQL.
     */
    public void deleteAllRecords(String tableName) {
        String deleteQuery = "DELETE FROM " + tableName;
        this.db.execSQL(deleteQuery);
    }

    /**
     * When the stored nightcoin float is above zero, the count covers status-0 rows in mind, voice
     * and movment; otherwise it covers only mind. With 5, 3 and 2 such rows, the first branch
     * returns 10 and the second returns 5.
     */
    public int getNumStatuse0() {
        if (SSSP.getInstance(this.context).getFloat("nightcoin", 0.0f) > 0.0f) {
            String query_mindd = "SELECT * FROM mind WHERE status = 0";
            Cursor num_mindd = this.db.rawQuery(query_mindd, null);
            String query_voice = "SELECT * FROM voice WHERE status = 0";
            Cursor num_voice = this.db.rawQuery(query_voice, null);
            String query_movment = "SELECT * FROM movment WHERE status = 0";
            Cursor num_movement = this.db.rawQuery(query_movment, null);
            int sum = num_mindd.getCount() + num_voice.getCount() + num_movement.getCount();
            num_mindd.close();
            num_voice.close();
            num_movement.close();
            return sum;
        }
        String query_mindd = "SELECT * FROM mind WHERE status = 0";
        Cursor num_mindd = this.db.rawQuery(query_mindd, null);
        int count = num_mindd.getCount();
        num_mindd.close();
        return count;
    }

    /**
     * Sets col to val on every row of the table, since no WHERE clause is given.
     */
    public void reset_status(String tableName, String col, String val) {
        ContentValues contValreset_status = new ContentValues();
        contValreset_status.put(col, val);
        this.db.update(tableName, contValreset_status, null, null);
    }

    /**
     * ORDER BY and LIMIT apply to the whole UNION ALL, so status 0 and status 1 rows have an equal
     * chance of being drawn and one row is returned; rows with any other status never appear.
     */
    public Cursor getRowRandom(String Table) {
        String query = "SELECT *, RANDOM() AS random_order FROM " + Table + " WHERE status = 0 UNION ALL SELECT *, RANDOM() AS random_order FROM " + Table + " WHERE status = 1 ORDER BY random_order LIMIT 1";
        Cursor c = this.db.rawQuery(query, null);
        return c;
    }

    /**
     * Makes the same single random draw as getRowRandom, limited to one level; the level is bound
     * twice because each half of the union has its own placeholder.
     */
    public Cursor getRowRandomByLevel(String Table, String level) {
        String query = "SELECT *, RANDOM() AS random_order FROM '" + Table + "' WHERE status = 0 AND level = ?" + " UNION ALL " + " SELECT *, RANDOM() AS random_order FROM '" + Table + "' WHERE status = 1 AND level = ?" + " ORDER BY random_order LIMIT 1";
        Log.d(this.TAG, "getRowRandomByLevel: query " + query);
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(level), String.valueOf(level)});
        return c;
    }

    /**
     * Draws only from status 1 rows; the cursor is empty when there are none.
     */
    public Cursor getRandomRepeat(String Table) {
        String query = "SELECT * FROM '" + Table + "' where status = 1  ORDER BY RANDOM() LIMIT 1";
        Log.d(this.TAG, "getRowRandom: query " + query);
        Cursor c = this.db.rawQuery(query, null);
        return c;
    }

    /**
     * Filters on status_ques instead of status, so the table must have that column.
     */
    public Cursor getRowRandomSDowr(String Table) {
        String query = "SELECT * FROM " + Table + " where status_ques = 0  ORDER BY RANDOM() LIMIT 1";
        Log.d(this.TAG, "getRowRandom: query " + query);
        Cursor c = this.db.rawQuery(query, null);
        return c;
    }

    /**
     * Only value is bound; table and col are spliced into the SQL text, so they must be real
     * identifiers.
     */
    public Cursor getSpecifiedRecords(String table, String col, String value) {
        String query = "SELECT * FROM " + table + " where " + col + " = ?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(value)});
        return c;
    }

    public Cursor getAllRecords(String table) {
        String query = "SELECT * FROM " + table;
        Cursor c = this.db.rawQuery(query, null);
        return c;
    }

    /**
     * True when at least one row has col_db equal to value.
     */
    public boolean CheckItemExist(String TableName, String col_db, String value) {
        String Query = "Select * from " + TableName + " where " + col_db + " = ?";
        Cursor cursor = this.db.rawQuery(Query, new String[]{String.valueOf(value)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Returns true only when no row has col_db NULL or empty, so an empty table also gives true.
     */
    public boolean CheckItem_not_nul(String TableName, String col_db) {
        String Query = "Select * from " + TableName + " where " + col_db + " IS NULL OR " + col_db + " = ''";
        Cursor cursor = this.db.rawQuery(Query, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * LIKE ignores ASCII case and treats % and _ in number as wildcards, so "1%" would update
     * every row whose value starts with 1.
     */
    public void UpdateMain(String tableName, String colName, String number, String col1, String valueCol1) {
        ContentValues contVal_up = new ContentValues();
        // A null value sets the column to NULL.
        contVal_up.put(col1, valueCol1);
        this.db.update(tableName, contVal_up, colName + " like ?", new String[]{String.valueOf(number)});
    }

    public Cursor getTimerGroup(String colorName) {
        String query = "SELECT * FROM tbl_group where name_color = ?";
        Cursor c_getTimerGroup = this.db.rawQuery(query, new String[]{String.valueOf(colorName)});
        return c_getTimerGroup;
    }

    /**
     * Returns the colour of the group row with the smallest time; ties go to whichever row SQLite
     * returns first, and an empty table gives "result not found".
     */
    public String getLostTBL() {
        String colorName = "";
        String sql = "SELECT name_color FROM tbl_group ORDER BY time ASC LIMIT 1";
        Cursor cursor = this.db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            colorName = cursor.getString(0);
            cursor.close();
            return colorName;
        }
        cursor.close();
        return "result not found";
    }

    /**
     * Same as getLostTBL but ordered by rank, so the lowest-ranked colour is returned.
     */
    public String getLostGroup() {
        String colorName = "";
        String sql = "SELECT name_color FROM tbl_group ORDER BY rank ASC LIMIT 1";
        Cursor cursor = this.db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            colorName = cursor.getString(0);
            cursor.close();
            return colorName;
        }
        cursor.close();
        return "result not found";
    }

    /**
     * Returns the name of the tbl_player row with the lowest rank, or "result not found" when the
     * table is empty.
     */
    public String getLostTBLMin() {
        String sql = "SELECT name FROM tbl_player ORDER BY rank ASC LIMIT 1";
        Cursor cursor = this.db.rawQuery(sql, null);
        String Name = cursor.moveToFirst() ? cursor.getString(0) : "result not found";
        cursor.close();
        return Name;
    }

    /**
     * Deletes every row whose col equals value; only value is bound.
     */
    public void delete(String table, String col, String value) {
        this.db.delete(table, col + " = ?", new String[]{String.valueOf(value)});
    }

    /**
     * Sends the fields as a form POST. The result is only logged and never stored
     * locally.
     */
    private void fun_send_content(final String category, final String name, final String help) {
        // Each call creates a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this.context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://content.example/api/UpdateContent.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(DBManager.this.TAG, "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(DBManager.this.TAG, "Error response " + error.getLocalizedMessage());
                // networkResponse is null for failures with no HTTP reply, such as a timeout, so
                // the status and body are logged only when a response arrived.
                if (error != null && error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    String responseBody = new String(error.networkResponse.data, Charset.forName("UTF-8"));
                    Log.d(DBManager.this.TAG, "Error body: " + responseBody);
                    Log.d(DBManager.this.TAG, "Error status code: " + statusCode);
                }
            }
        }) {
            // Volley calls this when it encodes the form body. number comes from SSSP with a fixed
            // default, and level and type are always "Easy" and "Questions".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("number", SSSP.getInstance(DBManager.this.context).getString("number", "0935"));
                params.put("name", name);
                params.put("help", help);
                params.put("level", "Easy");
                params.put("type", "Questions");
                params.put("category", category);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
