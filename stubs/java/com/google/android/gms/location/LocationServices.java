// Stand-in for play-services-location (com.google.android.gms.location), which needs the Google Play
// services app: only the members the app calls, written from its callers. Not the library. It
// answers from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

/** Entry point of the location API. */
public final class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
