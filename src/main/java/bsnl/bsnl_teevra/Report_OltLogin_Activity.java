/*
 * Shows a report of OLT login credentials: the user picks a circle and an SSA, the server returns
 * per-area counts, and the screen draws a bar chart of correct-versus-total percentages plus a
 * two-part table whose rows can open a detail screen. onCreate reads the stored login profile,
 * locks the pickers the access level may not change, and starts LoadCircle, which then calls
 * LoadSsa, so the two pickers fill in order. The submit button checks both picks and calls
 * GetOltLoginCredentials, which rebuilds the shared row lists, both table adapters and the chart
 * from one response. Every request and parse failure goes through showErrorDialog, and a failure
 * while filling the pickers also leaves the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.RebootAdapterFrozen;
import bsnl.bsnl_teevra.utils.RebootAdapterScroll;
import bsnl.bsnl_teevra.utils.RebootDataItem;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the header image and the submit button, and keeps the circle and SSA
 * picker lists as fields so the load callbacks can append to them and the item-click listener can
 * read them by position.
 */
public class Report_OltLogin_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader, imgDownload;
    private TextView txtElement, btnSubmit, txtDescription, txtTotal, txtView, txtPeriod;
    private CardView layDetail;
    private AutoCompleteTextView etCircle, etSsa;
    private ArrayList<String> circle_element, ssa_element;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    private SharedPreferences sharedPreferences;
    private String Pref_Role, Pref_Password, Pref_Username, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Nw_Glance, androidId, Pref_Randkey;
    private BarChart barChart;
    private LinearLayout layDetailedView;
    /**
     * Rows parsed from the last report response, one per server row, including rows whose TOTAL is
     * zero and so have no bar.
     */
    private List<RebootDataItem> dataList;
    /**
     * Both table adapters are given this same list, so the fixed column and the scrolling columns
     * always show the same rows in the same order.
     */
    private List<RebootDataItem> filteredDataList;
    private RecyclerView frozenRecyclerView;
    private RecyclerView scrollableRecyclerView;
    // Flag to prevent infinite scroll loop
    private boolean isScrolling = false;

    /**
     * Bar colour palette passed to the chart's data set, which cycles through it by bar index, so
     * a chart with more bars than entries starts again from the first colour.
     */
    int[] softgradientColors = new int[]{
            Color.parseColor("#5bbabe"),
            Color.parseColor("#ff8566"),
            Color.parseColor("#4ccd9d"),
            Color.parseColor("#ae87c5"),
            Color.parseColor("#fc82a7"),
            Color.parseColor("#ffa366"),
            Color.parseColor("#5ab1bf"),
            Color.parseColor("#6edd99"),
            Color.parseColor("#7f7fe6"),
            Color.parseColor("#79ae6b"),
            Color.parseColor("#ff981a"),
            Color.parseColor("#6e9aaa"),
            Color.parseColor("#ff80df"),
            Color.parseColor("#9aa0b1"),
            Color.parseColor("#98cd98"),
            Color.parseColor("#eed890"),
            Color.parseColor("#bd7575"),
            Color.parseColor("#7cdce9"),
            Color.parseColor("#ff80d7")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The profile values read below come from the login store; Pref_Access_Level is used right
        // away with equals, so this screen expects a stored access level to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_oltlogin_activity);

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device id is sent as the bearer value on every request below, next to the stored
        // username and password headers.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        // The report element name arrives in the launching intent's extras and is used again when
        // the report is requested and when a detail row is opened.
        txtElement.setText("(" + getIntent().getStringExtra("ReportElement") + ")");

        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        btnSubmit = findViewById(R.id.btnSubmit);

        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        imgDownload = findViewById(R.id.imgDownload);
        barChart = findViewById(R.id.barChart);
        txtTotal = findViewById(R.id.txtTotal);
        txtView = findViewById(R.id.txtView);
        layDetailedView = findViewById(R.id.layDetailedView);

        frozenRecyclerView = findViewById(R.id.frozenRecyclerView);
        scrollableRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // Each table half needs its own vertical layout manager so both can be scrolled and kept
        // level with each other.
        frozenRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Users at SSA, BA or CIRCLE level cannot change the circle; only SSA-level users also
        // have the SSA picker locked. The faded alpha marks the picker as fixed; the value is
        // still filled in by the load chain.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Called after the pickers are found because its callbacks write the list and the
        // preselected circle into etCircle and then fill etSsa.
        LoadCircle();


        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Returns to the dashboard; CLEAR_TOP removes screens above an existing dashboard
        // instance, and finish closes this one in case it is not above it.
        if (v.getId() == R.id.imgHeader) {
            final Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();

        }
        if (v.getId() == R.id.btnSubmit) {
            // Both values are read from the picker text, not from a selected position, so whatever
            // text is shown, including a preset value, is what is sent.
            String ccode = etCircle.getText().toString().trim();
            String scode = etSsa.getText().toString().trim();
            txtDescription.setText(getIntent().getStringExtra("ReportElement") + " Login Credential Report");

            // Index 0 of each picker list is a placeholder; if it is still shown, nothing was
            // chosen, and the request is not sent.
            if (ccode.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            } else if (scode.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa",getApplicationContext());
            } else {
                // Hides the old result panel before the new request, so stale data is not shown
                // while waiting; the success path makes it visible again.
                layDetail.setVisibility(View.GONE);
                GetOltLoginCredentials(getIntent().getStringExtra("ReportElement"), ccode, scode);
            }
        }
    }


    /**
     * Sends one report request and, on success, rebuilds the row lists, table adapters, scroll
     * sync and bar chart from the returned rowset. A false status shows the server message, and a
     * parse or network failure shows an error dialog; none of these close the screen.
     */
    private void GetOltLoginCredentials(String ReportElement, String ccode, String scode) {
        // New lists on every call replace the previous report's rows, since the adapters made
        // below take these new list objects.
        dataList = new ArrayList<>();
        filteredDataList = new ArrayList<>();

        VolleyPostRequestHelper helper = new VolleyPostRequestHelper(this.getString(R.string.ServerNew) + "report/OltLoginList.php");
        helper.addParam("element", ReportElement)
                .addParam("circle", ccode)
                .addParam("ssa", scode)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-boolean status field throws JSONException, which
                            // lands in the parsing-error dialog below.
                            boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (status) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                ArrayList<BarEntry> barEntries = new ArrayList<>();
                                ArrayList<String> xAxisLabels = new ArrayList<>();

                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject a = rowset.getJSONObject(i);
                                    String circle = a.getString("CIRCLE");
                                    String ssa = a.getString("SSA");
                                    a.getString("BA");
                                    int total = a.getInt("TOTAL");
                                    int correct = a.getInt("CORRECT");

                                    // Rows with TOTAL zero get no bar and no label, which also
                                    // avoids dividing by zero, but they are still added to the
                                    // table below.
                                    if (total > 0) {
                                        // Percentage of correct logins, e.g. CORRECT 45 of TOTAL
                                        // 50 gives 45 * 100 / 50 = 90.0.
                                        float avail = correct * 100.0f / total;
                                        // The x position is the current bar count, not the row
                                        // index, so bars stay contiguous when zero-total rows are
                                        // skipped and bar n lines up with label n in xAxisLabels.
                                        barEntries.add(new BarEntry(barEntries.size(), avail));

                                        // When all circles are requested, bars are labelled by
                                        // circle; for a single circle they are labelled by SSA.
                                        if (ccode.equalsIgnoreCase("ALL")) {
                                            xAxisLabels.add(circle);
                                        } else {
                                            if (scode.equalsIgnoreCase("ALL")) {
                                                xAxisLabels.add(ssa);
                                            } else {
                                                xAxisLabels.add(ssa);
                                            }
                                        }
                                    }
                                    // Missing optional fields fall back to empty text or zero, so
                                    // a row is still built; CORRECT is kept as text and is parsed
                                    // back to a number in the row click handler.
                                    RebootDataItem data = new RebootDataItem(
                                            ReportElement,
                                            a.optString("ZCODE", ""),
                                            a.optString("CIRCLE", ""),
                                            a.optString("BA", ""),
                                            a.optString("SSA", ""),
                                            a.optInt("PENDING", 0),
                                            a.optInt("WRONG", 0),
                                            a.optString("CORRECT", "0"),
                                            a.optInt("TOTAL", 0)
                                    );
                                    dataList.add(data);

                                }

                                filteredDataList.addAll(dataList);

                                RebootAdapterFrozen frozenAdapter = new RebootAdapterFrozen(filteredDataList, new RebootAdapterFrozen.OnIncidenceClickListener() {
                                    @Override
                                    public void onIncidenceClick(RebootDataItem dataItem, int position) {
                                        // Shows the row's CORRECT count, which the item exposes
                                        // through getSnmpEnabled.
                                        Toast.makeText(Report_OltLogin_Activity.this,""+dataItem.getSnmpEnabled(),Toast.LENGTH_LONG).show();
                                        // A row with no OLTs gets an information dialog; a row
                                        // where CORRECT equals TOTAL gets the all-correct dialog;
                                        // any other row opens the detail screen.
                                        if (dataItem.getTotalOlt() > 0) {
                                            if (Integer.parseInt(dataItem.getSnmpEnabled()) == dataItem.getTotalOlt()) {
                                                showErrorDialog("INFO","Congratulation","All OLT login credentials have been updated correctly.",false);

                                            } else {
                                                Intent getGponDetail = new Intent(Report_OltLogin_Activity.this, Report_OltLogin_Detail_Activity.class);
                                                getGponDetail.putExtra("element", ReportElement);
                                                // The detail screen receives the row's own circle
                                                // and the value from getOa, not the picker values,
                                                // so a row from an ALL report opens that row's area.
                                                getGponDetail.putExtra("ccode", dataItem.getCircle());  // Pass circle code
                                                getGponDetail.putExtra("scode", dataItem.getOa());
                                                startActivity(getGponDetail);
                                            }
                                        } else {
                                            showErrorDialog("INFO", "Information", "No inventory has been added yet.\nPlease contact your nodal officer for inventory updates..",false);
                                        }
                                    }
                                });
                                RebootAdapterScroll scrollableAdapter = new RebootAdapterScroll(filteredDataList);

                                frozenRecyclerView.setAdapter(frozenAdapter);
                                scrollableRecyclerView.setAdapter(scrollableAdapter);

                                // Sync scrolling between both RecyclerViews
                                RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);

                                        // scrollBy on the partner list reports back through this
                                        // same listener straight away; the flag is still set
                                        // during that inner call, so it returns without scrolling
                                        // the first list again and the two lists do not keep
                                        // bouncing movement back and forth.
                                        if (!isScrolling) {
                                            isScrolling = true;

                                            // Sync scroll between RecyclerViews
                                            if (recyclerView == frozenRecyclerView) {
                                                scrollableRecyclerView.scrollBy(dx, dy);
                                            } else {
                                                frozenRecyclerView.scrollBy(dx, dy);
                                            }

                                            // Reset scrolling flag
                                            isScrolling = false;
                                        }
                                    }
                                };
                                // Each submit builds a new listener, so old ones are removed
                                // first; otherwise every earlier listener would also move the
                                // partner list and scroll it several times over.
                                frozenRecyclerView.clearOnScrollListeners();
                                scrollableRecyclerView.clearOnScrollListeners();
                                frozenRecyclerView.addOnScrollListener(scrollListener);
                                scrollableRecyclerView.addOnScrollListener(scrollListener);

                                // For an all-circle report the detailed table is hidden and only
                                // the chart and totals remain; txtTotal gets a different
                                // background to match.
                                if (ccode.equalsIgnoreCase("ALL")) {
                                    layDetailedView.setVisibility(View.GONE);
                                    txtTotal.setBackgroundResource(R.drawable.newstyle_tr);
                                } else {
                                    layDetailedView.setVisibility(View.VISIBLE);
                                    txtTotal.setBackgroundResource(R.drawable.newstyle);
                                }
                                layDetail.setVisibility(View.VISIBLE);

                                //Bar Graph
                                barChart.clear();
                                // clear and fitScreen drop the previous report's data and any zoom
                                // or pan, so a new chart starts unscaled.
                                barChart.fitScreen();
                                barChart.setScaleEnabled(false);
                                barChart.setDragEnabled(true);
                                barChart.setPinchZoom(false);
                                BarDataSet dataset = new BarDataSet(barEntries, "Availability %");
                                dataset.setColors(softgradientColors);
                                dataset.setDrawValues(true);
                                dataset.setValueTextSize(8f);
                                dataset.setValueTextColor(Color.BLACK);
                                dataset.setValueFormatter(new ValueFormatter() {
                                    @Override
                                    public String getBarLabel(BarEntry barEntry) {
                                        float value = barEntry.getY();
                                        // Shows each bar's value with one decimal and a percent
                                        // sign, e.g. 90.0 becomes "90.0%".
                                        return String.format("%.1f%%", value);
                                    }
                                });
                                BarData data = new BarData(dataset);
                                int numBars = barEntries.size();
                                // Up to eight bars get a width of 0.10 per bar, e.g. 5 bars give
                                // 0.5 and 8 give 0.8; nine or more use a fixed 0.8, so the width
                                // never grows past 0.8 of a slot.
                                if (numBars <= 8) {
                                    data.setBarWidth((float) (numBars * 0.10));
                                } else {
                                    data.setBarWidth(0.8f); // Adjusted bar width
                                }

                                barChart.setData(data);
                                barChart.notifyDataSetChanged();

                                // With eleven or more bars the chart shows an eleven-bar window
                                // and allows horizontal drag; with fewer it shows every bar at
                                // once and turns drag off.
                                if (numBars >= 11) {
                                    barChart.setVisibleXRangeMaximum(11); // Show max 11 bars at a time
                                    barChart.setDragEnabled(true);
                                    barChart.setScaleEnabled(false);
                                    barChart.setFitBars(false);
                                    // Bars are centred on whole x values starting at 0, so
                                    // starting the view at -0.5 shows the whole first bar.
                                    barChart.moveViewToX(-0.5f); // Start slightly before first bar
                                } else {
                                    barChart.setVisibleXRangeMaximum(numBars); // Show all bars
                                    barChart.setDragEnabled(false);
                                    barChart.setScaleEnabled(false);
                                    barChart.setFitBars(true);
                                    barChart.moveViewToX(-0.5f); // Start slightly before first bar
                                }
                                XAxis xAxis = barChart.getXAxis();
                                // The label list is indexed by bar x value, which matches because
                                // bars and labels are appended together only for rows with TOTAL
                                // above zero.
                                xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.setGranularity(1f);
                                xAxis.setLabelRotationAngle(-45);
                                // Asks for one label per bar; granularity 1 keeps the axis from
                                // placing labels at fractional positions that have no entry.
                                xAxis.setLabelCount(xAxisLabels.size());
                                xAxis.setTextSize(9f);
                                xAxis.setDrawGridLines(false);

                                barChart.getAxisLeft().setDrawGridLines(false);
                                barChart.getAxisRight().setDrawGridLines(false);
                                barChart.getAxisRight().setEnabled(true);

                                // Compute best min/max
                                float minY = Math.max(0f, data.getYMin() - 20f); // allow space below
                                barChart.getAxisLeft().setAxisMinimum(minY);
                                barChart.getAxisLeft().setAxisMaximum(101f);

                                barChart.getAxisLeft().setGranularityEnabled(true);
                                barChart.getAxisLeft().setGranularity(1f);
                                // The right axis gets the same range as the left so both scales
                                // read the same values.
                                barChart.getAxisRight().setAxisMinimum(minY);
                                barChart.getAxisRight().setAxisMaximum(101f);
                                barChart.getAxisRight().setGranularityEnabled(true);
                                barChart.getAxisRight().setGranularity(1f);
                                // prevent auto recalculation
                                barChart.setAutoScaleMinMaxEnabled(false);
                                // Keep rotation from resetting view
                                barChart.setKeepPositionOnRotation(true);
                                // Fixed padding around the plot leaves room for the value labels
                                // above the bars and the rotated x labels below.
                                barChart.setViewPortOffsets(75f, 50f, 75f, 75f);
                                barChart.getLegend().setEnabled(false);
                                barChart.getDescription().setEnabled(false);
                                barChart.animateY(1000);
                                barChart.invalidate();

                            } else {
                                String error = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", error,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(),false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper vHelp = new VolleyErrorHelper();
                        String errorMessage = vHelp.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage,false);
                    }
                }, 300000);
    }

    /**
     * Fills the circle picker: a placeholder, "ALL" for PAN-INDIA users, then the circles the
     * server returns for this user. On success it preselects the stored circle and starts LoadSsa
     * for it; a false status, bad JSON or network failure shows a dialog whose OK leaves the
     * screen.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        // The adapter wraps circle_element itself, so appending to that list in the callback and
        // notifying the adapter is enough to show the new entries.
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        VolleyPostRequestHelper helper = new VolleyPostRequestHelper(this.getString(R.string.ServerNew) + "ListCircle.php");
        helper.addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (status) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject a = rowset.getJSONObject(i);
                                    circle_element.add(a.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // The false argument sets the text without opening the filter
                                // drop-down.
                                etCircle.setText(Pref_Circle, false);
                                // Loads SSAs for the stored circle even if the user will pick
                                // another, so locked users get their SSA list without touching the
                                // picker.
                                LoadSsa(Pref_Circle);

                                // Installed only after a successful load, so selecting from the
                                // picker before that triggers no SSA reload; the position maps
                                // into circle_element because the adapter was built on it.
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedCircle = circle_element.get(position);
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedCircle);
                                    }
                                });

                            } else {
                                String error = jsonObject.getString("message");
                                showErrorDialog("INFO", "Unknown Error Occured", error,true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper vHelp = new VolleyErrorHelper();
                        String errorMessage = vHelp.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage,true);
                    }
                }, 60000);
    }

    /**
     * Rebuilds the SSA picker for one circle: a new list and adapter each call, a placeholder
     * first, and "ALL" second for PAN-INDIA and CIRCLE users. For the ALL circle no request is
     * made; otherwise SSAs come from the server and the stored SSA is preselected when present.
     */
    private void LoadSsa(String ccode) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE")) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // Choosing all circles selects the entry at index 1, the "ALL" added above, since per-SSA
        // choice has no meaning across every circle.
        if (ccode.equals("ALL")) {
            etSsa.setText(ssa_element.get(1), false);
        } else {

            VolleyPostRequestHelper helper = new VolleyPostRequestHelper(this.getString(R.string.ServerNew) + "ListSsa.php");
            helper.addParam("circle", ccode)
                    .addParam("registered_ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++) {
                                        JSONObject a = rowset.getJSONObject(i);
                                        ssa_element.add(a.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // The stored SSA is preselected only if it belongs to the
                                    // chosen circle; otherwise the placeholder is shown and submit
                                    // will ask for an SSA.
                                    if(ssa_element.contains(Pref_SSA)){
                                        etSsa.setText(Pref_SSA, false);
                                    }else{
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String error = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", error,true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(),true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            VolleyErrorHelper vHelp = new VolleyErrorHelper();
                            String errorMessage = vHelp.onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMessage,true);
                        }
                    }, 60000);
        }
    }

    /**
     * Shows the shared info dialog with a title and message; type "ERROR" swaps in the error icon,
     * any other type keeps the layout's icon. With isActivityFinish set, pressing OK goes back out
     * of this screen; otherwise OK only closes the dialog.
     */
    private void showErrorDialog(String dialogType, String title, String message,boolean isActivityFinish) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(this);
        // Responses can arrive after the screen is closing or gone, and a dialog cannot be shown
        // on a window that is being torn down, so nothing is shown then.
        if (!isFinishing() && !isDestroyed()) {
            appDialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);

                if (dialogType.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");

                if (isActivityFinish) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(v -> appDialogHelper.dismissInfoDialog());
                            // Leaves this screen after a failure while filling the pickers, since
                            // the report cannot be requested without them.
                            onBackPressed();
                        }
                    });
                } else {
                    txt_ok.setOnClickListener(v -> appDialogHelper.dismissInfoDialog());
                }
            });
        }
    }

}
