/*
 * Robolectric tests for the dashboard: which of its nine cards a user sees and which screen each
 * card opens. shown turns card visibility into a string of digits in CARDS order, with '1' for
 * visible, so one assertion covers every card. The tests log in through TestSupport, build the
 * dashboard, click the cards or logout, and read each started intent from the shadow activity.
 */
package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The order matters: it must match the screens array and the digit order produced by shown.
     */
    private static final int[] CARDS = {R.id.card_view1, R.id.card_view2, R.id.card_view3, R.id.card_view4,
            R.id.card_view5, R.id.card_view6, R.id.card_view7, R.id.card_view8, R.id.card_view9};

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static String shown(Dashboard_Activity activity) {
        StringBuilder out = new StringBuilder();
        for (int card : CARDS) out.append(activity.findViewById(card).getVisibility() == View.VISIBLE ? '1' : '0');
        return out.toString();
    }

    @Test
    public void entriesFollowTheServiceFlagsAndOpenTheirScreens() throws Exception {
        TestSupport.loginAs("pune_nodal", "nodal@123");
        Dashboard_Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        assertEquals("Ravi Patil", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("NODAL / SDE", ((TextView) activity.findViewById(R.id.txt_role)).getText().toString());
        // Every card except the seventh, the FMS dashboard, is visible for this nodal user.
        assertEquals("111111011", shown(activity));

        String[] screens = {"Report_Activity", "Network_Glance_Activity", "Network_Monitoring_Activity",
                "BroadBand_Detail_Activity", "Pms_New_List_Activity", "Setting_New_Activity", "FMS_DashBoard_Activity",
                "Usage_Activity", "Tool_Diagnostic_Activity"};
        // Each click is read back at once with getNextStartedActivity, so each intent is matched
        // to its own card.
        for (int i = 0; i < CARDS.length; i++) {
            activity.findViewById(CARDS[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("bsnl.bsnl_teevra." + screens[i], started.getComponent().getClassName());
            // Index 4 is card_view5, the PMS list, which is started with the user's circle, SSA,
            // user name and element type as extras.
            if (i == 4) {
                assertEquals("MAHARASHTRA", started.getStringExtra("CIRCLE"));
                assertEquals("PUNE", started.getStringExtra("SSA"));
                assertEquals("pune_nodal", started.getStringExtra("USER"));
                assertEquals("OLT", started.getStringExtra("ELEMENT"));
            }
        }
    }

    @Test
    public void aUserWithOneServiceSeesOnlyItAndTheTools() throws Exception {
        TestSupport.loginAs("kerala_user", "kerala@123");
        Dashboard_Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // Only the report card and the last two, usage and tool diagnostics, are visible.
        assertEquals("100000011", shown(activity));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToIt() throws Exception {
        TestSupport.loginAs("admin", "admin@123");
        Dashboard_Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        assertEquals("111111111", shown(activity));
        activity.findViewById(R.id.logout).performClick();
        // The check is that the key has been removed from myloginpreference, not merely that its
        // value changed.
        assertFalse(activity.getSharedPreferences("myloginpreference", 0).contains("isloggedin_key"));
        assertEquals(Login_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
