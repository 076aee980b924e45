/*
 * Checks the fault list: opening a fault's detail, assigning it, closing it, and the rules on who
 * may close a fault. Each test logs in through openFaults as the user it needs, then waits for the
 * list to fill. Assigning and closing go through dialogs whose spinners are chosen by position.
 * The test then waits for the toast and for the list rows to change.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.TestSupport.count;
import static bsnl.bsnl_teevra.TestSupport.dialogWith;
import static bsnl.bsnl_teevra.TestSupport.infoMessage;
import static bsnl.bsnl_teevra.TestSupport.lastToast;
import static bsnl.bsnl_teevra.TestSupport.row;
import static bsnl.bsnl_teevra.TestSupport.shownDialogWith;
import static bsnl.bsnl_teevra.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FmsFaultTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Login happens per test inside openFaults, because the tests run as different users;
        // setUp only grants the location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Fms_FaultActivity openFaults(String user, String password) throws Exception {
        TestSupport.loginAs(user, password);
        Fms_FaultActivity screen = TestSupport.openFrom(FMS_DashBoard_Activity.class, R.id.card_view1, Fms_FaultActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The wait needs at least one row, so openFaults cannot be used for a user whose list is
        // empty.
        TestSupport.waitFor(() -> count(list) > 0);
        return screen;
    }

    @Test
    public void faultListOpensDetailAndAssignsAndClosesAFault() throws Exception {
        Fms_FaultActivity screen = openFaults("admin", "admin@123");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        assertEquals("UnAssigned", text(row(list, 0), R.id.txtAssigned));
        assertEquals("TIP01", text(row(list, 1), R.id.txtAssigned));

        row(list, 0).performClick();
        // Opening the detail happens on the row tap itself; the assign and close controls are
        // separate views inside the same row.
        Fms_FaultDetailActivity detailScreen = TestSupport.next(screen, Fms_FaultDetailActivity.class);
        assertEquals("FLT2612010001", text(detailScreen.getWindow().getDecorView(), R.id.txt_orderNo));
        assertEquals("A KULKARNI", text(detailScreen.getWindow().getDecorView(), R.id.txt_customerName));

        row(list, 0).findViewById(R.id.txtAssign).performClick();
        Dialog assign = dialogWith(R.id.sp_fault_assign);
        ((Spinner) assign.findViewById(R.id.sp_fault_assign)).setSelection(2);
        assign.findViewById(R.id.txt_assign).performClick();
        TestSupport.waitFor(() -> "Fault FLT2612010001 is successfully Assigned".equals(lastToast()));
        TestSupport.waitFor(() -> "TIP02".equals(text(row(list, 0), R.id.txtAssigned)));

        row(list, 1).findViewById(R.id.txtClose).performClick();
        Dialog close = dialogWith(R.id.sp_fms_fault_clearby);
        Spinner code = close.findViewById(R.id.sp_fms_fault_code);
        Spinner clearance = close.findViewById(R.id.sp_fms_fault_clrcode);
        Spinner team = close.findViewById(R.id.sp_fms_fault_clearby);
        // The three spinners fill later, so a selection made before each holds three entries would
        // land on a missing item.
        TestSupport.waitFor(() -> code.getCount() == 3 && clearance.getCount() == 3 && team.getCount() == 3);
        code.setSelection(1);
        clearance.setSelection(2);
        team.setSelection(1);
        ((EditText) close.findViewById(R.id.et_fault_comment)).setText("Fiber spliced at DP");
        close.findViewById(R.id.txt_close).performClick();
        // Closing row 1 (the TIP01 fault) removes it, so the count goes from 2 to 1 and the first
        // fault stays in row 0.
        TestSupport.waitFor(() -> "Fault Order FLT2612010002 is closed successfully".equals(lastToast()));
        TestSupport.waitFor(() -> count(list) == 1);
        assertEquals("(DOCKET NO : FLT2612010001)", text(row(list, 0), R.id.txtOrder));
    }

    @Test
    public void faultOfAnotherUserCannotBeClosedAndAnEmptyListIsTold() throws Exception {
        Fms_FaultActivity screen = openFaults("pune_nodal", "nodal@123");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        row(list, 0).findViewById(R.id.txtClose).performClick();
        // The close is refused before any dialog opens, which is why no close dialog is showing
        // afterwards.
        assertEquals("You can only close faults that are unassigned or assigned to you.", infoMessage());
        assertNull(shownDialogWith(R.id.sp_fms_fault_code));

        TestSupport.loginAs("cnoc_user", "cnoc@123");
        // The activity is built directly because the wait in openFaults for a non-empty list would
        // never end for this user.
        Robolectric.buildActivity(Fms_FaultActivity.class).setup().get();
        TestSupport.waitFor(() -> "No pending fault".equals(infoMessage()));
    }
}
