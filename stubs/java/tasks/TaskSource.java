// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A token fetch in progress. Its task is completed once (setResult / setException); each listener
 * hears the outcome on the main thread, also when it is added after completion.
 */
public final class TaskSource {
    /** Hears the outcome of a task. */
    public interface Listener {
        void onComplete(String result, Exception error);
    }

    public final Task task = new Task();

    public void setResult(String result) {
        task.complete(result, null);
    }

    public void setException(Exception error) {
        task.complete(null, error);
    }

    public static final class Task {
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean done;
        private String result;
        private Exception error;
        private Listener listener;

        public synchronized void addListener(Listener listener) {
            if (done) post(listener);
            else this.listener = listener;
        }

        private synchronized void complete(String result, Exception error) {
            if (done) return;
            done = true;
            this.result = result;
            this.error = error;
            if (listener != null) post(listener);
        }

        private void post(Listener l) {
            String r = result;
            Exception e = error;
            main.post(() -> l.onComplete(r, e));
        }
    }
}
