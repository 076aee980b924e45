/*
 * Binds the serial number, firm, location, VLAN and IP columns of an NMS table for each NmsModel,
 * from a list held by reference; status is not shown here.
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

public class NmsAdapterScroll extends RecyclerView.Adapter<NmsAdapterScroll.OltViewHolder> {
    private final List<NmsModel> dataList;

    public NmsAdapterScroll(List<NmsModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public OltViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_nms_scroll, parent, false);
        return new OltViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OltViewHolder holder, int position) {
        NmsModel item = dataList.get(position);

        // Serial numbers are the position plus one, so the first row reads 1 and the numbering
        // matches the list order.
        holder.txtSrno.setText(String.valueOf(position + 1));
        // The description column shows the firm field, not element or make.
        holder.txtDescription.setText(item.firm);
        holder.txtLocation.setText(item.location);
        holder.txtVlan.setText(item.vlan);
        holder.txtIp.setText(item.ip);

        // Only the last row's serial cell gets the newstyle2_bl background; with 3 items, that is
        // position 2.
        if ((position + 1) == getItemCount())
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class OltViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtDescription, txtLocation, txtIp, txtVlan,txtStatus;

        /**
         * Looks up the five bound TextViews once for each inflated row, so binding never searches
         * the view tree.
         */
        public OltViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
        }
    }
}
