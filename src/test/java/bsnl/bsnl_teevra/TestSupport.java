/*
 * Shared test support. startServer gives each test a fresh server, request queue and device state,
 * and loginAs stores a logged-in profile. Screens are built with Robolectric and reached through
 * the intents their taps start (openFrom, next, started). Answers come back on Volley's threads,
 * so every wait goes through waitFor, which runs the main looper until a condition holds. Readers
 * for lists, tables, tabs, pages, dialogs and toasts lay views out by hand first, because no
 * frames run in these tests.
 */
package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;
import stubs.server.StandInServer;

/** Shared test steps: the stand-in server, a logged-in user, waiting for answers, and reading screens, lists, tables, dialogs and toasts. */
public final class TestSupport {
    private TestSupport() {}

    /** One external storage for the run, as a device has one (FileProvider keeps its roots for the process). */
    private static Path storage;

    /**
     * Starts the stand-in server (once per run) with fresh data, and a fresh request queue; gives
     * the device the ANDROID_ID that a real one always has, and external storage around the public
     * Download folder, as on a device.
     */
    public static void startServer() throws Exception {
        // The temporary folder is made under target, so it stays inside the build output and does
        // not build up anywhere else.
        if (storage == null) storage = Files.createTempDirectory(Path.of("target"), "external-storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Both the general and the public external directory point at the same folder, so a file
        // saved to the public Download folder lands where the app's file paths look.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        StandInServer.start();
        VolleyPostRequestHelper.shutdown();
    }

    /** Logs the user in at the server and stores the answered profile as the login screen does. */
    public static void loginAs(String username, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The form is posted straight to the login endpoint, bypassing the login screen's UI but
        // keeping its way of storing the profile.
        HttpURLConnection http = (HttpURLConnection) new URL(context.getString(R.string.ServerNew) + "Login.php").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a rejected login fails the
        // test here.
        try (InputStream in = http.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Only the first entry of the answer's rowset is stored, together with the password
            // that was typed.
            Login_Activity.storeProfile(context, answer.getJSONArray("rowset").getJSONObject(0), password);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 seconds measured from the first call. An answer that never comes fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so even a condition that is already true
            // delivers pending main-thread work once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that turns true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Opens a home screen (dashboard, FMS home), taps its entry and builds the screen it starts. */
    static <T extends Activity> T openFrom(Class<? extends Activity> home, int entry, Class<T> type) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(home).setup().get();
        screen.findViewById(entry).performClick();
        return next(screen, type);
    }

    /** Builds the screen the activity started last (of the given type when one is given). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = started(from);
        try {
            // The class is loaded from the intent's component name. A type of null accepts any
            // screen, and any other type must match exactly.
            Class<T> started = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (type != null && type != started) throw new AssertionError("started " + started.getName());
            return Robolectric.buildActivity(started, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the activity started last, without building its screen. */
    static Intent started(Activity from) throws InterruptedException {
        // peek waits without consuming the intent, and get then takes it, so the next call sees
        // the intent started after this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at a position, laid out on a tall surface so every row is bound. */
    static View row(RecyclerView list, int position) {
        // The 20000-pixel height makes the list bind every row up to that height, so
        // findViewHolderForAdapterPosition finds rows that a phone screen would have scrolled
        // away.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a view and its children, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView's own children are not searched. Other ViewGroups add their children's texts
        // depth-first.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Lays the screen out again (the tests run the looper by hand, so no frame does it). */
    static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A 1400 by 4000 surface gives the tables enough room to lay out their rows in every test.
        // Each read lays out again, because data may have changed since the last read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1400, 4000);
    }

    /** The cells of the laid-out rows of a table RecyclerView (plus the frozen text cell, if any). */
    static List<List<String>> rows(Activity activity, int bodyId, int frozenId) {
        relayout(activity);
        RecyclerView body = activity.findViewById(bodyId);
        // A frozenId of 0 means the table has no frozen list, and rows then hold body cells only.
        RecyclerView frozen = frozenId == 0 ? null : activity.findViewById(frozenId);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            List<String> cells = texts(body.getChildAt(i));
            // Frozen cells are paired with body rows by child index. A body row without a frozen
            // partner keeps its body cells only.
            if (frozen != null && i < frozen.getChildCount()) cells.addAll(texts(frozen.getChildAt(i)));
            out.add(cells);
        }
        return out;
    }

    /** The cells of each shown row of a report table (scrollable part, then the frozen text cell). */
    static List<List<String>> rows(Activity activity) {
        return rows(activity, R.id.ScrollableBodyRecyclerView, R.id.frozenBodyRecyclerView);
    }

    /** The header cells of a report table (scrollable part, then the frozen header). */
    static List<String> header(Activity activity) {
        relayout(activity);
        // Only the first child of the header list is read, because the header is a single row.
        List<String> cells = texts(((RecyclerView) activity.findViewById(R.id.ScrollableHeaderRecyclerView)).getChildAt(0));
        RecyclerView frozen = activity.findViewById(R.id.frozenHeaderRecyclerView);
        if (frozen != null && frozen.getChildCount() > 0) cells.addAll(texts(frozen.getChildAt(0)));
        return cells;
    }

    /** The titles of a TabLayout's tabs, in order. */
    static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /** The view of a ViewPager2's page (its fragment, tagged "f" + position), once the page is shown. */
    static View page(FragmentActivity screen, int pagerId, int tab) throws InterruptedException {
        ((ViewPager2) screen.findViewById(pagerId)).setCurrentItem(tab, false);
        // The page only exists after the looper runs the pager's layout and fragment transaction,
        // so the step waits for the fragment tagged "f" plus the tab index.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("f" + tab) != null);
        return screen.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    /** The newest showing dialog that holds the view id, or null. */
    static Dialog shownDialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is walked from the end, so when several dialogs hold the id the newest showing
        // one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The newest showing dialog that holds the view id, once there is one. */
    static Dialog dialogWith(int id) throws InterruptedException {
        waitFor(() -> shownDialogWith(id) != null);
        return shownDialogWith(id);
    }

    /** The text of the newest showing info dialog's message, or null. */
    static String infoMessage() {
        Dialog d = shownDialogWith(R.id.txt_error);
        // Reads the message from the dialog's decor view. Returns null when no showing dialog has
        // a txt_error view.
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.txt_error);
    }

    /** The text of the latest toast (AlertHelperclass shows a TextView), or null. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with a TextView as its view gives that text, and any other toast falls back to
        // the text Robolectric recorded for the latest toast.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
