/*
 * Shows JSON summary rows as a table. Each row has a serial number, zone, circle, BA and SSA,
 * followed by counts copied as strings: total, no outage, and the buckets Gt7Day, Gt3Day, Gt1Day,
 * Gt8Hr, Gt4Hr and Lt4Hr. Rows are inflated from one layout and filled in onBindViewHolder, and
 * the last row gets different background drawables on its first and last cells. There is no click
 * handling and no method to replace the list.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilitySummaryAdapter extends RecyclerView.Adapter<AvailabilitySummaryAdapter.ViewHolder> {
    private Context context;
    private List<JSONObject> dataList;

    public AvailabilitySummaryAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public AvailabilitySummaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and does not attach to parent, because the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_availability_summary, parent, false);
        return new AvailabilitySummaryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvailabilitySummaryAdapter.ViewHolder holder, int position) {
        JSONObject obj = dataList.get(position);
        try {
            holder.txtSr.setText(String.valueOf(position+1));
            holder.txtZone.setText(obj.getString("ZCODE"));
            holder.txtCircle.setText(obj.getString("CIRCLE"));
            holder.txtBa.setText(obj.getString("BA"));
            holder.txtSsa.setText(obj.getString("SSA"));
            // JSON keys are case-sensitive, and these count keys use mixed case while the location
            // keys are upper case. A missing key throws JSONException, and the fields after it in
            // this row are left as they were.
            holder.txtTotal.setText(obj.getString("Total"));
            holder.txtNoOutage.setText(obj.getString("NoOutage"));
            holder.txtGt7Day.setText(obj.getString("Gt7Day"));
            holder.txtGt3Day.setText(obj.getString("Gt3Day"));
            holder.txtGt1Day.setText(obj.getString("Gt1Day"));
            holder.txtGt8hr.setText(obj.getString("Gt8Hr"));
            holder.txtGt4hr.setText(obj.getString("Gt4Hr"));
            holder.txtLt4hr.setText(obj.getString("Lt4Hr"));
            // On the last row, txtSr takes newstyle2_bl and txtLt4hr takes newstyle2_br; for a
            // list of 4 this happens at position 3 only.
            if((position + 1) == getItemCount()) {
                holder.txtSr.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.txtLt4hr.setBackgroundResource(R.drawable.newstyle2_br);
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
        TextView txtSr, txtZone, txtCircle, txtBa, txtSsa, txtTotal,
                txtNoOutage, txtGt7Day, txtGt3Day, txtGt1Day, txtGt8hr, txtGt4hr, txtLt4hr;
        LinearLayout layView;
        ImageView imgView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The serial field txtSr is looked up under the id txtSrno.
            txtSr = itemView.findViewById(R.id.txtSrno);
            txtZone = itemView.findViewById(R.id.txtZone);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtNoOutage = itemView.findViewById(R.id.txtNoOutage);
            txtGt7Day = itemView.findViewById(R.id.txtGt7Day);
            txtGt3Day = itemView.findViewById(R.id.txtGt3Day);
            txtGt1Day = itemView.findViewById(R.id.txtGt1Day);
            txtGt8hr = itemView.findViewById(R.id.txtGt8hr);
            txtGt4hr = itemView.findViewById(R.id.txtGt4hr);
            txtLt4hr = itemView.findViewById(R.id.txtLt4hr);
        }
    }
}
