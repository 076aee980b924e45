/*
 * Checks ONT inventory from both sides: the FM screen accepts returned ONTs and issues ONTs to a
 * partner, and the TIP screen accepts ONTs in transit and returns faulty ones. Each screen shows
 * count tiles, which tiles flattens to a string so that one comparison checks every tile.
 * acceptAll ticks every ONT in a tile's dialog. typeQuantity sets how many serial rows exist, and
 * typeSerials then fills them. Each transaction is checked through its toast and through the tile
 * counts that follow.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.FmsWorkViews.idleFor;
import static bsnl.bsnl_teevra.TestSupport.count;
import static bsnl.bsnl_teevra.TestSupport.dialogWith;
import static bsnl.bsnl_teevra.TestSupport.lastToast;
import static bsnl.bsnl_teevra.TestSupport.row;
import static bsnl.bsnl_teevra.TestSupport.shownDialogWith;
import static bsnl.bsnl_teevra.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FmsImsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so the camera image set through pointCameraAt is
        // cleared so it cannot reach the next test.
        System.clearProperty(ProcessCameraProvider.IMAGE_PROPERTY);
    }

    /** The tiles as "Label=count" in order. */
    private static String tiles(Activity screen) {
        RecyclerView metrics = screen.findViewById(R.id.recyclerViewMetrics);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(metrics); i++) {
            View tile = row(metrics, i);
            // Only the first tile has no leading space, so four tiles read like "Available=4
            // Transit=3 Used=1 Return=2" with no trailing space.
            out.append(i == 0 ? "" : " ").append(text(tile, R.id.txt_metrix)).append('=').append(text(tile, R.id.txt_count));
        }
        return out.toString();
    }

    /** Opens the tile's ONT list, ticks every row and presses the dialog's accept (txt_submit). */
    private static void acceptAll(Activity screen, int tile, int expectedRows) throws Exception {
        // The tile index follows the screen's tile order: 3 is Return on the FM screen, 0 is
        // Transit on the TIP screen.
        row(screen.findViewById(R.id.recyclerViewMetrics), tile).performClick();
        Dialog dialog = dialogWith(R.id.lay_action);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_action).getVisibility());
        RecyclerView onts = dialog.findViewById(R.id.recyclerView);
        assertEquals(expectedRows, count(onts));
        // Each checkbox is clicked exactly once, since a second click on the same row would untick
        // it.
        for (int i = 0; i < expectedRows; i++) row(onts, i).findViewById(R.id.chkBox).performClick();
        dialog.findViewById(R.id.txt_submit).performClick();
    }

    private static void typeQuantity(Activity screen, String quantity) {
        ((EditText) screen.findViewById(R.id.et_quantity)).setText(quantity);
        // The looper runs for 350 ms so that the row count and any clamping of the quantity are in
        // place before the caller reads the screen.
        idleFor(350);
    }

    private static void typeSerials(Activity screen, String... serials) {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The number of rows must already equal the number of serials, so a quantity has to be
        // typed first.
        assertEquals(serials.length, count(rows));
        for (int i = 0; i < serials.length; i++) ((EditText) row(rows, i).findViewById(R.id.et_serial)).setText(serials[i]);
    }

    @Test
    public void fmAcceptsReturnsAndIssuesOntsToATip() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        Fms_Fm_DashBoard_Activity fmHome = TestSupport.openFrom(FMS_DashBoard_Activity.class, R.id.card_view5, Fms_Fm_DashBoard_Activity.class);
        fmHome.findViewById(R.id.imgInventory).performClick();
        Fms_Ims_Fm_Activity screen = TestSupport.next(fmHome, Fms_Ims_Fm_Activity.class);
        TestSupport.waitFor(() -> count(screen.findViewById(R.id.recyclerViewMetrics)) == 5);
        // The total is the sum of the tiles: 4 + 3 + 1 + 2 + 1 = 11.
        assertEquals("Total : 11", text(screen.getWindow().getDecorView(), R.id.txtTotalCOunt));
        assertEquals("Available=4 Transit=3 Used=1 Return=2 Faulty=1", tiles(screen));

        acceptAll(screen, 3, 2);
        TestSupport.waitFor(() -> "2 ONT(s) accepted".equals(lastToast()));
        // Accepting the two returned ONTs empties Return (2 to 0), and they split as one to
        // Available (4 to 5) and one to Faulty (1 to 2).
        TestSupport.waitFor(() -> tiles(screen).equals("Available=5 Transit=3 Used=1 Return=0 Faulty=2"));

        screen.findViewById(R.id.txt_transcation).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.lay_transaction).getVisibility() == View.VISIBLE);
        AutoCompleteTextView partner = screen.findViewById(R.id.spPartner);
        partner.showDropDown();
        idleFor(100);
        partner.setListSelection(0);
        partner.performCompletion();
        assertEquals("SAI NETWORKS", partner.getText().toString());
        // Choosing the partner shows an info message naming its TIP user.
        assertTrue(TestSupport.infoMessage().contains("kiran.tip"));

        typeQuantity(screen, "9");
        // A quantity of 9 is clamped to 5, the number now in Available, and the toast explains the
        // cap.
        assertEquals("5", ((TextView) screen.findViewById(R.id.et_quantity)).getText().toString());
        assertEquals("You can assign a maximum of 5 ONT(s).", lastToast());
        typeQuantity(screen, "3");
        typeSerials(screen, "ZTEGC1000001", "ZTEGC1000002", "ZTEGC1000001");
        screen.findViewById(R.id.txt_submit).performClick();
        // The repeated serial is reported at index 3, counting rows from 1, so the third row is
        // the duplicate.
        assertTrue(TestSupport.infoMessage().contains("\"ZTEGC1000001\" at index 3"));
        dialogWith(R.id.txt_ok).findViewById(R.id.txt_ok).performClick();
        // After OK only two rows remain, so the quantity is typed again to get a third row for the
        // scan.
        assertEquals(2, count(screen.findViewById(R.id.recyclerView)));

        typeQuantity(screen, "3");
        FmsWorkViews.pointCameraAt("ZTEGC1000003");
        row(screen.findViewById(R.id.recyclerView), 2).findViewById(R.id.img_scan).performClick();
        // The scan dialog closes by itself once the code is read, and the serial lands in the row
        // whose scan icon was tapped.
        TestSupport.waitFor(() -> shownDialogWith(R.id.previewView) == null);
        assertEquals("ZTEGC1000003", text(row(screen.findViewById(R.id.recyclerView), 2), R.id.et_serial));

        screen.findViewById(R.id.txt_submit).performClick();
        TestSupport.waitFor(() -> "3 ONT(s) issued to SAI NETWORKS".equals(lastToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.lay_transaction).getVisibility());
        // Issuing 3 ONTs moves them from Available (5 to 2) to Transit (3 to 6); the other tiles
        // do not change.
        TestSupport.waitFor(() -> tiles(screen).equals("Available=2 Transit=6 Used=1 Return=0 Faulty=2"));
    }

    @Test
    public void tipAcceptsOntsInTransitAndReturnsFaultyOnes() throws Exception {
        TestSupport.loginAs("tip_owner", "tip@123");
        Fms_Ims_Tip_Activity screen = TestSupport.openFrom(FMS_DashBoard_Activity.class, R.id.card_view4, Fms_Ims_Tip_Activity.class);
        TestSupport.waitFor(() -> count(screen.findViewById(R.id.recyclerViewMetrics)) == 5);
        // The TIP screen orders its tiles differently from the FM screen, with Transit first.
        assertEquals("Transit=2 Available=3 Used=1 Return=2 Faulty=0", tiles(screen));

        acceptAll(screen, 0, 2);
        TestSupport.waitFor(() -> "2 ONT(s) accepted".equals(lastToast()));
        // Both ONTs in transit become available: Transit 2 to 0, Available 3 to 5.
        TestSupport.waitFor(() -> tiles(screen).equals("Transit=0 Available=5 Used=1 Return=2 Faulty=0"));

        screen.findViewById(R.id.txt_transcation).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_transaction).getVisibility());
        ((AutoCompleteTextView) screen.findViewById(R.id.spTransaction)).setText("Faulty", false);
        typeQuantity(screen, "2");
        typeSerials(screen, "ZTEGC2000001", "ZTEGC3000003");
        screen.findViewById(R.id.txt_submit).performClick();
        TestSupport.waitFor(() -> "2 ONT(s) returned to FM".equals(lastToast()));
        // Returning two faulty ONTs moves them from Available (5 to 3) to Return (2 to 4).
        TestSupport.waitFor(() -> tiles(screen).equals("Transit=0 Available=3 Used=1 Return=4 Faulty=0"));
    }
}
