/*
 * Lists reboot events per OLT straight from JSONObjects. Each row shows a one-based serial number
 * and the OLT_IP, OLT_VLAN and REBOOTED_AT values in the custom_reboot_incidence2 layout. Rows are
 * inflated with the context passed to the constructor. The list is held by reference and there is
 * no method to replace it, so the caller must notify the adapter after changing it.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RebootIncidenceIpAdapter extends
        RecyclerView.Adapter<RebootIncidenceIpAdapter.ViewHolder> {

    private Context context;
    private List<JSONObject> dataList;

    // Constructor
    public RebootIncidenceIpAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_reboot_incidence2, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index straight into dataList, which must not be null.
        JSONObject obj = dataList.get(position);

        // getString throws JSONException when a key is absent. The catch only logs it, so cells
        // set before the missing key show new text, later cells keep what the recycled row last
        // showed, and the corner styling is skipped.
        try {

            holder.txtSrno.setText(String.valueOf(position+1));
            holder.txtIp.setText(obj.getString("OLT_IP"));
            holder.txtVlan.setText(obj.getString("OLT_VLAN"));
            holder.txtRebootedAt.setText(obj.getString("REBOOTED_AT"));

            // Only the last row, for example position 9 of 10, gets the bottom-left corner on its
            // serial cell and the bottom-right corner on its rebooted-at cell.
            if ((position + 1) == getItemCount()) {
                holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.txtRebootedAt.setBackgroundResource(R.drawable.newstyle2_br);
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

        TextView txtSrno,txtIp,txtVlan,txtRebootedAt;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtRebootedAt= itemView.findViewById(R.id.txtRebootedAt);
        }
    }
}
