/*
 * Robolectric tests of the broadband-maintenance screens, run against the test server started
 * before each test. Each test logs in as one of three test accounts, opens FMS_DashBoard_Activity,
 * taps card_view8 to reach Fms_Bbm_Dashboard_Activity, then taps a tile and works with the screen
 * that tile starts. Helpers fake a GPS fix and the location permission through Robolectric
 * shadows, and wait for the asynchronously filled site pager before paging it. The geo-tag test
 * changes the server's data, and its later steps read the counts and inspection list back through
 * fresh screens.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.FmsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FmsBbmTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * FmsSteps.next builds the screen the home started; null gives no expected class, while the
     * geo-tag test passes FMS_BBC_SiteDetail_Activity where the type matters.
     */
    private Activity bbm(String user, String password, int tile) throws Exception {
        return next(bbmTapped(user, password, tile), null);
    }

    /** The BBM home after its tile was tapped (the tile's screen is started, not yet built). */
    private Activity bbmTapped(String user, String password, int tile) throws Exception {
        // The login is stored before the dashboard opens because the screens read the user's
        // profile from the login preferences.
        TestSupport.loginAs(user, password);
        // The assertion proves card_view8 leads to the BBM home before any tile is tapped.
        Activity dashboard = openFrom(FMS_DashBoard_Activity.class, R.id.card_view8, null);
        assertTrue(dashboard instanceof Fms_Bbm_Dashboard_Activity);
        dashboard.findViewById(tile).performClick();
        return dashboard;
    }

    /** A fresh GPS fix at the given place, and the location permission granted. */
    private static void deviceAt(double lat, double lon) {
        // The permission is granted first; without it the geo-tag screen requests the permission
        // instead of reading the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled as well as given a last known fix, so the screen finds GPS both
        // on and located.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The site rows of one tab, once its page is shown. */
    private static LinearLayout sites(Activity screen, int page, int container) throws InterruptedException {
        ViewPager2 pager = screen.findViewById(R.id.viewpager_site);
        // The pager's adapter is set only once the site list has been answered, so paging earlier
        // would act on an empty pager.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        // Jumping without smooth scroll switches the page at once; the container exists only after
        // that page's view is built, hence the second wait. Page 0 holds the BSNL sites and page 2
        // the TIP sites.
        pager.setCurrentItem(page, false);
        TestSupport.waitFor(() -> screen.findViewById(container) != null);
        return screen.findViewById(container);
    }

    @Test
    public void siteInspectionListsTheSitesPerGroupAndOpensAnInspection() throws Exception {
        Activity screen = bbm("admin", "admin@123", R.id.img_view2);
        LinearLayout bsnl = sites(screen, 0, R.id.lay_site_bsnl);
        assertEquals(2, bsnl.getChildCount());
        assertEquals("10.21.2.12", text(bsnl.getChildAt(1), R.id.txtIp));
        assertEquals(2, sites(screen, 2, R.id.lay_site_tip).getChildCount());

        bsnl.getChildAt(1).performClick();
        assertEquals("he OLT Isn't GeoTagged\nPlease GeoTag The Olt First", dialogMessage());

        // The first row is geo-tagged, so its tap starts the detail screen with the OLT's latitude
        // and the inspection period as extras.
        bsnl.getChildAt(0).performClick();
        Intent intent = started(screen);
        assertEquals("18.5308", intent.getStringExtra("Olt_Latitude"));
        assertEquals("2026-12", intent.getStringExtra("Inspection_Period"));
        // The detail is built from that intent and shows the recorded inspection: inspector and
        // time, AC marked not available, PON map available, a checked checkbox and the OLT
        // temperature.
        Activity detail = Robolectric.buildActivity(FMS_BBC_SiteDetail_Activity.class, intent).setup().get();
        assertEquals("fmsadmin (2026-12-06 10:40:00)", text(detail, R.id.txt_inspBy));
        assertEquals(R.id.radio_ac_na, ((RadioGroup) detail.findViewById(R.id.radio_ac)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_pon_map_avl, ((RadioGroup) detail.findViewById(R.id.radio_pon_map)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) detail.findViewById(R.id.chk_bahead)).isChecked());
        assertEquals("31", ((EditText) detail.findViewById(R.id.et_olt_temperature)).getText().toString());
    }

    @Test
    public void siteInspectionAnsweredAfterTheScreenTurnedIsDropped() throws Exception {
        Activity home = bbmTapped("admin", "admin@123", R.id.img_view2);
        ActivityController<FMS_BBC_Site_Insp_Activity> screen = Robolectric.buildActivity(FMS_BBC_Site_Insp_Activity.class, started(home)).setup();
        sites(screen.get(), 0, R.id.lay_site_bsnl).getChildAt(0).performClick();
        screen.recreate();  // the answer reaches the detached tab of the old screen
        // The one-second wait is real time, letting the old request's answer reach the detached
        // tab before the recreated screen is tapped.
        long until = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        sites(screen.get(), 0, R.id.lay_site_bsnl).getChildAt(0).performClick();
        // The checked intent is the one started by the tap on the recreated screen, so the new
        // screen still works after the late answer.
        assertEquals("2026-12", started(screen.get()).getStringExtra("Inspection_Period"));
    }

    @Test
    public void siteInspectionOfOtherUsers() throws Exception {
        // The franchisee account has no BSNL sites but two TIP sites.
        Activity franchisee = bbm("tip_owner", "tip@123", R.id.img_view2);
        assertEquals(0, sites(franchisee, 0, R.id.lay_site_bsnl).getChildCount());
        assertEquals(2, sites(franchisee, 2, R.id.lay_site_tip).getChildCount());

        // An account with no mapped sites gets the server's message in a dialog, and the screen
        // finishes instead of showing empty tabs.
        Activity none = bbm("pune_nodal", "nodal@123", R.id.img_view2);
        assertEquals("No sites are mapped to ravi.fms in PUNE", dialogMessage());
        assertTrue(none.isFinishing());
    }

    @Test
    public void geoTagCountsListsAndTagsAnOltWithTheDeviceLocation() throws Exception {
        // The counts arrive asynchronously, so the test waits on the BSNL total before reading the
        // other counters.
        Activity screen = bbm("admin", "admin@123", R.id.img_view1);
        TestSupport.waitFor(() -> text(screen, R.id.txt_bsnl_total).equals("2"));
        assertEquals("1", text(screen, R.id.txt_bsnl_untag));
        assertEquals("1", text(screen, R.id.txt_bbnl_total));
        assertEquals("1", text(screen, R.id.txt_tip_tag));

        // The BSNL block opens its OLT list inside the same screen, with a new header and rows; no
        // activity is started.
        screen.findViewById(R.id.lay_bsnl).performClick();
        assertEquals("LIST OF MAPPED BSNL OLTS", text(screen, R.id.txtHeader));
        LinearLayout rows = screen.findViewById(R.id.lay_geotag);
        assertEquals(2, rows.getChildCount());
        // The first row is already tagged and frozen, so its update shows a dialog instead of
        // offering a new tag.
        rows.getChildAt(0).findViewById(R.id.txtUpdate).performClick();
        assertTrue(dialogMessage().startsWith("OLT Is GEO-Tagged And Freezed."));

        View pending = rows.getChildAt(1);
        assertEquals("PENDING", text(pending, R.id.txtStatus));
        // The first tap has no permission yet, so the screen only requests ACCESS_FINE_LOCATION.
        pending.findViewById(R.id.txtUpdate).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The started-activity queue is emptied before the tap that has the permission, so later
        // checks see only what follows.
        shadowOf(screen).clearNextStartedActivities();
        deviceAt(18.4575, 73.8677);
        // With the permission and a GPS fix, the tag dialog opens filled with the row's IP and the
        // device's latitude.
        pending.findViewById(R.id.txtUpdate).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etLat) != null);
        Dialog tag = ShadowDialog.getLatestDialog();
        assertEquals("10.21.2.12", ((EditText) tag.findViewById(R.id.etIp)).getText().toString());
        assertEquals("18.4575", ((EditText) tag.findViewById(R.id.etLat)).getText().toString());
        ((EditText) tag.findViewById(R.id.etAddress)).setText("");
        // An empty address is refused on the device with a toast, and the dialog stays open for a
        // second try.
        tag.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Location Field Cant Be empty\nPlease Try Again", lastToast());
        ((EditText) tag.findViewById(R.id.etAddress)).setText("Katraj, Pune");
        tag.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Congratulations!\nOlt Geo-Location have been updated.", dialogMessage());
        // the list is not reloaded, so the row can be tagged again: the server's refusal is shown
        pending.findViewById(R.id.txtUpdate).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etLat) != null);
        Dialog retag = ShadowDialog.getLatestDialog();
        ((EditText) retag.findViewById(R.id.etAddress)).setText("Katraj, Pune");
        retag.findViewById(R.id.txtSubmit).performClick();
        // The server refuses the second tag and its message is shown, which proves the first tag
        // was kept.
        assertEquals("OLT 10.21.2.12 is already geo-tagged", dialogMessage());

        // the tag is kept: counts change, and the site can now be inspected
        Activity again = bbm("admin", "admin@123", R.id.img_view1);
        // A fresh BBM home reads the counts again; the BSNL OLTs now show two tagged and none
        // untagged.
        TestSupport.waitFor(() -> text(again, R.id.txt_bsnl_tag).equals("2"));
        assertEquals("0", text(again, R.id.txt_bsnl_untag));
        Activity inspection = bbm("admin", "admin@123", R.id.img_view2);
        // Row 1 is now tagged, so its tap opens the detail screen instead of the geo-tag dialog.
        sites(inspection, 0, R.id.lay_site_bsnl).getChildAt(1).performClick();
        Activity detail = next(inspection, FMS_BBC_SiteDetail_Activity.class);
        // No inspection exists for that site in the period, so the detail shows the server's
        // message and finishes.
        assertEquals("No inspection is recorded for site 10.21.2.12 in 2026-12", dialogMessage());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void geoTagOfAFranchiseeAndOfAUserWithoutOlts() throws Exception {
        Activity franchisee = bbm("tip_owner", "tip@123", R.id.img_view1);
        // The franchisee has two TIP OLTs and no BSNL ones, so opening the BSNL list gives an
        // explanatory dialog instead.
        TestSupport.waitFor(() -> text(franchisee, R.id.txt_tip_total).equals("2"));
        assertEquals("0", text(franchisee, R.id.txt_bsnl_total));
        franchisee.findViewById(R.id.lay_bsnl).performClick();
        assertTrue(dialogMessage().startsWith("No BSNL OLTs are Mapped In Your FMS Account."));

        Activity none = bbm("pune_nodal", "nodal@123", R.id.img_view1);
        // An account with no OLTs gets the server's message, which names its circle, and the
        // screen closes.
        assertEquals("No OLTs are mapped to ravi.fms in PUNE (MAHARASHTRA)", dialogMessage());
        assertTrue(none.isFinishing());
    }

    @Test
    public void onboardingListsPendingOltsAndFillsTheLocationDialog() throws Exception {
        // The img_view4 tile opens the onboarding list of pending OLTs; loaded waits until the
        // list has been filled.
        Activity screen = bbm("admin", "admin@123", R.id.img_view4);
        RecyclerView list = loaded(screen, R.id.recyclerView);
        assertEquals(2, count(list));
        ((EditText) screen.findViewById(R.id.etSearch)).setText("broadlink");
        // Filtering by the search text is not checked at once; the wait allows for it to apply
        // after the text changes.
        TestSupport.waitFor(() -> count(list) == 1);
        assertEquals("1401 (30)", text(row(list, 0), R.id.txtVlan));

        // The fix is set before the row tap so the dialog can fill in the device's longitude.
        deviceAt(18.52, 73.85);
        row(list, 0).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etTelephone) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("OLT GEO LOCATION DETAILS", text(dialog.findViewById(R.id.txtCaption), R.id.txtCaption));
        // The field with id etTelephone holds the OLT's IP in this dialog.
        assertEquals("10.21.4.11", ((EditText) dialog.findViewById(R.id.etTelephone)).getText().toString());
        assertEquals("73.85", ((EditText) dialog.findViewById(R.id.etLong)).getText().toString());
        dialog.findViewById(R.id.txtSubmit).performClick();
        // Submitting closes the dialog; the test checks nothing the server may have stored.
        assertTrue(!dialog.isShowing());

        Activity none = bbm("tip_owner", "tip@123", R.id.img_view4);
        assertEquals("No OLT is pending onboarding for kiran.tip", dialogMessage());
        assertTrue(none.isFinishing());
    }

    @Test
    public void bbmBulkOnuListOpensTheOnuPowerOfItsOlt() throws Exception {
        Activity olts = bbm("admin", "admin@123", R.id.img_view3);
        RecyclerView list = loaded(olts, R.id.recyclerView);
        // The img_view3 tile lists four OLTs; a row tap starts Bulk_Onu_Power_Activity and passes
        // the row's IP.
        assertEquals(4, count(list));
        row(list, 0).performClick();
        Intent power = started(olts);
        assertEquals(Bulk_Onu_Power_Activity.class.getName(), power.getComponent().getClassName());
        assertEquals("10.21.1.11", power.getStringExtra("IP"));
    }
}
