// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: the base of the app's push
// handler, with the two hooks it overrides. Not the library. Messages arrive through
// stubs.push.PushGateway, the stand-in push network's delivery point.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's messaging service, declared in the manifest for ACTION. */
public class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    /** Called for each received message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the registration token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null here, whereas the real service returns its own binder.
        return null;
    }
}
