/*
 * Binds the telephone and serial number of each item into a fixed column layout. The serial shown
 * is the item's own sr value, not its position. The last row's serial cell gets a separate
 * background drawable, and updateData swaps in a new list and rebinds everything.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class BulkOnuPowerAdapterFrozen extends RecyclerView.Adapter<BulkOnuPowerAdapterFrozen.ViewHolder> {

    private List<BulkOnuPowerDataItem> dataList;

    public BulkOnuPowerAdapterFrozen(List<BulkOnuPowerDataItem> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_bulk_power_frozen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BulkOnuPowerDataItem item = dataList.get(position);
        holder.telephoneTextView.setText(item.getTelephone());
        holder.textSr.setText(String.valueOf(item.getSr()));
        // The last position gets the distinct background: with 5 items, position 4 satisfies 4 + 1
        // == 5.
        if(position+1 == getItemCount())
            holder.textSr.setBackgroundResource(R.drawable.newstyle2_bl);

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Stores the given list by reference and redraws every row, because no finer change
     * information is available.
     */
    public void updateData(List<BulkOnuPowerDataItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView telephoneTextView,textSr;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            telephoneTextView = itemView.findViewById(R.id.textTelephone);
            textSr = itemView.findViewById(R.id.textSr);
        }
    }
}
