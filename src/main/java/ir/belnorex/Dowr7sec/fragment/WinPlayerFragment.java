package ir.belnorex.Dowr7sec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.belnorex.Dowr7sec.ActivityControlPanel;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog shown when the last level ends: every player by rank, highest first. Its button ends the
 * game screen.
 */
public class WinPlayerFragment extends DialogFragment {

    private ActivityControlPanel activity;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    ArrayList<String> items = new ArrayList<>();
    private TextView title, button_send;
    private ListView listView;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public WinPlayerFragment() {
    }

    public WinPlayerFragment(ActivityControlPanel activity, int up_rank, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.itemListDowrs = itemListDowrs;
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

        title.setText(R.string.win_player);
        button_send.setText(R.string.finish);

        getPlayers();
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.row_list_text, items));

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                activity.finish_activity();
            }
        });
        return view;
    }

    private void getPlayers() {
        // A sorted copy: the game's list keeps its order, since its positions are player ids.
        List<ItemListDowr> players = new ArrayList<>(itemListDowrs);
        players.sort((a, b) -> Integer.compare(b.getPlayerRank(), a.getPlayerRank()));
        for (ItemListDowr player : players) {
            items.add(player.getPlayerName() + ": " + player.getPlayerRank() + " " + getResources().getString(R.string.rank));
        }
    }
}
