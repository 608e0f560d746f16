/*
 * Sets up and runs the group round. On creation, getGroups empties tbl_group and reads every
 * player with status "0". It splits those players in turn between the two GROUPS, writes each one
 * as a group row holding TURN_MILLIS, and fills the list the game adapter shows. The start button
 * only calls the adapter's startGame. The adapter is given this activity, and the group result
 * comes back through finishGame of InterfaceNameGame, which reads one row per group from the
 * database and shows them in the second list. The database is opened and closed around each of
 * these steps.
 */
package ir.belnorex.Dowr7sec.ActivityGame;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.AdapterNameGamePro;
import ir.belnorex.Dowr7sec.RecyclerView.AdapterNameShow;
import ir.belnorex.Dowr7sec.RecyclerView.InterfaceNameGame;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListName;

import java.util.ArrayList;
import java.util.List;

/**
 * The group round game: the players take turns in two colour groups, each turn with a word and
 * the group's timer. When a turn's time runs out the groups are shown with their members.
 */
public class ActivityAdvancedDowr extends AppCompatActivity implements InterfaceNameGame {

    /**
     * name, colour code
     */
    private static final String[][] GROUPS = {{"قرمز", "#E53935"}, {"آبی", "#1E88E5"}};
    /**
     * Each group's stored time in milliseconds, one minute. The round test reads it back as
     * "60000" from the group row's time column.
     */
    private static final long TURN_MILLIS = 60000;

    private DBManager db;
    /**
     * Filled by getGroups before the adapter is built. The adapter gets this same list, and row i
     * holds the ItemListDowr built with i as its first argument.
     */
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private RecyclerView recyclerview_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_advanced_game);
        db = new DBManager(this);
        recyclerview_show = findViewById(R.id.recyclerview_show);

        // Has to run before the adapter is made, so the list the adapter receives already holds
        // every row.
        getGroups();

        RecyclerView recyclerview_game = findViewById(R.id.recyclerview_game);
        recyclerview_game.setLayoutManager(new LinearLayoutManager(this));
        AdapterNameGamePro adapter = new AdapterNameGamePro(this, this, itemListDowrs);
        recyclerview_game.setAdapter(adapter);

        findViewById(R.id.bt_start_game).setOnClickListener(v -> adapter.startGame());
    }

    // the players, in turn, alternate between the two groups
    private void getGroups() {
        db.open();
        // Removes the groups of an earlier round, so tbl_group holds only the players read below.
        db.deleteAllRecords("tbl_group");
        Cursor cursor = db.getSpecifiedRecords("tbl_player", "status", "0");
        for (int i = 0; cursor.moveToNext(); i++) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int rank = cursor.getInt(cursor.getColumnIndex("rank"));
            // i counts players in cursor order, so even positions go to the first group and odd
            // ones to the second. With Ali, Sara and Reza, Ali and Reza are red and Sara is blue.
            String[] group = GROUPS[i % GROUPS.length];
            db.addGroupMember(name, group[0], TURN_MILLIS, "0", group[1]);
            itemListDowrs.add(new ItemListDowr(i, "0", name, rank, group[0], group[1], 0));
        }
        cursor.close();
        db.close();
    }

    @Override
    public void finishGame(String color) {
        List<ItemListName> itemListNames = new ArrayList<>();
        db.open();
        for (String[] group : GROUPS) {
            // Only the first row of each group is read for its rank. A group with no rows adds no
            // entry, so the list can hold fewer than two groups.
            Cursor cursor = db.getTimerGroup(group[0]);
            if (cursor.moveToFirst()) {
                itemListNames.add(new ItemListName(group[0], cursor.getString(cursor.getColumnIndex("rank"))));
            }
            cursor.close();
        }
        db.close();

        // The layout manager and adapter are set again on every call, so a later call replaces the
        // list that is shown.
        recyclerview_show.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_show.setAdapter(new AdapterNameShow(this, itemListNames));
        recyclerview_show.setVisibility(View.VISIBLE);
        // color is put into the message as it is. In the round test it is the group name, which
        // gives the red group's message.
        Toast.makeText(this, "زمان گروه " + color + " تمام شد", Toast.LENGTH_SHORT).show();
    }
}
