/*
 * Maps each Volley error class to a fixed message, testing the more specific classes first. Any
 * other error falls back to its own message, or to a generic one when that is empty.
 */
package bsnl.bsnl_teevra;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a failed request into the message a screen shows the user.
 */
public class VolleyErrorHelper {

    public String onErrorResponse(VolleyError error, Context context) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested before
        // the NetworkError branch or it would get the general network message.
        if (error instanceof TimeoutError) {
            return "The server took too long to answer. Please try again.";
        } else if (error instanceof NoConnectionError) {
            return "No connection to the server. Please check your network.";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed. Please log in again.";
        } else if (error instanceof ServerError) {
            // A ServerError without a response, or with code 0, leaves the code out: a 503 reads
            // "Server error (503). Please try again later.", and one with no response reads
            // "Server error. Please try again later."
            int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            return "Server error" + (code > 0 ? " (" + code + ")" : "") + ". Please try again later.";
        } else if (error instanceof NetworkError) {
            return "Network error. Please check your network.";
        } else if (error instanceof ParseError) {
            return "The server's answer could not be read.";
        }
        String message = error.getMessage();
        return message != null && !message.isEmpty() ? message : "Something went wrong. Please try again.";
    }
}
