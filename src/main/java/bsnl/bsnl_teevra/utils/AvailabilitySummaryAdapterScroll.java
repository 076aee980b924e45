/*
 * Fills one custom_availability_summary row per AvailabilitySummaryModel: a 1-based serial, the
 * zone, circle, BA and SSA (with ALL shown as --), the total and no-outage counts, and six bucket
 * counts from getGt7Day down to getLt4Hr. Each bucket count takes its own fixed color when above
 * zero and green otherwise. A row whose zone is TOTAL gets the medium typeface and newstyle
 * background on every cell, other rows the default typeface and newstyle2, and the count columns
 * are then set to the medium typeface on every row.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class AvailabilitySummaryAdapterScroll
        extends RecyclerView.Adapter<AvailabilitySummaryAdapterScroll.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so edits to the list need a notify call on the adapter before they show.
     */
    private List<AvailabilitySummaryModel> dataList;


    public AvailabilitySummaryAdapterScroll(Context context,List<AvailabilitySummaryModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public AvailabilitySummaryAdapterScroll.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_availability_summary, parent, false);
        return new AvailabilitySummaryAdapterScroll.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvailabilitySummaryAdapterScroll.ViewHolder holder, int position) {
        AvailabilitySummaryModel item = dataList.get(position);

        // Evaluated left to right, so position + 1 is added as numbers before the string join:
        // position 0 gives "1", not "01".
        holder.txtSr.setText(position+1+"");
        holder.txtZone.setText(item.getZone());

        // Any case of ALL ("ALL", "All") becomes "--"; getCircle, getBa and getSsa must not return
        // null, because equalsIgnoreCase is called on the returned value.
        holder.txtCircle.setText(item.getCircle().equalsIgnoreCase("ALL")?"--":item.getCircle());
        holder.txtBa.setText(item.getBa().equalsIgnoreCase("ALL")?"--":item.getBa());
        holder.txtSsa.setText(item.getSsa().equalsIgnoreCase("ALL")?"--":item.getSsa());

        // String.valueOf matters for numeric values: an int handed straight to setText would pick
        // the overload that looks up a string resource id.
        holder.txtTotal.setText(String.valueOf(item.getTotal()));
        holder.txtTotal.setTextColor(Color.parseColor("#6366f1"));

        // The no-outage count is green whatever its value.
        holder.txtNoOutage.setText(String.valueOf(item.getNoOutage()));
        holder.txtNoOutage.setTextColor(ContextCompat.getColor(
                holder.itemView.getContext(),
                R.color.colorGreen
        ));

        holder.txtGt7Day.setText(String.valueOf(item.getGt7Day()));
        // Both branches set a color because rows are recycled; without the else, a zero bucket
        // could keep the alert color from an earlier row. For example 3 shows in this bucket's
        // color and 0 in green.
        if (item.getGt7Day() > 0) {
            holder.txtGt7Day.setTextColor(Color.parseColor("#9f1239"));
        } else {
            holder.txtGt7Day.setTextColor(ContextCompat.getColor(
                    holder.itemView.getContext(),
                    R.color.colorGreen
            ));
        }
        // The remaining buckets follow the same rule, each with its own color for counts above
        // zero.
        holder.txtGt3Day.setText(String.valueOf(item.getGt3Day()));
        if (item.getGt3Day() > 0) {
            holder.txtGt3Day.setTextColor(Color.parseColor("#e11d48"));
        } else {
            holder.txtGt3Day.setTextColor(ContextCompat.getColor(
                    holder.itemView.getContext(),
                    R.color.colorGreen
            ));
        }
        holder.txtGt1Day.setText(String.valueOf(item.getGt1Day()));
        if (item.getGt1Day() > 0) {
            holder.txtGt1Day.setTextColor(Color.parseColor("#dc2626"));
        } else {
            holder.txtGt1Day.setTextColor(ContextCompat.getColor(
                    holder.itemView.getContext(),
                    R.color.colorGreen
            ));
        }
        holder.txtGt8hr.setText(String.valueOf(item.getGt8Hr()));
        if (item.getGt8Hr() > 0) {
            holder.txtGt8hr.setTextColor(Color.parseColor("#ea580c"));
        } else {
            holder.txtGt8hr.setTextColor(ContextCompat.getColor(
                    holder.itemView.getContext(),
                    R.color.colorGreen
            ));
        }
        holder.txtGt4hr.setText(String.valueOf(item.getGt4Hr()));
        if (item.getGt4Hr() > 0) {
            holder.txtGt4hr.setTextColor(Color.parseColor("#d97706"));
        } else {
            holder.txtGt4hr.setTextColor(ContextCompat.getColor(
                    holder.itemView.getContext(),
                    R.color.colorGreen
            ));
        }
        // getLt4Hr is treated like the others: any count above zero is colored, not green.
        holder.txtLt4hr.setText(String.valueOf(item.getLt4Hr()));
        if (item.getLt4Hr() > 0) {
            holder.txtLt4hr.setTextColor(Color.parseColor("#0284c7"));
        } else {
            holder.txtLt4hr.setTextColor(ContextCompat.getColor(
                    holder.itemView.getContext(),
                    R.color.colorGreen
            ));
        }

        // Built once per bind and shared by every cell that uses the medium weight.
        Typeface typeface = Typeface.create("sans-serif-medium",Typeface.NORMAL);
        // The literal comes first, so a null zone compares false and the row is styled as a normal
        // row; the match ignores case.
        if ("TOTAL".equalsIgnoreCase(item.getZone())) {
            holder.txtSr.setTypeface(typeface);
            holder.txtZone.setTypeface(typeface);
            holder.txtCircle.setTypeface(typeface);
            holder.txtBa.setTypeface(typeface);
            holder.txtSsa.setTypeface(typeface);
            holder.txtTotal.setTypeface(typeface);
            holder.txtNoOutage.setTypeface(typeface);
            holder.txtGt7Day.setTypeface(typeface);
            holder.txtGt3Day.setTypeface(typeface);
            holder.txtGt1Day.setTypeface(typeface);
            holder.txtGt8hr.setTypeface(typeface);
            holder.txtGt4hr.setTypeface(typeface);
            holder.txtLt4hr.setTypeface(typeface);
            // The TOTAL row swaps every cell to the newstyle background.
            holder.txtSr.setBackgroundResource(R.drawable.newstyle);
            holder.txtZone.setBackgroundResource(R.drawable.newstyle);
            holder.txtCircle.setBackgroundResource(R.drawable.newstyle);
            holder.txtBa.setBackgroundResource(R.drawable.newstyle);
            holder.txtSsa.setBackgroundResource(R.drawable.newstyle);
            holder.txtTotal.setBackgroundResource(R.drawable.newstyle);
            holder.txtNoOutage.setBackgroundResource(R.drawable.newstyle);
            holder.txtGt7Day.setBackgroundResource(R.drawable.newstyle);
            holder.txtGt3Day.setBackgroundResource(R.drawable.newstyle);
            holder.txtGt1Day.setBackgroundResource(R.drawable.newstyle);
            holder.txtGt8hr.setBackgroundResource(R.drawable.newstyle);
            holder.txtGt4hr.setBackgroundResource(R.drawable.newstyle);
            holder.txtLt4hr.setBackgroundResource(R.drawable.newstyle);
        }else {
            // Passing null with NORMAL resets to the default family, undoing a medium typeface
            // left on a recycled holder by a TOTAL row.
            holder.txtSr.setTypeface(null, Typeface.NORMAL);
            holder.txtZone.setTypeface(null, Typeface.NORMAL);
            holder.txtCircle.setTypeface(null, Typeface.NORMAL);
            holder.txtBa.setTypeface(null, Typeface.NORMAL);
            holder.txtSsa.setTypeface(null, Typeface.NORMAL);
            holder.txtTotal.setTypeface(null, Typeface.NORMAL);
            holder.txtNoOutage.setTypeface(null, Typeface.NORMAL);
            holder.txtGt7Day.setTypeface(null, Typeface.NORMAL);
            holder.txtGt3Day.setTypeface(null, Typeface.NORMAL);
            holder.txtGt1Day.setTypeface(null, Typeface.NORMAL);
            holder.txtGt8hr.setTypeface(null, Typeface.NORMAL);
            holder.txtGt4hr.setTypeface(null, Typeface.NORMAL);
            holder.txtLt4hr.setTypeface(null, Typeface.NORMAL);
            // Non-total rows get newstyle2 on each bind, so a holder reused from the TOTAL row
            // loses newstyle.
            holder.txtSr.setBackgroundResource(R.drawable.newstyle2);
            holder.txtZone.setBackgroundResource(R.drawable.newstyle2);
            holder.txtCircle.setBackgroundResource(R.drawable.newstyle2);
            holder.txtBa.setBackgroundResource(R.drawable.newstyle2);
            holder.txtSsa.setBackgroundResource(R.drawable.newstyle2);
            holder.txtTotal.setBackgroundResource(R.drawable.newstyle2);
            holder.txtNoOutage.setBackgroundResource(R.drawable.newstyle2);
            holder.txtGt7Day.setBackgroundResource(R.drawable.newstyle2);
            holder.txtGt3Day.setBackgroundResource(R.drawable.newstyle2);
            holder.txtGt1Day.setBackgroundResource(R.drawable.newstyle2);
            holder.txtGt8hr.setBackgroundResource(R.drawable.newstyle2);
            holder.txtGt4hr.setBackgroundResource(R.drawable.newstyle2);
            holder.txtLt4hr.setBackgroundResource(R.drawable.newstyle2);
            holder.txtSr.setBackgroundResource(R.drawable.newstyle2);
        }

        // Count columns always use the medium typeface
        holder.txtTotal.setTypeface(typeface);
        // Runs after the if/else and overrides it for the count columns, so in effect only the
        // serial, zone, circle, BA and SSA cells differ in typeface between the TOTAL row and the
        // others.
        holder.txtNoOutage.setTypeface(typeface);
        holder.txtGt7Day.setTypeface(typeface);
        holder.txtGt3Day.setTypeface(typeface);
        holder.txtGt1Day.setTypeface(typeface);
        holder.txtGt8hr.setTypeface(typeface);
        holder.txtGt4hr.setTypeface(typeface);
        holder.txtLt4hr.setTypeface(typeface);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSr, txtZone, txtCircle, txtBa, txtSsa, txtTotal, txtNoOutage, txtGt7Day, txtGt3Day, txtGt1Day, txtGt8hr, txtGt4hr, txtLt4hr;

        LinearLayout layView;
        ImageView imgView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in custom_availability_summary; a missing one leaves the field
            // null and onBindViewHolder then fails on it.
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
