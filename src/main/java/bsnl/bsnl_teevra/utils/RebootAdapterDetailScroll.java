/*
 * Fills each row with a serial number and the circle, SSA, description, location, IP, VLAN, BBM
 * and SNMP values of a RebootDetailDataItem. Rows are read-only, with no click handling.
 * updateData replaces the backing list and redraws all rows.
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

public class RebootAdapterDetailScroll extends RecyclerView.Adapter<RebootAdapterDetailScroll.ViewHolder> {

    private List<RebootDetailDataItem> dataList;

    public RebootAdapterDetailScroll(List<RebootDetailDataItem> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_reboot_detail_scroll, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RebootDetailDataItem item = dataList.get(position);

        // The serial is position + 1, so the first row shows "1".
        holder.txtSr.setText(String.valueOf(position + 1));
        holder.txtCircle.setText(item.getCircle());
        holder.txtSsa.setText(item.getSsa());
        holder.txtDesc.setText(item.getDescription());
        holder.txtLocation.setText(item.getLocation());
        holder.txtIp.setText(item.getIp());
        holder.txtVlan.setText(item.getVlan());
        holder.txtBbm.setText(item.getBbm());
        // SNMP is the only value passed through String.valueOf before being shown; the other
        // values go to setText unchanged.
        holder.txtSnmp.setText(String.valueOf(item.getSnmp()));

        // The check is true only for the last row, because position + 1 equals getItemCount() only
        // there.
        if (position + 1 == getItemCount()) {
            // Apply border style to first TextView
            holder.txtSr.setBackgroundResource(R.drawable.newstyle2_bl);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSr, txtCircle, txtSsa, txtDesc, txtLocation,
                txtIp, txtVlan, txtBbm, txtSnmp;

        ViewHolder(View itemView) {
            super(itemView);
            txtSr = itemView.findViewById(R.id.txtSr);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtBbm = itemView.findViewById(R.id.txtBbm);
            txtSnmp = itemView.findViewById(R.id.txtSnmp);
        }
    }

    /**
     * The list is adopted by reference, not copied, and every row is rebound through
     * notifyDataSetChanged.
     */
    public void updateData(List<RebootDetailDataItem> newList) {
        this.dataList = newList;
        notifyDataSetChanged();
    }
}
