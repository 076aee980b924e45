/*
 * Robolectric tests for the broadband detail screen that the dashboard's fourth card opens, with
 * its TIP, FTTH and BROADBAND tabs. Each test logs in through TestSupport, opens the screen and
 * takes a tab's page from the view pager. The search helper then sets the spinner, types the value
 * and clicks the button, and it waits until either the result card is visible or a dialog has a
 * message. The first test checks lookups by telephone and by user id across circles. The second
 * checks that a nodal user and a franchisee owner find only subscribers in their own scope and get
 * a message otherwise.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.NetworkSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadBandDetailTest {

    /**
     * Runs before every test, so each test starts from the server that TestSupport sets up.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Login comes first because the tab set and the results depend on the user. The screen is then
     * reached by clicking card_view4 on the dashboard rather than being started directly.
     */
    private BroadBand_Detail_Activity open(String user, String password) throws Exception {
        TestSupport.loginAs(user, password);
        return openFrom(Dashboard_Activity.class, R.id.card_view4, BroadBand_Detail_Activity.class);
    }

    /**
     * Joins the tab titles with commas, so the full set reads TIP,FTTH,BROADBAND and a franchisee
     * owner's set reads only TIP.
     */
    private static String tabs(BroadBand_Detail_Activity screen) {
        return String.join(",", tabTitles(screen.findViewById(R.id.tab_features)));
    }

    private static View page(BroadBand_Detail_Activity screen, int tab) throws Exception {
        return TestSupport.page(screen, R.id.viewpager, tab);
    }

    /** Chooses the search type, enters the value and searches; waits for the card or a dialog. */
    private static void search(View page, int spinner, int input, int button, int card, int type, String value) throws Exception {
        ((Spinner) page.findViewById(spinner)).setSelection(type);
        ((EditText) page.findViewById(input)).setText(value);
        page.findViewById(button).performClick();
        // Waiting on either condition lets one helper serve both found and not-found searches: a
        // miss leaves the card hidden and shows a dialog instead.
        TestSupport.waitFor(() -> page.findViewById(card).getVisibility() == View.VISIBLE || dialogMessage() != null);
    }

    /**
     * Spinner positions for the search type: 0 searches by telephone and 1 by user id.
     */
    private static final int TELEPHONE = 0, USER_ID = 1;

    @Test
    public void eachTabLooksUpItsSubscribersAcrossCircles() throws Exception {
        BroadBand_Detail_Activity screen = open("admin", "admin@123");
        assertEquals("TIP,FTTH,BROADBAND", tabs(screen));

        View tip = page(screen, 0);
        // Clicking search with an empty field is rejected with a toast.
        tip.findViewById(R.id.btn_detail_tips).performClick();
        assertEquals("Please Enter a valid TELEPHONE", lastToast());
        search(tip, R.id.spinner_tipdetail, R.id.et_detail_tips, R.id.btn_detail_tips, R.id.lay_detail_tips, TELEPHONE, "04842401234");
        assertEquals("JOSEPH THOMAS", text(tip, R.id.txt_tipsdetail_name));
        assertEquals("ABC FIBERNET", text(tip, R.id.txt_tipsdetail_tip));
        assertEquals("-17.2 dBm", text(tip, R.id.txt_tipsdetail_rxpower));
        // The same page is reused for a second search by user id, so the card's fields must be
        // refilled from the new result.
        search(tip, R.id.spinner_tipdetail, R.id.et_detail_tips, R.id.btn_detail_tips, R.id.lay_detail_tips, USER_ID, "mh_pune_2660");
        assertEquals("SUNITA KALE", text(tip, R.id.txt_tipsdetail_name));
        assertEquals("1250.00", text(tip, R.id.txt_tipsdetail_out_amt));

        View ftth = page(screen, 1);
        search(ftth, R.id.spinner_ftthdetail, R.id.et_detail_ftth, R.id.btn_detail_ftth, R.id.lay_ftthdetail_display, USER_ID, "kl_knr_ftth_27");
        assertEquals("LATHA MENON", text(ftth, R.id.txt_ftthdetail_name));
        assertEquals("04972701234", text(ftth, R.id.txt_ftthdetail_tele));
        assertEquals("gpon 2/1/5", text(ftth, R.id.txt_ftthdetail_olt_port));

        View bb = page(screen, 2);
        search(bb, R.id.spinner_bbdetail, R.id.et_detail_bb, R.id.btn_detail_bb, R.id.lay_bbdetail_display, TELEPHONE, "02532301234");
        assertEquals("PRAKASH BHOSALE", text(bb, R.id.txt_bbdetail_name));
        assertEquals("SHOWTIME", text(bb, R.id.txt_bbdetail_adslstatus));
        assertEquals("9.5 dB", text(bb, R.id.txt_bbdetail_snr));
    }

    @Test
    public void lookupsStayWithinTheCircleAndTheFranchisee() throws Exception {
        BroadBand_Detail_Activity nodal = open("pune_nodal", "nodal@123");
        assertEquals("TIP,FTTH,BROADBAND", tabs(nodal));
        View ftth = page(nodal, 1);
        search(ftth, R.id.spinner_ftthdetail, R.id.et_detail_ftth, R.id.btn_detail_ftth, R.id.lay_ftthdetail_display, USER_ID, "kl_knr_ftth_27");
        assertEquals("No FTTH subscriber found for USER ID kl_knr_ftth_27", dialogMessage());
        // The FTTH card stays GONE when nothing is found, so no earlier result is left showing.
        assertEquals(View.GONE, ftth.findViewById(R.id.lay_ftthdetail_display).getVisibility());

        BroadBand_Detail_Activity owner = open("tip_owner", "tip@123");
        assertEquals("TIP", tabs(owner));
        View tip = page(owner, 0);
        search(tip, R.id.spinner_tipdetail, R.id.et_detail_tips, R.id.btn_detail_tips, R.id.lay_detail_tips, TELEPHONE, "02026601111");
        assertEquals("No TIP subscriber found for TELEPHONE 02026601111", dialogMessage());
        // The dialog must be closed first, because search stops waiting as soon as dialogMessage
        // is non-null and would return at once on the old message.
        closeDialog();
        search(tip, R.id.spinner_tipdetail, R.id.et_detail_tips, R.id.btn_detail_tips, R.id.lay_detail_tips, TELEPHONE, "02025501234");
        assertEquals("ANIL MORE", text(tip, R.id.txt_tipsdetail_name));
    }
}
