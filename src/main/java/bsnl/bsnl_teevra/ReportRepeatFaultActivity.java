/*
 * Shows a repeat report as a table with frozen columns for a chosen circle, SSA and date range,
 * and limits those choices by the login's stored access level. onCreate reads the stored login
 * values, sets both dates to yesterday, locks filters by access level and starts LoadCircle.
 * LoadCircle's success chains into LoadSsa for the stored circle, and picking another circle calls
 * LoadSsa again. Submit checks the two dropdowns, works out the BA value and calls GetRepeatFault,
 * whose rows are handed to ReportUtils to build the table. All three requests send the same
 * device-id bearer header and stored username and password, and show failures through
 * showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.reports.MetricRule;
import bsnl.bsnl_teevra.reports.OnRowClickListener;
import bsnl.bsnl_teevra.reports.ReportConfig;
import bsnl.bsnl_teevra.reports.ReportHolder;
import bsnl.bsnl_teevra.reports.ReportUtils;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.DatePickerUtil;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRepeatFaultActivity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {

    /**
     * Copied from the "myloginpreference" store once in onCreate and reused by every request and
     * access-level check; they are not refreshed while the screen is open.
     */
    private String Pref_Username, Pref_Password, Pref_BA, Pref_SSA, Pref_Circle, Pref_Nw_Glance, Pref_Randkey;
    private String Pref_Role, Pref_Access_Level;
    private SharedPreferences sharedPreferences;
    private String androidId;
    private RecyclerView HeaderRecyclerView, BodyRecyclerView, frozenHeaderRecyclerView, frozenBodyRecyclerView;
    private EditText etSearch;
    private TextView txtElement;

    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText etStartDate, etEndDate;
    private TextView btnSubmit;
    private ImageView imgHeader;
    /**
     * Backing lists of the two dropdown adapters; index 0 is always the placeholder, and index 1
     * is "ALL" when the access level allows it.
     */
    private ArrayList<String> circle_element, ssa_element;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    private CardView layDetail;
    ReportHolder report;
    /**
     * Both hold the last successful report rowset; filteredRows starts as the same reference as
     * originalRows.
     */
    JSONArray filteredRows, originalRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportrepeatfaultactivity);
        // Every read here uses a null default, so the access level must already be stored; it is
        // later compared with equals, which would throw on a null value.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // Sent as the bearer token in the Authorization header of every request on this screen.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        etSearch = findViewById(R.id.etSearch);

        // Shows the element passed by the caller in brackets; the same extra is later sent as the
        // "element" parameter.
        txtElement.setText("(" + getIntent().getStringExtra("ReportElement") + ")");

        layDetail = findViewById(R.id.layDetail);
        HeaderRecyclerView = findViewById(R.id.HeaderRecyclerView);
        BodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        frozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        frozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);

        // Each of the four lists gets its own layout manager because a RecyclerView cannot share
        // one with another.
        frozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        frozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        HeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        BodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);

        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Both dates start at yesterday; Calendar.add rolls across month and year, so on the first
        // of a month the default is the last day of the month before.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = calendar.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = sdf.format(new Date(yesterdayMillis));
        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        // The start picker is called with true and no partner field; the end picker gets false
        // plus the start field, so the two dates are handled differently by DatePickerUtil.
        etStartDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(ReportRepeatFaultActivity.this, etStartDate, true, null)
        );

        etEndDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(ReportRepeatFaultActivity.this, etEndDate, false, etStartDate)
        );

        // SSA, BA and CIRCLE users are tied to their stored circle, so the circle dropdown is
        // greyed out; only SSA users also have the SSA dropdown locked. PAN-INDIA users keep both
        // enabled.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked with separate ifs, not else-if; a tap matches at most one. The
        // header returns to the dashboard and clears activities above it.
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if (v.getId() == R.id.btnSubmit) {
            String SelectedCircle = etCircle.getText().toString().trim();
            String SelectedSsa = etSsa.getText().toString().trim();
            // BA is never chosen on screen; it starts as the stored BA and is overridden only in
            // the cases below.
            String SelectedBa = Pref_BA;
            String StartDate = etStartDate.getText().toString().trim();
            String EndDate = etEndDate.getText().toString().trim();
            // The placeholders are the first dropdown entries, so an untouched or reset dropdown
            // is rejected here before any request is made.
            if (SelectedCircle.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            } else if (SelectedSsa.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
            } else {
                // Example: a PAN-INDIA user picks circle "KERALA" and SSA "ALL", so BA is sent as
                // "ALL"; with circle "ALL" the stored BA is sent unchanged. A CIRCLE user with SSA
                // "ALL" also sends BA "ALL".
                if (Pref_Access_Level.equals("PAN-INDIA")) {
                    if (!SelectedCircle.equals("ALL")) {
                        if (SelectedSsa.equals("ALL")) {
                            SelectedBa = "ALL";      //when circle not ALL but requested for ssa ALL
                        }
                    }
                } else if (Pref_Access_Level.equals("CIRCLE")) {
                    if (SelectedSsa.equals("ALL")) {
                        SelectedBa = "ALL";
                    }
                }

                // The previous table is hidden while the new request runs and is shown again only
                // when a successful rowset has been rendered.
                layDetail.setVisibility(View.GONE);

                GetRepeatFault(getIntent().getStringExtra("ReportName"),
                        getIntent().getStringExtra("ReportElement"),
                        SelectedCircle, SelectedBa, SelectedSsa, StartDate, EndDate);
            }
        }
    }


    @Override
    public void onRowClick(int position, JSONObject rowData) {
        // Row taps from the report only log the row's JSON; no detail screen is opened.
        Log.v("GENERICADAPTER", rowData.toString());
    }


    //====================GetRepeatFault========================//
    private void GetRepeatFault(String ReportName, String ReportElement, String SelectedCircle, String Selected_Ba, String SelectedSsa,
                                String StartDate, String EndDate) {
        // Posts the filter values with the same credential headers used by the dropdown loads,
        // with a 300000 ms (five minute) timeout, longer than the 60000 ms used for the lists.
        String url = getString(R.string.ServerNew) + "report/aa.php";
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(url);
        volleyPostRequestHelper
                .addParam("element", ReportElement)
                .addParam("circle", SelectedCircle)
                .addParam("ba", Selected_Ba)
                .addParam("ssa", SelectedSsa)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {

                        Log.v("AvailabilitySummary", result.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            // A false status means the server gave a message, not rows; it is
                            // shown as INFO and the screen stays open because isFinish is false.
                            if (status) {
                                JSONArray resultSet = jsonObject.getJSONArray("rowset");
                                originalRows = jsonObject.getJSONArray("rowset");
                                filteredRows = originalRows; // start with original

                                // The config adds a frozen last column 250 wide with a header and
                                // an image, and routes row taps back to onRowClick on this
                                // activity.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = ReportRepeatFaultActivity.this;
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader = "DETAIL";
                                MetricRule.addRule(config, 1);
                                MetricRule.addRule(config, 2);

                                // The report is rebuilt from the new rowset on every successful
                                // submit, and the search box is attached to each new report
                                // instance.
                                report = ReportUtils.createReport(ReportRepeatFaultActivity.this, HeaderRecyclerView,
                                        BodyRecyclerView, frozenHeaderRecyclerView, frozenBodyRecyclerView, resultSet, config);
                                report.attachSearch(etSearch);

                                layDetail.setVisibility(View.VISIBLE);
                            } else {
                                String errorString = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", errorString, false);
                            }

                        } catch (JSONException e) {
                            String errorString = e.toString();
                            showErrorDialog("ERROR", "Parsing Error Occured", errorString, false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures on the report keep the screen open so the filters can
                        // be changed and submitted again.
                        String errorString = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorString, false);

                    }
                }, 300000);
    }


    //====================LoadCircle========================//
    private void LoadCircle() {
        // The adapter is set with only the placeholder, plus "ALL" for PAN-INDIA, before the
        // request, so the dropdown is usable at once and grows when the server rows arrive.
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        String url = getString(R.string.ServerNew) + "ListCircle.php";
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(url);
        volleyPostRequestHelper
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            // Each server row adds its CIRCLE value after the placeholder and
                            // optional "ALL", so the server list starts at index 1 or 2.
                            if (status) {
                                JSONArray resultSet = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < resultSet.length(); i++) {
                                    JSONObject jsonObject1 = resultSet.getJSONObject(i);
                                    circle_element.add(jsonObject1.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // The stored circle is set without filtering, and LoadSsa runs for
                                // it right away, so the SSA list always matches the circle shown
                                // first.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);

                                // The click listener is registered only after a successful load,
                                // and position indexes circle_element directly; choosing the
                                // placeholder does not reload SSAs.
                                etCircle.setOnItemClickListener((parent, clickedView, position, id) -> {
                                    String SelectedCircle = circle_element.get(position);
                                    if (!SelectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(SelectedCircle);
                                    }
                                });

                            } else {
                                String errorString = jsonObject.getString("message");
                                // If the circle list cannot be loaded, the OK button leaves the
                                // screen (isFinish true), because no valid filter could be built.
                                showErrorDialog("INFO", "Unknown Error Occured", errorString, true);
                            }

                        } catch (JSONException e) {
                            String errorString = e.toString();
                            showErrorDialog("ERROR", "Parsing Error Occured", errorString, true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorString = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorString, true);
                    }
                }, 60000);
    }

    //====================LoadSsa========================//
    private void LoadSsa(String SelectedCircle) {

        // Each call builds a new list and adapter, replacing the previous SSA choices so values
        // from another circle are not kept.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE")) {
            ssa_element.add("ALL");
        }

        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // Circle "ALL" is only offered to PAN-INDIA users, and for them index 1 is "ALL", so the
        // SSA becomes "ALL" without a server call.
        if (SelectedCircle.equals("ALL")) {
            etSsa.setText(ssa_element.get(1), false);
        } else {

            String url = getString(R.string.ServerNew) + "ListSsa.php";
            VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(url);
            volleyPostRequestHelper
                    .addParam("circle", SelectedCircle)
                    .addParam("registered_ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray resultSet = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < resultSet.length(); i++) {
                                        JSONObject jsonObject1 = resultSet.getJSONObject(i);
                                        ssa_element.add(jsonObject1.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // The stored SSA is preselected only if it is in the returned
                                    // list; otherwise the placeholder is shown, so Submit is
                                    // blocked until an SSA is chosen.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String errorString = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", errorString, true);
                                }

                            } catch (JSONException e) {
                                String errorString = e.toString();
                                showErrorDialog("ERROR", "Parsing Error Occured", errorString, true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // SSA load failures, like circle load failures, close the screen from
                            // the dialog because the filter cannot be completed.
                            String errorString = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorString, true);
                        }
                    }, 60000);
        }
    }


    /**
     * Builds an info dialog from the custom layout; Status only changes the icon when it is
     * "ERROR", and isFinish decides whether OK only dismisses or also leaves the screen.
     */
    private void showErrorDialog(String Status, String Title, String Err, boolean isFinish) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // Network callbacks can arrive after the activity is closing, so no dialog is shown once
        // it is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {

                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);

                if (Status.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                txtAlert.setText(Title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(Err);
                txtOk.setText("OK");
                // With isFinish, the first OK tap replaces its own listener with a plain dismiss
                // and then calls onBackPressed to leave the screen.
                if (isFinish) {
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txtOk.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    // Without isFinish, OK only dismisses the dialog, and the current filters and
                    // any table already shown stay in place.
                    txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }



}
