/*
 * Fills the scrolling columns of the reboot table. For each RebootDataItem it sets nine TextViews
 * inflated from custom_reboot_scroll, starting with a one-based serial number taken from the
 * position. The last row gets corner backgrounds, and the bottom-right one depends on whether the
 * row carries real BA and OA values. updateData replaces the list by reference and calls
 * notifyDataSetChanged, so all rows rebind.
 */
package bsnl.bsnl_teevra.utils;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class RebootAdapterScroll extends RecyclerView.Adapter<RebootAdapterScroll.ViewHolder> {

    private List<RebootDataItem> dataList;

    /**
     * The list is kept as given and must not be null, since getItemCount calls size() on it.
     */
    public RebootAdapterScroll(List<RebootDataItem> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_reboot_scroll, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RebootDataItem item = dataList.get(position);

        // Serial numbers are one-based: position 0 shows "1" and position 9 shows "10".
        holder.txtSrno.setText(String.valueOf(position+1));
        holder.txtZone.setText(item.getZone());
        holder.txtCircle.setText(item.getCircle());
        holder.txtBa.setText(item.getBa());
        holder.txtSsa.setText(item.getOa());
        // The three int counts are turned into text with String.valueOf. snmpEnabled is already a
        // String, so it goes through valueOf(Object), and a null value shows as the text "null".
        holder.txtRebootOlt.setText(String.valueOf(item.getRebootedOlt()));
        holder.txtRebootCount.setText(String.valueOf(item.getRebootedCount()));
        holder.txtSnmp.setText(String.valueOf(item.getSnmpEnabled()));
        holder.txtTotal.setText(String.valueOf(item.getTotalOlt()));

        // Runs only for the last row, for example position 4 of 5, which gets the bottom-left
        // corner on its serial cell.
        if ((position + 1) == getItemCount()) {
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
            // The total cell gets the bottom-right corner only when both ba and oa are "--". If ba
            // is "X" and oa is "--", the plain newstyle2 background is used instead.
            if (item.getBa().equals("--") && item.getOa().equals("--")) {
                holder.txtTotal.setBackgroundResource(R.drawable.newstyle2_br);
            } else {
                holder.txtTotal.setBackgroundResource(R.drawable.newstyle2);
            }
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<RebootDataItem> newList) {
        this.dataList = newList;
        notifyDataSetChanged();
    }

    /**
     * Holds the nine views, looked up once when the row is inflated, so onBindViewHolder does not
     * search the view tree on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtZone, txtCircle, txtBa, txtSsa, txtRebootOlt,
                txtRebootCount,txtSnmp,txtTotal;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtZone = itemView.findViewById(R.id.txtZone);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtRebootOlt = itemView.findViewById(R.id.txtRebootOlt);
            txtRebootCount = itemView.findViewById(R.id.txtRebootCount);
            txtSnmp = itemView.findViewById(R.id.txtSnmp);
            txtTotal = itemView.findViewById(R.id.txtTotal);


        }
    }
}
