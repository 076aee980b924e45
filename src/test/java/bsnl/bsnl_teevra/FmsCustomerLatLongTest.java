/*
 * Checks that capturing a customer's location works only on Wi-Fi, using a Robolectric test. setUp
 * starts the test server, logs in, grants fine location and feeds a fixed GPS fix. network then
 * decides which transport the phone reports. openCustomers reaches the customer list from the FMS
 * dashboard and waits for both customers to load. On Wi-Fi, a tap opens the upload dialog filled
 * from the fix, and a submit removes that customer from the list. On cellular, a tap is refused
 * and no dialog appears.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.TestSupport.count;
import static bsnl.bsnl_teevra.TestSupport.dialogWith;
import static bsnl.bsnl_teevra.TestSupport.infoMessage;
import static bsnl.bsnl_teevra.TestSupport.lastToast;
import static bsnl.bsnl_teevra.TestSupport.row;
import static bsnl.bsnl_teevra.TestSupport.shownDialogWith;
import static bsnl.bsnl_teevra.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FmsCustomerLatLongTest {

    /**
     * Both setUp and network change the shadows of this application's system services, so each
     * test sees the state they configured.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
        // The permission and the enabled GPS provider must be in place before the screen asks for
        // a location, or no fix reaches it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 18.5310 is stored as a double and later printed as "18.531", because the trailing zero
        // is dropped.
        fix.setLatitude(18.5310);
        fix.setLongitude(73.8446);
        // Stamping the fix with the current time gives it a time, as a real fix has.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** Puts the phone on a network of the given transport; on Wi-Fi, connected to BSNL_HOME. */
    private void network(int transport) {
        // The capabilities are attached to whatever network is active, so the screen's transport
        // check reads them.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The Wi-Fi connection info is set whatever the transport, so the transport type is the
        // only thing that differs between the two tests.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("BSNL_HOME");
        shadowOf(wifi).setBSSID("a4:2b:b0:11:22:33");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    private static RecyclerView openCustomers() throws Exception {
        Fms_CustomerLatLong_Activity screen = TestSupport.openFrom(FMS_DashBoard_Activity.class, R.id.card_view3, Fms_CustomerLatLong_Activity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both tests depend on exactly two customers, and the Wi-Fi test later expects one to
        // disappear.
        TestSupport.waitFor(() -> count(list) == 2);
        return list;
    }

    @Test
    public void customerLocationIsCapturedOnWifiAndLeavesTheList() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);
        RecyclerView list = openCustomers();
        assertEquals("020-2580001", text(row(list, 0), R.id.txtPhone));

        row(list, 0).performClick();
        // The tap toasts the connected SSID and BSSID joined by a newline, which shows the Wi-Fi
        // lookup ran before the dialog opened.
        assertEquals("BSNL_HOME\na4:2b:b0:11:22:33", lastToast());
        Dialog upload = dialogWith(R.id.etLat);
        assertEquals("020-2580001", text(upload.getWindow().getDecorView(), R.id.etTelephone));
        assertEquals("18.531", text(upload.getWindow().getDecorView(), R.id.etLat));
        assertEquals("73.8446", text(upload.getWindow().getDecorView(), R.id.etLong));
        upload.findViewById(R.id.txtSubmit).performClick();
        TestSupport.waitFor(() -> infoMessage() != null && infoMessage().startsWith("Congratulations!"));
        // Once the first customer is captured, the count drops from 2 to 1 and the second customer
        // moves up to row 0.
        TestSupport.waitFor(() -> count(list) == 1);
        assertEquals("020-2580002", text(row(list, 0), R.id.txtPhone));
    }

    @Test
    public void phoneOffWifiIsRefused() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        RecyclerView list = openCustomers();
        // The refusal comes before any dialog, so shownDialogWith finds none afterwards.
        row(list, 1).performClick();
        assertEquals("Your Mobile is not connected to Wi-Fi", infoMessage());
        assertEquals(null, shownDialogWith(R.id.etLat));
    }
}
