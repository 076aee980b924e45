/*
 * Binds AvailabilityDetailDataItem rows into twelve text columns: serial, circle, SSA,
 * description, location, IP, VLAN, duration in days, outage, BBM, reboot outage and media outage.
 * It then hides some of the last three columns depending on the element type. The visibility of
 * those three is reset before the type checks, so a reused row does not keep an earlier row's
 * hidden state. updateData swaps the list and rebinds all rows.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class AvailabilityDetailAdapterScroll extends RecyclerView.Adapter<AvailabilityDetailAdapterScroll.ViewHolder> {

    private List<AvailabilityDetailDataItem> dataList;

    public AvailabilityDetailAdapterScroll(List<AvailabilityDetailDataItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public AvailabilityDetailAdapterScroll.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_availability_detail_scroll, parent, false);
        return new AvailabilityDetailAdapterScroll.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvailabilityDetailAdapterScroll.ViewHolder holder, int position) {
        AvailabilityDetailDataItem item = dataList.get(position);

        holder.txtSr.setText(String.valueOf(position + 1));
        holder.txtCircle.setText(item.getCircle());
        holder.txtSsa.setText(item.getSsa());
        holder.txtDesc.setText(item.getDescription());
        holder.txtLocation.setText(item.getLocation());
        holder.txtIp.setText(item.getIp());
        holder.txtVlan.setText(item.getVlan());
        // Days is converted with String.valueOf, while the outage and reboot values come from the
        // item's formatted getters.
        holder.txtDuration.setText(String.valueOf(item.getDays()));
        holder.txtOutage.setText(item.getOutageFormatted());
        holder.txtBbm.setText(item.getBbm());
        holder.txtROutage.setText(item.getRebootFormatted());
        holder.txtMOutage.setText(item.getMediaFormatted());

        // Resets the three optional columns to visible so that the branches below only ever need
        // to hide them.
        holder.txtBbm.setVisibility(View.VISIBLE);
        holder.txtROutage.setVisibility(View.VISIBLE);
        holder.txtMOutage.setVisibility(View.VISIBLE);

        // Element names are compared without regard to case. BNG, MNG, RPR and OCLAN hide all
        // three optional columns; "bsnl olt" and "bbnl olt" keep BBM and hide the other two; LMG
        // and DSLAM hide all three; any other element shows all three.
        if(item.getElement().equalsIgnoreCase("BNG") || item.getElement().equalsIgnoreCase("mng") || item.getElement().equalsIgnoreCase("rpr") || item.getElement().equalsIgnoreCase("oclan")) {
            holder.txtBbm.setVisibility(View.GONE);
            holder.txtROutage.setVisibility(View.GONE);
            holder.txtMOutage.setVisibility(View.GONE);
        } else if(item.getElement().equalsIgnoreCase("bsnl olt") || item.getElement().equalsIgnoreCase("bbnl olt")) {
            holder.txtROutage.setVisibility(View.GONE);
            holder.txtMOutage.setVisibility(View.GONE);
        } else if(item.getElement().equalsIgnoreCase("lmg") || item.getElement().equalsIgnoreCase("dslam")) {
            holder.txtBbm.setVisibility(View.GONE);
            holder.txtROutage.setVisibility(View.GONE);
            holder.txtMOutage.setVisibility(View.GONE);
        }

        // Only the last row's serial cell gets newstyle2_bl.
        if((position + 1) == getItemCount()) {
            holder.txtSr.setBackgroundResource(R.drawable.newstyle2_bl);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<AvailabilityDetailDataItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Looks up twelve of the declared text views by id, once when the row view is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtIncidence, txtSr, txtCircle, txtSsa, txtDesc, txtLocation, txtIp, txtVlan,
                txtBbm, txtDuration, txtOutage, txtROutage, txtMOutage;

        ViewHolder(View view) {
            super(view);
            txtSr = view.findViewById(R.id.txtSr);
            txtCircle = view.findViewById(R.id.txtCircle);
            txtSsa = view.findViewById(R.id.txtSsa);
            txtDesc = view.findViewById(R.id.txtDesc);
            txtLocation = view.findViewById(R.id.txtLocation);
            txtIp = view.findViewById(R.id.txtIp);
            txtVlan = view.findViewById(R.id.txtVlan);
            txtBbm = view.findViewById(R.id.txtBbm);
            txtDuration = view.findViewById(R.id.txtDuration);
            txtOutage = view.findViewById(R.id.txtOutage);
            txtROutage = view.findViewById(R.id.txtROutage);
            txtMOutage = view.findViewById(R.id.txtMOutage);
        }
    }
}
