/*
 * Lets a logged-in user pick a circle, an SSA and a date range, posts them to a reboot-summary
 * endpoint, and shows the reply as a horizontal strip of totals above a vertical table of rows,
 * which can be exported to CSV. onCreate reads the stored login values, sets both dates to
 * yesterday, locks the circle and SSA pickers according to access level, then calls LoadCircle.
 * LoadCircle fills the circle list from the server, preselects the stored circle and calls
 * LoadSsa, which fills the SSA list the same way; picking another circle runs LoadSsa again.
 * Submit checks for placeholders and calls GetRebootSummary. Every failure goes through
 * showErrorDialog, whose flag decides whether closing the dialog also leaves the screen.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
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

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.AvailabilitySummaryMetricAdapter;
import bsnl.bsnl_teevra.utils.AvailabilitySummaryMetricModel;
import bsnl.bsnl_teevra.utils.DatePickerUtil;
import bsnl.bsnl_teevra.utils.JsonCsvExporter;
import bsnl.bsnl_teevra.utils.RebootSummaryAdapter;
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

public class Report_Reboot_Summary_Activity extends AppCompatActivity  implements View.OnClickListener {

    /**
     * Submit reads the typed text of these pickers, not a selected index, so any text placed with
     * setText(..., false) becomes the value sent in the request.
     */
    private AutoCompleteTextView etCircle, etSsa;
    private TextInputEditText  etStartDate, etEndDate;
    private ImageView imgHeader, imgDownload;
    private TextView btnSubmit, txtElement, txtPeriod, txtDescription;
    private CardView layDetail;
    /**
     * Backing lists of the two picker adapters. Index 0 always holds the placeholder, index 1
     * holds "ALL" when the access level allows it, and server rows are appended after that. The
     * adapters must be notified after each change to these lists.
     */
    private ArrayList<String> circle_element,ssa_element;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;
    /**
     * Read once in onCreate. Username, password and androidId go out as headers on every request,
     * and Pref_Access_Level decides which pickers are locked and whether "ALL" is offered.
     */
    private String Pref_Access_Level,  Pref_Username, Pref_Password, Pref_Circle, Pref_SSA, Pref_Role, Pref_Nw_Glance, Pref_Randkey, androidId;
    private SharedPreferences sharedPreferences;
    private RecyclerView recyclerView,recyclerViewMetrics;
    private LinearLayout layTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_reboot_summary_activity);

        //REGISTERED USER INFO
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // Getting Android ID
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        //HEADER
        imgHeader = findViewById(R.id.imgHeader);
        txtElement = findViewById(R.id.txtElement);
        Intent intent = getIntent();
        // The ReportElement extra is shown in parentheses, so X is shown as "(X)". The same extra
        // is read again on Submit and sent as the "element" parameter.
        String ElementName = intent.getStringExtra("ReportElement");
        txtElement.setText('(' + ElementName + ')');

        //INIT
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription=findViewById(R.id.txtDescription);
        txtPeriod=findViewById(R.id.txtPeriod);
        imgDownload=findViewById(R.id.imgDownload);

        // Set up RecyclerView
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // The totals strip scrolls sideways, with one item for each metric built in
        // GetRebootSummary.
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)); // Horizontal scrolling

        layTable=findViewById(R.id.layTable);
        // Initialize RecyclerView
        recyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); // Vertical scrolling

        //DATE
        Calendar calendar = Calendar.getInstance();
        // Set the calendar to yesterday
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        // Set time to 00:00:00 to get the start of yesterday
        calendar.set(Calendar.HOUR_OF_DAY, 0); // Set time
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Get the timestamp of 00:00:00 yesterday
        long yesterdayMillis = calendar.getTimeInMillis();

        // Format yesterday's date as the default start and end date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String yesterdayDate = dateFormat.format(new Date(yesterdayMillis));

        etStartDate.setText(yesterdayDate);
        etEndDate.setText(yesterdayDate);

        // Both pickers receive the field they fill. The end-date picker is also given etStartDate,
        // and that is the only link between the two dates in this class.
        etStartDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this, etStartDate, true,null);
        });

        etEndDate.setOnClickListener(v -> {
            DatePickerUtil.showMaterialDatePickerPrevious(this, etEndDate, false, etStartDate);
        });

        // SSA, BA and CIRCLE users cannot change the circle, so it stays at the stored circle that
        // LoadCircle sets. SSA users also cannot change the SSA. PAN-INDIA users keep both pickers
        // editable.
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")){
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }

        if(Pref_Access_Level.equals("SSA")){
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Runs last, after the pickers exist and the access level is known, because its callback
        // writes into both pickers.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The header image returns to the dashboard with CLEAR_TOP and closes this screen.
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Report_Reboot_Summary_Activity.this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if (v.getId() == R.id.btnSubmit) {

            String circle = etCircle.getText().toString().trim();
            String ssa = etSsa.getText().toString().trim();
            String start_date = etStartDate.getText().toString().trim();
            String end_date = etEndDate.getText().toString().trim();

            // The element name is taken again from the launching intent rather than stored in a
            // field.
            Intent intent = getIntent();
            String ElementName = intent.getStringExtra("ReportElement");
            // The headings change before validation, so they update even when the request is not
            // sent; the card holding them stays hidden until a response succeeds.
            txtDescription.setText(ElementName +" Reboot Summary Report");
            txtPeriod.setText("(Period : "+start_date+" To "+end_date+")");

            // The placeholders are matched by exact text against the entries added in LoadCircle
            // and LoadSsa. An empty field passes both checks and is sent as an empty string.
            if (circle.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getApplicationContext());
            } else if (ssa.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getApplicationContext());
            } else {
                // Hides the previous result, so the card reappears only after a new response has
                // been parsed fully.
                layDetail.setVisibility(View.GONE);
                GetRebootSummary(ElementName,circle,ssa,start_date,end_date);
            }

        }

    }

    /**
     * Posts the filters with a five-minute timeout. On status true it fills the totals strip, the
     * row table and the download handler; on status false, or when parsing fails, it shows a
     * dialog that keeps the user on the screen.
     */
    private void GetRebootSummary(String Element, String circle, String ssa, String start_date, String end_date) {
        VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/RebootSummary.php");

        volleyHelper.addParam("element", Element)
                .addParam("circle", circle)
                .addParam("ssa", ssa)
                .addParam("start_date", start_date)
                .addParam("end_date", end_date)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonobject = new JSONObject(result);
                            Boolean status = jsonobject.getBoolean("status");
                            if (status) {

                                // The eight totals are read in a fixed order. Any missing key
                                // throws JSONException, which skips the rest of the display and
                                // leaves the card hidden.
                                List<AvailabilitySummaryMetricModel> metrics = new ArrayList<>();

                                JSONObject total = jsonobject.getJSONObject("total");
                                metrics.add(new AvailabilitySummaryMetricModel("Total", total.getString("Total")));
                                metrics.add(new AvailabilitySummaryMetricModel("SnmpEnabled", total.getString("SnmpEnabled")));
                                metrics.add(new AvailabilitySummaryMetricModel("NoReboot", total.getString("NoReboot")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt30Nos", total.getString("Gt30Nos")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt20Nos", total.getString("Gt20Nos")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt10Nos", total.getString("Gt10Nos")));
                                metrics.add(new AvailabilitySummaryMetricModel("Gt5Nos", total.getString("Gt5Nos")));
                                metrics.add(new AvailabilitySummaryMetricModel("Lt5Nos", total.getString("Lt5Nos")));


                                // Attach adapter to RecyclerView
                                AvailabilitySummaryMetricAdapter adapter = new AvailabilitySummaryMetricAdapter(metrics);
                                recyclerViewMetrics.setAdapter(adapter);


                                // Parse each JSONObject in the array and add to list
                                List<JSONObject> dataList = new ArrayList<>();
                                // Each row is copied into a List for the table adapter, while the
                                // raw array is kept for the CSV export.
                                JSONArray array = jsonobject.getJSONArray("rowset");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    dataList.add(jsonObject);
                                }

                                // Set up the adapter
                                RebootSummaryAdapter rebootSummaryAdapter = new RebootSummaryAdapter(Report_Reboot_Summary_Activity.this, dataList);
                                recyclerView.setAdapter(rebootSummaryAdapter);

                                // Shown only after both adapters have been attached, so a parse
                                // failure never reveals a half-filled card.
                                layDetail.setVisibility(View.VISIBLE);

                                // Each successful response replaces this listener. The new one
                                // captures that response's array and parameters, so the download
                                // always exports the result on screen.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Example: with Element "A B", circle "ALL" and dates S
                                        // and E, the name built is "ABRebootSummary(S To E).csv".
                                        // A specific circle with SSA "ALL" adds the circle name
                                        // and an underscore in front; otherwise the SSA name and
                                        // an underscore are added.
                                        String filename="";
                                        if(circle.equals("ALL")){
                                            filename=Element.replaceAll("\\s+","")+"RebootSummary("+start_date+" To "+end_date+").csv";
                                        }else{
                                            if(ssa.equals("ALL")){
                                                filename=circle+"_"+Element.replaceAll("\\s+","")+"RebootSummary("+start_date+" To "+end_date+").csv";
                                            }else{
                                                filename=ssa+"_"+Element.replaceAll("\\s+","")+"RebootSummary("+start_date+" To "+end_date+").csv";
                                            }
                                        }

                                        //save json array to csv file
                                        JsonCsvExporter.exportJsonArrayToCsv(Report_Reboot_Summary_Activity.this, array, filename.replaceAll("\\s+",""));
                                    }
                                });

                            } else {
                                // Handle error
                                String message = jsonobject.getString("message");
                                // flag false: OK only dismisses the dialog, so the user can change
                                // the filters and submit again.
                                showErrorDialog("INFO","Information", message,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured", e.toString(),false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", message,false);
                    }
                }, 300000); // Custom timeout (5 minutes)
    }

    /**
     * Builds the circle list and its adapter, then asks the server for the circles this user may
     * see.
     */
    private void LoadCircle(){
        circle_element = new ArrayList<>();
        // The placeholder sits at index 0, and "ALL" is added at index 1 only for PAN-INDIA users.
        circle_element.add("-- CIRCLE --");
        if(Pref_Access_Level.equals("PAN-INDIA")){
            circle_element.add("ALL");
        }
        // The adapter is attached before the request, so the picker offers the placeholder at
        // once; server rows are later appended to the same list.
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);

        VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php");
        volleyHelper.addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonobject = new JSONObject(result);
                            Boolean status = jsonobject.getBoolean("status");
                            if (status) {
                                JSONArray array = jsonobject.getJSONArray("rowset");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Rows are appended as returned; duplicates are not removed.
                                    circle_element.add(jsonObject.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();

                                // The stored circle is shown even if it is not in the rowset.
                                // Passing false suppresses the filter dropdown, and the SSA list
                                // is then loaded for that circle.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);

                                // The selection listener is attached only after a successful load.
                                // Choosing the placeholder leaves the current SSA list as it is.
                                etCircle.setOnItemClickListener((parent, view1, position, id) -> {
                                    String selectedItem = circle_element.get(position);
                                    if (!selectedItem.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedItem);
                                    }
                                });

                            } else {
                                // Handle error
                                String message = jsonobject.getString("message");
                                // flag true: OK leaves the screen, so a failed circle load ends
                                // the screen.
                                showErrorDialog("INFO","Unknown Error Occured",message,true);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured", e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", message,true);
                    }

                }, 60000); // Custom timeout (1 minutes)
    }

    /**
     * Creates a new list and adapter on every call, so switching circle discards the previous SSAs
     * instead of mixing them in.
     */
    private void LoadSsa(String circle){
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        // "ALL" SSA is offered to PAN-INDIA and CIRCLE users only.
        if(Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE")){
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // For circle "ALL" no request is made and index 1 is shown. Only PAN-INDIA users get an
        // "ALL" circle from LoadCircle, and for them index 1 is the "ALL" SSA.
        if(circle.equals("ALL")){
            etSsa.setText(ssa_element.get(1),false);
        }else{
            VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa.php");
            volleyHelper.addParam("circle", circle)
                    .addParam("registered_ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonobject = new JSONObject(result);
                                Boolean status = jsonobject.getBoolean("status");
                                if (status) {
                                    JSONArray array = jsonobject.getJSONArray("rowset");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        ssa_element.add(jsonObject.getString("SSA"));
                                    }

                                    adapter_ssa.notifyDataSetChanged();

                                    // Set the default selection after adding items
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);  // Set user-specific SSA
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);  // Default to first item
                                    }
                                } else {
                                    // Handle error
                                    String message = jsonobject.getString("message");
                                    showErrorDialog("INFO","Information", message,true);
                                }

                            } catch (JSONException e) {
                                showErrorDialog("ERROR","Parsing Error Occured", e.toString(),true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", message,true);
                        }

                    }, 60000); // Custom timeout (1 minute)
        }

    }

    /**
     * Shows the shared info dialog. A type of "ERROR" swaps in the error icon, while other types
     * keep the layout's default icon. The flag chooses whether OK only dismisses the dialog or
     * also navigates back.
     */
    private void showErrorDialog(String type,String title,String message,boolean flag) {

        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // Skipped when the activity is finishing or destroyed, because network callbacks can
        // arrive after the user has left.
        if (!isFinishing() && !isDestroyed())
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView img_desc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                if(type.equals("ERROR")){
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);

                txt_ok.setText("OK");

                if (flag) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first tap points OK at a plain dismiss and triggers back
                            // navigation; a later tap only dismisses the dialog.
                            txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
    }

}
