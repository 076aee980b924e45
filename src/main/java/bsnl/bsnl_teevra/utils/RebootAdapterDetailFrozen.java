/*
 * Shows one tappable reboot-count cell per RebootDetailDataItem. A positive count is styled as a
 * link and reported to the listener with its position. updateData swaps in a new list and redraws
 * every row.
 */
package bsnl.bsnl_teevra.utils;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class RebootAdapterDetailFrozen extends RecyclerView.Adapter<RebootAdapterDetailFrozen.ViewHolder> {

    private List<RebootDetailDataItem> dataList;
    private OnIncidenceClickListener listener;

    public interface OnIncidenceClickListener {
        void onIncidenceClick(RebootDetailDataItem item, int position);
    }

    public RebootAdapterDetailFrozen(List<RebootDetailDataItem> dataList, OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_reboot_detail_frozen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RebootDetailDataItem item = dataList.get(position);

        // String.valueOf keeps the count from being passed to setText(int), which would treat it
        // as a resource id.
        holder.txtIncidence.setText(String.valueOf(item.getRebootCount()));

        // A count above zero is red and underlined to mark it as tappable. Zero shows green
        // without an underline.
        if (item.getRebootCount() > 0) {
            holder.txtIncidence.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
            // ORing in the flag adds the underline and keeps every other paint flag already set on
            // the view.
            holder.txtIncidence.setPaintFlags(holder.txtIncidence.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.txtIncidence.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
            // A recycled holder may still carry the underline from a positive count, so the flag
            // is masked off for zero.
            holder.txtIncidence.setPaintFlags(holder.txtIncidence.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }

        // Only the row whose position + 1 equals the item count, meaning the last row, gets the
        // newstyle2_br background.
        if (position + 1 == getItemCount()) {
            holder.txtIncidence.setBackgroundResource(R.drawable.newstyle2_br);
        }

        // The position is captured at bind time and sent with the item; a null listener makes taps
        // do nothing.
        holder.txtIncidence.setOnClickListener(v -> {
            if (listener != null) listener.onIncidenceClick(item, position);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtIncidence;
        TextView txtAvailability;

        ViewHolder(View itemView) {
            super(itemView);
            txtIncidence = itemView.findViewById(R.id.txtIncidence);

        }
    }

    /**
     * The new list is used by reference and not copied, so later changes to newList show on the
     * next redraw.
     */
    public void updateData(List<RebootDetailDataItem> newList) {
        this.dataList = newList;
        notifyDataSetChanged();
    }
}
