/*
 * Shows a bulk ONU power summary report for a chosen circle, SSA and date range. onCreate reads
 * the login values from shared preferences, wires the four table recycler views and the metric
 * strip, sets both dates to yesterday, locks filters by access level, then calls LoadCircle, which
 * on success fills the circle list and chains into LoadSsa for the user's own circle. Submit
 * checks the selections, works out the BA value and calls GetBulkOnuPower, whose reply fills the
 * metric cards and a table built by ReportUtils. Row taps come back through onRowClick to open the
 * detail screen, and every request or parsing failure ends in showErrorDialog.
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
 * Acts as the click listener for the back image and the submit button, and as the row listener
 * that ReportUtils calls for taps on table rows.
 */
public class Report_Bulk_OnuPower_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {

    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate; Pref_Access_Level decides which filters are locked and which lists
     * get an "ALL" entry, and the username, password and androidId go as headers on every request.
     */
    private String Pref_Nw_Glance, Pref_Username, Pref_Password, Pref_Randkey, Pref_Role, Pref_Access_Level,
            Pref_Circle, Pref_SSA, Pref_BA, androidId;
    private AutoCompleteTextView etCircle, etSsa;
    private TextView txtElement, txtDescription, txtPeriod, btnSubmit;
    private TextInputEditText etStartDate, etEndDate;
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView;
    private RecyclerView recyclerViewMetrics;
    private ImageView imgHeader,imgDownload;
    /**
     * Result of the last ReportUtils.createReport call, replaced on each successful submit.
     */
    ReportHolder report;
    private CardView layDetail;
    /**
     * Report and Element come from intent extras; the rest are captured on submit, so onRowClick
     * passes the dates of the last submit, not whatever the date fields show now.
     */
    private String Report,Element,CircleName, SsaName, StartDate, EndDate, BaName;
    /**
     * Backing lists for the dropdown adapters; index 0 is always the placeholder, so a dropdown
     * position maps straight to a list index.
     */
    private ArrayList<String> circle_element;
    private ArrayList<String> ssa_element;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_bulk_onupower_activity);

        // Element is sent as the "element" request parameter and handed on to the detail screen.
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        // Keys must match those stored at login; a missing key gives null, and Pref_Access_Level
        // must be present because equals is called on it below.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device id is sent as the bearer token of every request made here.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // <editor-fold desc="Element Name">
        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText("("+getIntent().getStringExtra("ReportElement")+")");
        // </editor-fold>

        // <editor-fold desc="LayoutId">
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // Horizontal strip that holds the four summary metric cards.
        recyclerViewMetrics.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Frozen header/body hold the pinned column and the scrollable pair hold the rest; all
        // four get vertical layout managers before ReportUtils binds data to them.
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);

        // One day is subtracted so both date fields start on yesterday; the English locale keeps
        // the yyyy-MM-dd text in ASCII digits as sent to the server.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_YEAR, -1);
        long timestamps = instance.getTimeInMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String textStartDate = simpleDateFormat.format(new Date(timestamps));
        String textEndDate = simpleDateFormat.format(new Date(timestamps));

        etStartDate.setText(textStartDate);
        etEndDate.setText(textEndDate);
        // The start picker gets true and no linked field, while the end picker gets false and the
        // start field.
        etStartDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true, null));
        etEndDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false, etStartDate));

        // Circle, BA and SSA users cannot change the circle; only SSA users are also locked out of
        // the SSA field, so BA and CIRCLE users can still pick an SSA.
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")){
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if(Pref_Access_Level.equals("SSA")){
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }
        
        // Runs after the locks so the preset circle and SSA text is written into fields already
        // enabled or disabled.
        LoadCircle();
        // </editor-fold>



        // <editor-fold desc="ButtonOnClickListener">
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // </editor-fold>
    }

    /**
     * Both ids are tested separately; a view that matches neither does nothing.
     */
    @Override
    public void onClick(View view) {

        // <editor-fold desc="Back to Dashboard">
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Report_Bulk_OnuPower_Activity.this, Dashboard_Activity.class);
            // CLEAR_TOP reuses a Dashboard already in the back stack and drops screens above it;
            // finish also closes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        if (view.getId() == R.id.btnSubmit) {
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();
            // Defaults to the user's own BA; the access-level checks below may widen it to "ALL".
            BaName = Pref_BA;

            // Heading and period are set before the checks, but the detail card is hidden until a
            // new reply succeeds, so old results never show under new dates.
            txtDescription.setText(getIntent().getStringExtra("ReportElement")+ " Bulk Onu Power Summary Report");
            txtPeriod.setText("(Period : " + StartDate + " To " + EndDate + ")");
            layDetail.setVisibility(View.GONE);
            // Placeholder text must match exactly the first entries added in LoadCircle and
            // LoadSsa, since the check compares trimmed field text.
            if (CircleName.equals("-- CIRCLE --")) {
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Circle", getApplicationContext());
            } else if (SsaName.equals("-- SSA --")) {
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Ssa", getApplicationContext());
            }  else {

                // For PAN-INDIA a specific circle with SSA "ALL" sends ba "ALL"; with circle "ALL"
                // as well, ba stays Pref_BA. For CIRCLE users SSA "ALL" sends ba "ALL"; SSA and BA
                // users always send their own BA.
                if(Pref_Access_Level.equals("PAN-INDIA")){
                    if(!CircleName.equals("ALL") && SsaName.equals("ALL")){
                        BaName="ALL";
                    }
                }else if(Pref_Access_Level.equals("CIRCLE")){
                    if(SsaName.equals("ALL")){
                        BaName="ALL";
                    }
                }

                GetBulkOnuPower(CircleName , BaName, SsaName, StartDate, EndDate);

            }
        }
    }

    @Override
    public void onRowClick(int position, JSONObject rowData) {
        Log.v("Summary",rowData.toString());
        String circleValue = rowData.optString("CIRCLE");
        String baValue = rowData.optString("BA");
        String ssaValue = rowData.optString("SSA");
        int total = rowData.optInt("TOTAL");
        // Only rows with a positive TOTAL open the detail screen, which gets the row's circle, BA
        // and SSA plus the submitted element and dates.
        if(total>0) {
            Intent intent = new Intent(this, Report_Bulk_OnuPower_Detail_Activity.class);
            intent.putExtra("element", Element);
            intent.putExtra("circle", circleValue);
            intent.putExtra("ba", baValue);
            intent.putExtra("ssa", ssaValue);
            intent.putExtra("startdate", StartDate);
            intent.putExtra("enddate", EndDate);
            startActivity(intent);
        }else{
            showErrorDialog("INFO","Information","No inventory found for the selected element.\nPlease contact your nodal officer to update the records.",false);
        }
    }

    // <editor-fold desc="Get Bulk Onu Power List">
    private void GetBulkOnuPower(String SelectedCircle, String SelectedBa, String SelectedSsa, String StartDate, String EndDate){
        // The parameters StartDate and EndDate hide the fields of the same name; onClick passes
        // those fields, so the values match. The timeout passed at the end is 300000 ms, five
        // minutes, against 60000 ms for the list requests.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/misc/BulkOnuPowerList.php")
                .addParam("element",Element)
                .addParam("circle", SelectedCircle)
                .addParam("ba", SelectedBa)
                .addParam("ssa", SelectedSsa)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer "+androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Success handler expects status, then rowset.summary with Total, Good,
                        // Marginal and Bad, and rowset.total as an array of table rows; any
                        // missing key throws JSONException and shows the parsing dialog.
                        Log.v("AvailabilitySummary",response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // On status false the server message is shown and the screen stays
                            // open, since finishActivity is false.
                            if (Boolean.valueOf(jsonObject.getBoolean("status"))) {
                                List<AvailabilitySummaryMetricModel> metricList = new ArrayList<>();
                                JSONObject rowsetObject = jsonObject.getJSONObject("rowset");
                                JSONObject summary = rowsetObject.getJSONObject("summary");
                                // Cards are added in a fixed order, so the strip always reads
                                // Total, Good, Marginal, Bad from left to right.
                                metricList.add(new AvailabilitySummaryMetricModel("Total", summary.getString("Total")));
                                metricList.add(new AvailabilitySummaryMetricModel("Good", summary.getString("Good")));
                                metricList.add(new AvailabilitySummaryMetricModel("Marginal", summary.getString("Marginal")));
                                metricList.add(new AvailabilitySummaryMetricModel("Bad", summary.getString("Bad")));

                                // Set the adapter
                                AvailabilitySummaryMetricAdapter metricAdapter = new AvailabilitySummaryMetricAdapter(metricList);
                                recyclerViewMetrics.setAdapter(metricAdapter);


                                JSONArray rowArray = rowsetObject.getJSONArray("total");
                                // Frozen column is 200 wide, holds the last column with a VIEW
                                // header and an image, and row taps call back into onRowClick of
                                // this activity.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth=200;
                                config.freezeLastColumn = true;
                                config.rowClickListener=Report_Bulk_OnuPower_Activity.this;
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader="VIEW";
                                MetricRule.addRule(config, 11);

                                // Create and show the report
                                report = ReportUtils.createReport(Report_Bulk_OnuPower_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowArray, config);

                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });

                                // The detail card is shown only here, after the metrics and table
                                // are in place.
                                layDetail.setVisibility(View.VISIBLE);

                            } else {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO","Information",message,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into text for the dialog; the
                        // screen stays open so the user can submit again.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                    }
                },300000);
    }
    // </editor-fold>


    // <editor-fold desc="Fill circle spinner">
    private void LoadCircle() {
        // Initial "Select Circle" entry
        circle_element = new ArrayList<>();
        // Placeholder sits at index 0 and, for PAN-INDIA only, "ALL" at index 1; server circles
        // are appended after these.
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

            // Sends the user's own SSA, circle and access level so the server can limit the circle
            // list.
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
                                if (Boolean.valueOf(jsonObject.getBoolean("status"))) {
                                    JSONArray circleArray = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < circleArray.length(); i++) {
                                        JSONObject c = circleArray.getJSONObject(i);
                                        // Each rowset object must carry a CIRCLE string or the
                                        // whole load ends in the parsing dialog.
                                        circle_element.add(c.getString("CIRCLE"));
                                    }

                                    adapter_circle.notifyDataSetChanged();
                                    // Passing false turns off filtering, so setting the text does
                                    // not open the dropdown; the SSA list for the user's circle is
                                    // loaded directly on the next line.
                                    etCircle.setText(Pref_Circle, false);
                                    LoadSsa(Pref_Circle);

                                    // Registered only after the list is filled; picking the
                                    // placeholder does nothing, any other pick rebuilds the SSA
                                    // list for that circle.
                                    etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                        String selectedCircle = circle_element.get(position);
                                        if (!selectedCircle.equals("-- CIRCLE --")) {
                                            LoadSsa(selectedCircle);
                                        }
                                    });

                                } else {
                                    String message = jsonObject.getString("message");
                                    // finishActivity is true here because without circles nothing
                                    // can be submitted, so OK leaves the screen.
                                    showErrorDialog("INFO","Unknown Error Occured",message,true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                        }


                    },60000);


    }
    // </editor-fold>

    // <editor-fold desc="Fill SSA spinner">
    private void LoadSsa(String selectedCircle) {
        // Initial "Select SSA" entry
        ssa_element = new ArrayList<>();
        // A new list and adapter are made on each call so SSAs from the previous circle are
        // dropped; PAN-INDIA, CIRCLE and BA users get "ALL" at index 1, SSA users only the
        // placeholder.
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // For circle "ALL" no request is made and the SSA field is set to the entry at index 1,
        // the "ALL" added above.
        if(selectedCircle.equals("ALL")){
            etSsa.setText(ssa_element.get(1), false);
            return;
        }

            // Sends the chosen circle together with the user's own BA, SSA and access level.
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
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray rowsetArray = jsonObject.getJSONArray("rowset");
                                    for (int index = 0; index < rowsetArray.length(); index++) {
                                        JSONObject c = rowsetArray.getJSONObject(index);
                                        ssa_element.add(c.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // Preselects the user's own SSA when the server list holds it;
                                    // otherwise the placeholder is shown and submit will ask for
                                    // an SSA.
                                    if(ssa_element.contains(Pref_SSA)){
                                        etSsa.setText(Pref_SSA, false);
                                    }else{
                                        etSsa.setText(ssa_element.get(0), false);
                                    }

                                } else {
                                    String message = jsonObject.getString("message");
                                    // A status false reply here also leaves the screen on OK, like
                                    // the circle list failures.
                                    showErrorDialog("INFO","Information",message,true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                        }
                    },60000);



    }
    // </editor-fold>


    // <editor-fold desc="Error Message Show">
    private void showErrorDialog(String type,String Title, String message,boolean finishActivity) {
        AppDialogHelper appDialogHelper;

        appDialogHelper = new AppDialogHelper(this);
        // Replies can arrive after the user has left, so no dialog is shown on a finishing or
        // destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return; // Activity is not in a valid state, skip showing dialog
        }
        appDialogHelper.showCustomInfoDialog(view -> {
            ImageView img_desc = view.findViewById(R.id.img_desc);
            TextView txt_alert = view.findViewById(R.id.txt_alert);
            TextView txt_error = view.findViewById(R.id.txt_error);
            TextView txt_ok = view.findViewById(R.id.txt_ok);
            if(type.equals("ERROR")){
                img_desc.setImageResource(R.drawable.ic_new_error);
            }
            txt_alert.setText(Title);
            txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
            txt_error.setText(message);
            txt_ok.setText("OK");
            // With finishActivity the OK tap goes back from this screen; without it OK only
            // dismisses the dialog.
            if(finishActivity){
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap swaps this listener for one that only dismisses, then
                        // calls onBackPressed.
                        txt_ok.setOnClickListener(vv -> {
                            appDialogHelper.dismissInfoDialog();
                        });
                        onBackPressed();
                    }
                });
            }else{
                txt_ok.setOnClickListener(vv -> {
                    appDialogHelper.dismissInfoDialog();
                });
            }

        });
    }
    // </editor-fold>

}
