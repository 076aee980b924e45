/*
 * Feeds rows of the custom_reboot_frozen layout, one per AvailabilitySummaryModel, without writing
 * any text into them: each bind only wires a click on the row's layView to the caller's listener,
 * and the last row gets its own background drawable.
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

public class AvailabilitySummaryAdapterFrozen
        extends RecyclerView.Adapter<AvailabilitySummaryAdapterFrozen.ViewHolder> {

    private List<AvailabilitySummaryModel> dataList;
    private OnIncidenceClickListener listener;

    /**
     * Receives the tapped model and the adapter position it had when its row was bound.
     */
    public interface OnIncidenceClickListener {
        void onIncidenceClick(AvailabilitySummaryModel item, int position);
    }

    public AvailabilitySummaryAdapterFrozen(List<AvailabilitySummaryModel> dataList, OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AvailabilitySummaryAdapterFrozen.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_reboot_frozen, parent, false);
        return new AvailabilitySummaryAdapterFrozen.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvailabilitySummaryAdapterFrozen.ViewHolder holder, int position) {
        AvailabilitySummaryModel item = dataList.get(position);

        // The last row is the one where position + 1 equals the item count; with 5 items that is
        // position 4.
        if ((position+1) == getItemCount()){
            holder.layView.setBackgroundResource(R.drawable.newstyle2_br);
        }


        // item and position are captured at bind time; with a null listener taps do nothing.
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

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layView;
        ViewHolder(View itemView) {
            super(itemView);

            layView = itemView.findViewById(R.id.layView);
        }
    }
}
