/*
 * Lists in a dialog the joker cards held by one player and lets that player play one. The cards
 * come from the comma-separated card string of the ItemListDowr at player_id, each number shown
 * with its text from JokerCards. Tapping a row passes the card number to JokerCards.UseMyJokerCard
 * and to the control panel's whichCardtoApply, then closes the dialog. The close button dismisses
 * without playing a card.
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

import ir.belnorex.Dowr7sec.Activity.JokerCards;
import ir.belnorex.Dowr7sec.ActivityControlPanel;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.ArrayList;
import java.util.List;

public class CardPlayerFragment extends DialogFragment {

    private ActivityControlPanel activity;
    private DBManager db;
    private JokerCards jokerCards;
    private int player_id = 0, up_cart = 0;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    private String TAG = "CardPlayerFragment_log";
    ArrayList<String> items = new ArrayList<>();
    private TextView title;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private View button_send;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public CardPlayerFragment() {
    }

    /**
     * player_id is used as an index into itemListDowrs, so it must be a valid position in that
     * list.
     */
    public CardPlayerFragment(ActivityControlPanel activity, int player_id, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.player_id = player_id;
        this.up_cart = up_cart;
        this.itemListDowrs = itemListDowrs;
        db = new DBManager(activity);
        jokerCards = new JokerCards(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without game data, so the dialog closes at once.
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        listView = view.findViewById(R.id.listView);
        title = view.findViewById(R.id.title);
        button_send = view.findViewById(R.id.button_send);

        title.setText(R.string.my_cards);


        get_my_cards();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row text has the form "number, text" as built by get_my_cards, so splitting on a
                // comma plus optional spaces puts the card number in cart[0]; e.g. "27, some text"
                // gives "27".
                String selectedItem = ((TextView) view).getText().toString();
                String[] cart = selectedItem.split(",\\s*");
                Toast.makeText(activity, cart[0], Toast.LENGTH_SHORT).show();
                // JokerCards gets the card first and the activity second, both with the same
                // player index and card number.
                JokerCards.UseMyJokerCard(itemListDowrs, player_id, Integer.parseInt(cart[0]));
                activity.whichCardtoApply(Integer.parseInt(cart[0]), player_id);
                dismiss();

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
     * Splits the player's card string on ", ", so every piece must parse as an integer. Rows are
     * appended to items without clearing it first, and this method runs only from onCreateView.
     */
    private void get_my_cards() {
        String playerCards = itemListDowrs.get(player_id).getPlayerCard();
        String[] cards = playerCards.split(", ");

        for (int i = 0; i < cards.length; i++) {
            items.add(cards[i] + ", " + jokerCards.getTextForNumber(Integer.parseInt(cards[i])));
        }


        adapter = new ArrayAdapter<>(activity, R.layout.row_list_text, items);
        listView.setAdapter(adapter);
    }

}
