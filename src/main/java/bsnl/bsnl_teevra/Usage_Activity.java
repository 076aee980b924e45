/*
 * Looks up the monthly data usage of a telephone number entered on screen. onCreate loads the
 * stored login profile and the device id into fields, and it must run before onClick because every
 * request reads them. Submitting a non-empty number sends it with the profile to the Usage.php
 * endpoint. A successful response fills four text fields and reveals the details card. A false
 * status, malformed JSON or a network error instead opens an information dialog, and tapping the
 * header image returns to the dashboard.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class Usage_Activity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgHeader;
    private EditText et_telephone;
    private TextView btnSubmit;
    private CardView layDetail;
    private TextView txtDescription;
    private TextInputEditText txtUserName,txtUsage,txtPostFup,txtQuota;

    private SharedPreferences sharedPreferences;
    private String Pref_Role, Pref_Access_Level, PrefDesignation, Pref_Circle, Pref_SSA, Pref_Username,
            Pref_Password, PrefFmsUsername, Pref_Randkey, androidId;
    private TextView txtOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usage_activity);
        // Mode 0 is MODE_PRIVATE. A key that was never stored reads as null, and these values are
        // passed unchanged into every usage request.
        sharedPreferences = getSharedPreferences("myloginpreference", 0);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        PrefDesignation = sharedPreferences.getString("designation_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        PrefFmsUsername = sharedPreferences.getString("fms_username_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is later sent as the Bearer value of the Authorization header in
        // GetUsage.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        et_telephone = findViewById(R.id.et_telephone);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtUserName = findViewById(R.id.txtUserName);
        txtUsage = findViewById(R.id.txtUsage);
        txtPostFup = findViewById(R.id.txtPostFup);
        txtQuota = findViewById(R.id.txtQuota);

        // The screen size is converted to dp only for the log line. For example, 1080 px at
        // density 3.0 gives 360 dp. Nothing else reads these values.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        float smallestWidthDp = Math.min(widthDp, heightDp);
        Log.d("SCREEN_INFO", "Width dp: " + widthDp + ", Height dp: " + heightDp + ", Smallest width dp: " + smallestWidthDp);

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // These are two separate ifs, but the two ids differ, so one tap runs at most one branch.
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Usage_Activity.this, Dashboard_Activity.class);
            // CLEAR_TOP brings an existing dashboard forward and clears any activities above it.
            // finish() also closes this screen, so going back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if(view.getId() == R.id.btnSubmit){
            String ftth_tel = et_telephone.getText().toString().trim();
            // The heading takes the typed text before validation, so it changes even when the
            // number is rejected.
            txtDescription.setText("Monthly Data Usage For Telephone : "+ ftth_tel);

            // Only emptiness is checked, after trimming. For example, "  " trims to "" and shows a
            // toast, while any other text is sent as typed.
            if (ftth_tel.isEmpty()) {
                AlertHelperclass alert = new AlertHelperclass();
                alert.ntoast("Please Enter a valid Ftth Telephone Number.", getApplicationContext());
            }
            else{
                // The card is hidden before each request so stale results never stay visible. Only
                // a successful response shows it again.
                layDetail.setVisibility(View.GONE);
                GetUsage(ftth_tel);
            }
        }
    }

    private void GetUsage(String UserId_BB) {

        // The endpoint is the ServerNew string resource with "Usage.php" appended.
        String url = getString(R.string.ServerNew) + "Usage.php";
        VolleyPostRequestHelper request = new VolleyPostRequestHelper(url);
        // The profile values from onCreate and the typed number, sent as userid, form the body.
        // The credentials travel as headers.
        request.addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addParam("designation", PrefDesignation)
                .addParam("fmsUsername", PrefFmsUsername)
                .addParam("userid", UserId_BB)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        request.execute(this, new VolleyPostRequestHelper.VolleyCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // org.json's getBoolean accepts a JSON boolean or the strings "true" or
                    // "false" in any case. A missing or other value throws and reaches the
                    // parsing-error dialog.
                    boolean status = Boolean.valueOf(json.getBoolean("status"));
                    if (status) {
                        // All four rowset keys must be present. If any one is missing, the
                        // exception skips the updates below and the card stays hidden.
                        JSONObject rowset  = json.getJSONObject("rowset");
                        String SubscriberId = rowset.getString("subscriber_id");
                        String MonthlyUsage = rowset.getString("monthly_data_usage");
                        String PostQuota = rowset.getString("post_fup_low_speed_usage");
                        String MonthlyQuota = rowset.getString("volume_allowed");

                        txtUserName.setText(SubscriberId);
                        txtUsage.setText(MonthlyUsage);
                        txtPostFup.setText(PostQuota);
                        txtQuota.setText(MonthlyQuota);
                        layDetail.setVisibility(View.VISIBLE);

                    } else {
                        // A failure response must carry a message. Without one, the catch shows a
                        // parsing error instead.
                        String message = json.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }
                } catch (JSONException e) {
                    // The exception text itself is shown to the user as the dialog message.
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }

            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                // VolleyErrorHelper turns the Volley error into the text shown in the dialog.
                String errorMsg = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMsg, false);
            }
        }, 60000);
    }

    /**
     * An "ERROR" type swaps in the error icon, and other types keep the layout's default image.
     * Every call in this class passes false, so OK only dismisses the dialog.
     */
    private void showErrorDialog(String type, String title, String message, boolean shouldFinishOnOk) {

        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // A response that arrives after the activity is finishing or destroyed shows no dialog,
        // which avoids attaching a window to a dead activity.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {

                ImageView imgDesc = view.findViewById(R.id.img_desc);
                TextView titleView = view.findViewById(R.id.txt_alert);
                TextView msgView = view.findViewById(R.id.txt_error);
                TextView btnOk = view.findViewById(R.id.txt_ok);

                if (type.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                titleView.setText(title);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                msgView.setText(message);
                btnOk.setText("OK");

                // When true, the first OK tap calls onBackPressed and replaces the listener with
                // one that only dismisses the dialog.
                if (shouldFinishOnOk) {

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btnOk.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });

                } else {
                    btnOk.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                }

            });
        }
    }
}
