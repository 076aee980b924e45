/*
 * Binds seven text fields of each item into a scrollable row layout, parsing each value as HTML so
 * that markup inside the values renders as styled text. The last row's distance cell gets its own
 * background drawable. updateData replaces the list reference and rebinds all rows, so the caller
 * owns the list.
 */
package bsnl.bsnl_teevra.utils;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class BulkOnuPowerAdapterScroll extends RecyclerView.Adapter<BulkOnuPowerAdapterScroll.ViewHolder> {

    private List<BulkOnuPowerDataItem> dataList;

    public BulkOnuPowerAdapterScroll(List<BulkOnuPowerDataItem> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_bulk_power_scroll, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BulkOnuPowerDataItem item = dataList.get(position);
        // The two-argument Html.fromHtml exists from API level 24 onward, and legacy mode
        // separates block elements with two newlines.
        holder.statusTextView.setText(Html.fromHtml(item.getStatus(), Html.FROM_HTML_MODE_LEGACY));
        holder.vlanTextView.setText(Html.fromHtml(item.getVlan(), Html.FROM_HTML_MODE_LEGACY));
        holder.ontMacTextView.setText(Html.fromHtml(item.getOntMac(), Html.FROM_HTML_MODE_LEGACY));
        holder.portTextView.setText(Html.fromHtml(item.getPort(), Html.FROM_HTML_MODE_LEGACY));
        holder.txPowerTextView.setText(Html.fromHtml(item.getTxPower(), Html.FROM_HTML_MODE_LEGACY));
        holder.rxPowerTextView.setText(Html.fromHtml(item.getRxPower(), Html.FROM_HTML_MODE_LEGACY));
        holder.distanceTextView.setText(Html.fromHtml(item.getDistance(), Html.FROM_HTML_MODE_LEGACY));
        // Only the final row matches: with 3 items, position 2 gives 2 + 1 == 3, so its distance
        // cell gets the distinct background.
        if(position+1 == getItemCount())
            holder.distanceTextView.setBackgroundResource(R.drawable.newstyle2_br);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Keeps the caller's list by reference instead of copying it, then rebinds every row.
     */
    public void updateData(List<BulkOnuPowerDataItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView srTextView, statusTextView, vlanTextView, ontMacTextView, portTextView, txPowerTextView, rxPowerTextView, distanceTextView, firmwareTextView;

        /**
         * Looks up only the seven views that onBindViewHolder writes to.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            statusTextView = itemView.findViewById(R.id.textStatus);
            vlanTextView = itemView.findViewById(R.id.textVlan);
            ontMacTextView = itemView.findViewById(R.id.textOntMac);
            portTextView = itemView.findViewById(R.id.textPort);
            txPowerTextView = itemView.findViewById(R.id.textTxPower);
            rxPowerTextView = itemView.findViewById(R.id.textRxPower);
            distanceTextView = itemView.findViewById(R.id.textDistance);
        }
    }
}
