/*
 * Start screen that keeps a list of player names matched to tbl_player. Each add writes a row, and
 * getPlayers then reloads every name with status "0" and tells the adapter. The locale comes from
 * the saved "language" setting, "fa" by default, and is applied before the layout is inflated, so
 * the layout's strings come out in that language. Both game buttons go through startGame, which
 * refuses while the list is empty. The gift button opens its screen without that check.
 */
package ir.belnorex.Dowr7sec;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.belnorex.Dowr7sec.Activity.GiftActivity;
import ir.belnorex.Dowr7sec.ActivityGame.ActivityAdvancedDowr;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.library.SSSP;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Start screen: players are added by name and listed, and the 7-second game, the group round game
 * and the gift screen are opened from here.
 */
public class MainActivity extends AppCompatActivity {

    private DBManager db;
    private EditText et_input_player;
    /**
     * The adapter's backing list. It is only cleared and refilled in place, so the adapter keeps
     * pointing at the same object.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. Strings resolved during inflation use the configuration
        // that is set at that moment.
        setLocale(this, SSSP.getInstance(this).getString("language", "fa"));
        setContentView(R.layout.activity_main);
        db = new DBManager(this);

        et_input_player = findViewById(R.id.et_input_player);
        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, R.layout.row_list_text, names);
        listView.setAdapter(adapter);
        // Loads players saved in earlier runs, so startGame's empty check is right before anything
        // is added.
        getPlayers();

        findViewById(R.id.bt_add_player).setOnClickListener(v -> addPlayer());
        findViewById(R.id.bt_start_game).setOnClickListener(v -> startGame(ActivityControlPanel.class));
        findViewById(R.id.bt_game).setOnClickListener(v -> startGame(ActivityAdvancedDowr.class));
        findViewById(R.id.bt_gift).setOnClickListener(v -> startActivity(new Intent(this, GiftActivity.class)));
    }

    /**
     * Applies the language to the given context's resources. It uses only its arguments, so it
     * also works on an instance that was never started.
     */
    public void setLocale(Context context, String lang) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(lang));
        // Writes the new locale into the shared Resources, so strings loaded afterwards come from
        // the matching language resources.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void addPlayer() {
        // Trimmed, so a name made only of spaces counts as empty and shows the input_player hint
        // instead of being stored.
        String name = et_input_player.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.input_player, Toast.LENGTH_SHORT).show();
            return;
        }
        db.open();
        db.addplayer("tbl_player", name, "", "0");
        db.close();
        et_input_player.setText("");
        // Reloads from the database rather than appending, so the list shows exactly the stored
        // status "0" players.
        getPlayers();
    }

    private void getPlayers() {
        // Cleared first, otherwise every reload would add the names a second time.
        names.clear();
        db.open();
        Cursor cursor = db.getSpecifiedRecords("tbl_player", "status", "0");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        db.close();
        adapter.notifyDataSetChanged();
    }

    // both games read the players, so neither opens without them
    private void startGame(Class<?> game) {
        // names is filled by the same status "0" query that the round game uses to build its
        // groups.
        if (names.isEmpty()) {
            Toast.makeText(this, R.string.list_empty, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, game));
        }
    }
}
