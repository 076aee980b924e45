/*
 * Lets a user pick a circle, SSA and date range, then fetches outage incidence rows from the
 * server and shows them in a table with a frozen last column, a search box and an Excel export.
 * onCreate reads the login values from shared preferences and locks dropdowns by access level. It
 * then calls LoadCircle, which fills the circle list and chains into LoadSsa for the stored
 * circle; picking another circle reloads the SSAs. Submit checks the picks, may widen the BA to
 * "ALL", and calls GetRebootIncidences, whose success callback builds the table and wires search
 * and download. Every server-side failure, network error and JSON parse failure is shown through
 * showErrorDialog, and some of them also leave the screen.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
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
import bsnl.bsnl_teevra.reports.ReportConfig;
import bsnl.bsnl_teevra.reports.ReportHolder;
import bsnl.bsnl_teevra.reports.ReportUtils;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.DatePickerUtil;
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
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

public class Report_Outage_Incidence_Activity extends AppCompatActivity implements View.OnClickListener{

    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, and null when the key is absent. Pref_Access_Level must be present,
     * because it is dereferenced with equals() in onCreate, onClick, LoadCircle and LoadSsa.
     */
    private String Pref_Role,Pref_Access_Level,Pref_Circle,Pref_BA,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Nw_Glance;
    /**
     * Both come from intent extras. Element is what gets sent as the "element" request parameter.
     */
    private String Report, Element;
    /**
     * Sent as the bearer token in the Authorization header of every request on this screen.
     */
    private String androidId;

    private TextView txtElement,btnSubmit,txtDescription,txtPeriod;
    private ImageView imgHeader,imgDownload;
    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText etStartDate, etEndDate;
    private CardView layDetail;
    private EditText etSearch;

    /**
     * Header and body lists for the scrolling part of the table; the frozen pair below holds the
     * pinned column. All four are handed to ReportUtils.createReport.
     */
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;
    private RecyclerView FrozenHeaderRecyclerView;
    private RecyclerView FrozenBodyRecyclerView;

    /**
     * Replaced with a new holder on each successful submit.
     */
    ReportHolder report;

    /**
     * Backs adapter_circle as the adapter's own list, so rows appended after the server reply
     * appear once notifyDataSetChanged is called.
     */
    private ArrayList<String> circle_element;
    /**
     * Rebuilt on every LoadSsa call. Index 0 is always the placeholder, and index 1 is "ALL" only
     * for PAN-INDIA, CIRCLE and BA access.
     */
    private ArrayList<String> ssa_element;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_outage_incidence_activity);

        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // Per-device identifier used as the bearer token below.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Initialize views
        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        // Reads the same extra as Element and wraps it in brackets for the heading.
        txtElement.setText("(" + getIntent().getStringExtra("ReportElement") + ")");

        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);

        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);

        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);
        etSearch = findViewById(R.id.etSearch);

        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager instance
        // cannot be attached to two RecyclerViews.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Set current date in both fields
        long millis = Calendar.getInstance().getTimeInMillis();
        // Locale.ENGLISH keeps the digits ASCII, since this exact text is posted as start_date and
        // end_date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date = sdf.format(new Date(millis));
        etStartDate.setText(date);
        etEndDate.setText(date);

        // Start Date Picker
        etStartDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePicker(Report_Outage_Incidence_Activity.this, etStartDate, true, null);
        });

        // End Date Picker, linked to the start date field
        etEndDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePicker(Report_Outage_Incidence_Activity.this, etEndDate, false, etStartDate);
        });

        // Set Dropdown
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }

        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Starts the chain of requests that fills the circle list and then the SSA list.
        LoadCircle();

        // Click Listener
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Header
        if(view.getId()== R.id.imgHeader) {
            Intent homeActivity = new Intent(Report_Outage_Incidence_Activity.this, Dashboard_Activity.class);
            // With CLEAR_TOP, any activities above an existing dashboard in the task are closed.
            // finish() also removes this screen.
            homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeActivity);
            finish();
        }

        if(view.getId()== R.id.btnSubmit) {
            String circle = etCircle.getText().toString().trim();
            String ssa = etSsa.getText().toString().trim();
            String start_date = etStartDate.getText().toString().trim();
            String end_date = etEndDate.getText().toString().trim();
            // Defaults to the stored BA, and is overridden with "ALL" only in the cases below.
            String ba = Pref_BA;
            String element_1 = getIntent().getStringExtra("ReportElement");

            // The heading is set before the request, and the table card is hidden so stale rows
            // are not shown. It stays hidden unless the new request succeeds.
            txtDescription.setText(element_1 +" Outage Incidences Report");
            txtPeriod.setText("(Period : " + start_date + " To " + end_date + ")");
            layDetail.setVisibility(View.GONE);

            // Placeholders are matched by exact text, so these strings must equal the ones added
            // in LoadCircle and LoadSsa.
            if (circle.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            } else if (ssa.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
            } else {

                // Example: a PAN-INDIA user who picks a single circle with SSA "ALL" sends ba
                // "ALL". With circle "ALL" that user keeps the stored BA. A CIRCLE user with SSA
                // "ALL" sends ba "ALL". BA and SSA users always send their stored BA.
                if (Pref_Access_Level.equals("PAN-INDIA")) {
                    if (!circle.equals("ALL") && ssa.equals("ALL")) {
                        ba = "ALL";
                    }
                } else if (Pref_Access_Level.equals("CIRCLE")) {
                    if (ssa.equals("ALL")) {
                        ba = "ALL";
                    }
                }

                GetRebootIncidences(Element, circle, ba, ssa, start_date, end_date);
            }
        }
    }

    /**
     * Posts the filters to OutageIncidenceDetail.php. The reply must be JSON holding a boolean
     * "status"; on true its "rowset" array becomes the table, and on false its "message" is shown.
     */
    private void GetRebootIncidences(String element, String circle, String ba, String ssa, String start_date, String end_date) {

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/OutageIncidenceDetail.php")
                .addParam("element", element)
                .addParam("circle", circle)
                .addParam("ba", ba)
                .addParam("ssa", ssa)
                .addParam("start_date", start_date)
                .addParam("end_date", end_date)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Report_Outage_Incidence_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when the key is missing or not a
                            // boolean, which lands in the catch below.
                            Boolean status = jsonObject.getBoolean("status");

                            if(status)
                            {
                                JSONArray jsonArrayData = jsonObject.getJSONArray("rowset");

                                ReportConfig config = new ReportConfig();
                                // The frozen last column is 250 wide, has the header "VIEW", and
                                // has no image (0) and no row click handler.
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";

                                // Metric rules for columns 8 and 9
                                MetricRule.addRule(config, 8);
                                MetricRule.addRule(config, 9);

                                report = ReportUtils.createReport(
                                        Report_Outage_Incidence_Activity.this,
                                        ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView, FrozenBodyRecyclerView,
                                        jsonArrayData, config);

                                // Search is attached to the newly built report each time.
                                report.attachSearch(etSearch);

                                // Download Button Click
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Whitespace runs are removed from the element name, so
                                        // "Core Switch" becomes "CoreSwitchOutageIncidence(<start>
                                        // To <end>)" using the submitted dates.
                                        String file_name = element.replaceAll("\\s+", "") + "OutageIncidence" + "(" + start_date + " To " + end_date + ")";
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Outage_Incidence_Activity.this, jsonArrayData, file_name);
                                    }
                                });

                                // The card is made visible only after the table and its listeners
                                // are ready.
                                layDetail.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                String message = jsonObject.getString("message");
                                // exit is false, so the user stays on the screen and can change
                                // the filters.
                                showErrorDialog("INFO", "Information", message, false);
                            }

                        } catch (JSONException e) {
                            // A parse failure is also non-fatal here, unlike in the list loaders.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                            Log.e("TRAFFIC", "Parsing error: " + e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String Message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        // exit is true, so pressing OK leaves the screen.
                        showErrorDialog("ERROR", "Network Error Occured", Message, true);
                    }
                }, 60000);
    }

    /**
     * The placeholder is added first, and "ALL" only for PAN-INDIA access. The adapter is attached
     * before the request, so the dropdown holds these entries while the server list is pending.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if(Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }

        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Report_Outage_Incidence_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");

                            if (status) {
                                JSONArray jsonArrayData = jsonObject.getJSONArray("rowset");

                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject obj = jsonArrayData.getJSONObject(i);
                                    circle_element.add(obj.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // The false argument sets the text without filtering or popping up
                                // the suggestion list. The stored circle is preselected for every
                                // access level.
                                etCircle.setText(Pref_Circle,false);

                                // Loads SSAs for the stored circle, not for any circle the user
                                // may have typed meanwhile.
                                LoadSsa(Pref_Circle);

                                // The listener is attached only after the circles arrive. position
                                // indexes circle_element, and choosing the placeholder does not
                                // reload the SSAs.
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String circleget = circle_element.get(position);
                                    if (!circleget.equals("-- CIRCLE --")) {
                                        LoadSsa(circleget);
                                    }
                                });

                            } else {
                                String message = jsonObject.getString("message");
                                // exit is true: without a circle list the screen cannot be used,
                                // so OK leaves it.
                                showErrorDialog("INFO", "Unknown Error Occured", message, true);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        String Message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", Message, true);
                    }
                }, 60000);
    }

    /**
     * A new list and adapter replace the previous ones, which drops any earlier SSA entries.
     */
    private void LoadSsa(String circle) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        if(Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }

        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // Only PAN-INDIA users have "ALL" in the circle list, and for them index 1 here is "ALL".
        // So all-circle selects all-SSA with no request.
        if(circle.equals("ALL")) {
            etSsa.setText(ssa_element.get(1),false);
        }else {
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php")
                    .addParam("circle", circle)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(Report_Outage_Incidence_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Boolean status = jsonObject.getBoolean("status");

                                if (status) {
                                    JSONArray jsonArrayData = jsonObject.getJSONArray("rowset");

                                    for (int i = 0; i < jsonArrayData.length(); i++) {
                                        JSONObject obj = jsonArrayData.getJSONObject(i);
                                        ssa_element.add(obj.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // If the stored SSA is among those returned it is preselected.
                                    // Otherwise the placeholder is shown, which submit rejects
                                    // until the user picks one.
                                    if(ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    }else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }

                                } else {
                                    String message = jsonObject.getString("message");
                                    // exit is true, so failing to load SSAs also leaves the screen
                                    // on OK.
                                    showErrorDialog("INFO", "Information", message, true);
                                }

                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            String Message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", Message, true);
                        }
                    }, 60000);
        }

    }

    /**
     * type "ERROR" swaps in the error icon, and other types keep the layout's default image. exit
     * decides whether OK only dismisses the dialog or also goes back.
     */
    private void showErrorDialog(String type, String alert, String error, boolean exit) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // Showing a dialog on a finishing or destroyed activity can fail because its window is
        // gone, so the dialog is skipped in that case.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(handle -> {

                ImageView img = handle.findViewById(R.id.img_desc);
                TextView txt_alert = handle.findViewById(R.id.txt_alert);
                TextView txt_error = handle.findViewById(R.id.txt_error);
                TextView txt_ok = handle.findViewById(R.id.txt_ok);

                if(type.equals("ERROR")) {
                    img.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(alert);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(error);
                txt_ok.setText("OK");

                if(exit)
                {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first tap rebinds OK to a plain dismiss and then calls
                            // onBackPressed, so any later tap only dismisses.
                            txt_ok.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            Report_Outage_Incidence_Activity.this.onBackPressed();
                        }
                    });
                }
                else
                {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
