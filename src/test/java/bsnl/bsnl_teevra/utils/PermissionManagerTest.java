/*
 * Walks PermissionManager through a camera permission request under Robolectric and records each
 * callback as text in calls. JUnit makes a new instance for every test, so each test gets a fresh
 * activity and manager from the field initialisers. The instance initialiser then sets CAMERA as
 * the only permission. grantedPath checks the request code, the first-request flag in shared
 * preferences, that a result for another code is ignored, and that exactly one grant is reported.
 * deniedThenDeniedForGood checks the following: a denial with a rationale is a plain denial, a
 * denial without one is permanent, and after that no new request is made.
 */
package bsnl.bsnl_teevra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Each callback appends "granted", "denied" or "permanently" with its code, so the order and
     * count of calls can be compared as a list.
     */
    private final List<String> calls = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PermissionManager manager = new PermissionManager(activity, 102, "CAMERA", new PermissionManager.PermissionCallback() {
        @Override public void onPermissionGranted(int code) { calls.add("granted " + code); }
        @Override public void onPermissionDenied(int code) { calls.add("denied " + code); }
        @Override public void onPermissionPermanentlyDenied(int code) { calls.add("permanently " + code); }
    });

    {
        // Java runs initialisers in text order, so manager already exists when this block runs.
        manager.setPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void grantedPath() {
        assertFalse(manager.arePermissionsGranted());
        manager.requestPermissions();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The default is true, so reading false proves that the manager itself stored false on the
        // first request.
        assertFalse(activity.getSharedPreferences("PermissionManagerPref", 0).getBoolean("isFirstRequestCamera", true));

        // Granted in the shadow application so that arePermissionsGranted sees it; the result
        // callback alone changes no system state.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        manager.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The code 101 does not match 102, so this result must be ignored; calls then shows a
        // single grant.
        manager.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(manager.arePermissionsGranted());
        assertEquals(List.of("granted 102"), calls);
    }

    @Test
    public void deniedThenDeniedForGood() {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] camera = {Manifest.permission.CAMERA};
        // With a rationale to show, the denial that follows counts as a plain denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        manager.requestPermissions();
        manager.onRequestPermissionsResult(102, camera, denied);

        // After a request, no rationale means the user refused for good, so this denial is
        // reported as permanent.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        manager.onRequestPermissionsResult(102, camera, denied);
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        manager.requestPermissions();
        // Compared by identity: the same request object means requestPermissions recorded no new
        // request.
        assertSame("asked before and refused for good: not asked again", firstRequest, shadowOf(activity).getLastRequestedPermission());
        // The second "permanently" comes from the result; the third comes from requestPermissions,
        // which reports instead of asking again.
        assertEquals(List.of("denied 102", "permanently 102", "permanently 102"), calls);
    }
}
