/*
 * Supplies the single header cell above the frozen column, sized frozenColumnWidth by
 * HeaderrowHeight so it lines up with FrozenBodyAdapter's cells. Its title follows the same
 * image-or-text choice as the body: config.frozenColumnHeader in image mode, otherwise the last
 * entry of headers, which is the key whose values the body shows.
 */
package bsnl.bsnl_teevra.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class FrozenHeaderAdapter extends RecyclerView.Adapter<FrozenHeaderAdapter.ViewHolder> {

    private final Context context;
    private final List<String> headers;
    private final ReportConfig config;

    public FrozenHeaderAdapter(
            Context context,
            List<String> headers,
            ReportConfig config) {

        this.context = context;
        this.headers = headers;
        this.config = config;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.generic_table_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Image mode has no header key to show, so the configured title is used; in text mode
        // headers must be non-empty.
        if (config.frozenColumnImage != 0) {
            holder.txtValue.setText(
                    config.frozenColumnHeader
            );
        } else {
            holder.txtValue.setText(
                    headers.get(headers.size() - 1)
            );
        }

        ReportUtils.styleHeaderCell(
                context,
                holder.txtValue,
                false,
                true
        );
    }

    @Override
    public int getItemCount() {
        // Exactly one item: the header.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtValue;
        LinearLayout layRow;

        ViewHolder(View itemView) {
            super(itemView);
            layRow = itemView.findViewById(R.id.layRow);
            // The cell is built in the holder and added to layRow from the generic row layout, as
            // in FrozenBodyAdapter.
            txtValue = ReportUtils.createCell(context, config.frozenColumnWidth, config.HeaderrowHeight);
            layRow.addView(txtValue);
        }
    }

}
