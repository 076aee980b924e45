/*
 * Shows PMS alarm records in a RecyclerView, one row per PmsAlarmModel, and narrows them with a
 * text filter. The constructor copies the given list into filteredList, and every bind, count and
 * click reads that copy; originalList stays the source that each filtering pass scans.
 * performFiltering builds a new match list from originalList off the main thread, and
 * publishResults then refills filteredList with it and redraws every row. A row tap hands the
 * model at that row's current filtered position to the caller's OnItemClickListener.
 */
package bsnl.bsnl_teevra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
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

public class PmsAlarmAdapter extends RecyclerView.Adapter<PmsAlarmAdapter.ViewHolder> implements Filterable {

    private List<PmsAlarmModel> originalList; // full list
    private List<PmsAlarmModel> filteredList; // filtered list
    private Context context;
    private OnItemClickListener listener;

    /**
     * Receives the model behind a tapped row, looked up in the filtered list at the moment of the
     * tap.
     */
    public interface OnItemClickListener {
        void onItemClick(PmsAlarmModel item);
    }

    // Constructor
    public PmsAlarmAdapter(Context context, List<PmsAlarmModel> list, OnItemClickListener listener) {
        this.context = context;
        this.originalList = list;
        // A separate copy, so clearing and refilling it in publishResults never changes the
        // caller's list, which originalList still refers to.
        this.filteredList = new ArrayList<>(list);
        this.listener = listener;
    }


    @NonNull
    @Override
    public PmsAlarmAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_pms_notification2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PmsAlarmAdapter.ViewHolder holder, int position) {
        PmsAlarmModel item = filteredList.get(position);

        // The serial number is the row's place in the current filtered list, not the record's ID,
        // so a filter that leaves three matches shows them as 1, 2 and 3.
        holder.txt_srno.setText(String.valueOf(position + 1));
        holder.txt_firm.setText(item.FMS_FIRM);
        holder.txt_location.setText("(" + item.LOCATION + ")");
        holder.txt_ip.setText(item.IP);
        holder.txt_interface.setText(item.INTERFACE);
        holder.txt_sensor.setText(item.SENSOR);
        holder.txt_alarm_raised_at.setText(item.ALARM_RAISED_AT);
        holder.txt_alarm_cleared_at.setText(item.ALARM_CLEARED_AT);
        holder.txt_alarm_status.setText(item.ALARM_STATUS);
        // The description is parsed as HTML, so markup in it renders as styled text instead of
        // showing as literal tags.
        holder.txt_alarm_desc.setText(Html.fromHtml(item.ALARM_DESCRIPTION, Html.FROM_HTML_MODE_LEGACY));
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
                List<PmsAlarmModel> filtered = new ArrayList<>();
                // A null or empty query restores every record from originalList, in its original
                // order.
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(originalList);
                } else {
                    // Matching is a case-insensitive substring test with the trimmed query, so
                    // "Down " becomes "down" and matches a status of "LINK DOWN"; INTERFACE and
                    // the two timestamps are shown on each row but are not searched.
                    String query = constraint.toString().toLowerCase().trim();
                    for (PmsAlarmModel model : originalList) {
                        if (model.FMS_FIRM.toLowerCase().contains(query) ||
                                model.LOCATION.toLowerCase().contains(query) ||
                                model.IP.toLowerCase().contains(query) ||
                                model.SENSOR.toLowerCase().contains(query) ||
                                model.ALARM_STATUS.toLowerCase().contains(query) ||
                                model.ALARM_DESCRIPTION.toLowerCase().contains(query)) {
                            filtered.add(model);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The same list object is cleared and refilled rather than reassigned, and
                // notifyDataSetChanged then redraws all rows because no per-item difference is
                // computed.
                filteredList.clear();
                filteredList.addAll((List<PmsAlarmModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    // ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_srno, txt_firm, txt_location, txt_ip, txt_interface, txt_sensor, txt_alarm_raised_at,
                txt_alarm_cleared_at, txt_alarm_status, txt_alarm_desc;

        @SuppressLint("WrongViewCast")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_srno = itemView.findViewById(R.id.txt_srno);
            txt_firm = itemView.findViewById(R.id.txt_firm);
            txt_location = itemView.findViewById(R.id.txt_location);
            txt_ip = itemView.findViewById(R.id.txt_ip);
            txt_interface = itemView.findViewById(R.id.txt_interface);
            txt_sensor = itemView.findViewById(R.id.txt_sensor);
            txt_alarm_raised_at = itemView.findViewById(R.id.txt_alarm_raised_at);
            txt_alarm_cleared_at = itemView.findViewById(R.id.txt_alarm_cleared_at);
            txt_alarm_status = itemView.findViewById(R.id.txt_alarm_status);
            txt_alarm_desc = itemView.findViewById(R.id.txt_alarm_desc);

            itemView.setOnClickListener(v -> {
                // While a row is being removed or rebound its position is NO_POSITION; the guard
                // drops such taps so filteredList.get never receives that value.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(filteredList.get(pos));
            });
        }
    }
}
