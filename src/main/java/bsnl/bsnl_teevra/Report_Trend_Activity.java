/*
 * Shows an availability and MTTR trend for a chosen circle and SSA over a date range, as a
 * two-axis line chart plus a table with a frozen column, and lets the user export the same rows.
 * onCreate reads the user's access scope from the login preferences, locks the circle and SSA
 * fields to match it, and calls LoadCircle, which fills the circle list and then chains into
 * LoadSsa. Submitting validates the selection, works out the BA value to send and calls GetTrend.
 * Its callback fills the shared Availability, Mttr, Time and Date lists, which
 * DrawStackedLineChart then reads. Network, parsing and server-side failures go through
 * showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles both the header image and the submit button, told apart by view id.
 */
public class Report_Trend_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader, imgDownload;
    private TextView btnSubmit, txtElement, txtDescription, txtPeriod;
    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText etStartDate, etEndDate;
    private SharedPreferences sharedPreferences;
    /**
     * Values captured from the form on each submit; BaName starts as the stored BA and may be
     * replaced with "ALL" before the request.
     */
    private String CircleName, SsaName, StartDate, EndDate;
    private String Pref_Role, Pref_Circle, Pref_Access_Level, Pref_BA, Pref_SSA, Pref_Username, Pref_Password, Pref_Randkey, Pref_Nw_Glance, androidId, BaName, Report, Element;
    /**
     * Time holds the "dd MMM" axis labels and Date the raw yyyy-MM-dd strings; both are filled in
     * row order, so index i in either list matches the chart entry with x = i.
     */
    private ArrayList<String> circle_element, ssa_element, Time, Date;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    /**
     * Chart entries whose x value is the row index, not a timestamp; the axis formatter maps that
     * index back to a label in Time.
     */
    private ArrayList<Entry> Availability;
    private ArrayList<Entry> Mttr;
    private CardView layDetail;
    private LineChart MyChart;
    private RecyclerView FrozenHeaderRecyclerView;
    private RecyclerView FrozenBodyRecyclerView;
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;
    /**
     * The table built by ReportUtils.createReport from the most recent successful trend response.
     */
    ReportHolder report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_trend_activity);
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        // Pref_Access_Level is compared against "PAN-INDIA", "CIRCLE", "BA" and "SSA" throughout
        // this class to decide which fields are locked and where "ALL" is offered.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the Bearer value in every request this screen makes.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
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
        MyChart = findViewById(R.id.myChart);
        MyChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The four lists form one table: header and body for the frozen column, and header and
        // body for the scrollable columns. ReportUtils.createReport fills all four.
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both dates default to the day before today, formatted yyyy-MM-dd with Locale.ENGLISH so
        // the digits and the pattern stay fixed whatever the device locale is.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DAY_OF_YEAR, -1); // one day earlier
        long milliseconds = calendar1.getTimeInMillis();
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(milliseconds));

        etStartDate.setText(yesterday);
        etEndDate.setText(yesterday);
        etStartDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true, null));
        // The end-date picker also receives the start-date field, while the start-date picker
        // receives null; both get the same helper, with a different boolean flag.
        etEndDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false, etStartDate));

        // CIRCLE, BA and SSA users cannot change the circle, and only SSA users are also locked on
        // the SSA field. PAN-INDIA users can change both. Locked fields are still filled in later
        // by LoadCircle and LoadSsa from the stored values.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Starts the chain circle list, then SSA list for the stored circle. Both run
        // asynchronously, so the fields may still be empty or show placeholders if the user
        // submits early.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Dashboard_Activity and removes the
            // activities above it; finish() closes this screen either way.
            Intent back = new Intent(this, Dashboard_Activity.class);
            back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(back);
            finish();
        } else if (v.getId() == R.id.btnSubmit) {
            // "-- CIRCLE --" and "-- SSA --" are the index-0 placeholders of the dropdown lists,
            // so matching them means nothing has been chosen.
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();
            BaName = Pref_BA;

            // The heading and period text are updated before validation, so they change even when
            // a toast then rejects the submit.
            txtDescription.setText(getIntent().getStringExtra("ReportElement") + " Availability & MTTR Trend Report");
            txtPeriod.setText("(Period : " + StartDate + " To " + EndDate + ")");

            if (CircleName.equals("-- CIRCLE --")) {
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Circle", getApplicationContext());
            } else if (SsaName.equals("-- SSA --")) {
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Ssa", getApplicationContext());
            } else {
                // Only two cases override the stored BA with "ALL". A PAN-INDIA user with a
                // specific circle and SSA "ALL" sends ba=ALL. A CIRCLE user with SSA "ALL" sends
                // ba=ALL. A PAN-INDIA user with circle "ALL" keeps the stored BA, and BA or SSA
                // users always send their own BA.
                if(Pref_Access_Level.equals("PAN-INDIA")) {
                    if (!CircleName.equals("ALL") && SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                } else if(Pref_Access_Level.equals("CIRCLE")) {
                    if (SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                }
                // The results card stays hidden until a response with status true has been drawn,
                // so a failed request leaves no stale chart on show.
                layDetail.setVisibility(View.GONE);
                GetTrend(Report, Element, CircleName, BaName, SsaName, StartDate, EndDate);
            }
        }
    }

    /**
     * Each call replaces the four shared lists with new empty ones before the request, so values
     * from an earlier submit never mix into the new chart. The Report value is passed in as
     * ReportName, but the request does not send it.
     */
    private void GetTrend(String ReportName, String ReportElement, String Circle, String BA, String SSA, String StartDate, String EndDate) {
        Availability = new ArrayList<>();
        Mttr = new ArrayList<>();
        Time = new ArrayList<>();
        Date = new ArrayList<>();
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/FaultTrend.php")
                .addParam("element", ReportElement)
                .addParam("circle", Circle)
                .addParam("ba", BA)
                .addParam("ssa", SSA)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v("TREND", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            // When status is false, the server's "message" is shown as information
                            // and the results card stays hidden.
                            if (status) {
                                JSONArray rowsetArray = jsonObject.getJSONArray("rowset");

                                // Each row supplies one availability point, one MTTR point and one
                                // label, all at x = i. If a row lacks AVAILABILITY, MTTR or DATE,
                                // getDouble or getString throws and the whole response ends in the
                                // parsing dialog.
                                for (int i = 0; i < rowsetArray.length(); i++) {
                                    JSONObject obj = rowsetArray.getJSONObject(i);
                                    float availability = (float) obj.getDouble("AVAILABILITY");
                                    float mttr = (float) obj.getDouble("MTTR");
                                    String dateStr = obj.getString("DATE"); // yyyy-MM-dd

                                    // Format x-axis label as "20 Jun"
                                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    SimpleDateFormat sdfOutput = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                                    // A DATE that does not match yyyy-MM-dd throws ParseException,
                                    // which is rethrown unchecked below and not shown in a dialog.
                                    String formattedLabel = sdfOutput.format(sdfInput.parse(dateStr));

                                    Time.add(formattedLabel);
                                    Date.add(dateStr); // Keep original yyyy-MM-dd for the marker

                                    Availability.add(new Entry(i, availability));
                                    Mttr.add(new Entry(i, mttr));
                                }

                                // This second pass strips location columns from the row objects
                                // themselves after the chart values have been read. The table and
                                // the Excel export therefore both see the trimmed rows. Circle
                                // "ALL" drops CIRCLE, BA and SSA; otherwise BA "ALL" drops BA and
                                // SSA; otherwise only SSA is dropped.
                                for (int i = 0; i < rowsetArray.length(); i++) {
                                    JSONObject obj = rowsetArray.getJSONObject(i);
                                    if (Circle.equalsIgnoreCase("ALL")) {
                                        obj.remove("CIRCLE");
                                        obj.remove("BA");
                                        obj.remove("SSA");
                                    } else if (BA.equalsIgnoreCase("ALL")) {
                                        obj.remove("BA");
                                        obj.remove("SSA");
                                    } else {
                                        obj.remove("SSA");
                                    }
                                }
                                // Must run after the loop above, because it reads Availability,
                                // Mttr, Time and Date.
                                DrawStackedLineChart();

                                // The table uses a 250-wide frozen column headed "VIEW" with no
                                // image and no row click handling, and that frozen column is the
                                // last one.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";
                                MetricRule.addRule(config, 1);
                                MetricRule.addRule(config, 2);
                                MetricRule.addRule(config, 13);

                                report = ReportUtils.createReport(Report_Trend_Activity.this, ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowsetArray, config);

                                // The download handler is attached only after a successful load
                                // and captures this request's rows and dates. Each new submit
                                // replaces it, so the export always matches the table shown. For
                                // an element named "Cell Site" the file name becomes
                                // "CellSiteAvailabilityMttrTrend(" + start + " To " + end + ")",
                                // because only the element's whitespace is removed.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fileName = ReportElement.replaceAll("\\s+", "") + "AvailabilityMttrTrend" + "(" + StartDate + " To " + EndDate + ")";
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Trend_Activity.this, rowsetArray, fileName);
                                    }
                                });

                                layDetail.setVisibility(View.VISIBLE);
                            } else {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            // Missing keys or a body that is not valid JSON end up here. The false
                            // flag makes OK just close the dialog and keep the screen open.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into a message text for the
                        // dialog.
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String msg = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", msg, false);
                    }
                }, 300000);
    }

    /**
     * Rebuilds the whole chart from the shared lists. clear() and fitScreen() drop the previous
     * data and any zoom, so a new submit starts unzoomed.
     */
    private void DrawStackedLineChart() {
        MyChart.clear();
        MyChart.fitScreen();
        MyChart.setScaleEnabled(true);
        MyChart.setDragEnabled(true);
        MyChart.setPinchZoom(false);

        // Availability is plotted on the left axis and MTTR on the right, so the two series keep
        // their own scales on one chart.
        LineDataSet dataSet3 = new LineDataSet(Availability, "Availability (%)");
        dataSet3.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet3.setColor(Color.BLUE);
        dataSet3.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet3.setLineWidth(1f);
        dataSet3.setDrawCircles(true);
        dataSet3.setCircleColor(Color.BLUE);
        dataSet3.setCircleRadius(2f);
        dataSet3.setDrawValues(false);
        dataSet3.setDrawFilled(true);
        dataSet3.setFillColor(Color.parseColor("#cce6ff"));

        LineDataSet dataSet4 = new LineDataSet(Mttr, "MTTR (Hrs)");
        dataSet4.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet4.setColor(Color.RED);
        dataSet4.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet4.setLineWidth(1f);
        dataSet4.setCircleColor(Color.RED);
        dataSet4.setDrawCircles(true);
        dataSet4.setCircleRadius(2f);
        dataSet4.setDrawValues(false);
        dataSet4.setDrawFilled(true);
        dataSet4.setFillColor(Color.parseColor("#e6ccff"));

        LineData lineData = new LineData(dataSet3, dataSet4);

        // The marker gets the raw yyyy-MM-dd strings and both data sets, so a tapped point can be
        // shown with its full date rather than the shortened axis label.
        CustomTrendMarkerView markerView = new CustomTrendMarkerView(this, R.layout.custom_marker_trend, Date, dataSet3, dataSet4);
        markerView.setChartView(MyChart);
        MyChart.setMarker(markerView);

        // Description
        MyChart.getDescription().setEnabled(false);

        // Legend
        Legend legend = MyChart.getLegend();
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        // X Axis
        XAxis xAxis = MyChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);

        // Adjust label count based on data size
        int labelCount = Time.size();
        // With force false the chart may show fewer labels than points. Granularity 1 stops labels
        // from falling on fractional x values between rows.
        xAxis.setLabelCount(labelCount, false);

        // Apply actual date labels
        xAxis.setValueFormatter(new IndexAxisValueFormatter(Time));

        xAxis.setLabelRotationAngle(-90f); // vertical for clarity

        // Y Axis Left (Availability)
        float leftMin = dataSet3.getYMin();
        float leftMax = dataSet3.getYMax();
        YAxis leftAxis = MyChart.getAxisLeft();
        leftAxis.setAxisMinimum(Math.max(0f, leftMin - 5));
        leftAxis.setAxisMaximum(leftMax + 2);
        leftAxis.setTextColor(Color.BLUE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(0.1f);

        // Y Axis Right (MTTR)
        float rightMin = dataSet4.getYMin();
        float rightMax = dataSet4.getYMax();
        YAxis rightAxis = MyChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setAxisMinimum(Math.max(0f, rightMin - 0.5f));
        rightAxis.setAxisMaximum(rightMax + 10);
        rightAxis.setTextColor(Color.RED);
        rightAxis.setDrawGridLines(false);

        // Spacing
        MyChart.setExtraBottomOffset(10f);
        MyChart.setExtraLeftOffset(0f);
        MyChart.setExtraRightOffset(0f);

        // Set data
        // Animation duration scales with number of points (min 600ms, max 1000ms)
        int animDuration = Math.min(1000, Math.max(600, Time.size() * 25)); // 25ms per point, min 600, max 1000

        // Data is set before animateX so the animation plays over the new series; invalidate then
        // redraws.
        MyChart.setData(lineData);
        MyChart.animateX(animDuration);
        MyChart.invalidate();
    }

    /**
     * Index 0 is always the placeholder, and index 1 is "ALL" only for PAN-INDIA users; server
     * rows are appended after these. The adapter wraps this same list, so notifyDataSetChanged
     * shows the appended rows.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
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
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray Circle = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < Circle.length(); i++) {
                                    JSONObject CircleArr = Circle.getJSONObject(i);
                                    circle_element.add(CircleArr.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // The stored circle is filled in without filtering the dropdown,
                                // and its SSA list is requested straight away. The item listener
                                // is registered only after this success, so picking a circle
                                // before the list loads does not reload SSAs.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedCircle = circle_element.get(position);
                                    // Picking the placeholder leaves the current SSA list
                                    // unchanged.
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedCircle);
                                    }
                                });
                            } else {
                                String message = jsonObject.getString("message");
                                // Errors while loading the dropdowns pass true, so pressing OK
                                // also navigates back, because this screen cannot be used without
                                // a circle list.
                                showErrorDialog("INFO", "Unknown Error Occured", message, true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String msg = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", msg, true);
                    }
                }, 60000);
    }

    /**
     * Builds a new list and adapter on each call, so SSAs from a previously chosen circle are
     * discarded. "ALL" is offered to PAN-INDIA, CIRCLE and BA users.
     */
    private void LoadSsa(String circle) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL"); // Added after "-- SSA --" so it sits at index 1
        }
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);
        // Circle "ALL" is only in the list for PAN-INDIA users, whose SSA list always has "ALL" at
        // index 1. Such a selection therefore selects SSA "ALL" without any request.
        if (circle.equals("ALL")) {
            etSsa.setText(ssa_element.get(1), false);
        } else {
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php")
                    .addParam("circle", circle)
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
                                JSONObject jsonObject = new JSONObject(response);
                                Boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray Ssa = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < Ssa.length(); i++) {
                                        JSONObject SsaArr = Ssa.getJSONObject(i);
                                        ssa_element.add(SsaArr.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // The user's own SSA is preselected only if the server
                                    // returned it. Otherwise the placeholder is shown, and the
                                    // submit button rejects that until an SSA is picked.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String message = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", message, true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                            String msg = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", msg, true);
                        }
                    }, 60000);
        }
    }

    /**
     * Shows a single-button dialog. Type "ERROR" swaps in the error icon; any other type keeps the
     * layout's default image. When condition is true, the first OK press rebinds OK to dismiss and
     * calls onBackPressed; when false, OK only dismisses.
     */
    private void showErrorDialog(String type, String alert, String error, boolean condition) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // The helper is built first, but nothing is shown once the activity is finishing or
        // destroyed, since late network callbacks can arrive after the user has left.
        if (isFinishing() || isDestroyed()) {
            // Avoid showing dialog if activity is finishing or destroyed
            return;
        }
        dialogHelper.showCustomInfoDialog(dialogView -> {
            ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
            TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
            TextView txtError = dialogView.findViewById(R.id.txt_error);
            TextView txtOk = dialogView.findViewById(R.id.txt_ok);
            if (type.equals("ERROR")) {
                imgDesc.setImageResource(R.drawable.ic_new_error);
            }
            txtAlert.setText(alert);
            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
            txtError.setText(error);
            txtOk.setText("OK");
            if (condition) {
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtOk.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
                        onBackPressed();
                    }
                });
            } else {
                txtOk.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
            }
        });
    }
}
