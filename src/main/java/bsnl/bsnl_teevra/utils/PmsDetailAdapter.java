/*
 * Displays PMS device details in a RecyclerView, with a text filter and an alarm popup for each
 * row. fullList holds the given records, and filteredList, a copy that the Filter refills, feeds
 * binding, counting and row clicks. onBindViewHolder derives a polling status from uplink and
 * three alarm counts from the alarmJson text. When those counts parse, a tap on the alarm area
 * calls AlarmDisplay, which parses the same JSON again and builds one row per alarm inside a
 * dialog. A tap on the row itself goes to the caller's OnItemClickListener.
 */
package bsnl.bsnl_teevra.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PmsDetailAdapter extends RecyclerView.Adapter<PmsDetailAdapter.ViewHolder> implements Filterable {
    private List<PmsDetailModel> fullList; // already prepared list
    private List<PmsDetailModel> filteredList;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PmsDetailModel item);
    }

    // Constructor
    public PmsDetailAdapter(Context context, List<PmsDetailModel> list, OnItemClickListener listener) {
        this.context = context;
        this.fullList = list;
        // A copy, so the Filter can clear and refill it without touching the caller's list, which
        // fullList keeps.
        this.filteredList = new ArrayList<>(list);
        this.listener = listener;
    }

    @NonNull
    @Override
    public PmsDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_pms_tip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PmsDetailAdapter.ViewHolder holder, int position) {
        PmsDetailModel item = filteredList.get(position);

        // Serial numbers follow the position in the filtered list, so they are renumbered after
        // each filter.
        holder.txt_srno.setText(String.valueOf(position + 1));
        holder.txt_firm.setText(item.description);
        holder.txt_location.setText("(" + item.location + ")");
        holder.txt_ip.setText(item.ip);
        holder.txt_vlan.setText(item.vlan);
        holder.txtBbmDetail.setText(item.bbm);

        // Any uplink except "N/A", in any letter case, counts as polling; a null uplink also takes
        // this branch, because equalsIgnoreCase(null) returns false.
        if (!"N/A".equalsIgnoreCase(item.uplink)) {
            holder.txt_status.setText("POLLING");
            holder.txt_status.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));

            // Both a real null and the literal text "null" mean there is no alarm data.
            if (item.alarmJson == null || item.alarmJson.equalsIgnoreCase("null")) {
                holder.txt_alarm_major.setText("N/A");
                holder.txt_alarm_minor.setText("N/A");
                holder.txt_alarm_normal.setText("N/A");

                // The click handler is cleared in every path without counts because holders are
                // recycled; otherwise the row could keep a popup for an item bound earlier.
                holder.lay_alarm.setOnClickListener(null);
            } else {
                try {
                    // Each count is the length of its array, so
                    // {"MAJOR":[{},{}],"MINOR":[],"NORMAL":[{}]} shows 2, 0 and 1; getJSONArray
                    // throws if any of the three keys is missing or not an array, and control then
                    // goes to the catch below.
                    JSONObject obj = new JSONObject(item.alarmJson);
                    holder.txt_alarm_major.setText(String.valueOf(obj.getJSONArray("MAJOR").length()));
                    holder.txt_alarm_minor.setText(String.valueOf(obj.getJSONArray("MINOR").length()));
                    holder.txt_alarm_normal.setText(String.valueOf(obj.getJSONArray("NORMAL").length()));

                    // The handler is attached only after all three counts parsed, so AlarmDisplay
                    // runs only for JSON that held the MAJOR, MINOR and NORMAL arrays.
                    holder.lay_alarm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Display POPUP
                            AlarmDisplay(item);
                        }
                    });
                } catch (JSONException e) {
                    // Text that cannot be parsed gets the same N/A display and no popup, just like
                    // missing data.
                    holder.txt_alarm_major.setText("N/A");
                    holder.txt_alarm_minor.setText("N/A");
                    holder.txt_alarm_normal.setText("N/A");

                    holder.lay_alarm.setOnClickListener(null);
                }
            }
        } else {
            // Rows that are not polling ignore alarmJson entirely, even if it holds alarms.
            holder.txt_status.setText("NOT POLLING");
            holder.txt_status.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));

            holder.txt_alarm_major.setText("N/A");
            holder.txt_alarm_minor.setText("N/A");
            holder.txt_alarm_normal.setText("N/A");

            holder.lay_alarm.setOnClickListener(null);
        }
    }

    /**
     * Builds and shows a cancelable, full-width dialog that lists every alarm in item.alarmJson.
     * It parses the string again rather than reusing the counts from binding, and any
     * JSONException here, for example an array element that is not an object, is rethrown as an
     * unchecked RuntimeException.
     */
    private void AlarmDisplay(PmsDetailModel item) {
        Dialog popup = new Dialog(context, R.style.AppDialogTheme);
        popup.setContentView(R.layout.custom_pms_alarm1);
        // The window size and background are set after setContentView; the transparent drawable
        // removes the default window background behind the layout.
        popup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setCancelable(true);
        CustomAnimationUtils.fadeInDialog(context, popup);
        popup.show();

        TextView txtDesc = popup.findViewById(R.id.txtDesc);
        TextView txtIP = popup.findViewById(R.id.txtIP);

        LinearLayout layAlarms = popup.findViewById(R.id.layAlarms);

        txtDesc.setText(item.description);
        txtIP.setText("(OLT IP : " + item.ip + " | OLT VLAN : " + item.vlan + ")");

        try {
            JSONObject obj = new JSONObject(item.alarmJson);
            // Loop through categories: MAJOR, MINOR, NORMAL
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = obj;

                // Numbering runs across all severities rather than restarting for each one: two
                // MAJOR alarms followed by one MINOR give rows 1, 2 and 3.
                int alarm = 1;
                // Keys are visited in the order keys() yields them. Keys that do not map to an
                // array are skipped.
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String severity = it.next(); // MAJOR, MINOR, etc.
                    JSONArray alarms = jsonObject.optJSONArray(severity);
                    if (alarms == null) continue;
                    for (int i = 0; i < alarms.length(); i++) {
                        // Each row is inflated against layAlarms with attachToRoot false, so it
                        // gets layout params from that container and is attached by the addView
                        // call below.
                        View sensor = LayoutInflater.from(context).inflate(R.layout.custom_pms_alarm2, layAlarms, false);
                        TextView txtSrno = sensor.findViewById(R.id.txtSrno);
                        TextView txtDesc1 = sensor.findViewById(R.id.txtDesc);
                        TextView txtValue = sensor.findViewById(R.id.txtValue);
                        TextView txtDescription = sensor.findViewById(R.id.txtDescription);
                        TextView txtTime = sensor.findViewById(R.id.txtTime);
                        TextView txtSeverity = sensor.findViewById(R.id.txtSeverity);

                        // Each alarm should have SENSOR, LASTVALUE, MESSAGE and TIMESTAMP. A
                        // missing field shows as empty text.
                        JSONObject sensor_obj = alarms.getJSONObject(i);
                        txtSrno.setText(String.valueOf(alarm));
                        txtDesc1.setText(sensor_obj.optString("SENSOR"));
                        txtValue.setText(sensor_obj.optString("LASTVALUE"));
                        txtDescription.setText(sensor_obj.optString("MESSAGE"));
                        txtTime.setText(sensor_obj.optString("TIMESTAMP"));
                        // The raw key is shown as the severity label.
                        txtSeverity.setText(severity);

                        // Keys other than NORMAL, MAJOR and MINOR still produce rows, but keep the
                        // layout's default badge and text colour.
                        if (severity.equals("NORMAL")) {
                            txtSrno.setBackgroundResource(R.drawable.new_style_circle_green);
                            txtSeverity.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                        } else if (severity.equals("MAJOR")) {
                            txtSrno.setBackgroundResource(R.drawable.new_style_circle_red);
                            txtSeverity.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        } else if (severity.equals("MINOR")) {
                            txtSrno.setBackgroundResource(R.drawable.new_style_circle_amber);
                            txtSeverity.setTextColor(ContextCompat.getColor(context, R.color.coloramber));
                        }

                        layAlarms.addView(sensor);
                        alarm++;
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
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
                List<PmsDetailModel> filtered = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    // A null or empty query restores every record from fullList.
                    filtered.addAll(fullList);
                } else {
                    String query = constraint.toString().toLowerCase().trim();
                    for (PmsDetailModel model : fullList) {
                        // A case-insensitive substring match on five fields. Here status is the
                        // model's own field, not the POLLING or NOT POLLING text shown on the row,
                        // and neither bbm nor uplink is searched.
                        if (model.description.toLowerCase().contains(query)
                                || model.location.toLowerCase().contains(query)
                                || model.ip.toLowerCase().contains(query)
                                || model.vlan.toLowerCase().contains(query)
                                || model.status.toLowerCase().contains(query)) {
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
                // Refilled in place, then every row is redrawn, which also renumbers the serial
                // numbers.
                filteredList.clear();
                filteredList.addAll((List<PmsDetailModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    // ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_srno, txt_firm, txt_location, txt_ip, txt_vlan, txt_make, txt_status, txt_uplink, txt_pms;
        LinearLayout lay_alarm;

        TextView txtBbmDetail, txt_alarm_major, txt_alarm_minor, txt_alarm_normal;

        @SuppressLint("WrongViewCast")
        public ViewHolder(@NonNull View itemView) {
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

            lay_alarm = itemView.findViewById(R.id.lay_alarm);

            txtBbmDetail = itemView.findViewById(R.id.txtBbmDetail);
            txt_alarm_major = itemView.findViewById(R.id.txt_alarm_major);
            txt_alarm_minor = itemView.findViewById(R.id.txt_alarm_minor);
            txt_alarm_normal = itemView.findViewById(R.id.txt_alarm_normal);

            // The handler reads filteredList at the holder's current adapter position and ignores
            // NO_POSITION, which occurs while the row is being removed or rebound.
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(filteredList.get(pos));
            });
        }
    }
}
