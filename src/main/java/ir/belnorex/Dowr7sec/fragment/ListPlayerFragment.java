/*
 * Lists every player with their rank and card count, so the game host can pick whose cards to use.
 * Each row label is built in the same order as the shared player list, so a tapped position
 * indexes both. Tapping a player who holds cards opens CardPlayerFragment for that index and
 * closes this dialog. The send button hands control back to the activity through onItemClick and
 * closes.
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

public class ListPlayerFragment extends DialogFragment {
    private ListView listView;
    private TextView title;
    private View button_send;
    private int up_rank = 0;
    private int up_cart = 0;
    /**
     * The caller's own list, not a copy, because the constructor assigns the reference; row
     * positions index into it.
     */
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    /**
     * One label per player, kept in the same order as itemListDowrs.
     */
    ArrayList<String> items = new ArrayList<>();

    private ActivityControlPanel activity;
    private DBManager db;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public ListPlayerFragment() {
    }

    public ListPlayerFragment(ActivityControlPanel activity, int up_rank, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.up_rank  = up_rank;
        this.up_cart  = up_cart;
        this.itemListDowrs = itemListDowrs;
        db        = new DBManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is null only when the no-argument constructor was used, so the dialog dismisses
        // itself and returns no view.
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);

        listView = view.findViewById(R.id.listView);
        title = view.findViewById(R.id.title);
        button_send = view.findViewById(R.id.button_send);

        title.setText(R.string.use_cards);

        getPlayers();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.row_list_text, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cards are stored as a single string joined by ", ".
                String playerCards = itemListDowrs.get(position).getPlayerCard();
                if(playerCards != null && !playerCards.isEmpty()) {
                    String[] cards = playerCards.split(", ");
                    // split drops trailing empty pieces: ", " yields length 0 and shows the
                    // no_card toast, while "A, B" yields 2 and opens the card dialog.
                    if(cards.length > 0) {
                        // Passes the same list and the tapped index, so the next dialog works on
                        // the same player objects.
                        CardPlayerFragment dialogFragment = new CardPlayerFragment(activity, position, 0, itemListDowrs);
                        dialogFragment.show(activity.getSupportFragmentManager(), "MyDialogFragment");
                    }
                    else
                        Toast.makeText(activity, R.string.no_card, Toast.LENGTH_SHORT).show();
                    // Closes for any non-empty card string, whether the card dialog opened or the
                    // toast was shown.
                    dismiss();
                }
                else
                    Toast.makeText(activity, R.string.havenot_card, Toast.LENGTH_SHORT).show();
            }
        });

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is called before dismiss, while this dialog still holds its
                // reference.
                activity.onItemClick();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Builds "name: rank <rank label> - count <card label>"; for rank 3 and cards "A, B" the count
     * part reads 2.
     */
    private void getPlayers() {
        for (int i = 0; i < itemListDowrs.size(); i++) {
            String cards = itemListDowrs.get(i).getPlayerCard();
            String[] separatedCards = new String[0];
            // A null or empty string keeps the zero-length array, so such a player shows 0 cards.
            if(cards != null && !cards.isEmpty() && !cards.equals(""))
                separatedCards = cards.split(", ");

            items.add(itemListDowrs.get(i).getPlayerName() + ": " + itemListDowrs.get(i).getPlayerRank() + " " + getResources().getString(R.string.rank) + " - " + separatedCards.length + " " + getResources().getString(R.string.card));
        }
    }
}
