/*
 * Robolectric tests for the FMS admin tiles: the OLT inventory with its login credential editor,
 * and the OLT lists that lead to bulk ONU power and bulk TR-069 checks. The admin helper logs in,
 * opens the FMS dashboard card, asserts that the user lands on the admin screen, clicks a tile and
 * returns whatever activity that started. The tests then filter lists through the search box, open
 * rows or the edit dialog, and check the dialogs, toasts and intents that follow. Data changed in
 * one step is read back after the screen is reopened.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.FmsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FmsAdminTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private Activity admin(String user, String password, int tile) throws Exception {
        TestSupport.loginAs(user, password);
        // For this user the card leads to the admin screen, which the next line checks.
        Activity admin = openFrom(FMS_DashBoard_Activity.class, R.id.card_view7, null);
        assertTrue(admin instanceof Fms_Admin_Activity);
        admin.findViewById(tile).performClick();
        // Returns the screen the tile started without naming its class, so one helper serves all
        // three tiles.
        return next(admin, null);
    }

    @Test
    public void inventoryListsTheFranchiseeOltsSearchesAndUpdatesALogin() throws Exception {
        Activity inventory = admin("tip_owner", "tip@123", R.id.img_view1);
        RecyclerView list = loaded(inventory, R.id.recyclerView);
        assertEquals(4, count(list));
        assertEquals("BANER", text(row(list, 2), R.id.txtLocation));
        assertEquals("PENDING", text(row(list, 2), R.id.txtLogin));

        ((EditText) inventory.findViewById(R.id.etSearch)).setText("nashik");
        // The lower-case query still narrows the list to one OLT. waitFor is needed because the
        // list updates only after the text changes.
        TestSupport.waitFor(() -> count(list) == 1);
        assertEquals("10.22.1.21", text(row(list, 0), R.id.txtIp));
        ((EditText) inventory.findViewById(R.id.etSearch)).setText("");
        // Clearing the search brings back all four rows.
        TestSupport.waitFor(() -> count(list) == 4);

        row(list, 2).findViewById(R.id.imgEdit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("IP : 10.21.1.13 | VLAN : 1103", text(dialog.findViewById(R.id.txtHeader), R.id.txtHeader));
        Spinner genre = dialog.findViewById(R.id.sp_olt_genere);
        // The edit dialog opens with the OLT's stored type already selected.
        assertEquals("GEPON", genre.getSelectedItem());
        // Position 0 is not accepted as a type, so the update is refused with a toast.
        genre.setSelection(0);
        dialog.findViewById(R.id.txt_update).performClick();
        assertEquals("Please enter a valid Olt type\nFor Example :- EPON or GPON or GEPON", lastToast());

        // Position 2 selects GPON, as the reopened dialog later confirms.
        genre.setSelection(2);
        ((EditText) dialog.findViewById(R.id.et_olt_uid)).setText("baner");
        ((EditText) dialog.findViewById(R.id.et_olt_pwd)).setText("b@123");
        dialog.findViewById(R.id.txt_update).performClick();
        // A successful update finishes the inventory screen, so the test waits for that before
        // reading the toast.
        TestSupport.waitFor(() -> inventory.isFinishing());
        assertEquals("OLT Login Credentials Are Successfully Updated", lastToast());

        // The refreshed inventory is the next activity started, and it shows row 2 as UPDATED with
        // the new login id.
        Activity again = next(inventory, Fms_Inventory_Activity.class);
        RecyclerView updated = loaded(again, R.id.recyclerView);
        assertEquals("UPDATED", text(row(updated, 2), R.id.txtLogin));
        row(updated, 2).findViewById(R.id.imgEdit).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals("baner", ((EditText) reopened.findViewById(R.id.et_olt_uid)).getText().toString());
        assertEquals("GPON", ((Spinner) reopened.findViewById(R.id.sp_olt_genere)).getSelectedItem());

        // an empty login id is refused by the server; the message is shown
        ((EditText) reopened.findViewById(R.id.et_olt_uid)).setText("");
        reopened.findViewById(R.id.txt_update).performClick();
        // Unlike the type check, this refusal comes back as a dialog, not a toast.
        assertEquals("OLT login id and password are required", dialogMessage());
    }

    @Test
    public void inventoryOfAUserWithoutOltsShowsTheServersMessage() throws Exception {
        Activity inventory = admin("admin", "admin@123", R.id.img_view1);
        // admin has no OLTs in this inventory, so the list stays empty and the server's message is
        // shown.
        assertEquals("No OLT found in the inventory of fmsadmin", dialogMessage());
        assertEquals(0, count(inventory.findViewById(R.id.recyclerView)));
    }

    @Test
    public void bulkOnuListOpensTheOnuPowerOfAnOnlineOltAndExplainsTheOthers() throws Exception {
        Activity olts = admin("tip_owner", "tip@123", R.id.img_view2);
        RecyclerView list = loaded(olts, R.id.recyclerView);
        assertEquals(4, count(list));

        // The offline and pending rows only explain themselves in a dialog, while the online row 0
        // starts the power screen.
        row(list, 1).performClick();
        assertTrue(dialogMessage().contains("(10.21.1.12) is currently Offline"));
        row(list, 2).performClick();
        assertTrue(dialogMessage().startsWith("Olt Login Credentials is PENDING."));

        row(list, 0).performClick();
        Intent power = started(olts);
        assertEquals(Bulk_Onu_Power_Activity.class.getName(), power.getComponent().getClassName());
        assertEquals("10.21.1.11", power.getStringExtra("IP"));
        // The power screen gets the OLT IP and the raw server response, whose rowset must hold at
        // least one entry.
        assertTrue(new JSONObject(power.getStringExtra("RESPONSE")).getJSONArray("rowset").length() > 0);
    }

    @Test
    public void bulkTr069ListOpensTheCheckOfAnOlt() throws Exception {
        Activity olts = admin("tip_owner", "tip@123", R.id.img_view3);
        RecyclerView list = loaded(olts, R.id.recyclerView);
        ((EditText) olts.findViewById(R.id.etSearch)).setText("kothrud");
        TestSupport.waitFor(() -> count(list) == 1);
        row(list, 0).performClick();
        Intent check = started(olts);
        assertEquals(Bulk_Tr069_Check_Activity.class.getName(), check.getComponent().getClassName());
        assertEquals("10.21.1.11", check.getStringExtra("IP"));
        // The check intent carries the OLT's IP and its VLAN as string extras.
        assertEquals("1101", check.getStringExtra("OLT_VLAN"));
    }
}
