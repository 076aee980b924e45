/*
 * Gets the device location, like a coordinate fetcher, but also resolves the fix into a readable
 * address on a background thread before reporting latitude, longitude and address through
 * LocationCallback. fetchLocation checks permission and GPS, shows an optional progress dialog,
 * tries the last known fix, and falls back to requestFreshLatLong, which races a high-accuracy
 * request against a 30-second timeout. getConnectedWifiInfo is a separate synchronous path: under
 * the same permission and GPS checks, it reads the active Wi-Fi network's SSID and BSSID and
 * reports them through WifiCallback. The handler, token and dialog fields hold one request's
 * state; cleanup releases them, and onDestroy runs cleanup.
 */
package bsnl.bsnl_teevra.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bsnl.bsnl_teevra.R;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;

import java.util.List;
import java.util.Locale;

public class LocationFetcherUtils {

    /**
     * Used both as the fresh-request timeout and as the largest age, in milliseconds, at which a
     * last known fix still counts as recent.
     */
    private static final int LOCATION_TIMEOUT_MS = 30000;

    private final FusedLocationProviderClient fusedLocationClient;
    private final LocationManager locationManager;
    /**
     * Built once with the default locale and reused for every reverse lookup made by
     * getAddressFromLocation.
     */
    private final Geocoder geocoder;
    /**
     * cleanup sets this to null, so fetchLocation rebuilds it before each new request.
     */
    private Handler timeoutHandler;
    /**
     * Replaced by requestFreshLatLong when the fresh path runs; cleanup cancels it and clears it.
     */
    private CancellationTokenSource cancellationTokenSource;
    private Dialog progressDialog;

    /**
     * onLocationFetched receives an empty address string when reverse geocoding finds nothing or
     * fails, never null.
     */
    public interface LocationCallback {
        void onLocationFetched(double latitude, double longitude, String address);

        void onError(String message);
    }

    /**
     * Used only by getConnectedWifiInfo, whose success and error calls run on the caller's thread.
     */
    public interface WifiCallback {
        void onSuccess(String ssid, String bssid);

        void onError(String error);
    }

    public LocationFetcherUtils(Context context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        timeoutHandler = new Handler(Looper.getMainLooper());
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * Fetches current device location with timeout
     */
    public void fetchLocation(Activity activity, boolean showProgress, LocationCallback callback) {
        // The permission is checked before anything else, and a missing permission is reported on
        // the caller's thread.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onError("Location permission not granted");
            return;
        }

        // Only the GPS provider counts; the dialog's settings button reports nothing, so the
        // caller has to start the fetch again.
        if (!isLocationEnabled()) {
            showGpsSettingsDialog(activity, callback);
            return;
        }

        // Needed because an earlier cleanup leaves the handler null, and requestFreshLatLong posts
        // its timeout to this handler without checking it.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper());
        }

        cancellationTokenSource = new CancellationTokenSource();

        // Show progress dialog
        if (showProgress) {
            progressDialog = new Dialog(activity, R.style.AppDialogTheme);
            progressDialog.setContentView(R.layout.custom_progress);
            progressDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            CustomAnimationUtils.fadeInDialog(activity, progressDialog);
            progressDialog.show();
        }

        // Listeners bound to the activity are removed when it stops, so a stopped screen gets no
        // result.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(activity, lastLocation -> {
                    // A cached fix stamped under 30,000 ms ago is used directly; for example, one
                    // 12,000 ms old is used, and one 45,000 ms old triggers a fresh request.
                    if (lastLocation != null && isLocationRecent(lastLocation)) {
                        // cleanup cancels the token created above and dismisses the dialog before
                        // the address lookup starts.
                        cleanup();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            CustomAnimationUtils.fadeOutDialog(activity, progressDialog);
                        }
                        deliverWithAddress(activity, lastLocation, callback);
                    } else {
                        // Force a fresh location if lastLocation is missing or old
                        requestFreshLatLong(activity, callback);
                    }
                })
                .addOnFailureListener(activity, e -> requestFreshLatLong(activity, callback));
    }

    /**
     * Creates a new token, posts a 30-second timeout, then requests one high-accuracy fix. The
     * success and failure listeners call cleanup, which removes the timeout task and cancels the
     * token; if the timeout runs first, it cancels the token and reports a timeout error instead.
     */
    private void requestFreshLatLong(Activity activity, LocationCallback callback) {
        cancellationTokenSource = new CancellationTokenSource();
        timeoutHandler.postDelayed(() -> {
            // The timeout does nothing if the token was already cancelled.
            if (cancellationTokenSource != null && !cancellationTokenSource.getToken().isCancellationRequested()) {
                cancellationTokenSource.cancel();
                cleanup();

                if (progressDialog != null && progressDialog.isShowing()) {
                    activity.runOnUiThread(() -> CustomAnimationUtils.fadeOutDialog(activity, progressDialog));
                }

                activity.runOnUiThread(() -> callback.onError("Location request timed out."));
            }
        }, LOCATION_TIMEOUT_MS);

        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken())
                .addOnSuccessListener(activity, location -> {
                    cleanup();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        activity.runOnUiThread(() -> CustomAnimationUtils.fadeOutDialog(activity, progressDialog));
                    }

                    // A successful task can still carry a null Location, which is reported as
                    // unavailable rather than passed on.
                    if (location != null) {
                        deliverWithAddress(activity, location, callback);

                    } else {
                        activity.runOnUiThread(() -> callback.onError("Location unavailable"));
                    }
                })
                .addOnFailureListener(activity, e -> {
                    cleanup();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        activity.runOnUiThread(() -> CustomAnimationUtils.fadeOutDialog(activity, progressDialog));
                    }

                    activity.runOnUiThread(() -> callback.onError("Failed to get location: " + e.getMessage()));
                });
    }

    private boolean isLocationRecent(Location location) {
        long locationTime = location.getTime(); // in ms
        long now = System.currentTimeMillis();
        // For example, with now at 1,000,000 ms and a fix at 975,000 ms, the age is 25,000 ms,
        // which is under the limit, so the fix is recent.
        return now - locationTime < LOCATION_TIMEOUT_MS; // 30 sec
    }

    private boolean isLocationEnabled() {
        // Also false when the LocationManager service could not be obtained.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * The address lookup blocks, so it runs on a background thread, before the callback on the
     * main thread; it yields an empty string when nothing is found.
     */
    private void deliverWithAddress(Activity activity, Location location, LocationCallback callback) {
        new Thread(() -> {
            // The same Location supplies the coordinates for the lookup and for the callback, so
            // the address always matches the reported pair.
            String address = getAddressFromLocation(location.getLatitude(), location.getLongitude());
            activity.runOnUiThread(() -> callback.onLocationFetched(location.getLatitude(), location.getLongitude(), address));
        }).start();
    }

    /**
     * Converts latitude and longitude into a human-readable address
     */
    private String getAddressFromLocation(double latitude, double longitude) {
        // On a device with no geocoding service, the result is an empty string and no lookup is
        // tried.
        if (!Geocoder.isPresent()) return "";
        try {
            // Blocks on the network, which is why callers run it off the main thread.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) return "";

            Address address = addresses.get(0);
            StringBuilder addressBuilder = new StringBuilder();
            // The bound is inclusive; getMaxAddressLineIndex returns -1 when the address has no
            // lines, so the loop is skipped and an empty string is returned.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                // Blank lines are skipped and the rest are joined with a comma and a space; for
                // example, "12 Main St", "" and "Pune" become "12 Main St, Pune".
                if (line != null && !line.trim().isEmpty()) {
                    if (addressBuilder.length() > 0) addressBuilder.append(", ");
                    addressBuilder.append(line);
                }
            }
            return addressBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Retrieves the currently connected Wi-Fi SSID and BSSID
     */
    public void getConnectedWifiInfo(Activity activity, WifiCallback callback) {
        // Every check here runs in order on the caller's thread, and each failure reports one
        // error and returns before any later step.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onError("Location permission not granted");
            return;
        }

        // When GPS is off, the Wi-Fi read is not attempted; this variant of the dialog reports a
        // cancel through WifiCallback.
        if (!isLocationEnabled()) {
            showLocationSettingsDialog(activity, callback);
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            callback.onError("Connectivity service unavailable");
            return;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            callback.onError("No active network");
            return;
        }

        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        // The active network must use Wi-Fi transport; a device on mobile data alone stops here.
        if (nc == null || !nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            callback.onError("Your Mobile is not connected to Wi-Fi");
            return;
        }

        // The Wi-Fi service is fetched from the application context rather than the activity.
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            callback.onError("Wi-Fi service unavailable");
            return;
        }

        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            callback.onError("Unable to read Wi-Fi information");
            return;
        }

        String ssid = info.getSSID();
        String bssid = info.getBSSID();

        // Clean SSID
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // The fixed unknown-SSID string is treated the same as null or empty, and the case of the
        // letters does not matter.
        if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid)) {
            callback.onError("Unable to fetch Wi-Fi information");
            return;
        }

        // This fixed all-zero-style BSSID string is rejected just like a missing one, so success
        // always carries both values.
        if (bssid == null || bssid.isEmpty() || "02:00:00:00:00:00".equals(bssid)) {
            callback.onError("Unable to fetch Wi-Fi information");
            return;
        }

        callback.onSuccess(ssid, bssid);
    }


    /**
     * Removes every pending message on the handler and then sets it to null, cancels and clears
     * the token, and dismisses the dialog only if it is showing.
     */
    private void cleanup() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (cancellationTokenSource != null) {
            cancellationTokenSource.cancel();
            cancellationTokenSource = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Not cancelable, so the user must choose: Cancel reports an error through LocationCallback,
     * and Settings opens the system location settings without any callback.
     */
    public void showGpsSettingsDialog(Activity activity, LocationCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView txtInfo = dialog.findViewById(R.id.txt_info);
        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        TextView txtSettings = dialog.findViewById(R.id.txt_settings);

        txtInfo.setText(Html.fromHtml("Your Mobile's <b>GPS</b> is currently <i>Turned-Off</i>.<br>" +
                "Please <i>Turn It On</i> To Proceed With The <b>Lat-Long Capture</>.", Html.FROM_HTML_MODE_LEGACY));

        txtCancel.setOnClickListener(v -> {
            CustomAnimationUtils.fadeOutDialog(activity, dialog);
            dialog.dismiss();
            callback.onError("GPS Is disabled by User");
        });

        txtSettings.setOnClickListener(v -> {
            CustomAnimationUtils.fadeOutDialog(activity, dialog);
            dialog.dismiss();
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });

        CustomAnimationUtils.fadeInDialog(activity, dialog);
        dialog.show();
    }

    /**
     * Same layout, text and buttons as showGpsSettingsDialog, but Cancel reports to a WifiCallback
     * for the Wi-Fi path.
     */
    private void showLocationSettingsDialog(Activity activity, WifiCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView txtInfo = dialog.findViewById(R.id.txt_info);
        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        TextView txtSettings = dialog.findViewById(R.id.txt_settings);

        txtInfo.setText(Html.fromHtml("Your Mobile's <b>GPS</b> is currently <i>Turned-Off</i>.<br>" +
                "Please <i>Turn It On</i> To Proceed With The <b>Lat-Long Capture</>.", Html.FROM_HTML_MODE_LEGACY));

        txtCancel.setOnClickListener(v -> {
            CustomAnimationUtils.fadeOutDialog(activity, dialog);
            dialog.dismiss();
            callback.onError("GPS Is disabled by User");
        });

        txtSettings.setOnClickListener(v -> {
            CustomAnimationUtils.fadeOutDialog(activity, dialog);
            dialog.dismiss();
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });

        CustomAnimationUtils.fadeInDialog(activity, dialog);
        dialog.show();
    }


    /**
     * Call this from the owner's teardown so that a pending timeout, a token and a showing dialog
     * are released.
     */
    public void onDestroy() {
        cleanup();
    }
}
