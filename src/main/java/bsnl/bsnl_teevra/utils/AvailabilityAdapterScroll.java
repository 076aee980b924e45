/*
 * Binds AvailabilityDataItem rows into a serial number, zone, circle, BA, OA, total, and an
 * availability percentage. The percentage is coloured by the same 99 and 98 thresholds as the
 * JSON-based adapter. Rows whose total is not positive show "N/A" in red instead of a percentage.
 * There is no click handling, and updateData replaces the list and rebinds all rows.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class AvailabilityAdapterScroll extends RecyclerView.Adapter<AvailabilityAdapterScroll.ViewHolder> {

    private List<AvailabilityDataItem> dataList;

    public AvailabilityAdapterScroll(List<AvailabilityDataItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public AvailabilityAdapterScroll.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_reboot_scroll, parent, false);
        return new AvailabilityAdapterScroll.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvailabilityAdapterScroll.ViewHolder holder, int position) {
        AvailabilityDataItem item = dataList.get(position);

        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtZone.setText(item.getZone());
        holder.txtCircle.setText(item.getCircle());
        holder.txtBa.setText(item.getBa());
        // The item's OA value is written into the view named txtSsa.
        holder.txtSsa.setText(item.getOa());
        holder.txtRebootOlt.setText(String.valueOf(item.getTotal()));
        // A percentage is shown only when total is above 0. For example, total 3 with availability
        // 98.2 shows "98.2%" in amber, while total 0 shows "N/A" whatever the availability.
        if(item.getTotal()>0) {
            holder.txtRebootCount.setText(item.getAvailability()+"%");
            if(item.getAvailability() >= 99) {
                holder.txtRebootCount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
            } else if(item.getAvailability() >= 98 && item.getAvailability() < 99) {
                holder.txtRebootCount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.coloramber));
            } else {
                holder.txtRebootCount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
            }
        } else {
            holder.txtRebootCount.setText("N/A");
            holder.txtRebootCount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        }

        // On the last row the serial cell always takes newstyle2_bl. The availability cell takes
        // newstyle2_br only when both BA and OA are "--"; otherwise it takes newstyle2.
        if((position + 1) == getItemCount()) {
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
            if(item.getBa().equals("--") && item.getOa().equals("--")) {
                holder.txtRebootCount.setBackgroundResource(R.drawable.newstyle2_br);
            } else {
                holder.txtRebootCount.setBackgroundResource(R.drawable.newstyle2);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<AvailabilityDataItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the seven bound text views once, when the row view is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSnmp, txtTotal, txtSrno, txtZone, txtCircle, txtBa, txtSsa, txtRebootOlt, txtRebootCount;

        ViewHolder(View view) {
            super(view);
            txtSrno = view.findViewById(R.id.txtSrno);
            txtZone = view.findViewById(R.id.txtZone);
            txtCircle = view.findViewById(R.id.txtCircle);
            txtBa = view.findViewById(R.id.txtBa);
            txtSsa = view.findViewById(R.id.txtSsa);
            txtRebootOlt = view.findViewById(R.id.txtRebootOlt);
            txtRebootCount = view.findViewById(R.id.txtRebootCount);
        }
    }
}
