/*
 * Both static helpers act on the dialog window's decor view.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Fades dialogs in and out. fadeInDialog is called right before show(); fadeOutDialog also
 * dismisses the dialog, and a second dismiss of the same dialog does nothing.
 */
public class CustomAnimationUtils {

    private static final long FADE_MS = 200;

    public static void fadeInDialog(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        View decor = window.getDecorView();
        // The decor starts fully transparent and fades to opaque over FADE_MS, 200 ms; a dialog
        // without a window is shown with no fade.
        decor.setAlpha(0f);
        decor.animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public static void fadeOutDialog(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // A fade-in still running is cancelled so that it does not keep animating a window
            // being dismissed.
            window.getDecorView().animate().cancel();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
