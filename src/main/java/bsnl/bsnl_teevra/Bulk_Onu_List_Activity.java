/*
 * Loads a list of OLT records for the circle, SSA and element passed in the launching intent,
 * shows them in a searchable RecyclerView, and fetches a record's ONU power list when its row is
 * tapped. onCreate reads the intent extras and the stored login preferences, then posts to the
 * server. Its success callback builds BulkOnuModel rows, sets an adapter whose click handler calls
 * GetBulkOnuPower, and only then attaches the search watcher. GetBulkOnuPower posts the chosen
 * OLT's ip, vlan and nas ip and hands the JSON response to Bulk_Onu_Power_Activity. Every failure
 * path (a false status, a JSON parse error or a network error) ends in showErrorDialog.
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

public class Bulk_Onu_List_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private SharedPreferences sharedPreferences;
    /**
     * Filled from preferences in onCreate; of these, Pref_Username and Pref_Password are sent as
     * request headers on both POSTs.
     */
    private String Pref_Circle,Pref_SSA,Pref_Designation,Pref_Role,Pref_Fms_Username,Pref_Username,Pref_Password,Pref_Randkey;
    private String androidId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_onu_list_activity);

        // Read once here and forwarded unchanged as the circle, ssa and element form params of the
        // OltList request.
        String circle = getIntent().getStringExtra("CIRCLE");
        String ssa = getIntent().getStringExtra("SSA");
        String element = getIntent().getStringExtra("ELEMENT");

        // Each key falls back to null when it is absent, so these fields can be null if nothing
        // was stored under that key.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        // The device's Android ID is sent as the Bearer value of the Authorization header on both
        // requests, stored once so GetBulkOnuPower can reuse it.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declared before the request so the async callback can append to it; it is filled only
        // after the response arrives.
        List<BulkOnuModel> oltList = new ArrayList<>();

        String url= getString(R.string.ServerNew) + "bulk/OltList.php";
        new VolleyPostRequestHelper(url)
                .addParam("circle", circle)
                .addParam("ssa",ssa)
                .addParam("element", element)
                .addHeader("Authorization", "Bearer " +androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(Bulk_Onu_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The response must carry a boolean "status"; when true, rows come
                            // from "rowset", otherwise the text from "message" is shown. A missing
                            // key throws JSONException, which ends in a dialog showing the
                            // exception text.
                            JSONObject jsonObject= new JSONObject(response);
                            Boolean status=jsonObject.getBoolean("status");
                            if(status){
                                JSONArray jsonArray= jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    BulkOnuModel model = new BulkOnuModel();
                                    // getString throws if any of these keys is missing, so one
                                    // incomplete row aborts the whole loop and no adapter is set.
                                    model.description = item.getString("DESCRIPTION");
                                    model.location = item.getString("LOCATION");
                                    model.ip = item.getString("IP");
                                    model.vlan = item.getString("VLAN");
                                    model.nasip = item.getString("NAS_IP");
                                    model.bbm = item.getString("BBM");
                                    model.bbmmobile = item.getString("BBMMOBILE");
                                    model.status = item.getString("STATUS");
                                    model.login = item.getString("LOGIN");
                                    oltList.add(model);
                                }

                                // Checks run in a fixed order: login must equal "updated" (any
                                // case) before status is looked at. For example, login "pending"
                                // shows the credentials dialog even when status is ONLINE, and
                                // only an updated and ONLINE row starts a power request.
                                BulkOnuAdapter adapter = new BulkOnuAdapter(Bulk_Onu_List_Activity.this, oltList, olt -> {
                                    if(olt.login.equalsIgnoreCase("updated")) {
                                        if (olt.status.equalsIgnoreCase("ONLINE")) {
                                            GetBulkOnuPower(olt.ip,olt.vlan,olt.nasip);

                                        }else{
                                            // The b and i tags and br are rendered as formatting
                                            // because showErrorDialog passes the text through
                                            // Html.fromHtml.
                                            String error = "The OLT <b>("+olt.ip+")</b> is currently <b><i>Offline</i></b>.<br>" +
                                                    "Please try again later";
                                            showErrorDialog(error);
                                        }
                                    }else{
                                        String error = "Olt Login Credentials is <b><i>"+olt.login+"</i></b>.<br>" +
                                                "Please Request Your Franchisee To Update Credentials";
                                        showErrorDialog(error);
                                    }
                                });

                                recyclerView.setAdapter(adapter);

                                // The watcher is attached only inside the success branch after the
                                // adapter exists, so typing does nothing until the list has
                                // loaded, and it never works if status was false or parsing
                                // failed.
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // Each text change passes the whole current text to the
                                        // adapter's Filter, which narrows the rows shown.
                                        adapter.getFilter().filter(s); // enable live search
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                            }else{

                                String message=jsonObject.getString("message");
                                showErrorDialog(message);
                            }


                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into the message shown to the
                        // user.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                },60000);

        imgHeader.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Returns to the dashboard and finishes this activity, so pressing back from the dashboard
        // does not come back to this list.
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Bulk_Onu_List_Activity.this, Dashboard_Activity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called only from the row click handler, for rows whose login is updated and whose status is
     * ONLINE; the parameters become the olt_ip, olt_vlan and nas_ip form params.
     */
    private void GetBulkOnuPower(String ip,String vlan,String nasip) {
        String url= getString(R.string.ServerNew) + "bulk/BulkOnuPowerList.php";
        new VolleyPostRequestHelper(url)
                .addParam("olt_ip",ip)
                .addParam("olt_vlan",vlan)
                .addParam("nas_ip",nasip)
                .addHeader("Authorization", "Bearer " +androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(Bulk_Onu_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Logs the raw power response verbosely under the POWERDETAIL tag before
                        // it is parsed.
                        Log.v("POWERDETAIL",response.toString());
                        try {
                            JSONObject object= new JSONObject(response);
                            Boolean status=object.getBoolean("status");
                            if(status){

                                Intent intent = new Intent(Bulk_Onu_List_Activity.this, Bulk_Onu_Power_Activity.class);
                                // The parsed object is serialized again and passed as a string
                                // extra, with the OLT ip alongside it. This activity stays on the
                                // stack, so back returns to the list.
                                intent.putExtra("RESPONSE",object.toString());
                                intent.putExtra("IP",ip);
                                startActivity(intent);
                            }else{

                                String message=object.getString("message");
                                showErrorDialog(message);
                            }


                        } catch (JSONException e) {
                            // A malformed response or a missing status or message key lands here
                            // and shows the exception text.
                            showErrorDialog(e.toString());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                },200000);
    }


    /**
     * Shared failure path for both requests and for the row click checks; errorMessage may contain
     * HTML markup.
     */
    private void showErrorDialog(String errorMessage) {
        // The same helper instance must be used for dismissal below, so it is created once and
        // captured by the OK listener.
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // Only show dialog if activity is still valid
        if (!isFinishing() && !isDestroyed()) {
            // The lambda receives the dialog's inflated view, whose image, title, message and OK
            // button are filled in here.
            dialogHelper.showCustomInfoDialog(v -> {
                ImageView imgDesc = v.findViewById(R.id.img_desc);
                TextView txtAlert = v.findViewById(R.id.txt_alert);
                TextView txtError = v.findViewById(R.id.txt_error);
                TextView txtOk = v.findViewById(R.id.txt_ok);

                imgDesc.setImageResource(R.drawable.ic_new_error);
                txtAlert.setText("Error");
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                // Html.fromHtml with a flags argument needs API level 24 or higher; it renders the
                // b, i and br tags used in the row click messages.
                txtError.setText(Html.fromHtml(errorMessage, Html.FROM_HTML_MODE_LEGACY));
                txtOk.setText("OK");
                txtOk.setOnClickListener(view -> {
                    // Dismisses the dialog through the helper that showed it.
                    dialogHelper.dismissInfoDialog();
                });
            });
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
