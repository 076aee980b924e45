// Stand-in for play-services-location (com.google.android.gms.location), which needs the Google Play
// services app: only the members the app calls, written from its callers. Not the library. It
// answers from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Location fixes taken from LocationManager's GPS and network providers. Without the location
 * permission the tasks fail with the SecurityException, as the real client does.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the GPS and network providers (null when there is none). */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gps == null) source.setResult(network);
            else if (network == null) source.setResult(gps);
            else source.setResult(gps.getTime() >= network.getTime() ? gps : network);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * The next fix of the GPS provider (the network provider when GPS is off); the request is
     * dropped when the token is cancelled, which also cancels the task.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        TaskCompletionSource<Location> source =
                token != null ? new TaskCompletionSource<>(token) : new TaskCompletionSource<>();
        // The priority argument is ignored and the provider depends only on whether GPS is
        // enabled, whereas the fused client weighs the requested priority.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locationManager.removeUpdates(this);
                source.trySetResult(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String p) {}

            @Override
            public void onProviderDisabled(String p) {}
        };
        try {
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            if (token != null) token.onCanceledRequested(() -> locationManager.removeUpdates(listener));
        } catch (SecurityException | IllegalArgumentException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }
}
