/*
 * Shows a list of PmsSettingModel records in a RecyclerView and lets the user narrow it with a
 * text filter. The adapter keeps two lists: the full source list and a filtered copy that every
 * bind, count and click reads from. getFilter builds the matching subset from the full list, and
 * publishResults copies that subset into the filtered list before redrawing everything. Each row's
 * click handler passes the record at its current position to the listener given to the
 * constructor.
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

public class PmsSettingAdapter extends RecyclerView.Adapter<PmsSettingAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * The caller's own list, kept by reference, so the filter searches whatever that list holds
     * when it runs.
     */
    private List<PmsSettingModel> fullList;
    /**
     * The rows actually shown. publishResults clears and refills this list in place, so its
     * reference never changes.
     */
    private List<PmsSettingModel> filteredList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PmsSettingModel pmssetting);
    }

    // Constructor
    public PmsSettingAdapter(Context context, List<PmsSettingModel> pmssettingList, OnItemClickListener listener) {
        this.context = context;
        this.fullList = pmssettingList;
        // A separate copy is needed because publishResults calls clear() on filteredList; if both
        // fields pointed to the same list, the first filter pass would empty the source too.
        this.filteredList = new ArrayList<>(pmssettingList);
        this.listener = listener;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_pms_setting_tip1, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions index the filtered list, so the same record can land at a different position
        // after each filter.
        PmsSettingModel pmssetting = filteredList.get(position);
        // The serial number follows the filtered order, not the source order: position 0 shows
        // "1", even when that row is the fifth record in fullList.
        holder.txt_srno.setText(String.valueOf(position + 1));
        holder.txt_firm.setText(pmssetting.description);
        holder.txt_location.setText("(" + pmssetting.location + ")");
        holder.txt_ip.setText(pmssetting.ip);
        holder.txt_vlan.setText(pmssetting.vlan);

        holder.txt_make.setText(pmssetting.make);
        holder.txt_status.setText(pmssetting.status);
        // The match is exact and case-sensitive, so "online" shows red. status, uplink and pms
        // must be non-null, because equals is called on each of them.
        if (pmssetting.status.equals("ONLINE")) {
            holder.txt_status.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        } else {
            holder.txt_status.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        }


        holder.txt_uplink.setText(pmssetting.uplink);
        // Here the colours run the other way: only the literal "N/A" is red, and any other uplink
        // text is green.
        if (pmssetting.uplink.equals("N/A")) {
            holder.txt_uplink.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));

        } else {
            holder.txt_uplink.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }

        holder.txt_pms.setText(pmssetting.pms);
        // Only the exact text "CONFIGURED" is green; any other value, including an empty string,
        // is red.
        if (pmssetting.pms.equals("CONFIGURED")) {
            holder.txt_pms.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));

        } else {
            holder.txt_pms.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        }


    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    // Filterable interface methods
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<PmsSettingModel> filtered = new ArrayList<>();
                // A null or zero-length constraint restores every record from fullList.
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(fullList);
                } else {
                    // The pattern is trimmed only after the emptiness check above. A constraint of
                    // "   " becomes "", which every field contains, so all rows match. "  Delhi "
                    // becomes "delhi" and matches a location of "New Delhi".
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (PmsSettingModel pmssetting : fullList) {
                        // Only description, location, ip, vlan and status are searched; make,
                        // uplink and pms never affect a match. Each searched field must be
                        // non-null.
                        if (pmssetting.description.toLowerCase().contains(filterPattern) ||
                                pmssetting.location.toLowerCase().contains(filterPattern) ||
                                pmssetting.ip.toLowerCase().contains(filterPattern) ||
                                pmssetting.vlan.toLowerCase().contains(filterPattern) ||
                                pmssetting.status.toLowerCase().contains(filterPattern)) {
                            filtered.add(pmssetting);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the UI thread, so the list is changed here rather
                // than in performFiltering, which runs off the main thread.
                filteredList.clear();
                filteredList.addAll((List<PmsSettingModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_srno, txtBbmDetail, txt_firm, txt_location, txt_ip, txt_vlan, txt_make, txt_status, txt_uplink, txt_alarm_major, txt_alarm_minor, txt_alarm_normal, txt_pms;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_srno = itemView.findViewById(R.id.txt_srno);
            txt_firm = itemView.findViewById(R.id.txt_firm);
            txt_location = itemView.findViewById(R.id.txt_location);
            txt_ip = itemView.findViewById(R.id.txt_ip);

            txt_vlan = itemView.findViewById(R.id.txt_vlan);
            txt_make = itemView.findViewById(R.id.txt_make);
            txt_status = itemView.findViewById(R.id.txt_status);
            txt_uplink = itemView.findViewById(R.id.txt_uplink);
            txt_pms = itemView.findViewById(R.id.txt_pms);


            itemView.setOnClickListener(v -> {
                // The position is read when the click happens rather than when the row is bound. A
                // click while the adapter is mid-update returns NO_POSITION and is ignored.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(filteredList.get(pos));
                }
            });
        }
    }
}
