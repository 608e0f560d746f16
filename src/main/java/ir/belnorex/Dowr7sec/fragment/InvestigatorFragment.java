/*
 * Shows each player's card count in a dialog and lets the user reveal the cards of a limited
 * number of players. permistion sets how many taps may reveal, and counter counts the taps that
 * got past that check. Each such tap replaces the row's text with the player's card texts from
 * JokerCards, or shows a toast when the player has no cards. The send button calls the control
 * panel's onItemClick and then closes, so the activity learns when the user is done.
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

public class InvestigatorFragment extends DialogFragment {

    private ActivityControlPanel activity;
    private DBManager db;
    private JokerCards jokerCards;
    /**
     * counter starts at zero for each dialog instance and is never reset, so permistion limits the
     * total reveals for this dialog.
     */
    private int up_rank = 0, permistion = 0, counter = 0;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    ArrayList<String> items = new ArrayList<>();
    private TextView title;
    private View button_send;
    private ListView listView;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public InvestigatorFragment() {
    }

    public InvestigatorFragment(ActivityControlPanel activity, int permistion, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.permistion = permistion;
        this.itemListDowrs = itemListDowrs;
        db = new DBManager(activity);
        jokerCards = new JokerCards(activity);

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

        title.setText(R.string.show_cards);


        getPlayers();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.row_list_text, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With permistion 2, taps seen at counter 0 and 1 pass and later taps do nothing.
                // A tap on a player without cards, or a second tap on the same row, still uses up
                // one reveal.
                if (permistion > counter) {

                    String playerCards = itemListDowrs.get(position).getPlayerCard();

                    // Null or empty strings take the havenot_card branch instead of reaching split
                    // and the integer parsing.
                    if (playerCards != null && !playerCards.isEmpty()) {
                        String[] cards = playerCards.split(", ");
                        String newText = "";
                        // Length is zero only when the string holds nothing but separators, e.g.
                        // ", ", because split drops trailing empty pieces.
                        if (cards.length > 0) {
                            for (int i = 0; i < cards.length; i++) {

                                // Each card text is followed by a comma, so cards "3, 27" give the
                                // text for 3, a comma, the text for 27 and a trailing comma.
                                newText = newText + jokerCards.getTextForNumber(Integer.parseInt(cards[i])) + ",";
                            }

                            ((TextView) view).setText(newText);
                        } else {
                            Toast.makeText(activity, R.string.no_card, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(activity, R.string.havenot_card, Toast.LENGTH_SHORT).show();
                    }


                    counter++;
                }

            }
        });

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onItemClick();
                dismiss();

            }
        });


        return view;
    }

    /**
     * Row text is the name plus the number of cards, e.g. a player P holding "3, 27" gives "P: 2 "
     * followed by the card string; a null or empty card string counts as 0 because separatedCards
     * stays the empty array.
     */
    private void getPlayers() {
        for (int i = 0; i < itemListDowrs.size(); i++) {
            String cards = itemListDowrs.get(i).getPlayerCard();
            String separatedCards[] = {};
            if (cards != null && !cards.isEmpty()) {
                separatedCards = itemListDowrs.get(i).getPlayerCard().split(", ");
            }
            items.add(itemListDowrs.get(i).getPlayerName() + ": " + separatedCards.length + " " + getResources().getString(R.string.card));
        }
    }


}
