/*
 * Tests ReportUtils.createReport, which turns a JSON array into a table split over four
 * RecyclerViews: header, body, frozen header and frozen body. Each test builds the table from
 * inline JSON and a ReportConfig, lays out the window by hand, and reads the TextView cells of
 * each row. The tests cover colouring by MetricRule, how the last column is frozen as text or a
 * clickable image, column order, missing and null values, and search filtering.
 */
package bsnl.bsnl_teevra.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bsnl.bsnl_teevra.R;

/** The rules of the JSON-to-table engine that every report screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ReportEngineTest {

    private Activity activity;
    private RecyclerView header, body, frozenHeader, frozenBody;
    /**
     * Colours the tests compare against getCurrentTextColor, parsed once per test instance.
     */
    private final int green = Color.parseColor("#008000"), orange = Color.parseColor("#FFA500"), blue = Color.parseColor("#1976D2");

    @Before
    public void setUp() {
        // A plain Activity given the app theme is enough to host the four lists. No report screen
        // is involved.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LinearLayout root = new LinearLayout(activity);
        header = list(root);
        body = list(root);
        frozenHeader = list(root);
        frozenBody = list(root);
        activity.setContentView(root);
    }

    private RecyclerView list(ViewGroup root) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        // Each list is 1200 pixels tall, enough to bind the four rows the largest test adds.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1200));
        return view;
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // The tests drive no frames, so the lists bind their rows only during this manual layout.
        // The wide surface keeps the lists from squeezing their cells.
        root.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 4000, 1400);
    }

    private static List<TextView> cells(RecyclerView view, int row) {
        List<TextView> out = new ArrayList<>();
        // Only TextView children of layRow count as cells. The image of an image-frozen column is
        // skipped.
        ViewGroup layRow = view.getChildAt(row).findViewById(R.id.layRow);
        for (int i = 0; i < layRow.getChildCount(); i++) {
            if (layRow.getChildAt(i) instanceof TextView) out.add((TextView) layRow.getChildAt(i));
        }
        return out;
    }

    private static List<String> texts(List<TextView> cells) {
        List<String> out = new ArrayList<>();
        for (TextView cell : cells) out.add(cell.getText().toString());
        return out;
    }

    private ReportHolder report(String json, ReportConfig config) throws Exception {
        // The lists are laid out right after building, so each test can read rows straight away.
        ReportHolder holder = ReportUtils.createReport(activity, header, body, frozenHeader, frozenBody, new JSONArray(json), config);
        layout();
        return holder;
    }

    @Test
    public void metricRulesColourAndSuffixTheValuesInTheirBands() throws Exception {
        ReportConfig config = new ReportConfig();
        MetricRule.addRule(config, MetricRule.AVAILABILITY);
        MetricRule.addRule(config, MetricRule.MTTR);
        MetricRule.addRule(config, MetricRule.TOTAL);
        MetricRule.addRule(config, MetricRule.FAULT_SUMMARY_DETAIL);
        // The rows sit inside, on the edge of and outside each band. A string MTTR and a lowercase
        // category check the rules on input that is not numeric or not in its usual case.
        report("[{\"availability\":99.5,\"MTTR\":1,\"TOTAL\":0,\"CATEGORY\":\"Gt7Day\"},"
                + "{\"availability\":99,\"MTTR\":4.5,\"TOTAL\":5,\"CATEGORY\":\"NoOutage\"},"
                + "{\"availability\":12,\"MTTR\":1.5,\"TOTAL\":-3,\"CATEGORY\":\"gt7day\"},"
                + "{\"availability\":100.5,\"MTTR\":\"n/a\",\"TOTAL\":1,\"CATEGORY\":\"Other\"}]", config);

        // Expected colours per row, in the order availability, MTTR, TOTAL, CATEGORY. For example,
        // a TOTAL of 0 is red, 5 or 1 is blue, and -3 keeps plain black.
        int[][] colours = {
                {green, green, Color.RED, Color.parseColor("#8B0000")},
                {orange, Color.RED, blue, green},
                {Color.RED, orange, Color.BLACK, Color.parseColor("#8B0000")},
                {Color.BLACK, Color.BLACK, blue, Color.BLACK}};
        // Availability gets a percent sign and MTTR gets " Hr" only when the value falls in a
        // band. 100.5 and "n/a" stay as written and keep black text.
        String[][] texts = {
                {"99.5%", "1 Hr", "0", "Gt7Day"},
                {"99%", "4.5 Hr", "5", "NoOutage"},
                {"12%", "1.5 Hr", "-3", "gt7day"},
                {"100.5", "n/a", "1", "Other"}};
        for (int r = 0; r < 4; r++) {
            // Cell 0 is the SR number, so cells 1 to 4 are the four metric columns.
            List<TextView> row = cells(body, r).subList(1, 5);
            assertEquals(List.of(texts[r]), texts(row));
            for (int c = 0; c < 4; c++) assertEquals("row " + r + " col " + c, colours[r][c], row.get(c).getCurrentTextColor());
        }
    }

    @Test
    public void frozenColumnHoldsTheLastKeyOrTheViewImageThatOpensTheRow() throws Exception {
        ReportConfig text = new ReportConfig();
        text.freezeLastColumn = true;
        report("[{\"CIRCLE\":\"KERALA\",\"IP\":\"10.1.1.1\",\"STATUS\":\"UP\"},{\"CIRCLE\":\"GOA\",\"IP\":\"10.1.1.2\",\"STATUS\":\"DOWN\"}]", text);
        // With freezeLastColumn, the last key of the first row moves to the frozen side, and SR is
        // added in front of the scrollable columns.
        assertEquals(List.of("SR", "CIRCLE", "IP"), texts(cells(header, 0)));
        assertEquals(List.of("STATUS"), texts(cells(frozenHeader, 0)));
        assertEquals(List.of("2", "GOA", "10.1.1.2"), texts(cells(body, 1)));
        assertEquals(List.of("DOWN"), texts(cells(frozenBody, 1)));

        List<Object[]> clicks = new ArrayList<>();
        ReportConfig image = new ReportConfig();
        image.freezeLastColumn = true;
        image.frozenColumnImage = R.drawable.a_submit;
        // With an image, the frozen column gets its own header, VIEW, and the last key, TOTAL,
        // stays among the scrollable columns.
        image.frozenColumnHeader = "VIEW";
        image.rowClickListener = (position, row) -> clicks.add(new Object[] {position, row});
        ReportHolder holder = report("[{\"CIRCLE\":\"KERALA\",\"TOTAL\":4},{\"CIRCLE\":\"GOA\",\"TOTAL\":2}]", image);
        assertEquals(List.of("SR", "CIRCLE", "TOTAL"), texts(cells(header, 0)));
        assertEquals(List.of("VIEW"), texts(cells(frozenHeader, 0)));
        ViewGroup frozenRow = frozenBody.getChildAt(1).findViewById(R.id.layRow);
        ((ImageView) frozenRow.getChildAt(0)).performClick();
        assertEquals(1, clicks.get(0)[0]);
        // assertSame shows the listener receives the very row object held in originalRows,
        // together with its position in the data.
        assertSame(holder.originalRows.getJSONObject(1), clicks.get(0)[1]);
    }

    @Test
    public void columnsFollowTheFirstRowsKeyOrderAndSearchFiltersRows() throws Exception {
        ReportConfig config = new ReportConfig();
        ReportHolder holder = report("[{\"ZONE\":\"SOUTH\",\"SSA\":\"KANNUR\",\"BA\":\"KANNUR\"},"
                + "{\"BA\":\"PUNE\",\"ZONE\":\"WEST\",\"EXTRA\":\"x\"},"
                + "{\"ZONE\":\"WEST\",\"SSA\":\"NASHIK\",\"BA\":null}]", config);
        // Columns come only from the first row's keys and keep their order. The second row's EXTRA
        // key gets no column.
        assertEquals(List.of("SR", "ZONE", "SSA", "BA"), texts(cells(header, 0)));
        assertEquals(List.of("1", "SOUTH", "KANNUR", "KANNUR"), texts(cells(body, 0)));
        // A key the row lacks shows "-", while a key present with a JSON null, in the third row,
        // shows "null".
        assertEquals(List.of("2", "WEST", "-", "PUNE"), texts(cells(body, 1)));
        assertEquals(List.of("3", "WEST", "NASHIK", "null"), texts(cells(body, 2)));

        EditText search = new EditText(activity);
        holder.attachSearch(search);
        // Search is case-insensitive: "west" matches both WEST rows.
        search.setText("west");
        layout();
        assertEquals(2, body.getAdapter().getItemCount());
        // SR is renumbered after filtering. The third data row now shows 2.
        assertEquals(List.of("2", "WEST", "NASHIK", "null"), texts(cells(body, 1)));
    }
}
