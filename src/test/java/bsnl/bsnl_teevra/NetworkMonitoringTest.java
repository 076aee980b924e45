/*
 * Network monitoring tests. The tab set follows the user's role and profile, and each tab's page
 * has its own circle, SSA and franchisee pickers. submit reads the result table back as strings by
 * pairing the frozen status column with the scrollable body, row by row. The tests cover element
 * tabs per circle, the franchisee filter on the TIP OLT tab, and the tabs of a franchisee owner
 * before and after extra look-ups are granted.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.NetworkSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitoringTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private Network_Monitoring_Activity open(String user, String password) throws Exception {
        TestSupport.loginAs(user, password);
        return openFrom(Dashboard_Activity.class, R.id.card_view3, Network_Monitoring_Activity.class);
    }

    private static List<String> tabs(Network_Monitoring_Activity screen) {
        return tabTitles(screen.findViewById(R.id.tabLayout));
    }

    /** The tab's page, once its circle and SSA lists have loaded. */
    private static View page(Network_Monitoring_Activity screen, int tab) throws Exception {
        // This hides TestSupport.page, so the call names the class. The wait then holds until the
        // page's SSA field is filled.
        View page = TestSupport.page(screen, R.id.viewPager, tab);
        AutoCompleteTextView etSsa = page.findViewById(R.id.etSsa);
        TestSupport.waitFor(() -> !etSsa.getText().toString().isEmpty());
        return page;
    }

    /** Submits and gives the table as "STATUS description location" rows. */
    private static List<String> submit(View page, String header) throws Exception {
        page.findViewById(R.id.btnSubmit).performClick();
        RecyclerView frozen = page.findViewById(R.id.frozenRecyclerView);
        RecyclerView body = page.findViewById(R.id.ScrollableBodyRecyclerView);
        // The header check matters on a resubmit: the summary is still visible from the earlier
        // result, so visibility alone would pass too soon.
        TestSupport.waitFor(() -> page.findViewById(R.id.laySummary).getVisibility() == View.VISIBLE
                && header.equals(text(page, R.id.txtHeader)));
        List<String> rows = new ArrayList<>();
        // Row i of the frozen column and row i of the body describe the same node, so their texts
        // are joined per index.
        for (int i = 0; i < body.getAdapter().getItemCount(); i++) {
            rows.add(text(row(frozen, i), R.id.txtStatus) + " " + text(row(body, i), R.id.txtDescription) + " " + text(row(body, i), R.id.txtLocation));
        }
        return rows;
    }

    @Test
    public void elementTabListsNodesOfEachCircleAndRefusesAnEmptySsa() throws Exception {
        Network_Monitoring_Activity screen = open("admin", "admin@123");
        // An admin gets all nine element tabs, and BNG is first at index 0.
        assertEquals(List.of("BNG", "RPR", "OCLAN", "MNGPAN", "TIP OLT", "BSNL OLT", "BBNL OLT", "LMG", "DSLAM"), tabs(screen));
        View bng = page(screen, 0);
        assertEquals(List.of("ONLINE CISCO ASR9K SHIVAJINAGAR"), submit(bng, "CIRCLE : MAHARASHTRA | OA : PUNE"));
        assertEquals("MAKE", text(bng, R.id.txtType));

        pick(bng.findViewById(R.id.etCircle), "KER");
        AutoCompleteTextView etSsa = bng.findViewById(R.id.etSsa);
        TestSupport.waitFor(() -> "-- SSA --".equals(etSsa.getText().toString()));
        pick(etSsa, "ERN");
        assertEquals(List.of("OFFLINE JUNIPER MX480 KALOOR"), submit(bng, "CIRCLE : KERALA | OA : ERNAKULAM"));

        pick(etSsa, "KAN");
        bng.findViewById(R.id.btnSubmit).performClick();
        // An SSA with no BNG shows a dialog instead of a table.
        TestSupport.waitFor(() -> "No BNG found in KANNUR".equals(dialogMessage()));
    }

    @Test
    public void tipTabListsTheChosenFranchiseeOrAll() throws Exception {
        // Index 4 is the TIP OLT tab in the admin's order shown above.
        View tip = page(open("admin", "admin@123"), 4);
        AutoCompleteTextView etFranchisee = tip.findViewById(R.id.etFranchisee);
        TestSupport.waitFor(() -> etFranchisee.getAdapter().getCount() == 4);
        tip.findViewById(R.id.btnSubmit).performClick();
        // Submitting before a franchisee is chosen only toasts, so there is nothing to wait for.
        assertEquals("Please Select Franchisee", lastToast());

        pick(etFranchisee, "PUNE F");
        assertEquals(List.of("ONLINE PUNE FIBERNET HADAPSAR"), submit(tip, "PUNE FIBERNET"));
        // "AL" picks the all-franchisee entry, which lists all three TIP OLTs of PUNE under the
        // circle/OA header.
        pick(etFranchisee, "AL");
        assertEquals(3, submit(tip, "CIRCLE : MAHARASHTRA | OA : PUNE").size());
    }

    @Test
    public void tabsFollowRoleAndDesignation() throws Exception {
        Network_Monitoring_Activity owner = open("tip_owner", "tip@123");
        assertEquals(List.of("TIP OLT"), tabs(owner));
        View tip = page(owner, 0);
        AutoCompleteTextView etFranchisee = tip.findViewById(R.id.etFranchisee);
        // A franchisee owner's own franchisee is preset in the field, and only their two TIP OLTs
        // are listed.
        TestSupport.waitFor(() -> "SAI NETWORKS".equals(etFranchisee.getText().toString()));
        assertEquals(List.of("ONLINE SAI NETWORKS KOTHRUD", "OFFLINE SAI NETWORKS WARJE"), submit(tip, "SAI NETWORKS"));

        // a franchisee granted the FTTH and broadband look-ups gets them as tabs
        owner.getSharedPreferences("myloginpreference", 0).edit()
                .putBoolean("detail_ftth_Key", true).putBoolean("detail_bb_Key", true).commit();
        // The tabs are decided when the screen is created, so a new activity is built to pick up
        // the granted flags.
        Network_Monitoring_Activity granted = Robolectric.buildActivity(Network_Monitoring_Activity.class).setup().get();
        assertEquals(List.of("TIP OLT", "FTTH", "BROADBAND"), tabs(granted));

        // kerala_user gets only the five OLT, LMG and DSLAM tabs.
        assertEquals(List.of("TIP OLT", "BSNL OLT", "BBNL OLT", "LMG", "DSLAM"), tabs(open("kerala_user", "kerala@123")));
    }
}
