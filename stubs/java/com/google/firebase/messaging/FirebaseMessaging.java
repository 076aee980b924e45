// Stand-in for com.google.firebase.messaging.FirebaseMessaging, whose real API has no
// getInstance(..) with an argument and no field f: only the members the app uses, written
// from its callers. Not the library. There is no push network here: tokens are made locally.
package com.google.firebase.messaging;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.AppRegistry;

/** The app's messaging instance: its executor f runs token fetches off the main thread. */
public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final Executor f = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Messaging-Init");
        t.setDaemon(true);
        return t;
    });

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance(AppRegistry app) {
        app.checkNotDeleted();
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** Makes a new registration token: random, in the shape "<id>:<secret>". */
    public String blockingGetToken() {
        // Each call makes a new random token, whereas Firebase returns the same stored token until
        // it changes.
        SecureRandom random = new SecureRandom();
        byte[] id = new byte[16];
        byte[] secret = new byte[105];
        random.nextBytes(id);
        random.nextBytes(secret);
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
    }
}
