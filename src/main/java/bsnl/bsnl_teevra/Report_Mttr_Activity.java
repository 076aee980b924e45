/*
 * Shows a mean-time-to-repair report for one element over a chosen circle, SSA and date range, as
 * a table with frozen columns and a bar chart, with Excel export and a drill-down into per-row
 * details. onCreate reads the stored login values, sets both dates to yesterday, locks filters by
 * access level and starts LoadCircle, which fills the circle list and then chains into LoadSsa.
 * Submit in onClick checks the filters, works out the BA value and calls GetMttr, which posts them
 * and builds the table, chart and download action from the response. onRowClick reuses the
 * Element, StartDate and EndDate fields from the last Submit to open the detail screen. Every
 * request reports failures through showErrorDialog, and a failure while loading the filter lists
 * closes the screen.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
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
 * Serves as the click handler for the header and Submit views, and as the row-click listener
 * handed to the report table in GetMttr.
 */
public class Report_Mttr_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {
    private ImageView imgHeader,imgDownload;
    private TextView txtElement,btnSubmit,txtPeriod,txtDescription;
    private TextInputEditText etStartDate,etEndDate;
    private AutoCompleteTextView etCircle,etSsa;
    private ArrayAdapter<String> adapter_circle;
    private ArrayAdapter<String> adapter_ssa;
    private ArrayList<String> circle_element,ssa_element;
    private SharedPreferences sharedPreferences;
    /**
     * Filled once in onCreate from the login preferences. Later code only reads these copies, so
     * preference changes made while the screen is open are not seen here.
     */
    private String Pref_Role,Pref_Access_Level,Pref_Circle,Pref_BA,Pref_SSA,androidId,Pref_Username,Pref_Password,Pref_Randkey;
    /**
     * Report and Element come from the launching intent. StartDate, EndDate, CircleName, SsaName
     * and BaName are overwritten on each Submit and read again by onRowClick.
     */
    private String Pref_Nw_Glance,Report,Element,StartDate,EndDate,CircleName,SsaName,BaName;
    private BarChart barChart;
    private CardView layDetail;
    /**
     * Header and body lists for the frozen part and the scrollable part of the table, all handed
     * to ReportUtils.createReport.
     */
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    /**
     * Holds the table built by the latest successful GetMttr and is replaced on each one.
     */
    ReportHolder report;



    /**
     * Nineteen bar colours handed to the chart's data set. MPAndroidChart picks the colour for a
     * bar by its index modulo the list size, so bar 19 reuses the first colour.
     */
    int [] softgradientColors = {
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
            Color.parseColor("#ff80d7"),
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_mttr_activity);

        // Either extra is null if the launching intent did not supply it. Element is sent to the
        // server and used in the titles and the export file name.
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        /******************************** FETCHING SharedPreferences  *************************************/
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        // Missing keys give null, and Pref_Access_Level is compared with equals in onCreate,
        // onClick, LoadCircle and LoadSsa.
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA     = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device ANDROID_ID is sent as the Bearer value in the Authorization header of all
        // three requests in this class.
        androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        /***************************************************************************************************/

        imgHeader = findViewById(R.id.imgHeader);

        txtElement = findViewById(R.id.txtElement);
        // Reads the extra again rather than the Element field, which holds the same value.
        txtElement.setText("(" + getIntent().getStringExtra("ReportElement")+")");
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);


        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);

        barChart = findViewById(R.id.barChart);


        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // Each list gets its own vertical LinearLayoutManager. ReportUtils supplies the adapters
        // later.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        final Calendar calendar = Calendar.getInstance();
        // Moves the calendar back one day, so the default period is the single day before today.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long previousDateInMillis = calendar.getTimeInMillis();

        // Define the date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date previousDate = new Date(previousDateInMillis);
        // Format the previous date
        String formattedDate = dateFormat.format(previousDate);
        // Both fields start with the same date, so a Submit without opening the pickers asks for
        // one day.
        etStartDate.setText(formattedDate);
        etEndDate.setText(formattedDate);

        etStartDate.setOnClickListener(v -> {
            // The start picker gets the flag true and no other field. The end picker below gets
            // false and the start field; how these are used is decided inside DatePickerUtil.
            DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true, null);
        });

        etEndDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false, etStartDate);
        });




        // Users at SSA, BA or CIRCLE level are held to their stored circle. Only other levels,
        // such as PAN-INDIA, can change it. The 0.5 alpha only dims the field.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE") ){
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        // The SSA field is locked only at SSA level, so BA- and CIRCLE-level users can still
        // choose an SSA or ALL.
        if (Pref_Access_Level.equals("SSA")){
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }




        // Loads asynchronously. Until the response arrives, the circle list holds only the
        // placeholder (and ALL for PAN-INDIA), and no SSA list exists yet.
        LoadCircle();



        //**********************************************
        // Setting all the ONCLICKLISTENERS
        //**********************************************

        imgHeader.setOnClickListener(this);
        // Both views are routed to onClick, which tells them apart by id.
        btnSubmit.setOnClickListener(this);

    }

      @Override
    public void onClick(View view) {
        // CLEAR_TOP removes any activities above an existing dashboard in the task, and finish
        // closes this screen as well.
        if (view.getId() == R.id.imgHeader) {
            Intent i = new Intent(this, Dashboard_Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }



          if (view.getId() == R.id.btnSubmit){
              // The fields are compared as typed text after trimming, so they must equal the
              // placeholder strings exactly for the checks below to catch an empty choice.
              CircleName = etCircle.getText().toString().trim();
              SsaName = etSsa.getText().toString().trim();
              StartDate = etStartDate.getText().toString().trim();
              EndDate = etEndDate.getText().toString().trim();

              // Defaults to the user's own stored BA. Only the PAN-INDIA and CIRCLE branches below
              // can replace it with ALL.
              BaName = Pref_BA;

              // The title and period are set before validation, but the layout is hidden right
              // after, so they only show once GetMttr succeeds.
              txtDescription.setText(getIntent().getStringExtra("ReportElement")+" MTTR Report");
              txtPeriod.setText("(Period : "+StartDate+" To "+EndDate+")");
              // Results are hidden on every Submit and shown again only on success (see GetMttr).
              // A refused filter or a failed request never leaves the previous report on screen.
              layDetail.setVisibility(View.GONE);


              // A placeholder means nothing was chosen. A toast is shown and no request is sent.
              if (CircleName.equals("-- CIRCLE --")){
                  AlertHelperclass alertHelperclass = new AlertHelperclass();
                  alertHelperclass.ntoast("Please Select Circle",getApplicationContext());
                  return;
              }

              else if (SsaName.equals("-- SSA --")){
                  AlertHelperclass alertHelperclass = new AlertHelperclass();
                  alertHelperclass.ntoast("Please Select Ssa",getApplicationContext());
                  return;
              }

              else if ( Pref_Access_Level.equals("PAN-INDIA")){

                  // For PAN-INDIA, BA becomes ALL only when the circle is a real circle and the
                  // SSA is ALL. With circle ALL, the stored BA is kept and sent, while GetMttr
                  // labels the bars by circle. Example: circle X with SSA ALL sends ba=ALL, and
                  // GetMttr labels the bars by BA.
                  if (!CircleName.equals("ALL") ){
                      if (SsaName.equals("ALL")){
                          BaName = "ALL";
                      }
                  }
              }

              else if ( Pref_Access_Level.equals("CIRCLE")){

                  // For CIRCLE level, choosing SSA ALL sends ba=ALL. SSA- and BA-level users fall
                  // through all branches and send their stored BA.
                  if (  SsaName.equals("ALL")){
                      BaName = "ALL";
                  }

              }

              // Passes the computed BaName, not anything shown on screen. The method parameters
              // shadow the fields inside GetMttr and its callbacks.
              GetMttr(Report, Element, CircleName, BaName, SsaName, StartDate, EndDate);
          }




    }

    @Override
    public void onRowClick(int position, JSONObject jsonObject) {
        // A key stripped from the row (circle- or BA-level rows) is sent as "ALL".
        String Circle = jsonObject.optString("CIRCLE");
        // optString with a fallback returns "ALL" when the key is absent. For example, after a
        // circle ALL report, rows have no BA or SSA, so the detail screen gets ba=ALL and ssa=ALL.
        String Ba = jsonObject.optString("BA", "ALL");
        String Ssa = jsonObject.optString("SSA", "ALL");
        // A missing or non-numeric TOTAL reads as 0 and leads to the information dialog instead of
        // the detail screen.
        int total = jsonObject.optInt("TOTAL");
        if (total > 0 ) {
            Intent i = new Intent(this, Report_Mttr_Detail_Activity.class);
            i.putExtra("element", Element);
            i.putExtra("circle", Circle);
            i.putExtra("ba", Ba);
            i.putExtra("ssa", Ssa);
            // These are the fields from the last Submit. If the date fields were edited afterwards
            // without submitting, the detail screen still gets the dates of the report on screen.
            i.putExtra("startdate", StartDate);
            i.putExtra("enddate", EndDate);
            startActivity(i);
        }
        else {
            // false keeps the user on this screen; OK only dismisses the dialog.
            showErrorDialog("INFO","Information","No inventory found for the selected element.\nPlease contact your nodal officer to update the records.",false);

        }

    }

    //**********************************************
    // Method for MTTR report (table and chart)
    //**********************************************

    private void GetMttr(String Report , String Element , String Circle,String Ba ,String Ssa , String StartDate , String EndDate) {

        // Posts the filters to the MTTR list endpoint under the ServerNew base URL, with the
        // device id and stored credentials as headers. The response is parsed on the success
        // callback below.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) +"report/fault/MttrList.php")
                .addParam("element", Element)
                .addParam("circle", Circle)
                .addParam("ba", Ba)
                .addParam("ssa", Ssa)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Logs the whole raw response at verbose level under the MTTR tag.
                        Log.v("MTTR",result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without a boolean status throws JSONException and ends in
                            // the parsing-error dialog, leaving the layout hidden.
                            boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (status) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");

                                ArrayList<BarEntry> barEntries = new ArrayList<>();
                                ArrayList<String> labels = new ArrayList<>();
                                List<JSONObject> jsonArray = new ArrayList<>();

                                // Each row is used for the chart first and then trimmed for the
                                // table, in that order within the same pass.
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject jsonObject1 = rowset.getJSONObject(i);

                                    // getString throws if any of these four keys is missing from
                                    // any row. That aborts the whole response, and nothing is
                                    // shown.
                                    String zone =  jsonObject1.getString("ZONE");
                                    String SSA =  jsonObject1.getString("SSA");
                                    String BA = jsonObject1.getString("BA");
                                    String CIRCLE = jsonObject1.getString("CIRCLE");
                                    // A JSON null MTTR becomes a Java null, which keeps the row
                                    // out of the chart. A value that cannot be read as a number
                                    // falls back to 0.
                                    Float MTTR = jsonObject1.isNull("MTTR") ? null : (float) jsonObject1.optDouble("MTTR", 0);

                                    // A bar is made only for rows with an MTTR, a TOTAL above 0
                                    // and a ZONE other than TOTAL, compared case-insensitively. So
                                    // a TOTAL summary row stays in the table but gets no bar.
                                    // getInt throws if TOTAL is missing.
                                    if (MTTR != null && jsonObject1.getInt("TOTAL") > 0 && !zone.equalsIgnoreCase("TOTAL")) {
                                        // The label level follows the request. Circle ALL labels
                                        // by circle, else BA ALL labels by BA, else by SSA.
                                        // Example: circle X, ba ALL gives one bar per BA.
                                        String label = Circle.equalsIgnoreCase("ALL") ? CIRCLE :
                                                (Ba.equalsIgnoreCase("ALL") ? BA : SSA);
                                        labels.add(label);

                                        // The x value is the number of bars added so far. Bars sit
                                        // at 0, 1, 2 and so on with no gaps for skipped rows, and
                                        // bar n lines up with labels index n.
                                        barEntries.add(new BarEntry(barEntries.size(), MTTR));
                                    }

                                    jsonArray.add(jsonObject1);

                                    // Strip columns only after the bar label has been read from
                                    // this row, because the label needs them. The removal changes
                                    // the objects inside rowset itself. The table built from rowset and
                                    // the Excel export both lose these columns. With circle ALL,
                                    // BA and SSA are dropped; with BA ALL, only SSA is dropped.
                                    if (Circle.equalsIgnoreCase("ALL")) {
                                        jsonObject1.remove("BA");
                                        jsonObject1.remove("SSA");
                                    } else if (Ba.equalsIgnoreCase("ALL")) {
                                        jsonObject1.remove("SSA");
                                    }
                                }

                                // The last column is frozen and shows the given image under the
                                // VIEW header, 200 wide. Row clicks come back to onRowClick.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 200;
                                config.freezeLastColumn = true;
                                config.rowClickListener = Report_Mttr_Activity.this;
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader = "VIEW";

                                MetricRule.addRule(config, 2);
                                MetricRule.addRule(config, 1);
                                MetricRule.addRule(config, 13);
                                // Built from rowset after the loop, so the table shows the trimmed
                                // rows. Its return value replaces the report field.
                                report = ReportUtils.createReport(Report_Mttr_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowset, config);
                                // clear drops the previous response's data and fitScreen resets
                                // any earlier zoom or scroll before the new data is set.
                                barChart.clear();
                                barChart.fitScreen();
                                barChart.setScaleEnabled(false);
                                barChart.setDragEnabled(true);
                                barChart.setPinchZoom(false);
                                BarDataSet dataSet = new BarDataSet(barEntries, "Availability %");
                                dataSet.setColors(softgradientColors);
                                dataSet.setDrawValues(true);  // ✅ Explicitly enable value drawing
                                dataSet.setValueTextSize(8f); // ✅ Ensure readable text
                                dataSet.setValueTextColor(Color.BLACK);
                                dataSet.setValueFormatter(new ValueFormatter() {
                                    @Override
                                    public String getBarLabel(BarEntry barEntry) {
                                        // Prints the bar value with two decimals and an Hr suffix,
                                        // for example 3.456 becomes "3.46 Hr". String.format uses
                                        // the device locale, so the decimal mark can be a comma.
                                        return String.format("%.2f Hr", barEntry.getY());
                                    }
                                });
                                BarData barData = new BarData(dataSet);
                                int dataSize = barEntries.size();
                                // Bars are one x unit apart. With up to 8 bars the width is 0.1
                                // per bar, so 3 bars get 0.3 and 8 get 0.8. Above 8 it stays at
                                // 0.8. With no bars the width is 0.
                                barData.setBarWidth(dataSize <= 8 ? 0.1f * dataSize : 0.8f);
                                barChart.setData(barData);
                                barChart.notifyDataSetChanged();

                                // From 11 bars up, an 11-bar window is shown and dragging scrolls
                                // through the rest. With fewer bars, the window equals the bar
                                // count and dragging is off. In both cases moveViewToX(-0.5f)
                                // starts the view half a unit left of the first bar's centre, so
                                // that bar is not cut off.
                                if (dataSize >= 11) {
                                    barChart.setVisibleXRangeMaximum(11); // Limit visible bars to 11
                                    barChart.setDragEnabled(true);        // ✅ Enable scrolling
                                    barChart.setScaleEnabled(false);      // Disable zooming if not needed
                                    barChart.setFitBars(false);  // Ensure bars remain separate
                                    // ✅ Align chart for scrolling but keep the left side visible
                                    barChart.moveViewToX(-0.5f);

                                } else {
                                    barChart.setVisibleXRangeMaximum(dataSize);  // Show only available data
                                    barChart.setDragEnabled(false);              // Disable drag for fewer items
                                    barChart.setScaleEnabled(false);             // Disable zooming if not needed
                                    barChart.setFitBars(true);   // Ensure all bars fit within view
                                    barChart.moveViewToX(-0.5f);
                                }

                                XAxis xAxis = barChart.getXAxis();
                                // Labels are looked up by x value, which is why they were added in
                                // the same order as the bar entries.
                                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.setGranularity(1f); // Show label at each bar position
                                xAxis.setLabelRotationAngle(-45f); // Rotate labels to avoid overlap
                                // Together with granularity 1, one label is drawn per bar and none
                                // at fractional positions.
                                xAxis.setLabelCount(labels.size());
                                xAxis.setTextSize(9);
                                // Turn off gridlines
                                xAxis.setDrawGridLines(false);
                                barChart.getAxisLeft().setDrawGridLines(false);
                                barChart.getAxisRight().setDrawGridLines(false);

                                barChart.getAxisRight().setEnabled(true);

                                // The axis runs from 5 below the lowest bar to 2 above the
                                // highest, clamped at 0. Example: values 4.2 to 12.8 give 0 to
                                // 14.8, and 20 to 30 give 15 to 32.
                                float minY = Math.max(0, barData.getYMin() - 5);
                                float maxY = Math.max(0, barData.getYMax() + 2);

                                barChart.getAxisLeft().setAxisMinimum(minY);
                                barChart.getAxisLeft().setAxisMaximum(maxY);
                                barChart.getAxisLeft().setGranularityEnabled(true);
                                barChart.getAxisLeft().setGranularity(1f);
                                // The right axis gets the same range and granularity as the left,
                                // so both show the same scale.
                                barChart.getAxisRight().setAxisMinimum(minY);
                                barChart.getAxisRight().setAxisMaximum(maxY);
                                barChart.getAxisRight().setGranularityEnabled(true);
                                barChart.getAxisRight().setGranularity(1f);
                                // With auto-scaling off, the range set above stays fixed while the
                                // user drags through the bars.
                                barChart.setAutoScaleMinMaxEnabled(false);  // ❌ Disable AutoScale
                                barChart.setKeepPositionOnRotation(true);
                                // Fixed offsets in pixels (left, top, right, bottom) replace the
                                // chart's own offset calculation.
                                barChart.setViewPortOffsets(75, 50, 75, 75);
                                barChart.getLegend().setEnabled(false);
                                barChart.getDescription().setEnabled(false);
                                barChart.animateY(1000); // ✅ Smooth animation

                                // Forces a redraw with the new data, axes and view window.
                                barChart.invalidate();


                                // No listener is attached before the first successful load, so
                                // tapping the download icon earlier does nothing.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // StartDate, EndDate and Element here are the GetMttr
                                        // parameters for this response, not the fields. Spaces are
                                        // removed from the element name. The listener is replaced
                                        // on every successful load, so the export always uses the
                                        // latest rowset, which already has its columns stripped.
                                        String FileName = Element.replaceAll("\\s+", "") + "MttrList" + "(" + StartDate + " To " + EndDate + ")";
                                        // Exports the rowset of this response, after the loop has
                                        // removed its columns.
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Mttr_Activity.this, rowset, FileName);
                                    }
                                });

                                // Only reached when the table and chart were built without a JSON
                                // error.
                                layDetail.setVisibility(View.VISIBLE);
                            } else {
                                // When the server reports status false, its message is shown in a
                                // dialog that does not close the screen. A missing message key
                                // throws and shows the parsing-error dialog instead.
                                String message = jsonObject.getString("message");

                                showErrorDialog("INFO","Information",message,false);
                            }
                        } catch (JSONException e) {

                            // The dialog body is the exception text itself.
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // dialog.
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                    }
                }, 300000);
    }





    /******************************************************************************/
    //  GETTING ACCESS LIST
    /******************************************************************************/

    private void LoadCircle() {
        // The list is rebuilt on each call. Index 0 is the placeholder, and for PAN-INDIA index 1
        // is ALL, ahead of the server's circles.
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")){
            circle_element.add("ALL");
        }
        // The adapter wraps circle_element itself, so items appended in the callback appear after
        // notifyDataSetChanged.
        adapter_circle = new ArrayAdapter<String>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);
        // Sends the user's stored SSA, circle and access level. The server decides which circles
        // come back.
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
                            boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (status) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject jsonObject1 = rowset.getJSONObject(i);
                                    // Each server circle is appended after the fixed entries.
                                    circle_element.add(jsonObject1.getString("CIRCLE")); //USING CIRCLE NAME FOR SPINNER
                                }
                                adapter_circle.notifyDataSetChanged();
                                //---------------------------------------------------------------//
                                // USING CIRCLE NAME FOR SPINNER TO SET AND SHOW SSA NAME
                                //---------------------------------------------------------------//
                                etCircle.setText(Pref_Circle,false);
                                // Loads the SSA list for the stored circle straight away. The
                                // listener below is registered only after this success, so later
                                // circle picks reload the SSA list.
                                LoadSsa(Pref_Circle);
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    // The placeholder pick is ignored, and the SSA list for the
                                    // previous circle stays as it is.
                                    String selectedValue = circle_element.get(position);
                                    if(selectedValue.equals("-- CIRCLE --")){
                                        return;
                                    }else{
                                        LoadSsa(selectedValue);
                                    }
                                });

                            } else {
                                String message = jsonObject.getString("message");

                                // true makes the OK button call onBackPressed, so the screen is
                                // left when no circle list could be loaded.
                                showErrorDialog("INFO","Unknown Error Occured",message,true);
                            }
                        } catch (JSONException e) {


                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                    }
                }, 60000);
    }

    private void LoadSsa(String circle) {
        // A new list and adapter are made on each call. This drops the SSA entries and selection
        // from the previous circle.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        // ALL is offered at PAN-INDIA, CIRCLE and BA level. SSA-level users get only the
        // placeholder plus the server's entries.
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")){
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<String>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        if (circle.equals("ALL")){
            // For circle ALL, no request is sent, and the field shows index 1, which is the ALL
            // entry added above.
            etSsa.setText(ssa_element.get(1),false);
        }

        else {
            // Sends the chosen circle together with the user's stored BA, SSA and level, so the
            // server can narrow the list.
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
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean status = jsonObject.getBoolean("status");
                                if (status == true) {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++) {
                                        JSONObject jsonObject1 = rowset.getJSONObject(i);

                                        ssa_element.add(jsonObject1.getString("SSA"));

                                    }
                                    adapter_ssa.notifyDataSetChanged();


                                    // Preselects the user's own SSA when the server returned it.
                                    // Otherwise the placeholder is shown, and Submit refuses it
                                    // until an SSA is picked.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);

                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String message = jsonObject.getString("message");


                                    // Like the circle load, a failure here closes the screen once
                                    // OK is tapped.
                                    showErrorDialog("INFO","Information",message,true);
                                }
                            } catch (JSONException e) {


                                showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                            String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                        }
                    }, 60000);
        }
    }

    /**
     * message is a kind flag: ERROR swaps in the error icon, and any other value keeps the
     * layout's own image. heading is the bold title and subheading the body. returnexit chooses
     * whether OK leaves the screen or only closes the dialog.
     */
    private void showErrorDialog(String message,String heading,String subheading,boolean returnexit) {


        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // Network callbacks can arrive after the activity has closed. The check stops a dialog
        // from being attached to a window that is gone.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                // Find views inside dialog
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);


                if (message.equals("ERROR")){
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }


                txtAlert.setText(heading);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(subheading);
                txtOk.setText("OK");
                if(returnexit){
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On the first tap, the listener is swapped for one that only
                            // dismisses, and then back navigation runs.
                            txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                }
                else{
                    // Without returnexit, OK only dismisses the dialog and the screen stays open.
                    txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }


            });
        }
    }




}
