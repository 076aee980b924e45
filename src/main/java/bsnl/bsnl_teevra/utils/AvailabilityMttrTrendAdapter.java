/*
 * Shows one row per AvailabilityMttrTrendModel in the custom_reboot_scroll layout, numbering rows
 * from their position and writing zone, circle, BA, SSA, MTTR, availability, total and date. MTTR
 * and availability are formatted to two decimals and colored green, amber or red by fixed bands;
 * colors are set on every bind so a recycled row never keeps an earlier color.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;

public class AvailabilityMttrTrendAdapter extends RecyclerView.Adapter<AvailabilityMttrTrendAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; changes to this list show only after the owner notifies the adapter.
     */
    private ArrayList<AvailabilityMttrTrendModel> list;

    public AvailabilityMttrTrendAdapter(Context context, ArrayList<AvailabilityMttrTrendModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_reboot_scroll, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AvailabilityMttrTrendModel model = list.get(position);

        // The serial is 1-based and comes from the position, not the model, so it renumbers if
        // rows move.
        holder.txtSr.setText(String.valueOf(position + 1));
        holder.txtZone.setText(model.zone);
        holder.txtCircle.setText(model.circle);
        holder.txtBa.setText(model.ba);
        holder.txtSsa.setText(model.ssa);

        // String.format without a Locale uses the device default, so 2.5 shows as "2.50 Hr" in
        // many locales but may use a comma separator in others.
        holder.txtMttr.setText(String.format("%.2f Hr", model.mttr));
        // ⭐ MTTR color logic
        if (model.mttr <= 1.00) {
            // Bands: up to 1.00 is green, above 1.00 and below 4.00 amber, everything else red;
            // for example 1.00 is green, 2.5 amber and 4.00 red.
            holder.txtMttr.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.colorGreen)
            );
        } else if (model.mttr > 1.00 && model.mttr < 4.00) {
            holder.txtMttr.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.coloramber)
            );
        } else {
            // Also reached for NaN, since every comparison above is false for it.
            holder.txtMttr.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.colorRed)
            );
        }

        // %% prints a literal percent sign, so 98.456 becomes "98.46%".
        holder.txtAvailability.setText(String.format("%.2f%%", model.availability));
        // ⭐ Availability color logic
        if (model.availability >= 99.00) {
            // Bands: 99.00 and above green, 98.00 up to below 99.00 amber, anything lower or NaN
            // red; for example 98.999 is amber even though it displays as "99.00%".
            holder.txtAvailability.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.colorGreen)
            );
        } else if (model.availability >= 98.00 && model.availability < 99.00) {
            holder.txtAvailability.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.coloramber)
            );
        } else {
            holder.txtAvailability.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.colorRed)
            );
        }
        // total and date are already Strings, so they are set as given.
        holder.txtTotal.setText(model.total);

        holder.txtDate.setText(model.date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSr,
                txtZone,
                txtCircle,
                txtBa,
                txtSsa,
                txtMttr,
                txtAvailability,
                txtTotal,
                txtDate;

        ViewHolder(View itemView) {
            super(itemView);

            txtSr = itemView.findViewById(R.id.txtSrno);
            txtZone = itemView.findViewById(R.id.txtZone);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            // Layout ids come from the reboot row layout: MTTR goes into txtRebootOlt,
            // availability into txtRebootCount, total into txtSnmp and date into txtTotal, so
            // column order follows those views.
            txtMttr = itemView.findViewById(R.id.txtRebootOlt);
            txtAvailability = itemView.findViewById(R.id.txtRebootCount);
            txtTotal = itemView.findViewById(R.id.txtSnmp);
            txtDate = itemView.findViewById(R.id.txtTotal);
        }
    }
}
