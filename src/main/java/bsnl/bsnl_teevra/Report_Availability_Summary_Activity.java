/*
 * Shows an availability summary report for one element, filtered by circle, SSA, BA and a date
 * range. On create it reads the element from the launching intent and the login values from shared
 * preferences. It sets both dates to yesterday, locks filters by access level and loads the circle
 * list, and each chosen circle then loads its own SSA list. Submit checks the filters, works out
 * the BA value and posts them. The reply fills a horizontal metric strip and a table split into
 * frozen and scrollable parts, and tapping a row whose TOTAL is positive opens the detail screen.
 * Every failure and server message is shown through one dialog method.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import bsnl.bsnl_teevra.utils.AvailabilitySummaryMetricAdapter;
import bsnl.bsnl_teevra.utils.AvailabilitySummaryMetricModel;
import bsnl.bsnl_teevra.utils.DatePickerUtil;
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header image and the submit button. It is also the row
 * click listener placed in the table config, so table row taps arrive in onRowClick.
 */
public class Report_Availability_Summary_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {
    private CardView layDetail;
    private SharedPreferences sharedPreferences;
    private ImageView imgHeader;
    private TextInputEditText etStartDate,etEndDate;
    private LinearLayout layTable;
    /**
     * Four lists together form one table: a header and a body for the frozen columns, and a header
     * and a body for the scrollable ones. All four are handed to ReportUtils.createReport
     * together.
     */
    private RecyclerView FrozenHeaderRecyclerView;
    private RecyclerView FrozenBodyRecyclerView;
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;

    private String Report;
    private String Pref_Role;
    private String Pref_Access_Level;
    private String Pref_Circle;
    private String Pref_SSA;
    private String Pref_BA;
    private String Pref_Username;
    private String Pref_Password ;
    private String Pref_Randkey;
    private String Pref_Nw_Glance;
    /**
     * Taken from the ReportElement intent extra and reused in the request, the description text,
     * the export file name and the detail screen extras.
     */
    private String Element;

    /**
     * Filter values captured on each submit. onRowClick reads StartDate and EndDate again later,
     * so a row tap passes the dates of the last submit, not whatever the date fields show now.
     */
    private String CircleName;
    private String BaName;
    private String SsaName;
    private String StartDate;
    private String EndDate;
    private AutoCompleteTextView etCircle,etSsa;
    /**
     * Backing lists for the two dropdowns. Index 0 always holds the placeholder, and ALL sits at
     * index 1 only when the access level allows it.
     */
    private ArrayList<String> circle_element,ssa_element;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;
    private TextView btnSubmit;
    /**
     * Device ID from Settings.Secure, sent as the bearer value of the Authorization header on each
     * of the three requests made here.
     */
    private String androidId;

    /**
     * Holds the table returned by ReportUtils.createReport; each successful submit replaces it.
     */
    ReportHolder report;
    private TextView txtElement;
    private TextView txtDescription,txtPeriod;
    private ImageView imgDownload;
    /**
     * Horizontal strip of summary metrics, given a new adapter on every successful report reply.
     */
    private RecyclerView recyclerViewMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_availability_summary_activity);

        Intent intent = getIntent();
        Report = intent.getStringExtra("ReportName");
        Element = intent.getStringExtra("ReportElement");

        // Each value defaults to null when its key is absent. Pref_Access_Level decides which
        // filters are locked and which lists get an ALL entry.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);

        txtElement = findViewById(R.id.txtElement);
        txtElement.setText("("+intent.getStringExtra("ReportElement")+")");

        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);

        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        layTable = findViewById(R.id.layTable);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // Setup layout managers
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Both dates start at yesterday, formatted as yyyy-MM-dd. Calendar handles month and year
        // rollover, so on the first day of a month this gives the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = calendar.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = sdf.format(new Date(yesterdayMillis));
        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        // Both fields open the same picker helper with a different boolean. Only the end picker is
        // also given the start field.
        etStartDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etStartDate,
                        true,
                        null
                ));

        etEndDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etEndDate,
                        false,
                        etStartDate
                ));

        // CIRCLE, BA and SSA users cannot change the circle, and SSA users cannot change the SSA
        // either. Locked fields are dimmed to half opacity. PAN-INDIA users keep both fields
        // editable, and BA users keep the SSA field editable.
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE") ) {
            etCircle.setEnabled(false);
            etCircle.setAlpha((float) (0.5));
        }
        if(Pref_Access_Level.equals("SSA")){
            etSsa.setEnabled(false);
            etSsa.setAlpha((float) (0.5));
        }
        // LoadCircle fills the circle list and then calls LoadSsa for the saved circle, so the SSA
        // list appears only after the circle reply.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A header tap returns to the dashboard. finish also removes this screen when no dashboard
        // was already in the back stack for CLEAR_TOP to return to.
        if(view.getId() == R.id.imgHeader){
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);            //Clear activities above the dashboard
            startActivity(intent);
            finish();
        }
        else if (view.getId() == R.id.btnSubmit) {

            // BaName starts as the BA saved at login and is changed to ALL only in the branch
            // below.
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();
            BaName = Pref_BA;

            // The labels are set and the result card is hidden before validation, so a failed
            // check leaves the old result hidden rather than showing it under new labels.
            txtDescription.setText(getIntent().getStringExtra("ReportElement")+" Availability Summary Report");
            txtPeriod.setText("(Period : "+StartDate+" To "+EndDate+")");
            layDetail.setVisibility(View.GONE);

            // These checks compare against the exact placeholder texts added at index 0 of each
            // dropdown list.
            if (CircleName.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            }
            else if (SsaName.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
            }
            else {

                // BA becomes ALL only when the SSA is ALL, and for PAN-INDIA only when the circle
                // is a specific one. For example, a PAN-INDIA user with circle ALL keeps the saved
                // BA, while a CIRCLE user with SSA ALL sends BA ALL. BA and SSA users always send
                // their saved BA.
                if (Pref_Access_Level.equals("PAN-INDIA")){
                    if (!CircleName.equals("ALL") && SsaName.equals("ALL")){
                        BaName = "ALL";
                    }
                } else if (Pref_Access_Level.equals("CIRCLE")){
                    if (SsaName.equals("ALL")){
                        BaName = "ALL";
                    }
                }
                GetAvailability(Report,Element,CircleName,BaName,SsaName,StartDate,EndDate);
            }
        }
    }

    @Override
    public void onRowClick(int rowIndex, JSONObject rowData) {
        Log.v("Summary",rowData.toString());
        String zone = rowData.optString("ZONE", "");
        String circle = rowData.optString("CIRCLE", "");
        String ba = rowData.optString("BA", "ALL");
        String ssa = rowData.optString("SSA", "ALL");
        int total = rowData.optInt("TOTAL", 0);

        // A TOTAL above zero opens the detail screen with this row's circle, BA and SSA plus the
        // last submitted dates. A zero or missing TOTAL shows an info dialog that keeps this
        // screen open.
        if (total > 0) {
            Intent intent = new Intent(this, Report_Availability_Summary_Detail_Activity.class);
            intent.putExtra("element", Element);
            intent.putExtra("circle", circle);
            intent.putExtra("ba", ba);
            intent.putExtra("ssa", ssa);
            intent.putExtra("startdate", StartDate);
            intent.putExtra("enddate", EndDate);
            startActivity(intent);
        } else {
            showErrorDialog("INFO","Information","No inventory found for the selected element.\nPlease contact your nodal officer to update the records.",false);
        }
    }

    /**
     * Posts the element, area and date filters as form params along with the device and login
     * headers. Its timeout argument of 300000 is five times that of the two list loads.
     */
    private void GetAvailability(String ReportName,String RElement,String RCircle,String RBa,String RSsa,String RStartdate,String REnddate) {
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"report/fault/AvailabilitySummaryList.php");
        volleyPostRequestHelper
                .addParam("element",RElement)
                .addParam("circle",RCircle)
                .addParam("ba",RBa)
                .addParam("ssa",RSsa)
                .addParam("start_date",RStartdate)
                .addParam("end_date",REnddate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback(){
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Any missing key or wrong type throws JSONException, which stops the
                            // rest of the build and shows the parsing error dialog. Steps already
                            // done stay in place; for example, a new metric strip remains even if
                            // the table key is missing.
                            JSONObject json = new JSONObject(response);
                            Boolean status = json.getBoolean("status");
                            if (Boolean.valueOf(status)) {

                                // The eight summary values are read by fixed key and shown in this
                                // order. getString also accepts numeric values and returns them as
                                // text.
                                List<AvailabilitySummaryMetricModel> metrics = new ArrayList<>();
                                JSONObject rowset = json.getJSONObject("rowset");
                                JSONObject summary = rowset.getJSONObject("summary");

                                metrics.add(new AvailabilitySummaryMetricModel("Total", summary.getString("Total")));
                                metrics.add(new AvailabilitySummaryMetricModel("NoOutage", summary.getString("NoOutage")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt7Day", summary.getString("Gt7Day")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt3Day", summary.getString("Gt3Day")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt1Day", summary.getString("Gt1Day")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt8Hr", summary.getString("Gt8Hr")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt4Hr", summary.getString("Gt4Hr")));
                                metrics.add(new AvailabilitySummaryMetricModel("Lt4Hr", summary.getString("Lt4Hr")));

                                AvailabilitySummaryMetricAdapter metricAdapter = new AvailabilitySummaryMetricAdapter(metrics);
                                recyclerViewMetrics.setAdapter(metricAdapter);

                                // Rows are edited in place before the table and the export use
                                // them. With circle ALL both the BA and SSA keys are removed;
                                // otherwise, with BA ALL, only SSA is removed. A specific circle
                                // with a specific BA keeps every key.
                                JSONArray rowSet = rowset.getJSONArray("total");
                                for (int i = 0; i < rowSet.length(); i++) {
                                    JSONObject object = rowSet.getJSONObject(i);
                                    if (RCircle.equalsIgnoreCase("ALL")) {
                                        object.remove("BA");
                                        object.remove("SSA");
                                    } else if (RBa.equalsIgnoreCase("ALL")) {
                                        object.remove("SSA");
                                    }
                                }

                                // The config sets a frozen column 250 wide, headed VIEW and
                                // showing the a_submit image, and sends row taps to onRowClick.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = Report_Availability_Summary_Activity.this;
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader = "VIEW";
                                MetricRule.addRule(config, 6);

                                // The same rowSet array, already edited above, feeds the table
                                // here and the Excel export below.
                                report = ReportUtils.createReport(
                                        Report_Availability_Summary_Activity.this,
                                        ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView,
                                        FrozenBodyRecyclerView,
                                        rowSet,
                                        config
                                );

                                // The card is shown only once the table is built. The download
                                // listener is replaced on each success and captures this reply's
                                // array and this request's dates, so later edits to the date
                                // fields do not change what is exported.
                                layDetail.setVisibility(View.VISIBLE);
                                imgDownload.setOnClickListener(v -> {
                                    // Whitespace is removed from the element for the file name.
                                    // For example, element Core Switch with both dates D gives
                                    // CoreSwitchAvailabilitySummary(D To D).
                                    String cleanRE = RElement.replaceAll("\\s+", "");
                                    String fileName = cleanRE + "AvailabilitySummary(" + RStartdate + " To " + REnddate + ")";
                                    JsonExcelExporter.exportJsonArrayToExcel(Report_Availability_Summary_Activity.this, rowSet, fileName);
                                });

                            } else {
                                // A false status shows the server message as information and keeps
                                // the screen open, as every submit failure does.
                                String message = json.getString("message");
                                showErrorDialog("INFO","Information",message,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // dialog.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                    }
                }, 300000);
    }
    /**
     * Builds the circle dropdown: the placeholder first, then ALL for PAN-INDIA only, then server
     * names appended in reply order. The adapter is attached before the request, so the
     * placeholder shows at once.
     */
    private void LoadCircle() {

        circle_element= new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")){
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter<String>(Report_Availability_Summary_Activity.this, R.layout.spinner_item,circle_element);
        etCircle.setAdapter(adapter_circle);


        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"ListCircle.php");
        volleyPostRequestHelper
                .addParam("oa",Pref_SSA)
                .addParam("registered_circle",Pref_Circle)
                .addParam("access",Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            Boolean status = json.getBoolean("status");

                            if (Boolean.valueOf(status)) {
                                JSONArray rowset = json.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject object = rowset.getJSONObject(i);
                                    circle_element.add(object.getString("CIRCLE"));
                                }

                                // After the list is filled, the saved circle is shown without
                                // triggering filtering and its SSA list is loaded. The item
                                // listener is attached only now, so a pick made before the reply
                                // does not load any SSA list.
                                adapter_circle.notifyDataSetChanged();
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);

                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedItem = circle_element.get(position);
                                    // Choosing the placeholder leaves the current SSA list
                                    // unchanged.
                                    if (!selectedItem.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedItem);
                                    }
                                });

                            } else {
                                String message = json.getString("message");
                                // Both list loads pass true for goback, so OK on any of their
                                // failure dialogs also leaves this screen.
                                showErrorDialog("INFO","Unknown Error Occured",message,true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                    }
                }, 60000);
    }
    /**
     * Each call builds a fresh SSA list and adapter for circle C, so entries from a previous
     * circle do not carry over. ALL is added for every access level except SSA.
     */
    private void LoadSsa(String C) {

        ssa_element= new ArrayList<>();
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA") ){
            ssa_element.add("ALL");
        }

        adapter_ssa = new ArrayAdapter<String>(Report_Availability_Summary_Activity.this, R.layout.spinner_item,ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // For circle ALL no request is made and the field is set to index 1. That index holds ALL
        // for PAN-INDIA, CIRCLE and BA users, and ALL appears in the circle list only for
        // PAN-INDIA users.
        if (C.equals("ALL")){
            etSsa.setText(ssa_element.get(1), false);
        }
        else {
            VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php");
            volleyPostRequestHelper
                    .addParam("circle", C)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                Boolean status = json.getBoolean("status");

                                if (status) {
                                    JSONArray rowset = json.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++) {
                                        JSONObject object = rowset.getJSONObject(i);
                                        ssa_element.add(object.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();

                                    // The saved SSA is preselected when the reply includes it;
                                    // otherwise the placeholder shows, and submit will refuse
                                    // until an SSA is chosen. For example, after switching to a
                                    // circle whose reply lacks the saved SSA, the field reads --
                                    // SSA --.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else
                                        etSsa.setText(ssa_element.get(0), false);

                                } else {
                                    String message = json.getString("message");
                                    showErrorDialog("INFO", "Information", message, true);
                                }

                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                        }
                    }, 60000);
        }
    }

    /**
     * Shows a single info dialog. Type ERROR swaps in the error icon; any other type keeps the
     * layout's default image. Nothing is shown once the activity is finishing or destroyed, which
     * matters because the callers run from network callbacks that can arrive after the screen has
     * closed.
     */
    private void showErrorDialog(String type, String title, String message, boolean goback) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (this.isFinishing() || this.isDestroyed()) return;
        dialogHelper.showCustomInfoDialog(dialogLayout -> {
            ImageView imgDesc = dialogLayout.findViewById(R.id.img_desc);
            TextView txtAlert = dialogLayout.findViewById(R.id.txt_alert);
            TextView txtError = dialogLayout.findViewById(R.id.txt_error);
            TextView txtOk = dialogLayout.findViewById(R.id.txt_ok);

            if(type.equals("ERROR")){
                imgDesc.setImageResource(R.drawable.ic_new_error);
            }
            txtAlert.setText(title);
            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
            txtError.setText(message);
            txtOk.setText("OK");

            if (goback) {
                // With goback set, the first OK tap calls onBackPressed and swaps in a listener
                // that only dismisses, so any further tap closes the dialog without going back
                // again.
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtOk.setOnClickListener(v2 -> dialogHelper.dismissInfoDialog());
                        onBackPressed();
                    }
                });
            } else {
                // Without goback, OK only dismisses the dialog and the user stays on this screen.
                txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
            }
        });
    }

}
