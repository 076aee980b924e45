/*
 * Each test opens one report screen through ReportSteps.open by its menu path, submits a circle
 * and SSA, and reads the table back by column header. It then checks charts, the extras of the
 * intent a VIEW tap starts, the detail built from that intent, and the information dialog of an
 * empty answer. bothCircles, drill and noData combine these steps. period fills the date fields
 * before a submit, and daysAgo gives dates relative to today, so the period reports depend on the
 * day the tests run.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.ReportSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One test per report job, reached through the report menu (Report_Activity) as the dashboard's
 * Reports entry opens it: the list for two circles, a row's detail with the row's filters, and the
 * dialog of a no-data answer. The admin is a PAN-INDIA user; SSA "ALL" asks for one row per BA.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The admin logs in before every test because report screens take the user's access level
        // from the stored profile.
        TestSupport.loginAs("admin", "admin@123");
    }

    /** Lists both circles by BA; the BA rows (and the TOTAL row's "ALL") differ per circle. */
    private static void bothCircles(Activity list, List<String> maharashtra, List<String> kerala) throws Exception {
        // Both circles are submitted on the same screen, so the second table must replace the
        // first, not append to it.
        submit(list, "MAHARASHTRA", "ALL");
        assertEquals(maharashtra, column(list, "BA"));
        submit(list, "KERALA", "ALL");
        assertEquals(kerala, column(list, "BA"));
    }

    /**
     * Taps VIEW on the Kerala row of the BA, checks the detail gets the row's filters (the SSA that
     * the BA-level row no longer carries goes as ALL) and lists that many rows of the BA.
     */
    private static <D extends Activity> D drill(Activity list, String ba, Class<D> detailType, String element) throws Exception {
        // TOTAL is read from the BA's own row by its index in the BA column. For example, with BA
        // [ERNAKULAM, KANNUR, ALL] and TOTAL [3, 0, 3], ERNAKULAM gives 3. parseInt throws if the
        // cell is not a whole number.
        int total = Integer.parseInt(column(list, "TOTAL").get(column(list, "BA").indexOf(ba)));
        Intent intent = tapView(list, ba);
        assertEquals(detailType.getName(), intent.getComponent().getClassName());
        assertEquals(element, intent.getStringExtra("element"));
        assertEquals("KERALA", intent.getStringExtra("circle"));
        assertEquals(ba, intent.getStringExtra("ba"));
        assertEquals("ALL", intent.getStringExtra("ssa"));
        D detail = start(detailType, intent);
        // The detail must list exactly as many rows as the list's TOTAL, all in the circle that
        // was submitted.
        assertEquals(total, rows(detail).size());
        for (String circle : column(detail, "CIRCLE")) assertEquals("KERALA", circle);
        return detail;
    }

    private static void noData(Activity list, String circle, String ssa, String message) throws Exception {
        submit(list, circle, ssa);
        // The dialog text starts with "Information: " followed by the server's message.
        assertEquals("Information: " + message, infoDialog());
    }

    /**
     * This is the empty answer of the inventory reports; the period reports pass their own
     * messages.
     */
    private static final String NO_INVENTORY = "No inventory found for the selected element and area";

    private static String daysAgo(int days) {
        // LocalDate.toString gives yyyy-MM-dd, the same form the date fields take and the DATE
        // column shows.
        return LocalDate.now().minusDays(days).toString();
    }

    /**
     * The text is set directly, bypassing any date picker, and must be set before the submit that
     * uses it.
     */
    private static void period(Activity a, String start, String end) {
        ((EditText) a.findViewById(R.id.etStartDate)).setText(start);
        ((EditText) a.findViewById(R.id.etEndDate)).setText(end);
    }

    @Test
    public void availability() throws Exception {
        Report_Availability_Activity list = open(Report_Availability_Activity.class, "FAULT REPORTS", "LMG Reports", "Availability Report.");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        // The table now holds Kerala, the last circle submitted: ERNAKULAM shows 100%, KANNUR has
        // no figure and shows the literal text "null", and ALL shows 100%.
        assertEquals(List.of("100%", "null", "100%"), column(list, "AVAILABILITY"));
        BarChart chart = list.findViewById(R.id.barChart);  // a bar per BA with a figure, not the TOTAL row
        // Only ERNAKULAM has a figure, so the chart has a single bar, labelled at x index 0.
        assertEquals(1, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("ERNAKULAM", chart.getXAxis().getValueFormatter().getFormattedValue(0));

        assertNull(tapView(list, "KANNUR"));  // TOTAL 0
        assertTrue(infoDialog().startsWith("Information: No inventory found for the selected element."));

        // The detail's txtReport names the report; the classification test reuses this detail
        // activity with a different title.
        Report_Availability_Detail_Activity detail = drill(list, "ERNAKULAM", Report_Availability_Detail_Activity.class, "LMG");
        assertEquals("AVAILABILITY", ((TextView) detail.findViewById(R.id.txtReport)).getText().toString());
        noData(list, "MAHARASHTRA", "NASHIK", NO_INVENTORY);
    }

    @Test
    public void availabilitySummary() throws Exception {
        Report_Availability_Summary_Activity list = open(Report_Availability_Summary_Activity.class, "FAULT REPORTS", "OCLAN Reports", "Availability Summary");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        // The first metrics bubble's second text is its label, "Total".
        assertEquals("Total", texts(((RecyclerView) list.findViewById(R.id.recyclerViewMetrics)).getChildAt(0)).get(1));
        drill(list, "ERNAKULAM", Report_Availability_Summary_Detail_Activity.class, "OCLAN");
        noData(list, "KERALA", "KANNUR", NO_INVENTORY);
    }

    @Test
    public void availabilityClassification() throws Exception {
        Report_Availability_Classification_Activity list = open(Report_Availability_Classification_Activity.class, "FAULT REPORTS", "BBNL Olts Reports", "Availability Classification");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        List<String> bubble = texts(((RecyclerView) list.findViewById(R.id.recyclerViewMetrics)).getChildAt(2));
        assertEquals("98 < AVL \u2264 99", bubble.get(1));
        Report_Availability_Detail_Activity detail = drill(list, "KANNUR", Report_Availability_Detail_Activity.class, "BBNL Olt");
        assertEquals("AVAILABILITY CLASSIFICATION", ((TextView) detail.findViewById(R.id.txtReport)).getText().toString());
        submit(list, "KERALA", "-- SSA --");  // refused: the earlier table goes with its period
        // Once the table is gone, the layDetail container is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.layDetail).getVisibility());
        noData(list, "KERALA", "ERNAKULAM", NO_INVENTORY);
    }

    @Test
    public void mttr() throws Exception {
        Report_Mttr_Activity list = open(Report_Mttr_Activity.class, "FAULT REPORTS", "BNG Reports", "MTTR");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        Report_Mttr_Detail_Activity detail = drill(list, "KANNUR", Report_Mttr_Detail_Activity.class, "BNG");
        assertEquals("(BNG)", ((TextView) detail.findViewById(R.id.txtElement)).getText().toString());
        // The same MTTR activity opened from the RPR menu leaf reports on that element, which has
        // no inventory in KANNUR.
        Report_Mttr_Activity rpr = open(Report_Mttr_Activity.class, "FAULT REPORTS", "RPR Reports", "MTTR");
        noData(rpr, "KERALA", "KANNUR", NO_INVENTORY);
    }

    @Test
    public void faultTrend() throws Exception {
        Report_Trend_Activity trend = open(Report_Trend_Activity.class, "FAULT REPORTS", "BNG Reports", "Trend");
        period(trend, daysAgo(2), daysAgo(1));
        submit(trend, "MAHARASHTRA", "ALL");
        // A two-day period gives one row per day, oldest first; each day totals 4 in MAHARASHTRA
        // and 3 in KERALA.
        assertEquals(List.of(daysAgo(2), daysAgo(1)), column(trend, "DATE"));
        assertEquals(List.of("4", "4"), column(trend, "TOTAL"));
        submit(trend, "KERALA", "ALL");
        assertEquals(List.of("KERALA", "KERALA"), column(trend, "CIRCLE"));
        assertEquals(List.of("3", "3"), column(trend, "TOTAL"));
        LineChart chart = trend.findViewById(R.id.myChart);  // availability and MTTR lines, a point per day
        // The chart holds two data sets, one per line, and the second has one point for each of
        // the two days.
        assertEquals(2, chart.getData().getDataSetCount());
        assertEquals(2, chart.getData().getDataSetByIndex(1).getEntryCount());
        Report_Trend_Activity dslam = open(Report_Trend_Activity.class, "FAULT REPORTS", "DSLAM Reports", "Trend");
        noData(dslam, "KERALA", "ERNAKULAM", NO_INVENTORY);
    }

    @Test
    public void outageIncidence() throws Exception {
        Report_Outage_Incidence_Activity list = open(Report_Outage_Incidence_Activity.class, "FAULT REPORTS", "BNG Reports", "Outage Incidence");
        // Before any input, the start date defaults to today.
        assertEquals(LocalDate.now().toString(), ((EditText) list.findViewById(R.id.etStartDate)).getText().toString());
        period(list, daysAgo(3), daysAgo(1));
        submit(list, "MAHARASHTRA", "ALL");
        // Sets are compared because the order and repeats of the rows are not fixed by the test.
        assertEquals(Set.of("MAHARASHTRA"), new HashSet<>(column(list, "CIRCLE")));
        assertEquals(Set.of("ACTIVE", "CLOSED"), new HashSet<>(column(list, "ALARM STATUS")));
        submit(list, "KERALA", "ALL");
        assertEquals(Set.of("KERALA"), new HashSet<>(column(list, "CIRCLE")));
        // A week-old period has no outages, so the same screen gives its own empty message.
        period(list, daysAgo(7), daysAgo(6));
        noData(list, "KERALA", "KANNUR", "No outage found for the selected element, area and period");
    }

    @Test
    public void repeatFault() throws Exception {
        Report_Repeat_Fault_Activity list = open(Report_Repeat_Fault_Activity.class, "FAULT REPORTS", "BNG Reports", "Repeat Fault");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        drill(list, "ERNAKULAM", Report_Repeat_Fault_Detail_Activity.class, "BNG");
        Report_Repeat_Fault_Activity rpr = open(Report_Repeat_Fault_Activity.class, "FAULT REPORTS", "RPR Reports", "Repeat Fault");
        noData(rpr, "KERALA", "KANNUR", NO_INVENTORY);
    }

    @Test
    public void reboot() throws Exception {
        Report_Reboot_Activity list = open(Report_Reboot_Activity.class, "PERFORMANCE REPORTS", "BHARAT AIR FIBER", "Reboot Report");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        drill(list, "ERNAKULAM", Report_Reboot_Detail_Activity.class, "BAF");
        noData(list, "KERALA", "KANNUR", NO_INVENTORY);
    }

    @Test
    public void rebootIncidence() throws Exception {
        Report_Reboot_Incidence_Activity list = open(Report_Reboot_Incidence_Activity.class, "PERFORMANCE REPORTS", "Tip Olts Reports", "Reboot Incidence");
        period(list, daysAgo(30), daysAgo(1));
        submit(list, "MAHARASHTRA", "ALL");
        assertEquals(Set.of("MAHARASHTRA"), new HashSet<>(column(list, "CIRCLE")));
        submit(list, "KERALA", "ALL");
        // Over 30 days, Kerala's reboots fall in both of its SSAs.
        assertEquals(Set.of("ERNAKULAM", "KANNUR"), new HashSet<>(column(list, "SSA")));
        period(list, daysAgo(1), daysAgo(1));
        // A single-day period of yesterday has no reboots, even with SSA ALL.
        noData(list, "KERALA", "ALL", "No reboot found for the selected element, area and period");
    }

    @Test
    public void rebootSummaryFromItsNewMenuLeaf() throws Exception {
        Report_Reboot_Summary_Activity list = open(Report_Reboot_Summary_Activity.class, "PERFORMANCE REPORTS", "Tip Olts Reports", "Reboot Summary");
        List<String> first = new ArrayList<>();
        for (String circle : new String[] {"MAHARASHTRA", "KERALA"}) {
            submit(list, circle, "ALL");
            // This takes the fourth cell of the first body row for each circle: PUNE, then
            // ERNAKULAM.
            first.add(rows(list, R.id.ScrollableBodyRecyclerView, 0).get(0).get(3));
        }
        assertEquals(List.of("PUNE", "ERNAKULAM"), first);
        assertEquals("Total", texts(((RecyclerView) list.findViewById(R.id.recyclerViewMetrics)).getChildAt(0)).get(1));
    }

    @Test
    public void snmp() throws Exception {
        Report_Snmp_Activity list = open(Report_Snmp_Activity.class, "PERFORMANCE REPORTS", "Tip Olts Reports", "SNMP");
        submit(list, "MAHARASHTRA", "ALL");
        assertEquals(List.of("100.00%", "100.00%", "100.00%"), column(list, "SNMP ENABLED(%)"));
        // Every MAHARASHTRA row is 100%, so VIEW starts nothing and shows a congratulation dialog
        // instead.
        assertNull(tapView(list, "PUNE"));
        assertEquals("Information: Congratulations !! \nAll the TIP Olt are SNMP Reachable.", infoDialog());
        submit(list, "KERALA", "ALL");
        assertEquals(List.of("66.67%", "50.00%", "60.00%"), column(list, "SNMP ENABLED(%)"));
        BarChart chart = list.findViewById(R.id.barChart);
        // The second bar belongs to KANNUR and carries its 50.00% as the number 50.
        assertEquals(50f, chart.getData().getDataSetByIndex(0).getEntries().get(1).getY(), 0.01f);
        Intent intent = tapView(list, "ERNAKULAM");
        // The detail gets the row's circle and BA, with SSA sent as ALL.
        assertEquals(List.of("KERALA", "ERNAKULAM", "ALL"), List.of(intent.getStringExtra("circle"), intent.getStringExtra("ba"), intent.getStringExtra("ssa")));
        Report_Snmp_Detail_Activity detail = start(Report_Snmp_Detail_Activity.class, intent);
        // The ERNAKULAM detail lists one OLT, marked N in its SNMP column.
        assertEquals(List.of("N"), column(detail, "SNMP"));
        Report_Snmp_Activity baf = open(Report_Snmp_Activity.class, "PERFORMANCE REPORTS", "BHARAT AIR FIBER", "SNMP");
        noData(baf, "KERALA", "KANNUR", NO_INVENTORY);
    }

    @Test
    public void peakTraffic() throws Exception {
        ReportTrafficActivity list = open(ReportTrafficActivity.class, "PERFORMANCE REPORTS", "Tip Olts Reports", "Peak Traffic");
        submit(list, "MAHARASHTRA", "NASHIK");
        // A single SSA gives the IPs of the OLTs in that SSA only.
        assertEquals(List.of("10.22.4.12", "10.22.5.13"), column(list, "IP"));
        submit(list, "KERALA", "KANNUR");
        assertEquals(List.of("10.42.3.12", "10.42.4.13"), column(list, "IP"));
        period(list, daysAgo(60), daysAgo(60));
        noData(list, "KERALA", "KANNUR", "No traffic found for the selected element, area and period");
    }

    @Test
    public void bulkOnuPower() throws Exception {
        Report_Bulk_OnuPower_Activity list = open(Report_Bulk_OnuPower_Activity.class, "MISCELLANEOUS REPORTS", "Tip Olts Reports", "Bulk Onu Power");
        bothCircles(list, List.of("PUNE", "NASHIK", "ALL"), List.of("ERNAKULAM", "KANNUR", "ALL"));
        drill(list, "ERNAKULAM", Report_Bulk_OnuPower_Detail_Activity.class, "TIP Olt");
        // A period sixty days back has no readings, which gives the empty answer specific to this
        // report.
        period(list, daysAgo(60), daysAgo(60));
        noData(list, "KERALA", "KANNUR", "No ONU power readings found for the selected area and period");
    }

    @Test
    public void oltLoginFromItsNewMenuLeaf() throws Exception {
        Report_OltLogin_Activity list = open(Report_OltLogin_Activity.class, "MISCELLANEOUS REPORTS", "Tip Olts Reports", "Olt Login Credential");
        submit(list, "MAHARASHTRA", "ALL");
        // The whole first row is compared cell by cell; its first cell is the row number.
        assertEquals(List.of("1", "WEST", "MAHARASHTRA", "PUNE", "PUNE", "2", "1", "0", "3"), rows(list, R.id.ScrollableBodyRecyclerView, 0).get(0));
        submit(list, "KERALA", "ALL");
        List<List<String>> kerala = rows(list, R.id.ScrollableBodyRecyclerView, 0);
        assertEquals(List.of("1", "SOUTH", "KERALA", "ERNAKULAM", "ERNAKULAM", "0", "1", "2", "3"), kerala.get(0));

        ((RecyclerView) list.findViewById(R.id.frozenRecyclerView)).getChildAt(0).findViewById(R.id.layView).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // This report passes its area as ccode and scode extras, not as circle and ba.
        assertEquals(List.of("TIP Olt", "KERALA", "ERNAKULAM"), List.of(intent.getStringExtra("element"), intent.getStringExtra("ccode"), intent.getStringExtra("scode")));
        Report_OltLogin_Detail_Activity detail = start(Report_OltLogin_Detail_Activity.class, intent);
        List<List<String>> olts = rows(detail, R.id.ScrollableBodyRecyclerView, 0);
        // The detail lists three OLTs, as many as the last cell of the ERNAKULAM row shows.
        assertEquals(3, olts.size());
        assertEquals(List.of("2", "KERALA", "ERNAKULAM"), olts.get(1).subList(0, 3));
    }
}
