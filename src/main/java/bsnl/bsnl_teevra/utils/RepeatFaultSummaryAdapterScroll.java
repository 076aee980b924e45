/*
 * Binds each RepeatFaultSummaryModel in the list to one table row, numbered from 1. Each bind
 * writes the location columns, showing "--" where circle, BA or SSA equals "ALL" in any case. It
 * then writes the total and the six counts, giving each bucket count its own shade when above zero
 * and green otherwise. A row whose zone is "TOTAL" gets the newstyle background and medium
 * typeface on every cell, while other rows get newstyle2 and normal text. After that, every row's
 * numeric cells are switched to the medium typeface, and the adapter does no filtering.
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

public class RepeatFaultSummaryAdapterScroll extends RecyclerView.Adapter<RepeatFaultSummaryAdapterScroll.ViewHolder> {

    /**
     * The caller's list object itself, read on every bind and count, so the caller's changes
     * appear once the adapter is notified of them.
     */
    private List<RepeatFaultSummaryModel> dataList;
    private Context context;

    public RepeatFaultSummaryAdapterScroll(Context context, List<RepeatFaultSummaryModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout has one more count column than this model fills; that column is hidden at
        // bind time.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_availability_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RepeatFaultSummaryModel data = dataList.get(position);

        // Hidden on every bind because a recycled holder comes back with the layout's own
        // visibility, and this model has no value for that column.
        holder.txtLt4hr.setVisibility(View.GONE);
        // Serial is position plus one, so position 0 shows "1"; a TOTAL row in the list gets a
        // serial number too.
        holder.txtSr.setText(String.valueOf(position + 1));
        holder.txtZone.setText(data.getZone());
        // equalsIgnoreCase is called on the value itself, so a null circle, BA or SSA throws here,
        // while "ALL", "All" or "all" all show as "--".
        holder.txtCircle.setText(data.getCircle().equalsIgnoreCase("ALL") ? "--" : data.getCircle());
        holder.txtBa.setText(data.getBa().equalsIgnoreCase("ALL") ? "--" : data.getBa());
        holder.txtSsa.setText(data.getSsa().equalsIgnoreCase("ALL") ? "--" : data.getSsa());

        holder.txtTotal.setText(String.valueOf(data.getTotal()));
        holder.txtTotal.setTextColor(Color.parseColor("#6366f1"));

        holder.txtNoOutage.setText(String.valueOf(data.getNoOutage()));
        holder.txtNoOutage.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));

        holder.txtGt50Nos.setText(String.valueOf(data.getGt50Nos()));
        // Each bucket sets a color in both branches, because holders are recycled and would
        // otherwise keep the previous row's color; for example, a gt50 count of 3 shows in deep
        // red and 0 shows in green.
        if (data.getGt50Nos() > 0) {
            holder.txtGt50Nos.setTextColor(Color.parseColor("#9f1239")); // Deep Red
        } else {
            holder.txtGt50Nos.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }

        holder.txtGt25Nos.setText(String.valueOf(data.getGt25Nos()));
        if (data.getGt25Nos() > 0) {
            holder.txtGt25Nos.setTextColor(Color.parseColor("#e11d48")); // Red-Pink
        } else {
            holder.txtGt25Nos.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }

        holder.txtGt10Nos.setText(String.valueOf(data.getGt10Nos()));
        if (data.getGt10Nos() > 0) {
            holder.txtGt10Nos.setTextColor(Color.parseColor("#dc2626")); // Strong Red
        } else {
            holder.txtGt10Nos.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }

        holder.txtGt5Nos.setText(String.valueOf(data.getGt5Nos()));
        if (data.getGt5Nos() > 0) {
            holder.txtGt5Nos.setTextColor(Color.parseColor("#ea580c")); // Orange-Red
        } else {
            holder.txtGt5Nos.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }

        holder.txtLt5Nos.setText(String.valueOf(data.getLt5Nos()));
        if (data.getLt5Nos() > 0) {
            holder.txtLt5Nos.setTextColor(Color.parseColor("#d97706")); // Amber-Dark
        } else {
            holder.txtLt5Nos.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        }

        // Check if the zone is "Total"
        boolean isTotalZone = "TOTAL".equalsIgnoreCase(data.getZone());

        // Apply font weight to TextViews if it's a "Total" zone
        Typeface boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        // List of TextViews to apply changes
        TextView[] textViews = new TextView[]{
                holder.txtSr, holder.txtZone, holder.txtCircle, holder.txtBa, holder.txtSsa,
                holder.txtTotal, holder.txtNoOutage, holder.txtGt50Nos, holder.txtGt25Nos,
                holder.txtGt10Nos, holder.txtGt5Nos, holder.txtLt5Nos
        };

        // Both branches reset typeface and background on all twelve cells, so a holder that last
        // showed a TOTAL row loses that styling; the zone test ignores case, so "Total" also
        // counts.
        if (isTotalZone) {
            for (TextView textView : textViews) {
                textView.setTypeface(boldTypeface);
                textView.setBackgroundResource(R.drawable.newstyle);
            }
        } else {
            for (TextView textView : textViews) {
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setBackgroundResource(R.drawable.newstyle2);
            }
            holder.txtSr.setBackgroundResource(R.drawable.newstyle2);
        }

        // Numeric columns always use the medium typeface
        TextView[] highlightViews = new TextView[]{
                holder.txtTotal, holder.txtNoOutage, holder.txtGt50Nos, holder.txtGt25Nos,
                holder.txtGt10Nos, holder.txtGt5Nos, holder.txtLt5Nos
        };
        // Runs after the branch, so on non-total rows it overrides the normal typeface for the
        // seven numeric cells; only the five text columns differ in weight between total and other
        // rows.
        for (TextView textView : highlightViews) {
            textView.setTypeface(boldTypeface);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSr, txtZone, txtCircle, txtBa, txtSsa, txtTotal, txtNoOutage,
                txtGt50Nos, txtGt25Nos, txtGt10Nos, txtGt5Nos, txtLt5Nos, txtLt4hr;
        LinearLayout layView;
        ImageView imgView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSr = itemView.findViewById(R.id.txtSrno);
            txtZone = itemView.findViewById(R.id.txtZone);
            txtCircle = itemView.findViewById(R.id.txtCircle);
            txtBa = itemView.findViewById(R.id.txtBa);
            txtSsa = itemView.findViewById(R.id.txtSsa);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtNoOutage = itemView.findViewById(R.id.txtNoOutage);
            // The count fields are looked up under differently named ids: gt50 under txtGt7Day,
            // gt25 under txtGt3Day, gt10 under txtGt1Day, gt5 under txtGt8hr and lt5 under
            // txtGt4hr, so renaming layout ids means changing these lookups.
            txtGt50Nos = itemView.findViewById(R.id.txtGt7Day);
            txtGt25Nos = itemView.findViewById(R.id.txtGt3Day);
            txtGt10Nos = itemView.findViewById(R.id.txtGt1Day);
            txtGt5Nos = itemView.findViewById(R.id.txtGt8hr);
            txtLt5Nos = itemView.findViewById(R.id.txtGt4hr);
            txtLt4hr = itemView.findViewById(R.id.txtLt4hr);
        }
    }
}
