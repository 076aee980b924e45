/*
 * Shows outage or alarm records in a RecyclerView, one row per OutageIncidenceDataItem. Each row
 * gets a serial number, raised and cleared times, a status coloured by its value, a reason and the
 * formatted outage text. The row whose serial number equals the item count gets the newstyle2_bl
 * and newstyle2_br backgrounds on its first and last cells.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class OutageIncidenceAdapter extends RecyclerView.Adapter<OutageIncidenceAdapter.ViewHolder> {

    private List<OutageIncidenceDataItem> dataList;

    public OutageIncidenceAdapter(List<OutageIncidenceDataItem> dataList) {
        // The caller's list is kept as is and not copied, so later changes to it appear after the
        // caller notifies the adapter.
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public OutageIncidenceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_availability_incidence2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OutageIncidenceDataItem item = dataList.get(position);

        // The serial number is position + 1, so the first row reads "1". The last-row check below
        // compares this number to getItemCount().
        int currentSrno = position + 1;
        holder.txtSrno.setText(String.valueOf(currentSrno));
        holder.txtAlarmRaised.setText(item.getAlarmRaisedAt());
        holder.txtAlarmCleared.setText(item.getAlarmClearedAt());
        holder.txtStatus.setText(item.getAlarmStatus());
        // Putting the constant first makes a null status compare false, so a null status is shown
        // green. Only "active", in any letter case, shows red.
        if("active".equalsIgnoreCase(item.getAlarmStatus())) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        }else {
            holder.txtStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }
        holder.txtFaultReason.setText(item.getReason());
        // The row shows the preformatted outage string, not the integer aOutage.
        holder.txtOutage.setText(item.getAOutageFormatted());

        // Check if it's the last item
        if (currentSrno == getItemCount()) {
            // Only the last row changes these backgrounds. For example, with 5 items the row at
            // position 4 gets them.
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
            holder.txtOutage.setBackgroundResource(R.drawable.newstyle2_br);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSrno, txtAlarmRaised, txtAlarmCleared, txtStatus, txtFaultReason, txtOutage;
        MaterialCardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.txtSrno = itemView.findViewById(R.id.txtSrno);
            this.txtAlarmRaised = itemView.findViewById(R.id.txtAlarmRaised);
            this.txtAlarmCleared = itemView.findViewById(R.id.txtAlarmCleared);
            this.txtStatus = itemView.findViewById(R.id.txtStatus);
            this.txtFaultReason = itemView.findViewById(R.id.txtFaultReason);
            this.txtOutage = itemView.findViewById(R.id.txtOutage);
        }
    }
}
