/*
 * Lets the user pick two players in a dialog and swap their whole card strings. Rows are player
 * names in list order, so a tapped position is also a player index. Up to two positions are
 * collected in selected, and each tapped row's text is replaced by a marker. The send button swaps
 * only when exactly two are picked and then closes; otherwise it shows a prompt and the dialog
 * stays open. The swap writes into the ItemListDowr objects of the caller's list, so the caller
 * sees it without any return value.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ir.belnorex.Dowr7sec.ActivityControlPanel;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.ArrayList;
import java.util.List;

public class ChangeCardsFragment extends DialogFragment {

    private ActivityControlPanel activity;
    private DBManager db;
    private int up_rank = 0, up_cart = 0;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    ArrayList<String> items = new ArrayList<>();
    private TextView title;
    private View button_send;
    private ListView listView;

    /**
     * Positions tapped so far, in tap order, capped at two by the click listener and kept for the
     * life of this dialog instance.
     */
    ArrayList<Integer> selected = new ArrayList<>();


    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public ChangeCardsFragment() {
    }

    public ChangeCardsFragment(ActivityControlPanel activity, int up_rank, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.up_rank = up_rank;
        this.up_cart = up_cart;
        this.itemListDowrs = itemListDowrs;
        db = new DBManager(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        listView = view.findViewById(R.id.listView);
        title = view.findViewById(R.id.title);
        button_send = view.findViewById(R.id.button_send);

        title.setText(R.string.change_cards);


        getPlayers();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.row_list_text, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Once two positions are held, further taps only show the finish message; a pick
                // cannot be undone except by closing the dialog.
                if (selected.size() < 2) {
                    selected.add(position);
                    ((TextView) view).setText("انتخاب شده");
                }
                else
                {
                    Toast.makeText(activity, R.string.finish, Toast.LENGTH_SHORT).show();
                }
            }
        });


        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(selected.size()==2)
                {
                    ItemListDowr p1 = itemListDowrs.get(selected.get(0));
                    ItemListDowr p2 = itemListDowrs.get(selected.get(1));
                    String p1cart = p1.getPlayerCard();
                    String p2cart = p2.getPlayerCard();

                    // Both strings are read before either is written, so no cards are lost; e.g.
                    // "3, 27" and "55" become "55" and "3, 27".
                    p1.setPlayerCard(p2cart);
                    p2.setPlayerCard(p1cart);

                    dismiss();

                }
                else
                {
                    Toast.makeText(activity, "دو گزینه را انتخاب کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * One row per player in list order, so a row position equals the player's index in
     * itemListDowrs.
     */
    private void getPlayers() {
        for (int i = 0; i < itemListDowrs.size(); i++) {

            items.add(itemListDowrs.get(i).getPlayerName());
        }
    }
}
