/*
 * Loads an MTTR detail table for one element, circle, BA, SSA and date range from the MttrDetail
 * endpoint, and shows it as frozen and scrollable header and body lists with search and Excel
 * export. onCreate reads the intent extras and stored login values, posts the request and builds
 * the report from the rowset only when the reply's status is true. Failures go through
 * showErrorDialog with finish set to false, so the dialog just dismisses and the screen stays open
 * with empty lists.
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

public class Report_Mttr_Detail_Activity extends AppCompatActivity {

    /**
     * The four lists are filled from one rowset by createReport: a header and body pair for the
     * frozen column and a pair that scrolls sideways.
     */
    private RecyclerView FrozenHeaderRecyclerView, FrozenBodyRecyclerView, ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;

    private String AvailabilityUrl;

    private ImageView imgDownload;

    private SharedPreferences sharedPreferences;

    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, CircleName, BaName, SsaName, Element, StartDate, EndDate, Pref_Nw_Glance, Pref_Username, Pref_Password, Pref_Randkey, Report,androidId;

    private TextView txtElement;

    private JSONArray AvailabilityRowset;

    private EditText etSearch;

    /**
     * Assigned only on a successful reply; it stays null after any failure.
     */
    ReportHolder report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_mttr_detail_activity);

        // The element extra is shown in brackets in txtElement, sent as a request parameter and
        // used later in the export file name.
        Element = getIntent().getStringExtra("element");
        CircleName = getIntent().getStringExtra("circle");
        BaName = getIntent().getStringExtra("ba");
        SsaName = getIntent().getStringExtra("ssa");
        StartDate = getIntent().getStringExtra("startdate");
        EndDate = getIntent().getStringExtra("enddate");

        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText("("+Element+")");
        etSearch = findViewById(R.id.etSearch);

        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The endpoint is the ServerNew string resource plus the MTTR detail path.
        AvailabilityUrl =  getString(R.string.ServerNew)+"report/fault/MttrDetail.php";

        String Pref = "myloginpreference";
        // Keys missing from the private login preference file give null. Only the username and
        // password are sent below.
        sharedPreferences = getSharedPreferences(Pref, Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        // ANDROID_ID is sent as the bearer value in the Authorization header, beside the username
        // and password headers.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        new VolleyPostRequestHelper(AvailabilityUrl)
                .addParam("element",Element)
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
                            JSONObject responseObject = new JSONObject(response);
                            Boolean status = responseObject.getBoolean("status");
                            if (status) {
                                final JSONArray rowsetArray = responseObject.getJSONArray("rowset");

                                ReportConfig config = new ReportConfig();

                                // Only the frozen column width is set here; minColumnWidth keeps
                                // whatever default ReportConfig gives. The pinned column is headed
                                // VIEW, with no image and no row click action.
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";

                                // Added before createReport so the rule is in the config the
                                // report is built from.
                                MetricRule.addRule(config, 2);

                                // The argument order is scrollable header, scrollable body, frozen
                                // header, frozen body. It differs from the field declaration
                                // order, so keep it when editing.
                                report = ReportUtils.createReport(
                                        Report_Mttr_Detail_Activity.this,
                                        ScrollableHeaderRecyclerView,
                                        ScrollableBodyRecyclerView,
                                        FrozenHeaderRecyclerView,
                                        FrozenBodyRecyclerView,
                                        rowsetArray,
                                        config
                                );

                                // Searching starts working only after this call, so before a
                                // successful reply the box filters nothing.
                                report.attachSearch(etSearch);

                                // Set only on success, so the download icon does nothing after a
                                // failed load.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // All whitespace runs are removed from the element before
                                        // the range is appended. For example, element "A B" with
                                        // dates S and E gives "ABMttrDetailed(S To E)".
                                        String reportName = Element.replaceAll("\\s+", "") + "MttrDetailed" + "(" + StartDate + " To " + EndDate + ")";

                                        JsonExcelExporter.exportJsonArrayToExcel(
                                                Report_Mttr_Detail_Activity.this,
                                                rowsetArray,
                                                reportName
                                        );
                                    }
                                });

                            } else {
                                String msg = responseObject.getString("message");
                                // The server's message is shown as information. With finish false,
                                // OK only closes the dialog.
                                showErrorDialog("INFO", "Information", msg,false);
                            }
                        } catch (JSONException e) {
                            // The exception text is shown as-is and names the missing key or the
                            // bad JSON.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(),false);
                        }
                    }


                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper connection = new VolleyErrorHelper();
                        // VolleyErrorHelper maps the Volley error to display text with the
                        // application context.
                        String errorMSG = connection.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMSG,false);
                    }
                }, 300000);
    }


    /**
     * Builds a one-button dialog through AppDialogHelper with an icon, bold title, message and OK
     * label. The finish flag chooses between dismissing the dialog and leaving the screen.
     */
    private void showErrorDialog(String type, String title, String msg, boolean finish) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // The guard skips the dialog when a late reply arrives after the activity has begun
        // finishing or was destroyed, so no window is attached to it.
        if (isFinishing() || isDestroyed()) return;

        dialogHelper.showCustomInfoDialog((dialogView) -> {
            ImageView img_des = dialogView.findViewById(R.id.img_desc);
            TextView txtalert = dialogView.findViewById(R.id.txt_alert);
            TextView txterror = dialogView.findViewById(R.id.txt_error);
            TextView txtok = dialogView.findViewById(R.id.txt_ok);

            // Only the exact type ERROR swaps the icon. INFO and any other value keep the layout
            // default.
            if (type.equals("ERROR")) {
                img_des.setImageResource(R.drawable.ic_new_error);
            }

            txtalert.setText(title);
            txtalert.setTypeface(Typeface.DEFAULT_BOLD);
            txterror.setText(msg);
            txtok.setText("OK");

            // With finish true, the first OK tap swaps in a dismiss-only listener and calls
            // onBackPressed. Every call in this class passes false, so the else branch runs.
            if (finish) {
                txtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        txtok.setOnClickListener((v) -> {
                            dialogHelper.dismissInfoDialog();
                        });
                        onBackPressed();
                    }
                });
            } else {
                txtok.setOnClickListener((v) -> {
                    dialogHelper.dismissInfoDialog();
                });
            }

        });
    }

}
