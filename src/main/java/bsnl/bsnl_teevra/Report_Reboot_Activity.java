/*
 * Shows a per-element reboot report that the user filters by circle, SSA and a date range.
 * onCreate reads the login session from preferences, sets both dates to yesterday, locks filters
 * by access level and calls LoadCircle, whose success handler calls LoadSsa for the stored circle.
 * Submitting validates the dropdowns, adjusts the BA parameter and calls GetReboot, which builds
 * the frozen-column table, the bar chart of reboot percentages and the spreadsheet export from one
 * response. Tapping a table row opens the detail screen with the filters and dates saved by the
 * last submit.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header and submit views, and its own row listener
 * for the report table built in GetReboot.
 */
public class Report_Reboot_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener
{
    /**
     * Session values read once in onCreate; the username and password go out as headers on every
     * request, and the access level decides which filters are locked and where an "ALL" choice is
     * offered.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_BA, Pref_SSA ,Pref_Randkey, Pref_Username ,Pref_Password;
    private SharedPreferences sharedPreferences;
    private ImageView imgHeader;
    private ImageView imgDownload;
    private TextView txtTitle, txtElement, btnSubmit, txtDescription, txtPeriod;
    private TextInputEditText etStartDate, etEndDate;
    private AutoCompleteTextView etCircle, etSsa;
    /**
     * circle_element is filled in place behind adapter_circle, while ssa_element and adapter_ssa
     * are rebuilt on every LoadSsa call so that a previous circle's SSAs do not linger.
     */
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    private ArrayList<String> ssa_element, circle_element;
    /**
     * Sent as the bearer token in the Authorization header of every request.
     */
    private String androidId;
    private String Report;
    private String Element;
    /**
     * Captured on submit; onRowClick reuses StartDate and EndDate, so the detail screen gets the
     * period of the last submit, not whatever the date fields show now.
     */
    private String StartDate, EndDate, CircleName, BaName, SsaName;

    //For Viewing Report Layout
    private CardView layDetail;
    private BarChart barChart;
    /**
     * The frozen header and body lists hold the pinned columns and the scrollable pair holds the
     * rest; ReportUtils.createReport fills all four together.
     */
    private RecyclerView FrozenHeaderRecyclerView, FrozenBodyRecyclerView, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView;

    /**
     * Replaced by each successful GetReboot response.
     */
    ReportHolder report;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_reboot_activity);

        // Both extras come from the launching screen; Element is shown in the header and sent as
        // the element parameter.
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        sharedPreferences = getSharedPreferences("myloginpreference",MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key",null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key",null);
        Pref_Circle = sharedPreferences.getString("circle_Key",null);
        Pref_BA = sharedPreferences.getString("ba_key",null);
        Pref_SSA = sharedPreferences.getString("ssa_Key",null);
        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password = sharedPreferences.getString("password_Key",null);
        Pref_Randkey = sharedPreferences.getString("rand_Key",null);
        // Per-device identifier used below as the bearer token.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        imgHeader = this.findViewById(R.id.imgHeader);
        txtTitle = this.findViewById(R.id.txtTitle);
        txtElement = this.findViewById(R.id.txtElement);
        // Wraps the element in parentheses, so an element "X" shows as "(X)".
        txtElement.setText("("+Element+")");
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);

        layDetail = this.findViewById(R.id.layDetail);
        txtDescription = this.findViewById(R.id.txtDescription);
        txtPeriod = this.findViewById(R.id.txtPeriod);
        imgDownload = this.findViewById(R.id.imgDownload);
        barChart = this.findViewById(R.id.barChart);
        FrozenHeaderRecyclerView = this.findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = this.findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = this.findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = this.findViewById(R.id.ScrollableBodyRecyclerView);

        // Each list gets a vertical linear layout manager before ReportUtils attaches adapters to
        // it.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both dates default to yesterday; on the 15th of a month both fields show the 14th as
        // yyyy-MM-dd. Locale.ENGLISH keeps the digits ASCII for the server.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = yesterday.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = sdf.format(new Date(yesterdayMillis));
        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        // The start picker gets true and no reference field, while the end picker is handed
        // etStartDate as its fourth argument.
        etStartDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true, null);
        });

        etEndDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false, etStartDate);
        });

        // Pref_Access_Level must be stored, as it is dereferenced here. PAN-INDIA users can change
        // both filters, CIRCLE and BA users only the SSA, and SSA users neither.
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE"))
        {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if(Pref_Access_Level.equals("SSA"))
        {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Starts the dropdown chain; SSAs are loaded only after the circle list arrives.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }//End of onCreate


    @Override
    public void onClick(View v)
    {
        // CLEAR_TOP drops any activities above an existing dashboard instance, and finish removes
        // this screen as well.
        if(v.getId()==R.id.imgHeader)
        {
            Intent in = new Intent(Report_Reboot_Activity.this, Dashboard_Activity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }

        if(v.getId()==R.id.btnSubmit)
        {
            // Read fresh on every submit; BaName starts as the stored BA and may be replaced with
            // "ALL" below.
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();
            BaName = Pref_BA;

            // The captions are set and the old report hidden before validation, so a failed check
            // or a pending request never leaves the previous result on screen.
            txtDescription.setText(Element+" Reboot Report");
            txtPeriod.setText("(Period : "+StartDate+" To "+EndDate+")");
            layDetail.setVisibility(View.GONE);

            // The placeholders are index 0 of each dropdown list, so leaving one selected blocks
            // the request.
            if(CircleName.equals("-- CIRCLE --"))
            {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            }
            else if(SsaName.equals("-- SSA --"))
            {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
            }
            else
            {
                // Setting Parameters according to access level
                if (Pref_Access_Level.equals("PAN-INDIA")) {
                    if (!CircleName.equals("ALL") && SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                }
                else if (Pref_Access_Level.equals("CIRCLE"))
                {
                    if (SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                }

                GetReboot(Element,CircleName,BaName,SsaName,StartDate,EndDate);
            }

        }
    }

    @Override
    public void onRowClick(int position, JSONObject row)
    {
        // BA and SSA fall back to "ALL" because GetReboot removes those keys from rows in
        // circle-level or BA-level results.
        String circle = row.optString("CIRCLE");
        String ba = row.optString("BA", "ALL");
        String ssa = row.optString("SSA", "ALL");

        // optInt gives 0 when TOTAL is missing or not numeric, so such rows show the info dialog
        // instead of opening the detail screen.
        if (row.optInt("TOTAL") > 0)
        {
            Intent in = new Intent(Report_Reboot_Activity.this, Report_Reboot_Detail_Activity.class);
            in.putExtra("element", Element);
            in.putExtra("circle", circle);
            in.putExtra("ba", ba);
            in.putExtra("ssa", ssa);
            in.putExtra("startdate", StartDate);
            in.putExtra("enddate", EndDate);
            startActivity(in);
        }
        else {
            showErrorDialog(
                    "INFO",
                    "Information",
                    "No inventory found for the selected element.\n" +
                            "Please contact your nodal officer to update the records.",false
            );
        }

    }

    /**
     * The parameters shadow the fields of the same name. The circle and ba values are used again
     * in onSuccess to choose the chart's label level. The final argument, 300000, is five times
     * the value used by the list calls.
     */
    private void GetReboot(String Element, String circle, String ba, String ssa, String start, String end)
    {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/perf/OltRebootList.php")
                .addParam("element", Element)
                .addParam("circle", circle)
                .addParam("ba", ba)
                .addParam("ssa", ssa)
                .addParam("start_date", start)
                .addParam("end_date", end)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);
                            // A missing status key throws JSONException and ends in the
                            // parsing-error dialog.
                            boolean status = jsonObject1.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("rowset");
                                ArrayList<BarEntry> entries = new ArrayList<>();
                                ArrayList<String> labels = new ArrayList<>();

                                // Each row must carry ZONE, SSA, BA, CIRCLE, REBOOTED OLT and SNMP
                                // ENABLED, or getString/getInt throws and the whole response
                                // fails. Rows with no SNMP-enabled units, or whose ZONE is
                                // "TOTAL", are left out of the chart but stay in jsonArray for the
                                // table.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String zone = obj.getString("ZONE");
                                    String ssaName = obj.getString("SSA");
                                    String baName = obj.getString("BA");
                                    String circleName = obj.getString("CIRCLE");
                                    int reboot = obj.getInt("REBOOTED OLT");
                                    int total = obj.getInt("SNMP ENABLED");
                                    if (total > 0 && !"TOTAL".equalsIgnoreCase(zone)) {
                                        // For example, 12 rebooted out of 48 enabled gives 25.0.
                                        // Using entries.size() as x keeps the bars contiguous when
                                        // rows are skipped, and keeps labels aligned index for
                                        // index.
                                        float percentage = (reboot * 100f) / total;
                                        entries.add(new BarEntry(entries.size(), percentage));
                                        // Circle "ALL" labels bars by circle and strips BA and
                                        // SSA; BA "ALL" labels by BA and strips SSA; otherwise
                                        // bars are labelled by SSA. The removal edits the row
                                        // objects inside jsonArray, so the table and the export
                                        // lose those columns too, but only for rows that passed
                                        // the chart filter.
                                        if(circle.equalsIgnoreCase("ALL")){
                                            labels.add(circleName);
                                            obj.remove("BA");
                                            obj.remove("SSA");
                                        } else if (ba.equalsIgnoreCase("ALL")) {
                                            labels.add(baName);
                                            obj.remove("SSA");
                                        } else {
                                            labels.add(ssaName);
                                        }
                                    }
                                }

                                // The pinned column is 200 wide, the last column is frozen too,
                                // and row taps come back to onRowClick.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 200;
                                config.freezeLastColumn = true;
                                config.rowClickListener = Report_Reboot_Activity.this;

                                // RULES
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader = "VIEW";

                                MetricRule.addRule(config, 1);

                                // Built from jsonArray after the key removals above, so the table
                                // matches the chart's level.
                                report = ReportUtils.createReport(
                                        Report_Reboot_Activity.this,
                                        ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView,
                                        FrozenBodyRecyclerView,
                                        jsonArray,
                                        config
                                );

                                layDetail.setVisibility(View.VISIBLE);

                                // Re-registered on each success, so the export always uses this
                                // response's rows and dates. Element "A B" with start S and end E
                                // gives the file name "ABRebootReportList(S To E)".
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fileName;
                                        fileName = (Element.replaceAll("\\s+","")) + ("RebootReportList(" + start + " To " + end +")");
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Reboot_Activity.this, jsonArray, fileName);
                                    }
                                });

                                // clear drops the previous data set and fitScreen resets any zoom
                                // or scroll left from an earlier response.
                                barChart.clear();
                                barChart.fitScreen();
                                barChart.setScaleEnabled(false);
                                barChart.setDragEnabled(true);
                                barChart.setPinchZoom(false);

                                BarDataSet dataSet = new BarDataSet(entries, "Availability %");
                                dataSet.setColors(softgradientColors);
                                dataSet.setDrawValues(true);
                                dataSet.setValueTextSize(8f);
                                dataSet.setValueTextColor(Color.BLACK);
                                dataSet.setValueFormatter(new ValueFormatter() {
                                    @Override
                                    public String getBarLabel(BarEntry barEntry) {
                                        // Shows one decimal and a percent sign, so 25.0 becomes
                                        // "25.0%".
                                        return String.format("%.1f%%", barEntry.getY());
                                    }
                                });

                                BarData barData = new BarData(dataSet);

                                // Bar width grows with the count up to 8 bars (3 bars gives 0.3, 8
                                // gives 0.8) and then stays at 0.8. An empty result gives width 0.
                                int barCount = entries.size();
                                if (barCount <= 8) {
                                    barData.setBarWidth((float) (0.1 * barCount));
                                } else {
                                    barData.setBarWidth(0.8f);
                                }

                                barChart.setData(barData);
                                barChart.notifyDataSetChanged();

                                // From 11 bars up, 11 are visible at a time and the rest are
                                // reached by dragging. Fewer bars all fit at once with dragging
                                // off. Moving to -0.5 puts the left edge of the first bar, centred
                                // on x 0, in view.
                                if (barCount >= 11)
                                {
                                    barChart.setVisibleXRangeMaximum(11);
                                    barChart.setDragEnabled(true);
                                    barChart.setScaleEnabled(false);
                                    barChart.setFitBars(false);
                                    barChart.moveViewToX(-0.5f);
                                } else {
                                    barChart.setVisibleXRangeMaximum(barCount); // set to number of bars
                                    barChart.setDragEnabled(false);             // no dragging if only a few bars
                                    barChart.setScaleEnabled(false);            // disable zoom as well
                                    barChart.setFitBars(true);                  // auto-fit bars
                                    barChart.moveViewToX(-0.5f);
                                }

                                XAxis xAxis = barChart.getXAxis();
                                // Index i on the axis shows labels.get(i); granularity 1 stops
                                // fractional positions from repeating a label.
                                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.setGranularity(1f);
                                xAxis.setLabelRotationAngle(-45);
                                xAxis.setLabelCount(labels.size());
                                xAxis.setTextSize(9f);
                                xAxis.setDrawGridLines(false);

                                barChart.getAxisLeft().setDrawGridLines(false);
                                barChart.getAxisRight().setDrawGridLines(false);
                                barChart.getAxisRight().setEnabled(true);

                                // The left axis runs from 0 and the right axis from 10 below the
                                // lowest bar (never below 0); both top out 5 above the highest
                                // bar, capped at 101. For example, bars from 20 to 97 give a right
                                // axis from 10 to 101, since 102 is capped.
                                float minValue = barData.getYMin();
                                float maxValue = barData.getYMax();

                                float leftMin = Math.max(0f, minValue - 10f);
                                float rightMax = Math.min(101f, maxValue + 5f);

                                barChart.getAxisLeft().setAxisMinimum(0f);
                                barChart.getAxisLeft().setAxisMaximum(rightMax);
                                barChart.getAxisLeft().setGranularityEnabled(true);
                                barChart.getAxisLeft().setGranularity(1f);

                                barChart.getAxisRight().setAxisMinimum(leftMin);
                                barChart.getAxisRight().setAxisMaximum(rightMax);
                                barChart.getAxisRight().setGranularityEnabled(true);
                                barChart.getAxisRight().setGranularity(1f);

                                // With auto-scaling off, the fixed axis ranges above stay put
                                // while the chart is dragged.
                                barChart.setAutoScaleMinMaxEnabled(false);

                                barChart.setKeepPositionOnRotation(true);
                                // Fixed pixel margins leave room for the rotated x labels and both
                                // axes.
                                barChart.setViewPortOffsets(75, 50, 75, 75);

                                barChart.getLegend().setEnabled(false);
                                barChart.getDescription().setEnabled(false);

                                barChart.animateY(1000);
                                barChart.invalidate();

                            }
                            else {
                                // For a report failure the dialog's OK only closes it, so the user
                                // can change the filters and submit again.
                                String message = jsonObject1.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }

                        }
                        catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String msg = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", msg, false);

                    }
                }, 300000);
    }

    //Load Circle Code
    private void LoadCircle()
    {
        // The placeholder stays at index 0 for the submit check; "ALL" is offered only at
        // PAN-INDIA level.
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");

        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }

        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        // Sends the stored SSA, circle and access level so the server can limit which circles come
        // back.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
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
                            boolean status = jsonObject.getBoolean("status");

                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Server circles are appended after the placeholder and any
                                    // "ALL".
                                    circle_element.add(obj.getString("CIRCLE"));
                                }

                                adapter_circle.notifyDataSetChanged();

                                // Passing false to setText avoids filtering the dropdown. The SSAs
                                // of the stored circle are then loaded straight away.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);

                                // Attached only after a successful load. Picking the placeholder
                                // does not reload SSAs, so the previous SSA list stays.
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedCircle = circle_element.get(position);
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedCircle);
                                    }
                                });

                            } else {
                                String msg = jsonObject.getString("message");
                                // Here and in the other list-loading errors, OK leaves the screen,
                                // since the filters cannot be filled without the list.
                                showErrorDialog("INFO", "Unknown Error Occured", msg, true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String msg = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", msg, true);

                    }
                }, 60000);
    }
    private void LoadSsa(String selectedCircle)
    {
        // SSA-level users get no "ALL" entry, so their list is the placeholder followed by server
        // SSAs.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }

        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // Relies on "ALL" sitting at index 1. LoadCircle offers circle "ALL" only at PAN-INDIA
        // level, and this method adds "ALL" at that level.
        if (selectedCircle.equals("ALL")) {
            // For ALL circles, just select "ALL" in SSA field
            etSsa.setText(ssa_element.get(1), false);
        } else {
            // For a specific circle, load its SSAs from the server
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php")
                    .addParam("circle", selectedCircle)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++) {
                                        JSONObject obj = rowset.getJSONObject(i);
                                        ssa_element.add(obj.getString("SSA"));
                                    }

                                    adapter_ssa.notifyDataSetChanged();

                                    // Set logged-in user's SSA if exists in the list
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String msg = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", msg, true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String msg = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", msg, true);
                        }
                    }, 60000);
        }
    }

    /**
     * One colour per bar in order; the chart library cycles the list, so the 20th bar reuses the
     * first colour.
     */
    int[] softgradientColors =
            {
                    Color.parseColor("#5bbabe"), Color.parseColor("#ff8566"), Color.parseColor("#4ccd9d"),
                    Color.parseColor("#ae87c5"), Color.parseColor("#fc82a7"), Color.parseColor("#ffa366"),
                    Color.parseColor("#5ab1bf"), Color.parseColor("#6edd99"), Color.parseColor("#7f7fe6"),
                    Color.parseColor("#79ae6b"), Color.parseColor("#ff981a"), Color.parseColor("#6e9aaa"),
                    Color.parseColor("#ff80df"), Color.parseColor("#9aa0b1"), Color.parseColor("#98cd98"),
                    Color.parseColor("#eed890"), Color.parseColor("#bd7575"), Color.parseColor("#7cdce9"),
                    Color.parseColor("#ff80d7")
            };

    /**
     * Nothing is shown once the activity is finishing or destroyed, since the dialog would need a
     * live window. Only type "ERROR" swaps in the error icon. When b is true, tapping OK calls
     * onBackPressed and leaves this screen.
     */
    private void showErrorDialog(String type, String Msg1, String Msg2, boolean b) {

        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if(!isFinishing() && !isDestroyed()) {

            dialogHelper.showCustomInfoDialog(v -> {

                ImageView imageView = v.findViewById(R.id.img_desc);
                TextView txt_AlertMessg = v.findViewById(R.id.txt_alert);
                TextView txt_ErrorMessg = v.findViewById(R.id.txt_error);
                TextView txt_ok = v.findViewById(R.id.txt_ok);

                if(type.equals("ERROR")){imageView.setImageResource(R.drawable.ic_new_error);}
                txt_AlertMessg.setText(Msg1);
                txt_AlertMessg.setTypeface(Typeface.DEFAULT_BOLD);
                txt_ErrorMessg.setText(Msg2);
                txt_ok.setText("OK");

                if(b) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txt_ok.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                }
                else {
                    txt_ok.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                }


            });
        }
    }

    /**
     * Opens a date picker limited to a fixed earliest day through the end of today, with today
     * preselected. For the end field it refuses a day before the start field's date.
     */
    private void showMaterialDatePicker(TextInputEditText targetEditText, boolean isStartDate,
                                        TextInputEditText StartDate) {
        // 1. Start of today
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // 2. End of today is the upper limit
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        endOfToday.set(Calendar.MILLISECOND, 999);
        // The end of today is the upper bound, so any time today still counts as selectable.
        long todayInMillis = endOfToday.getTimeInMillis();

        // 3. Fixed minimum selectable date
        Calendar minCalendar = Calendar.getInstance();
        // Fixed earliest selectable day; DateValidatorPointForward.from allows that day and every
        // later one.
        minCalendar.set(Calendar.YEAR, 2025);
        minCalendar.set(Calendar.MONTH, Calendar.JUNE);
        minCalendar.set(Calendar.DAY_OF_MONTH, 10);
        long minDateInMillis = minCalendar.getTimeInMillis();

        // 4. Add date validators (prevent selection before minDate and after today)
        CalendarConstraints.DateValidator dateValidator = CompositeDateValidator.allOf(
                Arrays.asList(
                        DateValidatorPointForward.from(minDateInMillis), // Must be after minDate
                        DateValidatorPointBackward.before(todayInMillis) // Must be before or today
                )
        );

        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder()
                .setStart(minDateInMillis)
                .setEnd(todayInMillis)
                .setValidator(dateValidator);

        // 5. Create Material DatePicker
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date")
                .setCalendarConstraints(constraintsBuilder.build())
                .setSelection(todayInMillis) // Default to today
                .build();

        // 6. Show the Date Picker
        datePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        // 7. Handle Date Selection
        datePicker.addOnPositiveButtonClickListener(selection -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The picker returns epoch milliseconds, formatted in the same yyyy-MM-dd pattern as
            // the defaults set in onCreate.
            String selectedDate = sdf.format(new Date(selection));

            // Only the end field is checked. An empty start is accepted, an equal day passes
            // because only a strictly earlier one is refused, and start text that fails to parse
            // is logged and the date accepted.
            if (!isStartDate)
            {
                String startDateStr = StartDate.getText().toString();
                if (!startDateStr.isEmpty()) {
                    try {
                        Date startDate = sdf.parse(startDateStr);
                        if (startDate != null && selection < startDate.getTime()) {
                            // The early return leaves the end field unchanged after the toast.
                            Toast.makeText(this, "End date cannot be before Start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            targetEditText.setText(selectedDate);
        });
    }

}//End of Activity
