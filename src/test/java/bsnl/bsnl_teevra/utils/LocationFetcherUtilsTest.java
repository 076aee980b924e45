/*
 * Drives LocationFetcherUtils.fetchLocation through Robolectric's LocationManager shadow, with
 * fine location granted, and records each callback in result. The first test expects a GPS fix
 * that is a minute old to be passed over and the next simulated fix to be reported. The second
 * test expects a dialog when GPS is off, and expects its cancel button to report an error. The
 * callback writes "latitude,longitude" or "error: " plus the message, so a single string
 * comparison checks which callback ran and with what arguments.
 */
package bsnl.bsnl_teevra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import bsnl.bsnl_teevra.R;
import bsnl.bsnl_teevra.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LocationFetcherUtilsTest {
    private Activity activity;
    private ShadowLocationManager locationManager;
    /**
     * Stays empty until a callback runs, so an empty string means nothing has been reported yet.
     */
    private final StringBuilder result = new StringBuilder();

    private final LocationFetcherUtils.LocationCallback callback = new LocationFetcherUtils.LocationCallback() {
        @Override
        public void onLocationFetched(double latitude, double longitude, String address) {
            // The address is ignored, so the expected text never depends on what the geocoder
            // returns.
            result.append(latitude).append(',').append(longitude);
        }

        @Override
        public void onError(String message) {
            result.append("error: ").append(message);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location is granted for every test; neither test covers a missing permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * The time is set ageMs in the past, so ageMs 60000 gives a fix that is one minute old.
     */
    private static Location fix(double lat, double lon, long ageMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis() - ageMs);
        return location;
    }

    @Test
    public void staleLastFixGivesWayToTheNextFreshFix() throws InterruptedException {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10.0, 20.0, 60000));

        new LocationFetcherUtils(activity).fetchLocation(activity, true, callback);
        // Runs what fetchLocation posted to the main looper; an empty result then shows that the
        // one-minute-old fix was not reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", result.toString());

        // An age of 0 makes this a fresh fix, delivered to the listeners registered for GPS.
        locationManager.simulateLocation(fix(18.52, 73.85, 0));
        // the address is looked up off the main thread, and the callback follows on it
        TestSupport.waitFor(() -> result.length() > 0);
        // The doubles print as "18.52" and "73.85", joined by the comma from the callback.
        assertEquals("18.52,73.85", result.toString());
    }

    @Test
    public void gpsOffAsksForSettingsAndCancelReportsTheError() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        new LocationFetcherUtils(activity).fetchLocation(activity, true, callback);
        // The latest dialog is the one fetchLocation showed for the disabled provider.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String info = ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString();
        // Only a substring is checked, so the rest of the dialog's wording can change.
        assertTrue(info.contains("Turned-Off"));
        dialog.findViewById(R.id.txt_cancel).performClick();
        // performClick runs the listener at once on this thread, so no waiting is needed.
        assertEquals("error: GPS Is disabled by User", result.toString());
    }
}
