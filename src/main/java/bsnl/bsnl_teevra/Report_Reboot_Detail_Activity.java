/*
 * Fetches a reboot detail report for one element, region and date range from the server and shows
 * it as a table with search and Excel download. onCreate reads the filter from the launching
 * intent and the login values from shared preferences, then posts them. A successful response is
 * handed to ReportUtils.createReport, which fills four RecyclerViews. ShowRebootIncidences posts
 * one row's IP for the same element and dates, and lists the returned incidences in a dialog.
 * Every failure in either request, whether a false status, bad JSON or a network error, goes
 * through showErrorDialog.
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
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.RebootDetailDataItem;
import bsnl.bsnl_teevra.utils.RebootIncidenceIpAdapter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the intent filter and the stored login values as fields, so the first report request and
 * any later per-IP request send the same element, dates and headers.
 */
public class Report_Reboot_Detail_Activity extends AppCompatActivity {
    /**
     * Element, StartDate and EndDate are sent by both requests and are reused in the export sheet
     * name and the incidence dialog title.
     */
    private String Report, Element, StartDate, EndDate;
    private String Pref_Role;
    private String Pref_Access_Level;
    private String Pref_Circle;
    private String Pref_SSA;
    /**
     * Pref_Username and Pref_Password become the Username and Password headers of both requests;
     * each stays null if the key was never stored.
     */
    private String Pref_Username, Pref_Password, Pref_Randkey;
    /**
     * Device ANDROID_ID, sent after "Bearer " in the Authorization header.
     */
    private String androidId;
    private SharedPreferences sharedPreferences;
    private ImageView imgDownload;
    private TextView txtElement;
    private TextView txtTitle;
    private EditText etSearch;
    private String CircleName, BaName, SsaName;
    /**
     * The four views are the header and body panes of the frozen column and of the scrolling
     * columns; createReport receives all four and fills them together.
     */
    private RecyclerView FrozenHeaderRecyclerView;
    private RecyclerView FrozenBodyRecyclerView;
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;
    /**
     * Assigned only after a response with a true status parses; it stays null otherwise.
     */
    ReportHolder report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.report_reboot_detail_activity);
        // These extras carry the filter chosen on the previous screen; any missing extra reads as
        // null.
        Report = getIntent().getStringExtra("report");
        Element = getIntent().getStringExtra("element");
        CircleName = getIntent().getStringExtra("circle");
        BaName = getIntent().getStringExtra("ba");
        SsaName = getIntent().getStringExtra("ssa");
        StartDate = getIntent().getStringExtra("startdate");
        EndDate = getIntent().getStringExtra("enddate");

        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        // Wraps the element in parentheses, so an element "Tier 1" shows as "(Tier 1)".
        txtElement.setText("(" + Element + ")");
        etSearch = findViewById(R.id.etSearch);

        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Each pane gets its own LinearLayoutManager because a RecyclerView layout manager cannot
        // be shared between views.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Every key is read with a null default, so a value that was never saved comes back as
        // null rather than an empty string.
        sharedPreferences =
                getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Posts the filter with the device id and credentials as headers; the callback gets either
        // the response body or a VolleyError.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/perf/OltRebootDetail.php")
                .addParam("element", Element)
                .addParam("circle", CircleName)
                .addParam("ba", BaName)
                .addParam("ssa", SsaName)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, so such a reply ends in the parsing-error dialog.
                            Boolean status = obj.getBoolean("status");
                            if (status) {
                                // Final so the download listener below can capture it; the export
                                // writes this same array as it was received.
                                final JSONArray rowsetArray = obj.getJSONArray("rowset");
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";
                                MetricRule.addRule(config, 1);
                                // Runs only on a true status, so the search box and the download
                                // icon are wired only once data has arrived; before that, tapping
                                // download does nothing.
                                report = ReportUtils.createReport(Report_Reboot_Detail_Activity.this, ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowsetArray, config);
                                report.attachSearch(etSearch);
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Removes every whitespace run from the element. For
                                        // example, "Core OLT" with start S and end E gives the
                                        // sheet name "CoreOLTRebootReportDetail(S To E)".
                                        String StrElement = Element.replaceAll("\\s+","");
                                        String Sheetname=StrElement+"RebootReportDetail"+"(" + StartDate +" To "+ EndDate+")";
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Reboot_Detail_Activity.this, rowsetArray, Sheetname);

                                    }
                                });
                            } else {
                                // A false status with no "message" key throws here and falls
                                // through to the parsing-error dialog.
                                String message = obj.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            // e.toString() shows the exception class and its message in the dialog
                            // text.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into display text using the
                        // application context.
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 300000);
    }

    /**
     * Takes the IP, description and location from one report row. It reuses the screen's element,
     * dates and headers, so it depends on onCreate having filled those fields first.
     */
    private void ShowRebootIncidences(RebootDetailDataItem rbdata) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/RebootIncidenceIp.php")
                .addParam("element", Element)
                .addParam("ip", rbdata.getIp())
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Report_Reboot_Detail_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Boolean status = obj.getBoolean("status");
                            if (status) {
                                JSONArray rowset = obj.getJSONArray("rowset");
                                List<JSONObject> list = new ArrayList<>();
                                // Copies each rowset entry into a list because the adapter takes
                                // List<JSONObject>; an empty rowset still opens the dialog with an
                                // empty list.
                                for (int i1 = 0; i1 < rowset.length(); i1++) {
                                    rowset.getJSONObject(i1);
                                    list.add(rowset.getJSONObject(i1));
                                }
                                Dialog dialog = new Dialog(Report_Reboot_Detail_Activity.this, R.style.AppDialogTheme);
                                dialog.setContentView(R.layout.custom_reboot_incidence1);
                                // The window size and background are set after setContentView: the
                                // dialog spans the full width, wraps its height, and the default
                                // window background becomes transparent.
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(true);

                                TextView txtDescription = dialog.findViewById(R.id.txtDescription);
                                TextView txtLocation = dialog.findViewById(R.id.txtLocation);
                                TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                                // Only description and location come from the row; the title is
                                // built from the screen's date range.
                                txtDescription.setText(rbdata.getDescription());
                                txtLocation.setText("("+rbdata.getLocation()+")");
                                txtTitle.setText("Reboot Incidence "+" For The Period "+StartDate+" To "+EndDate);
                                CustomAnimationUtils.fadeInDialog(Report_Reboot_Detail_Activity.this,dialog);
                                dialog.show();
                                // The adapter is attached after show(), and the list fills from
                                // the already-built list when it lays out.
                                recyclerView.setLayoutManager(new LinearLayoutManager(Report_Reboot_Detail_Activity.this));
                                RebootIncidenceIpAdapter rebootIncidenceIpAdapter = new RebootIncidenceIpAdapter(Report_Reboot_Detail_Activity.this, list);
                                recyclerView.setAdapter(rebootIncidenceIpAdapter);

                            } else {
                                String message = obj.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 60000);
    }

    /**
     * Shows a one-button dialog. The "ERROR" type swaps in the error icon, while any other type
     * keeps the layout's own image. The isFinishing and isDestroyed check skips the dialog when a
     * response arrives while the activity is closing, since a dialog cannot attach to a destroyed
     * activity's window.
     */
    private void showErrorDialog(String type, String title, String message, boolean exit) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {

                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);

                // Every caller passes the literal "INFO" or "ERROR", so type is never null here.
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }

                txtAlert.setText(title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);
                txtOk.setText("OK");

                // With exit true, OK leaves the screen through onBackPressed. Every call in
                // this class passes false, so OK only dismisses the dialog.
                if (exit) {
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebinds OK to a plain dismiss before leaving, so a second tap while
                            // the screen closes only dismisses the dialog.
                            txtOk.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
