/*
 * Robolectric tests for the bulk ONU power flow opened from the settings screen. The flow goes
 * from a counts screen for one circle and SSA, to the OLT list behind a tile, to the ONU power
 * table of one OLT. The counts helper picks the circle and the SSA in the spinners and submits,
 * and the tests then click rows and follow the activities that get started. The second test checks
 * that four cases each show a dialog and start nothing: an empty tile, a tile with no OLT login
 * credentials, an offline OLT and an OLT whose credentials are pending.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.SettingsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulkOnuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Logging in as admin before each test lets both tests query SSAs in two different
        // circles.
        TestSupport.loginAs("admin", "admin@123");
    }

    /**
     * Returns right after submit without waiting, so callers wait for the tiles with loaded.
     */
    private Bulk_Onu_Activity counts(String circle, String ssa) throws Exception {
        Bulk_Onu_Activity screen = fromSettings(R.id.img_view4, Bulk_Onu_Activity.class);
        pick(screen.findViewById(R.id.spCircle), circle);
        pick(screen.findViewById(R.id.spSsa), ssa);
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    @Test
    public void countsOfTwoSsasAndATileOpensTheOnuPowerOfAnOlt() throws Exception {
        Bulk_Onu_Activity kerala = counts("KERALA", "ERNAKULAM");
        RecyclerView tiles = loaded(kerala, R.id.recyclerView);
        assertEquals("CIRCLE : KERALA | SSA : ERNAKULAM", text(kerala, R.id.txtHeader));
        assertEquals("1", text(row(tiles, 0), R.id.txtTotal));

        Bulk_Onu_Activity pune = counts("MAHARASHTRA", "PUNE");
        tiles = loaded(pune, R.id.recyclerView);
        assertEquals("TIP OLT", text(row(tiles, 0), R.id.txtElement));
        assertEquals("2", text(row(tiles, 0), R.id.txtOnline));
        assertEquals("3", text(row(tiles, 0), R.id.txtTotal));
        // The first Pune tile is the TIP OLT element, with 2 of 3 online, and clicking it opens
        // the OLT list for that element.
        row(tiles, 0).performClick();

        Bulk_Onu_List_Activity list = next(pune, Bulk_Onu_List_Activity.class);
        RecyclerView olts = loaded(list, R.id.recyclerView);
        assertEquals(3, olts.getAdapter().getItemCount());
        assertEquals("(KOTHRUD)", text(row(olts, 0), R.id.txtLocation));
        row(olts, 0).performClick();

        Bulk_Onu_Power_Activity power = next(list, Bulk_Onu_Power_Activity.class);
        // The power table is split into a frozen list that holds the telephone column and a
        // scrollable body that holds the readings. Row 0 of both is read.
        RecyclerView onus = power.findViewById(R.id.frozenRecyclerView);
        assertEquals("ONU POWER LIST (10.21.1.11) : 2", text(power, R.id.txtHeader));
        assertEquals("02025430011", text(row(onus, 0), R.id.textTelephone));
        assertEquals("-19.42", text(row(power.findViewById(R.id.ScrollableBodyRecyclerView), 0), R.id.textRxPower));
    }

    @Test
    public void emptyTilesAndUnusableOltsAreRefused() throws Exception {
        Bulk_Onu_Activity pune = counts("MAHARASHTRA", "PUNE");
        RecyclerView tiles = loaded(pune, R.id.recyclerView);
        // Pune's third tile has no records, so the dialog names the circle and OA instead of
        // opening a list.
        row(tiles, 2).performClick();
        assertEquals("No records Found for \nCircle : MAHARASHTRA | OA : PUNE", dialogMessage());
        dismissDialog();

        Bulk_Onu_Activity kannur = counts("KERALA", "KANNUR");
        tiles = loaded(kannur, R.id.recyclerView);
        row(tiles, 1).performClick();
        assertEquals("Login credential is not updated for any olts\nPlease ask Franchisee Owner to Add OLT login Credentials", dialogMessage());
        // A null next activity shows that the refusal happens without any navigation.
        assertNull(shadowOf(kannur).getNextStartedActivity());
        dismissDialog();

        // Back on the Pune counts screen, whose tiles are still loaded from earlier.
        row(loaded(pune, R.id.recyclerView), 0).performClick();
        Bulk_Onu_List_Activity list = next(pune, Bulk_Onu_List_Activity.class);
        RecyclerView olts = loaded(list, R.id.recyclerView);
        // Row 1 is the offline OLT and row 2 the one with pending credentials. Both only show a
        // dialog.
        row(olts, 1).performClick();
        assertEquals("The OLT (10.21.1.12) is currently Offline.\nPlease try again later", dialogMessage());
        dismissDialog();
        row(olts, 2).performClick();
        assertEquals("Olt Login Credentials is PENDING.\nPlease Request Your Franchisee To Update Credentials", dialogMessage());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
