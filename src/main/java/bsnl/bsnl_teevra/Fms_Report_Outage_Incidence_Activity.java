/*
 * Lets the user pick a start and an end date, then loads an outage incidence report for the FMS
 * username stored at login. onCreate reads the login values from shared preferences, sets both
 * dates to today, and wires the date pickers and buttons. onClick sends a submit tap to
 * GetRebootIncidences, which posts the dates and, on a true status, builds the frozen and
 * scrollable table through ReportUtils.createReport, attaches search and download, and reveals
 * layDetail. Failures go through showErrorDialog, and a network failure also sends the user back
 * once OK is tapped.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Report_Outage_Incidence_Activity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgHeader;
    private TextInputEditText etStartDate,etEndDate;
    private TextView btnSubmit,txtElement;
    /**
     * The result panel is hidden on every submit and shown again only after a successful response,
     * so a failed request leaves it hidden.
     */
    private CardView layDetail;
    private TextView txtDescription,txtPeriod;
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;

    private SharedPreferences sharedPreferences;
    private ImageView imgDownload;
    private EditText etSearch;
    /**
     * PrefFmsUsername comes from the login preferences and is the username sent as a request
     * parameter; Username, Password and androidId go into headers.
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
    PrefFmsUsername;
    /**
     * Replaced by a newly built report on every successful submit.
     */
    ReportHolder report;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_report_outage_incidence_activity);
        // A missing key gives null, and that value is later sent as it is.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        PrefFmsUsername = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);
        etSearch = findViewById(R.id.etSearch);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both fields default to today's date. Locale.ENGLISH keeps the yyyy-MM-dd digits ASCII
        // whatever the device language.
        long DateAndTime = Calendar.getInstance().getTimeInMillis();
        String Date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(DateAndTime));
        etStartDate.setText(Date);
        etEndDate.setText(Date);

        etStartDate.setOnClickListener(view -> DatePickerUtil.showMaterialDatePicker(this, etStartDate, true, null));
        // The end-date picker is also handed etStartDate, so it can see the chosen start date
        // while the end date is picked.
        etEndDate.setOnClickListener(view -> DatePickerUtil.showMaterialDatePicker(this, etEndDate, false, etStartDate));

        // The activity itself handles both clicks and branches on the view id in onClick.
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            // CLEAR_TOP brings back an existing Dashboard instance if one is in the back stack,
            // and finish removes this screen either way.
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        if (view.getId() == R.id.btnSubmit) {
            // The dates are read from the fields as trimmed text, and start and end are not
            // compared here before sending.
            String startDate = etStartDate.getText().toString().trim();
            String endDate = etEndDate.getText().toString().trim();
            // The labels are updated before the request, so they show the new period even when the
            // request fails.
            txtDescription.setText("Tip Olt Outage Incidences Report");
            txtPeriod.setText("(Period : " + startDate + " To " + endDate + ")");
            layDetail.setVisibility(View.GONE);
            GetRebootIncidences(startDate, endDate);
        }
    }

    /**
     * Posts the chosen range together with PrefFmsUsername. The dates are captured by the
     * callback, so the download name uses the range of this request, not whatever the fields hold
     * later.
     */
    private void GetRebootIncidences(String startDate, String endDate) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/OutageIncidenceDetailTip.php")
                .addParam("fmsusername", PrefFmsUsername)
                .addParam("start_date", startDate)
                .addParam("end_date", endDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Fms_Report_Outage_Incidence_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean result =  Boolean.valueOf(jsonObject.getBoolean("status"));
                            if (result) {
                                JSONArray rowsetArray = jsonObject.getJSONArray("rowset");

                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";

                                // Registers rules for indexes 8 and 9 on the config before
                                // createReport receives it.
                                MetricRule.addRule(config, 8);
                                MetricRule.addRule(config, 9);

                                report = ReportUtils.createReport(Fms_Report_Outage_Incidence_Activity.this,
                                        ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView,
                                        FrozenBodyRecyclerView,
                                        rowsetArray,
                                        config);

                                report.attachSearch(etSearch);

                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With start "A" and end "B" the file is named
                                        // "AvailabilityDetailed(A To B)".
                                        String filename = "AvailabilityDetailed" + "(" +
                                                startDate + " To " + endDate + ")";
                                        JsonExcelExporter.exportJsonArrayToExcel(Fms_Report_Outage_Incidence_Activity.this, rowsetArray,filename);
                                    }
                                });
                                // Revealed only after the report, search and download are all in
                                // place.
                                layDetail.setVisibility(View.VISIBLE);
                            } else {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO" ,"Information",  message, false);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR" ,"Parsing Error Occured",  e.toString(), false);
                            // Besides the dialog, the parse failure is logged with its stack trace
                            // under the tag "TRAFFIC".
                            Log.e("TRAFFIC", "Parsing error: " + e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        // goback is true here, unlike the other failures, so tapping OK also calls
                        // onBackPressed and leaves the screen.
                        showErrorDialog("ERROR" ,"Network Error Occured",  errorMessage, true);
                    }
                }, 60000);
    }

    /**
     * Type "ERROR" sets the error icon, and other types keep the default. Nothing is shown when
     * the activity is finishing or destroyed, so a late callback does not open a dialog on a
     * window that is gone.
     */
    private void showErrorDialog(String Type, String TitleMessage,
                                 String SubtitleMessage, boolean goback) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(Fms_Report_Outage_Incidence_Activity.this);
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
                                // The first tap swaps in a plain dismiss listener and then
                                // navigates back.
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
