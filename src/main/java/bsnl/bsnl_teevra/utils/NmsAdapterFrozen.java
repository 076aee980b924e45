/*
 * Binds only the status column of an NMS table, one TextView per NmsModel, from a list held by
 * reference. Each bind sets the status text, picks its colour and styles the last row.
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

public class NmsAdapterFrozen extends RecyclerView.Adapter<NmsAdapterFrozen.OltViewHolder> {
    private final List<NmsModel> dataList;

    public NmsAdapterFrozen(List<NmsModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public OltViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_nms_frozen, parent, false);
        return new OltViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OltViewHolder holder, int position) {
        NmsModel item = dataList.get(position);
        holder.txtStatus.setText(item.status);

        // The check ignores case and does not throw on a null status, which simply takes the
        // second colour. Both colours are fixed ARGB literals rather than colour resources.
        if ("ONLINE".equalsIgnoreCase(item.status)) {
            holder.txtStatus.setTextColor(0xFF2E7D32);
        } else {
            holder.txtStatus.setTextColor(0xFFD32F2F);
        }
        // Only the row at the last position gets the newstyle2_br background; with 5 items, that
        // is position 4.
        if (position + 1 == getItemCount()) {
            holder.txtStatus.setBackgroundResource(R.drawable.newstyle2_br);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class OltViewHolder extends RecyclerView.ViewHolder {
        TextView txtStatus;
        public OltViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }
}
