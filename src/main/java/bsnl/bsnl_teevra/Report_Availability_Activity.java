/*
 * Shows an availability report for one element: the user picks a circle, an SSA and a date range,
 * the screen posts them to a server, and the returned rows are drawn as a frozen-column table and
 * as a bar chart. onCreate reads the login preferences and intent extras, sets both dates to
 * yesterday, locks filters by access level and calls LoadCircle, which fills the circle list and
 * then chains into LoadSsa. Submit in onClick checks the choices and calls GetAvailability, whose
 * success callback builds the table, the chart and the Excel export and then shows the result
 * card. A tapped table row opens a detail screen using the StartDate and EndDate that the last
 * submit stored, and errors go through showErrorDialog, which can also close the screen.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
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
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the header image and the submit button, and
 * OnRowClickListener so the report table can pass row taps back here through
 * config.rowClickListener.
 */
public class Report_Availability_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {
    /**
     * Header and body lists for the frozen column and for the scrolling columns, which
     * ReportUtils.createReport joins into one table; each gets a vertical LinearLayoutManager in
     * onCreate.
     */
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private SharedPreferences sharedPreferences;
    private ImageView imgHeader,imgDownload;
    private CardView layDetail;
    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText etStartDate, etEndDate;
    private BarChart barChart;
    private TextView btnSubmit, txtElement, txtDescription, txtPeriod;
    /**
     * Read once in onCreate from the login preference file; Pref_Access_Level decides which
     * filters are locked and which "ALL" choices appear, and androidId is sent as the bearer value
     * on every request.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_BA, Pref_SSA, Pref_Password, Pref_Username,Pref_Nw_Glance, Pref_Randkey,androidId;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    /**
     * Backing lists of the two dropdown adapters; LoadCircle and LoadSsa each build a new list
     * starting with a placeholder, then an optional "ALL", then server rows, so index 0 is always
     * the placeholder.
     */
    private ArrayList<String> circle_element,ssa_element;
    /**
     * Report handle from ReportUtils.createReport for the latest successful submit; it is replaced
     * on each new result.
     */
    ReportHolder report;
    /**
     * Report and Element come from intent extras, while StartDate and EndDate are set on each
     * submit and read again in onRowClick, so the detail screen gets the same period as the table
     * it was opened from.
     */
    private String Report,Element,EndDate,StartDate;
    // Softer / pastel color palette
    int[] softgradientColors = {
            Color.parseColor("#5bbabe"), // soft teal
            Color.parseColor("#ff8566"), // soft coral
            Color.parseColor("#4ccd9d"), // soft green
            Color.parseColor("#ae87c5"), // soft purple
            Color.parseColor("#fc82a7"), // soft pink
            Color.parseColor("#ffa366"), // soft orange

            Color.parseColor("#5ab1bf"), // pastel blue (distinct)
            Color.parseColor("#6edd99"), // light mint (distinct)
            Color.parseColor("#7f7fe6"), // lavender (distinct)
            Color.parseColor("#79ae6b"), // hueless green (distinct)
            Color.parseColor("#ff981a"), // soft orange (distinct)
            Color.parseColor("#6e9aaa"), // tint of teal (distinct)

            Color.parseColor("#ff80df"), // light pink (distinct)
            Color.parseColor("#9aa0b1"), // soft gray (distinct)
            Color.parseColor("#98cd98"), // light teal/green pastel (distinct)
            Color.parseColor("#eed890"), // soft yellow brown (distinct)
            Color.parseColor("#bd7575"), // pastel red (distinct)
            Color.parseColor("#7cdce9"), // soft cyan (distinct)
            Color.parseColor("#ff80d7"),  // light pink (distinct)

    };
    /**
     * Order matters: preferences must be read before the access-level checks and LoadCircle, which
     * both dereference Pref_Access_Level.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_availability_activity);

        // Element is sent as the "element" parameter and also used in the titles and the export
        // file name.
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
        // This device id becomes the "Bearer" value of the Authorization header in
        // GetAvailability, LoadCircle and LoadSsa.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader=findViewById(R.id.imgHeader);
        txtElement=findViewById(R.id.txtElement);
        // The element name is shown in brackets, e.g. "Line Card" is shown as "(Line Card)".
        txtElement.setText("("+getIntent().getStringExtra("ReportElement")+")");
        etCircle=findViewById(R.id.etCircle);
        etSsa=findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit=findViewById(R.id.btnSubmit);
        layDetail=findViewById(R.id.layDetail);
        txtDescription=findViewById(R.id.txtDescription);
        txtPeriod=findViewById(R.id.txtPeriod);
        imgDownload=findViewById(R.id.imgDownload);
        barChart=findViewById(R.id.barChart);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Each of the four lists needs a layout manager before ReportUtils can attach adapters to
        // it.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Get yesterday's date in milliseconds
        java.util.Calendar yesterdayCal = java.util.Calendar.getInstance();
        // Subtracting one DAY_OF_YEAR rolls across month and year ends, so on the first of January
        // this gives the last day of the previous year.
        yesterdayCal.add(java.util.Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = yesterdayCal.getTimeInMillis();

        // Locale.ENGLISH keeps the digits plain ASCII on any device locale, so the text matches
        // the yyyy-MM-dd form sent as start_date and end_date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = sdf.format(new java.util.Date(yesterdayMillis));

// Set yesterday's date in both fields
        etStartDate.setText(yesterdayDate);
        // Both fields start on the same day, so submitting at once asks for a one-day report.
        etEndDate.setText(yesterdayDate);

// Start date picker
        etStartDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etStartDate,
                        true, // isStartDate
                        null
                )
        );

// End date picker (depends on Start)
        etEndDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etEndDate,
                        false,
                        etStartDate
                )
        );



        // Users at SSA, BA or CIRCLE level cannot change the circle; the field is dimmed and
        // LoadCircle later fills it with their registered circle.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        // SSA-level users also cannot change the SSA; LoadSsa fills in their own SSA when the
        // server list contains it.
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }
        // Listeners are attached after LoadCircle starts, but the circle request is asynchronous,
        // so the fields may still show nothing when the user first taps submit.
        LoadCircle();
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    /**
     * Handles both the header image and the submit button; the two ids are tested separately, and
     * any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            // CLEAR_TOP removes any activities above an existing dashboard, and finish() closes
            // this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        if (v.getId() == R.id.btnSubmit) {
            String get_circle = etCircle.getText().toString().trim();
            String get_ssa = etSsa.getText().toString().trim();

            // Kept in fields rather than locals because onRowClick needs the dates of the last
            // submit.
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();

            // Defaults to the user's own BA; only the two "ALL" branches below replace it.
            String get_ba = Pref_BA;

            // Titles are set and the result card is hidden before any request, so a rejected
            // choice or a failed request never leaves an older result on screen.
            txtDescription.setText(getIntent().getStringExtra("ReportElement") + " Availability Report");
            txtPeriod.setText("(Period : " + StartDate + " To " + EndDate + ")");
            layDetail.setVisibility(View.GONE);

            // The placeholder text means nothing was chosen; a toast is shown and no request is
            // made.
            if (get_circle.equals("-- CIRCLE --")) {
                AlertHelperclass toastHelper = new AlertHelperclass();
                toastHelper.ntoast("Please Select Circle",getApplicationContext());
            } else if (get_ssa.equals("-- SSA --")) {
                AlertHelperclass toastHelper = new AlertHelperclass();
                toastHelper.ntoast("Please Select Ssa",getApplicationContext());
            } else if (Pref_Access_Level.equals("PAN-INDIA") && !get_circle.equals("ALL") && get_ssa.equals("ALL")) {
                get_ba = "ALL";
                GetAvailability(Report,Element,get_circle,get_ba,get_ssa,StartDate,EndDate);

            } else if (Pref_Access_Level.equals("CIRCLE") && get_ssa.equals("ALL")) {
                get_ba = "ALL";
                GetAvailability(Report,Element,get_circle,get_ba,get_ssa,StartDate,EndDate);

            } else {
                GetAvailability(Report,Element,get_circle,get_ba,get_ssa,StartDate,EndDate);

            }

        }



    }

    /**
     * Opens the detail screen for a tapped row, passing the row's area and the stored report,
     * element and dates.
     */
    @Override
    public void onRowClick(int rowIndex, JSONObject rowData) {
        String Circle=rowData.optString("CIRCLE");
        // BA and SSA fall back to "ALL" when the row has no such key, as for rows from which
        // GetAvailability removed those columns.
        String Ba=rowData.optString("BA", "ALL");
        String Ssa=rowData.optString("SSA", "ALL");
        // optInt gives 0 when TOTAL is missing or not a number, so such rows take the
        // information-dialog path.
        int Total = rowData.optInt("TOTAL");


        // Only rows with at least one item open the detail screen; zero or missing totals show a
        // message instead.
        if(Total>0){
            Intent intent = new Intent(this, Report_Availability_Detail_Activity.class);
            intent.putExtra("report", Report);
            intent.putExtra("element", Element);
            intent.putExtra("circle", Circle);
            intent.putExtra("ba", Ba);
            intent.putExtra("ssa", Ssa);
            intent.putExtra("startdate", StartDate);
            intent.putExtra("enddate", EndDate);
            startActivity(intent);
        }else{
            String msg="No inventory found for the selected element.\nPlease contact your nodal officer to update the records.";
            showErrorDialog("INFO","Information",msg,false);
        }
    }
    /**
     * Posts the filters and dates, then on success builds the table, chart and export from the
     * same "rowset" array; the 300000 ms timeout is five minutes, longer than the 60 s used for
     * the list lookups.
     */
    private void GetAvailability(String reportName, String Element,String Circle,String Ba,String Ssa,String startdate, String enddate) {
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/AvailabilityList.php")
                    .addParam("element", Element)
                    .addParam("circle", Circle)
                    .addParam("ba", Ba)
                    .addParam("ssa", Ssa)
                    .addParam("start_date", startdate)
                    .addParam("end_date", enddate)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // getBoolean throws when "status" is missing, which lands in the
                                // parsing-error dialog below.
                                if (Boolean.valueOf(jobj.getBoolean("status"))) {
                                    JSONArray jarr = jobj.getJSONArray("rowset");

                                    ArrayList<BarEntry> entries = new ArrayList<>();
                                    ArrayList<String> zoneLabels = new ArrayList<>();

                                    List<JSONObject> rowsJSON = new ArrayList<>();

                                    // A single pass both collects chart bars and trims each row's
                                    // columns for the table.
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject o = jarr.getJSONObject(i);

                                        // getString throws if any of these four keys is missing,
                                        // so one incomplete row turns the whole response into a
                                        // parsing error.
                                        String zone = o.getString("ZONE");
                                        String circle = o.getString("CIRCLE");
                                        String ba = o.getString("BA");
                                        String ssa = o.getString("SSA");

                                        // A null AVAILABILITY leaves y null, so the row gets no
                                        // bar but still appears in the table.
                                        Float y = null;
                                        if (!o.isNull("AVAILABILITY")) {
                                            y = (float) o.optDouble("AVAILABILITY", 0.0);
                                        }

                                        // The summary row whose ZONE is "TOTAL" in any case is
                                        // kept out of the chart but stays in the table.
                                        if (y != null && !"TOTAL".equalsIgnoreCase(zone)) {
                                            // Choose the label based on selection
                                            if (Circle.equalsIgnoreCase("ALL")) {
                                                zoneLabels.add(circle);  // X-axis shows circle names
                                            } else {
                                                if (Ba.equalsIgnoreCase("ALL")) {
                                                    zoneLabels.add(ba);  // X-axis shows BA
                                                } else {
                                                    zoneLabels.add(ssa);  // X-axis shows SSA
                                                }
                                            }
                                            // The x value is the count before adding, so bars sit
                                            // at 0, 1, 2 in the same order as zoneLabels; the
                                            // third charted row gets x=2 and label
                                            // zoneLabels.get(2).
                                            entries.add(new BarEntry(entries.size(), y));
                                        }

                                        rowsJSON.add(o);

// Only keep the relevant columns in RecyclerView
                                        if (Circle.equalsIgnoreCase("ALL")) {
                                            o.remove("BA");  // Hide BA
                                            o.remove("SSA"); // Hide SSA
                                        } else if (Ba.equalsIgnoreCase("ALL")) {
                                            o.remove("SSA"); // Hide SSA
                                        }

                                    }





                                    // The frozen column is 200 wide, the last column is frozen as
                                    // an image column headed "VIEW", and row taps are routed back
                                    // to onRowClick.
                                    ReportConfig config = new ReportConfig();
                                    config.frozenColumnWidth = 200;
                                    config.freezeLastColumn = true;
                                    config.rowClickListener = Report_Availability_Activity.this;
                                    config.frozenColumnImage = R.drawable.a_submit; // Image
                                    config.frozenColumnHeader = "VIEW";    // Header for image column
                                    MetricRule.addRule(config, 1);
                                    MetricRule.addRule(config, 13);
                                    // Builds the table from jarr after the column trimming above.
                                    report = ReportUtils.createReport(Report_Availability_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, jarr, config);


                                    // ===== Bar Chart setup =====
                                    barChart.clear();
                                    // Resets zoom and scroll left over from an earlier result
                                    // before the new data is set.
                                    barChart.fitScreen(); // keep chart inside bounds
                                    barChart.setScaleEnabled(false); // no auto zoom
                                    barChart.setDragEnabled(true); // scrolling/dragging enabled
                                    barChart.setPinchZoom(false); // no pinch zoom

                                    // The dataset label is never seen because the legend is
                                    // switched off below.
                                    BarDataSet set = new BarDataSet(entries, "Availability %");
                                    // Colors are used in bar order and wrap around, so with 19
                                    // colors the twentieth bar repeats the first one's color.
                                    set.setColors(softgradientColors);
                                    set.setDrawValues(true);
                                    set.setValueTextSize(8f);
                                    set.setValueTextColor(Color.BLACK);
                                    set.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                                        @Override
                                        public String getBarLabel(BarEntry barEntry) {
                                            // Shows one decimal and a percent sign, e.g. 97.46
                                            // becomes "97.5%".
                                            return String.format("%.1f%%", barEntry.getY());
                                        }
                                    });


                                    BarData data = new BarData(set);

                                    // Up to 8 bars the width is 0.1 times the count, e.g. 3 bars
                                    // give 0.3 and 8 give 0.8, so the width grows until it reaches
                                    // the normal 0.8.
                                    int valueCount = entries.size();
                                    if (valueCount <= 8) {
                                        data.setBarWidth((float) (0.1 * valueCount)); // narrower bars for few values
                                    } else {
                                        data.setBarWidth(0.8f); // normal width
                                    }

                                    barChart.setData(data);
                                    // The chart must recompute its ranges from the new data before
                                    // the visible range and position are set.
                                    barChart.notifyDataSetChanged();

                                    // With 11 or more bars only 11 are visible at once and the
                                    // rest are reached by dragging; moving to x -0.5 puts the left
                                    // edge half a bar before the first bar, which is centred on 0.
                                    if (valueCount >= 11) {
                                        // Enable scrolling
                                        barChart.setVisibleXRangeMaximum(11); // max visible bars
                                        barChart.setDragEnabled(true);
                                        barChart.setScaleEnabled(false);
                                        barChart.setFitBars(false);
                                        barChart.moveViewToX(-0.5f); // start from first bar
                                    } else {
                                        // Disable scrolling/dragging if fewer than 11 bars
                                        barChart.setVisibleXRangeMaximum(valueCount); // show all bars
                                        barChart.setDragEnabled(false);
                                        barChart.setScaleEnabled(false);
                                        barChart.setFitBars(true);
                                        barChart.moveViewToX(-0.5f);
                                    }


// X-axis labels
                                    XAxis xAxis = barChart.getXAxis();
                                    xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(zoneLabels));
                                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                    // Granularity 1 places labels only on whole x values, which
                                    // match the bar indices, and there is one label per bar.
                                    xAxis.setGranularity(1f);
                                    xAxis.setLabelRotationAngle(-45f); // tilt labels
                                    xAxis.setLabelCount(zoneLabels.size());
                                    xAxis.setTextSize(9f);
                                    xAxis.setDrawGridLines(false); // hide vertical gridlines


// Y-axis setup
                                    barChart.getAxisLeft().setDrawGridLines(false); // hide horizontal lines
                                    barChart.getAxisRight().setDrawGridLines(false);
                                    barChart.getAxisRight().setEnabled(true); // show right axis

// Minimum is 10 below the lowest value, but never below 0
                                    float dataMin = data.getYMin();
                                    float minValue = Math.max(0f, dataMin - 10f);

// Left Y-axis
                                    barChart.getAxisLeft().setAxisMinimum(minValue);
                                    // 101 leaves a little room above bars at 100%.
                                    barChart.getAxisLeft().setAxisMaximum(101f);
                                    barChart.getAxisLeft().setGranularityEnabled(true);
                                    barChart.getAxisLeft().setGranularity(1f);

// Right Y-axis
                                    barChart.getAxisRight().setAxisMinimum(minValue);
                                    barChart.getAxisRight().setAxisMaximum(101f);
                                    barChart.getAxisRight().setGranularityEnabled(true);
                                    barChart.getAxisRight().setGranularity(1f);

                                    // With auto-scaling off, the fixed bounds set above stay the
                                    // same while the user drags.
                                    barChart.setAutoScaleMinMaxEnabled(false);
                                    barChart.setKeepPositionOnRotation(true);



// Padding
                                    barChart.setViewPortOffsets(75f, 50f, 75f, 75f);

// Legend + Description
                                    barChart.getLegend().setEnabled(false);
                                    barChart.getDescription().setEnabled(false);

// Animate
                                    barChart.animateY(1000);
                                    barChart.invalidate();


                                    // Set click listener for Excel export
                                    imgDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Spaces are removed from the element name, e.g. "Line
                                            // Card" gives "LineCardAvailabilityList(<start> To
                                            // <end>)".
                                            String excelFileName = Element.replaceAll("\\s+","") + "AvailabilityList(" + startdate + " To " + enddate + ")";
                                            JsonExcelExporter.exportJsonArrayToExcel(Report_Availability_Activity.this, jarr, excelFileName);
                                        }
                                    });

                                    // The card is shown only after the table, chart and export are
                                    // all in place.
                                    layDetail.setVisibility(View.VISIBLE);

                                } else {
                                    // A false status shows the server's message and keeps the
                                    // screen open so the user can change the filters.
                                    String msg = jobj.getString("message");
                                    showErrorDialog("INFO", "Information", msg, false);
                                }
                            } catch (JSONException e) {
                                // Parse failures show the exception text; the result card stays
                                // hidden.
                                String msg = e.toString();
                                showErrorDialog("ERROR", "Parsing Error Occured", msg, false);
                            }
                        }
                        @Override
                        public void onError(VolleyError error) {
                            // VolleyErrorHelper turns the Volley error into a message; the screen
                            // stays open so the user can retry.
                            VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                            String msg = errorHelper.onErrorResponse(error,getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", msg, false);
                        }
                    }, 300000);
    }

    /**
     * Builds the circle dropdown at once with the placeholder, and "ALL" only for PAN-INDIA, then
     * appends the circles the server returns.
     */
    private void LoadCircle() {
        // Initialize the ArrayAdapter and populate it with circle elements
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        AutoCompleteTextView get_circle1 = etCircle;
        get_circle1.setAdapter(adapter_circle);

        // Sends the user's SSA, registered circle and access level, and the server answers with
        // the circles this user may pick.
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
                            JSONObject jobj = new JSONObject(response);
                            if (Boolean.valueOf(jobj.getBoolean("status"))) {
                                JSONArray jarr_circle;
                                jarr_circle = jobj.getJSONArray("rowset");
                                for (int i = 0; i < jarr_circle.length(); i++) {
                                    JSONObject job_circle = jarr_circle.getJSONObject(i);
                                    // Server circles are appended after the placeholder and the
                                    // optional "ALL", keeping those first.
                                    circle_element.add(job_circle.getString("CIRCLE"));
                                }
                                //  Notify the adapter that the dataset has changed
                                adapter_circle.notifyDataSetChanged();

                                // Set default selection to the user's registered circle
                                get_circle1.setText(Pref_Circle, false);  // false => don't filter

                                // The SSA list is loaded for the registered circle just set, so
                                // both fields start out consistent.
                                LoadSsa(Pref_Circle);

                                // Handle autocomplete selection
                                AutoCompleteTextView get_circle = etCircle;
                                // The selection listener is attached only after a successful load;
                                // picking a circle reloads the SSA list, while picking the
                                // placeholder keeps the old one.
                                get_circle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedValue = circle_element.get(position);

                                    if (!selectedValue.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedValue);
                                    }
                                });

                            } else {
                                // With no circle list the screen cannot be used, so this dialog
                                // and the two error dialogs below pass true and leave the screen.
                                String msg=jobj.getString("message");
                                showErrorDialog("INFO","Unknown Error Occured",msg,true);
                            }
                        } catch (JSONException e) {
                            String msg=e.toString();
                            showErrorDialog("ERROR","Parsing Error Occured",msg,true);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                        String msg = errorHelper.onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", msg, true);
                    }
                }, 60_000);

    }

    /**
     * Each call builds a new SSA list and adapter; "ALL" is offered to PAN-INDIA, CIRCLE and BA
     * users, but not to SSA-level users.
     */
    private void LoadSsa(String selectedValue) {
        // Initialize the ArrayAdapter and populate it with  elements
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);

        AutoCompleteTextView get_ssa = etSsa;
        get_ssa.setAdapter(adapter_ssa);


        // Circle "ALL" needs no request; only PAN-INDIA users can pick it, and that level always
        // puts "ALL" at index 1, so index 1 exists.
        if (selectedValue.equals("ALL")) {
            get_ssa.setText(ssa_element.get(1), false);  // false => don't filter
        } else {
            // Sends the chosen circle together with the user's BA, SSA and access level.
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php")
                    .addParam("circle", selectedValue)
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
                                JSONObject jobj = new JSONObject(response);
                                if (jobj.getBoolean("status")) {
                                    JSONArray jarr = jobj.getJSONArray("rowset");
                                    for(int i=0; i<jarr.length(); i++)
                                    {
                                        JSONObject job = jarr.getJSONObject(i);
                                        // Server SSAs follow the placeholder and the optional
                                        // "ALL".
                                        ssa_element.add(job.getString("SSA"));
                                    }
                                    //  Notify the adapter that the dataset has changed
                                    adapter_ssa.notifyDataSetChanged();

                                    // The user's own SSA is chosen when returned; otherwise the
                                    // placeholder is shown, and submit rejects it until a real
                                    // choice is made.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        get_ssa.setText(Pref_SSA, false);  // false => don't filter
                                    } else {
                                        get_ssa.setText(ssa_element.get(0), false);  // false => don't filter
                                    }

                                } else {
                                    String msg = jobj.getString("message");
                                    // Failures while loading SSAs also leave the screen, since the
                                    // report cannot be requested without them.
                                    showErrorDialog("INFO","Information",msg,true);
                                }
                            } catch (JSONException e) {
                                String msg=e.toString();
                                showErrorDialog("ERROR","Parsing Error Occured",msg,true);
                            }
                        }
                        @Override
                        public void onError(VolleyError error) {
                            VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                            String msg = errorHelper.onErrorResponse(error,getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", msg, true);
                        }
                    }, 60_000);
        }
    }

   /**
    * Shows the shared info dialog; type "ERROR" swaps in the error icon, other types keep the
    * layout's own icon, and finish decides whether OK also leaves the screen.
    */
   private void showErrorDialog(String type,String title, String message, boolean finish) {
       AppDialogHelper dialogHelper = new AppDialogHelper(this); // `this` is Activity

       // Network callbacks can arrive after the screen has closed, and showing a dialog on a
       // finishing or destroyed activity would fail, so nothing is shown then.
       if (!isFinishing() && !isDestroyed()) {
           dialogHelper.showCustomInfoDialog(v -> {
               ImageView img_desc = v.findViewById(R.id.img_desc);
               TextView txt_alert = v.findViewById(R.id.txt_alert);
               TextView txt_error = v.findViewById(R.id.txt_error);
               TextView txt_ok = v.findViewById(R.id.txt_ok);

               if (type.equals("ERROR")) {
                   img_desc.setImageResource(R.drawable.ic_new_error);
               }

               txt_alert.setText(title);
               txt_alert.setTypeface(Typeface.DEFAULT_BOLD);

               txt_error.setText(message);

               txt_ok.setText("OK");
               if (finish) {
                   txt_ok.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View okView) {
                           // On the first OK tap onBackPressed leaves the screen; the listener is
                           // swapped for a plain dismiss for any later tap.
                           txt_ok.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
                           onBackPressed();
                       }
                   });
               } else {
                   // Without finish, OK just closes the dialog and the screen stays as it was.
                   txt_ok.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
               }

           });
       }
   }

}
