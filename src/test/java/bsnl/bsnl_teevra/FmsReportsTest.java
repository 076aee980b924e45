/*
 * Checks the FMS report screens for a TIP owner: availability, outage incidence, OLT reboots,
 * reboot incidence and traffic. menu walks the expandable report menu by label, and report opens
 * the screen a leaf starts. submit types a period and waits for either a result table or an info
 * dialog. The table is read as rows of cell text and checked with rowOf, and dialogs are read
 * through FmsSteps.dialogMessage. The availability test also follows a row into its detail screen,
 * filters it and exports it to a spreadsheet.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.FmsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FmsReportsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Tests that need another user log in again; the later login replaces this one.
        TestSupport.loginAs("tip_owner", "tip@123");
    }

    /** Opens FMS home > FMS Reports and taps, in turn, the shown row holding each label; the menu. */
    private static Activity menu(String... labels) throws Exception {
        Activity menu = openFrom(FMS_DashBoard_Activity.class, R.id.card_view6, null);
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        for (String label : labels) {
            // Each tap can reveal new rows, and they become children of the list only after a
            // layout pass.
            relayout(menu);
            // Only rows attached to the list are searched, and the first one whose text contains
            // the label is tapped. A label with no matching row is passed over without failing.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (text(row, R.id.menuText).contains(label)) {
                    row.performClick();
                    break;
                }
            }
        }
        return menu;
    }

    /** Opens FMS home > FMS Reports, taps group, sub group and leaf; the screen the leaf opens. */
    private static Activity report(String group, String leaf) throws Exception {
        // Both spellings of the sub group are passed; whichever has no shown row does nothing, as
        // menu allows.
        return next(menu(group, "TIP Olts", "Tip Olts", leaf), null);
    }

    /** Types the period and submits; the table once the answer is shown (null when a dialog came). */
    private static List<List<String>> submit(Activity screen, String start, String end) throws Exception {
        ((EditText) screen.findViewById(R.id.etStartDate)).setText(start);
        ((EditText) screen.findViewById(R.id.etEndDate)).setText(end);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The wait ends on whichever comes first: the detail table becoming visible, or a showing
        // dialog that has an OK button.
        TestSupport.waitFor(() -> screen.findViewById(R.id.layDetail).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        return rows(screen);
    }

    private static List<String> rowOf(List<List<String>> table, String cell) {
        // A row matches when one of its cells equals the given text exactly; the AssertionError
        // lists the whole table to help with diagnosis.
        for (List<String> row : table) if (row.contains(cell)) return row;
        throw new AssertionError("no row with " + cell + " in " + table);
    }

    @Test
    public void availabilityGaugeTableDetailAndExport() throws Exception {
        Activity screen = report("FAULT", "Availability");
        List<List<String>> day1 = submit(screen, "2026-12-01", "2026-12-01");
        assertEquals("SAI NETWORKS", text(screen, R.id.txtDescription));
        assertEquals(Arrays.asList("SR", "FMS FIRM", "CIRCLE", "BA", "SSA", "TOTAL", "AVAILABILITY", "VIEW"), header(screen));
        // Four rows are expected for the single day.
        assertEquals(4, day1.size());
        // The PUNE row has 3 OLTs and 96.39% availability.
        assertTrue(rowOf(day1, "PUNE").containsAll(Arrays.asList("3", "96.39%")));
        assertTrue(rowOf(day1, "ALL").contains("97.29%"));

        // an alarm still active on the 10th takes a whole day of one PUNE OLT
        List<List<String>> day10 = submit(screen, "2026-12-10", "2026-12-10");
        // With 3 PUNE OLTs and one down all day, availability is 2/3 = 66.67%.
        assertTrue(rowOf(day10, "PUNE").contains("66.67%"));

        // Layout is run again so the frozen column's children reflect the table after the second
        // submit.
        relayout(screen);
        RecyclerView frozen = screen.findViewById(R.id.frozenBodyRecyclerView);
        clickView(frozen, 3); // AHMEDNAGAR: no OLT
        assertTrue(dialogMessage().startsWith("No inventory found for the selected element."));
        clickView(frozen, 1); // PUNE
        // The detail intent carries the username, the SSA and the period that was submitted last.
        Intent intent = started(screen);
        assertEquals("kiran.tip", intent.getStringExtra("fmsusername"));
        assertEquals("PUNE", intent.getStringExtra("ssa"));
        assertEquals("2026-12-10", intent.getStringExtra("startdate"));

        Activity detail = Robolectric.buildActivity(Fms_Report_Availability_Detail_Activity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((RecyclerView) detail.findViewById(R.id.ScrollableBodyRecyclerView)).getAdapter() != null);
        List<List<String>> olts = rows(detail);
        assertEquals(4, olts.size());
        // The OLT with the active alarm shows 24:00:00 of outage and 0% availability.
        assertTrue(rowOf(olts, "10.21.1.11").containsAll(Arrays.asList("24:00:00", "0%")));
        ((EditText) detail.findViewById(R.id.etSearch)).setText("baner");
        // The search filters the detail rows down to the one matching "baner".
        TestSupport.waitFor(() -> rows(detail).size() == 1);

        detail.findViewById(R.id.imgDownload).performClick();
        // The exported file name contains the submitted period, so a different period would look
        // for a different file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "BSNL-TEEVRA/AvailabilityDetailed(2026-12-10 To 2026-12-10).xlsx");
        assertTrue(file.length() > 0);
    }

    private static void clickView(RecyclerView frozen, int position) {
        View row = frozen.getChildAt(position);
        ((ViewGroup) row.findViewById(R.id.layRow)).getChildAt(0).performClick();
    }

    @Test
    public void availabilityOfAUserWithoutTipOlts() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        Activity screen = report("FAULT", "Availability");
        submit(screen, "2026-12-01", "2026-12-01");
        // For a user without mapped TIP OLTs, the answer is a dialog instead of a table.
        assertEquals("No TIP OLT is mapped to fmsadmin", dialogMessage());
    }

    @Test
    public void outageIncidencesOfTwoPeriodsAndNone() throws Exception {
        Activity screen = report("FAULT", "Outage Incidence");
        List<List<String>> early = submit(screen, "2026-12-01", "2026-12-02");
        assertEquals(2, early.size());
        assertTrue(rowOf(early, "10.21.1.12").containsAll(Arrays.asList("03:00:00", "Unknown", "CLOSED")));
        List<List<String>> late = submit(screen, "2026-12-08", "2026-12-10");
        assertEquals(1, late.size());
        assertTrue(late.get(0).contains("ACTIVE"));
        // For an empty period the wait in submit ends on the dialog, and dialogMessage reads it
        // and closes it.
        submit(screen, "2026-11-01", "2026-11-02");
        assertEquals("No outage incidence found from 2026-11-01 to 2026-11-02", dialogMessage());
    }

    @Test
    public void rebootsPerOltOfTwoPeriods() throws Exception {
        Activity screen = report("PERFORMANCE", "Olt Reboot Report");
        List<List<String>> week = submit(screen, "2026-12-01", "2026-12-06");
        assertEquals("TIP Olt Reboot Report", text(screen, R.id.txtDescription));
        assertEquals(2, week.size());
        assertTrue(rowOf(week, "10.21.1.11").containsAll(Arrays.asList("2026-12-06 03:10:00", "2")));
        List<List<String>> mid = submit(screen, "2026-12-02", "2026-12-05");
        assertEquals(1, mid.size());
        assertTrue(mid.get(0).contains("10.22.1.21"));
    }

    @Test
    public void rebootIncidencesOfTwoPeriodsAndNone() throws Exception {
        Activity screen = report("PERFORMANCE", "Olt Reboot Incidence");
        // The element label is filled in as soon as the screen opens, before any submit.
        assertEquals(" (TIP Olt)", text(screen, R.id.txtElement));
        assertEquals(3, submit(screen, "2026-12-01", "2026-12-06").size());
        List<List<String>> one = submit(screen, "2026-12-06", "2026-12-06");
        assertEquals(1, one.size());
        assertTrue(one.get(0).contains("Manual Reboot"));
        submit(screen, "2026-11-01", "2026-11-30");
        assertEquals("No reboot incidence found from 2026-11-01 to 2026-11-30", dialogMessage());
    }

    @Test
    public void peakTrafficOfTwoPeriodsAndTheMttrNotice() throws Exception {
        Activity screen = report("PERFORMANCE", "Traffic");
        List<List<String>> first = submit(screen, "2026-12-01", "2026-12-02");
        assertEquals(Arrays.asList("SR", "OLT IP", "DESCRIPTION", "PEAK IN (Mbps)", "PEAK OUT (Mbps)", "PEAK AT"), header(screen));
        assertTrue(rowOf(first, "10.21.1.11").contains("905"));
        List<List<String>> later = submit(screen, "2026-12-07", "2026-12-07");
        assertEquals(1, later.size());
        assertTrue(later.get(0).contains("10.22.1.21"));

        // menu opens a fresh reports menu on top, starting from the FMS home.
        menu("FAULT", "TIP Olts", "MTTR");
        assertTrue(dialogMessage().startsWith("The MTTR module is currently under development."));
    }
}
