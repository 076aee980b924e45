// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package work;

import com.google.firebase.messaging.FirebaseMessaging;

import tasks.TaskSource;

/**
 * The token fetch, run on FirebaseMessaging's executor: completes the source with the token (or
 * the failure). The int is the runnable's selector in the caller; this stand-in has one job.
 */
public final class TokenRunnable implements Runnable {
    private final FirebaseMessaging messaging;
    private final int kind;
    private final TaskSource source;

    public TokenRunnable(FirebaseMessaging messaging, int kind, TaskSource source) {
        this.messaging = messaging;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(messaging.blockingGetToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
