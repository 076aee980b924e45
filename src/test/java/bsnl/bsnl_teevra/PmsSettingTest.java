/*
 * Robolectric tests of the PMS setting flow, reached from the settings screen after the admin
 * login in setUp. counts picks Maharashtra and Pune and submits, which loads tiles of per-element
 * counts. Tapping a tile starts the OLT list, and tapping an OLT opens the uplink dialog, found by
 * its sp_pms_tip spinner. The first test saves an uplink and rebuilds the list from the same
 * intent to see it stored; the second covers each refusal: an element kind without OLTs, an
 * offline OLT and no uplink chosen.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.SettingsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PmsSettingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
    }

    /**
     * Returns right after Submit; callers use loaded to wait for the tiles.
     */
    private Pms_Setting_New_Activity counts() throws Exception {
        Pms_Setting_New_Activity screen = fromSettings(R.id.img_view3, Pms_Setting_New_Activity.class);
        pick(screen.findViewById(R.id.spCircle), "MAHARASHTRA");
        pick(screen.findViewById(R.id.spSsa), "PUNE");
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    /** The uplink dialog of the OLT at position, once open. */
    private static Dialog uplinkDialog(RecyclerView olts, int position) throws Exception {
        row(olts, position).performClick();
        return dialogWith(R.id.sp_pms_tip);
    }

    @Test
    public void setTheUplinkOfOneOltAndSeeAnotherOne() throws Exception {
        Pms_Setting_New_Activity counts = counts();
        RecyclerView tiles = loaded(counts, R.id.recyclerView);
        assertEquals("TIP", text(row(tiles, 0), R.id.txtElement));
        assertEquals("1", text(row(tiles, 0), R.id.txtOffline));
        row(tiles, 0).performClick();
        // Peeking leaves the intent queued for next to consume, while keeping a copy to start a
        // fresh list later.
        Intent listIntent = shadowOf(counts).peekNextStartedActivity();
        Pms_Setting_List_Activity list = next(counts, Pms_Setting_List_Activity.class);
        RecyclerView olts = loaded(list, R.id.recyclerView);
        assertEquals(3, olts.getAdapter().getItemCount());

        // An OLT that already has an uplink opens its dialog with that uplink selected.
        Dialog baner = uplinkDialog(olts, 2);
        assertEquals("ge-0/1", ((Spinner) baner.findViewById(R.id.sp_pms_tip)).getSelectedItem());
        baner.findViewById(R.id.txt_cancel).performClick();

        Dialog kothrud = uplinkDialog(olts, 0);
        Spinner uplinks = kothrud.findViewById(R.id.sp_pms_tip);
        // Position 2 of the spinner; after the save the rebuilt list shows xgei-1/2/2 and
        // CONFIGURED for this OLT.
        uplinks.setSelection(2);
        kothrud.findViewById(R.id.txt_submit).performClick();
        toastShows("Congratulations!!\nPms is Successfully Configured");

        // A new activity from the saved intent loads the list again, so the row shows what was
        // stored rather than what the old adapter held.
        Pms_Setting_List_Activity again = Robolectric.buildActivity(Pms_Setting_List_Activity.class, listIntent).setup().get();
        olts = loaded(again, R.id.recyclerView);
        assertEquals("xgei-1/2/2", text(row(olts, 0), R.id.txt_uplink));
        assertEquals("CONFIGURED", text(row(olts, 0), R.id.txt_pms));
    }

    @Test
    public void emptyKindOfflineOltAndNoUplinkAreRefused() throws Exception {
        Pms_Setting_New_Activity counts = counts();
        RecyclerView tiles = loaded(counts, R.id.recyclerView);
        // The third tile is an element kind with no OLT in this area: it gives a dialog, and the
        // null next activity shows no list was started.
        row(tiles, 2).performClick();
        assertEquals("No BBNL OLT available for \nCircle: MAHARASHTRA and OA : PUNE\n\nPlease reach out to your Nodal Officer.", dialogMessage());
        assertNull(shadowOf(counts).getNextStartedActivity());
        dismissDialog();

        row(tiles, 0).performClick();
        Pms_Setting_List_Activity list = next(counts, Pms_Setting_List_Activity.class);
        RecyclerView olts = loaded(list, R.id.recyclerView);
        // The second OLT is offline, so its uplink dialog is refused.
        row(olts, 1).performClick();
        assertEquals("The OLT is currently offline.\nPlease attempt again after it comes online.", dialogMessage());
        dismissDialog();

        Dialog kothrud = uplinkDialog(olts, 0);
        ((Spinner) kothrud.findViewById(R.id.sp_pms_tip)).setSelection(0);
        kothrud.findViewById(R.id.txt_submit).performClick();
        assertEquals("Please select a valid uplink", dialogMessage());
    }
}
