/*
 * Lets the user pick a circle, an SSA and a date range, posts them to the server, and shows the
 * returned rows as a scrollable, searchable table that can be exported to a spreadsheet. onCreate
 * reads login values from shared preferences, fills both dates with yesterday, locks the pickers
 * according to the stored access level, and starts LoadCircle. LoadCircle fills the circle list
 * and then calls LoadSsa for the stored circle, and choosing another circle calls LoadSsa again.
 * The submit button checks the choices, works out the BA value and calls GetRebootIncidences,
 * whose success callback builds the table and wires search and download. Server and parsing
 * failures go through showErrorDialog.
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

public class Report_Reboot_Incidence_Activity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgHeader, imgDownload;
    private TextView txtElement, btnSubmit, txtDescription, txtPeriod;
    private EditText etSearch;
    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText etStartDate, etEndDate;
    private RecyclerView ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView;
    private CardView layDetail;

    /**
     * These are copied once from "myloginpreference" in onCreate. Pref_Access_Level is compared
     * with equals() in onCreate, onClick and LoadSsa, so it must be present in the preferences.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_BA, Pref_SSA, Pref_Username, Pref_Password,Pref_Nw_Glance,Pref_Randkey;
    private ArrayList<String> ssa_element, circle_element;
    private ArrayAdapter<String> adapter_ssa, adapter_circle;

    private SharedPreferences sharedPreferences;
    /**
     * Element comes from the "ReportElement" extra and is used in the title, the request and the
     * export file name. CircleName, SsaName, StartDate, EndDate and BaName are overwritten on
     * every submit.
     */
    private String Element, Report, CircleName, SsaName, StartDate, EndDate, BaName;

    private String androidId;
    /**
     * Holds the table built by the latest successful query. Each success replaces it.
     */
    ReportHolder report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_reboot_incidence_activity);
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);

        // Fetching the stored data
        Pref_Role = sharedPreferences.getString("role_Key",null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key",null);
        Pref_Circle = sharedPreferences.getString("circle_Key",null);
        Pref_BA = sharedPreferences.getString("ba_key",null);
        Pref_SSA = sharedPreferences.getString("ssa_Key",null);

        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password = sharedPreferences.getString("password_Key",null);
        Pref_Randkey = sharedPreferences.getString("rand_Key",null);

        // The device ID is sent as the bearer token on all three requests in this class.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText(" ("+Element+")");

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
        // Initialize your RecyclerViews
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Set up LayoutManagers
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Yesterday is found by stepping the calendar back one day, so month and year boundaries
        // are handled by Calendar. The date is formatted as yyyy-MM-dd with an English locale so
        // the digits stay ASCII.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = dateFormat1.format(new Date(yesterdayMillis));

        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        // Set click listener to show date picker
        etStartDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this,etStartDate,true,null));
        etEndDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this,etEndDate,false,etStartDate));

        // If User Not IN Pan-India
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }

        if(Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }


        // The request is asynchronous, so the lists hold just their placeholder until the response
        // arrives.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The header image returns to the dashboard with CLEAR_TOP and closes this screen.
        if (view.getId()==R.id.imgHeader) {
            Intent intent = new Intent(Report_Reboot_Incidence_Activity.this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();// finish current activity
        }

        if (view.getId()==R.id.btnSubmit) {

            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate =  etStartDate.getText().toString().trim();
            EndDate =  etEndDate.getText().toString().trim();
            BaName = Pref_BA;

            // The title and period are set and the old table hidden before validation, so a stale
            // table never shows under a new period. The card reappears only when new data is
            // loaded.
            txtDescription.setText(Element + " Reboot Incidences Report");
            txtPeriod.setText("(Period : "+StartDate+" To "+EndDate+")");
            layDetail.setVisibility(View.GONE);

            // The placeholder entries mean nothing was chosen. They block the request with a toast
            // instead of sending the placeholder text to the server.
            if (CircleName.equals("-- CIRCLE --")){
                AlertHelperclass ntoast =  new AlertHelperclass();
                ntoast.ntoast("Please Select Circle",getApplicationContext());
            }
            else if (SsaName.equals("-- SSA --")){
                AlertHelperclass ntoast =  new AlertHelperclass();
                ntoast.ntoast("Please Select Ssa",getApplicationContext());
            }
            else {

                // BaName starts as the stored BA and becomes "ALL" only in two cases. The first is
                // PAN-INDIA with a specific circle and SSA "ALL". The second is CIRCLE level with
                // SSA "ALL". For example, a CIRCLE user choosing SSA "ALL" sends ba=ALL, while an
                // SSA user always sends the stored BA.
                if (Pref_Access_Level.equals("PAN-INDIA")) {
                    if (!CircleName.equals("ALL") && SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                } else {
                    if (Pref_Access_Level.equals("CIRCLE")) {
                        if (SsaName.equals("ALL")) {
                            BaName = "ALL";
                        }
                    }
                }

                GetRebootIncidences(CircleName, BaName, SsaName, StartDate, EndDate);
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the callbacks below read these
     * parameter values. The last argument to execute is 60000, which is handed to the request
     * helper.
     */
    private void GetRebootIncidences(String Circle, String BaName, String SsaName, String StartDate, String EndDate) {

        String ServerURL = getString(R.string.ServerNew)+"report/perf/RebootIncidenceDetail.php";
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(ServerURL);
        volleyPostRequestHelper
                .addParam("element", Element)
                .addParam("circle", Circle)
                .addParam("ba", BaName)
                .addParam("ssa", SsaName)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        volleyPostRequestHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if "status" is missing or not a boolean. That case lands
                    // in the catch block and shows a parsing dialog.
                    Boolean statusVariable = jsonObject.getBoolean("status");

                    if (statusVariable) {
                        final JSONArray rowsetArray = jsonObject.getJSONArray("rowset");

                        // The table gets a frozen first column 200 wide headed "VIEW", with no row
                        // click handler and the last column not frozen.
                        ReportConfig config = new ReportConfig();
                        config.frozenColumnWidth = 200;
                        config.freezeLastColumn = false;
                        config.rowClickListener = null;
                        config.frozenColumnImage = 0;
                        config.frozenColumnHeader = "VIEW";
                        // Both RecyclerViews are handed to ReportUtils together, so the header and
                        // body rows come from the same rowset.
                        report = ReportUtils.createReport(Report_Reboot_Incidence_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, null, null, rowsetArray, config);

                        // Attach search
                        report.attachSearch(etSearch);

                        // The listener is replaced on every success, so the download always
                        // exports the rowset of the latest query. Before the first success this
                        // class sets no listener on the download image.
                        imgDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // All whitespace is removed from Element. For example, "Access
                                // Node" with start S and end E gives "AccessNodeRebootIncidence(S
                                // To E)".
                                String fileName = Element.replaceAll("\\s+", "")+"RebootIncidence("+StartDate+" To "+EndDate+")";
                                JsonExcelExporter.exportJsonArrayToExcel(Report_Reboot_Incidence_Activity.this,rowsetArray,fileName);
                            }
                        });

                        layDetail.setVisibility(View.VISIBLE);
                    } else {
                        String statusmsg = jsonObject.getString("message");
                        // exit is false here, so OK only closes the dialog and the user stays on
                        // the form to change the query.
                        showErrorDialog("INFO","Information",statusmsg,false);
                    }

                } catch (JSONException e) {
                    showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                    // Parsing failures are both shown to the user and written to the log with the
                    // "TRAFFIC" tag.
                    Log.e("TRAFFIC", "Parsing error: " + e.getMessage(), e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String statusmsg = errorHelper.onErrorResponse(error, getApplicationContext());
                // A network failure passes exit true, so pressing OK leaves this screen.
                showErrorDialog("ERROR","Network Error Occured",statusmsg,true);
            }

        },60000);
    }

    private void LoadCircle() {

        // The placeholder is added first so it always sits at index 0, with server rows after it.
        // The adapter is built on this same list, so adding rows and calling notifyDataSetChanged
        // updates the dropdown.
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");

        adapter_circle = new ArrayAdapter<>(Report_Reboot_Incidence_Activity.this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        String ServerURL = getString(R.string.ServerNew)+"ListCircle.php";
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(ServerURL);
        volleyPostRequestHelper.addParam("oa", Pref_SSA).addParam("registered_circle", Pref_Circle).addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        volleyPostRequestHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    Boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rowset");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Each rowset object must have a "CIRCLE" string, or the whole load
                            // fails into the catch block.
                            circle_element.add(jsonObject1.getString("CIRCLE"));
                        }

                        adapter_circle.notifyDataSetChanged();
                        // Passing false sets the text without opening the filter dropdown. The
                        // stored circle is preselected and its SSAs are loaded right away.
                        etCircle.setText(Pref_Circle,false);
                        LoadSsa(Pref_Circle);

                        // The listener is attached only after the circles arrive. Picking the
                        // placeholder does not reload the SSA list.
                        etCircle.setOnItemClickListener((parent, view, position, id) -> {

                            String selected_circle = circle_element.get(position);
                            if (!selected_circle.equals("-- CIRCLE --")) {
                                LoadSsa(selected_circle);
                            }
                        });

                    } else {
                        String message = jsonObject.getString("message");
                        // Failing to load circles sets exit to true, so OK sends the user back,
                        // because the form cannot be filled without them.
                        showErrorDialog("INFO","Unknown Error Occured",message,true);
                    }

                } catch (JSONException e) {
                    showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String result = errorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR","Network Error Occured",result,true);
            }

        },60000);
    }

    private void LoadSsa(String Circle) {

        // A new list and adapter are built on each call, so switching circles drops the previous
        // circle's SSAs instead of adding to them.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        // For these three levels, "ALL" sits at index 1 right after the placeholder. SSA-level
        // users get only the placeholder and the server rows.
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }

        adapter_ssa = new ArrayAdapter<>(Report_Reboot_Incidence_Activity.this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // For circle "ALL" no request is made, and the entry at index 1 is selected, which is
        // "ALL" for the levels that add it.
        if (Circle.equals("ALL")) {
            etSsa.setText(ssa_element.get(1),false);
        } else {

            String ServerURL = getString(R.string.ServerNew)+"ListSsa1.php";
            VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(ServerURL);
            volleyPostRequestHelper
                    .addParam("circle", Circle)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password);

            volleyPostRequestHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                @Override
                public void onSuccess(String result) {

                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        Boolean status = jsonObject.getBoolean("status");

                        if (status) {
                            JSONArray jsonArray = jsonObject.getJSONArray("rowset");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each rowset object must have an "SSA" string. The rows are added
                                // after the placeholder and "ALL".
                                ssa_element.add(jsonObject1.getString("SSA"));
                            }

                            adapter_ssa.notifyDataSetChanged();

                            // The stored SSA is preselected only if the server returned it.
                            // Otherwise the placeholder is shown, and submit will reject it until
                            // a real choice is made.
                            if (ssa_element.contains(Pref_SSA)) {
                                etSsa.setText(Pref_SSA,false);
                            } else {
                                etSsa.setText(ssa_element.get(0),false);
                            }

                        } else {
                            String message = jsonObject.getString("message");
                            showErrorDialog("INFO","Information",message,true);
                        }

                    } catch (JSONException e) {
                        showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                    String errorMessage = errorHelper.onErrorResponse(error, getApplicationContext());
                    showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                }

            },60000);
        }
    }

    /**
     * Shows the shared info dialog. status "ERROR" swaps in the error icon, while any other status
     * keeps the layout's default icon. With exit true, OK leaves the screen. Otherwise OK just
     * closes the dialog.
     */
    private void showErrorDialog(String status,String statusHead,String statusDesc, boolean exit) {

        AppDialogHelper dialogHelper = new AppDialogHelper(Report_Reboot_Incidence_Activity.this);

        // Prevent showing the dialog if the activity is in a destroyed state
        if (isFinishing() || isDestroyed()) {
            return;  // Exit if the activity is finishing or destroyed
        }
        dialogHelper.showCustomInfoDialog(view -> {
            ImageView img_desc = view.findViewById(R.id.img_desc);
            TextView txt_alert = view.findViewById(R.id.txt_alert);
            TextView txt_error = view.findViewById(R.id.txt_error);
            TextView txt_ok = view.findViewById(R.id.txt_ok);

            if (status.equals("ERROR")) {
                img_desc.setImageResource(R.drawable.ic_new_error);
            }
            txt_alert.setText(statusHead);
            txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
            txt_error.setText(statusDesc);
            txt_ok.setText("OK");

            if (exit) {
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In exit mode the first tap replaces this listener with a plain dismiss
                        // and then calls onBackPressed. That tap does not dismiss the dialog
                        // itself.
                        txt_ok.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                        Report_Reboot_Incidence_Activity.this.onBackPressed();
                    }
                });
            } else {
                // In non-exit mode OK only dismisses the dialog, leaving the form and any loaded
                // table in place.
                txt_ok.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
            }
        });
    }
}
