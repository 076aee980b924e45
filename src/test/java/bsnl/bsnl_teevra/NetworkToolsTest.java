/*
 * Robolectric tests of two dashboard tools: the usage lookup by telephone number and the
 * diagnostic that pings or SNMP-walks a host. Each test logs in, opens the tool from its dashboard
 * card through open, then drives it with submit. submit types a value, taps Submit and waits until
 * either the result card is visible or a dialog is up. Results are read from the card's text
 * views, the last toast or the dialog message. The usage test shows that what a login may see
 * depends on the user: the same number gives a row to one login and a no-usage dialog to another.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.NetworkSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Usage_Activity (Usage.php) and Tool_Diagnostic_Activity (Diagnostic.php). */
@RunWith(RobolectricTestRunner.class)
public class NetworkToolsTest {

    /**
     * Runs before every test, since each test logs in and fetches its data from the server.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Logging in before tapping the card means the screen starts with that user's session; calling
     * this again with another user is how one test compares logins.
     */
    private static <T extends Activity> T open(String user, String password, int card, Class<T> screen) throws Exception {
        TestSupport.loginAs(user, password);
        return openFrom(Dashboard_Activity.class, card, screen);
    }

    /** Enters the value, submits, and waits for the card or a dialog. */
    private static void submit(Activity screen, int input, String value) throws Exception {
        ((EditText) screen.findViewById(input)).setText(value);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Either outcome ends the wait, because a lookup with no result answers with a dialog
        // rather than by showing the card.
        TestSupport.waitFor(() -> screen.findViewById(R.id.layDetail).getVisibility() == View.VISIBLE || dialogMessage() != null);
    }

    @Test
    public void usageOfATelephoneInTheUsersCircleAndFranchisee() throws Exception {
        Usage_Activity usage = open("admin", "admin@123", R.id.card_view8, Usage_Activity.class);
        // Submit with the field still empty is refused with a toast, checked before any number is
        // entered.
        usage.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter a valid Ftth Telephone Number.", lastToast());
        submit(usage, R.id.et_telephone, "02026601111");
        assertEquals("Monthly Data Usage For Telephone : 02026601111", text(usage.findViewById(R.id.layDetail), R.id.txtDescription));
        assertEquals("mh_pune_2660", text(usage.findViewById(R.id.layDetail), R.id.txtUserName));
        assertEquals("3.3 TB", text(usage.findViewById(R.id.layDetail), R.id.txtUsage));
        assertEquals("12.8 GB", text(usage.findViewById(R.id.layDetail), R.id.txtPostFup));
        // The admin, who has just seen the Pune number, gets a no-usage dialog for a Kerala number
        // that the Kerala login below does see.
        submit(usage, R.id.et_telephone, "04842401234");
        assertEquals("No usage found for 04842401234", dialogMessage());

        usage = open("kerala_user", "kerala@123", R.id.card_view8, Usage_Activity.class);
        submit(usage, R.id.et_telephone, "04842401234");
        assertEquals("kl_ekm_123", text(usage.findViewById(R.id.layDetail), R.id.txtUserName));

        // The tip_owner login gets no usage even for the number the admin saw, so results follow
        // franchisee as well as circle.
        usage = open("tip_owner", "tip@123", R.id.card_view8, Usage_Activity.class);
        submit(usage, R.id.et_telephone, "02026601111");
        assertEquals("No usage found for 02026601111", dialogMessage());
    }

    @Test
    public void diagnosticPingsAndWalksAHost() throws Exception {
        Tool_Diagnostic_Activity tool = open("pune_nodal", "nodal@123", R.id.card_view9, Tool_Diagnostic_Activity.class);
        View card = tool.findViewById(R.id.layDetail);
        // An empty IP field is refused with a toast.
        tool.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter a valid Ip", lastToast());

        // With the protocol left at its default the tool pings; only the tail of the output is
        // checked, so the per-packet lines do not matter.
        submit(tool, R.id.etOltIp, "192.0.2.11");
        assertEquals("ICMP Response Received From IP : 192.0.2.11", text(card, R.id.txtDescription));
        assertTrue(text(card, R.id.txtOutput).endsWith("4 received, 0% packet loss"));
        // An unreachable host still fills the card, with a full-loss summary, rather than raising
        // a dialog.
        submit(tool, R.id.etOltIp, "198.51.100.11");
        assertTrue(text(card, R.id.txtOutput).endsWith("0 received, 100% packet loss"));

        ((AutoCompleteTextView) tool.findViewById(R.id.etProtocol)).setText("SNMP", false);
        // Passing false as the second argument of setText sets the protocol without filtering, so
        // no dropdown opens over the screen.
        submit(tool, R.id.etOltIp, "192.0.2.11");
        assertEquals("SNMP Response Received From IP : 192.0.2.11", text(card, R.id.txtDescription));
        assertTrue(text(card, R.id.txtOutput).contains("sysName.0 = STRING: SAI-KOTHRUD-OLT"));
        // An SNMP timeout is reported in a dialog and the card is hidden, even though the previous
        // SNMP answer had shown it.
        submit(tool, R.id.etOltIp, "192.0.2.22");
        assertEquals("SNMP request timed out : no response from 192.0.2.22", dialogMessage());
        assertEquals(View.GONE, card.getVisibility());
    }
}
