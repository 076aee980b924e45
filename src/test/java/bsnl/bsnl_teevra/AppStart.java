/*
 * Runs as a JUnit method under Robolectric. It starts the server, resolves the launcher activity
 * from the manifest, builds that activity and prints its visible text. When a login user is given,
 * it fills the form, clicks the button and waits for an outcome. It then either builds and prints
 * the screen that was started, or prints the login screen again with the last toast.
 */
package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the stand-in server, then the app's launcher activity under
 * Robolectric, printing the texts of the visible views; with -Dlogin.user and -Dlogin.password it
 * logs in and prints the screen that opens, or on a refused login the login screen and the
 * refusal's toast. Not part of the test run (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launch);
        String user = System.getProperty("login.user");
        if (user != null) {
            ((EditText) screen.findViewById(R.id.et_username)).setText(user);
            ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("login.password", ""));
            screen.findViewById(R.id.btn_Login).performClick();
            Activity login = screen;
            // The wait ends on the first of three outcomes: the activity finishing, an activity
            // being started, or a toast for a refused or failed login.
            TestSupport.waitFor(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
                    || TestSupport.lastToast() != null);
            Intent next = shadowOf(login).peekNextStartedActivity();
            if (next != null) show(next);
            else {
                print(login);
                System.out.println("  (toast) " + TestSupport.lastToast());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out before they are printed.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, because its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field is shown by its hint in brackets; an empty field with no hint becomes
            // "[null]" and is left out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
