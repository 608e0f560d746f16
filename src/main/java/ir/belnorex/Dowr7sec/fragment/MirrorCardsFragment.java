/*
 * Lets the game host pick two players and swap their spell cards. Rows show only player names, in
 * the same order as the shared list. Each tap records a position, up to two, and relabels that
 * row. The send button swaps the two players' spell-card strings in place on the caller's objects,
 * then closes.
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

public class MirrorCardsFragment extends DialogFragment {
    private ListView listView;
    private TextView title;
    private View button_send;
    private int up_rank = 0;
    private int up_cart = 0;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    ArrayList<String> items = new ArrayList<>();
    /**
     * Positions in tap order, capped at two; tapping the same row twice stores it twice, and send
     * then swaps a player's cards with itself, leaving them as they were.
     */
    ArrayList<Integer> selected = new ArrayList<>();

    private ActivityControlPanel activity;
    private DBManager db;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public MirrorCardsFragment() {
    }

    public MirrorCardsFragment(ActivityControlPanel activity, int up_rank, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.up_rank  = up_rank;
        this.up_cart  = up_cart;
        this.itemListDowrs = itemListDowrs;
        db        = new DBManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null activity means the no-argument constructor was used, so the dialog closes without
        // a view.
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
                // A third tap does not replace an earlier choice; it only shows the finish toast.
                if(selected.size() < 2) {
                    selected.add(position);
                    ((TextView)view).setText("انتخاب شده");
                }
                else
                    Toast.makeText(activity, R.string.finish, Toast.LENGTH_SHORT).show();
            }
        });

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly two selections are required; with fewer, the toast asks for two options
                // and the dialog stays open.
                if(selected.size() == 2) {
                    ItemListDowr player1 = itemListDowrs.get(selected.get(0));
                    ItemListDowr player2 = itemListDowrs.get(selected.get(1));

                    // swap the spell cards of the two selected players
                    String card1 = player1.getSpellCards();
                    String card2 = player2.getSpellCards();

                    // The swap changes the shared player objects, so the host sees the new cards
                    // through its own list; nothing is written to the database here.
                    player1.setSpellCards(card2);
                    player2.setSpellCards(card1);

                    dismiss();
                }
                else {
                    Toast.makeText(activity, "دو گزینه را انتخاب کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Names only, one per player, in list order, so row position equals player index.
     */
    private void getPlayers() {
        for (int i = 0; i < itemListDowrs.size(); i++) {
            items.add(itemListDowrs.get(i).getPlayerName());
        }
    }
}
