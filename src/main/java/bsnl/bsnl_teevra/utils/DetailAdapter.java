/*
 * RecyclerView adapter that shows one card per DetailItem, built from the custom_bulk_tr069
 * layout. onCreateViewHolder inflates a row, and ViewHolder looks up its views once.
 * onBindViewHolder fills the serial number and PON port, adds a TextView for each HTML remark, and
 * builds a table with a header plus one row per WAN JSON object. Because holders are recycled,
 * each bind clears the dynamic views and sets the table's visibility in both branches. Tapping a
 * card hands its item to the OnDetailClickListener given at construction.
 */
package bsnl.bsnl_teevra.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
    /**
     * Backing list read by position; the constructor stores the caller's list as is, so changes
     * made outside show only after the adapter is notified.
     */
    private final List<DetailItem> details;
    /**
     * May be null; taps are then ignored by the check in the click handler.
     */
    private OnDetailClickListener listener;

    public DetailAdapter(List<DetailItem> details, OnDetailClickListener listener) {
        this.details = details;
        this.listener = listener;
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_bulk_tr069, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Builds all dynamic content for one position from the item alone, so nothing from an earlier
     * binding of this holder is kept.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DetailItem item = details.get(position);

        // Click listener
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDetailClick(item);
            }
        });

        // Any JSONException from a remark or WAN entry is rethrown unchecked below, so a missing
        // key aborts the whole bind.
        try {
            // Bind basic info
            holder.txt_srno.setText(String.valueOf(position + 1));
            holder.txt_pon.setText(item.getPonPort());

            // Both arrays must be non-null, as length() is called on each without a check.
            JSONArray wanDetailsArray = item.getWan();
            JSONArray outputarr = item.getRemarks();

            // Bind remarks
            holder.lay_remark.removeAllViews();
            // Old remark views are cleared first; without that, a recycled holder would keep the
            // previous item's remarks and add these after them.
            for (int j = 0; j < outputarr.length(); j++) {
                TextView result_tv = new TextView(holder.lay_remark.getContext());
                // Each remark is treated as HTML and rendered in compact mode into its own
                // TextView.
                result_tv.setText(Html.fromHtml(outputarr.getString(j), Html.FROM_HTML_MODE_COMPACT));
                result_tv.setPadding(15, 0, 15, 0);
                result_tv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                // getDimension returns pixels, which is why the size unit is COMPLEX_UNIT_PX.
                result_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_remark.getContext().getResources().getDimension(R.dimen.smalltext));
                holder.lay_remark.addView(result_tv);
            }

            // Handle table visibility and content
            if (wanDetailsArray.length() == 0) {
                // Visibility is set in both branches because a holder hidden for an item with no
                // WAN entries may next be bound to one that has entries.
                holder.lay_table.setVisibility(View.GONE);
            } else {
                // Clears the header and rows from the previous binding before rebuilding.
                holder.table.removeAllViews();

                // Header row
                TableRow trHead = new TableRow(holder.lay_table.getContext());
                trHead.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                        TableRow.LayoutParams.FILL_PARENT));

                TextView txt_sr = new TextView(holder.lay_table.getContext());
                txt_sr.setText("SR");
                txt_sr.setTextColor(Color.BLACK);
                txt_sr.setGravity(Gravity.CENTER);
                txt_sr.setPadding(20, 10, 20, 10);
                txt_sr.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_sr.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                TextView txt_vlan = new TextView(holder.lay_table.getContext());
                txt_vlan.setText("VLAN");
                txt_vlan.setTextColor(Color.BLACK);
                txt_vlan.setGravity(Gravity.CENTER);
                txt_vlan.setPadding(20, 10, 20, 10);
                txt_vlan.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_vlan.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                TextView txt_compl = new TextView(holder.lay_table.getContext());
                txt_compl.setText("INTERFACE");
                txt_compl.setTextColor(Color.BLACK);
                txt_compl.setGravity(Gravity.CENTER);
                txt_compl.setPadding(20, 10, 20, 10);
                txt_compl.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_compl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                TextView txt_ser = new TextView(holder.lay_table.getContext());
                txt_ser.setText("SERVICES");
                txt_ser.setTextColor(Color.BLACK);
                txt_ser.setGravity(Gravity.CENTER);
                txt_ser.setPadding(20, 10, 20, 10);
                txt_ser.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_ser.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                TextView txt_mac_hd = new TextView(holder.lay_table.getContext());
                txt_mac_hd.setText("MAC-ADDRESS");
                txt_mac_hd.setTextColor(Color.BLACK);
                txt_mac_hd.setGravity(Gravity.CENTER);
                txt_mac_hd.setPadding(20, 10, 20, 10);
                txt_mac_hd.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_mac_hd.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                TextView txt_status_hd = new TextView(holder.lay_table.getContext());
                txt_status_hd.setText("STATUS");
                txt_status_hd.setTextColor(Color.BLACK);
                txt_status_hd.setGravity(Gravity.CENTER);
                txt_status_hd.setPadding(20, 10, 20, 10);
                txt_status_hd.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_status_hd.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                // The six header labels line up with the six cells each data row adds, in the same
                // order; header cells use the medium typeface, data cells the default one except
                // status.
                trHead.addView(txt_sr);
                trHead.addView(txt_vlan);
                trHead.addView(txt_compl);
                trHead.addView(txt_ser);
                trHead.addView(txt_mac_hd);
                trHead.addView(txt_status_hd);
                holder.table.addView(trHead);

                // Data rows
                for (int i = 0; i < wanDetailsArray.length(); i++) {
                    // Each object must carry vlan, wan_name, wan_mode, mac and status readable as
                    // strings, or getString throws.
                    JSONObject wanObject = wanDetailsArray.getJSONObject(i);

                    TableRow tr = new TableRow(holder.lay_table.getContext());
                    tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));

                    TextView txt_srno = new TextView(holder.lay_table.getContext());
                    // Row numbers restart at 1 inside each card, separate from the card's own
                    // serial number.
                    txt_srno.setText(Integer.toString(i + 1));
                    txt_srno.setTextColor(Color.BLACK);
                    txt_srno.setGravity(Gravity.CENTER);
                    txt_srno.setPadding(20, 10, 20, 10);
                    txt_srno.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                    TextView vlan = new TextView(holder.lay_table.getContext());
                    vlan.setText(wanObject.getString("vlan"));
                    vlan.setTextColor(Color.BLACK);
                    vlan.setGravity(Gravity.CENTER);
                    vlan.setPadding(20, 10, 20, 10);
                    vlan.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                    TextView compl_name = new TextView(holder.lay_table.getContext());
                    compl_name.setText(wanObject.getString("wan_name").toUpperCase());
                    compl_name.setTextColor(Color.BLACK);
                    compl_name.setGravity(Gravity.CENTER);
                    compl_name.setPadding(20, 10, 20, 10);
                    compl_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                    TextView ser = new TextView(holder.lay_table.getContext());
                    ser.setText(wanObject.getString("wan_mode").toUpperCase());
                    ser.setTextColor(Color.BLACK);
                    ser.setGravity(Gravity.CENTER);
                    ser.setPadding(20, 10, 20, 10);
                    ser.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                    TextView mac = new TextView(holder.lay_table.getContext());
                    mac.setText(wanObject.getString("mac").toUpperCase());
                    mac.setTextColor(Color.BLACK);
                    mac.setGravity(Gravity.CENTER);
                    mac.setPadding(20, 10, 20, 10);
                    mac.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                    TextView status = new TextView(holder.lay_table.getContext());
                    status.setText(wanObject.getString("status").toUpperCase());

                    // Status color
                    if (wanObject.getString("status").toLowerCase().equals("connected")) {
                        status.setTextColor(holder.lay_table.getContext().getResources().getColor(R.color.colorGreen));
                    } else {
                        status.setTextColor(holder.lay_table.getContext().getResources().getColor(R.color.colorRed));
                    }

                    status.setGravity(Gravity.CENTER);
                    status.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    status.setPadding(20, 10, 20, 10);
                    status.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.lay_table.getContext().getResources().getDimension(R.dimen.smalltext));

                    // Add views to row
                    tr.addView(txt_srno);
                    tr.addView(vlan);
                    tr.addView(compl_name);
                    tr.addView(ser);
                    tr.addView(mac);
                    tr.addView(status);
                    // Rows are appended in array order after the header.
                    holder.table.addView(tr);
                }

                holder.lay_table.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // Wraps the checked JSONException in an unchecked one, which propagates out of
            // onBindViewHolder.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        // One card per list entry.
        return details.size();
    }

    /**
     * Callers implement this to react to taps; it receives the tapped item, not its position.
     */
    public interface OnDetailClickListener {
        void onDetailClick(DetailItem detail);
    }

    // ViewHolder class
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row; each bind sets the text views, refills lay_remark and
         * table, and toggles lay_table.
         */
        TextView txt_srno, txt_pon;
        LinearLayout lay_table, lay_remark;
        TableLayout table;

        /**
         * The ids must exist in custom_bulk_tr069, or findViewById returns null and the first bind
         * that uses that view fails.
         */
        ViewHolder(View itemView) {
            super(itemView);

            txt_srno = itemView.findViewById(R.id.txt_srno);
            txt_pon = itemView.findViewById(R.id.txt_pon);
            lay_table = itemView.findViewById(R.id.lay_table);
            table = itemView.findViewById(R.id.table);
            lay_remark = itemView.findViewById(R.id.lay_remark);
        }
    }
}
