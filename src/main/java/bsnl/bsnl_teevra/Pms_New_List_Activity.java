/*
 * Shows the PMS element list for one circle, SSA and user, fetched from the server when the screen
 * is created, and sends each tapped row either to the detail screen or to an explanatory error
 * dialog. onCreate reads the request filters from the launching Intent and the login credentials
 * from shared preferences, and posts them. On a positive status it parses the rowset into
 * PmsDetailModel objects and only then builds the adapter. The search box filter is wired only
 * after that adapter exists. Every failure path, whether a negative status, a parse failure or a
 * network error, ends in showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.PmsDetailAdapter;
import bsnl.bsnl_teevra.utils.PmsDetailModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pms_New_List_Activity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Login values cached once in onCreate; the username and password are sent as headers on the
     * list request.
     */
    private SharedPreferences sharedPreferences;
    private String Pref_Circle,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Designation;
    private String Pref_fms_username, Pref_fms_firmname;
    /**
     * Device ANDROID_ID, sent as the bearer value in the Authorization header.
     */
    private String androidId;

    private ImageView imgHeader;
    private EditText etSearch;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pms_new_list_activity);

        // Filters chosen on the previous screen; USER is sent to the server, while only CIRCLE and
        // SSA are passed on to the detail screen.
        String Pms_Element = getIntent().getStringExtra("ELEMENT");
        String Pms_Circle = getIntent().getStringExtra("CIRCLE");
        String Pms_Ssa = getIntent().getStringExtra("SSA");
        String Pms_User = getIntent().getStringExtra("USER");

        // Mode 0 is MODE_PRIVATE; the keys read below must match the ones written at login,
        // otherwise each value comes back null.
        sharedPreferences = getSharedPreferences("myloginpreference", 0);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_fms_username = sharedPreferences.getString("fms_username_Key", null);
        Pref_fms_firmname = sharedPreferences.getString("fms_firm_Key", null).toUpperCase();

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);

        recyclerView = findViewById(R.id.recyclerView);
        // A RecyclerView lays out nothing without a layout manager; the adapter itself is attached
        // later, once the response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Filled inside the success callback and handed to the adapter only after every row
        // parses; it is never reassigned, so the anonymous callback can capture it.
        List<PmsDetailModel> oltList = new ArrayList<>();

        // The body parameters select which elements the server returns, and the headers carry the
        // device id and the login credentials.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "pms/PmsElementList.php")
                .addParam("circle", Pms_Circle)
                .addParam("ssa", Pms_Ssa)
                .addParam("user", Pms_User)
                .addParam("fms_username", Pref_fms_username)
                .addParam("element", Pms_Element)
                .addHeader("Authorization", "Bearer " +  androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Pms_New_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result)
                    {
                        try
                        {
                            // A response without a boolean status, or a positive status without a
                            // rowset array, throws JSONException and lands in the catch below.
                            JSONObject object = new JSONObject(result);
                            Boolean status = object.getBoolean("status");
                            if(status)
                            {
                                JSONArray jsonArray = object.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every key read with getString is required: one row missing a
                                    // key aborts the whole loop, so no adapter is set and the
                                    // exception text is shown instead.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    PmsDetailModel model = new PmsDetailModel();
                                    model.description = jsonObject.getString("Description");
                                    model.location = jsonObject.getString("Location");
                                    model.ip = jsonObject.getString("Ip");
                                    model.vlan = jsonObject.getString("Vlan");
                                    model.nasip = jsonObject.getString("NasIp");
                                    model.snmp = jsonObject.getString("Snmp");
                                    model.uplink = jsonObject.getString("Uplink");
                                    model.bbm = jsonObject.getString("Bbm");
                                    model.bbmmobile = jsonObject.getString("BbmMobile");
                                    model.uplink = jsonObject.getString("Uplink");
                                    model.status = jsonObject.getString("Status");
                                    model.timestamp = jsonObject.getString("Timestamp");
                                    // optJSONObject yields null when Traffic is absent or not an
                                    // object; the object is kept as JSON text so it can later
                                    // travel as an Intent string extra.
                                    model.trafficJson =
                                            jsonObject.optJSONObject("Traffic") != null
                                                    ? jsonObject.optJSONObject("Traffic").toString()
                                                    : null;

                                    model.alarmJson =
                                            jsonObject.optJSONObject("Alarm") != null
                                                    ? jsonObject.optJSONObject("Alarm").toString()
                                                    : null;

                                    oltList.add(model);
                                }

                                // The click handler decides per row. An uplink of N/A in any case
                                // means the OLT is not configured. Otherwise snmp Y opens the
                                // detail screen and any other snmp value reports the OLT
                                // unreachable. For example, uplink Gi0/1 with snmp n leads to the
                                // unreachable message.
                                PmsDetailAdapter adapter = new PmsDetailAdapter(Pms_New_List_Activity.this, oltList,
                                        item -> {

                                            if (!item.uplink.equalsIgnoreCase("N/A")) {

                                                if (item.snmp.equalsIgnoreCase("Y")) {

                                                    // ✅ Normal flow (Device Detail Activity)
                                                    Intent intent = new Intent(Pms_New_List_Activity.this, Pms_New_Detail_Activity.class);
                                                    // Only these fields travel to the detail screen;
                                                    // TRAFFIC may be null when the row had no Traffic
                                                    // object.
                                                    intent.putExtra("CIRCLE", Pms_Circle);
                                                    intent.putExtra("SSA", Pms_Ssa);
                                                    intent.putExtra("DESC", item.description);
                                                    intent.putExtra("LOCATION", item.location);
                                                    intent.putExtra("IP", item.ip);
                                                    intent.putExtra("VLAN", item.vlan);
                                                    intent.putExtra("NASIP", item.nasip);
                                                    intent.putExtra("STATUS", item.status);
                                                    intent.putExtra("TIMESTAMP", item.timestamp);
                                                    intent.putExtra("TRAFFIC", item.trafficJson);
                                                    startActivity(intent);

                                                } else {

                                                    // ❌ SNMP not working
                                                    String msg = "The Olt (" + item.ip +
                                                            ") is not reachable from TEEVRA SNMP Manager.\nPlease verify SNMP settings in the OLT.";

                                                    showErrorDialog(msg);
                                                }

                                            } else {

                                                // ⚠️ Not configured for SNMP polling
                                                String msg = "The Olt (" + item.ip +
                                                        ") is not configured for SNMP polling." +
                                                        "\n\nPlease contact your Nodal Officer to update the PMS configuration.";

                                                showErrorDialog(msg);
                                            }

                                        });
                                recyclerView.setAdapter(adapter);

                                // Search functionality
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) { adapter.getFilter().filter(s); }
                                    @Override
                                    public void afterTextChanged(Editable s) {}
                                });

                            }
                            else
                            {
                                // A negative status must carry a message key, else the
                                // JSONException path reports a parse failure instead.
                                String Message = object.getString("message");
                                showErrorDialog(Message);
                            }
                        }
                        catch (JSONException e) { showErrorDialog(e.toString()); }
                    }
                    @Override
                    public void onError(VolleyError error)
                    {
                        // VolleyErrorHelper turns the Volley error into readable text before it is
                        // shown.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,  getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                }, 60000);

        // The header image acts as a home button and is handled in onClick.
        imgHeader.setOnClickListener(Pms_New_List_Activity.this);
    }

    /**
     * Builds a fresh AppDialogHelper on each call and fills its info layout with a fixed Error
     * title and icon; OK only dismisses, leaving the user on the list.
     */
    private void showErrorDialog(String message)
    {
        AppDialogHelper dialogHelper = new AppDialogHelper(Pms_New_List_Activity.this);
        // Skipped when the activity is finishing or destroyed, because a response can arrive after
        // the user has left and a dialog cannot attach to a dead window.
        if (!isFinishing() && !isDestroyed())
        {
            dialogHelper.showCustomInfoDialog(view ->
            {
                ImageView imageDesc = view.findViewById(R.id.img_desc);
                TextView alertView = view.findViewById(R.id.txt_alert);
                TextView errorView = view.findViewById(R.id.txt_error);
                TextView okView = view.findViewById(R.id.txt_ok);

                imageDesc.setImageResource(R.drawable.ic_new_error);
                alertView.setText("Error");
                alertView.setTypeface(Typeface.DEFAULT_BOLD);
                errorView.setText(message);
                okView.setText("OK");

                okView.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgHeader:
            {
                Intent mainintent = new Intent(Pms_New_List_Activity.this, Dashboard_Activity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing dashboard in the task and
                // removes the activities above it; finish() closes this screen in either case.
                mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainintent);
                finish();
            }
            break;
        }
    }
}
