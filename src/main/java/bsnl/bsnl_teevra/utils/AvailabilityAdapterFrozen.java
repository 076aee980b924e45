/*
 * Shows one row per AvailabilityDataItem using a layout that binds only layView, and writes no
 * item values into the row. Tapping layView reports the item and its position to the listener.
 * updateData swaps the backing list and redraws every row.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class AvailabilityAdapterFrozen extends RecyclerView.Adapter<AvailabilityAdapterFrozen.ViewHolder> {

    private List<AvailabilityDataItem> dataList;
    private OnIncidenceClickListener listener;

    public interface OnIncidenceClickListener {
        void onIncidenceClick(AvailabilityDataItem item, int position);
    }

    public AvailabilityAdapterFrozen(List<AvailabilityDataItem> dataList, OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public AvailabilityAdapterFrozen.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_reboot_frozen, parent, false);
        return new AvailabilityAdapterFrozen.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvailabilityAdapterFrozen.ViewHolder holder, int position) {
        AvailabilityDataItem item = dataList.get(position);

        // Only the last row gets newstyle2_br; for a list of 3 that is position 2.
        if((position + 1) == getItemCount()) {
            holder.layView.setBackgroundResource(R.drawable.newstyle2_br);
        }

        // Captures the item and position at bind time; a null listener turns the click into a
        // no-op.
        holder.layView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onIncidenceClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Replaces the list reference rather than merging it; notifyDataSetChanged then rebinds every
     * visible row, since no per-item change is reported.
     */
    public void updateData(List<AvailabilityDataItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layView;

        ViewHolder(View view) {
            super(view);
            layView = view.findViewById(R.id.layView);
        }
    }
}
