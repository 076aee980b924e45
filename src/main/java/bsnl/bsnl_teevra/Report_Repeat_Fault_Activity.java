/*
 * Lets the user pick a circle, an SSA and a date range, then posts them to the repeat-fault report
 * endpoint and shows the returned metrics and a table with a frozen column. onCreate reads the
 * login preferences and locks pickers by access level. LoadCircle then fills the circle list and
 * chains into LoadSsa. Submit checks for placeholders, derives the BA value and calls
 * GetRepeatFault, whose success callback builds metric chips, trims location columns, renders the
 * table and wires the Excel download. Tapping a row opens the detail screen with that row's
 * location and the last submitted dates.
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
 * Serves as the click handler for the header image and the submit button, and as the row listener
 * that GetRepeatFault hands to ReportConfig.
 */
public class Report_Repeat_Fault_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {

    private SharedPreferences sharedPreferences;
    /**
     * Filled once in onCreate from the login preferences and reused by every request.
     * Pref_Access_Level decides which pickers are locked and whether "ALL" entries are offered.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_BA, Pref_SSA, Pref_Username, Pref_Password, Pref_Randkey, androidId;
    private ImageView imgHeader, imgDownload;
    private ArrayList<String> circle_element;
    private ArrayList<String> ssa_element;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;
    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText etStartDate,etEndDate;
    private TextView btnSubmit;
    /**
     * Snapshot of the form taken on submit. onRowClick reads StartDate and EndDate from here, so a
     * row opens with the last submitted period, not with whatever the date fields now show.
     */
    private String CircleName,BaName, SsaName,StartDate,EndDate;

    private CardView layDetail;
    private TextView txtDescription,txtPeriod;
    private LinearLayout layTable;
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    /**
     * Both come from the launching intent. Element is sent as the "element" request parameter and
     * passed on to the detail screen.
     */
    private String Report,Element;
    private TextView txtElement;
    private RecyclerView recyclerViewMetrics;



    /**
     * Replaced by each successful GetRepeatFault call with the holder that
     * ReportUtils.createReport returns.
     */
    ReportHolder report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_repeat_fault_activity);

        Intent i = getIntent();
        Report = i.getStringExtra("ReportName");
        Element = i.getStringExtra("ReportElement");

        // MODE_PRIVATE is a static Context constant, so reaching it through the application
        // context resolves to the same value.
        sharedPreferences = getSharedPreferences("myloginpreference", getApplicationContext().MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the bearer token on every request in this screen.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText("(" + getIntent().getStringExtra("ReportElement") + ")");
        layDetail=findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload=findViewById(R.id.imgDownload);
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // Metric chips scroll sideways; the adapter is attached only after a successful report
        // fetch.
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        layTable=findViewById(R.id.layTable);
        FrozenHeaderRecyclerView=findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView=findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView=findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView=findViewById(R.id.ScrollableBodyRecyclerView);

        // The table is split over four lists: a frozen header and body plus a scrollable header
        // and body. ReportUtils.createReport fills all four, so each needs a layout manager before
        // that call.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);

        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);

        btnSubmit =  findViewById(R.id.btnSubmit);

        //INITIALLY SET START AND END DATE ONE DAY BEFORE FROM CURRENT DATE
        Calendar cal = Calendar.getInstance();
        // Rolling back DAY_OF_YEAR also crosses month and year boundaries. On the first of January
        // it yields the last day of the previous year.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayInMillis = cal.getTimeInMillis();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, so the server
        // always gets yyyy-MM-dd.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = sdf.format(new Date(yesterdayInMillis));
        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        etStartDate.setOnClickListener(v -> {
            // The start picker gets true and no reference field. The end picker below gets false
            // and the start field, which ties the two pickers together inside DatePickerUtil.
            DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true, null);
        });

        etEndDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false,etStartDate);
        });


        // Only PAN-INDIA users, or any level not listed here, can change the circle. Half alpha
        // dims the locked field.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(.5f);
        }
        // Only SSA-level users are locked to their SSA. BA and CIRCLE users may still pick one
        // from the list that LoadSsa builds.
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(.5f);
        }

        // Runs after the locking above. Its callback preselects the preference circle and SSA, so
        // locked fields still end up with a value.
        LoadCircle();



        imgHeader.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Returns to the dashboard; CLEAR_TOP drops activities stacked above it, and finish
        // removes this one as well.
        if (v.getId() == R.id.imgHeader) {
            Intent a = new Intent(this, Dashboard_Activity.class);
            a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
            finish();
        }
        if (v.getId() == R.id.btnSubmit) {
                CircleName = etCircle.getText().toString().trim();
                SsaName = etSsa.getText().toString().trim();
                StartDate = etStartDate.getText().toString().trim();
                EndDate = etEndDate.getText().toString().trim();
                // BA is not a picker. It starts as the user's own BA and may be widened to "ALL"
                // below.
                BaName=Pref_BA;

                // The labels are set from the submitted values before validation runs.
                txtDescription.setText(getIntent().getStringExtra("ReportElement") +" Repeat Fault Summary Report");
                txtPeriod.setText("(Period : " + StartDate + " To " + EndDate + ")");

                // The placeholder text means nothing was chosen, so no request is sent.
                if (CircleName.equals("-- CIRCLE --")) {
                    AlertHelperclass alert = new AlertHelperclass();
                    alert.ntoast("Please Select Circle", getApplicationContext());
                }
                else if (SsaName.equals("-- SSA --")) {
                    AlertHelperclass alert = new AlertHelperclass();
                    alert.ntoast("Please Select Ssa",  getApplicationContext());
                } else {

                    // Derives the BA parameter. A PAN-INDIA user with a specific circle and SSA
                    // "ALL" sends ba "ALL", and so does a CIRCLE user choosing SSA "ALL". A
                    // PAN-INDIA user with circle "ALL", or any other level, sends their own BA.
                    if (Pref_Access_Level.equals("PAN-INDIA")) {
                        if (!CircleName.equals("ALL")) {
                           if (SsaName.equals("ALL")) {
                                BaName = "ALL";
                            }
                        }
                    } else  if (Pref_Access_Level.equals("CIRCLE")) {
                        if (SsaName.equals("ALL")) {
                            BaName = "ALL";
                        }

                    }

                    // Hides the previous result while the request runs; only the success path
                    // shows it again.
                    layDetail.setVisibility(View.GONE);
                    GetRepeatFault(Report,Element,CircleName,BaName,SsaName,StartDate,EndDate);

            }
        }


    }

    /**
     * The parameters shadow the fields of the same names, so the callbacks below read these
     * captured values. The call uses a 300000 ms (five-minute) timeout, against 60 seconds for the
     * picker lists.
     */
    private void GetRepeatFault(String Report,String Element, String CircleName,String BaName, String SsaName,String StartDate,String EndDate) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/RepeatFaultList.php").
                addParam("element",Element).
                addParam("circle",CircleName).
                addParam("ba",BaName).
                addParam("ssa",SsaName).
                addParam("start_date", StartDate).
                addParam("end_date", EndDate).
                addHeader("Authorization", "Bearer " + androidId).
                addHeader("Username", Pref_Username).
                addHeader("Password", Pref_Password).execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.v("AvailabilitySummary",result.toString());

                try {
                    JSONObject obj = new JSONObject(result);

                    // When status is false, the server's message appears in an info dialog and the
                    // screen stays open.
                    boolean status = obj.getBoolean("status");
                    if (status) {
                        List<AvailabilitySummaryMetricModel> metricList = new ArrayList<>();
                        JSONObject obj1 = obj.getJSONObject("rowset");
                        JSONObject summary = obj1.getJSONObject("summary");


                        // Builds seven chips in a fixed order. Each getString throws if its key is
                        // missing, and that throw ends in the parsing-error dialog below.
                        metricList.add(new AvailabilitySummaryMetricModel("Total", summary.getString("Total")));
                        metricList.add(new AvailabilitySummaryMetricModel("NoOutage", summary.getString("NoOutage")));
                        metricList.add(new AvailabilitySummaryMetricModel("Gt50Nos", summary.getString("Gt50Nos")));
                        metricList.add(new AvailabilitySummaryMetricModel("Gt25Nos", summary.getString("Gt25Nos")));
                        metricList.add(new AvailabilitySummaryMetricModel("Gt10Nos", summary.getString("Gt10Nos")));
                        metricList.add(new AvailabilitySummaryMetricModel("Gt5Nos", summary.getString("Gt5Nos")));
                        metricList.add(new AvailabilitySummaryMetricModel("Lt5Nos", summary.getString("Lt5Nos")));


                        AvailabilitySummaryMetricAdapter adapter = new AvailabilitySummaryMetricAdapter(metricList);
                        recyclerViewMetrics.setAdapter(adapter);


                        // The same array drives the table, row clicks and the Excel export.
                        JSONArray rows = obj1.getJSONArray("total");

                        // Process JSON data
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject item = rows.getJSONObject(i);
                            if (CircleName.equalsIgnoreCase("ALL")) {
                                item.remove("BA");
                                item.remove("SSA");

                            } else if (BaName.equalsIgnoreCase("ALL")) {
                                item.remove("SSA");

                            }
                        }




                        // A frozen last column headed "VIEW" shows the a_submit image, and clicks
                        // on rows call onRowClick in this activity.
                        ReportConfig reportConfig = new ReportConfig();
                        reportConfig.frozenColumnWidth = 250;
                        reportConfig.freezeLastColumn = true;
                        reportConfig.rowClickListener = Report_Repeat_Fault_Activity.this;
                        reportConfig.frozenColumnImage = R.drawable.a_submit;
                        reportConfig.frozenColumnHeader = "VIEW";


                        MetricRule.addRule(reportConfig, 6);

                        // The returned holder is kept in the report field; the four lists now show
                        // the rows.
                        report=ReportUtils.createReport(Report_Repeat_Fault_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView,FrozenBodyRecyclerView,rows,reportConfig);

                        layDetail.setVisibility(View.VISIBLE);

                        // The listener is replaced on each success, so the download always exports
                        // the latest rows. Whitespace is stripped from the element, e.g. "Node B"
                        // becomes "NodeBRepeatFaultSummary(<start> To <end>)".
                        imgDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String filename = Element.replaceAll("\\s+", "") + "RepeatFaultSummary(" + StartDate + " To " + EndDate + ")";
                                JsonExcelExporter.exportJsonArrayToExcel(
                                        Report_Repeat_Fault_Activity.this,
                                        rows,
                                        filename
                                );
                            }
                        });


                    } else {
                        String msg = obj.getString("message");
                        showErrorDialog("INFO", "Information", msg, false);
                    }
                } catch (JSONException e) {
                    // Any missing or mistyped key in the response lands here. The dialog leaves
                    // the screen open so the user can submit again.
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError volleyerror) {
                // VolleyErrorHelper turns the Volley error into a message; the screen stays open.
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                String errorMessage = volleyErrorHelper.onErrorResponse(volleyerror, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }, 300000);


    }

    /**
     * The list starts with the placeholder, plus "ALL" only for PAN-INDIA. The adapter is attached
     * before the request, so these entries show at once and server circles are appended later.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php").
                addParam("oa", Pref_SSA).
                addParam("registered_circle", Pref_Circle).
                addParam("access", Pref_Access_Level).
                addHeader("Authorization", "Bearer " + androidId).
                addHeader("Username", Pref_Username).
                addHeader("Password", Pref_Password).
                execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);

                            boolean status = obj.getBoolean("status");
                            if (status) {
                                JSONArray data = obj.getJSONArray("rowset");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject spinner = data.getJSONObject(i);
                                    circle_element.add(spinner.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // Preselects the user's own circle with filtering off, so no
                                // dropdown pops up, then loads that circle's SSAs.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle); //PREVIOUS SELECTED CIRCLE SSAs WILL POPULATED AT AUTOLOAD (ON FIRST TIME THROUGH PREFERENCE)
                                // Registered only after the list loads. Picking the placeholder
                                // leaves the current SSA list in place.
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selectedCircle = circle_element.get(position);
                                    // Only load SSA list if it's not "-- CIRCLE --"
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedCircle);
                                    }
                                });
                            } else {
                                String msg = obj.getString("message");
                                // Passing true makes OK leave the screen, since without circles
                                // the form cannot be used.
                                showErrorDialog("INFO", "Unknown Error Occured", msg, true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyerror) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(volleyerror, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60000); // Timeout in milliseconds (e.g., 60 seconds)
    }

    /**
     * Each call builds a new list and adapter, dropping SSAs from the previous circle. "ALL" is
     * offered to PAN-INDIA, CIRCLE and BA users, so SSA-level users see only the placeholder and
     * the server list.
     */
    private void LoadSsa(String selected_circle) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // Circle "ALL" is offered only to PAN-INDIA users, whose list always has "ALL" at index 1.
        // So that entry is chosen without a request.
        if (!selected_circle.equals("ALL")) {
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php").
                    addParam("circle", selected_circle).
                    addParam("ba", Pref_BA).
                    addParam("ssa", Pref_SSA).
                    addParam("access", Pref_Access_Level).
                    addHeader("Authorization", "Bearer " + androidId).
                    addHeader("Username", Pref_Username).
                    addHeader("Password", Pref_Password).
                    execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                boolean status = obj.getBoolean("status");
                                if (status) {
                                    JSONArray data = obj.getJSONArray("rowset");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject spinner = data.getJSONObject(i);
                                        ssa_element.add(spinner.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // Check if Pref_SSA exists in ssa_element
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);  // Set to the preferred SSA if it exists
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);  // Otherwise, set to "-- SSA --" by default
                                    }
                                } else {
                                    String msg = obj.getString("message");
                                    showErrorDialog("INFO", "Information", msg, true); // No SSA available
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyerror) {
                            VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                            String errorMessage = volleyErrorHelper.onErrorResponse(volleyerror, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                        }
                    }, 60000); // Timeout in milliseconds
        } else {
            etSsa.setText(ssa_element.get(1), false);  // Use "ALL" for "circle == ALL"
        }
    }


    /**
     * Skipped when the activity is finishing or destroyed, since no dialog can be shown on a dead
     * window. ERROR swaps in the error icon; other types keep the layout's default image.
     */
    private void showErrorDialog(String contentType, String strTitle, String strMsg, boolean finishActivity) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(v1 -> {
                ImageView imgResource = v1.findViewById(R.id.img_desc);
                TextView txtTitle = v1.findViewById(R.id.txt_alert);
                TextView txtMessage = v1.findViewById(R.id.txt_error);
                TextView txtOkay = v1.findViewById(R.id.txt_ok);

                if (contentType.equals("ERROR")) {
                    imgResource.setImageResource(R.drawable.ic_new_error);
                }
                txtTitle.setText(strTitle);
                txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
                txtMessage.setText(strMsg);
                txtOkay.setText("OK");

                // When finishActivity is true, the first tap on OK replaces OK's listener with a
                // plain dismiss and then runs back navigation for the activity.
                if (finishActivity) {
                    txtOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txtOkay.setOnClickListener(v2 -> dialogHelper.dismissInfoDialog());
                            Report_Repeat_Fault_Activity.this.onBackPressed();
                        }
                    });
                } else {
                    txtOkay.setOnClickListener(v2 -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }


    @Override
    public void onRowClick(int position, JSONObject row) {
        Log.v("GENERICADAPTER", row.toString());
        String ZONE = row.optString("ZONE");
        String CIRCLE = row.optString("CIRCLE");
        String BA = row.optString("BA", "ALL");
        String SSA = row.optString("SSA", "ALL");
        int SUBMITTED = row.optInt("TOTAL");
        if (SUBMITTED > 0) {
            Intent intent = new Intent(Report_Repeat_Fault_Activity.this, Report_Repeat_Fault_Detail_Activity.class);
            intent.putExtra("element", Element);
            intent.putExtra("circle", CIRCLE);
            intent.putExtra("ba", BA);
            intent.putExtra("ssa", SSA);
            // These dates are the fields set by the last submit, matching the period the table was
            // fetched for.
            intent.putExtra("startdate", StartDate);
            intent.putExtra("enddate", EndDate);
            startActivity(intent);
        } else {
            showErrorDialog("INFO", "Information", "No inventory found for the selected element.\nPlease contact your nodal officer to update the records.", false);
        }
    }


}
