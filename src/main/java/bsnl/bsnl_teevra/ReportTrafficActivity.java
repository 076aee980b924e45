/*
 * Lets a signed-in user pick a circle, an SSA and a date range, then fetches a peak traffic report
 * for one element and shows it as a searchable table that can be exported to Excel. onCreate reads
 * the intent extras and the stored login values, fills both dates with yesterday and locks filters
 * by access level. It then starts LoadCircle, which on success chains into LoadSsa for the stored
 * circle. The submit button checks the filters, works out the BA value and calls GetTraffic. Every
 * network callback reports failures through showErrorDialog, and some of those dialogs close the
 * screen when OK is tapped.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the header image and the submit button; the date fields, the circle
 * dropdown and the download icon get their own listeners.
 */
public class ReportTrafficActivity extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    /**
     * Element is sent as the "element" parameter and also used in the title and the export file
     * name; the Pref_ values are login data read once in onCreate and are null for any key that is
     * absent.
     */
    private String Report,Element,Pref_Role,Pref_Access_Level,Pref_Circle,Pref_BA,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Nw_Glance;
    /**
     * Sent as the Bearer token in the Authorization header of every request.
     */
    private String androidId;
    private ImageView imgHeader;
    private ArrayAdapter<String> adapter_circle;
    private ArrayAdapter<String> adapter_ssa;
    private AutoCompleteTextView etCircle,etSsa;
    private TextInputEditText etStartDate,etEndDate;
    /**
     * Each list backs its dropdown's adapter and keeps a placeholder at index 0; server rows are
     * appended after it.
     */
    private ArrayList<String> circle_element,ssa_element;
    private TextView btnSubmit,txtElement;
    /**
     * Filter values captured when submit is tapped; BaName comes from the stored BA unless onClick
     * replaces it with "ALL".
     */
    private String CircleName,SsaName,BaName,StartDate,EndDate;
    private CardView layDetail;
    private TextView txtDescription,txtPeriod;
    private ImageView imgDownload;
    private EditText etSearch;
    private RecyclerView ScrollableHeaderRecyclerView;
    private RecyclerView ScrollableBodyRecyclerView;

    /**
     * Replaced by a new holder on every successful report response.
     */
    ReportHolder report ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporttrafficactivity);

        Report = getIntent().getStringExtra("ReportName");
        Element = getIntent().getStringExtra("ReportElement");

        // Mode 0 is MODE_PRIVATE; each getString returns null when its key was never written.
        sharedPreferences = getSharedPreferences("myloginpreference", 0);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_BA = sharedPreferences.getString("ba_key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        //---------------------  Initializing View ---------------------------
        imgHeader = findViewById(R.id.imgHeader);

        txtElement =findViewById(R.id.txtElement);
        // The element name from the intent is shown in parentheses beside the screen title, e.g. "
        // (X)".
        txtElement.setText(" ("+getIntent().getStringExtra("ReportElement")+")");


        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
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

        // The header and body tables are separate RecyclerViews, and each needs a layout manager
        // before ReportUtils fills it.
        ScrollableHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollableBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Calendar calendar = Calendar.getInstance();
        // Both dates default to yesterday; Calendar.add rolls across month and year, so on the
        // first of a month this gives the last day of the previous month.
        calendar.add(Calendar.DATE, -1); // <<< Yesterday's Date

        long defaultTime = calendar.getTimeInMillis();
        // Locale.ENGLISH keeps the digits ASCII on any device, and yyyy-MM-dd is the form sent as
        // start_date and end_date and parsed back by the end-date check below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String defaultDate = sdf.format(new Date(defaultTime));
        etStartDate.setText(defaultDate);
        etEndDate.setText(defaultDate);


        // The start picker gets true and no reference field; the end picker below gets false and
        // the start field. This is the same argument shape as showMaterialDatePicker in this
        // class.
        etStartDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etStartDate,
                        true,
                        null
                )
        );

        etEndDate.setOnClickListener(v ->
                DatePickerUtil.showMaterialDatePickerPrevious(
                        this,
                        etEndDate,
                        false,
                        etStartDate
                )
        );


        // Only PAN-INDIA users can change the circle, and SSA-level users also cannot change the
        // SSA; locked fields are dimmed to half opacity but still show the values the loaders set.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")){
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }

        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }

        // Starts the circle request; the SSA list is loaded only after the circles arrive.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing dashboard and removes the activities
        // above it, and finish() also drops this screen.
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if (view.getId() == R.id.btnSubmit) {
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            StartDate = etStartDate.getText().toString().trim();
            EndDate = etEndDate.getText().toString().trim();
            // Starts from the stored BA; only the access-level rules below replace it with "ALL".
            BaName = Pref_BA;

            txtDescription.setText("Peak Traffic Report");
            txtPeriod.setText("(Period : "+StartDate+" To "+EndDate+")");
            // The result card stays hidden until a response arrives, so an old table is not shown
            // beside the new period label.
            layDetail.setVisibility(View.GONE);

            // The dropdowns still show their placeholder text when nothing has been picked, so
            // these exact strings stand for "no selection".
            if (CircleName.equals("-- CIRCLE --")) {
                AlertHelperclass AlertHelperclass = new AlertHelperclass();
                AlertHelperclass.ntoast("Please Select Circle", getApplicationContext());
            }
            else if (SsaName.equals("-- SSA --")) {
                AlertHelperclass AlertHelperclass = new AlertHelperclass();
                AlertHelperclass.ntoast("Please Select Ssa", getApplicationContext());
            }
            else {

                // Example: a PAN-INDIA user who picks a specific circle with SSA "ALL" sends
                // ba=ALL. With circle "ALL" the stored BA is sent. A CIRCLE user with SSA "ALL"
                // sends ba=ALL, and BA- and SSA-level users always send their stored BA.
                if (Pref_Access_Level.equals("PAN-INDIA")) {
                    if (!CircleName.equals("ALL") && SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                } else if (Pref_Access_Level.equals("CIRCLE")) {
                    if (SsaName.equals("ALL")) {
                        BaName = "ALL";
                    }
                }
                GetTraffic(CircleName,BaName,SsaName,StartDate,EndDate);
            }
        }
    }

    // Fetch the peak traffic report and show it in the scrollable tables

    private void GetTraffic(String CircleName,String BaName,String SsaName,String StartDate,String EndDate) {

        // Posts the filters with the device id and stored credentials as headers; the last
        // argument, 60*1000, is 60,000 milliseconds.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "report/perf/PeakTrafficDetail.php")
                .addParam("element", Element)
                .addParam("circle", CircleName)
                .addParam("ba", BaName)
                .addParam("ssa", SsaName)
                .addParam("start_date", StartDate)
                .addParam("end_date", EndDate)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(ReportTrafficActivity.this, new VolleyPostRequestHelper.VolleyCallback() {

                    @Override
                    public void onSuccess(String response) {
                        // The card is shown for any reply the server returns, including status
                        // false and replies that fail to parse.
                        layDetail.setVisibility(View.VISIBLE);
                        try {
                            JSONObject main = new JSONObject(response);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, which leads to the parsing-error dialog below.
                            boolean status = main.getBoolean("status");

                            if (status) {
                                JSONArray rowsetArray = main.getJSONArray("rowset");
                                // Report layout settings: a 200-wide frozen column headed "VIEW",
                                // with no row click handler, no column image and no frozen last
                                // column.
                                ReportConfig config = new ReportConfig();
                                config.frozenColumnWidth = 200;
                                config.freezeLastColumn = false;
                                config.rowClickListener = null;
                                config.frozenColumnImage = 0;
                                config.frozenColumnHeader = "VIEW";
                                // Builds the header and body tables from the rowset; the two null
                                // arguments are passed as given, and the new holder replaces any
                                // earlier report.
                                report = ReportUtils.createReport(ReportTrafficActivity.this,ScrollableHeaderRecyclerView,ScrollableBodyRecyclerView,null,null,rowsetArray,config);
                                // Search is attached to each new report, so filtering always
                                // applies to the latest table.
                                report.attachSearch(etSearch);
                                // The download icon gets a listener only after a successful fetch,
                                // and each success replaces it so the export uses the latest
                                // rowset and dates.
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String element = Element.replaceAll("\\s+", "");
                                        // Whitespace is removed from the element, e.g. element "X
                                        // Y" gives "XYPeakTraffic(<start> To <end>)", with the
                                        // dates that were sent in this request.
                                        String descriptionWithPeriod = element + "PeakTraffic(" + StartDate + " To " + EndDate + ")";
                                        JsonExcelExporter.exportJsonArrayToExcel(ReportTrafficActivity.this,rowsetArray , descriptionWithPeriod);
                                    }
                                });

                            } else {
                                // A status-false reply shows the server message but keeps the
                                // screen open (finishOnOk false), so the user can change the
                                // filters and submit again.
                                String message = main.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }

                        } catch (JSONException e) {
                            // Parse failures also keep the screen open, and the stack trace is
                            // logged under the TRAFFIC tag.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                            Log.e("TRAFFIC", "Parsing error: " + e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures close the screen when OK is tapped.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                },60*1000);

    }

    //LIST CIRCLE
    private void LoadCircle() {
        // A fresh list with the placeholder at index 0 is bound before the request, so the
        // dropdown shows the placeholder while the circles load.
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        adapter_circle = new ArrayAdapter<>(
                ReportTrafficActivity.this,
                R.layout.spinner_item,
                circle_element
        );
        etCircle.setAdapter(adapter_circle);
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(ReportTrafficActivity.this, new VolleyPostRequestHelper.VolleyCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject main = new JSONObject(response);
                            boolean status = main.getBoolean("status");

                            if (status) {

                                JSONArray rowsetArray = main.getJSONArray("rowset");
                                for (int i = 0; i < rowsetArray.length(); i++) {
                                    JSONObject jsonObject = rowsetArray.getJSONObject(i);
                                    // Every row must carry a CIRCLE string; a row without one
                                    // throws and ends the loop, so the circles after it are not
                                    // added and the parsing-error dialog is shown.
                                    String circle = jsonObject.getString("CIRCLE");
                                    circle_element.add(circle);
                                }

                                adapter_circle.notifyDataSetChanged();
                                // Passing false to setText stops filtering, so the dropdown does
                                // not pop open; the stored circle is shown whether or not it
                                // appears in the list.
                                etCircle.setText(Pref_Circle, false);

                                // The SSA list is first loaded for the stored circle and is only
                                // reloaded when the user picks another circle.
                                LoadSsa(Pref_Circle);

                                // Picking the placeholder leaves the current SSA list unchanged;
                                // any other pick rebuilds it.
                                etCircle.setOnItemClickListener((parent, view1, position, id) -> {
                                    String selectedCircle = circle_element.get(position);
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedCircle);
                                    }
                                });


                            } else {
                                String message = main.getString("message");
                                // Failures here close the screen when OK is tapped, since the
                                // filters cannot be filled without a circle list.
                                showErrorDialog("INFO", "An Error Occured", message, true);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                },60 * 1000);

    }

    //LIST SSA
    private void LoadSsa(String Circle) {
        // Each call replaces the SSA list and adapter. After the placeholder, "ALL" goes at index
        // 1 for PAN-INDIA, CIRCLE and BA users only, so SSA-level users cannot choose every SSA.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        if((Pref_Access_Level.equals("PAN-INDIA")) || (Pref_Access_Level.equals("CIRCLE")) || (Pref_Access_Level.equals("BA"))) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(
                ReportTrafficActivity.this,
                R.layout.spinner_item,
                ssa_element
        );
        etSsa.setAdapter(adapter_ssa);

        // Circle "ALL" skips the request and selects index 1, which is the "ALL" entry added above
        // for the three wider access levels.
        if (Circle.equals("ALL")) {
            etSsa.setText(ssa_element.get(1), false);
        } else {
            // Sends the chosen circle together with the stored BA, SSA and access level.
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa1.php")
                    .addParam("circle", Circle)
                    .addParam("ba", Pref_BA)
                    .addParam("ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(ReportTrafficActivity.this, new VolleyPostRequestHelper.VolleyCallback() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject main = new JSONObject(response);
                                boolean status = main.getBoolean("status");

                                if (status) {

                                    JSONArray rowsetArray = main.getJSONArray("rowset");
                                    for (int i = 0; i < rowsetArray.length(); i++) {
                                        JSONObject jsonObject = rowsetArray.getJSONObject(i);
                                        String ssa = jsonObject.getString("SSA");
                                        ssa_element.add(ssa);
                                    }

                                    adapter_ssa.notifyDataSetChanged();

                                    // Keeps the stored SSA when it is in the new list, otherwise
                                    // falls back to the placeholder. Example: a PAN-INDIA user who
                                    // switches to a circle without their SSA sees "-- SSA --" and
                                    // must pick one before submit passes.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }


                                } else {
                                    String message = main.getString("message");
                                    showErrorDialog("INFO", "Information", message, true);
                                }

                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                        }
                    },60 * 1000);

        }
    }

    /**
     * Shared by every callback; "ERROR" swaps in the error icon, and any other type keeps the
     * layout's own icon.
     */
    private void showErrorDialog(String type, String title, String message, boolean finishOnOk) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // Callbacks can arrive after the user has left, and showing a dialog on a finishing or
        // destroyed activity fails, so nothing is shown then.
        if (isFinishing() || isDestroyed()) return;  // prevent dialog error

        dialogHelper.showCustomInfoDialog(view -> {
            ImageView imgIcon   = view.findViewById(R.id.img_desc);
            TextView txtAlert   = view.findViewById(R.id.txt_alert);
            TextView txtError   = view.findViewById(R.id.txt_error);
            TextView txtOk      = view.findViewById(R.id.txt_ok);

            if (type.equals("ERROR")) {
                imgIcon.setImageResource(R.drawable.ic_new_error);
            }
            txtAlert.setText(title);
            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
            txtError.setText(message);
            txtOk.setText("OK");

            // With finishOnOk, the first tap swaps in a plain dismiss listener and then calls
            // onBackPressed to leave the screen; otherwise OK only dismisses.
            if (finishOnOk) {
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                        onBackPressed();
                    }
                });
            } else {
                txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
            }
        });
    }

    // Material Date Picker
    private void showMaterialDatePicker(TextInputEditText targetField, boolean isStartDate, TextInputEditText startDateField) {

        // Midnight today; only its month and year are used, to find the start of the quarter.
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);

        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_YEAR, -1); // <<< Yesterday
        yesterday.set(java.util.Calendar.HOUR_OF_DAY, 23);
        yesterday.set(java.util.Calendar.MINUTE, 59);
        yesterday.set(java.util.Calendar.SECOND, 59);
        yesterday.set(java.util.Calendar.MILLISECOND, 999);

        // End of yesterday is both the latest allowed day and the picker's initial selection.
        long maxDate = yesterday.getTimeInMillis();  // Latest selectable date: end of yesterday

        // ---------------- Quarter Start ----------------
        int currentMonth = today.get(java.util.Calendar.MONTH);
        // Integer division snaps to the first month of the quarter, e.g. month index 7 gives 7/3 =
        // 2, and 2*3 = 6.
        int quarterStartMonth = (currentMonth / 3) * 3;

        java.util.Calendar quarterStart = java.util.Calendar.getInstance();
        // Every field from year down to millisecond is set, so the result is exactly midnight on
        // the first day of that quarter.
        quarterStart.set(java.util.Calendar.YEAR, today.get(java.util.Calendar.YEAR));
        quarterStart.set(java.util.Calendar.MONTH, quarterStartMonth);
        quarterStart.set(java.util.Calendar.DAY_OF_MONTH, 1);
        quarterStart.set(java.util.Calendar.HOUR_OF_DAY, 0);
        quarterStart.set(java.util.Calendar.MINUTE, 0);
        quarterStart.set(java.util.Calendar.SECOND, 0);
        quarterStart.set(java.util.Calendar.MILLISECOND, 0);

        long quarterStartMillis = quarterStart.getTimeInMillis();

        // -------------------- Validators --------------------
        CalendarConstraints.DateValidator minLimit =
                DateValidatorPointForward.from(quarterStartMillis);

        CalendarConstraints.DateValidator maxLimit =
                DateValidatorPointBackward.before(maxDate);

        // allOf means a day is enabled only when it passes both the quarter-start and the
        // end-of-yesterday checks.
        CalendarConstraints.DateValidator combinedValidator =
                CompositeDateValidator.allOf(java.util.Arrays.asList(minLimit, maxLimit));

        // setStart and setEnd limit which months the calendar can show, while the validator
        // decides which days in them can be picked.
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder()
                .setStart(quarterStartMillis)
                .setEnd(maxDate)
                .setValidator(combinedValidator);

        // -------------------- Date Picker --------------------
        MaterialDatePicker<Long> datePicker =
                MaterialDatePicker.Builder.datePicker()
                        .setTitleText("Select Date")
                        .setCalendarConstraints(constraintsBuilder.build())
                        .setSelection(maxDate)
                        .build();

        datePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        datePicker.addOnPositiveButtonClickListener(selection -> {
            // Formats the pick with the same pattern and locale as the default dates, so both can
            // be parsed the same way.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String formattedDate = sdf.format(new Date(selection));

            // Ensure End Date is not before Start Date
            if (!isStartDate) {
                // An empty start field skips the check; an unparsable one is logged by the catch
                // below and the end date is accepted.
                String startText = startDateField.getText().toString();
                if (!startText.isEmpty()) {
                    try {
                        Date startDate = sdf.parse(startText);
                        // Strict less-than allows an end date equal to the start date. Example:
                        // start on the 10th and a pick on the 5th shows the toast and returns,
                        // leaving the field unchanged.
                        if (startDate != null && selection < startDate.getTime()) {
                            android.widget.Toast.makeText(this,
                                    "End date cannot be before Start date",
                                    android.widget.Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached for every start-date pick and for end dates that passed the check.
            targetField.setText(formattedDate);
        });
    }




}
