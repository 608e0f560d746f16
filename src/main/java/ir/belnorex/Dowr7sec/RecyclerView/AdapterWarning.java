/*
 * Lists players as checkboxes and tracks which adapter positions are checked. Clicks add positions
 * to seriesOfNumbers or remove them, bind restores each row's checked state from that list, and
 * getPositions hands the list to callers. The list holds row positions, not players, so each entry
 * refers to a row's index at the time of the click.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterWarning extends RecyclerView.Adapter<AdapterWarning.ViewHolder> {
    private String TAG = "AdapterListPages";
    /**
     * Positions of the checked rows, in the order they were checked.
     */
    ArrayList<Integer>  seriesOfNumbers = new ArrayList<>();
    private List<ItemListDowr> itemListDowrs;
    private Context context;
    private LayoutInflater mInflater;
    private String Table = "";
    private DBManager db;
    private InterfaceUpdateList listener;


    // data is passed into the constructor
    public AdapterWarning(Context context, List<ItemListDowr> itemListDowrs) {
        this.mInflater = LayoutInflater.from(context);
        this.itemListDowrs = itemListDowrs;
        this.context = context;
        this.db = new DBManager(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_list_checkbox, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemListDowr item = itemListDowrs.get(position);
        Log.d(TAG, "onBindViewHolder:position " + position);
        holder.check_box_palyer.setText(item.getPlayerName());
        // A recycled holder shows this row's own state, not the last row's.
        holder.check_box_palyer.setChecked(seriesOfNumbers.contains(position));
        // An OnClickListener fires only on user clicks, so the setChecked call above does not add
        // or remove positions.
        holder.check_box_palyer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so this reads the state
                // after the click.
                boolean checked = ((CompoundButton) view).isChecked();
                if (checked) {
                    // Add currently clicked item to seriesOfNumber Array List
                    // when it is checked
                    System.out.println("Checked");
                    seriesOfNumbers.add(position);
                } else if (!checked) {
                    // Remove the item's position when it is unchecked
                    System.out.println("Un-Checked");
                    removePosition(position);
                }
            }
        });
    }

    /**
     * Drops the item and notifies the removal; notifyItemChanged then rebinds whatever row now
     * sits at that index. Positions already held in seriesOfNumbers are left as they are.
     */
    void remove(int position) {
        itemListDowrs.remove(position);
        notifyItemRangeRemoved(position, 1);
        notifyItemChanged(position);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return itemListDowrs.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name_recy;
        CheckBox check_box_palyer;

        ViewHolder(View itemView) {
            super(itemView);
            check_box_palyer = itemView.findViewById(R.id.check_box_palyer);
        }
    }


    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes alter what bind
     * shows as checked.
     */
    public ArrayList<Integer> getPositions() {
        return seriesOfNumbers;
    }

    /**
     * Searches by value and removes by index, because ArrayList<Integer>.remove(int) takes an
     * index: with [4, 9, 7], removePosition(9) finds 9 at index 1 and leaves [4, 7]. Only the
     * first match is removed, and an absent value leaves the list unchanged.
     */
    public void removePosition(int posp) {
        for (int position = 0; position < seriesOfNumbers.size(); position++) {
            final int currentNumber = seriesOfNumbers.get(position);

            if (currentNumber == posp) {
                seriesOfNumbers.remove(position);
                break;
            }
        }
    }


}
