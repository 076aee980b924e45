/*
 * Wraps the runtime-permission request for one set of permissions and one request code. The caller
 * sets the permissions, calls requestPermissions, and forwards the activity's
 * onRequestPermissionsResult here; results carrying other codes are ignored. The stored
 * first-request flag is needed because the system also reports no rationale for a permission that
 * was never asked, and that would otherwise look like a permanent denial.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Asks for a set of runtime permissions and tells the callback whether they were granted, denied,
 * or denied for good ("don't ask again"). Whether a permission was asked before is kept in
 * PermissionManagerPref under isFirstRequest + the name given (LOCATION gives isFirstRequestLocation).
 */
public class PermissionManager {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);

        void onPermissionPermanentlyDenied(int requestCode);
    }

    private final Activity activity;
    private final int requestCode;
    private final String firstRequestKey;
    private final PermissionCallback callback;
    /**
     * Until setPermissions is called the set is empty, and arePermissionsGranted reports an empty
     * set as granted.
     */
    private String[] permissions = new String[0];

    public PermissionManager(Activity activity, int requestCode, String name, PermissionCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        // The name's first letter is upper-cased and the rest lower-cased, so "LOCATION" and
        // "location" share one key; an empty name throws here.
        this.firstRequestKey = "isFirstRequest" + name.substring(0, 1).toUpperCase(Locale.ROOT)
                + name.substring(1).toLowerCase(Locale.ROOT);
        this.callback = callback;
    }

    public void setPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public boolean arePermissionsGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        SharedPreferences prefs = activity.getSharedPreferences(AppConstants.PERMISSION_MANAGER_PREFS, Context.MODE_PRIVATE);
        // On the first call the default of true lets the request through. Later calls report a
        // permanent denial at once, without showing the system dialog, when any ungranted
        // permission has no rationale left.
        if (!prefs.getBoolean(firstRequestKey, true) && !canAskAgain()) {
            callback.onPermissionPermanentlyDenied(requestCode);
            return;
        }
        prefs.edit().putBoolean(firstRequestKey, false).apply();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) return;
        // An empty result array, as after an interrupted request, counts as denied; with the
        // results GRANTED and DENIED, the &= leaves false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionGranted(requestCode);
        } else if (canAskAgain()) {
            callback.onPermissionDenied(requestCode);
        } else {
            callback.onPermissionPermanentlyDenied(requestCode);
        }
    }

    /** False once the user has refused with "don't ask again" (the system shows no rationale). */
    private boolean canAskAgain() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }
}
