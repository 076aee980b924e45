/*
 * Displays a detailed SNMP report for one network element. It reads the element, circle, BA and
 * SSA from the launching intent, and the stored login values from private preferences. It then
 * posts them to the server's SnmpDetail endpoint. A successful reply's "rowset" array is rendered
 * as a table with a frozen column, and the search box and the download icon are wired to it. A
 * false status, a bad JSON body or a network failure instead shows a dialog whose OK button leaves
 * the screen.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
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

public class Report_Snmp_Detail_Activity extends AppCompatActivity {

    /**
     * The frozen and scrollable header/body pairs are handed to ReportUtils.createReport in the
     * order scrollable header, scrollable body, frozen header, frozen body.
     */
    private RecyclerView FrozenHeaderRecyclerView, FrozenBodyRecyclerView, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView;
    private EditText etSearch;
    private TextView txtElement;
    private ImageView imgDownload;

    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Password, Pref_Randkey, Pref_Nw_Glance ;

    private String androidId, Report, Element, CircleName, BaName, SsaName;
    private SharedPreferences sharedPreferences;
    /**
     * Stays null until a successful response builds the table, so nothing may use it before
     * onSuccess runs.
     */
    ReportHolder report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_snmp_detail_activity);

        // The intent extras are read as is; the download handler calls replaceAll on Element, so
        // that extra is expected to be present.
        Report = getIntent().getStringExtra("report");
        Element = getIntent().getStringExtra("element");
        CircleName = getIntent().getStringExtra("circle");
        BaName = getIntent().getStringExtra("ba");
        SsaName = getIntent().getStringExtra("ssa");

        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        etSearch = findViewById(R.id.etSearch);

        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        // Set layout managers
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shows the element in brackets after a leading space, e.g. "OLT 1" becomes " (OLT 1)".
        txtElement.setText(" ("+Element+")");

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the bearer token, alongside the stored username and
        // password headers.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Sends the four location fields as parameters and passes 300000 as the final argument of
        // execute; the callback below runs once per request, with either onSuccess or onError.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/perf/SnmpDetail.php")
                .addParam("element", Element)
                .addParam("circle", CircleName)
                .addParam("ba", BaName)
                .addParam("ssa", SsaName)
                .addHeader("Authorization", "Bearer "+androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Report_Snmp_Detail_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A "status" key that is missing or not boolean makes getBoolean
                            // throw, which lands in the JSONException branch below.
                            Boolean status = Boolean.valueOf(json.getBoolean("status"));
                            if (status) {
                                // Declared final so the download listener can capture it; the
                                // exporter receives this array as received from the server, not
                                // anything taken from report.
                                final JSONArray rowsetArray = json.getJSONArray("rowset");

                                ReportConfig config = new ReportConfig();

                                // Configures a 200-wide frozen column, placed last, titled "VIEW",
                                // with no image and no row click handling.
                                config.frozenColumnWidth = 200;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";
                                MetricRule.addRule(config, 12);

                                report = ReportUtils.createReport(Report_Snmp_Detail_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, rowsetArray, config);
                                // Search can only be attached after createReport returns, since it
                                // works on the built report holder.
                                report.attachSearch(etSearch);

                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Strips every whitespace run from the element name and
                                        // appends a fixed suffix, e.g. "OLT 1 A" gives
                                        // "OLT1ASnmpDisabled".
                                        String fileName = Element.replaceAll("\\s+", "") + "SnmpDisabled";
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Snmp_Detail_Activity.this, rowsetArray, fileName);
                                    }
                                });

                            } else {
                                // With a false status, the server's "message" text is shown as
                                // information; a missing key throws and is reported as a parsing
                                // error instead.
                                String message = (json.getString("message"));
                                showErrorDialog("INFO", "Information", message, true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley failure into readable text for the
                        // dialog.
                        String errorMessage = new bsnl.bsnl_teevra.VolleyErrorHelper().onErrorResponse(error, Report_Snmp_Detail_Activity.this.getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }

                }, 300000);
    }

    /**
     * Builds an info dialog: type "ERROR" swaps in the error icon, and any other type keeps the
     * layout's default image. With proceed true, OK navigates back; every call in this activity
     * passes true.
     */
    private void showErrorDialog(String type, String msg, String errmsg, boolean proceed) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // The request can finish after the user has left, and a dialog cannot be shown for a
        // finishing or destroyed activity, so it is skipped then.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {

                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);



                if (type.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                txt_alert.setText(msg);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(errmsg);
                txt_ok.setText("OK");

                if (proceed) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On the first tap, the listener is replaced with a plain dismiss for
                            // any later tap, and then back navigation closes this screen.
                            txt_ok.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
                            Report_Snmp_Detail_Activity.this.onBackPressed();
                        }
                    });
                } else {
                    // Without proceed, OK only dismisses the dialog and the user stays on the
                    // report.
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
