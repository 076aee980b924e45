/*
 * Shows pending OLT onboarding entries with text search and passes taps to OnItemClickListener.
 * fullList is the search source, while filteredList is what gets bound and counted. The Filter
 * builds a match list from fullList, and publishResults copies it into filteredList. updateData
 * replaces both lists and redraws. The row click reads filteredList at the tapped position, so a
 * tap reports the visible item even after filtering.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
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

public class OltOnboardAdapter extends RecyclerView.Adapter<OltOnboardAdapter.ViewHolder> implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(OltOnboardItem item);
    }

    private final Context context;
    private final OnItemClickListener listener;

    private final List<OltOnboardItem> fullList; // Original list
    private List<OltOnboardItem> filteredList;  // Filtered list

    public OltOnboardAdapter(Context context, List<OltOnboardItem> dataList, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // fullList is a private copy, but filteredList starts as the caller's own list object.
        // Until updateData runs, filtering clears and refills the list that was passed in.
        this.fullList = new ArrayList<>(dataList);
        this.filteredList = dataList;
    }

    public void updateData(List<OltOnboardItem> newList) {
        // fullList is final, so its contents are replaced rather than the reference. filteredList
        // gets a fresh copy, which drops any active filter.
        fullList.clear();
        fullList.addAll(newList);
        filteredList = new ArrayList<>(newList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_fms_olt_onboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OltOnboardItem item = filteredList.get(position);

        // Serial numbers follow the filtered position, so matches are numbered from 1.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtDescription.setText(item.FMS_FIRMNAME);
        holder.txtIp.setText(item.OLT_IP);
        // Joins two fields, so an OLT_VLAN of "100" and an INNER_VLAN of "20" give "100 (20)"; a
        // null field prints as "null".
        holder.txtVlan.setText(item.OLT_VLAN + " (" + item.INNER_VLAN + ")");
        holder.txtMake.setText(item.OLT_MAKE + " (" + item.OLT_TYPE + ")");
        holder.txtTimestamp.setText("Pending Since : " + item.TIMESTAMP);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call; every instance reads fullList and writes
        // filteredList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<OltOnboardItem> filtered = new ArrayList<>();
                // A null or empty query brings back every item.
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(fullList);
                } else {
                    String pattern = constraint.toString().toLowerCase().trim();
                    for (OltOnboardItem item : fullList) {
                        if (item.FMS_FIRMNAME.toLowerCase().contains(pattern) ||
                                item.OLT_IP.toLowerCase().contains(pattern) ||
                                item.OLT_TYPE.toLowerCase().contains(pattern) ||
                                item.OLT_MAKE.toLowerCase().contains(pattern) ||
                                item.OLT_VLAN.toLowerCase().contains(pattern) ||
                                item.CIRCLE.toLowerCase().contains(pattern)) {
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
                filteredList.clear();
                filteredList.addAll((List<OltOnboardItem>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtDescription, txtIp, txtVlan, txtMake, txtTimestamp;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtMake = itemView.findViewById(R.id.txtMake);
            txtTimestamp=itemView.findViewById(R.id.txtTimestamp);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while the row is being removed or the
                // data is changing, so such taps are ignored.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(filteredList.get(pos));
            });
        }
    }
}
