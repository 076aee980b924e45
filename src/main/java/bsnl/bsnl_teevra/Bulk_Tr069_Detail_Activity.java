/*
 * Shows per-port TR-069 detail rows for one OLT and lets the user download them as CSV. onCreate
 * takes a JSON response handed over through DataCache, or from saved state on recreation. It turns
 * each element of the response's rowset array into a DetailItem and shows them in a RecyclerView
 * through DetailAdapter. onSaveInstanceState keeps that JSON string so a recreated screen can
 * rebuild the list after the cache has been cleared. Tapping the download icon posts the OLT IP
 * and identifier from the launching intent, and a successful reply's rowset is written to a CSV
 * file; every failure path ends in showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.DataCache;
import bsnl.bsnl_teevra.utils.DetailAdapter;
import bsnl.bsnl_teevra.utils.DetailItem;
import bsnl.bsnl_teevra.utils.JsonCsvExporter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bulk_Tr069_Detail_Activity  extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    /**
     * Values stored at login under myloginpreference; in this class only the username and password
     * are used, sent as request headers.
     */
    private String Pref_Circle, Pref_SSA, Pref_Designation, Pref_Role, Pref_Randkey, Pref_Username,Pref_Password,Pref_Fms_Username;
    /**
     * Device ANDROID_ID, sent as the Bearer token of the Authorization header.
     */
    private String androidId;
    private ImageView imgDownload;
    private RecyclerView recyclerView;
    private EditText etSearch;
    /**
     * Raw server JSON this screen renders, kept so onSaveInstanceState can write it back.
     */
    private String jsonNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_tr069_detail_activity);
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Read the response handed over through DataCache. A recreated screen restores it from
        // its saved state, because the cache is cleared right after the first read, so this
        // screen takes the data once.
        jsonNetwork = savedInstanceState != null ? savedInstanceState.getString("jsonNetwork") : DataCache.getJsonResponse();
        DataCache.clear();
        imgDownload = findViewById(R.id.imgDownload);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // Expected shape is an object holding a rowset array; any JSONException is rethrown
            // unchecked, so a response without rowset stops onCreate with an exception rather than
            // showing an empty list.
            JSONObject jsonObject = new JSONObject(jsonNetwork);
            JSONArray rowset = jsonObject.getJSONArray("rowset");
            List<DetailItem> list = new ArrayList<>();
            for (int i = 0; i < rowset.length(); i++) {
                JSONObject item = rowset.getJSONObject(i);
                // optString yields an empty string and optJSONArray null for a missing key, so a
                // row lacking WAN or REMARK still becomes a DetailItem.
                list.add(new DetailItem(
                        item.optString("PON_PORT"),
                        item.optString("ONLINE"),
                        item.optString("HOMOGENEOUS"),
                        item.optString("CONFIGURABLE"),
                        item.optJSONArray("WAN"),
                        item.optJSONArray("REMARK")
                ));
            }
            // The click callback does nothing, so rows are display only.
            DetailAdapter adapter = new DetailAdapter(list, item -> {
            });
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        imgDownload.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because DataCache is already empty by the time the screen is recreated.
        outState.putString("jsonNetwork", jsonNetwork);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgDownload) {
            // Both values come from the intent that opened this screen; a missing extra is null,
            // and string concatenation writes it as the text null in the file name, while an IP of
            // X gives BulkTr069(X).csv.
            String olt_ip = getIntent().getStringExtra("IP");
            String identifier = getIntent().getStringExtra("IDENTIFIER");
            String filename="BulkTr069("+olt_ip+").csv";
            // The timeout is 60000, the same unit in which the list screen gives five minutes as
            // 300000, so one minute here.
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "bulk/BulkTr069Download.php")
                    .addParam("olt_ip",olt_ip)
                    .addParam("identifier",identifier)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username",Pref_Username)
                    .addHeader("Password",Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Handle the response here
                                JSONObject jsonObject = new JSONObject(response);
                                // status must be present; getBoolean throws otherwise, and the
                                // catch below turns that into an error dialog.
                                Boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray newData = jsonObject.getJSONArray("rowset");
                                    // The CSV is built from the rowset of this download reply, not
                                    // from the list already shown on screen.
                                    JsonCsvExporter.exportJsonArrayToCsv(Bulk_Tr069_Detail_Activity.this, newData,filename);
                                } else {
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
                            // VolleyErrorHelper turns the network error into the message text
                            // shown to the user.
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog(errorMessage);
                        }
                    }, 60000);
        }
    }
    /**
     * Shows the message as plain text in the shared error dialog layout; unlike the list screen's
     * version it does not parse HTML.
     */
    private void showErrorDialog(String message) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(this);
        // Network callbacks can arrive after the user has left the screen, and a dialog cannot be
        // shown on a finishing or destroyed activity, so the dialog is skipped then.
        if (!isFinishing() && !isDestroyed()) {  // Ensure activity is active
            appDialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);
                imgDesc.setImageResource(R.drawable.ic_new_error);
                txtAlert.setText("Error");
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);
                txtOk.setText("OK");
                txtOk.setOnClickListener(v -> appDialogHelper.dismissInfoDialog());
            });
        }
    }
}
