/*
 * Shows a detailed availability report for one network element over a date range, fetched from the
 * server and laid out as a table with frozen and scrollable columns. onCreate reads the report
 * kind, element, circle, BA, SSA and date range from the launching intent, loads login credentials
 * from shared preferences, then posts a request whose JSON rowset is handed to ReportUtils to
 * build the table, attach the search box and enable Excel export. ShowOutageIncidences posts a
 * second request for one row's IP and lists the returned alarm incidents in a dialog. Both
 * requests send server-side failures, JSON errors and network errors to showErrorDialog.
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
import android.view.WindowManager;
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

public class Report_Availability_Detail_Activity extends AppCompatActivity {
    // All Variables
    private TextView txtReport,txtElement;
    /**
     * Intent values, the request URL, the device id and the stored login values; these are filled
     * once in onCreate and later read by the request callbacks and by ShowOutageIncidences.
     */
    private String Report,Element,CircleName,BaName,SsaName,StartDate,EndDate,androidId,AvailabilityUrl,
                   Pref_Role,Pref_Access_Level,Pref_Circle,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Nw_Glance;
    private SharedPreferences sharedPreferences;
    private EditText etSearch;
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private ImageView imgDownload;
    /**
     * Holds the table built from the rowset; it stays null until the first request succeeds.
     */
    ReportHolder report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_availability_detail_activity);

        // Every extra is read as a string and forwarded unchanged as a POST parameter, so a
        // missing extra becomes a null parameter value.
        Report = getIntent().getStringExtra("report");
        Element = getIntent().getStringExtra("element");
        CircleName = getIntent().getStringExtra("circle");
        BaName = getIntent().getStringExtra("ba");
        SsaName = getIntent().getStringExtra("ssa");
        StartDate = getIntent().getStringExtra("startdate");
        EndDate = getIntent().getStringExtra("enddate");

        imgDownload = findViewById(R.id.imgDownload);
        txtReport = findViewById(R.id.txtReport);
        txtElement = findViewById(R.id.txtElement);
        etSearch = findViewById(R.id.etSearch);

        // Requires a "report" extra; only the exact value AVAILABILITY_CLASSIFY gives the
        // classification title, and any other value gives the plain title.
        if (Report.equals("AVAILABILITY_CLASSIFY"))
            txtReport.setText("AVAILABILITY CLASSIFICATION");
        else
            txtReport.setText("AVAILABILITY");
        txtElement.setText(" ("+Element+")");

        // The four lists form one table: the frozen pair holds the fixed column header and body,
        // and the scrollable pair holds the rest, each with its own vertical LinearLayoutManager.
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The endpoint is built from the ServerNew string resource, so changing that resource
        // moves both requests in this activity.
        AvailabilityUrl = getString(R.string.ServerNew)+"report/fault/AvailabilityDetail.php";

        // Only the username and password read here are sent, as request headers; the other values
        // are stored on fields.
        sharedPreferences = getSharedPreferences("myloginpreference" ,Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        // The device's ANDROID_ID is sent as the bearer token in the Authorization header of both
        // requests.
        androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        new VolleyPostRequestHelper(AvailabilityUrl)
                .addParam("element", Element)
                .addParam("circle", CircleName)
                .addParam("ba", BaName)
                .addParam("ssa", SsaName)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer "+androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                        .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json_data = new JSONObject(result.toString());
                                    // A reply without a boolean "status" makes getBoolean throw
                                    // JSONException, which lands in the catch below and shows a
                                    // parsing error instead of the table.
                                    if(Boolean.valueOf(json_data.getBoolean("status"))) {
                                        // Declared final so the download click listener below can
                                        // capture the same array that built the table.
                                        final JSONArray rowsetArray = json_data.getJSONArray("rowset");
                                        ReportConfig config = new ReportConfig();

                                        // Set frozen column width & freeze last column
                                        config.frozenColumnWidth = 250;
                                        // The frozen column is 250 wide and titled VIEW, with no
                                        // row click listener and image 0; these config values are
                                        // read by ReportUtils.createReport.
                                        config.freezeLastColumn = true;

                                        //Row Click
                                        config.rowClickListener = null;
                                        config.frozenColumnImage = 0;

                                        // Set column title
                                        config.frozenColumnHeader = "VIEW";
                                        MetricRule.addRule(config, 1);

                                        // Apply
                                        report = ReportUtils.createReport(Report_Availability_Detail_Activity.this,
                                                ScrollableHeaderRecyclerView,
                                                ScrollableBodyRecyclerView,
                                                FrozenHeaderRecyclerView,
                                                FrozenBodyRecyclerView,
                                                rowsetArray,
                                                config);

                                        // Attach search bar
                                        report.attachSearch(etSearch);

                                        // The download listener is set only on success, so before
                                        // the data arrives, or after a failed load, tapping the
                                        // icon does nothing.
                                        imgDownload.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String excelname;
                                                // Whitespace is removed from the element name and
                                                // the range appended, e.g. element "Core Router"
                                                // with range S and E gives
                                                // "CoreRouterAvailabilityDetailed(S To E)".
                                                excelname = Element.replaceAll("\\s+","") + "AvailabilityDetailed("+StartDate+" To "+EndDate+")";
                                                JsonExcelExporter.exportJsonArrayToExcel(Report_Availability_Detail_Activity.this,rowsetArray, excelname);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // A false status is treated as an informational message
                                        // from the server, shown with the default icon rather than
                                        // the error icon.
                                        String Message = json_data.getString("message");
                                        showErrorDialog("INFO", "Information", Message, false);
                                    }
                                } catch (JSONException e) {
                                    showErrorDialog("ERROR", "Parsing Error Occured",e.toString(), false);
                                }
                            }
                            @Override
                            public void onError(VolleyError error) {
                                VolleyErrorHelper errorHelper = null;
                                String errorMessage=null;
                                errorHelper = new VolleyErrorHelper();
                                // VolleyErrorHelper turns the Volley error into display text,
                                // which is shown with the error icon.
                                errorMessage = errorHelper.onErrorResponse(error,getApplicationContext());
                                showErrorDialog("ERROR", "Network Error Occured",errorMessage, false);
                            }
                        },300000);
    }
    /**
     * Fetches outage incidents for one table row, matched by the row's IP together with the
     * activity's element and date range, and shows them in a cancelable dialog headed by the row's
     * description, location and IP.
     */
    private void ShowOutageIncidences(AvailabilityDetailDataItem row)
    {
        String AvailabilityOutageIncidenceUrl = getString(R.string.ServerNew)+"report/AvailabilityOutageIncidence.php";
        new VolleyPostRequestHelper(AvailabilityOutageIncidenceUrl)
                .addParam("element", Element)
                .addParam("ip", row.getIp())
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer "+androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json_data = new JSONObject(result.toString());
                            if(Boolean.valueOf(json_data.getBoolean("status"))) {
                                JSONArray rowsetArray = json_data.getJSONArray("rowset");
                                List<OutageIncidenceDataItem> incidenceList = new ArrayList<>();
                                for (int i = 0; i < rowsetArray.length(); i++) {
                                    JSONObject obj = rowsetArray.getJSONObject(i);
                                    // Each rowset object becomes one OutageIncidenceDataItem; a
                                    // missing field other than REBOOTED_AT, or a non-integer
                                    // A_OUTAGE, throws JSONException and drops the whole list in
                                    // favour of the parsing error dialog.
                                    incidenceList.add(
                                            new OutageIncidenceDataItem(
                                                    obj.getString("ALARM_RAISED_AT"),
                                                    obj.getString("ALARM_CLEARED_AT"),
                                                    obj.getString("ALARM_STATUS"),
                                                    obj.getString("TIMESTAMP"),
                                                    obj.isNull("REBOOTED_AT") ? null : obj.getString("REBOOTED_AT"),
                                                    obj.getString("REASON"),
                                                    obj.getInt("A_OUTAGE"),
                                                    obj.getString("A_OUTAGEFORMATED")
                                            )
                                    );
                                }
                                Dialog dialog = new Dialog(Report_Availability_Detail_Activity.this, R.style.AppDialogTheme);
                                dialog.setContentView(R.layout.custom_availability_incidence1);
                                // Full width with height wrapping the content, on a transparent
                                // window background so the layout's own shape shows.
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(true);
                                TextView txtDescription = dialog.findViewById(R.id.txtDescription);
                                TextView txtLocation = dialog.findViewById(R.id.txtLocation);
                                TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                                RecyclerView rv = dialog.findViewById(R.id.recyclerView);
                                txtDescription.setText(row.getDescription());
                                txtLocation.setText("("+row.getLocation()+")");
                                txtTitle.setText("Outage Incidence ("+row.getIp()+") For Period "+StartDate+" To "+EndDate);
                                // The fade-in setup runs on the dialog before show() so it applies
                                // to the first appearance.
                                CustomAnimationUtils.fadeInDialog(Report_Availability_Detail_Activity.this,dialog);
                                dialog.show();

                                // The adapter is attached after show(); the list is already
                                // complete, so every incident appears once the adapter is set.
                                rv.setLayoutManager(new LinearLayoutManager(Report_Availability_Detail_Activity.this));
                                OutageIncidenceAdapter adapter = new OutageIncidenceAdapter(incidenceList);
                                rv.setAdapter(adapter);
                            }
                            else
                            {
                                String Message = json_data.getString("message");
                                showErrorDialog("INFO", "Information", Message, false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured",e.toString(), false);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper errorHelper = null;
                        String errorMessage=null;
                        errorHelper = new VolleyErrorHelper();
                        errorMessage = errorHelper.onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured",errorMessage, false);
                    }
                },60000);
    }
    private void showErrorDialog(String type,String name,String text, final boolean back){
        AppDialogHelper dialogHelper = new AppDialogHelper(Report_Availability_Detail_Activity.this);

        // Replies can arrive after the activity has started closing, and this return keeps the
        // helper from showing a dialog over a window that is going away.
        if (isFinishing() || isDestroyed()) return;
        dialogHelper.showCustomInfoDialog(dialog -> {
            ImageView img_desc = dialog.findViewById(R.id.img_desc);
            TextView txt_alert = dialog.findViewById(R.id.txt_alert);
            TextView txt_error = dialog.findViewById(R.id.txt_error);
            TextView txt_ok = dialog.findViewById(R.id.txt_ok);

            // Only type "ERROR" swaps in the error icon; any other type, such as "INFO", keeps the
            // icon from the dialog layout.
            if(type.equals("ERROR"))
                img_desc.setImageResource(R.drawable.ic_new_error);

            txt_alert.setText(name);
            txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
            txt_error.setText(text);

            txt_ok.setText("OK");
            // Every call in this activity passes back as false, so OK only dismisses the dialog;
            // with true, the first tap swaps in a dismiss listener and then triggers back
            // navigation.
            if(back) {
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_ok.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
                        onBackPressed();
                    }
                });
            }
            else
                txt_ok.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
        });
    }
}
