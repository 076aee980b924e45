/*
 * Gets the device's latitude and longitude from the fused location client, or looks them up from a
 * text address with the platform Geocoder, and reports either a coordinate pair or an error
 * message through LatLongCallback. fetchLocation checks fine-location permission and the GPS
 * provider first, and shows a settings dialog when GPS is off. It then tries the last known fix
 * and falls back to requestFreshLatLong when that fix is missing, too old or fails. The timeout
 * handler, cancellation token and progress dialog are fields that hold one request's state, so
 * starting a second fetch before the first ends replaces them; cleanup clears them, and onDestroy
 * runs cleanup.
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

public class LatLongFetcherUtils {

    /**
     * Has two roles: the 30-second limit on a fresh fix request before the timeout error fires,
     * and the largest age at which a last known fix still counts as recent.
     */
    private static final int LOCATION_TIMEOUT_MS = 30000;

    private final FusedLocationProviderClient fusedLocationClient;
    private final LocationManager locationManager;
    /**
     * Main-looper handler that runs the delayed timeout task; cleanup removes every pending
     * message from it.
     */
    private Handler timeoutHandler;
    /**
     * Token for the pending fresh-location request; cleanup cancels it and sets it to null.
     */
    private CancellationTokenSource cancellationTokenSource;
    /**
     * Only set when showProgress is true; cleanup dismisses it if it is showing and then clears
     * it.
     */
    private Dialog progressDialog;

    /**
     * Success and failure from the location paths and the geocoding path reach the main thread,
     * but permission and empty-address errors are called on the caller's thread.
     */
    public interface LatLongCallback {
        void onLocationFetched(double latitude, double longitude);

        void onError(String message);
    }

    public LatLongFetcherUtils(Context context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Used only to test whether the GPS provider is enabled.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        timeoutHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fetches current device location with timeout
     */
    public void fetchLocation(Activity activity, boolean showProgress, LatLongCallback callback) {
        // The permission check comes before any dialog or request, so without the permission
        // nothing is shown and the error returns at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onError("Location permission not granted");
            return;
        }

        // Only the GPS provider counts here, so a device with network-only location still gets the
        // dialog; its settings button calls no callback, so the caller has to fetch again after
        // returning.
        if (!isLocationEnabled()) {
            showGpsSettingsDialog(activity, callback);
            return;
        }

        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper());
        }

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

        // The cached fix is cheaper than a new one; listeners bound to the activity are removed
        // when it stops, so nothing is delivered to a stopped screen.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(activity, lastLocation -> {
                    // For example, a fix stamped 25,000 ms ago is used directly, while one stamped
                    // 31,000 ms ago forces a fresh request.
                    if (lastLocation != null && isLocationRecent(lastLocation)) {
                        // On this path no timeout was posted, so cleanup mainly dismisses the
                        // progress dialog before the result is delivered.
                        cleanup();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            CustomAnimationUtils.fadeOutDialog(activity, progressDialog);
                        }
                        callback.onLocationFetched(lastLocation.getLatitude(), lastLocation.getLongitude());
                    } else {
                        // Force a fresh location if lastLocation is missing or old
                        requestFreshLatLong(activity, callback);
                    }
                })
                .addOnFailureListener(activity, e -> requestFreshLatLong(activity, callback));
    }

    /**
     * Posts a 30-second timeout and then asks for one high-accuracy fix tied to a new token. The
     * success and failure listeners both call cleanup, which removes the timeout and cancels the
     * token; if the timeout fires first, it cancels the token itself.
     */
    private void requestFreshLatLong(Activity activity, LatLongCallback callback) {
        cancellationTokenSource = new CancellationTokenSource();

        timeoutHandler.postDelayed(() -> {
            // The cancellation check skips the timeout error when the token was already cancelled.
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

                    // getCurrentLocation can succeed with a null Location when no fix could be
                    // obtained, so that case becomes an error.
                    if (location != null) {
                        activity.runOnUiThread(() -> callback.onLocationFetched(location.getLatitude(), location.getLongitude()));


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
        // The age is measured against the wall clock, in milliseconds on both sides.
        return now - locationTime < LOCATION_TIMEOUT_MS; // 30 sec
    }

    private boolean isLocationEnabled() {
        // Returns false when the system service could not be obtained, so the caller shows the GPS
        // dialog in that case too.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public void showGpsSettingsDialog(Activity activity, LatLongCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed by back or an outside touch, so the user has to pick one
        // of the two buttons.
        dialog.setCancelable(false);

        TextView txtInfo = dialog.findViewById(R.id.txt_info);
        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        TextView txtSettings = dialog.findViewById(R.id.txt_settings);

        // Legacy HTML mode renders the bold and italic tags and turns the break tag into a new
        // line.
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
     * Converts address string to latitude and longitude using the platform Geocoder.
     *
     */
    public void getLatLngFromAddress(Activity activity, String address, LatLongCallback callback) {
        // A null or blank address is rejected on the caller's thread before any thread is started.
        if (address == null || address.trim().isEmpty()) {
            callback.onError("Address is empty");
            return;
        }

        // The Geocoder lookup blocks, so it runs on its own thread, and every outcome goes back
        // through runOnUiThread.
        new Thread(() -> {
            try {
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                // At most one match is requested, and only its coordinates are reported.
                List<Address> addressList = geocoder.getFromLocationName(address, 1);

                if (addressList == null || addressList.isEmpty()) {
                    activity.runOnUiThread(() -> callback.onError("Could not find coordinates for this address."));
                    return;
                }

                Address location = addressList.get(0);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                activity.runOnUiThread(() -> callback.onLocationFetched(latitude, longitude));

            } catch (Exception e) {
                activity.runOnUiThread(() -> callback.onError("Geocoding failed: " + e.getMessage()));
            }
        }).start();
    }


    private void cleanup() {
        // Passing null removes every pending callback and message on this handler, which includes
        // the timeout task.
        if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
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
     * Call this from the owner's teardown so that a pending timeout, an open token and a showing
     * dialog do not outlive the activity.
     */
    public void onDestroy() {
        cleanup();
    }
}
