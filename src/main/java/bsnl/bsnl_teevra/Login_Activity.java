/*
 * Gates entry to the app: onCreate checks the logged-in flag in the login preferences and, when it
 * is set, forwards to Dashboard_Activity before any layout is inflated. Otherwise the button calls
 * login, which checks both fields locally and then posts them with the device's ANDROID_ID to the
 * server's Login.php through VolleyPostRequestHelper. On a true status the first rowset entry goes
 * to storeProfile, and the dashboard is opened only after that write. storeProfile is static and
 * package-visible, so the full set of profile keys and the logged-in flag are written together
 * from one place.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import bsnl.bsnl_teevra.utils.AppConstants;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

/**
 * The launcher: a logged-in user goes straight to the dashboard; otherwise the username and
 * password are checked by the server, and the profile it answers is stored in myloginpreference.
 */
public class Login_Activity extends AppCompatActivity {

    /**
     * Assigned only when the form is shown; login is reachable only from the button, so these are
     * set whenever it runs.
     */
    private EditText etUsername, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only storeProfile sets this flag to true; the false default makes a first launch show
        // the form.
        SharedPreferences prefs = getSharedPreferences(AppConstants.MY_LOGIN_PREFRENCES, MODE_PRIVATE);
        if (prefs.getBoolean(AppConstants.PREF_Is_LOGGEDIN, false)) {
            openDashboard();
            // Returning here skips setContentView, so a logged-in launch never builds the form
            // before openDashboard finishes the activity.
            return;
        }
        setContentView(R.layout.login_activity);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        Button btnLogin = findViewById(R.id.btn_Login);
        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        // The username is trimmed but the password is not, so spaces in a password are sent as
        // typed, while a username of only spaces counts as empty.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            new AlertHelperclass().ntoast("Please enter username and password", getApplicationContext());
            return;
        }
        // The same ANDROID_ID is sent twice: as the device_id parameter and as the bearer token in
        // the Authorization header.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "Login.php")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("device_id", androidId)
                .addHeader("Authorization", "Bearer " + androidId)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Any JSONException ends in the single invalid-response toast: a non-JSON
                        // body, a missing status, an empty rowset (getJSONObject(0) throws), or a
                        // profile key missing inside storeProfile.
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("status")) {
                                // The stored password is the one the user typed, captured by the
                                // callback, not a value from the server's answer.
                                storeProfile(Login_Activity.this, json.getJSONArray("rowset").getJSONObject(0), password);
                                openDashboard();
                            } else {
                                // A false status shows the server's own message; nothing is stored
                                // and the form stays open for another try.
                                new AlertHelperclass().ntoast(json.getString("message"), getApplicationContext());
                            }
                        } catch (JSONException e) {
                            new AlertHelperclass().ntoast("Invalid response from server", getApplicationContext());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the network or HTTP error into the text of the
                        // toast.
                        new AlertHelperclass().ntoast(new VolleyErrorHelper().onErrorResponse(error, getApplicationContext()), getApplicationContext());
                    }
                }, 60000);
    }

    /** Stores the profile the server answered under the keys every screen reads. */
    static void storeProfile(Context context, JSONObject user, String password) throws JSONException {
        // Each getString throws JSONException when its key is absent, and apply comes last, so a
        // throw commits none of the edits and the logged-in flag stays unset. The three DETAIL
        // flags become true only for the exact string "TRUE"; "true" or "Y" stores false. The flag
        // is set in the same edit as the profile, so both are committed together.
        context.getSharedPreferences(AppConstants.MY_LOGIN_PREFRENCES, MODE_PRIVATE).edit()
                .putString(AppConstants.PREF_USERNAME, user.getString("USERNAME"))
                .putString(AppConstants.PREF_PASSWORD, password)
                .putString(AppConstants.PREF_RAND_KEY, user.getString("RAND_KEY"))
                .putString(AppConstants.PREF_NAME, user.getString("NAME"))
                .putString(AppConstants.PREF_MOBILE, user.getString("MOBILE"))
                .putString(AppConstants.PREF_EMAIL, user.getString("EMAIL"))
                .putString(AppConstants.PREF_CIRCLE, user.getString("CIRCLE"))
                .putString(AppConstants.PREF_SSA, user.getString("SSA"))
                .putString(AppConstants.PREF_BA, user.getString("BA"))
                .putString(AppConstants.PREF_ROLE, user.getString("ROLE"))
                .putString(AppConstants.PREF_ACCESS_LEVEL, user.getString("ACCESS"))
                .putString(AppConstants.PREF_DESG, user.getString("DESIGNATION"))
                .putString(AppConstants.PREF_UNIT, user.getString("UNIT"))
                .putString(AppConstants.PREF_FMS_USERNAME, user.getString("FMS_USERNAME"))
                .putString(AppConstants.PREF_FMS_FIRM, user.getString("FMS_FIRM"))
                .putString(AppConstants.PREF_FMS_TEAMID, user.getString("FMS_TEAMID"))
                .putString(AppConstants.PREF_FMS_ROLE, user.getString("FMS_ROLE"))
                .putString(AppConstants.PREF_FMS_USERID, user.getString("FMS_USERID"))
                .putString(AppConstants.PREF_FMS_USER_ZONE, user.getString("FMS_USER_ZONE"))
                .putString(AppConstants.PREF_SERVICE_ACCOUNT, user.getString("ACCOUNT_STATUS"))
                .putString(AppConstants.PREF_SERVICE_SETTING, user.getString("SETTING"))
                .putString(AppConstants.PREF_SERVICE_NWGLANCE, user.getString("NW_GLANCE"))
                .putString(AppConstants.PREF_SERVICE_NMS_TIP, user.getString("NMS_TPARTYOLT"))
                .putString(AppConstants.PREF_SERVICE_NMS_OLT, user.getString("NMS_OLT"))
                .putString(AppConstants.PREF_SERVICE_NMS_DSLAM, user.getString("NMS_DSLAM"))
                .putString(AppConstants.PREF_SERVICE_FMS, user.getString("FMS"))
                .putString(AppConstants.PREF_SERVICE_PMS, user.getString("PMS"))
                .putString(AppConstants.PREF_SERVICE_PORT_VERIFY, user.getString("PORTVERIFY"))
                .putString(AppConstants.PREF_SERVICE_REPORT, user.getString("REPORT"))
                .putBoolean(AppConstants.PREF_SERVICE_DETAIL_TIP, "TRUE".equals(user.getString("DETAIL_TIP")))
                .putBoolean(AppConstants.PREF_SERVICE_DETAIL_BB, "TRUE".equals(user.getString("DETAIL_BB")))
                .putBoolean(AppConstants.PREF_SERVICE_DETAIL_FTTH, "TRUE".equals(user.getString("DETAIL_FTTH")))
                .putBoolean(AppConstants.PREF_Is_LOGGEDIN, true)
                .apply();
    }

    /**
     * finish drops the login screen from the back stack, so Back from the dashboard does not
     * return to the form; both the launch path and a successful login use this.
     */
    private void openDashboard() {
        startActivity(new Intent(this, Dashboard_Activity.class));
        finish();
    }
}
