/*
 * Shows a repeat-fault detail table for one element, circle, BA, SSA and date range, all taken
 * from the launching intent's extras. onCreate reads those extras and the stored login values,
 * prepares four RecyclerViews (frozen and scrollable, header and body) and sends one POST request.
 * The table, search box and download action are wired only inside the success callback, so they
 * stay inactive until a response with a true status arrives. The parsed rowset array feeds both
 * the table and the Excel export. Every failure path goes through showErrorDialog with exit set to
 * false, so the screen stays open after the dialog.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.reports.MetricRule;
import bsnl.bsnl_teevra.reports.ReportConfig;
import bsnl.bsnl_teevra.reports.ReportHolder;
import bsnl.bsnl_teevra.reports.ReportUtils;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Repeat_Fault_Detail_Activity extends AppCompatActivity {

    private RecyclerView FrozenHeaderRecyclerView, FrozenBodyRecyclerView, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView;
    private SharedPreferences sharedPreferences;
    private EditText etSearch;
    /**
     * Filled once in onCreate from the intent extras and the login preferences; any absent extra
     * or preference key is stored as null.
     */
    private String Pref_Nw_Glance, Pref_Username, Pref_Password, Pref_Randkey, Pref_Access_Level, Pref_Role, Pref_Circle, Pref_SSA, Report, Element, CircleName, BaName, SsaName, StartDate, EndDate, androidId;
    private TextView txtElement;
    /**
     * Stays null until a successful response builds the table.
     */
    ReportHolder report;
    private ImageView imgDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_repeat_fault_detail_activity);

        Report = getIntent().getStringExtra("report");
        // getStringExtra returns null for a missing key, so without an element extra the label
        // below reads "(null)".
        Element = getIntent().getStringExtra("element");
        CircleName = getIntent().getStringExtra("circle");
        BaName = getIntent().getStringExtra("ba");
        SsaName = getIntent().getStringExtra("ssa");
        StartDate = getIntent().getStringExtra("startdate");
        EndDate = getIntent().getStringExtra("enddate");

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the bearer value of the Authorization header in the
        // request below.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText("(" + Element + ")");


        etSearch = findViewById(R.id.etSearch);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // All four views get a vertical LinearLayoutManager before ReportUtils receives them in
        // the success callback.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The path is appended directly to the ServerNew string resource, so that resource must
        // end with a path separator.
        String URL = getString(R.string.ServerNew) + "report/fault/RepeatFaultDetail.php";

        // Body parameters carry the intent filters; headers carry the device id and the stored
        // username and password.
        new VolleyPostRequestHelper(URL)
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
                        Log.v("AvailabilityDetail", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getBoolean throws JSONException when status is missing or not
                            // boolean-like, and that ends in the parsing-error dialog rather than
                            // the info branch.
                            Boolean status = jsonObject.getBoolean("status");


                            if (status) {

                                // The export listener below captures this same array, not anything
                                // held by report.
                                JSONArray rowsetArray = jsonObject.getJSONArray("rowset");
                                ReportConfig config = new ReportConfig();

                                config.frozenColumnWidth = 250;      // Frozen column width
                                config.freezeLastColumn = true;                    // Freeze the last column

                                config.rowClickListener = null;  // Row click
                                config.frozenColumnImage = 0;            // Optional image

                                config.frozenColumnHeader = "VIEW";              // Custom heading

                                // This rule must be added before createReport reads the config, so
                                // it has to stay ahead of that call.
                                MetricRule.addRule(config, 7);

                                // The returned holder is stored in the report field, and search is
                                // attached only after it exists.
                                report = ReportUtils.createReport(Report_Repeat_Fault_Detail_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowsetArray, config);

                                report.attachSearch(etSearch);
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Whitespace is removed only from the element, not from
                                        // the dates; for example, element "Copper Line" with dates
                                        // S and E gives "CopperLineRepeatFaultDetail(S To E)".
                                        String f = Element.replaceAll("\\s+", "") + "RepeatFaultDetail" + "(" + StartDate + " To " + EndDate + ")";
                                        final String fileName = f;
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Repeat_Fault_Detail_Activity.this, rowsetArray, fileName);
                                    }
                                });

                            } else {
                                // getString throws if message is absent, which also ends in the
                                // parsing-error dialog.
                                String Msg = jsonObject.getString("message");

                                showErrorDialog("INFO", "Information", Msg, false);


                            }

                        } catch (JSONException e) {
                            // The raw exception text is shown to the user as the dialog message.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into display text using the
                        // application context.
                        String errormsg = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errormsg, false);
                    }
                }, 300000);
    }


    /**
     * The dialog is built only while the activity is neither finishing nor destroyed, because a
     * late network callback can arrive after the user has left; otherwise the call does nothing.
     */
    private void showErrorDialog(String Type, String title, String message, boolean exit) {

        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                // Only the ERROR type swaps the icon; INFO keeps whatever image the dialog layout
                // defines.
                if (Type.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                txtAlert.setText(title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);

                txt_ok.setText("OK");

                // When exit is true, the first tap on OK calls onBackPressed and replaces the
                // listener with a plain dismiss. Every caller in this class passes false.
                if (exit) {
                    // Custom action: Go back
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(v -> {
                                dialogHelper.dismissInfoDialog();
                            });
                            onBackPressed();
                        }
                    });
                } else {
                    // Default action: Just dismiss
                    txt_ok.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }
    }

}
