/*
 * Shows one row of edit and delete buttons per ManageInventoryModel and sends each tap to the
 * listener with the row's item, its position and the action string "edit" or "delete". updateData
 * swaps in a whole new list and redraws every row.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class ManageInventoryAdapterFrozen extends RecyclerView.Adapter<ManageInventoryAdapterFrozen.ViewHolder> {

    /**
     * The list is kept as passed in, so changes the caller makes to it appear only after a notify
     * call such as updateData.
     */
    private List<ManageInventoryModel> dataList;
    private OnIncidenceClickListener listener;

    public interface OnIncidenceClickListener {
        void onIncidenceClick(ManageInventoryModel item, int position, String action);
    }

    public ManageInventoryAdapterFrozen(List<ManageInventoryModel> dataList, OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_manage_inventory_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ManageInventoryModel currentItem = dataList.get(position);

        // Only the final row gets the newstyle2_bl background; for example, with 3 items only
        // position 2 matches, because 2 + 1 == 3.
        if(position+1==getItemCount())
        {
            holder.layEdit.setBackgroundResource(R.drawable.newstyle2_bl);
        }

        // The item and position are captured when the row is bound, and a null listener turns both
        // taps into no-ops.
        holder.layEdit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIncidenceClick(currentItem, position, "edit");
            }
        });

        holder.layDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIncidenceClick(currentItem, position, "delete");
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, so the last-row background check runs again against
     * the new size.
     */
    public void updateData(List<ManageInventoryModel> newData) {
        this.dataList = newData;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * All three views are looked up by id from the custom_manage_inventory_action layout that
         * onCreateViewHolder inflates.
         */
        LinearLayout layAction,layEdit,layDelete;

        ViewHolder(View itemView) {
            super(itemView);

            layAction = itemView.findViewById(R.id.layAction);
            layEdit = itemView.findViewById(R.id.layEdit);
            layDelete = itemView.findViewById(R.id.layDelete);
        }
    }
}
