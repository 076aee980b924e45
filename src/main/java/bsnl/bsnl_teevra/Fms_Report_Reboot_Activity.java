/*
 * Shows a reboot detail report for a chosen date range. onCreate reads the login values from the
 * "myloginpreference" store, binds the views and fills both date fields with yesterday's date.
 * Tapping submit hides the result card and calls GetRebootDetails, which posts the dates and
 * credentials to the server. On success the returned rowset is built into a table across four
 * RecyclerViews through ReportUtils, linked to the search box and the download icon, and the card
 * is shown again. Any failure goes through showErrorDialog instead.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

/**
 * Handles clicks itself through onClick, but only for the header image and the submit button; the
 * date fields use their own lambdas.
 */
public class Fms_Report_Reboot_Activity extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private String Pref_Role,PrefAccessLevel,Pref_Circle,Pref_SSA,PrefFmsUsername, Pref_Username, Pref_Password, Pref_Randkey,Pref_Nw_Glance;
    private String CircleName,SsaName,BaName,Element,Report,StartDate,EndDate,androidId;
    /**
     * Holds the most recently built report, replaced on every successful fetch.
     */
    ReportHolder report;

    private ImageView imgHeader;
    private TextInputEditText etStartDate,etEndDate;
    private TextView btnSubmit,txtElement,txtDescription,txtPeriod;
    private CardView layDetail;
    private EditText etSearch;
    private ImageView imgDownload;
    /**
     * All four lists are handed to ReportUtils.createReport, which fills them from the rowset.
     */
    private RecyclerView FrozenHeaderRecyclerView, FrozenBodyRecyclerView,ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_report_reboot_activity);

        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Mode 0 is MODE_PRIVATE; each getString below returns null when its key was never stored.
        sharedPreferences = getSharedPreferences("myloginpreference",0);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        PrefAccessLevel = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);

        PrefFmsUsername = sharedPreferences.getString("fms_username_Key", null);

        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);

        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        // The device's ANDROID_ID is sent later as the Bearer value of the Authorization header.
        androidId = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader =  findViewById(R.id.imgHeader);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription=findViewById(R.id.txtDescription);
        txtPeriod=findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);
        etSearch = findViewById(R.id.etSearch);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Each list needs a layout manager before it can show items; all four use the default
        // vertical LinearLayoutManager.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // The default range is the single day before today; Calendar.add rolls back across
            // month and year boundaries, so on the first of a month it gives the last day of the
            // previous month.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            long yesterday = calendar.getTimeInMillis();

            // Locale.ENGLISH keeps the digits ASCII on any device locale, so the yyyy-MM-dd text
            // matches what is sent as start_date and end_date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String yesterd=formatter.format(new Date(yesterday));
            etStartDate.setText(yesterd);
            etEndDate.setText(yesterd);


        etStartDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true,null));
        // The end picker gets the start field as its last argument and false as its flag, while
        // the start picker gets true and null.
        etEndDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false,etStartDate));

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // The two checks are separate ifs rather than else-if, but the ids differ, so at most one
        // branch runs per click.
        if (v.getId() == R.id.imgHeader) {
            Intent i = new Intent(this, Dashboard_Activity.class);
            // With CLEAR_TOP, an existing dashboard in the task is brought forward and the
            // activities above it are removed; finish() also drops this screen.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }
        if (v.getId() == R.id.btnSubmit) {

            // The dates are read when the button is tapped and are used both for the request and,
            // through the download listener, for the export file name.
            String strStartDate=etStartDate.getText().toString().trim();
            String strEndDate=etEndDate.getText().toString().trim();

            // If the launching intent has no "ReportElement" extra, the concatenation shows "null
            // Reboot Report".
            txtDescription.setText(getIntent().getStringExtra("ReportElement")+ " Reboot Report");
            txtPeriod.setText("(Period : "+ strStartDate +" To "+ strEndDate +")");
            // The card stays hidden until a successful response, so a failed fetch never leaves an
            // older table on view.
            layDetail.setVisibility(View.GONE);
            GetRebootDetails(strStartDate,strEndDate);
        }

    }

    /**
     * Posts fmsusername, start_date and end_date as parameters, with the device id, username and
     * password as headers, to the reboot detail endpoint, then renders the reply.
     */
    private void GetRebootDetails(String strStartDate, String strEndDate) {


        VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/perf/OltRebootDetailTip.php");

        request.addParam("fmsusername", PrefFmsUsername)
                .addParam("start_date", strStartDate)
                .addParam("end_date",strEndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);


        request.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray rowset; // JSONArray to hold multiple entries

                    JSONObject json = new JSONObject(response);

                    // getBoolean throws JSONException when "status" is missing or not a boolean,
                    // and this shows the parsing-error dialog; getString("message") below does the
                    // same when status is false but no message is sent.
                    Boolean status = json.getBoolean("status");

                    if (status) {

                        rowset= json.getJSONArray("rowset");

                        ReportConfig config = new ReportConfig();

                        // These settings, with the rule added below, go to createReport: a last
                        // column 250 wide that stays frozen, headed VIEW, with no row click
                        // handler and no image.
                        config.frozenColumnWidth = 250;
                        config.freezeLastColumn = true;
                        config.rowClickListener = null;
                        config.frozenColumnImage=0;
                        config.frozenColumnHeader="VIEW";
                        MetricRule.addRule(config,1);

                        // The holder is kept in report and bound to the search box, so typing
                        // filters the rows of the table just built.
                        report = ReportUtils.createReport(Fms_Report_Reboot_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView,
                                FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowset,config);

                        report.attachSearch(etSearch);

                        // A new listener is set on every success, so the icon always exports the
                        // latest rowset named with the dates that fetched it, as
                        // "RebootReportDetail(start To end)". Before the first success the icon
                        // has no listener here.
                        imgDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String strfileName =  "RebootReportDetail(" + strStartDate + " To " + strEndDate + ")";
                                JsonExcelExporter.exportJsonArrayToExcel(Fms_Report_Reboot_Activity.this, rowset, strfileName);

                            }
                        });

                        layDetail.setVisibility(View.VISIBLE);


                    } else {
                        String error = json.getString("message");
                        showErrorDialog("INFO", "Information", error,false);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", String.valueOf(e), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // VolleyErrorHelper turns the error into a message; passing false keeps the user
                // on this screen after OK.
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String errorMsg = errorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMsg, false);

            }
        }, 300000);

    }

    /**
     * Shows a one-button info dialog. When str is "ERROR" the error drawable is used; any other
     * value keeps the icon from the layout.
     */
    private void showErrorDialog(final String str, String strTitle, String strMsg, final boolean fromOnBackPress) {
        final AppDialogHelper appDialogHelper = new AppDialogHelper(this);

        // Network callbacks can arrive after the activity has started finishing or has been
        // destroyed; in that case the message is dropped, because no dialog can be shown.
        if (!isFinishing() && !isDestroyed()) {
            appDialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);

                if (str.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }

                txt_alert.setText(strTitle);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(strMsg);
                txt_ok.setText("OK");

                // When fromOnBackPress is true, the first OK tap rebinds OK to dismiss and runs
                // the back-press handling without closing the dialog itself; otherwise OK only
                // dismisses.
                if (fromOnBackPress)
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txt_ok.setOnClickListener(view1 -> appDialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                else
                    txt_ok.setOnClickListener(view1 -> appDialogHelper.dismissInfoDialog());
            });
        }
    }
}
