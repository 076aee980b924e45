/*
 * Binds AvailabilityDetailDataItem rows into two cells: an outage incident count and an
 * availability percentage. Counts above zero are drawn red and underlined, and zero is drawn
 * green. Tapping the count passes the item and its position to the listener. updateData swaps the
 * list and rebinds every row.
 */
package bsnl.bsnl_teevra.utils;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class AvailabilityDetailAdapterFrozen extends RecyclerView.Adapter<AvailabilityDetailAdapterFrozen.ViewHolder> {

    private List<AvailabilityDetailDataItem> dataList;
    private OnIncidenceClickListener listener;

    public interface OnIncidenceClickListener {
        void onIncidenceClick(AvailabilityDetailDataItem item, int position);
    }

    public AvailabilityDetailAdapterFrozen(List<AvailabilityDetailDataItem> dataList, OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public AvailabilityDetailAdapterFrozen.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_availability_detail_frozen, parent, false);
        return new AvailabilityDetailAdapterFrozen.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvailabilityDetailAdapterFrozen.ViewHolder holder, int position) {
        AvailabilityDetailDataItem item = dataList.get(position);

        holder.txtIncidence.setText(String.valueOf(item.getOutageIncident()));
        // The underline flag is OR-ed in for positive counts and masked out with AND-NOT
        // otherwise. A reused holder that showed a count of 3 therefore loses its underline when
        // it is rebound to an item with 0.
        if (item.getOutageIncident() > 0) {
            holder.txtIncidence.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
            holder.txtIncidence.setPaintFlags(holder.txtIncidence.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.txtIncidence.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
            holder.txtIncidence.setPaintFlags(holder.txtIncidence.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }

        // The "%" is appended to the string form of the availability value.
        holder.txtAvailability.setText(item.getAvailability()+"%");

        // Only the last row's availability cell gets newstyle2_br.
        if((position + 1) == getItemCount()) {
            holder.txtAvailability.setBackgroundResource(R.drawable.newstyle2_br);
        }

        // The click is wired whatever the count, so a green zero-count cell also reports clicks to
        // the listener.
        holder.txtIncidence.setOnClickListener(view -> {
            if (listener != null) {
                listener.onIncidenceClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<AvailabilityDetailDataItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtIncidence, txtAvailability;

        ViewHolder(View view) {
            super(view);
            txtIncidence = view.findViewById(R.id.txtIncidence);
            txtAvailability = view.findViewById(R.id.txtAvailability);
        }
    }
}
