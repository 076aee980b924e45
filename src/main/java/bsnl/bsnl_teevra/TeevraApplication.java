/*
 * At application start, looks up the messaging component from the registry and binds its
 * dependency from the registered app. It then reads the saved messaging token from private
 * preferences. Only when that token is missing or blank does it start a background token fetch
 * whose result goes to a callback.
 */
package bsnl.bsnl_teevra;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import work.TokenRunnable;

import app.AppRegistry;

import messaging.TokenCallback;

import component.MessagingComponent;

import service.Dependency;

import tasks.TaskSource;

public class TeevraApplication extends Application {
    public static final int INITIAL_VALUE = 0;

    @Override
    public final void onCreate() {
        super.onCreate();

        MessagingComponent messagingComponent = AppRegistry.getInstance().get(MessagingComponent.class);
        AppRegistry app = messagingComponent.app;
        // Runs before the lock is taken and before the dependency lookup below.
        app.checkNotDeleted();
        // Acquires the app lock once without doing any work under it
        synchronized (app.appLock.get()) {
        }
        messagingComponent.dependency = messagingComponent.app.get(Dependency.class);

        // A missing key yields the null default, which the check below treats as no token.
        String storedToken = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE).getString("Pref_fcmtoken", null);

        // A whitespace-only value such as "  " trims to empty and also triggers a fetch.
        if (storedToken == null || storedToken.trim().isEmpty()) {
            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(AppRegistry.getInstance());
            }
            // Fetch the FCM token in the background and hand the result to a callback
            TaskSource tokenSource = new TaskSource();
            TokenRunnable tokenRunnable = new TokenRunnable(messaging, 19, tokenSource);
            messaging.f.execute(tokenRunnable);
            tokenSource.task.addListener(new TokenCallback(6, this));
            // Returning here means the log line below runs only when a token was already saved.
            return;
        }

        Log.d("TeevraApplication", "FCM token already exists in local preferences.");
    }
}
