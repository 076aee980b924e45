/*
 * Feeds a RecyclerView used as a pager with one card per key/value pair. The key becomes the title
 * and picks the icon, and the value is rendered as HTML for the description. Each card also gets a
 * background from GradientUtils based on its position, plus a "n / total" page label. The list is
 * stored as passed, not copied, so a caller that changes it must notify the adapter itself.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class CardPagerAdapter extends RecyclerView.Adapter<CardPagerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Ordered title/body pairs. The order here is the page order, and the size is the total
     * printed in every page label.
     */
    private final List<Map.Entry<String, String>> items;
    // Gradient color palette
    private final int[][] gradientColors = {
            {Color.parseColor("#5C6BC0"), Color.parseColor("#9FA8DA")}, // Indigo
            {Color.parseColor("#7B1FA2"), Color.parseColor("#CE93D8")}, // Purple
            {Color.parseColor("#E65100"), Color.parseColor("#FFAB91")}, // Dark Orange
            {Color.parseColor("#00897B"), Color.parseColor("#80CBC4")}, // Teal
            {Color.parseColor("#1976D2"), Color.parseColor("#90CAF9")}, // Blue
            {Color.parseColor("#C2185B"), Color.parseColor("#F48FB1")}, // Pink
            {Color.parseColor("#D81B60"), Color.parseColor("#F06292")}, // Rose
            {Color.parseColor("#388E3C"), Color.parseColor("#A5D6A7")}, // Green
            {Color.parseColor("#F57C00"), Color.parseColor("#FFCC80")}  // Orange
    };

    // Soft pastel colors
    private final int[] softColors = {
            Color.parseColor("#64B5F6"), // Light Blue
            Color.parseColor("#81C784"), // Light Green
            Color.parseColor("#FFB74D"), // Light Orange
            Color.parseColor("#BA68C8"), // Light Purple
            Color.parseColor("#E57373"), // Light Red
            Color.parseColor("#FFF176"), // Light Yellow
            Color.parseColor("#4DD0E1"), // Light Cyan
            Color.parseColor("#F06292"), // Light Pink
            Color.parseColor("#AED581"), // Light Lime
            Color.parseColor("#FFD54F"), // Amber Light
            Color.parseColor("#9575CD"), // Soft Deep Purple
            Color.parseColor("#DCE775"), // Lime Light
            Color.parseColor("#90CAF9")  // Sky
    };

    /**
     * The context is kept for inflating layouts and for building card backgrounds during binding.
     */
    public CardPagerAdapter(Context context, List<Map.Entry<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates custom_card with attachToRoot false so RecyclerView can attach the view itself.
        // The layout must contain every id the ViewHolder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map.Entry<String, String> entry = items.get(position);
        holder.alertTitle.setText(entry.getKey());
        // The value is parsed as HTML, so markup such as <b> or <br> inside it is rendered instead
        // of shown as text.
        holder.alertDesc.setText(Html.fromHtml(entry.getValue(), Html.FROM_HTML_MODE_COMPACT));
        // Substring checks run in this order and the first match wins, so a title containing both
        // "Traffic" and "Reboot" gets the traffic icon. Matching is case-sensitive, so
        // "availability" falls through to the default branch, which reuses the announcement icon.
        if(entry.getKey().contains("Availability")){
            holder.img_logo.setImageResource(R.drawable.a_announcement);
        }
        else if(entry.getKey().contains("Reachability")){
            holder.img_logo.setImageResource(R.drawable.a_alert);
        }
        else if(entry.getKey().contains("Traffic")){
            holder.img_logo.setImageResource(R.drawable.a_availability);
        }
        else if(entry.getKey().contains("Reboot")){
            holder.img_logo.setImageResource(R.drawable.a_reboot);
        }
        else{
            holder.img_logo.setImageResource(R.drawable.a_announcement);
        }

        // The background is chosen by GradientUtils from the position alone; the entry's text
        // plays no part in it.
        holder.cardView.setBackground(GradientUtils.getRectangleGradient(context, position));

        int totalPages = getItemCount();
        // Position is zero-based, so the first of 5 cards reads "1 / 5" and the last reads "5 /
        // 5".
        holder.pageIndicator.setText((position + 1) + " / " + totalPages);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each channel is drawn from 0 to 99 out of the 0–255 range, so the result is always a dark
     * shade, e.g. rgb(40, 12, 87).
     */
    private int getRandomDarkColor() {
        Random random = new Random();
        int r = random.nextInt(100);
        int g = random.nextInt(100);
        int b = random.nextInt(100);
        return Color.rgb(r, g, b);
    }

    /**
     * Looks up its five views once when the holder is created, so binding does no view searches. A
     * missing id in custom_card leaves that field null, and binding then fails.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_logo;
        TextView alertTitle, alertDesc; CardView cardView;TextView pageIndicator;
        ViewHolder(View itemView) {
            super(itemView);
            img_logo = itemView.findViewById(R.id.img_logo);
            alertTitle = itemView.findViewById(R.id.alertTitle);
            alertDesc = itemView.findViewById(R.id.alertDesc);
            cardView=itemView.findViewById(R.id.cardView);
            pageIndicator = itemView.findViewById(R.id.pageIndicator);
        }
    }
}
