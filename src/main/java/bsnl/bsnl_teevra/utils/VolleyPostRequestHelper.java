/*
 * Sends one form-encoded HTTP POST through a single Volley queue shared by all helpers, while a
 * non-cancelable progress dialog covers the calling activity. Callers chain addParam and
 * addHeader, then call execute. The request then ends in either VolleyCallback.onSuccess or
 * onError on the UI thread, unless it is cancelled. An application-wide lifecycle listener and the
 * request tag tie each request to its helper and activity: the listener calls cancel when that
 * activity is destroyed, and cancel uses the tag to drop only this helper's requests. shutdown
 * stops the shared queue, and the next execute builds a new one.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import bsnl.bsnl_teevra.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class VolleyPostRequestHelper {

    private static RequestQueue requestQueue; // Shared global request queue
    private final String url;
    /**
     * Sent as the form body; put replaces an earlier value for the same key, so only the last
     * addParam per key is sent.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Returned as-is by getHeaders as the request's own headers; a repeated key keeps its last
     * value.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Replaced on each execute, so cancel and the response handlers act on the dialog from the
     * latest call.
     */
    private Dialog progress_dialog;

    public VolleyPostRequestHelper(String url) {
        this.url = url;
    }

    /**
     * Returns this so calls can be chained before execute.
     */
    public VolleyPostRequestHelper addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public VolleyPostRequestHelper addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void execute(Activity activity, VolleyCallback callback, int timeoutMs) {
        // A finishing or destroyed activity cannot host the dialog, so the call fails at once
        // through onError, on the caller's thread, without creating the queue or showing anything.
        if (activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(new VolleyError("Activity is destroyed"));
            return;
        }

        // Initialize request queue only once
        if (requestQueue == null) {
            // Built from the application context so the static queue keeps no activity reachable
            // after that activity is gone.
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }

        // Show custom progress dialog
        progress_dialog = new Dialog(activity, R.style.AppDialogTheme);
        progress_dialog.setContentView(R.layout.custom_progress);
        progress_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cannot hide the dialog; only the response handlers or cancel take it down.
        progress_dialog.setCancelable(false);
        CustomAnimationUtils.fadeInDialog(activity, progress_dialog);
        progress_dialog.show();

        // Dismisses the dialog and drops this helper's requests when the activity is destroyed,
        // so its window does not outlive the activity and no callback reaches it afterwards.
        final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Application lifecycle callbacks fire for every activity in the app, so this
                // identity check limits the cancel to the activity that started this request.
                if (a == activity) {
                    // Unregistering here, before cancel, means the listener runs at most once per
                    // execute.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    VolleyPostRequestHelper.this.cancel();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Create POST request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> activity.runOnUiThread(() -> {
                    // Unregistering on completion stops a later destroy of the activity from
                    // cancelling or dismissing anything, and drops the Application's reference to
                    // this listener and the activity it holds.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    if (progress_dialog != null && progress_dialog.isShowing()) {
                        CustomAnimationUtils.fadeOutDialog(activity, progress_dialog);
                    }
                    callback.onSuccess(response);
                }),
                error -> activity.runOnUiThread(() -> {
                    // The error path mirrors the success path step for step, so both leave the
                    // listener removed and the dialog fading before the callback runs.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    if (progress_dialog != null && progress_dialog.isShowing()) {
                        CustomAnimationUtils.fadeOutDialog(activity, progress_dialog);
                    }
                    callback.onError(error);
                })) {

            @Override
            protected Map<String, String> getParams() {
                // The helper's own map is returned, not a copy, and Volley form-encodes it into
                // the POST body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Set timeout with one retry and no backoff growth
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                timeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The helper itself is the tag, compared by identity in cancel, so two helpers never
        // cancel each other's requests.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    // Cancel this helper's requests and dismiss dialog
    public void cancel() {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            // Dismissed directly, without the fade used when a response arrives.
            progress_dialog.dismiss();
        }
        if (requestQueue != null) {
            // The filter accepts only requests tagged with this helper, so requests started by
            // other helpers on the shared queue keep running; Volley delivers no callback for
            // cancelled requests.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return request.getTag() == VolleyPostRequestHelper.this; // Cancel this helper's requests
                }
            });
        }
    }

    // Stops the shared request queue and releases it
    public static void shutdown() {
        if (requestQueue != null) {
            // After stop the queue dispatches nothing further; clearing the field makes the next
            // execute create a fresh queue.
            requestQueue.stop();
            requestQueue = null;
        }
    }

    // Callback interface
    public interface VolleyCallback {
        void onSuccess(String response);

        void onError(VolleyError error);
    }
}
