/*
 * Pages through bar charts, one per position, built with MPAndroidChart from four parallel lists:
 * titles, dates, bar entries and x-axis labels. The item count comes from the title list, so the
 * other three must be at least as long. bindData builds a coloured data set with percentage value
 * labels and sizes the bars by how many there are. It gives both y-axes the same range, from 10
 * below the lowest bar up to 101, then fills the title, date and page label.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class ChartPagerAdapter extends RecyclerView.Adapter<ChartPagerAdapter.ChartViewHolder> {

    private final Context context;
    /**
     * Each inner list holds one chart's bars. IndexAxisValueFormatter labels a bar by using its x
     * value as an index into the matching allLabels list, so the x values should run 0, 1, 2 and
     * so on.
     */
    private final List<List<BarEntry>> allChartEntries;
    private final List<List<String>> allLabels;
    private final List<String> chartTitles;private final List<String> chartDates;

    public ChartPagerAdapter(Context context,
                             List<String> chartTitles,
                             List<String> chartDates,
                             List<List<BarEntry>> allChartEntries,
                             List<List<String>> allLabels) {
        this.context = context;
        this.chartTitles=chartTitles;
        this.chartDates=chartDates;
        this.allChartEntries = allChartEntries;
        this.allLabels = allLabels;
    }

    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_barchart, parent, false);
        return new ChartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChartViewHolder holder, int position) {
        holder.bindData(allChartEntries.get(position), allLabels.get(position),chartTitles.get(position),chartDates.get(position));
    }

    @Override
    public int getItemCount() {
        return chartTitles.size();
    }

    /**
     * An inner (non-static) class, so bindData can call the adapter's getItemCount for the page
     * label.
     */
    public class ChartViewHolder extends RecyclerView.ViewHolder {
        BarChart barChart;
        TextView pageIndicator,pagetitle,ReportDate;

        ChartViewHolder(View itemView) {
            super(itemView);
            barChart = itemView.findViewById(R.id.barChart);
            pageIndicator = itemView.findViewById(R.id.pageIndicator);
            pagetitle = itemView.findViewById(R.id.title);
            ReportDate = itemView.findViewById(R.id.ReportDate);
        }

        public void bindData(List<BarEntry> chartEntries, List<String> labels,String title,String date) {
            BarDataSet dataSet = new BarDataSet(chartEntries, "");
            int r1 = Color.parseColor("#64B5F6"); // Light Blue
            int r2 = Color.parseColor("#81C784"); // Light Green
            int r3 = Color.parseColor("#FFB74D"); // Light Orange
            int r4 = Color.parseColor("#BA68C8"); // Light Purple
            int r5 = Color.parseColor("#E57373"); // Light Red
            int r6 = Color.parseColor("#FFF176"); // Light Yellow
            int r7 = Color.parseColor("#4DD0E1"); // Light Cyan
            int r8 = Color.parseColor("#F06292"); // Light Pink
            int r9 = Color.parseColor("#AED581"); // Light Lime
            int r10 = Color.parseColor("#FFD54F"); // Amber Light
            int r11 = Color.parseColor("#9575CD"); // Soft Deep Purple
            int r12 = Color.parseColor("#DCE775"); // Lime Light
            int r13 = Color.parseColor("#90CAF9"); // Sky

            // Nineteen colours. The data set picks a colour by entry index modulo the list size,
            // so bar 20 (index 19) reuses the first colour.
            dataSet.setColors(
            Color.parseColor("#5bbabe"),Color.parseColor("#ff8566") , Color.parseColor("#4ccd9d"), Color.parseColor("#ae87c5")
            , Color.parseColor("#fc82a7"), Color.parseColor("#ffa366"), Color.parseColor("#5ab1bf"), Color.parseColor("#6edd99")
            , Color.parseColor("#7f7fe6"), Color.parseColor("#79ae6b"), Color.parseColor("#ff981a"), Color.parseColor("#6e9aaa")
            ,Color.parseColor("#ff80df") ,Color.parseColor("#9aa0b1"), Color.parseColor("#98cd98"),Color.parseColor("#eed890")
            ,Color.parseColor("#bd7575") ,Color.parseColor("#7cdce9"),Color.parseColor("#ff80d7"));

            dataSet.setDrawValues(true);
            dataSet.setValueTextSize(8f);
            dataSet.setValueTextColor(Color.BLACK);
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getBarLabel(BarEntry barEntry) {
                    // Shows one decimal and a percent sign, so 97.456 reads "97.5%". Formatting
                    // uses the default locale, so the decimal mark follows the device setting.
                    return String.format("%.1f%%", barEntry.getY());
                }
            });

            BarData barData = new BarData(dataSet);
            // Set dynamic bar width based on number of entries
            int count = chartEntries.size();
            float barWidth;
            // Bar width is in x-axis units, where neighbouring bars are 1 apart. For example, 3
            // entries give 0.3 and 8 give 0.8, and 9 or more stay at 0.8. An empty list gives
            // width 0.
            if (count <= 8) {
                barWidth = (float) (0.1 * count); // slightly thinner when less entries
            } else {
                barWidth = 0.8f; // normal width for many entries
            }
            barData.setBarWidth(barWidth);
            barChart.setData(barData);
            // Widens the x range so the outermost bars are drawn in full instead of being cut in
            // half at the edges.
            barChart.setFitBars(true);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Granularity 1 keeps labels on whole x values, so no label falls between two bars.
            xAxis.setGranularity(1f);
            xAxis.setLabelRotationAngle(-45f);
            // Asks for one label per name so every bar can be labelled.
            xAxis.setLabelCount(labels.size());
            xAxis.setTextSize(9f);
            xAxis.setDrawGridLines(false); // Hide X grid

            barChart.getAxisLeft().setDrawGridLines(false); // Hide Y grid
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getAxisRight().setEnabled(true);

            float minY = barData.getYMin();
            float axisMin = minY-10;
            // The axis starts 10 below the lowest bar, but never below 0. For example, a lowest
            // bar of 92.3 starts the axis at 82.3, while a lowest of 6 gives 0.
            axisMin = (axisMin<0) ? 0f : axisMin;
            barChart.getAxisLeft().setAxisMinimum(axisMin);
            // A fixed top of 101 leaves a little room above a 100% bar; values above 101 fall
            // outside the axis.
            barChart.getAxisLeft().setAxisMaximum(101);
            barChart.getAxisLeft().setGranularityEnabled(true);
            barChart.getAxisLeft().setGranularity(1f);

            // The right axis gets the same range so both scales read alike.
            barChart.getAxisRight().setAxisMinimum(axisMin);
            barChart.getAxisRight().setAxisMaximum(101);
            barChart.getAxisRight().setGranularityEnabled(true);
            barChart.getAxisRight().setGranularity(1f);

            barChart.setExtraBottomOffset(5f);
            barChart.setExtraLeftOffset(5f);
            barChart.setExtraRightOffset(5f);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.animateY(1000);
            barChart.invalidate();

            int currentPage = getAdapterPosition() + 1;
            int totalItems = getItemCount(); // Get total number of items from adapter
            pageIndicator.setText(currentPage + " / " + totalItems);
            pagetitle.setText(title);
            // Concatenating with an empty string makes a null date show as the word null.
            ReportDate.setText(""+date);
        }

    }

}
