/*
 * Shows one row per group, with a labelled group name, the item's name and rank, and the group's
 * member names and color read from the database. Each bind opens the database, queries the rows
 * for the item's name, fills the views and closes the database again.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;

import java.util.List;

public class AdapterNameShow extends RecyclerView.Adapter<AdapterNameShow.ViewHolder> {
    private String TAG = "AdapterNameShow_log";
    private List<ItemListName> itemListNames;
    private Context context;
    private LayoutInflater mInflater;
    private DBManager db;
    private MediaPlayer mPlayer;

    // data is passed into the constructor
    public AdapterNameShow(Context context, List<ItemListName> itemListNames) {
        this.mInflater = LayoutInflater.from(context);
        this.itemListNames = itemListNames;
        this.context = context;
        db = new DBManager(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_list_name_show, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemListName contact = itemListNames.get(position);
        Log.d(TAG, "position " + position);

        // The label is a fixed prefix followed by the group name, the same name that tx_name_show
        // displays.
        holder.tx_number_person.setText("گروه " + contact.getName());
        holder.tx_name_show.setText(contact.getName());
        holder.tx_rank_show.setText(contact.getRank());

        db.open();
        // The rows come from getTimerGroup for the group name, and the first row's code_color
        // colors the label.
        Cursor cursor = db.getTimerGroup(contact.getName());
        String codeColor = "";
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            codeColor = cursor.getString(cursor.getColumnIndex("code_color"));
        }

        // Joins the name column of every row, each with a leading space, so rows "A" and "B" give
        // " A B". The cursor already sits on the first row from the block above, so the loop reads
        // every row in order. With no rows, the loop does not run and the text stays empty.
        String names = "";
        for (int i = 0; i < cursor.getCount(); i++) {
            names = names + " "+cursor.getString(cursor.getColumnIndex("name"));
            cursor.moveToNext();
        }
        holder.tx_names_group.setText(names);
        holder.tx_number_person.setTextColor(Color.parseColor(codeColor));
        db.close();

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return itemListNames.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tx_number_person;
        TextView tx_name_show;
        TextView tx_rank_show;
        TextView tx_names_group;
        LinearLayout ll_room;

        ViewHolder(View itemView) {
            super(itemView);
            tx_number_person = itemView.findViewById(R.id.tx_number_person);
            tx_name_show = itemView.findViewById(R.id.tx_name_show);
            tx_rank_show = itemView.findViewById(R.id.tx_rank_show);
            tx_names_group = itemView.findViewById(R.id.tx_names_group);
            ll_room = itemView.findViewById(R.id.ll_room_game);
        }
    }


}
