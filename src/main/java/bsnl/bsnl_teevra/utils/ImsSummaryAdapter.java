/*
 * RecyclerView adapter that turns a map of label-to-count strings into tiles, each showing the
 * count and the label on an oval gradient. The map's entries are copied into a list once in the
 * constructor, so tile order follows the map's iteration order at that moment, and later changes
 * to the map are not seen. Tapping a tile passes its key and value to OnItemClickListener.
 */
package bsnl.bsnl_teevra.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImsSummaryAdapter extends RecyclerView.Adapter<ImsSummaryAdapter.MetricViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String label, String count);
    }

    /**
     * Snapshot of the entries; a HashMap gives an unspecified tile order, while a LinkedHashMap
     * keeps insertion order.
     */
    private final List<Map.Entry<String, String>> data;
    private final OnItemClickListener listener;

    public ImsSummaryAdapter(Map<String, String> dataMap, OnItemClickListener listener) {
        this.data = new ArrayList<>(dataMap.entrySet());
        this.listener = listener;
    }

    @NonNull
    @Override
    public MetricViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_ims_summary, parent, false);
        return new MetricViewHolder(view);
    }

    /**
     * Nine pairs chosen by adapter position, so tile N always gets pair N; with ten or more
     * entries, binding position 9 throws ArrayIndexOutOfBoundsException.
     */
    private final int[][] gradientColors = {
            // Muted & Appealing Gradient Colors
            {Color.parseColor("#5C6BC0"), Color.parseColor("#9FA8DA")}, // Indigo Softness
            {Color.parseColor("#D81B60"), Color.parseColor("#F06292")}, // Pink Bloom
            {Color.parseColor("#E65100"), Color.parseColor("#FFAB91")}, // Peach Sunset
            {Color.parseColor("#00897B"), Color.parseColor("#80CBC4")}, // Soft Teal Breeze
            {Color.parseColor("#1976D2"), Color.parseColor("#90CAF9")}, // Blue Serenity
            {Color.parseColor("#7B1FA2"), Color.parseColor("#CE93D8")}, // Soft Purple Elegance
            {Color.parseColor("#C2185B"), Color.parseColor("#F48FB1")}, // Rosewood
            {Color.parseColor("#388E3C"), Color.parseColor("#A5D6A7")}, // Green Fresh Leaf
            {Color.parseColor("#F57C00"), Color.parseColor("#FFCC80")}  // Sunset Orange Calm
    };


    @Override
    public void onBindViewHolder(@NonNull MetricViewHolder holder, int position) {
        Map.Entry<String, String> item = data.get(position);
        holder.countText.setText(item.getValue());
        holder.labelText.setText(item.getKey());

        // Apply gradient dynamically
        int[] colors = gradientColors[position];
        // BOTTOM_TOP puts colors[0] at the bottom and colors[1] at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors
        );
        gradientDrawable.setShape(GradientDrawable.OVAL);  // Make it circular
        // Only the inner layout gets the oval, while the click below is set on the whole itemView.
        holder.layout.setBackground(gradientDrawable);

        // Set on every bind and capturing this entry, so a recycled holder reports the item it
        // shows now; with a null listener, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item.getKey(), item.getValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MetricViewHolder extends RecyclerView.ViewHolder {
        TextView countText, labelText;
        LinearLayout layout;

        public MetricViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            countText = itemView.findViewById(R.id.txt_count);
            labelText = itemView.findViewById(R.id.txt_metrix);
        }
    }
}
