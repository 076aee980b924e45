/*
 * Lets a user pick a circle, an SSA and a date range, sends them to the server and shows the
 * availability classification it returns. The result appears as four summary metrics and a table
 * whose last column is frozen and clickable. onCreate reads the login values stored in shared
 * preferences, sets both dates to yesterday and locks the pickers by access level. It then starts
 * LoadCircle, which fills the circle list and chains into LoadSsa. Submit checks the picks, works
 * out the BA value and calls GetAvailability. Tapping a table row opens a detail screen, and every
 * failure ends in showErrorDialog.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.reports.MetricRule;
import bsnl.bsnl_teevra.reports.OnRowClickListener;
import bsnl.bsnl_teevra.reports.ReportConfig;
import bsnl.bsnl_teevra.reports.ReportHolder;
import bsnl.bsnl_teevra.reports.ReportUtils;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.AvailabilitySummaryMetricAdapter;
import bsnl.bsnl_teevra.utils.AvailabilitySummaryMetricModel;
import bsnl.bsnl_teevra.utils.DatePickerUtil;
import bsnl.bsnl_teevra.utils.JsonExcelExporter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header image and the submit button, and as the row
 * listener for the report table; GetAvailability hands it to ReportUtils through
 * config.rowClickListener.
 */
public class Report_Availability_Classification_Activity extends AppCompatActivity implements View.OnClickListener, OnRowClickListener {

    /**
     * recyclerViewMetrics holds the horizontal strip of summary cards. The other four form one
     * split table: a header and a body for the frozen column, and a header and a body for the
     * scrolling columns. All four are passed together to ReportUtils.createReport.
     */
    private RecyclerView recyclerViewMetrics,FrozenHeaderRecyclerView,FrozenBodyRecyclerView,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView;
    private LinearLayout layTable;
    private CardView layDetail;
    /**
     * Report and Element come from intent extras. CircleName, SsaName, StartDate, EndDate and
     * BaName are set again on each submit and reused by onRowClick, so a row tap sends the period
     * of the last submit, not what the date fields show now.
     */
    private String Report,Element,EndDate,StartDate,BaName,CircleName,SsaName,
            Pref_Role,Pref_Access_Level,Pref_Circle,Pref_BA, Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Nw_Glance,androidId;
    private SharedPreferences sharedPreferences;
    private ImageView imgHeader;
    private AutoCompleteTextView etCircle,etSsa;
    private TextInputEditText etStartDate, etEndDate;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;
    private ArrayList<String> circle_element,ssa_element;
    private TextView btnSubmit,txtDescription, txtPeriod;
    private ImageView imgDownload;
    private TextView txtElement;
    /**
     * Holds the table built by the latest successful load; each new load replaces it.
     */
    ReportHolder report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_availability_classification_activity);

        // Element is sent as the "element" request parameter and is also used in the heading and
        // the export file name.
        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        // Every value is read with a null default. The access level is compared with equals in
        // onCreate, LoadCircle and LoadSsa, so the login flow is expected to have stored it.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        // The device's ANDROID_ID is sent as the bearer value in the Authorization header of all
        // three requests, along with the stored username and password headers.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        String element = getIntent().getStringExtra("ReportElement");
        // Reads the same "ReportElement" extra as Element and shows it in brackets next to the
        // title.
        txtElement.setText(" (" + element + ")");

        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtPeriod = findViewById(R.id.txtPeriod);
        imgDownload = findViewById(R.id.imgDownload);
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // Horizontal, so the four summary metrics sit side by side in one row.
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        layTable = findViewById(R.id.layTable);

        FrozenHeaderRecyclerView = findViewById(R.id.frozenHeaderRecyclerView);
        FrozenBodyRecyclerView = findViewById(R.id.frozenBodyRecyclerView);
        ScrollableHeaderRecyclerView = findViewById(R.id.ScrollableHeaderRecyclerView);
        ScrollableBodyRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);

        FrozenHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrozenBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Subtracting one from DAY_OF_YEAR lets Calendar roll back across month and year
        // boundaries. The English locale keeps the yyyy-MM-dd digits in ASCII whatever the device
        // language is, which matters because the text is sent to the server as it stands.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = calendar.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String defaultDate = sdf.format(new Date(yesterdayMillis));

        etStartDate.setText(defaultDate);
        etEndDate.setText(defaultDate);

        // Only the end-date picker is also given the start field; the start picker gets null in
        // that place.
        etStartDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true,null));

        etEndDate.setOnClickListener(v -> DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false,etStartDate));

        // Circle is locked and dimmed for SSA, BA and CIRCLE users, so it keeps the stored circle
        // that LoadCircle puts in. Users at any other level, such as PAN-INDIA, can change it.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5F);
        }

        // SSA is locked only at SSA level, so BA and CIRCLE users can still choose among the SSAs
        // that LoadSsa loads.
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5F);
        }

        // Runs after the locks are applied. It fills the circle text with the stored circle, which
        // in turn loads that circle's SSAs.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // CLEAR_TOP brings an existing dashboard forward and closes the activities above it, and
        // finish() closes this screen as well.
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Report_Availability_Classification_Activity.this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if (v.getId() == R.id.btnSubmit) {
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();
            // Each submit resets BA to the stored value; the branch below may then replace it with
            // "ALL".
            BaName = Pref_BA;

            String element = getIntent().getStringExtra("ReportElement");
            // The heading and period are written before validation, but they only become visible
            // when the card is shown after a successful load. The card is hidden here, so neither
            // a refused filter nor a failed request leaves an earlier period's table showing under
            // the new period text.
            txtDescription.setText(element + " Availability Classification Report");
            txtPeriod.setText("(Period : " + StartDate + " To " + EndDate + ")");
            layDetail.setVisibility(View.GONE);
            // "-- CIRCLE --" and "-- SSA --" are the first entries that LoadCircle and LoadSsa put
            // in the lists. If either is still showing, nothing is sent.
            if (CircleName.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            } else if (SsaName.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
            } else {
                // BA is forced to "ALL" in two cases: a PAN-INDIA user picks a specific circle
                // with SSA "ALL", or a CIRCLE user picks SSA "ALL". For example, a PAN-INDIA user
                // with circle "ALL" and SSA "ALL" keeps the stored BA, because this branch needs a
                // specific circle.
                if (Pref_Access_Level.equals("PAN-INDIA")){
                    if (!CircleName.equals("ALL") && SsaName.equals("ALL")) {
                        // Status Circle Wise Or Ba Wise [ transfer ba dynamically ]
                        BaName = "ALL";
                    }
                }else if (Pref_Access_Level.equals("CIRCLE") && SsaName.equals("ALL")) {
                    // Status Ba Wise [ transfer ba dynamically ]
                    BaName = "ALL";
                }

                // GetAvailability's parameters share these fields' names, so its callbacks use the
                // values passed here.
                GetAvailability(Report,Element,CircleName,BaName,SsaName,StartDate,EndDate);
            }
        }
    }

    /**
     * ba and ssa fall back to "ALL" when a row has no such key. GetAvailability removes those keys
     * for a circle of "ALL" (both) or a BA of "ALL" (SSA only), so the detail screen then gets
     * "ALL" for them.
     */
    @Override
    public void onRowClick(int position, JSONObject row) {
        Log.v("Summary",row.toString());
        String zone= row.optString("ZONE");
        String circle = row.optString("CIRCLE");
        String ba = row.optString("BA", "ALL");
        String ssa = row.optString("SSA", "ALL");
        int rowTotal = row.optInt("TOTAL");
        // optInt gives 0 for a missing or non-numeric TOTAL. Such a row, or one with zero, shows
        // an information dialog and opens nothing.
        if (rowTotal>0){
            // Opens Report_Availability_Detail_Activity, not the classification detail screen. The
            // extras use lower-case keys and the period of the last submit.
            Intent intent = new Intent(Report_Availability_Classification_Activity.this, Report_Availability_Detail_Activity.class);
            intent.putExtra("report",Report);
            intent.putExtra("element",Element);
            intent.putExtra("circle",circle);
            intent.putExtra("ba",ba);
            intent.putExtra("ssa",ssa);
            intent.putExtra("startdate",StartDate);
            intent.putExtra("enddate",EndDate);
            startActivity(intent);
        }else{
            String descriptionMsg="INFO";
            String title="Information";
            String message="No inventory found for the selected element.\n"+
                    "Please contact your nodal officer to update the records." ;
            // false means OK only closes the dialog, so the user stays on the table.
            showErrorDialog(descriptionMsg,title,message,false);
        }
    }

    /**
     * A true status needs rowset.summary with four exact keys and a rowset.total array. Any
     * missing key throws JSONException, which shows a parsing-error dialog and leaves the card
     * hidden. The timeout is 300000 ms (five minutes), against 60000 ms for the list requests.
     */
    private void GetAvailability(String Report,String Element,String CircleName,String BaName,String SsaName, String StartDate, String EndDate){
        new VolleyPostRequestHelper(
                getString(R.string.ServerNew) + "report/fault/AvailabilityClassificationList.php")
                .addParam("element", Element)
                .addParam("circle", CircleName)
                .addParam("ba", BaName)
                .addParam("ssa", SsaName)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute( this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean status = json.getBoolean("status");
                            if (status) {
                                List<AvailabilitySummaryMetricModel> metricList = new ArrayList<>();
                                JSONObject rowset = json.getJSONObject("rowset");
                                JSONObject summary = rowset.getJSONObject("summary");
                                // getString needs each key, including the ≤ sign, to match
                                // exactly. If any is absent the catch runs before the table is
                                // built.
                                metricList.add(new AvailabilitySummaryMetricModel("TOTAL", summary.getString("Total")));
                                metricList.add(new AvailabilitySummaryMetricModel("AVL > 99", summary.getString("AVL > 99")));
                                metricList.add(new AvailabilitySummaryMetricModel("98 < AVL ≤ 99", summary.getString("98 < AVL ≤ 99")));
                                metricList.add(new AvailabilitySummaryMetricModel("AVL ≤ 98", summary.getString("AVL ≤ 98")));
                                AvailabilitySummaryMetricAdapter adapter = new AvailabilitySummaryMetricAdapter(metricList);
                                recyclerViewMetrics.setAdapter(adapter);
                                // The rows are changed in place before they reach both
                                // createReport and the exporter, so a removed column disappears
                                // from the table and from the Excel file alike.
                                JSONArray jsonArray = rowset.getJSONArray("total");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // With circle "ALL", BA and SSA are dropped. With a specific
                                    // circle and BA "ALL", only SSA is dropped. Otherwise every
                                    // column stays.
                                    if (CircleName.equalsIgnoreCase("ALL")) {
                                        obj.remove("BA");
                                        obj.remove("SSA");
                                    } else if (BaName.equalsIgnoreCase("ALL")) {
                                        obj.remove("SSA");
                                    }
                                }
                                // The last column is frozen and shows the image under the header
                                // "VIEW". Taps on rows go back to onRowClick.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 250;
                                config.freezeLastColumn = true;
                                config.rowClickListener = Report_Availability_Classification_Activity.this;
                                config.frozenColumnImage = R.drawable.a_submit;
                                config.frozenColumnHeader  = "VIEW";
                                MetricRule.addRule(config, 6);
                                report = ReportUtils.createReport(Report_Availability_Classification_Activity.this, ScrollableHeaderRecyclerView, ScrollableBodyRecyclerView, FrozenHeaderRecyclerView, FrozenBodyRecyclerView,jsonArray, config);
                                // The card becomes visible only once the table is built; onClick
                                // hides it again before the next request.
                                layDetail.setVisibility(View.VISIBLE);
                                // The listener is replaced on each successful load, so it always
                                // exports the newest array. For example, element "X Y" with dates
                                // S and E gives the file name XYAvailabilityClassification(S To
                                // E).
                                imgDownload.setOnClickListener(v -> {
                                    String fileName = Element.replaceAll("\\s+", "")+"AvailabilityClassification(" + StartDate + " To " + EndDate+")";
                                    JsonExcelExporter.exportJsonArrayToExcel(Report_Availability_Classification_Activity.this, jsonArray, fileName);
                                });
                            } else {
                                // A false status shows the server's message. The card stays
                                // hidden, and OK does not leave the screen.
                                String msg = json.getString("message");
                                String descriptionMsg="INFO";
                                String title="Information";
                                showErrorDialog(descriptionMsg,title,msg,false);
                            }
                        } catch (JSONException e) {
                            String descriptionMsg="ERROR";
                            String title="Parsing Error Occured";
                            String message=e.toString();
                            showErrorDialog(descriptionMsg,title,message,false);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // dialog.
                        String msg = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        String descriptionMsg="ERROR";
                        String title="Network Error Occured";
                        String message=msg;
                        showErrorDialog(descriptionMsg,title,message,false);
                    }
                }, 300000);
    }

    /**
     * The placeholder always comes first, and "ALL" is added only for PAN-INDIA. The adapter is
     * attached before the request, so the picker shows those entries while loading. On success the
     * server circles are appended, and the stored circle is shown with filtering off, which also
     * keeps the dropdown from opening. The item listener is set only after the list loads, so SSAs
     * are reloaded only when a real circle is picked. Any failure passes true, so OK leaves the
     * screen, since without circles nothing can be submitted.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");

        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter<>(this,R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject jsonObj = rowset.getJSONObject(i);
                                    circle_element.add(jsonObj.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                etCircle.setText(Pref_Circle, false);
                                // Loads the SSAs for the stored circle right away, so a user with
                                // the circle locked gets them without any tap.
                                LoadSsa(Pref_Circle);
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String selected = circle_element.get(position);
                                    if (!selected.equals("-- CIRCLE --")) {
                                        LoadSsa(selected);
                                    }
                                });
                            } else {
                                String msg = jsonObject.getString("message");
                                String descriptionMsg="INFO";
                                String title="Unknown Error Occured";
                                showErrorDialog(descriptionMsg,title,msg,true);
                            }
                        } catch (JSONException e) {
                            String descriptionMsg="ERROR";
                            String title="Parsing Error Occured";
                            String message=e.toString();
                            showErrorDialog(descriptionMsg,title,message,true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String msg =  new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        String descriptionMsg="ERROR";
                        String title="Network Error Occured";
                        String message=msg;
                        showErrorDialog(descriptionMsg,title,message,true);
                    }
                }, 60000);
    }

    /**
     * Builds a new list and adapter on each call, so picking another circle drops the SSAs of the
     * previous one. "ALL" is offered to PAN-INDIA, CIRCLE and BA users but not to SSA users.
     */
    private void LoadSsa(String circle) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE") || Pref_Access_Level.equals("BA")) {
            ssa_element.add("ALL");
        }

        adapter_ssa = new ArrayAdapter<>(this,R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // With circle "ALL" no request is made and the SSA is set to the entry at index 1. When
        // LoadCircle itself added "ALL" (PAN-INDIA only), that entry is the SSA "ALL" added just
        // above.
        if(circle.equals("ALL")) {
            etSsa.setText(ssa_element.get(1), false);
        }else {
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php")
                    .addParam("circle", circle)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++) {
                                        JSONObject jsonObj = rowset.getJSONObject(i);
                                        ssa_element.add(jsonObj.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // The stored SSA is chosen if the server returned it.
                                    // Otherwise the placeholder stays, and submit refuses until
                                    // the user picks an SSA.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String msg = jsonObject.getString("message");
                                    String descriptionMsg="INFO";
                                    String title="Information";
                                    showErrorDialog(descriptionMsg,title,msg,true);
                                }
                            } catch (JSONException e) {
                                String descriptionMsg="ERROR";
                                String title="Parsing Error Occured";
                                String message=e.toString();
                                showErrorDialog(descriptionMsg,title,message,true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String msg =  new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                            String descriptionMsg="ERROR";
                            String title="Network Error Occured";
                            String message=msg;
                            showErrorDialog(descriptionMsg,title,message,true);
                        }
                    }, 60000);
        }
    }

    /**
     * Only "ERROR" swaps in the error icon; any other action keeps the layout's default image.
     * Nothing is shown once the activity is finishing or destroyed, because a callback can arrive
     * after the screen has closed and the dialog would have no window to attach to.
     */
    private void showErrorDialog(String action, String title, String message, boolean navigationType) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                if(action.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                // With true, the first tap on OK switches the listener to a plain dismiss and then
                // calls onBackPressed to leave the screen. Any later tap only dismisses.
                if (navigationType) {
                    txt_ok.setOnClickListener(s -> {
                        txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                        onBackPressed();
                    });
                } else {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
