/*
 * Lists bulk ONU rows with live text search and a click callback. fullList is the caller's list
 * and the search source; filteredList is a private copy that is actually displayed. The filter
 * rebuilds filteredList from fullList, and clicks resolve their item through filteredList.
 * Positions therefore always refer to the filtered view, not the original list.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;

public class BulkOnuAdapter extends RecyclerView.Adapter<BulkOnuAdapter.ViewHolder> implements Filterable {
    private Context context;
    private List<BulkOnuModel> fullList;
    private List<BulkOnuModel> filteredList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BulkOnuModel item);
    }

    public BulkOnuAdapter(Context context, List<BulkOnuModel> bulkOnuModels, OnItemClickListener listener) {
        this.context = context;
        this.fullList = bulkOnuModels;
        // Copied so that clearing filteredList when results are published never empties fullList
        // or the caller's list.
        this.filteredList = new ArrayList<>(bulkOnuModels);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_bulk_onu_power, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BulkOnuModel model = filteredList.get(position);

        // Numbering comes from the position in the filtered list, so after a search the matches
        // are renumbered from 1.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtDescription.setText(model.description);
        holder.txtLocation.setText("(" + model.location + ")");
        holder.txtIp.setText(model.ip);
        holder.txtVlan.setText(model.vlan);
        holder.txtLogin.setText(model.login);
        // login must be non-null here. Any case of "UPDATED" shows green and every other value
        // red, and both branches set a colour, so recycled rows never keep a stale one.
        if(model.login.equalsIgnoreCase("UPDATED"))
            holder.txtLogin.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        else
            holder.txtLogin.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        holder.txtBbmDetail.setText(model.bbm);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<BulkOnuModel> filtered = new ArrayList<>();

                // A null or empty query shows every row. A whitespace-only query such as "  " has
                // length 2 and takes the else branch, where it trims to "", which every field
                // contains, so it also matches every row.
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(fullList);
                } else {
                    // Lower-casing both the query and each field makes the match case-insensitive,
                    // using the default locale.
                    String query = constraint.toString().toLowerCase().trim();
                    for (BulkOnuModel item : fullList) {
                        // A row matches if any of six fields contains the query. status is
                        // searched though never displayed, while bbm is displayed but not
                        // searched, and all six fields must be non-null.
                        if (item.description.toLowerCase().contains(query) ||
                                item.location.toLowerCase().contains(query) ||
                                item.ip.toLowerCase().contains(query) ||
                                item.vlan.toLowerCase().contains(query) ||
                                item.login.toLowerCase().contains(query) ||
                                item.status.toLowerCase().contains(query)) {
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
                // The cast is unchecked; it holds because performFiltering always stores an
                // ArrayList of BulkOnuModel.
                filteredList.addAll((List<BulkOnuModel>) results.values);
                // Item counts change unpredictably after filtering, so the whole list is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtDescription, txtLocation, txtIp, txtVlan, txtLogin, txtBbmDetail, txtStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtLogin = itemView.findViewById(R.id.txtLogin);
            txtBbmDetail = itemView.findViewById(R.id.txtBbmDetail);

            // Registered once per holder; the position is read at click time so a recycled holder
            // reports its current row.
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or laid out, and such clicks
                // are ignored.
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(filteredList.get(pos));
            });
        }
    }
}
