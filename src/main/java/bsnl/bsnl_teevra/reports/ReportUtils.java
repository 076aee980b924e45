/*
 * Builds a JSON-driven table report out of RecyclerViews. createReport takes the first object's
 * keys as column headers and measures every cell's text to size each column. It then hands
 * headers, widths and rows to a one-row header adapter and a body adapter, plus a pair of
 * frozen-column adapters when config.freezeLastColumn is set. The header and body adapters call
 * back into createCell, styleHeaderCell, styleBodyCell and applyRules while building and binding
 * cells. The frozen body list is kept in step with the scrolling body by scroll listeners that
 * share a per-pair flag. release detaches the adapters.
 */
package bsnl.bsnl_teevra.reports;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {

    public static void initialize(
            Context context,
            RecyclerView rvHeader,
            RecyclerView rvData,
            JSONArray data,
            ReportConfig config,
            OnRowClickListener listener) {

        rvHeader.setLayoutManager(new LinearLayoutManager(context));
        rvData.setLayoutManager(new LinearLayoutManager(context));

        // Fixed size tells RecyclerView that adapter changes don't alter the list's own size, so
        // it can skip re-measuring itself on each change.
        rvHeader.setHasFixedSize(true);
        rvData.setHasFixedSize(true);

        // With a null animator, data changes redraw at once, with no add, remove or change
        // animations on either list.
        rvHeader.setItemAnimator(null);
        rvData.setItemAnimator(null);

        // Calculate column widths
        try {
            List<String> headers = extractHeaders(data);
            calculateColumnWidths(context, data, headers, config);
        } catch (JSONException e) {
            // A row that is not a JSON object stops the measuring; the exception is printed and
            // initialize returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Column order comes only from the first row's keys, in the order its keys() iterator yields
     * them, so keys that appear only in later rows get no column. Null or empty input gives an
     * empty list, which leads to zero data columns in the adapters.
     */
    public static List<String> extractHeaders(JSONArray data) throws JSONException {

        List<String> headers = new ArrayList<>();

        if (data == null || data.length() == 0) {
            return headers;
        }

        // Throws JSONException if element 0 is not a JSONObject.
        JSONObject firstObj = data.getJSONObject(0);

        Iterator<String> keys = firstObj.keys();

        while (keys.hasNext()) {
            headers.add(keys.next());
        }

        return headers;
    }

    /**
     * Returns one pixel width per entry of columns, in the same order. Each width comes from the
     * widest of the header text and that column's value in every row, measured at 14sp, plus 40px
     * of padding, then clamped to config's minimum and maximum.
     */
    public static List<Integer> calculateColumnWidths(
            Context context,
            JSONArray data,
            List<String> columns,
            ReportConfig config
    ) throws JSONException {

        List<Integer> widths = new ArrayList<>();

        Paint paint = new Paint();

        // 14sp is converted to pixels with the display metrics, for example 28px at a scale
        // density of 2, so the widths are pixels like the layout params they feed.
        paint.setTextSize(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        14,
                        context.getResources().getDisplayMetrics()
                )
        );

        for (String column : columns) {

            // The header text sets the starting width, so before clamping a column is never
            // narrower than its title.
            float maxWidth = paint.measureText(column);

            for (int i = 0; i < data.length(); i++) {

                // A missing key measures as an empty string and adds no width.
                String value = data.getJSONObject(i)
                        .optString(column, "");

                float width = paint.measureText(value);

                maxWidth = Math.max(maxWidth, width);
            }

            // The float is truncated before the padding is added: a widest text of 150.7px gives
            // 150 + 40 = 190.
            int finalWidth = (int) maxWidth + 40;

            // Min is applied before max, so if minColumnWidth exceeds maxColumnWidth the max wins.
            // With min 100 and max 300, 190 stays, 60 becomes 100 and 420 becomes 300.
            if (finalWidth < config.minColumnWidth) {
                finalWidth = config.minColumnWidth;
            }

            if (finalWidth > config.maxColumnWidth) {
                finalWidth = config.maxColumnWidth;
            }

            widths.add(finalWidth);
        }

        return widths;
    }

    /**
     * Detaches the adapters so the lists drop their references to them; either view may be null.
     */
    public static void release(
            RecyclerView rvHeader,
            RecyclerView rvData
    ){

        if(rvHeader != null){
            rvHeader.setAdapter(null);
        }

        if(rvData != null){
            rvData.setAdapter(null);
        }
    }

    /**
     * Width and height are pixel values set as LinearLayout params, matching the LinearLayout row
     * the adapters add each cell to; the text stays on one line and is centred both ways.
     */
    public static TextView createCell(
            Context context,
            int width,
            int height
    ){

        TextView tv = new TextView(context);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        width,
                        height
                );

        tv.setLayoutParams(params);

        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    /**
     * Header text is black medium sans-serif sized from R.dimen.smalltext. The flags pick the
     * background: first gets newstyle_tl, otherwise last gets newstyle_tr, otherwise newstyle, so
     * first wins when both are true.
     */
    public static void styleHeaderCell(
            Context context,
            TextView tv,
            boolean first,
            boolean last){

        tv.setTextColor(
                ContextCompat.getColor(
                        context,
                        R.color.colorblack
                )
        );

        tv.setTypeface(
                Typeface.create(
                        "sans-serif-medium",
                        Typeface.NORMAL
                )
        );

        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        tv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources()
                        .getDimension(R.dimen.smalltext)
        );

        if(first){

            tv.setBackgroundResource(
                    R.drawable.newstyle_tl
            );

        }else if(last){

            tv.setBackgroundResource(
                    R.drawable.newstyle_tr
            );

        }else{

            tv.setBackgroundResource(
                    R.drawable.newstyle
            );
        }
    }

    /**
     * Resets colour, typeface, size and background on every call. The body adapter calls it before
     * applyRules, so a recycled cell loses any rule colour or bold from its previous row.
     */
    public static void styleBodyCell(
            Context context,
            TextView tv){

        tv.setTextColor(
                ContextCompat.getColor(
                        context,
                        R.color.colorblack
                )
        );

        tv.setTypeface(
                Typeface.DEFAULT
        );

        tv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources()
                        .getDimension(R.dimen.mediumtext)
        );

        tv.setBackgroundResource(
                R.drawable.newstyle2
        );
    }

    /**
     * Mirrors every scroll delta, both dx and dy, from each list onto the other. Both listeners
     * share the one-element array as a flag. It is set around scrollBy so that if the other list's
     * listener fires during that call, it returns early instead of scrolling this list back in a
     * loop.
     */
    public static void syncVerticalRecyclerViews(
            RecyclerView rvLeft,
            RecyclerView rvRight){

        final boolean[] isSyncing = {false};

        rvLeft.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy){

                        if(isSyncing[0]) return;

                        isSyncing[0] = true;

                        rvRight.scrollBy(dx, dy);

                        isSyncing[0] = false;
                    }
                }
        );

        rvRight.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy){

                        if(isSyncing[0]) return;

                        isSyncing[0] = true;

                        rvLeft.scrollBy(dx, dy);

                        isSyncing[0] = false;
                    }
                }
        );
    }

    /**
     * Same pairing and flag as above, but only dy is passed on, so each list can scroll sideways
     * on its own while the rows stay vertically in step.
     */
    public static void syncVerticalRecyclerViews1(
            RecyclerView rvLeft,
            RecyclerView rvRight){

        final boolean[] isSyncing = {false};

        rvLeft.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy){

                        if(isSyncing[0]) return;

                        isSyncing[0] = true;

                        // Sync ONLY vertical scroll
                        rvRight.scrollBy(0, dy);

                        isSyncing[0] = false;
                    }
                }
        );

        rvRight.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy){

                        if(isSyncing[0]) return;

                        isSyncing[0] = true;

                        // Sync ONLY vertical scroll
                        rvLeft.scrollBy(0, dy);

                        isSyncing[0] = false;
                    }
                }
        );
    }

    /**
     * Aligns by item rather than by pixel delta. On each scroll, the other list is moved so that
     * its first visible position and that item's top offset match the source list's. The lists
     * therefore line up by row index rather than by summed deltas, which assumes both hold rows in
     * the same order.
     */
    public static void syncVerticalRecyclerViews2(
            RecyclerView rvLeft,
            RecyclerView rvRight){

        final boolean[] isSyncing = {false};

        rvLeft.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy){

                        if(isSyncing[0]) return;

                        isSyncing[0] = true;

                        // Both casts need a LinearLayoutManager (or subclass); any other layout
                        // manager type throws ClassCastException here.
                        LinearLayoutManager llmLeft =
                                (LinearLayoutManager)
                                        rvLeft.getLayoutManager();

                        LinearLayoutManager llmRight =
                                (LinearLayoutManager)
                                        rvRight.getLayoutManager();

                        if(llmLeft != null && llmRight != null){

                            int pos =
                                    llmLeft.findFirstVisibleItemPosition();

                            View firstView =
                                    llmLeft.findViewByPosition(pos);

                            // The offset stays 0 when the position has no laid-out view, which
                            // puts that item flush with the top.
                            int offset = 0;

                            if(firstView != null){
                                offset = firstView.getTop();
                            }

                            // Negative tops are copied too: a first row at top -12 puts the same
                            // row 12px above the other list's top edge.
                            llmRight.scrollToPositionWithOffset(
                                    pos,
                                    offset
                            );
                        }

                        isSyncing[0] = false;
                    }
                }
        );

        rvRight.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy){

                        if(isSyncing[0]) return;

                        isSyncing[0] = true;

                        LinearLayoutManager llmLeft =
                                (LinearLayoutManager)
                                        rvLeft.getLayoutManager();

                        LinearLayoutManager llmRight =
                                (LinearLayoutManager)
                                        rvRight.getLayoutManager();

                        if(llmLeft != null && llmRight != null){

                            // Same alignment in the reverse direction, using the right-hand list's
                            // first visible row as the source.
                            int pos =
                                    llmRight.findFirstVisibleItemPosition();

                            View firstView =
                                    llmRight.findViewByPosition(pos);

                            int offset = 0;

                            if(firstView != null){
                                offset = firstView.getTop();
                            }

                            llmLeft.scrollToPositionWithOffset(
                                    pos,
                                    offset
                            );
                        }

                        isSyncing[0] = false;
                    }
                }
        );
    }

    /**
     * Wires a complete report: headers and widths from the data, scrollable header and body
     * adapters, and, when freezeLastColumn is set, frozen header and body adapters. Any exception,
     * including the one thrown for missing frozen views, is printed and swallowed, so the holder
     * is still returned with whatever fields were set before the failure.
     */
    public static ReportHolder createReport(
            Context context,

            RecyclerView rvHeader,
            RecyclerView rvData,

            RecyclerView rvFrozenHeader,
            RecyclerView rvFrozenData,

            JSONArray data,
            ReportConfig config){

        ReportHolder holder =
                new ReportHolder();

        try{

            // Both fields refer to the same JSONArray instance.
            holder.originalRows = data;
            holder.currentRows = data;

            holder.config = config;

            // Headers
            List<String> headers =
                    extractHeaders(data);

            // Widths
            List<Integer> widths =
                    calculateColumnWidths(
                            context,
                            data,
                            headers,
                            config
                    );

            // Header Adapter
            ScrollableHeaderAdapter headerAdapter =
                    new ScrollableHeaderAdapter(
                            context,
                            headers,
                            widths,
                            config
                    );

            // Body Adapter
            ScrollableBodyAdapter bodyAdapter =
                    new ScrollableBodyAdapter(
                            context,
                            data,
                            headers,
                            widths,
                            config,
                            config.rowClickListener
                    );

            // Adapters are attached only after the widths are known, because each cell's width is
            // fixed when its view holder is created.
            rvHeader.setAdapter(headerAdapter);
            rvData.setAdapter(bodyAdapter);

            holder.headerAdapter =
                    headerAdapter;

            holder.bodyAdapter =
                    bodyAdapter;

            // Frozen Column
            if(config.freezeLastColumn){

                // This check runs after the scrollable adapters are attached, so a failure leaves
                // those in place but sets no frozen adapters or holder fields.
                if(rvFrozenHeader == null ||
                        rvFrozenData == null){

                    throw new IllegalArgumentException(
                            "freezeLastColumn=true but frozen RecyclerViews are null"
                    );
                }

                FrozenHeaderAdapter frozenHeaderAdapter =
                        new FrozenHeaderAdapter(
                                context,
                                headers,
                                config
                        );

                FrozenBodyAdapter frozenBodyAdapter =
                        new FrozenBodyAdapter(
                                context,
                                data,
                                headers,
                                config,
                                config.rowClickListener
                        );

                rvFrozenHeader.setAdapter(
                        frozenHeaderAdapter
                );

                // The frozen body list is then tied to rvData with the position-based sync so that
                // both show the same rows; each call adds a new listener pair to these views.
                rvFrozenData.setAdapter(
                        frozenBodyAdapter
                );

                // Smooth vertical sync
                syncVerticalRecyclerViews2(
                        rvData,
                        rvFrozenData
                );

                holder.frozenHeaderAdapter =
                        frozenHeaderAdapter;

                holder.frozenBodyAdapter =
                        frozenBodyAdapter;
            }

        }catch(Exception e){

            e.printStackTrace();
        }

        return holder;
    }

    /**
     * Checks rules in list order and applies only the first one that names this column (ignoring
     * case) and matches the value, then returns. A rule with min set is a numeric range, exclusive
     * of min and inclusive of max: min 50 and max 100 match "100" and "75.5" but not "50". A value
     * that isn't numeric makes parseDouble throw; that is ignored and the next rule is tried.
     * Other rules match when value equals rule.value, ignoring case.
     */
    public static void applyRules(
            TextView tv,
            String column,
            String value,
            ReportConfig config){

        if(config.rules == null){
            return;
        }

        for(ReportConfig.Rule rule : config.rules){

            if(!rule.column.equalsIgnoreCase(column)){
                continue;
            }

            // NUMERIC RANGE RULE
            if(rule.min != null){

                try{

                    double numericValue =
                            Double.parseDouble(value);

                    // A numeric rule that misses never falls through to the text check below; only
                    // a later rule can still match.
                    if(numericValue > rule.min &&
                            numericValue <= rule.max){

                        tv.setTextColor(rule.color);

                        if(rule.bold){

                            tv.setTypeface(

                                    Typeface.create(
                                            "sans-serif-medium",
                                            Typeface.NORMAL
                                    )

                            );

                        }

                        // The format string is appended to the shown text, so value 45 with format
                        // "%" shows "45%". Text-match rules never change the text.
                        if(rule.format != null && rule.format != ""){

                            tv.setText(
                                    value + rule.format
                            );
                        }

                        // Returning at the first match means later rules for the same column
                        // cannot override it.
                        return;
                    }

                }catch(Exception ignored){}

            }

            // TEXT MATCH RULE
            else if(value.equalsIgnoreCase(rule.value)){

                tv.setTextColor(rule.color);

                if(rule.bold){

                    tv.setTypeface(

                            Typeface.create(
                                    "sans-serif-medium",
                                    Typeface.NORMAL
                            )

                    );

                }

                return;
            }

        }

    }

}
