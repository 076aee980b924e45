/*
 * Checks what happens when a push data message arrives. It is rebroadcast as a package-scoped
 * ONT_CONFIG_RECEIVED intent carrying the same extras. It is also written to ont_config_prefs as a
 * pending message, so the screen that shows it can pick it up on resume if it missed the
 * broadcast.
 */
package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.push.PushGateway;

@RunWith(RobolectricTestRunner.class)
public class TeevraMessagingServiceTest {

    /**
     * A data message from the push network reaches a receiver registered as
     * ProvisionAcsResponseActivity registers its own (not exported), and is kept as pending in
     * ont_config_prefs under the keys that activity reads when it resumes.
     */
    @Test
    public void dataMessageIsBroadcastAndKeptPending() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        // The receiver collects every intent into received. The test then waits until that list is
        // no longer empty.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("bsnl.bsnl_teevra.ONT_CONFIG_RECEIVED"), Context.RECEIVER_NOT_EXPORTED);

        Map<String, String> data = new HashMap<>();
        data.put("status", "true");
        data.put("telephone", "02024401234");
        data.put("ssid", "BSNL_FTTH_4401");
        data.put("pwd", "ftth@4401");
        data.put("message", "ONT configured");
        // The message is delivered on a separate thread, as the push network does. This checks
        // that the service hands its work to the app correctly from off the main thread.
        Thread server = new Thread(() -> PushGateway.deliver(app, data));
        server.start();
        // join only waits for delivery to finish. The broadcast reaches the receiver when waitFor
        // runs the main looper.
        server.join();
        TestSupport.waitFor(() -> !received.isEmpty());

        Intent intent = received.get(0);
        // The package is set on the intent, so only receivers inside the app can get the
        // broadcast.
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals("true", intent.getStringExtra("status"));
        assertEquals("02024401234", intent.getStringExtra("telephone"));
        assertEquals("BSNL_FTTH_4401", intent.getStringExtra("ssid"));
        assertEquals("ftth@4401", intent.getStringExtra("pwd"));
        assertEquals("ONT configured", intent.getStringExtra("message"));

        SharedPreferences prefs = app.getSharedPreferences("ont_config_prefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("has_pending_msg", false));
        assertEquals("true", prefs.getString("status", null));
        assertEquals("02024401234", prefs.getString("telephone", null));
        // The pending copy stores ssid and pwd under the wifissid and wifipwd keys, while the
        // intent extras keep the message's own names.
        assertEquals("BSNL_FTTH_4401", prefs.getString("wifissid", null));
        assertEquals("ftth@4401", prefs.getString("wifipwd", null));
        assertEquals("ONT configured", prefs.getString("message", null));
    }
}
