/*
 * Checks how VolleyErrorHelper turns each kind of Volley failure into a message for the user.
 * Timeout, no connection, authentication and parse errors each get a fixed message. A server error
 * includes the HTTP status, and a plain VolleyError passes its own message through.
 */
package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    @Test
    public void eachFailureGetsItsMessage() {
        Context context = RuntimeEnvironment.getApplication();
        VolleyErrorHelper helper = new VolleyErrorHelper();
        assertEquals("The server took too long to answer. Please try again.", helper.onErrorResponse(new TimeoutError(), context));
        assertEquals("No connection to the server. Please check your network.", helper.onErrorResponse(new NoConnectionError(), context));
        assertEquals("Authentication failed. Please log in again.", helper.onErrorResponse(new AuthFailureError(), context));
        // A 500 status with an empty body and no headers. The expected message shows the status
        // code taken from this response.
        NetworkResponse response = new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList());
        assertEquals("Server error (500). Please try again later.", helper.onErrorResponse(new ServerError(response), context));
        assertEquals("The server's answer could not be read.", helper.onErrorResponse(new ParseError(), context));
        // A plain VolleyError matches none of the specific types, so its own message is returned
        // unchanged.
        assertEquals("Activity is destroyed", helper.onErrorResponse(new VolleyError("Activity is destroyed"), context));
    }
}
