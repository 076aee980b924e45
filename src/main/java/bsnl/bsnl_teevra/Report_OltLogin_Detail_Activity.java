/*
 * Shows a searchable list of OLT reboot-detail rows for one element, circle and SSA passed in the
 * launching intent. onCreate reads the intent extras and the logged-in user's stored preferences,
 * then posts them to the report endpoint. On success each row of the JSON "rowset" becomes a
 * RebootDetailDataItem in dataList, and a copy fills filteredDataList, which backs the
 * RecyclerView adapter. The search box is wired only after that load, so filterData always runs
 * with an adapter present and rebuilds filteredDataList from dataList on every edit. A server
 * refusal, a parse failure or a network failure each ends in showErrorDialog, whose OK button
 * leaves the screen.
 */
package bsnl.bsnl_teevra;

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
import bsnl.bsnl_teevra.utils.RebootAdapterDetailScroll;
import bsnl.bsnl_teevra.utils.RebootDetailDataItem;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_OltLogin_Detail_Activity extends AppCompatActivity {
    /**
     * Element, CircleCode and SsaCode come from intent extras and become request parameters; the
     * Pref_ fields hold login-preference values, of which the username and password are sent as
     * request headers.
     */
    private String Element, CircleCode, SsaCode, Pref_Role, Pref_Circle, Pref_SSA, Pref_Username, Pref_Randkey, Pref_Password, Pref_Access_Level, Pref_Nw_Glance, androidId;
    private RebootAdapterDetailScroll scrollableAdapter;
    private ImageView imgDownload;
    private RecyclerView scrollableRecyclerView;
    /**
     * dataList keeps every loaded row, while filteredDataList is the visible subset and the same
     * list instance the adapter was built with, so it is cleared and refilled rather than
     * replaced.
     */
    private List<RebootDetailDataItem> dataList;
    private List<RebootDetailDataItem> filteredDataList;
    private EditText etSearch;
    private TextView txtElement;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_oltlogin_detail_activity);

        Element = getIntent().getStringExtra("element");
        CircleCode = getIntent().getStringExtra("ccode");
        SsaCode = getIntent().getStringExtra("scode");


        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        etSearch = findViewById(R.id.etSearch);
        scrollableRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);


        // A RecyclerView lays out no rows without a layout manager, so this is set before any
        // adapter arrives.
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //Shared Preference values of the logged-in user
        sharedPreferences = getSharedPreferences("myloginpreference", Report_OltLogin_Detail_Activity.this.MODE_PRIVATE);
        // The null default means a missing preference key yields null rather than an empty string.
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent below as the Bearer value of the Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // Initialize data lists
        dataList = new ArrayList<>();
        filteredDataList = new ArrayList<>();


        // The URL is the ServerNew string resource plus the report path; the final argument to
        // execute, 5*60*1000, evaluates to 300000.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/OltLoginDetail.php")
                .addParam("element",Element)
                .addParam("ccode",CircleCode)
                .addParam("scode",SsaCode)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Report_OltLogin_Detail_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A response without a "status" key throws JSONException and lands in
                            // the catch block below instead of either branch.
                            if (Boolean.valueOf(obj.getBoolean("status"))) {
                                JSONArray jsonArray = obj.getJSONArray("rowset");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject row = jsonArray.getJSONObject(i);
                                    // optString and optInt supply defaults, so a row missing VLAN
                                    // is stored with "" and one missing REBOOT_COUNT with 0
                                    // instead of failing the whole parse.
                                    RebootDetailDataItem item = new RebootDetailDataItem(
                                            row.optString("CIRCLE", ""),
                                            row.optString("SSA", ""),
                                            row.optString("DESCRIPTION", ""),
                                            row.optString("LOCATION", ""),
                                            row.optString("IP", ""),
                                            row.optString("VLAN", ""),
                                            row.optString("BBM", ""),
                                            row.optString("STATUS", ""),
                                            row.optInt("REBOOT_COUNT", 0)
                                    );
                                    dataList.add(item);
                                }
                                // The visible list starts as a full copy, so every loaded row is
                                // shown before any search.
                                filteredDataList.addAll(dataList);


                                // Set up the scrollable RecyclerView adapter
                                scrollableAdapter = new RebootAdapterDetailScroll(filteredDataList);
                                scrollableRecyclerView.setAdapter(scrollableAdapter);

                                // Search Functionality
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Runs after each edit, so every keystroke re-filters the
                                        // whole of dataList.
                                        filterData(s.toString());
                                    }
                                });
                            } else {
                                // If the failure response has no "message" key, getString throws
                                // and the parsing-error dialog is shown instead.
                                String message = obj.getString("message");
                                showErrorDialog("INFO","Information",message,true);

                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Turns the VolleyError into readable text for the dialog.
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured", errorMessage, true);
                    }
                },5*60*1000);
    }


    // Filters the list by description, location, IP, VLAN or BBM
    private void filterData(String query) {
        // Clearing first and rebuilding from dataList means narrowing and widening a search both
        // work; deleting the query back to "" restores every row.
        filteredDataList.clear(); // Clear the previous list
        if (query.isEmpty()) {
            filteredDataList.addAll(dataList); // Add all items if query is empty
        } else {
            for (RebootDetailDataItem item : dataList) {
                if (item.getDescription().toLowerCase().contains(query.toLowerCase()) ||
                        item.getLocation().toLowerCase().contains(query.toLowerCase()) ||
                        item.getIp().toLowerCase().contains(query.toLowerCase()) ||
                        item.getVlan().toLowerCase().contains(query.toLowerCase()) ||
                        item.getBbm().toLowerCase().contains(query.toLowerCase())) {
                    filteredDataList.add(item);
                }
            }
        }
        // The adapter is handed the refilled list so it can redraw with the new rows.
        scrollableAdapter.updateData(filteredDataList); // Call updateData on the adapter
    }

    // Method for showing error dialogs
    private void showErrorDialog(String mode, String msg_title, String msg_txt, boolean back_option) {
        AppDialogHelper dialogHelper = new AppDialogHelper(Report_OltLogin_Detail_Activity.this);
        // Skipping the dialog when the activity is finishing or destroyed avoids showing a window
        // on a screen that is going away when a slow response arrives.
        if (!isFinishing() && !isDestroyed())
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);
                // Only "ERROR" swaps in the error icon; "INFO" keeps the layout's default image.
                if (mode.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }
                txtAlert.setText(msg_title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(msg_txt);
                txtOk.setText("OK");
                // Every call in this class passes true, so OK normally leaves the screen.
                if (back_option) {
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first tap replaces the OK listener with a plain dismiss and then
                            // goes back, so a later tap only closes the dialog.
                            txtOk.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
    }
}
