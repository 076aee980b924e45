/*
 * Reads the signed-in user's details and service flags from the login preferences, then shows or
 * hides each module card through entry, which also wires the card to open its screen. Logging out
 * clears those preferences except the stored token and starts the login screen in a fresh task.
 */
package bsnl.bsnl_teevra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bsnl.bsnl_teevra.utils.AppConstants;

/**
 * The home every module returns to: the user's name and role, and one entry per module that the
 * stored service flags allow.
 */
public class Dashboard_Activity extends AppCompatActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        prefs = getSharedPreferences(AppConstants.MY_LOGIN_PREFRENCES, MODE_PRIVATE);

        ((TextView) findViewById(R.id.txt_name)).setText(prefs.getString(AppConstants.PREF_NAME, ""));
        ((TextView) findViewById(R.id.txt_role)).setText(prefs.getString(AppConstants.PREF_ROLE, "")
                + " / " + prefs.getString(AppConstants.PREF_DESG, ""));

        entry(R.id.card_view1, flag(AppConstants.PREF_SERVICE_REPORT), Report_Activity.class);
        entry(R.id.card_view2, flag(AppConstants.PREF_SERVICE_NWGLANCE), Network_Glance_Activity.class);
        // The monitoring card appears when any one of the OLT, DSLAM or TIP flags is true.
        entry(R.id.card_view3, flag(AppConstants.PREF_SERVICE_NMS_OLT) || flag(AppConstants.PREF_SERVICE_NMS_DSLAM)
                || flag(AppConstants.PREF_SERVICE_NMS_TIP), Network_Monitoring_Activity.class);
        // These three are read as stored booleans, not strings, so they do not go through flag.
        entry(R.id.card_view4, prefs.getBoolean(AppConstants.PREF_SERVICE_DETAIL_TIP, false)
                || prefs.getBoolean(AppConstants.PREF_SERVICE_DETAIL_BB, false)
                || prefs.getBoolean(AppConstants.PREF_SERVICE_DETAIL_FTTH, false), BroadBand_Detail_Activity.class);
        entry(R.id.card_view5, flag(AppConstants.PREF_SERVICE_PMS), Pms_New_List_Activity.class);
        entry(R.id.card_view6, flag(AppConstants.PREF_SERVICE_SETTING), Setting_New_Activity.class);
        entry(R.id.card_view7, flag(AppConstants.PREF_SERVICE_FMS), FMS_DashBoard_Activity.class);
        // Usage and diagnostics are shown to every user.
        entry(R.id.card_view8, true, Usage_Activity.class);
        entry(R.id.card_view9, true, Tool_Diagnostic_Activity.class);

        findViewById(R.id.logout).setOnClickListener(v -> {
            // The token is read before clear() and put back in the same edit, so it alone survives
            // logout.
            String token = prefs.getString("Pref_fcmtoken", null);
            prefs.edit().clear().putString("Pref_fcmtoken", token).apply();
            Intent intent = new Intent(this, Login_Activity.class);
            // NEW_TASK with CLEAR_TASK drops every screen of the app, so Back from login cannot
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    private boolean flag(String key) {
        // Any case of TRUE counts; a missing key falls back to FALSE, and any other text, such as
        // Y or 1, is false.
        return "TRUE".equalsIgnoreCase(prefs.getString(key, "FALSE"));
    }

    /** A module's entry. */
    private void entry(int viewId, boolean allowed, Class<? extends Activity> screen) {
        View card = findViewById(viewId);
        card.setVisibility(allowed ? View.VISIBLE : View.GONE);
        card.setOnClickListener(v -> {
            Intent intent = new Intent(this, screen);
            // Only the PMS screen gets extras: the stored circle, SSA and username, with OLT as
            // the element.
            if (screen == Pms_New_List_Activity.class) {
                intent.putExtra("CIRCLE", prefs.getString(AppConstants.PREF_CIRCLE, ""));
                intent.putExtra("SSA", prefs.getString(AppConstants.PREF_SSA, ""));
                intent.putExtra("USER", prefs.getString(AppConstants.PREF_USERNAME, ""));
                intent.putExtra("ELEMENT", "OLT");
            }
            startActivity(intent);
        });
    }
}
