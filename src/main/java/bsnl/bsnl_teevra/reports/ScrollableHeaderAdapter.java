/*
 * Shows the single header row of the scrolling part of the report, laid out with the same widths
 * as the body so the columns line up. Cells are created once per view holder: an "SR" serial
 * header, then one cell per column. Binding writes the titles and picks edge backgrounds through
 * ReportUtils.styleHeaderCell.
 */
package bsnl.bsnl_teevra.reports;

import android.content.Context;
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

public class ScrollableHeaderAdapter
        extends RecyclerView.Adapter<ScrollableHeaderAdapter.ViewHolder> {

    private final Context context;

    private final List<String> headers;

    private final List<Integer> columnWidths;

    private final ReportConfig config;

    /**
     * Leaves out the last header only when it is frozen as text, which matches the number of cells
     * the body adapter creates.
     */
    private final int totalColumns;

    public ScrollableHeaderAdapter(
            Context context,
            List<String> headers,
            List<Integer> columnWidths,
            ReportConfig config){

        this.context = context;

        this.headers = headers;

        this.columnWidths = columnWidths;

        this.config = config;

        if(config.freezeLastColumn &&
                config.frozenColumnImage == 0){

            totalColumns =
                    headers.size() - 1;

        } else {
            totalColumns = headers.size();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType){

        View view =
                LayoutInflater.from(context)
                        .inflate(
                                R.layout.generic_table_row,
                                parent,
                                false
                        );

        return new ViewHolder(view);
    }

    /**
     * Every header is first styled as a middle cell, and the last one is restyled as the right
     * edge only when freezeLastColumn is off. Headers A, B, C with no freezing give totalColumns
     * 3, and C gets the right edge. Freezing with frozenColumnImage 0 gives 2, and B stays middle.
     * Freezing with a nonzero image gives 3, and C stays middle.
     */
    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder,
            int position){

// SERIAL HEADER
        TextView SerialHeader =
                holder.cells.get(0);

        SerialHeader.setText("SR");

        ReportUtils.styleHeaderCell(
                context,
                SerialHeader,
                true,
                false
        );

        // DATA HEADERS
        for(int i = 0; i < totalColumns; i++){

            TextView tv =
                    holder.cells.get(i + 1);

            tv.setText(headers.get(i));

            ReportUtils.styleHeaderCell(
                    context,
                    tv,
                    false,
                    false
            );

            // LAST HEADER ROUNDED
            if(i + 1 == totalColumns &&
                    !config.freezeLastColumn){

                ReportUtils.styleHeaderCell(
                        context,
                        tv,
                        false,
                        true
                );
            }
        }

    }

    /**
     * The adapter always has exactly one item, the header row.
     */
    @Override
    public int getItemCount(){

        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout layRow;

        ArrayList<TextView> cells =
                new ArrayList<>();

        ViewHolder(
                @NonNull View itemView){

            super(itemView);

            layRow =
                    itemView.findViewById(R.id.layRow);

            createCells();
        }

        /**
         * Uses HeaderrowHeight rather than the body's BaserowHeight, while the widths match the
         * body's by index.
         */
        private void createCells() {

            TextView SerialField =
                    ReportUtils.createCell(
                            context,
                            config.serialColumnWidth,
                            config.HeaderrowHeight
                    );

            layRow.addView(SerialField);

            cells.add(SerialField);

            for(int i = 0; i < totalColumns; i++){

                TextView tv =
                        ReportUtils.createCell(
                                context,
                                columnWidths.get(i),
                                config.HeaderrowHeight
                        );

                layRow.addView(tv);

                cells.add(tv);
            }
        }
    }
}
