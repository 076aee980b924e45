/*
 * Fetches the availability summary detail rows for one element, circle, BA, SSA and date range
 * from the server and shows them as a table split into a frozen column and a scrollable part, with
 * a search box and spreadsheet export. onCreate reads the intent extras and stored login values,
 * binds four RecyclerViews and then posts the request. Search and download are wired only inside
 * the success callback, after a true status produces a report. A false status, a JSON parse
 * failure or a network error all end in showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.annotation.SuppressLint;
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

public class Report_Availability_Summary_Detail_Activity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private RecyclerView FrozenHeaderRecyclerView,FrozenBodyRecyclerView;
    private RecyclerView ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private EditText etSearch;
    private TextView txtElement;
    private ImageView imgDownload;
    /**
     * Filled from intent extras; a missing extra leaves the field null, and concatenation then
     * shows Element as "(null)" in the title.
     */
    private String Element,CircleName,BaName,SsaName,StartDate,EndDate;
    /**
     * Values read from the "myloginpreference" store; of these, only the username and password go
     * into the request headers, alongside androidId.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Password, Pref_Randkey, androidId, AvailabilityUrl, Pref_Nw_Glance, Report;
    /**
     * Stays null until a successful response builds the table.
     */
    ReportHolder report;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_availability_summary_detail_activity);
        Element = getIntent().getStringExtra("element");
        CircleName = getIntent().getStringExtra("circle");
        BaName = getIntent().getStringExtra("ba");
        SsaName = getIntent().getStringExtra("ssa");
        StartDate = getIntent().getStringExtra("startdate");
        EndDate = getIntent().getStringExtra("enddate");
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the bearer value in the Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imgDownload = findViewById(R.id.imgDownload);
        txtElement = findViewById(R.id.txtElement);
        txtElement.setText("("+Element+")");
        etSearch = findViewById(R.id.etSearch);
        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        // Each of the four lists gets its own vertical LinearLayoutManager, because a RecyclerView
        // without a layout manager lays out no rows.
        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        AvailabilityUrl = getString(R.string.ServerNew) + "report/fault/AvailabilitySummaryDetail.php";
        // All six report filters go as POST parameters, and the credentials go as headers; the
        // trailing 300000 is passed to execute together with the callback.
        new VolleyPostRequestHelper(AvailabilityUrl)
                .addParam("element",Element)
                .addParam("circle",CircleName)
                .addParam("ba",BaName)
                .addParam("ssa",SsaName)
                .addParam("start_date",StartDate)
                .addParam("end_date",EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // getBoolean throws JSONException when "status" is missing or not
                            // boolean, so such a reply lands in the parse-error dialog.
                            Boolean status = object.getBoolean("status");
                            if (status) {
                                // The rowset array is needed both for building the table and for
                                // the export below, so the same reference is kept for both.
                                JSONArray jsonArray = object.getJSONArray("rowset");
                                ReportConfig config = new ReportConfig();
                                // Frozen-column settings: 250 wide, headed "VIEW", with no image
                                // and no row click action, and the last column is also kept
                                // frozen.
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";
                                 MetricRule.addRule(config, 7);
                                // All four RecyclerViews and the config are handed over together
                                // so the frozen and scrollable parts are built from the same rows.
                                report = ReportUtils.createReport(Report_Availability_Summary_Detail_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView, jsonArray,config);
                                // Search can only be attached once the report exists, which is why
                                // it happens here rather than in the view setup.
                                report.attachSearch(etSearch);
                                // Until this listener is set on success, tapping the download icon
                                // does nothing.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Whitespace is stripped from the element only; for
                                        // example "Core Router" with dates S and E gives
                                        // "CoreRouterAvailabilitySummaryDetailed(S To E)".
                                        String ProcessedSpaceString = Element.replaceAll("\\s+","");
                                        String filename = ProcessedSpaceString + "AvailabilitySummaryDetailed("+StartDate+" To "+EndDate+")";
                                        // Exports the rowset array as received from the server.
                                        JsonExcelExporter.exportJsonArrayToExcel(Report_Availability_Summary_Detail_Activity.this, jsonArray, filename);
                                    }
                                });
                            } else {
                                // getString throws when "message" is absent, and that is caught
                                // below as a parsing error.
                                String msg = object.getString("message");
                                showErrorDialog("INFO", "Information", msg,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // dialog.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                    }
                }, 300000);
    }

    /**
     * Shows the shared info dialog; only the type "ERROR" swaps in the error icon, while other
     * types keep the layout's default image. With finishActivity true, OK also navigates back, but
     * every call in this activity passes false.
     */
    private void showErrorDialog(String type,String heading,String msg, boolean finishActivity) {
        final AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // The response can arrive after the user has left the screen, and a dialog cannot be shown
        // on a finishing or destroyed activity, so in that case the message is simply dropped.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView imageView = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);
                if(type.equals("ERROR"))
                {
                    imageView.setImageResource(R.drawable.ic_new_error);
                }
                txtAlert.setText(heading);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(msg);
                txtOk.setText("OK");
                // With finishActivity true, OK leaves the screen through onBackPressed; otherwise
                // OK only dismisses the dialog.
                if (finishActivity) {
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            txtOk.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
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
