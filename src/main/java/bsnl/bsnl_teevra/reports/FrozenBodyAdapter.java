/*
 * Renders the frozen column of a report table, one cell per JSON row, beside scrolling columns
 * drawn by other adapters. The cell is either an image from config.frozenColumnImage or the text
 * of the row's value under the last header. The ViewHolder builds whichever view the config
 * selects, and onBindViewHolder fills that same view. Clicking the cell passes the position and
 * row object to the OnRowClickListener. updateData swaps the JSONArray and redraws every row, so
 * it must get the same rows as the scrolling body to keep the rows aligned.
 */
package bsnl.bsnl_teevra.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrozenBodyAdapter extends RecyclerView.Adapter<FrozenBodyAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final so that updateData can replace it; rows are read by index with optJSONObject.
     */
    private JSONArray rows;
    private final List<String> headers;
    private final ReportConfig config;
    private final OnRowClickListener listener;

    public FrozenBodyAdapter(
            Context context,
            JSONArray rows,
            List<String> headers,
            ReportConfig config,
            OnRowClickListener listener) {

        this.context = context;
        this.rows = rows;
        this.headers = headers;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.generic_table_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click lambdas below capture this row, so a click reports the object bound here and
        // does not read the array again.
        JSONObject row = rows.optJSONObject(position);
        // A nonzero drawable id selects image mode and 0 selects text mode, matching the check in
        // the ViewHolder constructor.
        if (config.frozenColumnImage != 0) {
            holder.imgValue.setImageResource(config.frozenColumnImage);
            holder.imgValue.setBackgroundResource(R.drawable.newstyle2);
            holder.imgValue.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRowClick(position, row);
                }
            });
        } else {
            // The frozen text column shows the last header's field, so headers must be non-empty
            // or get(-1) throws. For headers ["NAME","STATUS"] the cell shows
            // row.optString("STATUS"), or "-" when that key is absent.
            String lastKey = headers.get(headers.size() - 1);

            holder.txtValue.setText(row.optString(lastKey, "-"));
            ReportUtils.styleBodyCell(context, holder.txtValue);
            ReportUtils.applyRules(holder.txtValue, lastKey, row.optString(lastKey, "-"), config);
            holder.txtValue.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRowClick(position, row);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return rows.length();
    }

    /**
     * Replaces the whole data set and redraws all rows; no diffing is done.
     */
    public void updateData(JSONArray rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtValue;
        ImageView imgValue;
        LinearLayout layRow;

        ViewHolder(View itemView) {
            super(itemView);
            layRow = itemView.findViewById(R.id.layRow);
            // The cell view is created once per holder and appended to layRow. Its width is
            // frozenColumnWidth and its height is BaserowHeight, both in pixels as LayoutParams
            // takes them.
            if (config.frozenColumnImage == 0) {
                txtValue = ReportUtils.createCell(context, config.frozenColumnWidth, config.BaserowHeight);
                layRow.addView(txtValue);
            } else {
                imgValue = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.frozenColumnWidth, config.BaserowHeight);
                imgValue.setLayoutParams(params);
                imgValue.setPadding(20, 15, 15, 20);
                imgValue.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                layRow.addView(imgValue);
            }
        }
    }
}
