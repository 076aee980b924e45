/*
 * User management tests, reached through the settings hub. The admin lists PUNE users, demotes one
 * account to Pending with the edit dialog and deletes another after a reason and a confirmation.
 * The admin then switches circle and lists KERALA. Each change is then proved at the login screen.
 * Other tests check the role limits: a CNOC user may open only the PMS tile, and a nodal user may
 * not touch a SUPER user and must give a reason to delete.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.SettingsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageUserTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** The users screen from the settings hub, its SSA preset from the profile. */
    private static ManageUserActivity usersScreen() throws Exception {
        ManageUserActivity users = fromSettings(R.id.img_view2, ManageUserActivity.class);
        // The SSA field reads "PUNE" only after the profile's SSA has been applied, so the list is
        // not submitted too early.
        TestSupport.waitFor(() -> text(users, R.id.etSsa).equals("PUNE"));
        return users;
    }

    private static RecyclerView submit(ManageUserActivity users) throws Exception {
        users.findViewById(R.id.btnSubmit).performClick();
        return loaded(users, R.id.ScrollableBodyRecyclerView);
    }

    /** The login screen's answer to the user's credentials (after the manager's logout). */
    private static void loginRefused(String username, String password, String message) throws Exception {
        // Logging out through the dashboard clears the manager's session, so the login screen
        // shows its form instead of skipping to the dashboard.
        Robolectric.buildActivity(Dashboard_Activity.class).setup().get().findViewById(R.id.logout).performClick();
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        toastShows(message);
    }

    @Test
    public void usersOfTwoSsasAndAnEditAndADeleteReachTheListAndTheLogin() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        ManageUserActivity users = usersScreen();
        RecyclerView rows = submit(users);
        // PUNE has four users, and tip_owner sits last at index 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("tip_owner", text(row(rows, 3), R.id.txtUsername));
        assertEquals("Approved", text(row(rows, 3), R.id.txtAccountStatus));
        RecyclerView actions = users.findViewById(R.id.frozenRecyclerView);

        row(actions, 3).findViewById(R.id.imgEdit).performClick();
        Dialog edit = dialogWith(R.id.swAccount);
        assertEquals("USER", ((TextView) edit.findViewById(R.id.etRole)).getText().toString());
        ((SwitchMaterial) edit.findViewById(R.id.swAccount)).setChecked(false);
        edit.findViewById(R.id.txt_submit).performClick();
        toastShows("User Privilege is Modified Successfully");
        // The row text changes only when the list is refreshed with the server's updated data.
        TestSupport.waitFor(() -> text(row(rows, 3), R.id.txtAccountStatus).equals("Pending"));

        row(actions, 1).findViewById(R.id.imgDelete).performClick();
        Dialog delete = dialogWith(R.id.etComment);
        ((EditText) delete.findViewById(R.id.etComment)).setText("Transferred out");
        delete.findViewById(R.id.txt_submit).performClick();
        // Delete takes two steps: after the reason dialog, a confirmation dialog names the user.
        // The server is called only when that one is submitted.
        Dialog confirm = dialogWith(R.id.txt_info);
        assertEquals("Are you sure you want to delete the User : pune_nodal", ((TextView) confirm.findViewById(R.id.txt_error)).getText().toString());
        confirm.findViewById(R.id.txt_submit).performClick();
        toastShows("User Deleted Successfully");
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        choose(users.findViewById(R.id.etCircle), "KERALA");
        // Changing the circle resets the SSA to the placeholder, so the wait ensures that
        // ERNAKULAM is typed after the reset and is not overwritten by it.
        TestSupport.waitFor(() -> text(users, R.id.etSsa).equals("-- SSA --"));
        ((TextView) users.findViewById(R.id.etSsa)).setText("ERNAKULAM");
        RecyclerView kerala = submit(users);
        TestSupport.waitFor(() -> kerala.getAdapter().getItemCount() == 1);
        assertEquals("kerala_user", text(row(kerala, 0), R.id.txtUsername));

        // Both earlier changes reach the login: the Pending account is told it is not active, and
        // the deleted user no longer matches at all.
        loginRefused("tip_owner", "tip@123", "Account is not active");
        loginRefused("pune_nodal", "nodal@123", "Invalid username or password");
    }

    @Test
    public void cnocIsRefusedTheManagementTiles() throws Exception {
        TestSupport.loginAs("cnoc_user", "cnoc@123");
        Setting_New_Activity hub = settingsHub();
        hub.findViewById(R.id.img_view1).performClick();
        assertEquals("You Are Not Authorized To Manage Inventories", dialogMessage());
        dismissDialog();
        hub.findViewById(R.id.img_view2).performClick();
        assertEquals("You Are Not Authorized To Manage Users", dialogMessage());
        // The two refused tiles show dialogs only, so the first started activity seen is the PMS
        // settings one.
        assertNull(shadowOf(hub).getNextStartedActivity());
        hub.findViewById(R.id.img_view3).performClick();
        assertEquals(Pms_Setting_New_Activity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nodalMayNotTouchHigherRolesAndMustGiveAReason() throws Exception {
        TestSupport.loginAs("pune_nodal", "nodal@123");
        ManageUserActivity users = usersScreen();
        submit(users);
        RecyclerView actions = users.findViewById(R.id.frozenRecyclerView);
        row(actions, 0).findViewById(R.id.imgEdit).performClick();
        // Row 0 holds the SUPER user, and a nodal user is refused before any dialog opens.
        assertEquals("You do not have permission to modify or delete a user with the SUPER role", dialogMessage());
        dismissDialog();

        row(actions, 3).findViewById(R.id.imgDelete).performClick();
        Dialog delete = dialogWith(R.id.etComment);
        delete.findViewById(R.id.txt_submit).performClick();
        assertEquals("Please provide a valid reason for deleting this user", ((EditText) delete.findViewById(R.id.etComment)).getError().toString());
        // An empty reason sets an error on the field and leaves the same dialog as the latest one,
        // so it was not dismissed.
        assertEquals(delete, dialogWith(R.id.etComment));

        ((TextView) users.findViewById(R.id.etSsa)).setText("-- SSA --");
        users.findViewById(R.id.btnSubmit).performClick();
        // The placeholder SSA is refused by a toast before any request is made.
        toastShows("Please Select Ssa");
    }
}
