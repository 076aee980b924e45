/*
 * Lets the user pick a date range, with both ends defaulting to yesterday. On submit it posts the
 * range, the stored FMS username and the login headers to a peak-traffic endpoint. A reply whose
 * status is true has its rowset array turned into a table split across a header RecyclerView and a
 * body RecyclerView; the search box filters that table and the download icon exports the same
 * array to a spreadsheet. A false status, a parse failure or a network failure is shown through
 * one shared dialog method, and the header image returns to the dashboard.
 */
package bsnl.bsnl_teevra;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Report_Traffic_Activity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imgHeader,imgDownload;
    private TextView txtElement,btnSubmit,txtDescription,txtPeriod;
    private TextInputEditText etStartDate,etEndDate;
    private CardView layDetail;
    private RecyclerView ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private EditText etSearch;
    private String Pref_Role,Pref_Access_Level,Pref_Circle,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Nw_Glance,androidId;
    private SharedPreferences sharedPreferences;
    private String PrefFmsUsername;
    /**
     * Rebuilt on every successful reply, so it always holds the table made from the latest rowset,
     * which the search box is attached to.
     */
    ReportHolder report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_report_traffic_activity);
        // Creating Shared Preferences
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        // Reading from SharedPreferences
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        PrefFmsUsername = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password = sharedPreferences.getString("password_Key",null);
        Pref_Randkey = sharedPreferences.getString("rand_Key",null);
        // The device's ANDROID_ID is sent later as the bearer token in the Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        Intent intent = getIntent();
        // With no ReportElement extra, string concatenation turns null into the text "(null)".
        txtElement.setText("("+intent.getStringExtra("ReportElement")+")");
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);
        etSearch = findViewById(R.id.etSearch);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Each of the two lists needs its own vertical layout manager before the report utility
        // fills them.
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Get yesterday's date
        Calendar calendar = Calendar.getInstance();
        // add rather than set is used, so the first day of a month correctly becomes the last day
        // of the previous month.
        calendar.add(Calendar.DAY_OF_YEAR, -1); // Move back one day
        long yesterdayMillis = calendar.getTimeInMillis();

        // Format the date to "yyyy-MM-dd"
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = dateFormat.format(new Date(yesterdayMillis));

        // Set yesterday's date in both date fields
        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);
        etStartDate.setOnClickListener(view -> {
            // Both fields use the same picker helper; only the end picker passes false together
            // with the start field as its reference.
            DatePickerUtil.showMaterialDatePickerPrevious(this,etStartDate,true,null);
        });
        etEndDate.setOnClickListener(view -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this,etEndDate,false,etStartDate);
        });
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            // CLEAR_TOP followed by finish() removes this screen and any screens above an existing
            // dashboard in the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else  if (view.getId() == R.id.btnSubmit) {
            String startDate = etStartDate.getText().toString().trim();
            String endDate = etEndDate.getText().toString().trim();
            // The heading and period are set before the request, so they show the typed dates even
            // if the request fails; the detail card stays hidden until a reply arrives.
            txtDescription.setText("Peak Traffic Report");
            txtPeriod.setText("(Period : "+startDate+" To "+endDate+")");
            layDetail.setVisibility(View.GONE);
            GetTraffic(startDate,endDate);
        }
    }

    private void GetTraffic(String startDate, String endDate) {
        ArrayList<String> arrHeader = new ArrayList<>();

        // The endpoint path is appended to the server base URL held in string resources.
        String url = getString(R.string.ServerNew) + "report/perf/PeakTrafficDetailTip.php";

        new VolleyPostRequestHelper(url)
                .addParam("fmsusername", PrefFmsUsername)
                .addParam("start_date", startDate)
                .addParam("end_date", endDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.v("TRAFFIC", result.toString());
                        // The card is shown for every reply before parsing, so it is visible even
                        // when the status is false or the JSON fails to parse.
                        layDetail.setVisibility(View.VISIBLE);
                        try {
                            JSONObject obj = new JSONObject(result);
                            // getBoolean throws JSONException when status is missing or not a
                            // boolean, which sends the flow to the parse-error dialog.
                            Boolean status = obj.getBoolean("status");
                            if (status) {
                                JSONArray rowsetArray = obj.getJSONArray("rowset");

                                ReportConfig cfg = new ReportConfig();
                                cfg.frozenColumnWidth = 200;
                                cfg.freezeLastColumn = false;
                                // A null row listener means the rows do not react to taps.
                                cfg.rowClickListener = null;
                                cfg.frozenColumnImage = 0;
                                cfg.frozenColumnHeader = "VIEW";

                                // This replaces any report from an earlier submit and reuses the
                                // same two lists and search box.
                                report = ReportUtils.createReport(Fms_Report_Traffic_Activity.this,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView,null,null,rowsetArray, cfg);
                                report.attachSearch(etSearch);
                                // The listener is set only after a successful reply and captures
                                // this request's rowset and dates. Before the first success the
                                // icon does nothing, and a later failed submit leaves the previous
                                // export in place.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // With start and end both set to day D, the file name is
                                        // built as PeakTraffic(D To D).
                                        String excelName = "PeakTraffic(" + startDate +" To "+endDate+ ")";
                                        JsonExcelExporter.exportJsonArrayToExcel(
                                                Fms_Report_Traffic_Activity.this,
                                                rowsetArray,
                                                excelName
                                        );
                                    }
                                });
                            } else {
                                // On a false status, the server's message field is shown as
                                // information; if that field is absent, getString throws and the
                                // parse-error path runs.
                                String sresponse = obj.getString("message");
                                showErrorDialog("INFO","Information",sresponse,false);
                            }
                        } catch (JSONException e) {
                            // false means OK only closes the dialog, and the user stays on this
                            // screen to try again.
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                            Log.e("TRAFFIC", "Parsing error: " + e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into readable text; true makes
                        // the OK button also leave this screen.
                        VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                        String errorMsg = errorHelper.onErrorResponse(error, Fms_Report_Traffic_Activity.this.getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMsg,true);
                    }
                }, 60000);
    }
    /**
     * Type only changes the icon: "ERROR" sets the error drawable and any other value keeps the
     * layout's default. isOK chooses between leaving the screen and only dismissing the dialog.
     */
    private void showErrorDialog(String Type,String Errorhead,String ErrorDesc,boolean isOK) {
        AppDialogHelper dialogHelper = new AppDialogHelper(Fms_Report_Traffic_Activity.this);
        // Skipped when the activity is finishing or destroyed, because a network callback can
        // arrive after the screen has closed.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOK = dialogView.findViewById(R.id.txt_ok);
                if(Type.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }
                txtAlert.setText(Errorhead);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(ErrorDesc);
                txtOK.setText("OK");
                if(isOK) {
                    txtOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first tap calls onBackPressed and replaces this listener with
                            // one that only dismisses the dialog.
                            txtOK.setOnClickListener(view1 -> {
                                dialogHelper.dismissInfoDialog();
                            });
                            onBackPressed();
                        }
                    });
                } else {
                    txtOK.setOnClickListener(view -> {
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }

    }
}
