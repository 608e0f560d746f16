/*
 * Runs one session of a turn-based party game. Players are loaded from the local database, and
 * each turn shows one player, a random mission drawn from the chosen category and level, and a
 * countdown whose remaining seconds become points. Control runs from a category tap to getMisson,
 * then from the start button (optionally streaming help audio first) to startTimer, then from the
 * success, stop or failed buttons to func_counter. func_counter advances the turn through
 * changeData and, after each full round, counts steps and levels and opens the card-buying,
 * category and winner dialogs. counter and player_id pick the entry in itemListDowrs, runingGame
 * gates startTimer, time_sec carries the countdown into scoring, and PermissionNextQuestion
 * decides whether changeData draws a new mission; the public methods whichCardtoApply and
 * onItemClick change these same fields.
 */
package ir.belnorex.Dowr7sec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.belnorex.Dowr7sec.Activity.JokerCards;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;
import ir.belnorex.Dowr7sec.fragment.BuyCardFragment;
import ir.belnorex.Dowr7sec.fragment.ChangeCardsFragment;
import ir.belnorex.Dowr7sec.fragment.ChooseCardFragment;
import ir.belnorex.Dowr7sec.fragment.InvestigatorFragment;
import ir.belnorex.Dowr7sec.fragment.LearningFragment;
import ir.belnorex.Dowr7sec.fragment.ListPlayerFragment;
import ir.belnorex.Dowr7sec.fragment.MirrorCardsFragment;
import ir.belnorex.Dowr7sec.fragment.MyDialogFragment;
import ir.belnorex.Dowr7sec.fragment.WinPlayerFragment;
import ir.belnorex.Dowr7sec.library.SSHelper;
import ir.belnorex.Dowr7sec.library.SSSP;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityControlPanel extends AppCompatActivity {

    /**
     * Created in inite and opened and closed around each query in getPlayers and getMisson, so no
     * cursor outlives its method.
     */
    private DBManager db;
    private String TAG = "ActivityControlPanel_log";

    /**
     * Mission text and help value from the last row getMisson found. When helpCol is a valid URL,
     * the start and play buttons stream it as audio; while it is empty they play the local sound
     * instead.
     */
    private String nameCol = "";
    private String helpCol = "";


    /**
     * Players in the order the database returned them; counter and player_id are indexes into this
     * list.
     */
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    /**
     * Set by getPlayers; func_counter treats members_count - 1 as the last player's index.
     */
    private int members_count = 0;
    private int count = 0;
    /**
     * Index of the player whose turn it is; func_counter wraps it back to 0 after the last player.
     */
    private int counter = 0;
    private boolean PermissionNextStep = false;
    /**
     * While true, changeData draws a fresh mission for each new turn. The questions_all and
     * chain_questions cards set it false so the current mission stays; round end and the level
     * cards set it true again.
     */
    private boolean PermissionNextQuestion = true;

    private View ll_start_game;
    private View ll_success;
    private View ll_alert;
    private View ll_failed;
    private View ll_category;
    private View ll_mission;
    private View ll_change_cate;
    private View ll_change_question;
    private View ll_control_panel;
    private View ll_text_spels;
    private View ll_add_spell_card;
    private View ll_top;
    private View ll_add_card;
    private View img_start_game;
    private View img_alert;
    private View img_lauthing;

    private View tx_stop_misson;
    private View tx_list_menu;
    private View tx_play_misson;
    private View tx_help;
    private TextView name_player;
    private TextView rank_player;
    private TextView card_player;

    private TextView tx_voice;
    private TextView tx_mind;
    private TextView tx_movement;

    private TextView tx_random_cate;
    private TextView txt_step;
    private TextView txt_level;
    private TextView tx_type_spel;
    private TextView tx_timer_misson;
    private TextView tx_timer_main;
    private TextView tx_msg_misson;
    private TextView tx_help_dracola;

    private ProgressBar pr_joker;
    private ProgressDialog progressDialog;
    /**
     * mediaPlayer streams a mission's help audio, while media7sec holds the most recent local
     * sound effect, which the success, stop and timer-end paths stop and release.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer media7sec;
    private JokerCards jokerCards;
    /**
     * True from the moment a countdown starts until a success, stop or failed tap clears it,
     * including after the countdown has finished; startTimer does nothing while it is true.
     */
    private boolean runingGame = false;
    /**
     * Set before a stream starts and cleared on completion, error or exception, so a second tap
     * cannot start a parallel stream.
     */
    private boolean playing_music = false;
    private long savedElapsedMillis = 0;
    private int permissionJoker = 2;
    private int player_id = -1;
    /**
     * Seconds left for the current player. changeData resets it to 7, each timer tick overwrites
     * it, and the time cards replace it; func_success_and_next adds it to the ranks.
     */
    private int time_sec = 7;
    /**
     * step counts rounds within a level, from 1 to 3. level starts at 1, and the game ends once
     * level passes end_level.
     */
    private int step = 1;
    private int level = 1;
    private int end_level = 3;
    /**
     * Table name of the chosen category; while it is empty, changeData draws no mission.
     */
    private String category = "";
    private CountDownTimer countTimer;



    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        //prepare public level in game
        changeData(counter, "" + level);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language, "fa" if none is stored, is handed to MainActivity.setLocale before
        // setContentView inflates the layout.
        MainActivity mainActivity = new MainActivity();
        String lang = SSSP.getInstance(this).getString("language", "fa");
        mainActivity.setLocale(this, lang);
        setContentView(R.layout.activity_control_panel);

        Log.d(TAG, "onCreate: ");
        jokerCards = new JokerCards(this);

        permissionJoker = SSSP.getInstance(this).getInt("member_joker", 2);

        //when in game screen is on
        if (SSSP.getInstance(this).getBoolean("sleep", true)) {
            // The preference defaults to true, so the screen is kept on unless the player has
            // turned it off.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The order matters: inite finds the views and creates db, OnClick then attaches listeners
        // to those views, and getPlayers needs db.
        inite();
        OnClick();
        getPlayers();

    }

    private void inite(){
        pr_joker = findViewById(R.id.pr_joker);
        // chronometer is the tx_timer_main view; startTimer writes the countdown here.
        chronometer = findViewById(R.id.tx_timer_main);
        db = new DBManager(this);


        ll_start_game = findViewById(R.id.ll_start_game);
        ll_success = findViewById(R.id.ll_success);
        ll_alert = findViewById(R.id.ll_alert);
        ll_failed = findViewById(R.id.ll_failed);
        ll_category = findViewById(R.id.ll_category);
        ll_mission = findViewById(R.id.ll_mission);
        ll_control_panel = findViewById(R.id.ll_control_panel);
        ll_text_spels = findViewById(R.id.ll_text_spels);
        ll_top = findViewById(R.id.ll_top);
        ll_add_spell_card = findViewById(R.id.ll_add_spell_card);
        ll_add_card = findViewById(R.id.ll_add_card);
        ll_change_question = findViewById(R.id.ll_change_question);
        ll_change_cate = findViewById(R.id.ll_change_cate);
        img_alert = findViewById(R.id.img_alert);

        tx_play_misson = findViewById(R.id.tx_play_misson);
        tx_stop_misson = findViewById(R.id.tx_stop_misson);
        tx_help = findViewById(R.id.tx_help);
        tx_list_menu = findViewById(R.id.tx_list_menu);

        tx_voice = findViewById(R.id.tx_voice);
        tx_mind = findViewById(R.id.tx_mind);
        tx_movement = findViewById(R.id.tx_movement);

        tx_random_cate = findViewById(R.id.tx_random_cate);

        txt_step = findViewById(R.id.txt_step);
        txt_level = findViewById(R.id.txt_level);

        tx_type_spel = findViewById(R.id.tx_type_spel);
        tx_timer_misson = findViewById(R.id.tx_timer_misson);
        tx_msg_misson = findViewById(R.id.tx_msg_misson);
        tx_help_dracola = findViewById(R.id.tx_help_dracola);

        name_player = findViewById(R.id.name_player);
        rank_player = findViewById(R.id.rank_player);
        card_player = findViewById(R.id.card_player);

        //grey out paid categories when there are no coins
        if (SSSP.getInstance(this).getFloat("nightcoin", 0) <= 0) {
            // Voice and movement are greyed out when the coin balance is zero or less; their click
            // handlers read the balance again at tap time.
            tx_voice.setTextColor(getResources().getColor(R.color.grey_400));
            tx_movement.setTextColor(getResources().getColor(R.color.grey_400));
        }
        // The random category is greyed out in every case, since its handler only shows a toast.
        tx_random_cate.setTextColor(getResources().getColor(R.color.grey_600));



    }

    /**
     * Wires every button. Each handler changes shared turn state and then relies on startTimer,
     * func_counter or changeData to move the game forward.
     */
    private void OnClick(){
        tx_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LearningFragment dialogFragment = new LearningFragment();
                dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");
            }
        });

        img_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the alert dialog over the shared player list, so changes it makes show up
                // in this activity's list.
                MyDialogFragment dialogFragment = new MyDialogFragment(ActivityControlPanel.this, 0, 0, itemListDowrs);
                dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");
            }
        });

        tx_list_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListPlayerFragment dialogFragment = new ListPlayerFragment(ActivityControlPanel.this, 1, 0,itemListDowrs);
                dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");
            }
        });

        ll_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A start tap is ignored while a countdown is running or has finished and not yet
                // been resolved.
                if (!runingGame) {
                    //check if the mission has an audio url
                    if (URLUtil.isValidUrl(helpCol) && !playing_music) {

                        //check internet connection
                        if (SSHelper.SSconnect(ActivityControlPanel.this)) {
                            try {
                                // playing_music stops a second stream from starting until
                                // onCompletion or a failure clears it.
                                playing_music = true;
                                // A new player object is created for each stream, replacing the
                                // previous reference.
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(ActivityControlPanel.this, Uri.parse(helpCol));
                                ProgressBar progressBar = new ProgressBar(ActivityControlPanel.this, null, android.R.attr.progressBarStyleHorizontal);
                                progressBar.setIndeterminate(true); // Set the progress bar to indeterminate mode


                                // The dialog cannot be cancelled, so the user waits until
                                // onPrepared or onError dismisses it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityControlPanel.this);
                                final AlertDialog alertDialog = builder.setView(progressBar)
                                        .setTitle("در حال پخش اهنگ")
                                        .setMessage("لطفا شکیبا باشید")
                                        .setCancelable(false)
                                        .show();


                                // The countdown starts only when the audio actually begins, not
                                // when the tap happens.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                        alertDialog.dismiss();
                                        tx_play_misson.setVisibility(View.GONE);
                                        tx_stop_misson.setVisibility(View.VISIBLE);

                                        //set timer
                                        startTimer(time_sec, tx_timer_misson);

                                    }
                                });
                                // Showing play again lets the user replay the help audio after it
                                // ends.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        playing_music = false;
                                        tx_play_misson.setVisibility(View.VISIBLE);
                                    }
                                });
                                // Returning true marks the error as handled, so the completion
                                // listener is not called; the dialog is closed and the player
                                // released here instead.
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        alertDialog.dismiss();
                                        playing_music = false;
                                        mp.release();
                                        return true;
                                    }
                                });
                                // prepareAsync returns at once, so the panel switch and sec7 sound
                                // below run before the audio starts.
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                System.out.println(e.toString());
                                // Clearing the flag lets a later tap try streaming again.
                                playing_music = false;
                            }
                        } else {
                            // Offline, OK starts the countdown without the audio, while cancel
                            // only shows a toast and starts no timer; the panels below are
                            // switched either way.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityControlPanel.this);
                            builder.setMessage(R.string.need_network);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    tx_play_misson.setVisibility(View.GONE);
                                    tx_stop_misson.setVisibility(View.VISIBLE);

                                    //set timer
                                    startTimer(time_sec, tx_timer_misson);
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Toast.makeText(ActivityControlPanel.this, "اینترنت را روشن کنید!", Toast.LENGTH_SHORT).show();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else {

                        //start voice
                        media7sec = MediaPlayer.create(ActivityControlPanel.this, R.raw.wright);
                        // Without help audio, the countdown starts immediately after the local
                        // sound.
                        media7sec.start();

                        tx_play_misson.setVisibility(View.GONE);
                        tx_stop_misson.setVisibility(View.VISIBLE);

                        //set timer
                        startTimer(time_sec, tx_timer_misson);

                    }

                    // This switch runs on every branch: while the mission runs, success and alert
                    // replace the start button.
                    ll_start_game.setVisibility(View.GONE);
                    ll_success.setVisibility(View.VISIBLE);
                    ll_alert.setVisibility(View.VISIBLE);
                    ll_text_spels.setVisibility(View.GONE);

                    //sound sec
                    media7sec = MediaPlayer.create(ActivityControlPanel.this, R.raw.sec7);
                    // The sec7 sound now occupies media7sec, so later stop and release calls act
                    // on this sound.
                    media7sec.start();

                }
            }
        });

        ll_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                func_success_and_next();
            }
        });

        ll_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound releases itself on completion, so it is not kept in a field.
                MediaPlayer alertMedia = MediaPlayer.create(ActivityControlPanel.this, R.raw.wrong);
                alertMedia.setOnCompletionListener(MediaPlayer::release);
                alertMedia.start();

                //reduce one rank from player
                int rank = itemListDowrs.get(player_id).getPlayerRank();
                // A penalty of one point with no lower bound; for example, a rank of 0 becomes -1.
                // It applies to player_id, set by the last changeData.
                int sum = rank - 1;
                itemListDowrs.get(player_id).setPlayerRank(sum);

            }
        });

        ll_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //next question
                func_counter();

                // Failed is only shown after the countdown ends. It awards nothing, moves to the
                // next player and clears the flag so the next start can run a timer.
                runingGame = false;

                //play fail sound
                media7sec = MediaPlayer.create(ActivityControlPanel.this, R.raw.wrong);
                // The wrong sound takes over media7sec.
                media7sec.start();

                ll_success.setVisibility(View.GONE);
                ll_failed.setVisibility(View.GONE);
                ll_start_game.setVisibility(View.VISIBLE);


            }
        });

        ll_add_spell_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same player-list dialog as the list menu button.
                ListPlayerFragment dialogFragment = new ListPlayerFragment(ActivityControlPanel.this, 1, 0,itemListDowrs);
                dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");

            }
        });

        ll_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //if level is 1 , you can not use this
                if (level > 1) {

                    //check if your rank more than 2 , so you can use joker cards
                    if (itemListDowrs.get(player_id).getRankjoker() > 2) {
                        // Both conditions must hold: for example, a player at level 2 with a joker
                        // rank of exactly 2 gets the no_rank toast.
                        ChooseCardFragment chooseCardFragment = new ChooseCardFragment(ActivityControlPanel.this, player_id, 0, itemListDowrs);
                        chooseCardFragment.show(getSupportFragmentManager(), "MyDialogFragment");

                    } else {
                        Toast.makeText(ActivityControlPanel.this, R.string.no_rank, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityControlPanel.this, R.string.active_at_level_2, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_change_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type 1 card swaps the question for one of the same category, and type 2 below
                // reopens the category panel.
                boolean check = JokerCards.UseMyJokerCard(itemListDowrs, player_id, JokerCards.change_question);
                if (check) {
                    // The redraw keeps the current category and level and replaces nameCol and
                    // helpCol, so the next start tap decides on streaming from the new help value.
                    getMisson(category, level + "", "name", "help");
                } else {
                    Toast.makeText(ActivityControlPanel.this, R.string.no_card, Toast.LENGTH_SHORT).show();
                }

            }

        });

        ll_change_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = JokerCards.UseMyJokerCard(itemListDowrs, player_id, JokerCards.change_category);
                if (check) {
                    // Picking a category in the panel draws a mission at once through that
                    // category's handler.
                    ll_category.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ActivityControlPanel.this, R.string.no_card, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Unlike start, play has no runingGame check, does not switch panels and plays no sec7
        // sound; startTimer's own guard still prevents a second countdown.
        tx_play_misson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check if the mission has an audio url
                if (URLUtil.isValidUrl(helpCol) && !playing_music) {

                    //check internet connection
                    if (SSHelper.SSconnect(ActivityControlPanel.this)) {
                        try {
                            playing_music = true;
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(ActivityControlPanel.this, Uri.parse(helpCol));
                            ProgressBar progressBar = new ProgressBar(ActivityControlPanel.this, null, android.R.attr.progressBarStyleHorizontal);
                            progressBar.setIndeterminate(true); // Set the progress bar to indeterminate mode


                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityControlPanel.this);
                            final AlertDialog alertDialog = builder.setView(progressBar)
                                    .setTitle("در حال پخش اهنگ")
                                    .setMessage("لطفا شکیبا باشید")
                                    .setCancelable(false)
                                    .show();


                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    alertDialog.dismiss();
                                    tx_play_misson.setVisibility(View.GONE);
                                    tx_stop_misson.setVisibility(View.VISIBLE);

                                    //set timer
                                    startTimer(time_sec, tx_timer_misson);

                                }
                            });
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    playing_music = false;
                                    tx_play_misson.setVisibility(View.VISIBLE);
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    alertDialog.dismiss();
                                    playing_music = false;
                                    mp.release();
                                    return true;
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            System.out.println(e.toString());
                            playing_music = false;
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityControlPanel.this);
                        builder.setMessage(R.string.need_network);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                tx_play_misson.setVisibility(View.GONE);
                                tx_stop_misson.setVisibility(View.VISIBLE);

                                //set timer
                                startTimer(time_sec, tx_timer_misson);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(ActivityControlPanel.this, "اینترنت را روشن کنید!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {

                    //start voice
                    media7sec = MediaPlayer.create(ActivityControlPanel.this, R.raw.wright);
                    media7sec.start();

                    tx_play_misson.setVisibility(View.GONE);
                    tx_stop_misson.setVisibility(View.VISIBLE);

                    //set timer
                    startTimer(time_sec, tx_timer_misson);

                }

            }
        });

        tx_stop_misson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //next question
                if (counter == -1) {
                    // A counter of -1 is raised to 0 first, so func_counter then moves to player 1
                    // rather than player 0.
                    counter = counter + 1;
                }
                // Stopping the mission moves to the next player with no rank change, unlike the
                // success button. As there, the flag is cleared after func_counter.
                func_counter();
                // Clearing the flag after func_counter undoes the true it sets at round end, so
                // the start button can run a timer again.
                runingGame = false;


                tx_play_misson.setVisibility(View.VISIBLE);
                tx_stop_misson.setVisibility(View.GONE);


                // The previous effect is stopped and released before the success sound, so two
                // effects do not overlap.
                if (media7sec != null) {
                    media7sec.stop();
                    media7sec.release();
                    media7sec = null;
                }

                media7sec = MediaPlayer.create(ActivityControlPanel.this, R.raw.success);
                media7sec.start();

                //If timer is running, stop
                if (countTimer != null) {
                    // Cancelling prevents onFinish from later showing the failed panel over the
                    // next player's turn.
                    countTimer.cancel();
                    countTimer = null;
                }

            }

        });

        tx_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coin balance is read again at tap time, not from the greying done in inite.
                if (SSSP.getInstance(ActivityControlPanel.this).getFloat("nightcoin", 0) > 0) {
                    ll_category.setVisibility(View.GONE);
                    ll_start_game.setVisibility(View.VISIBLE);
                    // getMisson receives the table name directly, so assigning category afterwards
                    // still works; category serves later draws in changeData and the card
                    // handlers.
                    getMisson("voice", level + "", "name", "help");
                    category = "voice";

                } else {
                    Toast.makeText(ActivityControlPanel.this, R.string.no_mony, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tx_mind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_category.setVisibility(View.GONE);
                ll_start_game.setVisibility(View.VISIBLE);
                // Mind has no coin check.
                getMisson("mind", level + "", "name", "help");
                category = "mind";
            }
        });

        tx_movement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SSSP.getInstance(ActivityControlPanel.this).getFloat("nightcoin", 0) > 0) {
                    ll_category.setVisibility(View.GONE);
                    ll_start_game.setVisibility(View.VISIBLE);
                    // "movment" is used as the table name exactly as written here.
                    getMisson("movment", level + "", "name", "help");
                    category = "movment";
                } else {
                    Toast.makeText(ActivityControlPanel.this, R.string.no_mony, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tx_random_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The random category only shows a toast.
                Toast.makeText(ActivityControlPanel.this, R.string.comming_soon, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Scores the current player before func_counter moves player_id and resets time_sec, so the
     * order of these steps matters.
     */
    private void func_success_and_next() {
        //add rank for player based on remaining time
        int rank = itemListDowrs.get(player_id).getPlayerRank();
        // Each success adds one point plus the seconds left. For example, with rank 10 and
        // time_sec 4 the new rank is 15; a success before any countdown, with time_sec still 7,
        // adds 8.
        int sum = rank + 1 + time_sec;
        itemListDowrs.get(player_id).setPlayerRank(sum);

        //add joker rank the same way
        int rank_card = itemListDowrs.get(player_id).getRankjoker();
        // The joker rank grows by the same amount, and the card button checks it against 2.
        int sum_card = rank_card + 1 + time_sec;
        itemListDowrs.get(player_id).setRankjoker(sum_card);


        // func_counter calls changeData, which then overwrites this label with the next player's
        // rank.
        rank_player.setText(sum + " " + getResources().getString(R.string.rank));

        ll_success.setVisibility(View.GONE);
        ll_alert.setVisibility(View.GONE);
        ll_failed.setVisibility(View.GONE);
        ll_start_game.setVisibility(View.VISIBLE);

        // show a toast with the remaining time
        Toast.makeText(ActivityControlPanel.this, "" + (time_sec + 1), Toast.LENGTH_SHORT).show();

        //next question
        func_counter();

        // Set after func_counter for the same reason as in the stop handler.
        runingGame = false;
        tx_play_misson.setVisibility(View.VISIBLE); // show start button
        tx_stop_misson.setVisibility(View.GONE);


        ll_failed.setVisibility(View.GONE);
        ll_start_game.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        ll_alert.setVisibility(View.GONE);


        // The stop and release are wrapped because the player may be in a state where stop throws
        // IllegalStateException; the field is cleared whatever happens.
        if (media7sec != null) {
            try {
                media7sec.stop();
                media7sec.release();
            } catch (java.lang.IllegalStateException ignored) {
            } finally {
                media7sec = null;
            }
        }

        //If timer is running, stop
        if (countTimer != null) {
            // Cancelling the timer keeps its onFinish from showing the failed panel after a
            // success.
            countTimer.cancel();
            countTimer = null;
        }

    }

    /**
     * Advances the turn. Within a round it just moves to the next player; after the last player it
     * restarts at player 0 and counts the round. With no players loaded, members_count is 0 and
     * neither branch runs.
     */
    private void func_counter() {

        //if it's last player , so do next level
        if (counter < members_count - 1) {
            // For example, with 3 players, counter 0 becomes 1 and counter 1 becomes 2.
            counter++;
            changeData(counter, "" + level);
        } else if (counter == members_count - 1) {
            // runingGame set true here blocks startTimer until a caller clears it; the handlers in
            // this file clear it right after this call returns.
            runingGame = true;
            PermissionNextStep = false;
            PermissionNextQuestion = true;
            counter = -1;
            // changeData below draws player 0's mission with the current level, before any level
            // increase.
            counter++;

            //prepare public level in game
            changeData(counter, "" + level);

            //count level
            if (step % 3 == 0) {

                //you have to buy cards in begining of anoter level
                getCardsEndLevel();

                // Every third round ends a level. step goes 1, 2, 3; at 3 it becomes 0 and then 1
                // again after the increment below, while level goes up by one.
                step = 0;
                level++;

                //at start of each level , you can change category
                ll_category.setVisibility(View.VISIBLE);

                //if game finished
                if (level > end_level) {
                    // With end_level 3, the winner dialog opens when level reaches 4, after the
                    // ninth round; the leader card pushes this back by three more rounds. The
                    // labels below are still updated after the dialog opens.
                    finish_game(itemListDowrs);
                }
                txt_level.setText("از سطح " + level);
            }
            // step is shown counting from 1 again in the new level.
            step++;
            txt_step.setText("مرحله " + step);
        }
    }

    /**
     * Opens the card-buying dialog at the start of a new level, with runingGame true so no
     * countdown starts beneath it.
     */
    private void getCardsEndLevel() {
        PermissionNextStep = false;
        runingGame = true;
        BuyCardFragment dialogFragment = new BuyCardFragment(ActivityControlPanel.this, 1, 0, itemListDowrs);
        dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");
    }

    /**
     * Refreshes the screen for player i. The level parameter is the field's value as a string,
     * used only for the mission draw.
     */
    private void changeData(int i, String level) {
        Log.d(TAG, "changeData: ");

        // get a new mission from the current category and show the player
        if (!"".equals(category) && PermissionNextQuestion) {
            getMisson(category, level + "", "name", "help");
        }
        // player_id is set after the mission draw, which does not depend on it.
        player_id = i;

        name_player.setText(itemListDowrs.get(i).getPlayerName());
        rank_player.setText(itemListDowrs.get(i).getPlayerRank() + " " + getResources().getString(R.string.rank));
        String cards = itemListDowrs.get(i).getPlayerCard();
        if (cards != null) {
            if (!cards.isEmpty()) {
                // The card count is the number of ", "-separated entries; for example, "a, b, c"
                // shows 3. Null or empty shows 0.
                String[] separatedCards = cards.split(", ");
                card_player.setText(separatedCards.length + getResources().getString(R.string.card));
            } else {
                card_player.setText("0 " + getResources().getString(R.string.card));
            }
        } else {
            card_player.setText("0 " + getResources().getString(R.string.card));
        }
        // Each new turn starts with 7 seconds, which the time cards may then replace.
        time_sec = 7;
    }

    private TextView chronometer;

    /**
     * Starts one countdown of the given number of seconds and marks the game as running.
     */
    private void startTimer(int time, TextView textView) {
        Log.d(TAG, "startTimer: " + time);
        if (!runingGame) {// timer is not running
            // For example, 7 seconds gives 7000 ms, with a tick about every 1000 ms.
            long timer = time * 1000;

            countTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // update chronometer text view here
                    NumberFormat f = new DecimalFormat("00");
                    // For example, 65000 ms shows "01:05". time_sec takes only the seconds part,
                    // so it equals the full time left only when under a minute is left.
                    long min = (millisUntilFinished / 60000) % 60;
                    long sec = (millisUntilFinished / 1000) % 60;
                    chronometer.setText(f.format(min) + ":" + f.format(sec));
                    time_sec = (int) sec;
                }

                @Override
                public void onFinish() {
                    // media7sec is released here and the field cleared, so a later stop or success
                    // does not stop a released MediaPlayer.
                    if (media7sec != null) {
                        try {
                            media7sec.stop();
                            media7sec.reset();
                            media7sec.release();
                        }catch (Exception e){
                            Log.d("Nitif Activity", e.toString());
                        }
                        media7sec = null;
                    }
                    // update chronometer text view here
                    chronometer.setText("finish!");
                    // At time-out the alert button is hidden and failed is shown, and runingGame
                    // stays true until the player taps failed or stop.
                    ll_alert.setVisibility(View.GONE);
                    ll_failed.setVisibility(View.VISIBLE);

                    // The stop sound releases itself on completion.
                    MediaPlayer mediaPl = MediaPlayer.create(ActivityControlPanel.this, R.raw.stop_sound);
                    mediaPl.setOnCompletionListener(MediaPlayer::release);
                    mediaPl.start();
                }
            }.start();

            // Set only when a countdown was actually started.
            runingGame = true;
        }
    }

    //get all players
    private void getPlayers() {
        // Reloads the player list from the database, replacing whatever the list held.
        db.open();
        itemListDowrs.clear();
        // Only rows whose status is "0" take part.
        Cursor cursor = db.getSpecifiedRecords("tbl_player", "status", "0");
        if (cursor.getCount() > 0) {
            // If no rows match, members_count keeps its previous value (0 on first load), and
            // func_counter then never advances.
            members_count = cursor.getCount();
            count = members_count;
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String namePlayer = cursor.getString(cursor.getColumnIndex("name"));
                String card_player = cursor.getString(cursor.getColumnIndex("card_player"));
                int rank_player = cursor.getInt(cursor.getColumnIndex("rank"));
                Log.d(TAG, "getPlayers card_player: " + card_player);
                // The loop index is passed as each item's first argument, so items are numbered 0,
                // 1, 2… in load order.
                itemListDowrs.add(new ItemListDowr(i, "0", namePlayer, rank_player, card_player, "", 0));
                cursor.moveToNext();
            }

        }
        // The cursor is closed on both branches before the database is closed.
        cursor.close();
        db.close();
    }

    //get random mission
    private String getMisson(String table, String level, String name, String help) {
        Log.d(TAG, "getMisson: ");
        db.open();
        // Picks one random row of the given table at the given level string.
        Cursor cursor2 = db.getRowRandomByLevel(table, level);
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            nameCol = cursor2.getString(cursor2.getColumnIndex(name));
            helpCol = cursor2.getString(cursor2.getColumnIndex(help));
            Log.d(TAG, "nameCol: " + nameCol);
            // The mission text is shown at once, replacing any joker text left in the same view.
            tx_help_dracola.setText(nameCol);
            if (URLUtil.isValidUrl(helpCol)) {
            } else {
                if (table.equals("joker")) {
                }
            }
            // Runs only when a row was found; the picked name identifies the row passed to
            // UpdateItemUse.
            db.UpdateItemUse(table, nameCol, "1");
        }
        cursor2.close();
        db.close();

        // When no row is found, nameCol and helpCol keep their previous values, and those are what
        // is returned and later streamed.
        return nameCol + "," + helpCol;
    }


    //open details of player
    public void onItemClick() {
        // A public entry point that clears runingGame so a new countdown can start and redraws the
        // current player, drawing a fresh mission if a category is set and PermissionNextQuestion
        // is true.
        runingGame = false;
        PermissionNextStep = true;
        changeData(counter, "" + level);
    }


    //when player use card from fragment user card
    public void whichCardtoApply(int number_card, int joker_player) {

        // Applies one joker card's effect to the current turn. Several cases only change the flags
        // and time_sec that changeData and startTimer later read.
        switch (number_card) {

            case JokerCards.change_category://تغییر دسته
                ll_category.setVisibility(View.VISIBLE);
                break;

            case JokerCards.questions_all://چالش شما توسط شخص دیگری تعیین خواهد شد
                tx_help_dracola.setText("چالش شما توسط بازیکن جوکر مشخص می شود!");
                // Setting the flag false keeps changeData from replacing this message with a drawn
                // mission on later turns until a round ends.
                PermissionNextQuestion = false;
                break;

            case JokerCards.asking_questions://چالش شما توسط شخص دیگری تعیین خواهد شد
                tx_help_dracola.setText("چالش شما توسط بازیکن جوکر مشخص می شود!");
                break;

            case JokerCards.lower_levels://از یک سطح پایین تر چالش دریافت کنید
                PermissionNextQuestion = true;
                String lowerLevel = String.valueOf(level);
                // For example, level 3 draws from level 2, while level 1 stays at level 1.
                if (level > 1) {
                    lowerLevel = String.valueOf(level - 1);
                }
                getMisson(category, lowerLevel, "name", "help");
                break;
            case JokerCards.higher_levels://از یک سطح بالا تر چالش دریافت کنید
                PermissionNextQuestion = true;
                String higherLevel = String.valueOf(level);
                // For example, level 3 draws from level 4, while level 4 stays at level 4.
                if (level < 4) {
                    higherLevel = String.valueOf(level + 1);
                }
                getMisson(category, higherLevel, "name", "help");
                break;

            case JokerCards.inspectors://در مقابل یک جوکر توانایی بررسی نقش دارید
                InvestigatorFragment dialogFragment = new InvestigatorFragment(ActivityControlPanel.this, 2, itemListDowrs);
                dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");


                break;

            case JokerCards.mirror_cards:
                MirrorCardsFragment mirrorCardsFragment = new MirrorCardsFragment(ActivityControlPanel.this, 0, 0, itemListDowrs);
                mirrorCardsFragment.show(getSupportFragmentManager(), "MyDialogFragment");
                break;

            case JokerCards.positive_time://زمان اضافه کنید
                // The new time_sec is the length of the next countdown, and clearing runingGame
                // lets startTimer run it.
                time_sec = JokerCards.DoingPositiveTime(joker_player, number_card, 7, 2, player_id);
                runingGame = false;
                break;

            case JokerCards.negative_time://زمان کم کنید
                time_sec = JokerCards.DoingNegativeTime(joker_player, number_card, 7, 2, player_id);
                runingGame = false;
                break;

            case JokerCards.sheriff://با یک کارت جوکر دیگر عوض شود
                ChangeCardsFragment changeCardsFragment = new ChangeCardsFragment(ActivityControlPanel.this, 0, 0, itemListDowrs);
                changeCardsFragment.show(getSupportFragmentManager(), "MyDialogFragment");
                break;

            case JokerCards.king: //با یک کارت جوکر دیگر عوض شود (خودت انتخاب کن)
                BuyCardFragment buyCardFragment = new BuyCardFragment(ActivityControlPanel.this, 0, 3, itemListDowrs);
                buyCardFragment.show(getSupportFragmentManager(), "MyDialogFragment");
                break;

            case JokerCards.doctor://کارت های اسپل را صفر کنید
                // Clears the current player's spell cards.
                itemListDowrs.get(player_id).setSpellCards("");
                break;

            case JokerCards.Pass_level://موفقیت است . به چالش بعدی بروید
                 func_success_and_next();
                break;


            case JokerCards.chain_questions://سوال تکرار می شود
                // The flag keeps the next changeData from drawing, so the same mission carries
                // over.
                PermissionNextQuestion = false;
                break;

            case JokerCards.steal_points://روبرو رو دزدی کنید (فقط برای یک نفر)
                ItemListDowr giver = itemListDowrs.get(player_id);
                ItemListDowr steal = itemListDowrs.get(joker_player);
                // The current player loses 2 points and the joker_player entry gains 2, with no
                // lower bound; for example, 10 and 5 become 8 and 7.
                giver.setPlayerRank(giver.getPlayerRank() - 2);
                steal.setPlayerRank(steal.getPlayerRank() + 2);
                break;

            case JokerCards.investigator://ولکن را توانایی بررسی همزمان تمام نقش ها
                InvestigatorFragment investigatorFragment = new InvestigatorFragment(ActivityControlPanel.this, itemListDowrs.size(), itemListDowrs);
                investigatorFragment.show(getSupportFragmentManager(), "MyDialogFragment");
                break;

            case JokerCards.darogh://تمام کارت های جوکر بازیکن حذف شود
                itemListDowrs.get(player_id).setPlayerCard("");
                break;

            case JokerCards.angel://امروز تمام اسپل های خود را حذف کنید.

                itemListDowrs.get(player_id).setSpellCards("");
                break;

            case JokerCards.leader://یک مرحله دیگر به بازی اضافه می شود

                // One more level means three more rounds before func_counter opens the winner
                // dialog.
                end_level = end_level + 1;
                break;

            default:
                break;

        }
    }

    //show win players
    private void finish_game(List<ItemListDowr> itemListDowrs) {
        // Shows the winner dialog over the final player list; the activity itself closes only
        // through finish_activity.
        WinPlayerFragment winPlayerFragment = new WinPlayerFragment(ActivityControlPanel.this, 0, 4, itemListDowrs);
        winPlayerFragment.show(getSupportFragmentManager(), "MyDialogFragment");
    }

    //finish game
    public void finish_activity() {
        // A public method that closes this activity.
        finish();
    }

    // stop the countdown and the sounds with the screen
    @Override
    protected void onDestroy() {
        // The sound effects played on alert, time-out and stop release themselves on completion,
        // so only the timer and the two stored players are handled here.
        super.onDestroy();
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (media7sec != null) {
            media7sec.release();
        }
    }

}
