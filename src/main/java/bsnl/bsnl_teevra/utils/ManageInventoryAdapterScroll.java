/*
 * Displays ManageInventoryModel records as table rows in a RecyclerView, one inflated
 * custom_manage_inventory_scroll row per record. onCreateViewHolder inflates a row, ViewHolder
 * caches its thirteen TextViews, and onBindViewHolder copies the fields of the model at that
 * position into them. The adapter reads whichever list it was last given, by the constructor or by
 * updateData. getItemCount sets both the number of rows and which row counts as last for styling.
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

public class ManageInventoryAdapterScroll extends RecyclerView.Adapter<ManageInventoryAdapterScroll.ViewHolder> {

    private static String ElementName;
    private List<ManageInventoryModel> dataList;

    /**
     * The list is stored by reference, not copied. The adapter sees later changes to it, but they
     * are only drawn after a notify call such as the one in updateData.
     */
    public ManageInventoryAdapterScroll(List<ManageInventoryModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_manage_inventory_scroll, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ManageInventoryModel model = dataList.get(position);
        // The serial number is the 1-based position, so the first row shows 1 and rows renumber
        // whenever the list changes.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtDescription.setText(model.getDescription());
        holder.txtExgcode.setText(model.getExgcode());
        holder.txtLocation.setText(model.getLocation());
        holder.txtIp.setText(model.getIp());
        holder.txtVlan.setText(model.getVlan());
        holder.txtElement.setText(model.getElement());
        // String.valueOf turns a null field into the text "null", while the direct setText calls
        // above pass the value as it is.
        holder.txtMake.setText(String.valueOf(model.getMake()));
        // The inner VLAN bounds are ints, so they must be converted to text here; setText(int)
        // would instead read the number as a string resource id.
        holder.txtStartVlan.setText(String.valueOf(model.getStartInnerVlan()));
        holder.txtLastVlan.setText(String.valueOf(model.getLastInnerVlan()));
        holder.txtBngIp.setText(model.getBngIp());
        holder.txtNasIp.setText(String.valueOf(model.getNasIp()));
        holder.txtBngName.setText(String.valueOf(model.getHostname()));

        // Only the final row matches. For example, position 9 with 10 items gives 10 == 10, and
        // that row gets the newstyle2_br background on its txtBngName cell.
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
     * Swaps in a new list and redraws, since notifyDataSetChanged makes every visible row bind
     * again.
     */
    public void updateData(List<ManageInventoryModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Looks up each cell once per inflated row so binding does not search the view tree again.
     * Each id must exist in the layout, or the later setText calls fail on a null view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtDescription, txtExgcode, txtLocation, txtIp, txtVlan, txtElement, txtMake, txtStartVlan, txtLastVlan, txtBngIp, txtNasIp, txtBngName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtExgcode = itemView.findViewById(R.id.txtExgcode);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtElement = itemView.findViewById(R.id.txtElement);
            txtMake = itemView.findViewById(R.id.txtMake);
            txtStartVlan = itemView.findViewById(R.id.txtStartVlan);
            txtLastVlan = itemView.findViewById(R.id.txtLastVlan);
            txtBngIp = itemView.findViewById(R.id.txtBngIp);
            txtNasIp = itemView.findViewById(R.id.txtNasIp);
            txtBngName = itemView.findViewById(R.id.txtBngName);
        }
    }
}
