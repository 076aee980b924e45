/*
 * Tests the push token the application stores in the "myloginpreference" preferences. A stored
 * token must survive later application starts. A blank stored token must be fetched again and
 * replaced.
 */
package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeevraApplicationTest {

    private static SharedPreferences prefs() {
        // Reads the preferences afresh on every call, so each poll in waitFor sees the latest
        // written value.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartStoresATokenAndLaterStartsKeepIt() throws Exception {
        // The test runner has already started the app once, with nothing stored.
        TestSupport.waitFor(() -> prefs().getString("Pref_fcmtoken", null) != null);
        String token = prefs().getString("Pref_fcmtoken", null);
        assertFalse(token.trim().isEmpty());

        // Calling onCreate again stands for a later start of the application, with the first token
        // already stored.
        RuntimeEnvironment.getApplication().onCreate();
        Thread.sleep(200);   // time for a (wrong) second fetch to land
        // A condition that is always true still idles the main looper once, which delivers
        // anything the second start posted.
        TestSupport.waitFor(() -> true);
        assertEquals(token, prefs().getString("Pref_fcmtoken", null));
    }

    @Test
    public void aBlankStoredTokenIsReplaced() throws Exception {
        TestSupport.waitFor(() -> prefs().getString("Pref_fcmtoken", null) != null);
        // commit writes the blank value synchronously, so it is in place before the next start
        // reads it.
        prefs().edit().putString("Pref_fcmtoken", "  ").commit();

        RuntimeEnvironment.getApplication().onCreate();
        // waitFor fails the test when no new token arrives
        TestSupport.waitFor(() -> !prefs().getString("Pref_fcmtoken", "").trim().isEmpty());
    }
}
