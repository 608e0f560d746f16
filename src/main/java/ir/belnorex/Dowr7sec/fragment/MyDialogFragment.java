/*
 * Shows the players in a single-column RecyclerView driven by AdapterWarning, which receives the
 * caller's player list. The dialog makes no changes to player data itself. Its send button calls
 * the adapter's getPositions and then closes. A null activity, which happens when the no-argument
 * constructor was used, closes the dialog before anything is built.
 */
package ir.belnorex.Dowr7sec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.ActivityControlPanel;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.AdapterWarning;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.ArrayList;
import java.util.List;

public class MyDialogFragment extends DialogFragment {
    private AdapterWarning adapter;
    private RecyclerView recyclerView;
    private View button_send;
    private int up_rank = 0;
    private int up_cart = 0;
    /**
     * Holds the caller's list by reference, since the constructor assigns it rather than copying
     * it.
     */
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    ArrayList<String> items = new ArrayList<>();

    private ActivityControlPanel activity;
    private DBManager db;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public MyDialogFragment() {
    }

    public MyDialogFragment(ActivityControlPanel activity, int up_rank, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.up_rank  = up_rank;
        this.up_cart  = up_cart;
        this.itemListDowrs = itemListDowrs;
        db        = new DBManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an activity there is no player list to show, so the dialog dismisses and returns
        // no view.
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment_my, container, false);
        button_send = view.findViewById(R.id.button_send);
        recyclerView = view.findViewById(R.id.recyclerview_warning);

        getPlayers();

        // The adapter gets the same list reference, so its rows reflect the live player objects.
        adapter = new AdapterWarning(activity, itemListDowrs);
        recyclerView.setAdapter(adapter);

        // A span count of 1 lays rows out in one column, like a vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(mLayoutManager);

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is called before dismiss, while its rows still exist.
                adapter.getPositions();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Fills items with player names in list order.
     */
    private void getPlayers() {
        for (int i = 0; i < itemListDowrs.size(); i++) {
            items.add(itemListDowrs.get(i).getPlayerName());
        }
    }
}
