/*
 * Shows JSON objects as table rows, with a text search. The constructor copies the caller's list
 * into dataListFull, every search reads that copy, and publishing a result clears and refills
 * dataList, which is the caller's own list. Each bind copies string fields from the object by key
 * and colors STATUS green only for "active" in any case, red otherwise. RX_POWER is amber at or
 * above -28 and red below that or when it cannot be parsed, and the last row gets rounded corner
 * backgrounds.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBulkOnuPowerAdapter extends RecyclerView.Adapter<ReportBulkOnuPowerAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * The same List object the caller passed in, so each filter run clears and refills the
     * caller's list.
     */
    private List<JSONObject> dataList;      // Only dataList is modified
    private List<JSONObject> dataListFull;  // Backup of full data

    public ReportBulkOnuPowerAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Copied once, so rows the caller adds after construction are not in the copy and vanish
        // the next time filter results are published.
        this.dataListFull = new ArrayList<>(dataList); // Keep a copy for filtering
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_report_bulkonupower, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject row = dataList.get(position);
        // Any missing key throws JSONException, caught once for the whole row, so the cells after
        // that key keep whatever the recycled holder showed before.
        try {
            holder.txtSr.setText(String.valueOf(position + 1));
            holder.txtCircle.setText(row.getString("CIRCLE"));
            holder.txtSsa.setText(row.getString("SSA"));
            holder.txtDesc.setText(row.getString("DESCRIPTION"));
            holder.txtIp.setText(row.getString("IP"));
            holder.txtVlan.setText(row.getString("VLAN"));
            holder.txtTelephone.setText(row.getString("TELEPHONE"));
            holder.txtStatus.setText(row.getString("STATUS"));

            // Set dynamic color
            String statusValue = row.getString("STATUS");
            if (statusValue.equalsIgnoreCase("active")) {
                holder.txtStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));  // green/Positive
            } else {
                holder.txtStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));  // red
            }

            holder.txtCvlan.setText(row.getString("CVLAN"));
            holder.txtMac.setText(row.getString("MAC"));
            holder.txtPonPort.setText(row.getString("PORT"));
            // Power and distance cells show the raw string with a unit appended, so "-24.5"
            // displays as "-24.5 dBm".
            holder.txtTxPower.setText(row.getString("TX_POWER") + " dBm");
            holder.txtRxPower.setText(row.getString("RX_POWER") + " dBm");

            // RX power color
            double rxPower;
            // Parsed as a float and widened to double; a value that is not a number becomes
            // negative infinity, which then takes the red branch.
            try {
                rxPower = Float.parseFloat(row.getString("RX_POWER"));
            } catch (NumberFormatException e) {
                rxPower = Double.NEGATIVE_INFINITY;
            }
            double referenceValue = -28;
            // Worked cases: "-25.4" is at or above -28 and shows amber, "-28" shows amber, and
            // "-30.1" shows red.
            if (rxPower >= referenceValue) {
                holder.txtRxPower.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.coloramber)); // Amber
            } else {
                holder.txtRxPower.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed)); // Red
            }

            holder.txtDistance.setText(row.getString("DISTANCE") + " mtr");
            holder.txtTimestamp.setText(row.getString("SCANNED ON"));

            // Round the corners of the last row
            if (position + 1 == getItemCount()) {
                holder.txtSr.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.txtTimestamp.setBackgroundResource(R.drawable.newstyle2_br);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSr, txtCircle, txtSsa, txtDesc, txtIp, txtVlan, txtTelephone, txtStatus;
        TextView txtCvlan, txtMac, txtPonPort, txtTxPower, txtRxPower, txtDistance, txtTimestamp;
        LinearLayout layView;
        ImageView imgView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSr = itemView.findViewById(R.id.txtSr);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtTelephone = itemView.findViewById(R.id.txtTelephone);
            txtStatus = itemView.findViewById(R.id.txtStatus);

            txtCvlan = itemView.findViewById(R.id.txtCvlan);
            txtMac = itemView.findViewById(R.id.txtMac);
            txtPonPort = itemView.findViewById(R.id.txtPonPort);
            txtTxPower = itemView.findViewById(R.id.txtTxPower);
            txtRxPower = itemView.findViewById(R.id.txtRxPower);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            txtTimestamp = itemView.findViewById(R.id.txtTimestamp);
        }
    }

    // Implement Filterable to allow search functionality
    @Override
    public Filter getFilter() {
        // Returns one shared Filter instance on every call.
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<JSONObject> filteredList = new ArrayList<>();
            // A null or empty query restores every row from the copy taken at construction.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(dataListFull);
            } else {
                // Lowercased and trimmed, then matched as a substring of seven keys, so "kol"
                // matches an SSA of "KOLKATA"; STATUS, MAC, PORT and power values are never
                // searched.
                String pattern = constraint.toString().toLowerCase().trim();
                for (JSONObject item : dataListFull) {
                    try {
                        if (item.getString("CIRCLE").toLowerCase().contains(pattern)
                                || item.getString("SSA").toLowerCase().contains(pattern)
                                || item.getString("DESCRIPTION").toLowerCase().contains(pattern)
                                || item.getString("IP").toLowerCase().contains(pattern)
                                || item.getString("VLAN").toLowerCase().contains(pattern)
                                || item.getString("TELEPHONE").toLowerCase().contains(pattern)
                                || item.getString("CVLAN").toLowerCase().contains(pattern)) {
                            filteredList.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills the same list that onBindViewHolder and getItemCount read, then
            // redraws every row.
            dataList.clear();
            dataList.addAll((List<JSONObject>) results.values);
            notifyDataSetChanged();
        }
    };
}
