/*
 * Shows each CategoryItem as a circular badge with its name and count, and reports taps through
 * OnCategoryClickListener. Binding fills the text, marks the name selected, attaches a click
 * handler for that item, and paints an oval two-colour gradient picked from a fixed palette by
 * position. The list and the listener are kept as passed, so the caller owns any updates to the
 * list.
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

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final List<CategoryItem> categories;
    private final OnCategoryClickListener listener;
    /**
     * Nine start/end colour pairs. Each pair becomes a bottom-to-top gradient, and positions past
     * the ninth wrap back to the start.
     */
    private final int[][] gradientColors = {
            {Color.parseColor("#5C6BC0"), Color.parseColor("#9FA8DA")}, // Indigo
            {Color.parseColor("#D81B60"), Color.parseColor("#F06292")}, // Rose
            {Color.parseColor("#E65100"), Color.parseColor("#FFAB91")}, // Dark Orange
            {Color.parseColor("#00897B"), Color.parseColor("#80CBC4")}, // Teal
            {Color.parseColor("#1976D2"), Color.parseColor("#90CAF9")}, // Blue
            {Color.parseColor("#7B1FA2"), Color.parseColor("#CE93D8")}, // Purple
            {Color.parseColor("#C2185B"), Color.parseColor("#F48FB1")}, // Pink
            {Color.parseColor("#388E3C"), Color.parseColor("#A5D6A7")}, // Green
            {Color.parseColor("#F57C00"), Color.parseColor("#FFCC80")}  // Orange
    };


    /**
     * Called on a tap with the bound CategoryItem, so the handler can read that item's details
     * array.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryItem category);
    }

    public CategoryAdapter(List<CategoryItem> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's own context, so this adapter needs no Context of its own.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_ims_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategoryItem category = categories.get(position);
        holder.txt_metrix.setText(category.getName());
        // Appending an empty string turns the int into text. Passing the bare int would make
        // setText treat it as a string resource id.
        holder.txt_count.setText(category.getCount() + "");
        // A TextView only scrolls with marquee ellipsizing while it is selected, so this lets long
        // names scroll if the layout sets marquee.
        holder.txt_metrix.setSelected(true);
        // A new handler is set on every bind and replaces the one from the view's previous item,
        // so a recycled view always reports the item it now shows. A null listener would throw on
        // tap.
        holder.itemView.setOnClickListener(v -> listener.onCategoryClick(category));

        // Apply gradient using current position, cycling through the palette
        int[] colors = gradientColors[position % gradientColors.length];

        // For example, position 10 uses pair 10 % 9 = 1, the Rose pair. The first colour of the
        // pair sits at the bottom.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                colors
        );
        // OVAL fills the layout's bounds, so the badge is a circle only when the layout is square.
        gradient.setShape(GradientDrawable.OVAL); // for circular look
        holder.layout.setBackground(gradient);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView  txt_count, txt_metrix; LinearLayout layout;
        ViewHolder(View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.layout);
            txt_count = itemView.findViewById(R.id.txt_count);
            txt_metrix = itemView.findViewById(R.id.txt_metrix);
        }
    }
}
