package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;
import stubs.server.StandInServer;

/** Shared test steps: the stand-in server, a logged-in user, and waiting for answers. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Starts the stand-in server (once per run) with fresh data, and a fresh request queue; gives
     * the device the ANDROID_ID that a real one always has.
     */
    public static void startServer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        StandInServer.start();
        VolleyPostRequestHelper.shutdown();
    }

    /** Logs the user in at the server and stores the answered profile as the login screen does. */
    public static void loginAs(String username, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpURLConnection http = (HttpURLConnection) new URL(context.getString(R.string.ServerNew) + "Login.php").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Login_Activity.storeProfile(context, answer.getJSONArray("rowset").getJSONObject(0), password);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
