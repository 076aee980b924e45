/*
 * Lists the OLTs the server returns for a circle, SSA and element and, on tap, runs a bulk TR-069
 * check for the chosen OLT. onCreate posts those three intent extras to OltList.php, maps each
 * rowset entry to a BulkOnuModel, then sets a BulkOnuAdapter and wires the search box to its
 * filter. A tap reaches GetBulkTr069Check only if the OLT's login is updated and its status is
 * ONLINE; otherwise an HTML message explains why. A successful check stores the whole response in
 * DataCache and opens Bulk_Tr069_Check_Activity with the OLT's IP, VLAN and NAS IP as extras.
 * Server, network and JSON failures all go to showErrorDialog.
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
import bsnl.bsnl_teevra.utils.DataCache;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bulk_Tr069_List_Activity extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;

    private String Pref_Circle, Pref_SSA, Pref_Designation, Pref_Role, Pref_Randkey, Pref_Username, Pref_Password, Pref_Fms_Username;
    private String androidId;
    private ImageView imgHeader;
    private RecyclerView recyclerView;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_tr069_list_activity);
        // Filter values chosen on the previous screen; they are sent unchanged as request
        // parameters.
        String element = getIntent().getStringExtra("ELEMENT");
        String ssa = getIntent().getStringExtra("SSA");
        String circle = getIntent().getStringExtra("CIRCLE");
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // Device ANDROID_ID, sent as the Bearer token on both requests.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // OLTs returned by the server
        List<BulkOnuModel> oltList = new ArrayList<>();
        // The request runs asynchronously: onCreate returns with an empty list and no adapter, and
        // the list and search filter appear only once the reply is handled.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/OltList.php")
                .addParam("circle", circle)
                .addParam("ssa", ssa)
                .addParam("element", element)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Handle the response here
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray newData = jsonObject.getJSONArray("rowset");
                                // getString throws when any of the nine fields is missing, which
                                // aborts the whole loop; the catch then shows the exception text
                                // and no adapter is set, so the screen stays empty even if earlier
                                // rows parsed.
                                for (int i = 0; i < newData.length(); i++) {
                                    JSONObject item = newData.getJSONObject(i);
                                    BulkOnuModel model = new BulkOnuModel();
                                    model.description = item.getString("DESCRIPTION");
                                    model.location = item.getString("LOCATION");
                                    model.ip= item.getString("IP");
                                    model.vlan = item.getString("VLAN");
                                    model.nasip = item.getString("NAS_IP");
                                    model.bbm = item.getString("BBM");
                                    model.bbmmobile = item.getString("BBMMOBILE");
                                    model.status = item.getString("STATUS");
                                    model.login= item.getString("LOGIN");
                                    oltList.add(model);
                                }
                                // Set adapter
                                BulkOnuAdapter adapter = new BulkOnuAdapter(Bulk_Tr069_List_Activity.this, oltList, model -> {
                                    // Handle click here
                                    if (model.login.equalsIgnoreCase("updated")) {
                                        // Reached only when login is updated, ignoring case; login
                                        // is checked before status, so an OLT whose login is
                                        // anything else gets the credentials message even if it is
                                        // online. getString never returns null, so neither
                                        // comparison can hit a null field.
                                        if (model.status.equalsIgnoreCase("ONLINE")) {
                                            GetBulkTr069Check(model.ip,model.vlan, model.nasip);
                                        } else {
                                            // The messages are HTML; this class's showErrorDialog
                                            // renders them with Html.fromHtml, so the bold and
                                            // italic tags and the line break show as formatting.
                                            String message = "The OLT <b>(" + model.ip + ")</b> is currently <b><i>Offline</i></b>.<br>Please try again later";
                                            showErrorDialog(message);
                                        }
                                    } else {
                                        String message = "Olt Login Credentials is <b><i>" + model.login + "</i></b>.<br>Please Request Your Franchisee To Update Credentials";
                                        showErrorDialog(message);
                                    }

                                });
                                recyclerView.setAdapter(adapter);
                                // The watcher is added only after a successful load, so typing
                                // before the reply arrives or after a failed load filters nothing.
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // Filter on each key press
                                        adapter.getFilter().filter(s);
                                    }
                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                            } else {
                                // A false status carries the server's own message, which is shown
                                // as is.
                                String msg = jsonObject.getString("message");
                                showErrorDialog(msg);
                            }
                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                            // Handle JSON parsing errors
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Handle the error here
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                }, 60000);


        imgHeader.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opening the dashboard and calling finish() drops this screen from the back stack, so
        // Back from the dashboard does not return here.
        if (view.getId() == R.id.imgHeader) {
            Intent i = new Intent(this, Dashboard_Activity.class);
            startActivity(i);
            finish();
        }
    }
    /**
     * Posts the OLT IP, VLAN and NAS IP to BulkTr069Check.php and opens the check screen only when
     * status is true and rowset is a non-empty JSON object; a rowset that is an array or absent
     * makes getJSONObject throw, which ends in the error dialog.
     */
    private void GetBulkTr069Check(String olt_ip,String vlan, String nas_ip) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/BulkTr069Check.php")
                .addParam("olt_ip", olt_ip)
                .addParam("olt_vlan", vlan)
                .addParam("nas_ip", nas_ip)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v("TR069DETAIL", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean bulktr069status = jsonObject.getBoolean("status");
                            if (bulktr069status) {
                                JSONObject bulktr069info = jsonObject.getJSONObject("rowset");
                                // An empty rowset object, {} with length 0, counts as failure even
                                // though status was true.
                                if (bulktr069info.length() > 0) {
                                    // Proceed with navigation only if info present
                                    Intent i = new Intent(Bulk_Tr069_List_Activity.this, Bulk_Tr069_Check_Activity.class);
                                    // The response goes through DataCache rather than intent
                                    // extras; clearing first drops anything left from an earlier
                                    // hand-off before the new value is stored.
                                    DataCache.clear();
                                    DataCache.setJsonResponse(response);
                                    i.putExtra("IP", olt_ip);
                                    i.putExtra("OLT_VLAN", vlan);
                                    i.putExtra("NAS_IP", nas_ip);
                                    // This screen is not finished, so Back from the check screen
                                    // returns to the list.
                                    startActivity(i);
                                } else {
                                    showErrorDialog("Failed to get ONU information");
                                }

                            } else {
                                String msg = jsonObject.getString("message");
                                showErrorDialog(msg);
                            }
                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper()
                                .onErrorResponse(error, getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                }, 300000); // 5 minutes timeout
    }


    /**
     * Same dialog as the detail screen, but the message is parsed as HTML; server and exception
     * texts pass through the same parser, so any angle brackets in them are read as markup.
     */
    private void showErrorDialog(String message) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {  // Ensure activity is active
            appDialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);
                imgDesc.setImageResource(R.drawable.ic_new_error);
                txtAlert.setText("Error");
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                txtOk.setText("OK");
                txtOk.setOnClickListener(v -> appDialogHelper.dismissInfoDialog());
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
