/*
 * Builds the fixed left column of the reboot table. Each row inflates custom_reboot_frozen and
 * gets no text. It gets only a bottom-right background on the last row, plus a click handler that
 * passes the row's RebootDataItem and position to the listener. The list is held by reference.
 * updateData swaps in a new list and rebinds every row, which also refreshes the positions
 * captured by the click handlers.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class RebootAdapterFrozen extends RecyclerView.Adapter<RebootAdapterFrozen.ViewHolder> {

    private List<RebootDataItem> dataList;

    /**
     * May be null; clicks on rows are then ignored rather than failing.
     */
    private OnIncidenceClickListener listener;
    // Interface to handle clicks
    public interface OnIncidenceClickListener {
        void onIncidenceClick(RebootDataItem item,int position);
    }

    /**
     * dataList must not be null, because getItemCount calls size() on it without a check.
     */
    public RebootAdapterFrozen(List<RebootDataItem> dataList,OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_reboot_frozen, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RebootDataItem item = dataList.get(position);


        // Only the final row gets the rounded corner: with 4 items, position 3 gives 3 + 1 == 4.
        if ((position + 1) == getItemCount()) {
            holder.layView.setBackgroundResource(R.drawable.newstyle2_br);
        }

        // The lambda captures item and position at bind time, so it reports the row as it was last
        // bound.
        holder.layView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIncidenceClick(item,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the list outright instead of merging, and notifyDataSetChanged makes every visible
     * row rebind against the new list.
     */
    public void updateData(List<RebootDataItem> newList) {
        this.dataList = newList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            layView = itemView.findViewById(R.id.layView);
        }
    }
}
