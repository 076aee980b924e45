/*
 * Fetches the OLT list for the logged-in user, shows it in a searchable RecyclerView, and fetches
 * power readings for an OLT when its row is tapped. onCreate reads login values from the
 * "myloginpreference" SharedPreferences and the device ANDROID_ID, and both POST requests send
 * these as headers. A successful list response turns each row into a BulkOnuModel, installs the
 * adapter and wires the search box to the adapter's filter. A tap runs GetBulkOnuPower, whose
 * result goes to Bulk_Onu_Power_Activity, and every failure path ends in showErrorDialog.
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

public class Fms_Bbm_Bulk_Onu_List_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private String Pref_Circle, Pref_SSA, Pref_Designation, Pref_Role, Pref_Fms_Username, Pref_Username, Pref_Password,
            Pref_Randkey, Pref_fms_firmname, Pref_fms_username, Pref_Access_Level, Pref_Nw_Glance,androidId;
    private RecyclerView recyclerView;
    private SharedPreferences sharedPreferences;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bbc_bulk_onu_list_activity);

        // getString is given a null default, so a key missing from the login preferences leaves
        // its field null here.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // ANDROID_ID is sent as the Bearer value of the Authorization header on both requests,
        // next to the Username and Password headers.
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);


        imgHeader=findViewById(R.id.imgHeader);

        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The success callback fills this list and the adapter captures it, so it must stay
        // effectively final. The request runs asynchronously, so onCreate returns before any rows
        // exist.
        List<BulkOnuModel> oltList = new ArrayList<>();

        // VOLLEY REQUEST
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/OltListBbm.php")
                .addParam("bbm_username", Pref_Fms_Username)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A missing key or wrong type anywhere in the response throws
                        // JSONException, which jumps to the catch. One bad row aborts the whole
                        // list, no adapter is set and the search box stays unwired.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    BulkOnuModel bulkOnuModel = new BulkOnuModel();
                                    bulkOnuModel.description = jsonObject1.getString("DESCRIPTION");
                                    bulkOnuModel.location = jsonObject1.getString("LOCATION");
                                    bulkOnuModel.ip = jsonObject1.getString("IP");
                                    bulkOnuModel.vlan = jsonObject1.getString("VLAN");
                                    bulkOnuModel.nasip = jsonObject1.getString("NAS_IP");
                                    bulkOnuModel.bbm = jsonObject1.getString("BBM");
                                    bulkOnuModel.bbmmobile = jsonObject1.getString("BBMMOBILE");
                                    bulkOnuModel.status = jsonObject1.getString("STATUS");
                                    bulkOnuModel.login = jsonObject1.getString("LOGIN");
                                    oltList.add(bulkOnuModel);
                                }
                                // Row taps pass two checks: login must equal "updated" ignoring
                                // case, then status must equal "ONLINE". For example, login
                                // "updated" with status "OFFLINE" shows the offline message with
                                // the row's IP, while login "expired" puts that word into the
                                // credentials message.
                                BulkOnuAdapter adapter = new BulkOnuAdapter(Fms_Bbm_Bulk_Onu_List_Activity.this, oltList, item ->{
                                    if (item.login.equalsIgnoreCase("updated")) {
                                        if (item.status.equalsIgnoreCase("ONLINE")) {
                                            GetBulkOnuPower(item.ip ,item.vlan, item.nasip);
                                        } else {
                                            String message = "The OLT <b>(" + item.ip + ")</b> is currently <b><i>Offline</i></b>."
                                                    + "<br>"
                                                    + "Please try again later";
                                            showErrorDialog(message);
                                        }
                                    } else {
                                        String message = "Olt Login Credentials is <b><i>" + item.login + "</i></b>."
                                                + "<br>"
                                                + "Please Request Your Franchisee To Update Credentials";
                                        showErrorDialog(message);
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                                // The watcher is attached only after a successful load, so
                                // anything typed earlier filters nothing. Each text change
                                // re-filters the adapter with the full current query.
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        adapter.getFilter().filter(charSequence);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {

                                    }
                                });
                            } else {
                                // When status is false, the server's own message is shown;
                                // showErrorDialog parses it as HTML, so any markup in it is
                                // rendered.
                                String messagge = jsonObject.getString("message");
                                showErrorDialog(messagge);
                            }
                        } catch (JSONException e) {
                            // The exception's own text becomes the dialog body.
                            showErrorDialog(e.toString());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the network error into the string shown to the
                        // user; the wording rules live in that class.
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String message = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog(message);
                    }
                }, 60000);
        // The header listener is set right after the request is queued, so the header already
        // works while the list is loading.
        imgHeader.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            // No intent flags are set here, unlike the dashboards' header taps. finish() closes
            // this list so Back does not return to it.
            Intent intent = new Intent(Fms_Bbm_Bulk_Onu_List_Activity.this, Dashboard_Activity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts the tapped row's ip, vlan and nasip with the same three auth headers. It passes 200000
     * as the last execute argument, where the list request passes 60000.
     */
    private void GetBulkOnuPower(String ip,String vlan,String nasip) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/BulkOnuPowerList.php")
                .addParam("olt_ip", ip)
                .addParam("olt_vlan", vlan)
                .addParam("nas_ip", nasip)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw response is logged at verbose level under the POWERDETAIL tag
                        // before it is parsed.
                        Log.v("POWERDETAIL", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // The whole parsed object is serialised again into the RESPONSE
                                // extra and the OLT ip goes into IP, so any reader of these extras
                                // must use the same keys. Nothing is passed on when status is
                                // false.
                                Intent intent = new Intent(Fms_Bbm_Bulk_Onu_List_Activity.this, Bulk_Onu_Power_Activity.class);
                                intent.putExtra("RESPONSE", jsonObject.toString());
                                intent.putExtra("IP", ip);
                                startActivity(intent);
                            } else {
                                String messagge = jsonObject.getString("message");
                                showErrorDialog(messagge);
                            }
                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String message = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog(message);
                    }
                }, 200000);
    }

    /**
     * Builds an error dialog whose body is the message parsed as HTML. That is why the messages
     * built above use <b>, <i> and <br>.
     */
    private void showErrorDialog(String message) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(this);
        // Network callbacks can arrive after the user has left this screen, and showing a dialog
        // on a finishing or destroyed activity fails. In that case the dialog is skipped.
        if (!isFinishing() && !isDestroyed()){
            appDialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                img_desc.setImageResource(R.drawable.ic_new_error);
                txt_alert.setText("Error");
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                txt_ok.setText("OK");
                // OK only dismisses the dialog; nothing is retried and the activity stays open.
                txt_ok.setOnClickListener(view1 -> appDialogHelper.dismissInfoDialog());
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
