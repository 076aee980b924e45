package bsnl.bsnl_teevra.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bsnl.bsnl_teevra.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Reusable base class to display an FMS provisioning ACS response dialog.
 *
 * <p>Usage:
 * <pre>
 * public class MyActivity extends ProvisionAcsResponseActivity { ... }
 * </pre>
 * The receiver is registered in {@link #onResume()} and unregistered in {@link #onPause()}.
 *
 * <p>Layout IDs expected in {@code custom_fms_provision6.xml}:
 * {@code imgInfo}, {@code txtTitle}, {@code layWifiInfo},
 * {@code txtTelephone}, {@code txtSsid}, {@code txtPwd},
 * {@code txtOk}.
 */
public abstract class ProvisionAcsResponseActivity extends AppCompatActivity {

    // ── Constants ────────────────────────────────────────────────────────────
    private static final String ACTION_ONT_CONFIG = "bsnl.bsnl_teevra.ONT_CONFIG_RECEIVED";


    // ── Fields ────────────────────────────────────────────────────────────────
    private BroadcastReceiver ontReceiver;
    /**
     * Only one dialog is tracked, and showing a new response dismisses the previous one.
     */
    private Dialog currentDialog;


    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver handles broadcasts while the activity is resumed. Any response already
        // stored in the preferences is then shown once.
        registerOntReceiver();
        checkPendingMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcasts sent while the activity is paused are not received here; only the preferences
        // path can show them later.
        unregisterOntReceiver();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        super.onDestroy();
    }

    // ── Broadcast handling ────────────────────────────────────────────────────

    private void registerOntReceiver() {
        // The receiver object is created once and reused. Registration itself repeats on every
        // onResume, matching the unregister in onPause.
        if (ontReceiver == null) {
            ontReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !ACTION_ONT_CONFIG.equals(intent.getAction())) return;

                    String status = intent.getStringExtra("status");
                    String telephone = intent.getStringExtra("telephone");
                    String wifiSsid = intent.getStringExtra("ssid");
                    String wifipwd = intent.getStringExtra("pwd");
                    String message = intent.getStringExtra("message");

                    // Clearing after showing removes any stored copy of this response, so the next
                    // onResume does not show it a second time.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        showConfigDialog(status, telephone, wifiSsid, wifipwd, message);
                        clearPendingMessage();
                    });
                }
            };
        }

        IntentFilter filter = new IntentFilter(ACTION_ONT_CONFIG);

        // Android 13+ (API 33) requires an explicit export flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            registerReceiver(ontReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(ontReceiver, filter);
        }
    }

    private void unregisterOntReceiver() {
        if (ontReceiver != null) {
            try {
                unregisterReceiver(ontReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered — safe to ignore
            }
        }
    }

    // ── SharedPreferences cache (last response) ───────────────────────────────

    /**
     * Shows a response stored in the preferences, if one is pending.
     */
    private void checkPendingMessage() {
        // No dialog can be shown once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;

        SharedPreferences prefs = getSharedPreferences("ont_config_prefs", MODE_PRIVATE);
        // Nothing is read unless the flag is set. Missing keys fall back to "", so a partly stored
        // response still shows. The SSID and password keys are "wifissid" and "wifipwd", not the
        // broadcast extras "ssid" and "pwd".
        if (!prefs.getBoolean("has_pending_msg", false)) return;

        showConfigDialog(
                prefs.getString("status", ""),
                prefs.getString("telephone", ""),
                prefs.getString("wifissid", ""),
                prefs.getString("wifipwd", ""),
                prefs.getString("message", "")
        );
        clearPendingMessage();
    }

    private void clearPendingMessage() {
        // clear() wipes the whole "ont_config_prefs" file, not just the flag. apply() writes it
        // asynchronously.
        getSharedPreferences("ont_config_prefs", MODE_PRIVATE).edit().clear().apply();
    }

    // ── Dialog ────────────────────────────────────────────────────────────────

    /**
     * Builds and shows the response dialog from {@code custom_fms_provision6.xml}.
     *
     * <p>The {@code txtPwd} field (a {@link com.google.android.material.textfield.TextInputEditText})
     * has {@code showSoftInputOnFocus} disabled so the keyboard never steals focus.
     *
     * @param status    "true" for a successful provisioning response; anything else treated as a warning/error
     * @param telephone telephone number to display
     * @param ssid      WiFi SSID
     * @param pwd       WiFi password
     * @param message   status/message text shown as the dialog title
     */
    private void showConfigDialog(String status, String telephone, String ssid, String pwd, String message) {
        // The same guard is repeated here because the receiver posts straight to this method.
        if (isFinishing() || isDestroyed()) return;

        // Dismiss any currently visible dialog before showing a new one
        if (currentDialog != null) {
            if (currentDialog.isShowing()) currentDialog.dismiss();
        }

        currentDialog = new Dialog(this);
        currentDialog.setContentView(R.layout.custom_fms_provision6);

        Window window = currentDialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The dialog cannot be cancelled by back or outside touches; only txtOk closes it.
        currentDialog.setCancelable(false);

        // ── Bind views ────────────────────────────────────────────────────────
        ImageView imgInfo = currentDialog.findViewById(R.id.imgInfo);
        TextView txtTitle = currentDialog.findViewById(R.id.txtTitle);
        LinearLayout layWifiInfo = currentDialog.findViewById(R.id.layWifiInfo);
        TextInputEditText txtTelephone = currentDialog.findViewById(R.id.txtTelephone);
        TextInputEditText txtSsid = currentDialog.findViewById(R.id.txtSsid);
        TextInputEditText txtPwd = currentDialog.findViewById(R.id.txtPwd);
        // Keep the soft keyboard from appearing for the password field
        txtPwd.setShowSoftInputOnFocus(false);
        TextView txtOk = currentDialog.findViewById(R.id.txtOk);

        // ── Populate ──────────────────────────────────────────────────────────
        if (txtTitle != null) txtTitle.setText(message != null ? message : "");
        if (txtTelephone != null) txtTelephone.setText(telephone != null ? telephone : "");
        if (txtSsid != null) txtSsid.setText(ssid != null ? ssid : "");
        if (txtPwd != null) txtPwd.setText(pwd != null ? pwd : "");

        // ── Success vs failure styling ────────────────────────────────────────
        if ("true".equalsIgnoreCase(status)) {
            if (layWifiInfo != null) layWifiInfo.setVisibility(View.VISIBLE);
            if (txtTitle != null) txtTitle.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
            imgInfo.setImageResource(R.drawable.a_configure2);
        } else {
            if (layWifiInfo != null) layWifiInfo.setVisibility(View.GONE);
            if (txtTitle != null) txtTitle.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            imgInfo.setImageResource(R.drawable.a_configure3);
        }

        // ── OK button ─────────────────────────────────────────────────────────
        if (txtOk != null) {
            // The lambda reads currentDialog when tapped, so it closes whichever dialog is current
            // at that moment.
            txtOk.setOnClickListener(v -> CustomAnimationUtils.fadeOutDialog(this, currentDialog));
        }

        CustomAnimationUtils.fadeInDialog(this, currentDialog);
        currentDialog.show();
    }
}
