/*
 * Inventory screen tests, reached through the settings hub. list fills the SSA and element fields
 * and submits. It returns the frozen action column, whose row positions match the rows of the
 * scrollable body lists. Edits and deletes go through dialogs, and adds go through a separate add
 * activity. In each case the test checks the success toast and the reloaded list. A nodal user
 * working outside their own SSA is refused every change.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.SettingsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageInventoryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** The inventory screen from the settings hub, with the profile's circle / SSA and the first element preset. */
    private static ManageInventoryActivity inventory() throws Exception {
        ManageInventoryActivity screen = fromSettings(R.id.img_view1, ManageInventoryActivity.class);
        // The element field reads "TIP OLT" only once the profile presets have been applied, so
        // later steps do not race them.
        TestSupport.waitFor(() -> text(screen, R.id.etElement).equals("TIP OLT"));
        return screen;
    }

    /** Lists the element of the SSA; the rows' frozen action column. */
    private static RecyclerView list(ManageInventoryActivity screen, String ssa, String element) throws Exception {
        ((TextView) screen.findViewById(R.id.etSsa)).setText(ssa);
        ((TextView) screen.findViewById(R.id.etElement)).setText(element);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Action buttons such as layEdit and layDelete live in the frozen column, so callers tap
        // row i there to act on row i of the body list.
        return loaded(screen, R.id.frozenRecyclerView);
    }

    private static void waitForItems(Spinner spinner, int count) throws InterruptedException {
        // The adapter is null until the spinner's data arrives, so both conditions are needed
        // before the count can be compared.
        TestSupport.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
    }

    @Test
    public void editAnOltAndDeleteASwitch() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        ManageInventoryActivity screen = inventory();
        RecyclerView actions = list(screen, "PUNE", "TIP OLT");
        RecyclerView rows = screen.findViewById(R.id.ScrollableBodyRecyclerView);
        // PUNE holds two OLTs on the server, and the description header names the listed element.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("TIP OLT INVENTORY LIST", text(screen, R.id.txtDescription));

        row(actions, 0).findViewById(R.id.layEdit).performClick();
        Dialog edit = dialogWith(R.id.spNasIp);
        // The edit dialog loads its spinners on its own: it waits for 5 makes and 3 NAS IPs before
        // the current values can be selected.
        waitForItems(edit.findViewById(R.id.spmake), 5);
        waitForItems(edit.findViewById(R.id.spNasIp), 3);
        // Preselecting the OLT's current NAS IP is also what sets the BNG name that is checked on
        // the next line.
        TestSupport.waitFor(() -> "10.21.0.1".equals(((Spinner) edit.findViewById(R.id.spNasIp)).getSelectedItem()));
        assertEquals("PUNE-BNG-01", ((Spinner) edit.findViewById(R.id.spBngName)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.etLocation)).setText("KOTHRUD WEST");
        ((EditText) edit.findViewById(R.id.etStartCvlan)).setText("150");
        edit.findViewById(R.id.txtSubmit).performClick();
        toastShows("TIP OLT Modified Successfully !!");
        // Waiting for the changed location shows that the list was reloaded after the successful
        // edit. The new start CVLAN is then read from that same row.
        TestSupport.waitFor(() -> text(row(rows, 0), R.id.txtLocation).equals("KOTHRUD WEST"));
        assertEquals("150", text(row(rows, 0), R.id.txtStartVlan));

        actions = list(screen, "PUNE", "AGGR-SWITCH");
        RecyclerView switches = screen.findViewById(R.id.scrollableRecyclerViewSw);
        // Switch lists use their own body RecyclerView, and the NAS IP column header is hidden
        // because switches have no NAS IP.
        assertEquals(View.VISIBLE, switches.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtNasIp).getVisibility());
        assertEquals("RPR-T1", text(row(switches, 0), R.id.txtElement));
        row(actions, 0).findViewById(R.id.layDelete).performClick();
        Dialog delete = dialogWith(R.id.etComment);
        // The SVLAN row of the delete dialog is hidden for switches.
        assertEquals(View.GONE, delete.findViewById(R.id.trSvlan).getVisibility());
        delete.findViewById(R.id.txtSubmit).performClick();
        // An empty deletion reason is refused with a toast, and the dialog stays open for the
        // retry below.
        toastShows("Please enter a valid deletion reason !!");
        ((EditText) delete.findViewById(R.id.etComment)).setText("Replaced");
        delete.findViewById(R.id.txtSubmit).performClick();
        toastShows("AGGR-SWITCH Deleted Successfully !!");
        // After the delete the list is reloaded and comes back empty, so an info dialog names the
        // circle and OA instead.
        assertEquals("No AGGR-SWITCH found for Circle : MAHARASHTRA | OA : PUNE", dialogMessage());
    }

    @Test
    public void addAnOltOfAFranchiseeAndASwitchInAnotherSsa() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        ManageInventoryActivity screen = inventory();
        screen.findViewById(R.id.btnAddNew).performClick();
        ManageInventoryAddActivity add = next(screen, ManageInventoryAddActivity.class);
        Spinner vendors = add.findViewById(R.id.spVendor);
        // The add form fills its vendor, BNG IP and make spinners separately (2, 2 and 4 items),
        // and all three must be loaded before any is used.
        waitForItems(vendors, 2);
        waitForItems(add.findViewById(R.id.spBngIp), 2);
        waitForItems(add.findViewById(R.id.spmake), 4);
        // Position 1 is a franchisee, and choosing it fills the FMS username read-only field from
        // that vendor.
        vendors.setSelection(1);
        TestSupport.waitFor(() -> text(add, R.id.txtFmsUsername).equals("deccan.fiber"));
        add.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no exchange code is refused before anything else is checked.
        toastShows("Please enter a valid exgcode !!");
        ((EditText) add.findViewById(R.id.etExgcode)).setText("pnbnr");
        ((EditText) add.findViewById(R.id.etLocation)).setText("baner");
        ((EditText) add.findViewById(R.id.etIp)).setText("10.21.1.21");
        ((EditText) add.findViewById(R.id.etSvlan)).setText("1121");
        ((EditText) add.findViewById(R.id.etStartCvlan)).setText("100");
        ((EditText) add.findViewById(R.id.etLastCvlan)).setText("300");
        add.findViewById(R.id.btnSubmit).performClick();
        toastShows("TIP OLT Added Successfully !!");
        RecyclerView rows = screen.findViewById(R.id.ScrollableBodyRecyclerView);
        list(screen, "PUNE", "TIP OLT");
        // The new OLT is appended as the third row (index 2), and its description is the chosen
        // franchisee's name, not the typed location.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("DECCAN FIBER", text(row(rows, 2), R.id.txtDescription));

        ((TextView) screen.findViewById(R.id.etSsa)).setText("NASHIK");
        ((TextView) screen.findViewById(R.id.etElement)).setText("AGGR-SWITCH");
        // With NASHIK and AGGR-SWITCH set on the list screen, Add New opens the switch form and
        // carries the SSA over.
        screen.findViewById(R.id.btnAddNew).performClick();
        ManageInventoryAddSwActivity addSw = next(screen, ManageInventoryAddSwActivity.class);
        assertEquals("NASHIK", text(addSw, R.id.txt_sw_inventory_ssa));
        waitForItems(addSw.findViewById(R.id.sp_sw_inventory_bngip), 1);
        waitForItems(addSw.findViewById(R.id.sp_sw_inventory_make), 3);
        ((Spinner) addSw.findViewById(R.id.sp_swt_type)).setSelection(3);
        ((EditText) addSw.findViewById(R.id.et_sw_inventory_exgcode)).setText("NSPCV");
        ((EditText) addSw.findViewById(R.id.et_sw_inventory_loc)).setText("PANCHAVATI");
        ((EditText) addSw.findViewById(R.id.txt_sw_inventory_ip)).setText("10.22.9.1");
        addSw.findViewById(R.id.btn_sw_inventory_submit).performClick();
        toastShows("AGGR-SWITCH Added Successfully !!");
        list(screen, "NASHIK", "AGGR-SWITCH");
        RecyclerView switches = screen.findViewById(R.id.scrollableRecyclerViewSw);
        TestSupport.waitFor(() -> switches.getAdapter() != null && switches.getAdapter().getItemCount() == 1);
        assertEquals("OCLAN", text(row(switches, 0), R.id.txtElement));
        // NASHIK has a single BNG IP, so the BNG name shown comes from that only entry.
        assertEquals("NASHIK-BNG-01", text(row(switches, 0), R.id.txtBngName));
    }

    @Test
    public void nodalOutsideTheirOwnSsaIsRefused() throws Exception {
        TestSupport.loginAs("pune_nodal", "nodal@123");
        ManageInventoryActivity screen = inventory();
        // The nodal user's own SSA is PUNE, so both the edit of a NASHIK OLT and Add New meet the
        // same refusal text.
        RecyclerView actions = list(screen, "NASHIK", "TIP OLT");
        row(actions, 0).findViewById(R.id.layEdit).performClick();
        String refusal = "You don’t have permission to add, modify, or delete inventory.\n\nOnly the designated OA Nodal officer has the authority to perform these actions.";
        assertEquals(refusal, dialogMessage());
        dismissDialog();
        screen.findViewById(R.id.btnAddNew).performClick();
        assertEquals(refusal, dialogMessage());
        // The refusal shows only a dialog and never starts the add activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
