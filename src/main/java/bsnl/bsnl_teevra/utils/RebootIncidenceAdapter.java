/*
 * Shows the incidence report as a searchable list. Each row is filled from the public fields of a
 * RebootIncidenceModel, and the visible columns depend on the report type fixed at construction.
 * fullList is the source data, while filteredList is a separate list that the adapter actually
 * displays. A search runs performFiltering to build a new list from fullList; publishResults then
 * copies that result into filteredList and rebinds all rows.
 */
package bsnl.bsnl_teevra.utils;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;

public class RebootIncidenceAdapter extends RecyclerView.Adapter<RebootIncidenceAdapter.ViewHolder>
        implements Filterable {
    /**
     * Compared case-insensitively when binding: "outage", "Outage" or "OUTAGE" select the
     * alarm-column layout, and any other value selects the plain one.
     */
    private String ReportType;
    /**
     * Kept by reference, so later changes to the caller's list are seen by the next filter run,
     * but not by the displayed rows until a filter publishes.
     */
    private List<RebootIncidenceModel> fullList;       // Original data
    private List<RebootIncidenceModel> filteredList;   // Displayed data

    public RebootIncidenceAdapter(String ReportType, List<RebootIncidenceModel> dataList) {
        this.ReportType = ReportType;
        this.fullList = dataList;
        // A separate copy is needed because publishResults clears and refills filteredList. If it
        // were the same object as fullList, clear() would empty the source and addAll would then
        // add nothing.
        this.filteredList = new ArrayList<>(dataList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_report_incidences, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads from filteredList, so positions and serial numbers follow the filtered order. For
        // example, after a search leaves 3 rows, the last one shows "3".
        RebootIncidenceModel item = filteredList.get(position);

        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtCircle.setText(item.circle);
        holder.txtBa.setText(item.ba);
        holder.txtSsa.setText(item.oa);
        holder.txtDescription.setText(item.description);
        holder.txtLocation.setText(item.location);
        holder.txtIp.setText(item.ip);
        holder.txtVlan.setText(item.vlan);
        holder.txtBbm.setText(item.bbm);
        holder.txtRebootedAt.setText(item.rebooted_at);

        // Outage reports fill and show the three alarm columns. Alarm status is then the last cell
        // in the row, so it takes the bottom-right corner.
        if (ReportType.equalsIgnoreCase("outage")) {
            holder.txtInAlarmRaisedAt.setText(item.alarmRaisedAt);
            holder.txtInAlarmRaisedAt.setVisibility(View.VISIBLE);
            holder.txtInAlarmClearedAt.setText(item.alarmClearedAt);
            holder.txtInAlarmClearedAt.setVisibility(View.VISIBLE);
            holder.txtAlarmStatus.setText(item.alarmStatus);
            holder.txtAlarmStatus.setVisibility(View.VISIBLE);

            if ((position + 1) == getItemCount()) {
                holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.txtAlarmStatus.setBackgroundResource(R.drawable.newstyle2_br);
            }
        } else {
            // For every other report type, the rebooted-at cell is the last column and takes the
            // bottom-right corner.
            if ((position + 1) == getItemCount()) {
                holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.txtRebootedAt.setBackgroundResource(R.drawable.newstyle2_br);
            }
        }

    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }


    // Implement Filterable
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<RebootIncidenceModel> filtered = new ArrayList<>();

                // A null or zero-length constraint restores the full list unfiltered.
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(fullList);
                } else {
                    // The text is lowercased and trimmed only after the emptiness check. So a
                    // constraint of " " becomes "", and every item matches, because contains("")
                    // is always true.
                    String pattern = constraint.toString().toLowerCase().trim();
                    for (RebootIncidenceModel item : fullList) {
                        if (item.ba.toLowerCase().contains(pattern) ||
                                item.oa.toLowerCase().contains(pattern) ||
                                item.description.toLowerCase().contains(pattern) ||
                                item.location.toLowerCase().contains(pattern) ||
                                item.vlan.toLowerCase().contains(pattern) ||
                                item.ip.toLowerCase().contains(pattern)) {
                            filtered.add(item);
                        }
                    }
                }

                // Returns a new list built from fullList, so results never depend on what is
                // currently displayed.
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Refills the same list object rather than replacing it, so the reference set in
                // the constructor stays the one that is displayed and counted.
                filteredList.clear();
                filteredList.addAll((List<RebootIncidenceModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up all thirteen views once per inflated row. The three alarm views exist in every row
     * but receive text only for outage reports.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSrno, txtCircle, txtBa, txtSsa, txtDescription, txtLocation, txtIp, txtVlan,
                txtBbm, txtInAlarmRaisedAt, txtInAlarmClearedAt, txtRebootedAt, txtAlarmStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtBbm = itemView.findViewById(R.id.txtBbm);
            txtInAlarmRaisedAt = itemView.findViewById(R.id.txtInAlarmRaisedAt);
            txtInAlarmClearedAt = itemView.findViewById(R.id.txtInAlarmClearedAt);
            txtRebootedAt = itemView.findViewById(R.id.txtRebootedAt);
            txtAlarmStatus = itemView.findViewById(R.id.txtAlarmStatus);

        }
    }
}
