/*
 * Binds one report row per JSONArray element into a row layout whose cells are built once per view
 * holder: a serial-number cell, then one fixed-width cell per column. The last column is left out
 * when it is frozen as text (freezeLastColumn with frozenColumnImage 0). Cell creation and binding
 * apply the same rule, so cell indices line up. Each bind restyles the cells and then applies the
 * ReportConfig colour rules. updateData swaps the row array and rebinds every row.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrollableBodyAdapter
        extends RecyclerView.Adapter<ScrollableBodyAdapter.ViewHolder> {

    private final Context context;

    private JSONArray rows;

    private final List<String> headers;

    private final List<Integer> columnWidths;

    private final ReportConfig config;

    private final OnRowClickListener listener;

    /**
     * Leaves out the last column whenever freezeLastColumn is set, whatever frozenColumnImage is.
     */
    private final int totalColumns;

    public ScrollableBodyAdapter(
            Context context,

            JSONArray rows,

            List<String> headers,

            List<Integer> columnWidths,

            ReportConfig config,

            OnRowClickListener listener){

        this.context = context;

        this.rows = rows;

        this.headers = headers;

        this.columnWidths = columnWidths;

        this.config = config;

        this.listener = listener;

        if(config.freezeLastColumn){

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
     * Cell 0 holds the serial number and cell j+1 shows column j, with "-" for a missing key. Any
     * failure, such as a row that isn't an object, is printed, and the row keeps whatever text the
     * holder showed before.
     */
    @Override
    public void onBindViewHolder(

            @NonNull ViewHolder holder,

            int position){

        try {

            JSONObject rowObj =
                    rows.getJSONObject(position);

            int columnCount = headers.size();

            // This must match createCells exactly, or get(j + 1) would run past the created cells.
            if(config.freezeLastColumn &&
                    config.frozenColumnImage == 0){

                columnCount--;
            }
// SERIAL COLUMN
            holder.cells.get(0)
                    .setText(
                            String.valueOf(position + 1)
                    );

            ReportUtils.styleBodyCell(
                    context,
                    holder.cells.get(0)
            );

            // DATA COLUMNS
            for(int j = 0; j < columnCount; j++){

                TextView tv =
                        holder.cells.get(j + 1);
                String column = headers.get(j);
                String value = rowObj.optString(column, "-");
                tv.setText(value);

                ReportUtils.styleBodyCell(
                        context,
                        tv
                );

                // APPLY COLOR RULES
                ReportUtils.applyRules(
                        tv,
                        column,
                        value,
                        config
                );

                // ROW CLICK
                if(!config.freezeLastColumn &&
                        listener != null){

                    // The click goes on the row's last cell only, and only when no column is
                    // frozen. The lambda captures this bind's position and row object, and each
                    // rebind replaces it.
                    holder.cells.get(
                            holder.cells.size() - 1
                    ).setOnClickListener(

                            v -> listener.onRowClick(
                                    position,
                                    rowObj
                            )

                    );
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount(){

        return rows.length();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, but the cells are not rebuilt, so the new
     * rows must use the same headers.
     */
    public void updateData(
            JSONArray newRows){

        this.rows = newRows;

        notifyDataSetChanged();
    }

    class ViewHolder
            extends RecyclerView.ViewHolder {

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
         * Cell widths come from columnWidths by column index, so that list needs an entry for
         * every counted column. The serial cell uses config.serialColumnWidth, and every cell uses
         * BaserowHeight.
         */
        private void createCells() {

            int columnCount = headers.size();

            // FREEZE LAST COLUMN AS TEXT
            if (config.freezeLastColumn &&
                    config.frozenColumnImage == 0) {

                columnCount--;
            }

            // SERIAL CELL
            TextView SerialField =
                    ReportUtils.createCell(
                            context,
                            config.serialColumnWidth,
                            config.BaserowHeight
                    );

            layRow.addView(SerialField);

            cells.add(SerialField);

            // CREATE COLUMN CELLS
            for (int i = 0; i < columnCount; i++) {

                TextView tv =
                        ReportUtils.createCell(
                                context,
                                columnWidths.get(i),
                                config.BaserowHeight
                        );

                layRow.addView(tv);

                cells.add(tv);
            }
        }

    }

}
