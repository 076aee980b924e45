/*
 * Shows each metric's count and name in a grid of oval cells, each filled with a two-colour
 * gradient chosen by position. The list is held by reference, so changes made through the caller's
 * list appear only after the caller notifies this adapter. Each cell is inflated from one layout
 * and bound with a fixed text size and a fresh gradient drawable.
 */
package bsnl.bsnl_teevra.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class AvailabilitySummaryMetricAdapter extends RecyclerView.Adapter<AvailabilitySummaryMetricAdapter.ViewHolder> {
    /**
     * Pairs of {darker, lighter} colours indexed directly by adapter position, so only positions 0
     * to 8 have an entry and a tenth metric would throw ArrayIndexOutOfBoundsException.
     */
    private final int[][] gradientColors = {
            {Color.parseColor("#5C6BC0"), Color.parseColor("#9FA8DA")},
            {Color.parseColor("#00897B"), Color.parseColor("#80CBC4")},
            {Color.parseColor("#E65100"), Color.parseColor("#FFAB91")},
            {Color.parseColor("#D81B60"), Color.parseColor("#F06292")},
            {Color.parseColor("#1976D2"), Color.parseColor("#90CAF9")},
            {Color.parseColor("#7B1FA2"), Color.parseColor("#CE93D8")},
            {Color.parseColor("#C2185B"), Color.parseColor("#F48FB1")},
            {Color.parseColor("#388E3C"), Color.parseColor("#A5D6A7")},
            {Color.parseColor("#F57C00"), Color.parseColor("#FFCC80")}
    };
    private List<AvailabilitySummaryMetricModel> metrics;

    public AvailabilitySummaryMetricAdapter(List<AvailabilitySummaryMetricModel> metrics) {
        this.metrics = metrics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_ims_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AvailabilitySummaryMetricModel metric = metrics.get(position);
        holder.txtCount.setText(metric.getCount());
        // getDimension already returns pixels for the current density, so the size is applied as
        // PX to avoid scaling it a second time.
        holder.txtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.txtCount.getContext().getResources().getDimension(R.dimen.mediumtext));
        holder.txtMetrix.setText(metric.getName());
        int[] colors = gradientColors[position];
        // With BOTTOM_TOP the first colour sits at the bottom and the second at the top, so
        // position 0 fades from the darker blue upward to the lighter one.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        holder.layout.setBackground(gradientDrawable);
    }

    @Override
    public int getItemCount() {
        return metrics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView txtCount, txtMetrix;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            txtCount = itemView.findViewById(R.id.txt_count);
            txtMetrix = itemView.findViewById(R.id.txt_metrix);
        }
    }
}
