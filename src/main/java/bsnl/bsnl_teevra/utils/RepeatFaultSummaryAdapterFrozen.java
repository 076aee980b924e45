/*
 * Builds the fixed left column of the repeat-fault summary, reusing the custom_reboot_frozen row
 * layout. It binds no text. It sets only a bottom-right background on the last row and a click
 * handler that reports the row's RepeatFaultSummaryModel and position to the listener. Unlike the
 * reboot version, it accepts a null list and has no method to replace the list.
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

public class RepeatFaultSummaryAdapterFrozen extends RecyclerView.Adapter<RepeatFaultSummaryAdapterFrozen.ViewHolder> {

    private List<RepeatFaultSummaryModel> dataList;

    private OnIncidenceClickListener listener;
    // Interface to handle clicks
    public interface OnIncidenceClickListener {
        void onIncidenceClick(RepeatFaultSummaryModel item, int position);
    }

    /**
     * The listener may be null, in which case clicks are ignored.
     */
    public RepeatFaultSummaryAdapterFrozen(List<RepeatFaultSummaryModel> dataList, OnIncidenceClickListener listener) {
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
        RepeatFaultSummaryModel item = dataList.get(position);


        // Only the final row gets the corner: with 6 rows, position 5 gives 5 + 1 == 6.
        if ((position + 1) == getItemCount()) {
            holder.layView.setBackgroundResource(R.drawable.newstyle2_br);
        }

        // The handler captures the item and position as they were at bind time.
        holder.layView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIncidenceClick(item,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return dataList == null ? 0: dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            layView = itemView.findViewById(R.id.layView);
        }
    }
}
