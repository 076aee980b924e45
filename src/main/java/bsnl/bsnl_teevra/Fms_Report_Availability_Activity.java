/*
 * Lets the user pick a date range and fetch an availability summary for the logged-in FMS user,
 * then shows it as a coloured gauge plus a table with a frozen column. Login values are read from
 * shared preferences in onCreate and reused as request parameters and headers. Submit calls
 * GetAvailability, whose callback fills the gauge from the first row and hands the whole row array
 * to ReportUtils. Tapping a table row comes back through onRowClick, which opens the detail screen
 * with the same dates. Any failure ends in showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.reports.MetricRule;
import bsnl.bsnl_teevra.reports.OnRowClickListener;
import bsnl.bsnl_teevra.reports.ReportConfig;
import bsnl.bsnl_teevra.reports.ReportHolder;
import bsnl.bsnl_teevra.reports.ReportUtils;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.DatePickerUtil;
import bsnl.bsnl_teevra.utils.FullCircularGaugeView;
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
 * Acts as its own click handler for the header and submit views, and as the row-click listener
 * that ReportUtils calls through ReportConfig.
 */
public class Fms_Report_Availability_Activity extends AppCompatActivity implements View.OnClickListener,OnRowClickListener {

    private ImageView imgHeader,imgDownload;
    private TextInputEditText etStartDate,etEndDate;
    private TextView btnSubmit,txtDescription,txtPeriod;
    /**
     * StartDate and EndDate are set only when submit is pressed, and onRowClick forwards them.
     * Rows exist only after a submit, so they are filled by then.
     */
    private String PrefFmsFirm,PrefFmsUsername,StartDate,EndDate,PrefAccessLevel,Pref_Nw_Glance;
    private CardView layDetail;
    private SharedPreferences sharedPreferences;
    private String androidId;
    private String Pref_Role;
    private String Pref_Circle;
    private String Pref_SSA;
    private String Pref_Username;
    private String Pref_Password;
    private String Pref_Randkey;
    private FullCircularGaugeView fullCircularGaugeView;

    /**
     * Keeps the result of the latest ReportUtils.createReport call, replaced on each successful
     * submit.
     */
    ReportHolder report;
    /**
     * These four lists form one table: a header/body pair for the frozen column and a pair for the
     * scrolling columns. All four go together to ReportUtils.createReport.
     */
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;
    private RecyclerView FrozenHeaderRecyclerView;
    private RecyclerView FrozenBodyRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_report_availability_activity);

        // The keys read below must match those written under this preference name at login. A
        // missing key gives null, and that null is sent as-is in the request.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);

        Pref_Role = sharedPreferences.getString("role_Key",null);
        PrefAccessLevel = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        PrefFmsFirm = sharedPreferences.getString("fms_firm_Key",null);
        PrefFmsUsername = sharedPreferences.getString("fms_username_Key",null);
        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password = sharedPreferences.getString("password_Key",null);
        Pref_Randkey = sharedPreferences.getString("rand_Key",null);

        // The device ID is later sent as the bearer value in the Authorization header of the
        // availability request.
        androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);

        fullCircularGaugeView = findViewById(R.id.fullCircularGaugeView);

        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // Each list needs a layout manager before ReportUtils gives it an adapter, or RecyclerView
        // draws nothing.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both date fields start at yesterday, in the yyyy-MM-dd form sent to the server. A submit
        // with no changes therefore asks for a single day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = calendar.getTimeInMillis();
        SimpleDateFormat yesterdayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = yesterdayFormat.format(new Date(yesterdayMillis));
        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        // The start picker has no lower bound. The end picker is given the start field, so its
        // allowed range follows whatever start date is chosen.
        etStartDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etStartDate,
                        true,
                        null // no start date limit for start date field
                )
        );

        etEndDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etEndDate,
                        false,
                        etStartDate // end date depends on start date
                )
        );

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // CLEAR_TOP brings back a dashboard already in the back stack and removes everything above
        // it. finish() then closes this screen.
        if (view.getId() == R.id.imgHeader){
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if (view.getId() == R.id.btnSubmit){

            // The dates are read fresh on every submit, so picker changes made after an earlier
            // submit apply.
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();

            String element = getIntent().getStringExtra("ReportElement");

            // The second setText replaces the first, so the description shows the upper-cased firm
            // name.
            txtDescription.setText(element+" Availability Report");
            txtDescription.setText(PrefFmsFirm.toUpperCase());
            txtPeriod.setText("Availability Report (Period : "+StartDate+" To "+EndDate+")");


            // The detail card is hidden while the request runs and is shown again only on success,
            // so a failed request leaves it hidden.
            layDetail.setVisibility(View.GONE);
            GetAvailability(StartDate,EndDate);
        }

    }

    @Override
    public void onRowClick(int position, JSONObject row) {

        // optString and optInt return defaults instead of throwing when a key is missing. A row
        // with no TOTAL counts as 0.
        String CIRCLE = row.optString("CIRCLE");
        String BA = row.optString("BA");
        String SSA = row.optString("SSA");

        int Total = row.optInt("TOTAL");
        // Only rows with a positive TOTAL open the detail screen. For example, TOTAL 5 opens it
        // and TOTAL 0 shows the no-inventory notice.
        if (Total > 0){

            Intent intent = new Intent(this, Fms_Report_Availability_Detail_Activity.class);
            intent.putExtra("fmsusername",PrefFmsUsername);
            intent.putExtra("circle",CIRCLE);
            intent.putExtra("ba",BA);
            intent.putExtra("ssa",SSA);
            intent.putExtra("startdate",StartDate);
            intent.putExtra("enddate",EndDate);
            startActivity(intent);

        } else {

            showErrorDialog("INFO","Information","No inventory found for the selected element.\n" +
                    "Please contact your nodal officer to update the records.",false);

        }

    }

    /**
     * Sends a POST with the user and date range, and builds the gauge and table from the reply. UI
     * work happens in the callback, not on return.
     */
    private void GetAvailability(String StartDate,String EndDate){

        VolleyPostRequestHelper apiHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/fault/TipAvailabilityList.php");

        apiHelper.addParam("fmsusername", PrefFmsUsername)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        apiHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {

                try {

                    // The reply must carry a boolean status. A missing key, or a body that is not
                    // a JSON object, throws JSONException and ends in the parsing-error dialog.
                    JSONObject finalJSONObject = new JSONObject(response);
                    Boolean status = finalJSONObject.getBoolean("status");
                    if (status){

                        // Only element 0 feeds the gauge, but the whole array feeds the table. An
                        // empty rowset throws at getJSONObject(0), so no table is built.
                        JSONArray rowsetArr = finalJSONObject.getJSONArray("rowset");
                        JSONObject rowset = rowsetArr.getJSONObject(0);

                        double AVAILABILITY = rowset.getDouble("AVAILABILITY");

                        fullCircularGaugeView.setValue((float) AVAILABILITY);

                        // The bands are at least 99 green, 98 up to but not including 99 amber,
                        // and anything lower red. For example, 98.5 is amber and 97.9 is red.
                        if (AVAILABILITY >= 99) {
                            fullCircularGaugeView.setGaugeColor(ContextCompat.getColor(Fms_Report_Availability_Activity.this, R.color.colorGreen));
                            fullCircularGaugeView.setRemainingArcColor(ContextCompat.getColor(Fms_Report_Availability_Activity.this, R.color.colorlightgreen));
                        } else if (AVAILABILITY >=98 && AVAILABILITY < 99) {
                            fullCircularGaugeView.setGaugeColor(ContextCompat.getColor(Fms_Report_Availability_Activity.this, R.color.coloramber));
                            fullCircularGaugeView.setRemainingArcColor(ContextCompat.getColor(Fms_Report_Availability_Activity.this, R.color.colorlightOrange));
                        } else {
                            fullCircularGaugeView.setGaugeColor(ContextCompat.getColor(Fms_Report_Availability_Activity.this, R.color.colorRed));
                            fullCircularGaugeView.setRemainingArcColor(ContextCompat.getColor(Fms_Report_Availability_Activity.this, R.color.colorlightred));
                        }

                        // The last column is frozen at width 200 and shows the a_submit image
                        // under a VIEW header. Taps on it reach onRowClick through
                        // rowClickListener.
                        ReportConfig config = new ReportConfig();

                        config.frozenColumnWidth = 200;
                        config.freezeLastColumn = true;
                        config.rowClickListener = Fms_Report_Availability_Activity.this;
                        config.frozenColumnImage = R.drawable.a_submit;
                        config.frozenColumnHeader = "VIEW";

                        MetricRule.addRule(config, 1);

                        // Each successful submit rebuilds the table from the new array, replacing
                        // the lists' previous contents.
                        report = ReportUtils.createReport(
                                Fms_Report_Availability_Activity.this,
                                ScrollableHeaderRecyclerView,
                                ScrollableBodyRecyclerView,
                                FrozenHeaderRecyclerView,
                                FrozenBodyRecyclerView,
                                rowsetArr,
                                config
                        );

                        layDetail.setVisibility(View.VISIBLE);


                    } else {

                        // When status is false, the server's message is shown as information. If
                        // message is missing, getString throws and the parsing-error dialog is
                        // shown instead.
                        String message = finalJSONObject.getString("message");
                        showErrorDialog("INFO","Information",message,false);
                    }

                } catch (JSONException e) {
                    showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // VolleyErrorHelper turns the Volley failure into a readable message for the
                // dialog.
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                String ErrorMessage = volleyErrorHelper.onErrorResponse(error,getApplicationContext());
                showErrorDialog("ERROR","Network Error Occured",ErrorMessage,false);
            }
        },300000);


    }

    /**
     * Every caller in this class passes false for isLogoutRequired, so only the plain dismiss
     * branch runs here.
     */
    private void showErrorDialog(String type,String title,String Message,
                                 boolean isLogoutRequired){
        // The check below matters because this is called from network callbacks, which can arrive
        // after the screen has closed. Showing a dialog on a finishing or destroyed activity
        // fails.
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // check if activity is still alive
        if (!isFinishing() && !isDestroyed()) {

            // show dialog
            dialogHelper.showCustomInfoDialog(dialogView -> {

                // init views
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);

                // set image based on type
                if (type.equals("ERROR")) {
                    // Only "ERROR" changes the icon. "INFO" and any other type keep the image set
                    // in the dialog layout.
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                // set title and message
                txtAlert.setText(title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(Message);
                txtOk.setText("OK");

                // handle ok click
                if (isLogoutRequired) {

                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The first tap replaces this listener with a plain dismiss and then
                            // triggers back navigation.
                            txtOk.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            Fms_Report_Availability_Activity.this.onBackPressed();
                        }
                    });

                } else {

                    // Dismissing leaves the user on this screen with the date fields unchanged, so
                    // they can submit again.
                    txtOk.setOnClickListener(v ->
                            dialogHelper.dismissInfoDialog()
                    );
                }

            });

        }
    }

}
