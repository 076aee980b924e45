// Stand-in for play-services-location (com.google.android.gms.location), which needs the Google Play
// services app: only the members the app calls, written from its callers. Not the library. It
// answers from Android's own LocationManager.
package com.google.android.gms.location;

/** Accuracy requested for a fresh fix. */
public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {}
}
