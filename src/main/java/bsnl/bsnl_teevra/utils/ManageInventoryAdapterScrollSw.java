/*
 * Displays ManageInventoryModel records as rows of the custom_manage_inventory_scroll_sw layout.
 * It shows a smaller set of columns than the other inventory table, with no VLAN, inner VLAN range
 * or NAS IP. Rows are inflated in onCreateViewHolder, their nine TextViews are cached by
 * ViewHolder, and they are filled from the model at the bound position. updateData replaces the
 * backing list and redraws every row.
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

public class ManageInventoryAdapterScrollSw extends RecyclerView.Adapter<ManageInventoryAdapterScrollSw.ViewHolder> {

    private List<ManageInventoryModel> dataList;

    /**
     * The list is kept by reference, so the caller's later edits show up only after a notify call.
     */
    public ManageInventoryAdapterScrollSw(List<ManageInventoryModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_manage_inventory_scroll_sw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ManageInventoryModel model = dataList.get(position);
        // The 1-based serial number comes from the position, not from the record, so it renumbers
        // when the list changes.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtDescription.setText(model.getDescription());
        holder.txtExgcode.setText(model.getExgcode());
        holder.txtLocation.setText(model.getLocation());
        holder.txtIp.setText(model.getIp());
        holder.txtElement.setText(model.getElement());
        // String.valueOf shows a null make or hostname as the text "null".
        holder.txtMake.setText(String.valueOf(model.getMake()));
        holder.txtBngIp.setText(model.getBngIp());
        holder.txtBngName.setText(String.valueOf(model.getHostname()));

        // Only the last row matches. For example, position 4 of 5 items gives 5 == 5, and that row
        // gets the newstyle2_br background on txtBngName.
        int lastPosition = position + 1;
        if (lastPosition == getItemCount()) {
            holder.txtBngName.setBackgroundResource(R.drawable.newstyle2_br);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the list and rebinds every visible row through notifyDataSetChanged.
     */
    public void updateData(List<ManageInventoryModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtDescription, txtExgcode, txtLocation, txtIp, txtElement, txtMake, txtBngIp, txtBngName;

        /**
         * Every id looked up here must exist in custom_manage_inventory_scroll_sw, or binding
         * fails on a null view.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtExgcode = itemView.findViewById(R.id.txtExgcode);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtElement = itemView.findViewById(R.id.txtElement);
            txtMake = itemView.findViewById(R.id.txtMake);
            txtBngIp = itemView.findViewById(R.id.txtBngIp);
            txtBngName = itemView.findViewById(R.id.txtBngName);
        }
    }
}
