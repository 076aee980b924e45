/*
 * Fills the reboot summary table from JSONObjects. Each row sets thirteen TextViews in
 * custom_availability_summary: a serial number, zone, circle, BA, SSA, the total, the SNMP-enabled
 * count, the no-reboot count and five reboot-count bands. Values are read with getString by exact,
 * case-sensitive keys such as "ZCODE", "Total" and "Gt30Nos". Rows are inflated with the
 * constructor's context, and the list is held by reference with no method to replace it.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RebootSummaryAdapter extends
        RecyclerView.Adapter<RebootSummaryAdapter.ViewHolder> {

    private Context context;
    private List<JSONObject> dataList;

    // Constructor
    public RebootSummaryAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_availability_summary, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index straight into dataList, which must not be null.
        JSONObject obj = dataList.get(position);

        // The keys are read in order, and a missing one throws JSONException, which is only
        // logged. The remaining cells of that row keep their recycled text, and the last-row
        // corners are not applied.
        try {

            holder.txtSr.setText(String.valueOf(position+1));
            holder.txtZone.setText(obj.getString("ZCODE"));
            holder.txtCircle.setText(obj.getString("CIRCLE"));
            holder.txtBa.setText(obj.getString("BA"));
            holder.txtSsa.setText(obj.getString("SSA"));
            holder.txtTotal.setText(obj.getString("Total"));
            holder.txtSnmpEnabled.setText(obj.getString("SnmpEnabled"));
            holder.txtNoReboot.setText(obj.getString("NoReboot"));
            holder.txtGt30.setText(obj.getString("Gt30Nos"));
            holder.txtGt20.setText(obj.getString("Gt20Nos"));
            holder.txtGt10.setText(obj.getString("Gt10Nos"));
            holder.txtGt5.setText(obj.getString("Gt5Nos"));
            holder.txtLt5.setText(obj.getString("Lt5Nos"));

            // The last row, for example position 7 of 8, rounds the serial cell at bottom-left and
            // the Lt5Nos cell at bottom-right.
            if ((position + 1) == getItemCount()) {
                holder.txtSr.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.txtLt5.setBackgroundResource(R.drawable.newstyle2_br);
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

        TextView txtSr,txtZone,txtCircle,txtBa,txtSsa,txtTotal,txtSnmpEnabled,txtNoReboot,txtGt30,
                txtGt20,txtGt10,txtGt5,txtLt5;
        LinearLayout layView;
        ImageView imgView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The serial cell is found by id txtSrno even though the field is named txtSr.
            txtSr = itemView.findViewById(R.id.txtSrno);

            txtZone = itemView.findViewById(R.id.txtZone);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            // From here on, the layout ids do not match the field names. SnmpEnabled goes to
            // txtNoOutage and NoReboot to txtGt7Day. Gt30, Gt20, Gt10, Gt5 and Lt5 go to
            // txtGt3Day, txtGt1Day, txtGt8hr, txtGt4hr and txtLt4hr, in that order.
            txtSnmpEnabled = itemView.findViewById(R.id.txtNoOutage);
            txtNoReboot = itemView.findViewById(R.id.txtGt7Day);
            txtGt30 = itemView.findViewById(R.id.txtGt3Day);

            txtGt20 = itemView.findViewById(R.id.txtGt1Day);
            txtGt10 = itemView.findViewById(R.id.txtGt8hr);
            txtGt5 = itemView.findViewById(R.id.txtGt4hr);
            txtLt5  = itemView.findViewById(R.id.txtLt4hr);

        }
    }
}
