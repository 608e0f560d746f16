/*
 * Runs a turn-based round over a list of players: the selected row draws a random word from the
 * database and shows a countdown and a progress bar, while every other row is dimmed.
 * onBindViewHolder starts a turn when the selected row binds and no timer is running. The confirm
 * button cancels the timer, and nextPlayer advances selectedPosition and rebinds all rows, which
 * starts the next turn. When a countdown finishes, the listener's finishGame receives the current
 * player's card. Bind, the timer callbacks and the click handlers share state through fields, and
 * startGame must be called first, since selectedPosition starts at -1 and matches no row.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.ActivityGame.ActivityAdvancedDowr;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.library.SSSP;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterNameGamePro extends RecyclerView.Adapter<AdapterNameGamePro.ViewHolder> implements InterfaceStartGame {
    private String TAG = "AdapterNameGamePro_log";
    private List<ItemListDowr> itemListDowrs;
    private List<ItemListName> itemListNames;
    private Context context;
    /**
     * -1 matches no row, so no turn runs until startGame or nextPlayer sets a real index.
     */
    private int selectedPosition = -1;
    private int currentProgress = 0;
    private int percentProgress = 100;
    /**
     * Tick count behind the progress bar: it is seeded from the database when a turn starts and
     * goes up by one on each tick.
     */
    private int value_percent = 0;
    private ViewHolder Mholder;
    private DBManager db;
    private MediaPlayer mPlayer;
    private CountDownTimer countDownTimer;
    private long startTimeInMillis = 0;
    /**
     * Milliseconds left in the running countdown. Each tick updates it, so resumeTimer can restart
     * from where the count stands.
     */
    private long timeLeftInMillis = 0;
    /**
     * True from the start of a turn until the confirm click or the end of the countdown. Bind uses
     * it to choose between starting a fresh turn and resuming the current one.
     */
    private boolean isTimerRunning = false;
    /**
     * Card of the selected player, captured during bind and reported by onFinish.
     */
    private String nameColor = "";
    private String word;
    /**
     * Index into the category list chosen in getDB; it is reset to -1 at the start of each draw.
     */
    private int randomIndex = -1;
    private LayoutInflater mInflater;
    private InterfaceNameGame listener;

    // data is passed into the constructor
    public AdapterNameGamePro(Context context, ActivityAdvancedDowr listener, List<ItemListDowr> itemListDowrs) {
        this.mInflater = LayoutInflater.from(context);
        this.itemListDowrs = itemListDowrs;
        this.context = context;
        this.db = new DBManager(context);
        // Stored as InterfaceNameGame, so finishGame is the only method reached through it.
        this.listener = listener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_dowr, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemListDowr contact = itemListDowrs.get(position);
        holder.name_dowr_player.setText(contact.getPlayerName());

        if (position == selectedPosition) {
            Log.d(TAG, "selectedPosition: " + selectedPosition);
            nameColor = contact.getPlayerCard();
            holder.img_dowr_ok.setVisibility(View.VISIBLE);
            holder.img_dowr_update.setVisibility(View.VISIBLE);
            // A word is drawn when the turn starts; a rebind during the turn shows the same word.
            if (!isTimerRunning) {
                word = getWord();
            }
            holder.word_dowr_player.setText(word);
            holder.word_dowr_player.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_dowr_time.setVisibility(View.VISIBLE);
            // spellCards must be a color string that Color.parseColor accepts; it tints both the
            // progress bar and the whole row.
            holder.progressBar_dowr.setBackgroundColor(Color.parseColor(contact.getSpellCards()));
            holder.ll_main_dowr.setBackgroundColor(Color.parseColor(contact.getSpellCards()));

            // The turn's length and starting tick count come from the first row matching the
            // player's card. Column 3 holds milliseconds and column 4 the starting count, both
            // read as strings. With no matching row, the placeholder text reaches the parse calls,
            // which throw NumberFormatException.
            db.open();
            String value_timer = "result not found";
            String value_percent = "result not found";
            Cursor cursor = db.getTimerGroup(contact.getPlayerCard());
            if (cursor.moveToFirst()) {
                value_timer = cursor.getString(3);
            }
            if (cursor.moveToFirst()) {
                value_percent = cursor.getString(4);
            }
            cursor.close();

            db.close();
            long time = Long.parseLong(value_timer);
            Log.d(TAG, "time: " + time);

            if (!isTimerRunning) {
                // This sets the field; the local String of the same name only shadows it inside
                // this block. A rebind during the turn keeps the progress counted so far.
                this.value_percent = Integer.parseInt(value_percent);
                // startTimeInMillis stays fixed for the turn as the progress denominator, while
                // timeLeftInMillis counts down.
                startTimeInMillis = time;
                timeLeftInMillis = time;
                startTimer(holder, contact);
                // The flag stays true across rebinds, so a later bind of this row resumes the turn
                // instead of drawing a new word.
                isTimerRunning = true;
            } else {
                // Resume timer if the view is recreated
                resumeTimer(holder, contact);
            }

        } else {
            // Holders are recycled, so this branch hides and dims what the selected branch showed
            // on the same holder.
            holder.ll_dowr_time.setVisibility(View.GONE);
            holder.img_dowr_ok.setVisibility(View.GONE);
            holder.img_dowr_update.setVisibility(View.GONE);
            holder.ll_main_dowr.setBackgroundColor(Color.parseColor("#88000000"));
            holder.word_dowr_player.setTextColor(context.getResources().getColor(R.color.grey_500));
        }

        // Listeners are set on every bind, but the buttons are visible only on the selected row.
        // position is captured at bind time.
        holder.img_dowr_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopTimer(contact.getPlayerCard());
                // The flag is cleared before nextPlayer, so the rebind it triggers draws a new
                // word and starts a fresh timer for the next row.
                isTimerRunning = false;
                nextPlayer(position, holder, contact);
                if (countDownTimer != null) {
                    countDownTimer.cancel(); // Cancel the timer if user manually moves to the next player
                }
            }
        });

        // Draws a replacement word without touching the timer. The new word is kept in the field,
        // so a rebind shows it too.
        holder.img_dowr_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                word = getWord();
                holder.word_dowr_player.setText(word);
            }
        });

    }

    /**
     * Counts down from timeLeftInMillis in one-second ticks. Each tick stores the time left, bumps
     * value_percent and redraws the captured holder. Because updates go to the holder captured
     * here, a rebind must restart the timer with the new holder.
     */
    private void startTimer(final ViewHolder holder, final ItemListDowr contact) {
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                // Update UI with the remaining time
                value_percent++;

                updateTimerTextView(value_percent, holder);
            }

            @Override
            public void onFinish() {
                // Timer finished
                timeLeftInMillis = 0;
                // Clearing the flag lets the next bind of the selected row start a fresh turn.
                isTimerRunning = false;
                listener.finishGame(nameColor);
            }
        };

        countDownTimer.start();
    }

    private void stopTimer(String colorName) {
        Log.d(TAG, "stopTimer, timeLeftInMillis: " + timeLeftInMillis);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // The count goes on from the time left, and shows in the row's new holder.
    private void resumeTimer(final ViewHolder holder, final ItemListDowr contact) {
        // With no existing timer, nothing restarts. Cancelling before startTimer keeps two timers
        // from ticking at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            startTimer(holder, contact);
        }
    }

    // Format the remaining time into minutes and seconds
    private void updateTimerTextView(int value, ViewHolder holder) {
        // Example: 75500 ms left gives 75 s, shown as "1:15". Seconds are not zero-padded, so
        // 65000 ms shows "1:5".
        long secondsRemaining = timeLeftInMillis / 1000;
        long minutes = secondsRemaining / 60;
        long seconds = secondsRemaining % 60;

        holder.txt_dowr_percent.setText(minutes + ":" + seconds);
        // Percent is ticks over total seconds in integer arithmetic: a 60000 ms turn after 15
        // ticks gives 15*100/60 = 25. The start time must be at least 1000 ms, otherwise the
        // divisor is 0 and integer division throws ArithmeticException.
        holder.progressBar_dowr.setProgress((int) ((value * 100) / (startTimeInMillis / 1000)));
    }

    private void nextPlayer(int position, final ViewHolder holder, final ItemListDowr contact) {
        // Wraps after the last row: with 4 rows, position 3 goes to 0 and position 1 goes to 2.
        if (itemListDowrs.size() - 1 == position) {
            selectedPosition = 0;
        } else
            selectedPosition = position + 1;

        mPlayer = MediaPlayer.create(context, R.raw.next);
        // Each player is released when its sound completes, which is why a new one is created for
        // every turn.
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();

        // Rebinding every row moves the highlight and lets the newly selected row start its turn
        // in onBindViewHolder.
        notifyDataSetChanged();
    }

    private String getWord() {
        Log.d(TAG, "getWord");

        String nameget = null;
        String tabVoice = "";
        randomIndex = -1;

        try {
            // The stored language picks the table names and defaults to the device language: "en"
            // selects the English tables, and any other value selects the others.
            String language = SSSP.getInstance(context).getString("language", Locale.getDefault().getLanguage());

            if (language.equals("en")) {
                tabVoice = "voice_en";
                String tabMind = "mind_en";
                String tabMovement = "movment_en";
                String tabJoker = "joker_en";
                String name = "name";
                // tabEvery names the same table as tabMovement, so the "ss_every" category draws
                // from that table a second time.
                String tabEvery = "movment_en";

                nameget = getDB(tabVoice, tabMind, tabMovement, tabJoker, tabEvery, name);

            } else {
                tabVoice = "voice";
                String tabMind = "mind";
                String tabMovement = "movment";
                String tabJoker = "joker";
                String name = "name";
                String tabEvery = "movment";

                nameget = getDB(tabVoice, tabMind, tabMovement, tabJoker, tabEvery, name);
            }
            Log.d(TAG, "nameget: " + nameget);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return nameget;
    }

    private String getDB(String tabVoice, String tabMind, String tabMovement, String tabJoker, String tabEvery, String name1) {
        Log.d(TAG, "getDB: ");
        String nameget;
        db.open();
        ArrayList<ItemListWord> itemListWord = new ArrayList<>();

        // Each category whose preference is on (the default is true) adds one random name from its
        // table. getCursor2 gives "" for a table with no rows.
        if (SSSP.getInstance(context).getBoolean("voice", true)) {
            String nameVoice = getCursor2(tabVoice, "name", "help");
            itemListWord.add(new ItemListWord(tabVoice, " ", nameVoice, ""));
        }
        if (SSSP.getInstance(context).getBoolean("mind", true)) {
            String nameMind = getCursor2(tabMind, "name", "help");
            itemListWord.add(new ItemListWord(tabMind, " ", nameMind, ""));
        }
        if (SSSP.getInstance(context).getBoolean("movement", true)) {
            String nameMovement = getCursor2(tabMovement, "name", "help");
            itemListWord.add(new ItemListWord(tabMovement, " ", nameMovement, ""));
        }
        if (SSSP.getInstance(context).getBoolean("joker", true)) {
            String nameJoker = getCursor2(tabJoker, "name", "help");
            itemListWord.add(new ItemListWord(tabJoker, " ", nameJoker, ""));
        }
        if (SSSP.getInstance(context).getBoolean("ss_every", true)) {
            String name_every = getCursor2(tabEvery, "name", "help");
            itemListWord.add(new ItemListWord(tabEvery, " ", name_every, ""));
        }

        // The pick is uniform: with three entries and Math.random() at 0.7, 0.7*3 = 2.1 truncates
        // to index 2. If every category is off, the list is empty and get(0) throws
        // IndexOutOfBoundsException, which getWord catches.
        randomIndex = (int) (Math.random() * ((itemListWord.size())));
        ItemListWord itemListWordRan = itemListWord.get(randomIndex);


        // A category with no rows yields "". In that case the word comes from getRandomRepeat on
        // tabEvery instead, and the "empty_word" preference is set.
        if (itemListWordRan.getName() == null || itemListWordRan.getName().isEmpty()) {
            SSSP.getInstance(context).putBoolean("empty_word", true);
            nameget = getCursor(tabEvery, "name", "help");
            Log.d(TAG, "repeat null: " + nameget);
        } else {
            nameget = itemListWordRan.getName();
            Log.d(TAG, "name: " + nameget);
        }

        try {
            // Passes the drawn entry's table and name with "1" to UpdateItemUse, even when the
            // fallback supplied the word. A failure here is printed and does not stop the draw.
            db.UpdateItemUse(itemListWordRan.getTable(), itemListWordRan.getName(), "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
        return nameget;
    }

    /**
     * Reads the named column from the first row of getRandomRepeat's cursor and returns "" when
     * the cursor is empty. The caller must have opened db.
     */
    private String getCursor(String table, String name, String help) {
        String nameget = "";
        Cursor cursor = db.getRandomRepeat(table);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            nameget = cursor.getString(cursor.getColumnIndex(name));
        }
        cursor.close();
        return nameget;

    }

    /**
     * Works like getCursor but queries getRowRandom, and it also relies on db already being open.
     */
    private String getCursor2(String table, String name, String help) {
        String nameget = "";

        Cursor cursor = db.getRowRandom(table);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            nameget = cursor.getString(cursor.getColumnIndex(name));
        }
        cursor.close();
        return nameget;

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return itemListDowrs.size();
    }

    @Override
    public void startGame() {
        // Selecting the first row and rebinding starts the first turn.
        selectedPosition = 0;
        notifyDataSetChanged();
    }


    public void lastRand() {
        Log.d(TAG, "lastRand: ");

        Log.d(TAG, "lastRand: End");
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_dowr_player;
        TextView word_dowr_player;
        ImageView img_dowr_ok;
        ImageView img_dowr_update;
        ProgressBar progressBar_dowr;
        TextView txt_dowr_percent;
        LinearLayout ll_main_dowr;
        LinearLayout ll_dowr_time;

        ViewHolder(View itemView) {
            super(itemView);
            name_dowr_player = itemView.findViewById(R.id.name_dowr_player);
            word_dowr_player = itemView.findViewById(R.id.word_dowr_player);
            img_dowr_ok = itemView.findViewById(R.id.img_dowr_ok);
            img_dowr_update = itemView.findViewById(R.id.img_dowr_update);
            progressBar_dowr = itemView.findViewById(R.id.progressBar_dowr_percent);
            txt_dowr_percent = itemView.findViewById(R.id.txt_dowr_percent);
            ll_main_dowr = itemView.findViewById(R.id.ll_main_dowr);
            ll_dowr_time = itemView.findViewById(R.id.ll_dowr_time);
        }
    }


}
