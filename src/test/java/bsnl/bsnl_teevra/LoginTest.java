/*
 * Robolectric tests of Login_Activity against the test server. A successful login stores the
 * profile and starts the dashboard, refused logins and an empty field store nothing, and a stored
 * login skips the form. The preferences are read by their literal file and key names, so the tests
 * also fix the values of the AppConstants keys.
 */
package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static bsnl.bsnl_teevra.TestSupport.lastToast;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private Login_Activity typeAndLogin(String username, String password) {
        // setup runs the activity through create, start and resume, so the form exists before text
        // is typed.
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_Login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheProfileAndOpensTheDashboard() throws Exception {
        Login_Activity activity = typeAndLogin("pune_nodal", "nodal@123");
        // The activity finishing shows the answer arrived and openDashboard ran; storeProfile runs
        // before it, so the preferences are written by then.
        TestSupport.waitFor(activity::isFinishing);

        SharedPreferences prefs = activity.getSharedPreferences("myloginpreference", 0);
        assertTrue(prefs.getBoolean("isloggedin_key", false));
        assertEquals("pune_nodal", prefs.getString("username_Key", null));
        assertEquals("nodal@123", prefs.getString("password_Key", null));
        assertEquals("NODAL", prefs.getString("role_Key", null));
        assertEquals("CIRCLE", prefs.getString("access_level_Key", null));
        assertEquals("MAHARASHTRA", prefs.getString("circle_Key", null));
        assertEquals("ravi.fms", prefs.getString("fms_username_Key", null));
        assertFalse(prefs.contains("fms_password_Key"));  // no screen sends it, so it isn't kept
        // Passing true as the default for the TIP flag proves the key was written false, not left
        // unset.
        assertTrue(prefs.getBoolean("detail_ftth_Key", false));
        assertFalse(prefs.getBoolean("detail_tip_Key", true));
        assertFalse(prefs.getString("rand_Key", "").isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dashboard_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedLoginAndEmptyFieldStoreNothing() throws Exception {
        // Each try uses a new activity; the first is kept to check that nothing was stored and
        // that it did not finish.
        Login_Activity activity = typeAndLogin("pune_nodal", "wrong");
        TestSupport.waitFor(() -> "Invalid username or password".equals(lastToast()));
        typeAndLogin("old_user", "old@123");
        TestSupport.waitFor(() -> "Account is not active".equals(lastToast()));
        typeAndLogin("", "x");
        // An empty username is refused before any request, so the toast is checked without
        // waiting.
        assertEquals("Please enter username and password", lastToast());

        SharedPreferences prefs = activity.getSharedPreferences("myloginpreference", 0);
        assertFalse(prefs.contains("username_Key"));
        assertFalse(prefs.contains("isloggedin_key"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loggedInUserSkipsTheForm() throws Exception {
        // loginAs stores a logged-in profile, so the new activity forwards from onCreate without
        // showing the form.
        TestSupport.loginAs("admin", "admin@123");
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Dashboard_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
