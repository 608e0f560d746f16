/*
 * Shows each player's name and current joker rank as rows in a dialog, built from the list of
 * ItemListDowr objects passed in by the control panel. Tapping a row opens a ChooseCardFragment
 * for that player, passing the same list, so whatever that dialog changes lands in the objects
 * shown here. The rows are rebuilt in onResume as well as in onCreateView, so the ranks shown are
 * refreshed after the chooser closes. The send button only closes the dialog.
 */
package ir.belnorex.Dowr7sec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.belnorex.Dowr7sec.ActivityControlPanel;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.ArrayList;
import java.util.List;

public class BuyCardFragment extends DialogFragment {

    private ActivityControlPanel activity;
    private DBManager db;
    private int up_rank = 0, up_cart = 0;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    private String TAG = "CardPlayerFragment_log";
    ArrayList<String> items = new ArrayList<>();
    private TextView title,button_send;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public BuyCardFragment() {
    }

    /**
     * Keeps the caller's list object itself, so changes made by other dialogs to its items are
     * visible when rows are rebuilt.
     */
    public BuyCardFragment(ActivityControlPanel activity, int up_rank, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.up_rank = up_rank;
        this.up_cart = up_cart;
        this.itemListDowrs = itemListDowrs;
        db = new DBManager(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows each time the dialog comes back to the front, picking up rank changes
        // made while ChooseCardFragment was open.
        getPlayers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null activity means the no-argument constructor ran, so there is no game data and the
        // dialog closes without a view.
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        listView = view.findViewById(R.id.listView);
        title = view.findViewById(R.id.title);
        button_send = view.findViewById(R.id.button_send);
        button_send.setText(R.string.all_buy);
        title.setText(R.string.buy_card_joker);


        getPlayers();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position doubles as the player index because getPlayers adds exactly
                // one row per player in list order.
                ChooseCardFragment dialogFragment = new ChooseCardFragment(activity, position, up_cart,itemListDowrs);
                dialogFragment.show(activity.getSupportFragmentManager(), "MyDialogFragment");

            }
        });

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });


        return view;
    }

    /**
     * Clears and refills items, e.g. a player named P with joker rank 7 gives the row "P: 7 "
     * followed by the buy_power text; with an empty player list the loop body never runs and no
     * adapter is set.
     */
    private void getPlayers() {
        items.clear();

        for (int i = 0; i < itemListDowrs.size(); i++) {

            items.add(itemListDowrs.get(i).getPlayerName() +  ": " + itemListDowrs.get(i).getRankjoker() +" " +getResources().getString(R.string.buy_power));
            adapter = new ArrayAdapter<>(activity, R.layout.row_list_text, items);
            listView.setAdapter(adapter);
        }
    }
}
