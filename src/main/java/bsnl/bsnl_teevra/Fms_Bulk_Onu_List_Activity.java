/*
 * Loads the OLTs linked to the stored FMS username, shows them in a searchable list, and on a tap
 * fetches bulk ONU power data for the chosen OLT and opens Bulk_Onu_Power_Activity with it.
 * onCreate reads the login values from the "myloginpreference" store and posts the list request.
 * The adapter and the search watcher are built only inside that request's success callback, so
 * they never exist without parsed data. A tap goes on to the second request only when the row's
 * LOGIN is "updated" and its STATUS is "ONLINE", both compared case-insensitively. A false server
 * status, malformed JSON, a network error and a refused tap all end in showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.BulkOnuAdapter;
import bsnl.bsnl_teevra.utils.BulkOnuModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, which onClick uses only for the header image.
 */
public class Fms_Bulk_Onu_List_Activity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sharedPreferences;

    private RecyclerView recyclerView;
    private EditText etSearch;

    private ImageView imgHeader;

    private String Pref_Circle;
    private String Pref_SSA;
    private String Pref_Designation;
    private String Pref_Role;
    private String Pref_Fms_Username;
    private String Pref_Username;
    private String Pref_Password;
    private String Pref_Randkey;
    /**
     * Holds the device's Settings.Secure ANDROID_ID, which both requests send as the bearer value
     * in the Authorization header.
     */
    private String androidId;
    private String Pref_fms_firmname;
    private String Pref_fms_username;
    private String Pref_Nw_Glance;
    private String Pref_Access_Level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bulk_onu_list_activity);

        // Each value is read once per onCreate, and a missing key yields null, which is then
        // handed unchanged to addParam or addHeader.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), "android_id");

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A local list that the success callback fills, and the adapter is given this same list
        // instance.
        List<BulkOnuModel> oltList = new ArrayList<>();

        // The FMS username is the only body parameter, while the device id and the stored username
        // and password go in headers.
        VolleyPostRequestHelper vpoltreq = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/OltListTip.php");
        vpoltreq.addParam("fms_username", Pref_Fms_Username);
        vpoltreq.addHeader("Authorization", "Bearer " + androidId);
        vpoltreq.addHeader("Username", Pref_Username);
        vpoltreq.addHeader("Password", Pref_Password);
        vpoltreq.execute(Fms_Bulk_Onu_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObjectolt = new JSONObject(result);
                    // getBoolean throws JSONException when "status" is absent or not a boolean, so
                    // a reply without it goes to the catch block rather than either branch.
                    if (Boolean.valueOf(jsonObjectolt.getBoolean("status"))) {
                        // Every row must carry all nine keys, because getString throws on a
                        // missing one. That aborts the loop, and since the adapter is never set
                        // the list stays empty, even for rows already parsed.
                        JSONArray jsonarray = jsonObjectolt.getJSONArray("rowset");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            BulkOnuModel model = new BulkOnuModel();

                            model.description = obj.getString("DESCRIPTION");
                            model.location = obj.getString("LOCATION");
                            model.ip = obj.getString("IP");
                            model.vlan = obj.getString("VLAN");
                            model.nasip = obj.getString("NAS_IP");
                            model.bbm = obj.getString("BBM");
                            model.bbmmobile = obj.getString("BBMMOBILE");
                            model.status = obj.getString("STATUS");
                            model.login = obj.getString("LOGIN");
                            oltList.add(model);
                        }

                        // Tap rule, traced: LOGIN "Updated" with STATUS "online" passes both
                        // checks and fetches power data. LOGIN "Updated" with any other status
                        // reports the OLT as offline. LOGIN "pending" shows the credentials
                        // message with "pending" in bold italics.
                        BulkOnuAdapter adapter = new BulkOnuAdapter(Fms_Bulk_Onu_List_Activity.this, oltList, item -> {
                            // Alert: OLT credentials not updated or OLT offline
                            if (item.login.equalsIgnoreCase("updated")) {
                                if (item.status.equalsIgnoreCase("ONLINE")) {
                                    GetBulkOnuPower(item.ip, item.vlan, item.nasip);
                                } else {
                                    String message = "The OLT <b>(" + item.ip + ")</b> is currently <b><i>Offline</i></b>.<br>Please try again later";
                                    showErrorDialog(message);
                                }
                            } else {
                                String message = "Olt Login Credentials is <b><i>" + item.login + "</i></b>.<br>Please Request Your Franchisee To Update Credentials";
                                showErrorDialog(message);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // The watcher is attached only after a successful load, so on any failure
                        // typing in the search box changes nothing.
                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Each edit passes the whole current text to the adapter's filter,
                                // so the result always reflects the full query and not only the
                                // last change.
                                adapter.getFilter().filter(s);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                        // Shows the server's own "message" when status is false. If that key is
                        // missing, getString throws and the catch block shows the exception text
                        // instead.
                        String message = jsonObjectolt.getString("message");
                        showErrorDialog(message);
                    }
                } catch (JSONException e) {
                    // The dialog shows the exception's class name and message, because toString is
                    // used instead of getMessage.
                    showErrorDialog(e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Turns the VolleyError into display text using the application context, which
                // avoids holding a reference to this activity.
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                String error_msg = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog(error_msg);
            }
        }, 60000);

        // This listener is set whatever the request outcome, so the user can always go back to the
        // dashboard.
        imgHeader.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgHeader) {
            Intent intent = new Intent(Fms_Bulk_Onu_List_Activity.this, Dashboard_Activity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts the tapped row's ip, vlan and nasip. On success it opens the power screen with the
     * re-serialised response as the "RESPONSE" extra and the OLT ip as "IP". It passes 200000 as
     * the last argument to execute, compared with 60000 for the list request.
     */
    private void GetBulkOnuPower(String ip, String vlan, String nasip) {
        VolleyPostRequestHelper vpfmsonuget = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/BulkOnuPowerList.php");
        vpfmsonuget.addParam("olt_ip", ip);
        vpfmsonuget.addParam("olt_vlan", vlan);
        vpfmsonuget.addParam("nas_ip", nasip);
        vpfmsonuget.addHeader("Authorization", "Bearer " + androidId);
        vpfmsonuget.addHeader("Username", Pref_Username);
        vpfmsonuget.addHeader("Password", Pref_Password);
        vpfmsonuget.execute(Fms_Bulk_Onu_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Writes the raw response to the verbose log under the tag "POWERDETAIL" before
                // parsing.
                Log.v("POWERDETAIL", result.toString());
                try {
                    JSONObject jsonObjectonuget = new JSONObject(result);
                    if (Boolean.valueOf(jsonObjectonuget.getBoolean("status"))) {
                        Intent intentHome = new Intent(Fms_Bulk_Onu_List_Activity.this, Bulk_Onu_Power_Activity.class);
                        // Sends the toString of the parsed object, not the raw result string.
                        intentHome.putExtra("RESPONSE", jsonObjectonuget.toString());
                        intentHome.putExtra("IP", ip);
                        startActivity(intentHome);
                    } else {
                        String message = jsonObjectonuget.getString("message");
                        showErrorDialog(message);
                    }
                } catch (JSONException e) {
                    showErrorDialog(e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                String error_msg = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog(error_msg);
            }
        }, 200000);

    }
    /**
     * Shows a one-button dialog with the error icon and the title "Error". The description is
     * rendered as HTML, so the b, i and br tags in the tap messages appear as formatting, and
     * plain server or exception text is shown as it is.
     */
    private void showErrorDialog(String description) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // Once the activity is finishing or destroyed, a late response shows no dialog, so none is
        // attached to a window that is going away.
        if (isFinishing() || isDestroyed()) return;

        dialogHelper.showCustomInfoDialog(view -> {
            ImageView imgDesc = view.findViewById(R.id.img_desc);
            TextView txtAlert = view.findViewById(R.id.txt_alert);
            TextView txtError = view.findViewById(R.id.txt_error);
            TextView txtOk = view.findViewById(R.id.txt_ok);

            imgDesc.setImageResource(R.drawable.ic_new_error);
            txtAlert.setText("Error");
            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
            txtError.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
            txtOk.setText("OK");

            // OK only closes the dialog. No retry or navigation is tied to it.
            txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
