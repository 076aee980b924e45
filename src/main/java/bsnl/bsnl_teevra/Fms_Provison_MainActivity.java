/*
 * Acts as the FMS provisioning home screen. It shows the pending-provision count, taken from a
 * JSON string passed in the launching intent, inside a banner whose height follows the screen
 * width. Tapping the provisioning tile opens Fms_ProvisionActivity. The options menu shows the FMS
 * username and can return to the dashboard. It can also log out, after a confirmation dialog, by
 * removing the FMS login flag from shared preferences and opening the login screen.
 */
package bsnl.bsnl_teevra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Provison_MainActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lay1, lay2, lay_provison, lay_provison_track;

    private SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    /**
     * logout_dialog is rebuilt each time logout is chosen, so its click handlers always cancel the
     * instance currently on screen.
     */
    private AlertDialog error_dialog,progress_dialog, fault_asign_dialog, fault_close_dialog, logout_dialog;

    private TextView txt_alert,txt_provision_pending;

    private String Pref_Fms_Username,Pref_Username,Pref_Randkey,Pref_Fms_UserId,Pref_Fms_Zone,Pref_Fms_Role,Pref_Fms_TeamId,Perf_Role
            ,Service_type,androidId,Docket_No, Phone_No;

    private Spannable span_pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_provison_mainactivity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner height is the screen width divided by 2.5. For example, a 1080 px wide screen
        // gives (int)(1080 / 2.5f) = 432 px.
        int width = dm.widthPixels;

        lay1 = findViewById(R.id.lay1);
        lay1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (width / 2.5f)));

        // Values saved at login are read once here; any missing key yields null.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Fms_UserId = sharedPreferences.getString("fms_userid_key", null);
        Pref_Fms_Role = sharedPreferences.getString("fms_role_key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Fms_Zone = sharedPreferences.getString("fms_user_zone_Key", null);
        Pref_Fms_TeamId = sharedPreferences.getString("fms_teamid_key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        /*------Progress Bar Dialog------*/
        AlertDialog.Builder progress_bar_builder = new AlertDialog.Builder(Fms_Provison_MainActivity.this);
        View progressbar_view = getLayoutInflater().inflate(R.layout.custom_progress, null);
        progress_bar_builder.setCancelable(false);
        progress_bar_builder.setView(progressbar_view);
        progress_dialog = progress_bar_builder.create();

        /*------Error Dialog------*/
        AlertDialog.Builder alert_message_builder = new AlertDialog.Builder(Fms_Provison_MainActivity.this);
        View alert_message_ = getLayoutInflater().inflate(R.layout.custom_error, null);
        // txt_alert keeps a reference to the message view, so text can be set on it before the
        // dialog is shown. Retry has a null listener, so pressing it only dismisses the dialog.
        txt_alert = alert_message_.findViewById(R.id.txt_error);
        alert_message_builder.setCancelable(false);
        alert_message_builder.setNegativeButton("Retry", null);
        alert_message_builder.setView(alert_message_);
        error_dialog = alert_message_builder.create();

        txt_provision_pending = findViewById(R.id.txt_provision_pending);

        try {
            // The intent must carry "RESPONSE" containing a PENDING_PROVISION object with COUNT.
            // For example, {"PENDING_PROVISION":{"COUNT":"7"}} displays "7". On a JSONException
            // the view keeps its layout text.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("RESPONSE"));
            String count = jsonObject.getJSONObject("PENDING_PROVISION").getString("COUNT");
            txt_provision_pending.setText(count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The span covers whatever text the view now holds, enlarging it threefold. It must run
        // after the count is set, or it would style the old text.
        span_pro = new SpannableString(txt_provision_pending.getText());
        span_pro.setSpan(new RelativeSizeSpan(3f), 0,  txt_provision_pending.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_provision_pending.setText(span_pro);

        lay_provison = findViewById(R.id.lay_provison);
        // The activity itself is the click listener; onClick tells views apart by id.
        lay_provison.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fmsmenu, menu);
        // The menu's user item is retitled with the saved FMS username.
        MenuItem item = menu.findItem(R.id.fmsuser);
        item.setTitle(Pref_Fms_Username);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.teevrahome) {
            Intent intent= new Intent(Fms_Provison_MainActivity.this, Dashboard_Activity.class);
            // CLEAR_TOP removes any activities above an existing dashboard instance in the stack
            // before showing it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.fmslogout) {
            AlertDialog.Builder alert_message_builder=new AlertDialog.Builder(Fms_Provison_MainActivity.this);
            View alert_message_=getLayoutInflater().inflate(R.layout.custom_logout,null);

            TextView txt_submit=alert_message_.findViewById(R.id.txt_submit);
            TextView txt_cancel=alert_message_.findViewById(R.id.txt_cancel);

            alert_message_builder.setCancelable(false);
            alert_message_builder.setView(alert_message_);
            logout_dialog=alert_message_builder.create();
            logout_dialog.show();

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout_dialog.cancel();
                }
            });

            txt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the FMS login flag is removed, and the other saved values stay.
                    // commit() writes synchronously, so the flag is gone before the login screen
                    // starts.
                    editor=sharedPreferences.edit();
                    editor.remove("isfmsloggedin_key");
                    editor.commit();

                    Intent i=new Intent(Fms_Provison_MainActivity.this,Login_Activity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Fms_Provison_MainActivity.this.finish();
                    logout_dialog.cancel();
                }
            });
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the provisioning tile is registered with this listener, so it is the only id
        // handled.
        if (id == R.id.lay_provison) {
            startActivity(new Intent(Fms_Provison_MainActivity.this, Fms_ProvisionActivity.class));
        }
    }
}
