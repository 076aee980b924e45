/*
 * Runs a reachability report screen for one element type. It reads the login details saved in
 * preferences, fills the circle picker and then the SSA picker from the server, and on submit
 * posts the element, circle, BA and SSA to the report endpoint. The returned rowset is drawn both
 * as a table with frozen columns and as a bar chart of the SNMP-enabled percentage per row. Calls
 * run in a fixed order: onCreate starts LoadCircle, whose success calls LoadSsa, and a later
 * submit calls GetSnmp. Tapping a table row leads to onRowClick, which opens the detail screen or
 * shows an info dialog.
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
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class receives both click kinds: onClick handles the header image and submit button, and
 * onRowClick is handed to ReportConfig so the generated table calls back here for each tapped row.
 */
public class Report_Snmp_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {

    /**
     * Rebuilt by every successful GetSnmp response, so it always refers to the most recent table.
     */
    ReportHolder report;
    private String androidId;
    private ImageView imgHeader,imgDownload;
    private TextView txtDescription;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate and reused by every request. Pref_Access_Level is compared with equals
     * directly, so this screen requires that preference to be stored.
     */
    private String Pref_Randkey,Pref_Role,Pref_Circle,Pref_Access_Level,Pref_Username,Pref_Password,Pref_BA,Pref_SSA;
    private AutoCompleteTextView etCircle,etSsa;
    private TextView txtPeriod,btnSubmit,txtElement;
    /**
     * These lists back the two adapters. Server rows are appended to them in place, and the
     * adapters are then told to refresh. Each LoadSsa call replaces ssa_element and adapter_ssa
     * together.
     */
    private ArrayList<String>circle_element,ssa_element;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;
    /**
     * Both come from intent extras. Element is shown in the heading, sent as the "element"
     * parameter, used in the export file name and passed on to the detail screen.
     */
    private String Report,Element;
    private BarChart barChart;
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,
            ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private String StartDate, EndDate;
    private String Pref_Nw_Glance;
    private CardView layDetail;

    // Bar colors for the chart
    int[] softgradientColors = {
            Color.parseColor("#5bbabe"), // Soft Teal
            Color.parseColor("#ff8566"), // Soft Coral
            Color.parseColor("#4ccd9d"), // Soft Spring Green
            Color.parseColor("#ae87c5"), // Soft Lavender
            Color.parseColor("#fc82a7"), // Soft Pink
            Color.parseColor("#ffa366"), // Soft Peach
            Color.parseColor("#5ab1bf"), // Soft Cadet Blue
            Color.parseColor("#6edd99"), // Soft Mint Green
            Color.parseColor("#7f7fe6"), // Soft Cornflower Blue
            Color.parseColor("#79ae6b"), // Soft Forest Green
            Color.parseColor("#ff981a"), // Soft Golden Rod
            Color.parseColor("#6e9aaa"), // Soft Steel Blue
            Color.parseColor("#ff80df"), // Soft Orchid
            Color.parseColor("#9aa0b1"), // Soft Slate Blue
            Color.parseColor("#98cd98"), // Soft Pale Green
            Color.parseColor("#eed890"), // Soft Khaki
            Color.parseColor("#bd7575"), // Soft Rosy Brown
            Color.parseColor("#7cdce9"), // Soft Light Sea Green
            Color.parseColor("#ff80d7")  // Soft Hot Pink
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_snmp_activity);

        // Report is only forwarded to the detail screen; Element also drives the request and the
        // labels.
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        // Every value falls back to null when its key is absent from the private login preferences
        // file.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        // The device ANDROID_ID is sent as the bearer token on each request made by this screen.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);


        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText(" ("+Element+")");
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        btnSubmit = findViewById(R.id.btnSubmit);

        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        imgDownload = findViewById(R.id.imgDownload);
        barChart = findViewById(R.id.barChart);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Each of the four lists gets its own vertical layout manager now, because
        // ReportUtils.createReport only fills them with data after a report response arrives.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Users scoped to a circle or lower cannot change the circle, and only SSA-level users are
        // also locked on the SSA. Half opacity marks a locked field, while PAN-INDIA users keep
        // both pickers editable.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA")  || Pref_Access_Level.equals("CIRCLE")){
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if (Pref_Access_Level.equals("SSA")){
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Starts the chain that fills both pickers, and a submit before it finishes sees whatever
        // text the fields hold.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Goes back to the dashboard, clearing the screens stacked above it, and closes this one.
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Report_Snmp_Activity.this, Dashboard_Activity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        if (v.getId() == R.id.btnSubmit) {

            String Circle = etCircle.getText().toString().trim();
            String Ssa = etSsa.getText().toString().trim();
            // Ba starts as the user's stored BA and changes to "ALL" only in the two cases below.
            // For example, a PAN-INDIA user choosing a single circle with SSA "ALL" sends ba
            // "ALL", so GetSnmp labels the bars by BA. With a specific SSA, the stored BA is kept
            // and the bars are labelled by SSA.
            String Ba = Pref_BA;

            // The caption is set before validation, so it changes even when the placeholder checks
            // reject the submit.
            txtDescription.setText(getIntent().getStringExtra("ReportElement") + " SNMP Reachability Report");

            // The placeholder text still sitting in a picker means no choice was made, so nothing
            // is sent.
            if (Circle.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
                return;
            }
            else if (Ssa.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
                return;
            }
            else {

                if(Pref_Access_Level.equals("PAN-INDIA")) {
                    // When the circle is "ALL" the BA value does not matter, because GetSnmp
                    // groups by circle first.
                    if (!Circle.equals("ALL") && Ssa.equals("ALL")) {
                        Ba = "ALL";
                    }
                }

                if(Pref_Access_Level.equals("CIRCLE")) {
                    if (Ssa.equals("ALL")) {
                        Ba = "ALL";
                    }
                }

                // The detail card stays hidden until a response arrives with status true. Failures
                // leave it hidden, so no stale table is shown for the new selection.
                layDetail.setVisibility(View.GONE);
                GetSnmp(Element,Circle, Ba, Ssa);

                return;
            }
        }
    }


    @Override
    public void onRowClick(int position, JSONObject row) {

        // Circle-level rows have had their BA and SSA keys removed in GetSnmp, so they fall back
        // to "ALL" here and the detail screen receives the whole circle scope.
        String circle = row.optString("CIRCLE", "ALL");
        String ba = row.optString("BA", "ALL");
        String ssa = row.optString("SSA", "ALL");

        // optInt yields 0 for a missing or non-numeric value, so such rows take the no-inventory
        // branch.
        int NeTotal = row.optInt("TOTAL");
        int NeEnabled = row.optInt("SNMP ENABLED");

        if(NeTotal > 0){
            // When every element is enabled there is nothing unreachable to list. For example,
            // TOTAL 10 with SNMP ENABLED 10 shows the congratulation dialog instead of opening the
            // detail screen.
            if(NeTotal == NeEnabled){
                showErrorDialog("INFO", "Information", "Congratulations !! \n" +
                        "All the " + Element + " are SNMP Reachable.", false);
                return;
            }
            // The detail screen receives the report, the element and this row's circle, BA and SSA
            // scope.
            Intent intent = new Intent(Report_Snmp_Activity.this, Report_Snmp_Detail_Activity.class);
            intent.putExtra("report", Report);
            intent.putExtra("element", Element);
            intent.putExtra("circle", circle);
            intent.putExtra("ba", ba);
            intent.putExtra("ssa", ssa);

            startActivity(intent);
        }
        else{
            showErrorDialog("INFO", "Information", "No inventory found for the selected element.\n" +
                    "Please contact your nodal officer to update the records.", false);
            return;
        }
    }

    /**
     * Posts the selection, turns the rowset into chart bars and a table, and wires the export
     * button. The request parameters, not the rows, decide whether bars are grouped by circle, BA
     * or SSA.
     */
    private void GetSnmp(String Element, String circle, String ba, String ssa) {

        new VolleyPostRequestHelper(getString(R.string.ServerNew)+"report/perf/SnmpList.php")
                .addParam("element", Element)
                .addParam("circle", circle)
                .addParam("ba", ba)
                .addParam("ssa", ssa)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                // Execute the request
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false status skips all rendering and shows the server's message in
                            // the else branch.
                            if (jsonObject.getBoolean("status")) {
                                JSONArray rowsetArray = jsonObject.getJSONArray("rowset");

                                // Initialize lists to hold BarEntries and labels
                                ArrayList<BarEntry> entries = new ArrayList<>();
                                ArrayList<String> labels = new ArrayList<>();

                                // Loop through the rowset to process each item
                                for (int i = 0; i < rowsetArray.length(); i++) {
                                    JSONObject jsonObjectData = rowsetArray.getJSONObject(i);
                                    // getString and getInt throw when any row lacks a key, which
                                    // abandons the whole render and shows the parsing-error dialog
                                    // instead.
                                    String zone = jsonObjectData.getString("ZONE");
                                    String circleName = jsonObjectData.getString("CIRCLE");
                                    String baName = jsonObjectData.getString("BA");
                                    String ssaName = jsonObjectData.getString("SSA");
                                    int total = jsonObjectData.getInt("TOTAL");
                                    int snmpEnabled = jsonObjectData.getInt("SNMP ENABLED");

                                    // Rows with a zero total are skipped to avoid dividing by
                                    // zero, and the summary row whose ZONE is TOTAL is left out of
                                    // the chart. Both kinds of row stay in rowsetArray, so the
                                    // table still shows them.
                                    if(total > 0 && !"TOTAL".equalsIgnoreCase(zone)) {
                                        // Add data to the chart entries
                                        entries.add(new BarEntry(entries.size(), (snmpEnabled * 100f / total)));

                                        // Keys are removed from the same objects that are later
                                        // passed to the table and the export, so those columns
                                        // vanish there as well. Only charted rows are changed; the
                                        // TOTAL row and zero-total rows keep their BA and SSA
                                        // keys.
                                        if(circle.equalsIgnoreCase("ALL")) {
                                            labels.add(circleName);
                                            jsonObjectData.remove("BA");
                                            jsonObjectData.remove("SSA");
                                        }
                                        else if(ba.equalsIgnoreCase("ALL")) {
                                            labels.add(baName);
                                            jsonObjectData.remove("SSA");
                                        }
                                        else {
                                            labels.add(ssaName);
                                        }
                                    }
                                }

                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 200; // Set the width of the frozen column header
                                // With the last column frozen, the VIEW column with its image
                                // header stays visible while the other columns scroll.
                                config.freezeLastColumn = true; // Set to true to freeze the last column header

                                config.rowClickListener = Report_Snmp_Activity.this;
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader = "VIEW";

                                MetricRule.addRule(config,12);

                                // Receives rowsetArray after the key removals above, so the table
                                // columns follow the grouping level.
                                report = ReportUtils.createReport(
                                        Report_Snmp_Activity.this,
                                        ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView,
                                        FrozenBodyRecyclerView,
                                        rowsetArray,
                                        config
                                );

                                layDetail.setVisibility(View.VISIBLE);

                                // The listener is replaced on each successful response and
                                // captures this response's rowset, so the export always matches
                                // the table currently shown. Whitespace is stripped from the
                                // element name, so "Core Switch" becomes "CoreSwitchSnmpList".
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String filename = Element.replaceAll("\\s+", "") + "SnmpList";
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Snmp_Activity.this, rowsetArray,filename);
                                    }
                                });

                                // Clear the previous data
                                barChart.clear();

                                // Ensure the chart fits within the screen
                                barChart.fitScreen();

                                // Disable scaling and enable dragging
                                barChart.setScaleEnabled(false);
                                barChart.setDragEnabled(true);
                                barChart.setPinchZoom(false);


                                BarDataSet barDataSet = new BarDataSet(entries, "Availability %");
                                // MPAndroidChart cycles through the color array by index, so the
                                // colors repeat when there are more bars than colors.
                                barDataSet.setColors(softgradientColors);
                                barDataSet.setDrawValues(true); // Display values on top of bars
                                barDataSet.setValueTextSize(8f); // Set the text size of values
                                barDataSet.setValueTextColor(Color.BLACK); // Set the color of values

                                // Custom ValueFormatter to append "%" to the y-values
                                barDataSet.setValueFormatter(new ValueFormatter() {
                                    @Override
                                    public String getBarLabel(BarEntry barEntry) {
                                        // The value is printed with one decimal and a percent
                                        // sign, so 75 is labelled "75.0%".
                                        return String.format("%.1f%%", barEntry.getY());
                                    }
                                });

                                BarData barData = new BarData(barDataSet);

                                int entryCount = entries.size();
                                // Width grows by 0.1 per bar up to eight bars and is then fixed at
                                // 0.8. For example, 3 bars get 0.3 and 12 bars get 0.8.
                                float barWidth = (entryCount <= 8) ? (float)(entryCount*.1) : 0.8f;
                                barData.setBarWidth(barWidth); // Set the width of the bars

                                barChart.setData(barData);
                                barChart.notifyDataSetChanged();

                                // Set the visible x range for the chart
                                if (entryCount >= 11) {
                                    barChart.setVisibleXRangeMaximum(11);
                                    barChart.setDragEnabled(true);
                                    barChart.setScaleEnabled(false);
                                    barChart.setFitBars(false);
                                    barChart.moveViewToX(-.5f);
                                } else {
                                    barChart.setVisibleXRangeMaximum(entryCount);
                                    barChart.setDragEnabled(false);
                                    barChart.setScaleEnabled(false);
                                    barChart.setFitBars(true);
                                    barChart.moveViewToX(-.5f);
                                }

                                // Configure the x-axis
                                XAxis xAxis = barChart.getXAxis();
                                // Labels are indexed by bar x position, so the grouping name
                                // chosen in the loop appears under its own bar.
                                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.setGranularity(1f);
                                xAxis.setLabelRotationAngle(-45f); // Rotate labels by -45 degrees
                                // Requesting one label per bar, together with granularity 1, keeps
                                // every name on the axis.
                                xAxis.setLabelCount(labels.size());
                                xAxis.setTextSize(9f); // Set the text size of axis labels
                                xAxis.setDrawGridLines(false); // Disable vertical grid lines for x-axis

                                barChart.getAxisLeft().setDrawGridLines(false); // Disable horizontal grid lines
                                barChart.getAxisRight().setDrawGridLines(false); // Disable grid lines on the right axis

                                barChart.getAxisRight().setEnabled(true); // Optionally enable or disable the right axis

                                // Start the axes 20 points below the lowest bar, but not below 0
                                float axisMin = Math.max(0f, barData.getYMin() - 20);

                                // Configure the left axis
                                barChart.getAxisLeft().setAxisMinimum(axisMin);
                                barChart.getAxisLeft().setAxisMaximum(101f); // Set maximum to 101
                                barChart.getAxisLeft().setGranularityEnabled(true); // Enable granularity
                                barChart.getAxisLeft().setGranularity(1f);   // Set granularity for better control

                                // Configure the right axis
                                barChart.getAxisRight().setAxisMinimum(axisMin);
                                barChart.getAxisRight().setAxisMaximum(101f); // Set maximum to 101
                                barChart.getAxisRight().setGranularityEnabled(true); // Enable granularity
                                barChart.getAxisRight().setGranularity(1f);   // Set granularity for better control

                                // Disable auto-scaling of the Y axis after setting the minimum and maximum
                                barChart.setAutoScaleMinMaxEnabled(false);

                                barChart.setKeepPositionOnRotation(true); // Keep chart position on rotation

                                // Set the viewport offsets (left, top, right, bottom)
                                barChart.setViewPortOffsets(75f, 50f, 75f, 75f);

                                // Customize the legend
                                Legend legend = barChart.getLegend();
                                legend.setEnabled(false);

                                // Customize the description
                                barChart.getDescription().setEnabled(false);

                                // The animation starts before invalidate forces the first redraw.
                                barChart.animateY(1000);
                                // Refresh the chart
                                barChart.invalidate();

                            } else {
                                String responseMessage = jsonObject.getString("message");
                                // Passing false means OK only closes the dialog, so the user stays
                                // on the form and can change the selection.
                                showErrorDialog("INFO","Information",responseMessage,false);
                            }
                        } catch (JSONException e) {
                            // Also reached when any row lacks one of the keys read in the loop.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }


                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the network error into the text shown in the
                        // dialog.
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", message, false);
                    }
                }, 60000 * 5); // Timeout after 5 minutes
    }


    /**
     * Puts the placeholder at index 0 and adds "ALL" only for PAN-INDIA users, then appends the
     * circles returned by the server. On success it shows the stored circle and starts LoadSsa for
     * it.
     */
    private void LoadCircle() {
        // Initialize the list and add default values
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        // The adapter is bound to the list before the request, so later appends need only a
        // refresh and no new adapter.
        adapter_circle = new ArrayAdapter<>(Report_Snmp_Activity.this,R.layout.spinner_item,circle_element);
        etCircle.setAdapter(adapter_circle);


        // Construct the API URL
        String apiUrl = getString(R.string.ServerNew)+"ListCircle.php";

        // Send the POST request to load the circle data
        new VolleyPostRequestHelper(apiUrl)
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                // Execute the request
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Failures here pass true, so pressing OK leaves the screen, since the
                            // form cannot be used without circles.
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    circle_element.add(obj.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();

                                // Set default text
                                etCircle.setText(Pref_Circle, false);

                                // The SSA list is first loaded for the stored circle, before the
                                // user picks anything.
                                LoadSsa(Pref_Circle);

                                // The listener is attached only after the list is filled and looks
                                // up the chosen name by position in circle_element. Choosing the
                                // placeholder leaves the SSA list unchanged.
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedCircle = circle_element.get(position);
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        // Load the SSAs of the selected circle
                                        LoadSsa(selectedCircle);
                                    }
                                });

                            } else {
                                String errorMessage = jsonObject.getString("message");
                                showErrorDialog("INFO", "Unknown Error Occured", errorMessage, true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", message, true);
                    }
                }, 60000); // Timeout after 1 minute
    }

    /**
     * Each call builds a fresh list and adapter, dropping the SSAs of the previously chosen
     * circle. SSA-level users get no "ALL" entry, only the placeholder and the server's SSAs.
     */
    private void LoadSsa(String circle) {

        // Initialize the list and add default values
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(Report_Snmp_Activity.this,R.layout.spinner_item,ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // For circle "ALL" no request is made and the SSA is set to index 1, the "ALL" entry.
        // Circle "ALL" is offered only to PAN-INDIA users, whose list always contains it.
        if(circle.equals("ALL")){
            etSsa.setText(ssa_element.get(1), false);

        } else {
            // Construct the API URL
            String apiUrl = getString(R.string.ServerNew) + "ListSsa1.php";

            // Send the POST request to load the SSA data
            new VolleyPostRequestHelper(apiUrl)
                    .addParam("circle", circle)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    // Execute the request
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("status")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        ssa_element.add(obj.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // The user's stored SSA is preselected only if the server
                                    // returned it. Otherwise the placeholder is shown, so submit
                                    // asks for a choice; this happens, for example, when a circle
                                    // user picks another circle.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    // Like LoadCircle, failures pass true so OK leaves the screen.
                                    String errorMessage = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", errorMessage, true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", message, true);
                        }
                    }, 60000); // Timeout after 1 minute
        }
    }

    /**
     * Shows the shared info dialog. Type "ERROR" swaps in the error icon, while other types keep
     * the layout's default image. With flag true, OK leaves the screen; with flag false, OK only
     * closes the dialog.
     */
    private void showErrorDialog(String Type, String Title, String Message, boolean flag) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // Network callbacks can arrive after the screen has closed, so no dialog is shown once the
        // activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        } else {
            // Show custom dialog
            dialogHelper.showCustomInfoDialog(view -> {
                // Access views from the inflated dialog view
                ImageView imgDesc = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);

                if (Type.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                // Set texts and styles
                txtAlert.setText(Title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(Message);
                txtOk.setText("OK");
                // Set OnClickListener for txtOk
                if (flag) {
                    // The first OK tap calls onBackPressed and re-binds OK to plain dismissal, so
                    // a second tap only closes the dialog if it is still showing.
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set the new OnClickListener for txtOk after the first interaction
                            txtOk.setOnClickListener(v1 -> {
                               dialogHelper.dismissInfoDialog();
                            });

                            onBackPressed();
                        }
                    });
                } else {
                    txtOk.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }
    }
}
