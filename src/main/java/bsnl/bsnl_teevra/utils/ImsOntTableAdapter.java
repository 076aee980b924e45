/*
 * RecyclerView adapter for ImsOntRowModel rows with a search filter and a checkbox per row.
 * fullList keeps every row, filteredList holds the rows on screen and is refilled from the
 * filter's results, and binding reads only filteredList. Selection lives apart in selectedSerials,
 * keyed by serial, so a checked row stays checked when a search hides it and later shows it again.
 * Callers read the live set through getSelectedSerials.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImsOntTableAdapter extends RecyclerView.Adapter<ImsOntTableAdapter.ViewHolder> implements Filterable {

    /**
     * Not copied, so performFiltering searches whatever the caller's list holds when the filter
     * runs.
     */
    private List<ImsOntRowModel> fullList; // Keeps the original full list
    private List<ImsOntRowModel> filteredList; // Only used for display, modified based on search

    /**
     * Keyed by serial text, so rows sharing a serial show as checked together; getSelectedSerials
     * returns this same set, not a copy.
     */
    private Set<String> selectedSerials = new HashSet<>();

    public Set<String> getSelectedSerials() {
        return selectedSerials;
    }

    public ImsOntTableAdapter(List<ImsOntRowModel> data) {
        this.fullList = data;
        // A separate copy, so clearing it in publishResults never empties fullList.
        this.filteredList = new ArrayList<>(data); // Initialize filtered list with all data
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_ims_ont1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImsOntRowModel row = filteredList.get(position);

        holder.txtSerial.setText(row.getSerial());
        holder.txtFirm.setText(row.getFranchisee());

        // The info badge appears only for the exact, case-sensitive labels "used" or "return";
        // label and info must be non-null, or these equals calls throw NullPointerException.
        if (row.getLabel().equals("used") || row.getLabel().equals("return")) {
            holder.txtInfo.setVisibility(View.VISIBLE);
            // Info is shown upper-cased but compared below in its original case, so only lowercase
            // "faulty" turns red.
            holder.txtInfo.setText(row.getInfo().toUpperCase());

            if (row.getInfo().equals("faulty")) {
                holder.txtInfo.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
            }
            else if(row.getInfo().equals("fresh")){
                holder.txtInfo.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
            }
            else {
                // Any info other than "faulty", including "fresh", is shown green.
                holder.txtInfo.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
            }
        } else {
            // Visibility is set on every bind because recycled holders keep the state of their
            // last row.
            holder.txtInfo.setVisibility(View.GONE);
        }

        // Ensure CheckBox reflects selection state
        holder.chkBox.setOnCheckedChangeListener(null);
        // The listener was detached just above, so this setChecked on a recycled holder does not
        // run the previous row's lambda and change that row's serial.
        holder.chkBox.setChecked(selectedSerials.contains(row.getSerial()));

        // Handle checkbox selection changes
        holder.chkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The lambda captures the row bound at this moment, so a toggle updates the set for
            // that row without any notify call.
            if (isChecked) {
                selectedSerials.add(row.getSerial());
            } else {
                selectedSerials.remove(row.getSerial());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<ImsOntRowModel> filteredResults = new ArrayList<>();

                // A null or blank query restores every row of fullList.
                if (charSequence == null || charSequence.toString().trim().isEmpty()) {
                    filteredResults.addAll(fullList); // If query is empty, show full list
                } else {
                    // Case-insensitive substring match on serial, franchisee or info, but not
                    // label; for example the query " ab " becomes "ab" and matches the serial
                    // "XAB12".
                    String filterPattern = charSequence.toString().toLowerCase().trim();

                    for (ImsOntRowModel row : fullList) {
                        if (row.getSerial().toLowerCase().contains(filterPattern) ||
                                row.getFranchisee().toLowerCase().contains(filterPattern) ||
                                row.getInfo().toLowerCase().contains(filterPattern)) {
                            filteredResults.add(row);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Refilled in place rather than replaced, and notifyDataSetChanged redraws every
                // row since no diff is computed.
                filteredList.clear();
                filteredList.addAll((List<ImsOntRowModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSerial, txtInfo, txtFirm;
        CheckBox chkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSerial = itemView.findViewById(R.id.txt_serial);
            txtInfo = itemView.findViewById(R.id.txt_info);
            txtFirm = itemView.findViewById(R.id.txt_firm);
            chkBox = itemView.findViewById(R.id.chkBox);
        }
    }
}
