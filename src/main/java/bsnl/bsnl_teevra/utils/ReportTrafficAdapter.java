/*
 * Shows ReportTrafficModel rows as a table, with a text search. The caller's list is kept as
 * fullList, while the adapter displays its own copy, filteredList. Each filter run reads fullList
 * and replaces the contents of filteredList. Binding copies the model's public fields into cells,
 * uppercases the interface name and gives the last row rounded corners.
 */
package bsnl.bsnl_teevra.utils;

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

public class ReportTrafficAdapter extends RecyclerView.Adapter<ReportTrafficAdapter.ViewHolder> implements Filterable {

    /**
     * Owned by the adapter and the only list read for binding and counts; fullList is the caller's
     * list, re-read on each filter run, so rows the caller adds later appear after the next
     * search.
     */
    private List<ReportTrafficModel> filteredList;
    private List<ReportTrafficModel> fullList;

    public ReportTrafficAdapter(List<ReportTrafficModel> fullList) {
        this.fullList = fullList;
        this.filteredList = new ArrayList<>(fullList);
    }

    @NonNull
    @Override
    public ReportTrafficAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_report_traffic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportTrafficAdapter.ViewHolder holder, int position) {
        ReportTrafficModel model = filteredList.get(position);

        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtCircle.setText(model.circle);
        holder.txtBa.setText(model.ba);
        // The oa field fills the SSA cell, and search looks at it as well.
        holder.txtSsa.setText(model.oa);
        holder.txtDescription.setText(model.description);
        holder.txtLocation.setText(model.location);
        holder.txtIp.setText(model.ip);
        holder.txtVlan.setText(model.vlan);
        // ifName is uppercased here, so a null ifName throws, while the other fields go to setText
        // unchanged.
        holder.txtInterface.setText(model.ifName.toUpperCase());
        holder.txtInTraffic.setText(model.maxIntraffic);
        holder.txtInTrafficTime.setText(model.maxIntrafficTime);
        holder.txtOutTraffic.setText(model.maxOuttraffic);
        holder.txtOutTrafficTime.setText(model.maxOuttrafficTime);

        // Round the corners of the last row
        if (position + 1 == getItemCount()) {
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
            holder.txtOutTrafficTime.setBackgroundResource(R.drawable.newstyle2_br);
        }
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtCircle, txtBa, txtSsa, txtDescription, txtLocation, txtIp, txtVlan;
        TextView txtInterface, txtInTraffic, txtInTrafficTime, txtOutTraffic, txtOutTrafficTime;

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
            txtInterface = itemView.findViewById(R.id.txtInterface);
            txtInTraffic = itemView.findViewById(R.id.txtInTraffic);
            txtInTrafficTime = itemView.findViewById(R.id.txtInTrafficTime);
            txtOutTraffic = itemView.findViewById(R.id.txtOutTraffic);
            txtOutTrafficTime = itemView.findViewById(R.id.txtOutTrafficTime);
        }
    }

    @Override
    public Filter getFilter() {
        // Builds a new Filter on each call, unlike an adapter that keeps a single instance.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ReportTrafficModel> filtered = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(fullList);
                } else {
                    String key = constraint.toString().toLowerCase().trim();
                    for (ReportTrafficModel item : fullList) {
                        if (item.ba.toLowerCase().contains(key)
                                || item.oa.toLowerCase().contains(key)
                                || item.description.toLowerCase().contains(key)
                                || item.location.toLowerCase().contains(key)
                                || item.vlan.toLowerCase().contains(key)
                                || item.ip.toLowerCase().contains(key)) {
                            filtered.add(item);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the contents rather than the list object, so the adapter keeps reading
                // the same filteredList.
                filteredList.clear();
                filteredList.addAll((List<ReportTrafficModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
