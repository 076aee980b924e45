/*
 * Renders the action column of the user table: each row holds an edit icon and a delete icon, with
 * no text, for the ManageUserModel at that position. Taps go to the OnIncidenceClickListener with
 * the row's model, its position and the action string "edit" or "delete", and the listener carries
 * out the change. updateData swaps the list and rebinds every row, replacing the click handlers.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class ManageUserAdapterFrozen extends RecyclerView.Adapter<ManageUserAdapterFrozen.ViewHolder> {

    private List<ManageUserModel> dataList;
    private OnIncidenceClickListener listener;

    public ManageUserAdapterFrozen(List<ManageUserModel> dataList, OnIncidenceClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_manage_user_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ManageUserModel model = dataList.get(position);

        // Only the final row gets the newstyle2_br background on imgEdit. For example, position 2
        // of 3 items gives 3 == 3.
        int lastPosition = position + 1;
        if (lastPosition == getItemCount()) {
            holder.imgEdit.setBackgroundResource(R.drawable.newstyle2_br);
        }

        // The lambda captures model and position as they were at bind time. A later rebind, for
        // example after updateData, installs a new lambda with fresh values.
        holder.imgEdit.setOnClickListener(v -> {
            // With no listener set, taps on either icon do nothing.
            if (listener != null) {
                listener.onIncidenceClick(model, position, "edit");
            }
        });

        holder.imgDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIncidenceClick(model, position, "delete");
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<ManageUserModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgEdit, imgDelete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }

    /**
     * The callback for row actions. From this adapter, action is always "edit" or "delete".
     */
    public interface OnIncidenceClickListener {
        void onIncidenceClick(ManageUserModel model, int position, String action);
    }
}
