/*
 * Shows a list of JSON rows in a RecyclerView, one row per object, with a serial number, zone,
 * circle, BA, SSA and an availability percentage. The availability is coloured by threshold.
 * onCreateViewHolder inflates one layout per row, and ViewHolder caches its child views.
 * onBindViewHolder reads the fields from the row's JSONObject, shows or hides the layView section,
 * and gives the last row different background drawables. A click on the row's image passes the
 * bound position and JSONObject to the listener given to the constructor.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilityAdapter extends RecyclerView.Adapter<AvailabilityAdapter.ViewHolder> {
    private Context context;
    private List<JSONObject> dataList;
    /**
     * May be null; image clicks then do nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onViewClick(int position, JSONObject obj);
    }

    public AvailabilityAdapter(Context context, List<JSONObject> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AvailabilityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // would add it to the parent twice.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_availability, parent, false);
        return new AvailabilityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvailabilityAdapter.ViewHolder holder, int position) {
        JSONObject obj = dataList.get(position);
        try {
            // The serial shown is 1-based, so position 0 displays "1".
            holder.txtSr.setText(String.valueOf(position+1));
            // getString throws JSONException if a key is missing, which skips every later field of
            // this row; the click handler below is still attached.
            holder.txtZone.setText(obj.getString("ZCODE"));
            holder.txtCircle.setText(obj.getString("CIRCLE"));
            holder.txtBa.setText(obj.getString("BA"));
            holder.txtSsa.setText(obj.getString("SSA"));
            // isNull is true for both a missing key and an explicit JSON null, so either shows
            // "N/A" in red.
            if(obj.isNull("AVAILABILITY")) {
                holder.txtAvailability.setText("N/A");
                holder.txtAvailability.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
            } else {
                holder.txtAvailability.setText(obj.getDouble("AVAILABILITY") + "%");
                // Thresholds: 99 and above is green, 98 up to but not including 99 is amber, and
                // anything lower is red; for example 98.5 gives amber and 97.9 gives red.
                if (obj.getDouble("AVAILABILITY") >= 99) {
                    holder.txtAvailability.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
                } else if (obj.getDouble("AVAILABILITY") >= 98 && obj.getDouble("AVAILABILITY") < 99) {
                    holder.txtAvailability.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.coloramber));
                } else {
                    holder.txtAvailability.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
                }
            }
            // The last row is found by comparing the 1-based position with the list size; for a
            // list of 5 this matches position 4 only.
            if((position + 1) == getItemCount()) {
                holder.txtSr.setBackgroundResource(R.drawable.newstyle2_bl);
                holder.layView.setBackgroundResource(R.drawable.newstyle2_br);
            }
            // If either BA or SSA is "--", layView is hidden, and on the last row the availability
            // cell takes the newstyle2_br background in its place.
            if(obj.getString("BA").equals("--") || obj.getString("SSA").equals("--")) {
                holder.layView.setVisibility(View.GONE);
                if((position + 1) == getItemCount()) {
                    holder.txtAvailability.setBackgroundResource(R.drawable.newstyle2_br);
                }
            } else {
                holder.layView.setVisibility(View.VISIBLE);
                if((position + 1) == getItemCount()) {
                    holder.txtAvailability.setBackgroundResource(R.drawable.newstyle2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lambda captures position and obj as they were when the row was bound.
        holder.imgView.setOnClickListener(view -> {
            if(listener != null) {
                listener.onViewClick(position, obj);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSr, txtZone, txtCircle, txtBa, txtSsa, txtAvailability;
        LinearLayout layView;
        ImageView imgView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSr = itemView.findViewById(R.id.txtSr);
            txtZone = itemView.findViewById(R.id.txtZone);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtAvailability = itemView.findViewById(R.id.txtAvailability);
            layView = itemView.findViewById(R.id.layView);
            imgView = itemView.findViewById(R.id.imgView);
        }
    }
}
