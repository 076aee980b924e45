// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package messaging;

import android.content.Context;
import android.util.Log;

import tasks.TaskSource;

/**
 * Stores a fetched token under myloginpreference / Pref_fcmtoken, where TeevraApplication looks for
 * it at the next start. A failed or empty fetch stores nothing (the next start fetches again).
 * The int is the callback's selector in the caller; this stand-in has just this one job.
 */
public final class TokenCallback implements TaskSource.Listener {
    private final int kind;
    private final Context context;

    public TokenCallback(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onComplete(String token, Exception error) {
        if (error != null || token == null || token.trim().isEmpty()) {
            Log.w("TokenCallback", "FCM token fetch failed", error);
            return;
        }
        context.getSharedPreferences("myloginpreference", Context.MODE_PRIVATE)
                .edit().putString("Pref_fcmtoken", token).apply();
    }
}
