/*
 * Robolectric tests of the OLT performance monitoring list and its detail screen. The list is
 * opened either from the dashboard card after login or directly through openList with circle, SSA
 * and user extras; loaded waits until its RecyclerView has an adapter or a dialog shows. olt
 * condenses a row into firm, status and the three alarm counts. Tapping a row either opens a
 * dialog explaining why no detail exists or starts the detail screen, whose uplink cards carry
 * gauges and open a traffic chart dialog. entries and in read the first data set of that chart,
 * whose window is switched from a popup menu.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.NetworkSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.ekn.gruzer.gaugelibrary.ArcGauge;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PmsNewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Returns once either the adapter is set or a dialog is up, so one helper serves both lists
     * with rows and SSAs that are refused; the caller asserts which of the two it got.
     */
    private static RecyclerView loaded(Pms_New_List_Activity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter() != null || dialogMessage() != null);
        return rows;
    }

    /**
     * Building the intent by hand lets a test choose circle, SSA and user without the dashboard;
     * ELEMENT is always OLT here, and setup() takes the activity through create, start and resume.
     */
    private static Pms_New_List_Activity openList(String circle, String ssa, String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pms_New_List_Activity.class)
                .putExtra("CIRCLE", circle).putExtra("SSA", ssa).putExtra("USER", user).putExtra("ELEMENT", "OLT");
        return Robolectric.buildActivity(Pms_New_List_Activity.class, intent).setup().get();
    }

    /** "firm status major/minor/normal" of a row. */
    private static String olt(RecyclerView rows, int position) {
        View row = row(rows, position);
        return text(row, R.id.txt_firm) + " " + text(row, R.id.txt_status) + " " + text(row, R.id.txt_alarm_major)
                + "/" + text(row, R.id.txt_alarm_minor) + "/" + text(row, R.id.txt_alarm_normal);
    }

    /**
     * Returns 0 while the chart has no data yet, so a wait can poll it before the traffic arrives
     * without a null data object.
     */
    private static int entries(LineChart chart) {
        return chart.getData() == null ? 0 : chart.getData().getDataSetByIndex(0).getEntryCount();
    }

    /**
     * Reads the y value of entry index hour in data set 0; index 0 is the oldest sample and the
     * last index the newest.
     */
    private static float in(LineChart chart, int hour) {
        return chart.getData().getDataSetByIndex(0).getEntries().get(hour).getY();
    }

    @Test
    public void oltListAlarmsDetailGaugesAndTrafficChart() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        Pms_New_List_Activity list = openFrom(Dashboard_Activity.class, R.id.card_view5, Pms_New_List_Activity.class);
        RecyclerView rows = loaded(list);
        // The admin's list holds three OLTs: one polling, one not configured for polling and one
        // unreachable.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("SAI NETWORKS POLLING 1/1/1", olt(rows, 0));
        assertEquals("PUNE FIBERNET NOT POLLING N/A/N/A/N/A", olt(rows, 1));

        // Tapping a row's alarm area opens a dialog with one child view per alarm: three here, the
        // first a major CPU alarm.
        row(rows, 0).findViewById(R.id.lay_alarm).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewGroup alarms = popup.findViewById(R.id.layAlarms);
        assertEquals(3, alarms.getChildCount());
        assertEquals("CPU", text(alarms.getChildAt(0), R.id.txtDesc));
        assertEquals("MAJOR", text(alarms.getChildAt(0), R.id.txtSeverity));
        // Closed before the next taps, so that the later dialog reads pick up the new dialogs
        // rather than this one.
        popup.dismiss();

        // Rows that are not polled refuse the detail with a dialog that names the OLT's IP and the
        // reason: not configured for SNMP, or not reachable.
        row(rows, 1).performClick();
        assertTrue(dialogMessage().contains("(192.0.2.13) is not configured for SNMP polling."));
        closeDialog();
        row(rows, 2).performClick();
        assertTrue(dialogMessage().contains("(192.0.2.22) is not reachable from TEEVRA SNMP Manager."));
        closeDialog();

        // Only the polling row starts the detail activity, which next then returns.
        row(rows, 0).performClick();
        Pms_New_Detail_Activity detail = next(list, Pms_New_Detail_Activity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("2 ms", text(screen, R.id.txtPing));
        assertEquals("12 days 03:10", text(screen, R.id.txtSystime));
        ViewGroup uplinks = detail.findViewById(R.id.LayUplink);
        assertEquals(1, uplinks.getChildCount());
        View card = uplinks.getChildAt(0);
        assertEquals("UPLINK INTERFACE : XGEI-1/2/1", text(card, R.id.txtInterface));
        assertEquals("(Up)", text(card, R.id.txtInterfaceStatus));
        // The gauge holds the raw Kbps figure while the text shows it grouped with commas, 350000
        // as "350,000 Kbps".
        assertEquals(350000.0, ((ArcGauge) card.findViewById(R.id.gaugeIn)).getValue(), 0);
        assertEquals("350,000 Kbps", text(card, R.id.txtIn));

        // The wait covers the dialog and its chart being built after the tap, before any entry is
        // read.
        card.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.myChart) != null);
        Dialog traffic = ShadowDialog.getLatestDialog();
        LineChart chart = traffic.findViewById(R.id.myChart);
        assertEquals(6, entries(chart));
        // the stored samples: the newest is the gauge's reading, and an hour reads the same in every window
        float sixHoursAgo = in(chart, 0);
        // Newest sample, at the last index of the six-hour window.
        assertEquals(350000f, in(chart, 5), 0);
        assertEquals("(6Hr Traffic)", text(traffic.findViewById(android.R.id.content), R.id.txtDuration));
        traffic.findViewById(R.id.menuButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow exposes the popup's click listener, which is called directly with the 24-hour
        // item in place of a tap on the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.snmp_24));
        TestSupport.waitFor(() -> entries(chart) == 24);
        // The hour that was index 0 of six samples sits at index 24 - 6 = 18 of twenty-four, and
        // the newest stays last at 23.
        assertEquals(sixHoursAgo, in(chart, 18), 0);
        assertEquals(350000f, in(chart, 23), 0);
        assertEquals("(24Hr Traffic)", text(traffic.findViewById(android.R.id.content), R.id.txtDuration));
    }

    @Test
    public void listFollowsCircleAndFranchiseeAndAnSsaWithoutOltsIsRefused() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        Pms_New_List_Activity kerala = openList("KERALA", "ERNAKULAM", "admin");
        RecyclerView rows = loaded(kerala);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("ABC FIBERNET POLLING 0/0/2", olt(rows, 0));
        row(rows, 0).performClick();
        Pms_New_Detail_Activity detail = next(kerala, Pms_New_Detail_Activity.class);
        ViewGroup uplinks = detail.findViewById(R.id.LayUplink);
        assertEquals(2, uplinks.getChildCount());
        assertEquals("(Down)", text(uplinks.getChildAt(1), R.id.txtInterfaceStatus));

        // loaded also returns on a dialog, so here it only waits for the refusal of an SSA without
        // OLTs.
        loaded(openList("KERALA", "KANNUR", "admin"));
        assertEquals("No OLT found for PMS in KANNUR", dialogMessage());

        // Logging in again switches the session before the list is opened with that user, who sees
        // one of the three Pune OLTs.
        TestSupport.loginAs("tip_owner", "tip@123");
        rows = loaded(openList("MAHARASHTRA", "PUNE", "tip_owner"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("SAI NETWORKS POLLING 1/1/1", olt(rows, 0));
    }
}
