/*
 * Pages through gauge cards, one per type. Each card shows online, offline and total counts and an
 * animated circular gauge of the online percentage. The adapter reads four parallel lists at the
 * same index, so the three count lists must be at least as long as types, which sets the item
 * count. The holder's bindData computes the percentage, fills the texts and page label, then
 * colours the gauge by threshold.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class ChartArcGaugeAdapter extends RecyclerView.Adapter<ChartArcGaugeAdapter.GaugeViewHolder> {
    private final Context context;
    private final List<String> types;
    private final List<Integer> onlineCounts;
    private final List<Integer> offlineCounts;
    private final List<Integer> totalCounts;

    public ChartArcGaugeAdapter(Context context,
                                List<String> types,
                                List<Integer> onlineCounts,
                                List<Integer> offlineCounts,
                                List<Integer> totalCounts) {
        this.context = context;
        this.types = types;
        this.onlineCounts = onlineCounts;
        this.offlineCounts = offlineCounts;
        this.totalCounts = totalCounts;
    }

    @NonNull
    @Override
    public GaugeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_arcguage, parent, false);
        return new GaugeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GaugeViewHolder holder, int position) {
        // Integer values unbox here, so a null count throws. getItemCount is passed in so the
        // holder can print the total number of pages.
        holder.bindData(
                types.get(position),
                onlineCounts.get(position),
                offlineCounts.get(position),
                totalCounts.get(position),getItemCount()
        );
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public static class GaugeViewHolder extends RecyclerView.ViewHolder {
        TextView title, textOnline, textOffline, textTotal;TextView pageIndicator;
        FullCircularGaugeView gaugeView;

        GaugeViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            textOffline = view.findViewById(R.id.offline);
            textOnline = view.findViewById(R.id.online);
            textTotal = view.findViewById(R.id.total);
            gaugeView = view.findViewById(R.id.gaugeview);
            pageIndicator = view.findViewById(R.id.pageIndicator);
        }

        public void bindData(String type, int online, int offline, int total, int totalPages) {
            // A zero total gives 0 instead of dividing by zero. Otherwise, for example, 47 online
            // of 50 gives 94.0.
            float value = (total == 0) ? 0f : (online * 100f / total);

            title.setText(type);
            // setPaintFlags sets the whole flag set to underline only; it does not add underline
            // to the flags already there.
            title.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            textOffline.setText(String.valueOf(offline));
            textOnline.setText(String.valueOf(online));
            textTotal.setText(String.valueOf(total));

            // Set the page indicator
            int currentPage = getAdapterPosition() + 1;
            // The page number comes from the holder's zero-based adapter position, so position 2
            // of 4 shows "3 / 4".
            pageIndicator.setText(currentPage + " / " + totalPages);

            // Animates the gauge to the computed percentage over 1000 ms.
            gaugeView.setValueWithAnimation(value, 1000);
            gaugeView.setCenterTextSize(40f);
            gaugeView.setArcPadding(25f);
            gaugeView.setArcStrokeWidth(15f);

            // Below 95 is red, 95 up to but not including 98 is orange, and 98 or more is green.
            // For example, 94.0 is red, 97.5 is orange and 98.0 is green. A zero total reads 0 and
            // so shows red.
            if (value < 95) {
                gaugeView.setGaugeColor(ContextCompat.getColor(itemView.getContext(), R.color.colorRed));
                gaugeView.setRemainingArcColor(ContextCompat.getColor(itemView.getContext(), R.color.colorlightred));
            }
            else if (value >= 95 && value < 98) {
                gaugeView.setGaugeColor(ContextCompat.getColor(itemView.getContext(), R.color.colorOrange));
                gaugeView.setRemainingArcColor(ContextCompat.getColor(itemView.getContext(), R.color.colorlightOrange));
            }
            else {
                gaugeView.setGaugeColor(ContextCompat.getColor(itemView.getContext(), R.color.colorGreen));
                gaugeView.setRemainingArcColor(ContextCompat.getColor(itemView.getContext(), R.color.colorlightgreen));
            }
        }

    }
}
