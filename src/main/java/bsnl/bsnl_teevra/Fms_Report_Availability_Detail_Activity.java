/*
 * Shows a detailed availability report for a date range and FMS username taken from the launching
 * Intent. onCreate reads the login values from shared preferences, then posts one request. On a
 * true status the returned rowset goes to ReportUtils.createReport, which fills four RecyclerViews
 * split into frozen and scrollable header and body parts, and the same rowset is wired to the
 * search box and the Excel download icon. A false status, a JSON failure or a network failure is
 * reported through showErrorDialog. ShowOutageIncidences fetches the outage rows for one
 * AvailabilityDetailDataItem and lists them in a dialog.
 */
package bsnl.bsnl_teevra;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.reports.MetricRule;
import bsnl.bsnl_teevra.reports.ReportConfig;
import bsnl.bsnl_teevra.reports.ReportHolder;
import bsnl.bsnl_teevra.reports.ReportUtils;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.AvailabilityDetailDataItem;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.OutageIncidenceAdapter;
import bsnl.bsnl_teevra.utils.OutageIncidenceDataItem;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Report_Availability_Detail_Activity extends AppCompatActivity {

    private ImageView imgDownload;
    private EditText etSearch;
    /**
     * The four views form one table: frozen header and body, scrollable header and body; each gets
     * a layout manager in onCreate before createReport fills them.
     */
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private SharedPreferences sharedPreferences;
    /**
     * Login values are copied from the "myloginpreference" file in onCreate; Username and Password
     * later go into request headers, and androidId becomes the Bearer value. StartDate and EndDate
     * come from the Intent and are reused in the requests, the download file name and the outage
     * dialog title.
     */
    private String
            Pref_Role,
            Pref_Access_Level,
            Pref_Circle,
            Pref_SSA,
            Pref_Username,
            Pref_Password,
            Pref_Randkey,
            Pref_Nw_Glance,
            androidId,
            RequestedFmsUsername,
            StartDate,EndDate,Report,Element;
    private TextView txtElement;
    /**
     * Kept as a field so the built report outlives the response callback that creates it.
     */
    ReportHolder report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_report_availability_detail_activity);

        // Fixed element label, sent as the "element" parameter by ShowOutageIncidences.
        Element = "Tip Olt";
        // getStringExtra returns null when an extra is missing, and these values are sent as
        // request parameters without a check.
        RequestedFmsUsername = getIntent().getStringExtra("fmsusername");
        StartDate = getIntent().getStringExtra("startdate");
        EndDate = getIntent().getStringExtra("enddate");


        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        etSearch = findViewById(R.id.etSearch);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A key that was never written yields null rather than an error.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device identifier is used as the Bearer value in both requests on this screen.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The whole table comes from this one call, so the table views stay empty until it
        // answers. The final argument to execute is 300000 here, against 60000 for the outage
        // request.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/TipAvailabilityDetail.php")
                .addParam("fmsusername", RequestedFmsUsername)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Fms_Report_Availability_Detail_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, so a malformed reply reaches the catch below rather than
                            // the INFO branch.
                            Boolean result =  Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (result) {
                                JSONArray rowsetArray = jsonObject.getJSONArray("rowset");

                                // The config is filled completely before createReport reads it;
                                // rowClickListener stays null and frozenColumnImage stays 0, so no
                                // row action or column image is supplied here.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";

                                // Registers a rule for index 1 on the same config, before
                                // createReport receives it.
                                MetricRule.addRule(config, 1);

                                report = ReportUtils.createReport(Fms_Report_Availability_Detail_Activity.this,
                                        ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView,
                                        FrozenBodyRecyclerView,
                                        rowsetArray,
                                        config);

                                // Search is attached only after the report exists, so this code
                                // gives etSearch no behaviour until a successful response arrives.
                                report.attachSearch(etSearch);

                                // The listener is set only on success, so the download icon does
                                // nothing here until data arrives. The click exports rowsetArray
                                // exactly as it was received, captured by this closure.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With StartDate "A" and EndDate "B" this yields
                                        // "AvailabilityDetailed(A To B)".
                                        String filename = "AvailabilityDetailed" + "(" +
                                                StartDate + " To " + EndDate + ")";
                                        JsonExcelExporter.exportJsonArrayToExcel(Fms_Report_Availability_Detail_Activity.this, rowsetArray,filename);
                                    }
                                });

                            } else {
                                // A false status has to carry "message"; if it is absent,
                                // getString throws and the parsing error dialog is shown instead.
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO" ,"Information",  message, false);
                            }

                        } catch (JSONException e) {
                            // The exception text itself becomes the dialog body.
                            showErrorDialog("ERROR" ,"Parsing Error Occured",  e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        // VolleyErrorHelper turns the Volley failure into the text shown to the
                        // user; it receives the application context, not the activity.
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR" ,"Network Error Occured",  errorMessage, false);
                    }
                }, 300000);

    }

    /**
     * Requests outage incidences for the item's IP over the StartDate to EndDate range, with
     * Element as the element type. On success it lists them in a cancelable dialog whose
     * description, location and title come from the item and the screen's dates.
     */
    private void ShowOutageIncidences(AvailabilityDetailDataItem item) {

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/AvailabilityOutageIncidence.php")
                .addParam("element", Element)
                .addParam("ip", item.getIp())
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean result =  Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (result) {
                                JSONArray rowsetArray = jsonObject.getJSONArray("rowset");
                                List<OutageIncidenceDataItem> outageIncidenceDataItemList;
                                outageIncidenceDataItemList = new ArrayList<>();
                                for (int i = 0; i < rowsetArray.length(); i++) {
                                    JSONObject rowData =  rowsetArray.getJSONObject(i);

                                    OutageIncidenceDataItem outageIncidenceDataItem;
                                    // Every field except REBOOTED_AT is required. A missing key in
                                    // any row throws, the whole list is discarded, and the parsing
                                    // error dialog is shown instead.
                                    outageIncidenceDataItemList.add(outageIncidenceDataItem =  new OutageIncidenceDataItem(
                                            rowData.getString("ALARM_RAISED_AT"),
                                            rowData.getString("ALARM_CLEARED_AT"),
                                            rowData.getString("ALARM_STATUS"),
                                            rowData.getString("TIMESTAMP"),
                                            rowData.isNull("REBOOTED_AT") ? null : rowData.getString("REBOOTED_AT"),
                                            rowData.getString("REASON"),
                                            rowData.getInt("A_OUTAGE"),
                                            rowData.getString("A_OUTAGEFORMATED")
                                    ));
                                }
                                Dialog dialog = new Dialog(Fms_Report_Availability_Detail_Activity.this, R.style.AppDialogTheme);
                                dialog.setContentView(R.layout.custom_availability_incidence1);
                                // The size is set after setContentView, so the dialog spans the
                                // screen width and wraps its height. The transparent background
                                // lets the layout's own background show through.
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(true);

                                TextView txtDescription = dialog.findViewById(R.id.txtDescription);
                                TextView txtLocation = dialog.findViewById(R.id.txtLocation);
                                TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                                txtDescription.setText(item.getDescription());
                                txtLocation.setText("(" + item.getLocation() + ")");
                                // For location "X" the location line reads "(X)". For IP "I" and
                                // range A to B the title reads "Outage Incidence (I) For Period A
                                // To B".
                                txtTitle.setText("Outage Incidence (" + item.getIp() + ")"
                                        + " For Period " + StartDate + " To " + EndDate);
                                // fadeInDialog is called on the dialog before show(). The
                                // RecyclerView gets its layout manager and adapter after show, on
                                // views that already exist in the dialog.
                                CustomAnimationUtils.fadeInDialog(Fms_Report_Availability_Detail_Activity.this, dialog);
                                dialog.show();
                                recyclerView.setLayoutManager(new LinearLayoutManager(Fms_Report_Availability_Detail_Activity.this));
                                OutageIncidenceAdapter adapter = new OutageIncidenceAdapter(outageIncidenceDataItemList);
                                recyclerView.setAdapter(adapter);

                            } else {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO" ,"Information",  message, false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR" ,"Parsing Error Occured",  e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR" ,"Network Error Occured",  errorMessage, false);
                    }
                }, 60000);
    }

    /**
     * Fills AppDialogHelper's info dialog with a title and a body. Type "ERROR" swaps in the error
     * icon, and any other type keeps the layout's default. goback decides whether OK only
     * dismisses the dialog or also navigates back.
     */
    private void showErrorDialog(String Type, String TitleMessage,
                                 String SubtitleMessage, boolean goback) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(Fms_Report_Availability_Detail_Activity.this);
        // Skipped while the activity is finishing or destroyed, because a network callback can
        // arrive after the screen has closed and there is then no window to show a dialog on.
        if (!isFinishing() && !isDestroyed()) {

            appDialogHelper.showCustomInfoDialog(view -> {

                    ImageView img_desc = view.findViewById(R.id.img_desc);
                    TextView txt_alert = view.findViewById(R.id.txt_alert);
                    TextView txt_error = view.findViewById(R.id.txt_error);
                    TextView txt_ok = view.findViewById(R.id.txt_ok);

                    if(Type.equals("ERROR")) {
                        img_desc.setImageResource(R.drawable.ic_new_error);
                    }

                    txt_alert.setText(TitleMessage);
                    txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                    txt_error.setText(SubtitleMessage);
                    txt_ok.setText("OK");

                    if (goback) {
                        txt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The first tap replaces this listener with a plain dismiss and
                                // then calls onBackPressed.
                                txt_ok.setOnClickListener(view2 -> appDialogHelper.dismissInfoDialog());
                                onBackPressed();
                            }
                        });
                    }else{
                        txt_ok.setOnClickListener(view2 -> appDialogHelper.dismissInfoDialog());
                    }
            });
        }
    }
}
