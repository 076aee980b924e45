/*
 * Lists the pending fault orders for the logged-in field user and lets them assign, close or open
 * each one. onCreate loads the login values from shared preferences, and GetPendingFaultOrders
 * then posts them to the server and turns the returned rows into FaultOrderItem objects. Those
 * items feed a FaultOrderAdapter whose click callback sends each row to AssignFault, to
 * CloseFault, or to the detail screen once location permission is granted. The close and assign
 * dialogs fill their spinners from further server lookups and post the chosen values. On success
 * they call GetPendingFaultOrders again, so the list shows the change. Every request carries the
 * device ID as a bearer token plus the stored username and password headers, and every failure is
 * reported through showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppConstants;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.FaultOrderAdapter;
import bsnl.bsnl_teevra.utils.FaultOrderItem;
import bsnl.bsnl_teevra.utils.PermissionManager;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header image and its own PermissionManager
 * callback, so the permission results come back through the three onPermission methods at the
 * bottom.
 */
public class Fms_FaultActivity extends AppCompatActivity implements View.OnClickListener, PermissionManager.PermissionCallback {

    /**
     * Filled once in onCreate and never reassigned; the Pref_ fields below are read from it a
     * single time, so later preference changes are not seen until the activity is recreated.
     */
    SharedPreferences sharedPreferences;
    /**
     * Any of these may be null when its key was never stored, because every getString call passes
     * null as the fallback.
     */
    private String Pref_Username, Pref_Password, Pref_Randkey,
            Pref_Fms_Username, Pref_Fms_Zone, Pref_Fms_Role,
            Pref_Fms_TeamId, Pref_Fms_role, Pref_Fms_UserId,
            Pref_Circle, Pref_SSA;
    private RecyclerView recyclerView;
    private FaultOrderAdapter adapter;
    /**
     * Replaced with a fresh list on every GetPendingFaultOrders call, so a reload never appends to
     * the rows of an earlier load.
     */
    private List<FaultOrderItem> orderList = new ArrayList<>();
    private EditText etSearch;
    private ImageView imgHeader;
    /**
     * Built in onCreate for fine location only, and consulted when a row action is neither ASSIGN
     * nor CLOSE.
     */
    private PermissionManager permissionManager_location;
    /**
     * Sent as the bearer value of the Authorization header on every request this class makes.
     */
    private String androidId;
    private TextView txtTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences must be read before GetPendingFaultOrders runs, because that request
        // reads the Pref_ fields while it builds its parameters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_faultactivity);

        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Fms_role = sharedPreferences.getString("fms_role_key", null);
        Pref_Fms_UserId = sharedPreferences.getString("fms_userid_key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Fms_Zone = sharedPreferences.getString("fms_user_zone_Key", null);
        Pref_Fms_TeamId = sharedPreferences.getString("fms_teamid_key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        // ANDROID_ID is the per-device identifier from Settings.Secure, fetched once here and
        // reused for every request.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The request code passed here is the one that onRequestPermissionsResult and the denial
        // callbacks compare against.
        permissionManager_location = new PermissionManager(this, AppConstants.REQUEST_CODE_LOCATION,"LOCATION",this);
        permissionManager_location.setPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);

        recyclerView = findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager is set now, so the RecyclerView can take the adapter
        // later, when the network response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts the first load. The list stays empty until the server answers, and a failure on
        // this first load closes the screen through showErrorDialog.
        GetPendingFaultOrders();

        imgHeader.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the header image is registered with this listener.
        if (v.getId() == R.id.imgHeader) {
            Intent i = new Intent(Fms_FaultActivity.this, Dashboard_Activity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing dashboard in the task and drops the
            // activities above it, and finish() then removes this screen too.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Loads the pending fault orders for the user's FMS name, circle and SSA, and rebuilds the
     * adapter and search binding from the response. It runs on first open and again after each
     * successful assign or close.
     */
    private void GetPendingFaultOrders() {
        orderList = new ArrayList<>();

        VolleyPostRequestHelper faultRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultOrder.php")
                .addParam("fmsUsername", Pref_Fms_Username)
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password" , Pref_Password);
        // The request runs asynchronously, so both callbacks fire later on the activity's behalf,
        // after onCreate has returned.
        faultRequest.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "status" is absent or not a boolean, so
                    // a malformed reply goes to the parsing-error branch and not to the info
                    // branch.
                    Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (status) {
                        JSONArray rowset = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < rowset.length(); i++) {
                            JSONObject jsonObject1 = rowset.getJSONObject(i);
                            // Row fields use optString with a null fallback, so a missing key
                            // gives null. A JSON null value gives the text "null", because
                            // Android's optString renders JSONObject.NULL that way. SHORT_CODE
                            // alone falls back to "Open" when the key is missing.
                            FaultOrderItem faultOrder = new FaultOrderItem
                                    (
                                            jsonObject1.optString("PHONE_NO", null),
                                            jsonObject1.optString("DOCKET_NO", null),
                                            jsonObject1.optString("CUSTOMER_NAME", null),
                                            jsonObject1.optString("ADDRESS", null),
                                            jsonObject1.optString("MOBILE_NO", null),
                                            jsonObject1.optString("SERVICE_TYPE", null),
                                            jsonObject1.optString("COMP_SUB_TYPE", null),
                                            jsonObject1.optString("ASSIGNED_TO", null),
                                            jsonObject1.optString("SHORT_CODE", "Open"),
                                            jsonObject1.optString("COMP_BKD_DATE", null),
                                            jsonObject1.optString("ASSIGN_TO_FRAN_TASK_DATE", null),
                                            jsonObject1.optString("PENDING_DURATION", null)
                                    );
                            orderList.add(faultOrder);
                        }
                        // Each load builds a new adapter over the fresh orderList, so rows from an
                        // earlier load are discarded rather than merged.
                        adapter = new FaultOrderAdapter(Fms_FaultActivity.this, orderList, new FaultOrderAdapter.OnIncidenceClickListener() {
                            @Override
                            public void onIncidenceClick(FaultOrderItem order, int position, String action) {
                                // The action string decides the route: "ASSIGN" and "CLOSE" open
                                // their dialogs, and any other action opens the detail screen. For
                                // example, a "VIEW" tap without location permission only asks for
                                // the permission. onPermissionGranted does nothing, so the user
                                // has to tap the row again after granting.
                                if (action.equals("ASSIGN")) AssignFault(order);
                                else if (action.equals("CLOSE")) CloseFault(order);
                                else if(!permissionManager_location.arePermissionsGranted())
                                {
                                    permissionManager_location.requestPermissions();
                                }
                                else {
                                    Intent intent = new Intent(Fms_FaultActivity.this, Fms_FaultDetailActivity.class);
                                    // The whole FaultOrderItem travels as an Intent extra under
                                    // "item", so it must be a type that putExtra accepts.
                                    intent.putExtra("item", order);
                                    startActivity(intent);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // The watcher is registered only after the first successful load, so
                        // typing before data arrives filters nothing.
                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The watcher reads the adapter field at the moment text changes,
                                // so it always filters the adapter set by the most recent load.
                                adapter.getFilter().filter(s);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                            // A false status means the server answered but refused. Its "message"
                            // text is shown, and the true flag closes this screen when the user
                            // presses OK.
                            String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, true);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // VolleyErrorHelper turns the Volley failure into readable text for the dialog.
                String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", message, true);
            }
        }, 60000);
    }

    /**
     * Closing is allowed when the fault is assigned to this user's FMS user ID, is unassigned, or
     * the user's role is FMS-ADMIN. The "null" literal matches an ASSIGNED_TO that was JSON null,
     * which optString turns into that text.
     */
    private void CloseFault(FaultOrderItem order) {
        // The constant is the receiver in the role check, so a missing (null) role simply fails
        // that test rather than throwing.
        if (order.getAssignedTo().equals(Pref_Fms_UserId) || order.getAssignedTo().equals("null") || "FMS-ADMIN".equals(Pref_Fms_role)) {
            OpenFaultCloseDialog(order);
        } else {
            // This is passed false, so the refusal only dismisses and the list stays open.
            showErrorDialog("INFO", "Action Restricted!!", "You can only close faults that are unassigned or assigned to you.", false);
        }
    }

    /**
     * Shows the close form for one fault. Its three spinners are filled by separate asynchronous
     * lookups, and the form posts the selection to FaultClose.php.
     */
    private void OpenFaultCloseDialog(FaultOrderItem order) {
        Dialog FaultDialog = new Dialog(Fms_FaultActivity.this, R.style.AppDialogTheme);
        FaultDialog.setContentView(R.layout.custom_fms_fault_close);
        FaultDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FaultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setCancelable(false) means back or an outside tap won't dismiss the form; only the
        // Cancel button or a successful close removes it.
        FaultDialog.setCancelable(false);
        CustomAnimationUtils.fadeInDialog(Fms_FaultActivity.this, FaultDialog);
        // The dialog is shown before its spinners load, so each one first holds just its
        // placeholder entry until its lookup returns.
        FaultDialog.show();

        TextView txtPhn = FaultDialog.findViewById(R.id.txt_phn);
        TextView txtDocket = FaultDialog.findViewById(R.id.txt_docket);
        final Spinner sp_fms_fault_code = FaultDialog.findViewById(R.id.sp_fms_fault_code);
        final Spinner sp_fms_fault_clrcode = FaultDialog.findViewById(R.id.sp_fms_fault_clrcode);
        final Spinner sp_fms_fault_clearby = FaultDialog.findViewById(R.id.sp_fms_fault_clearby);
        final EditText et_fault_comment = FaultDialog.findViewById(R.id.et_fault_comment);
        TextView txtCancel = FaultDialog.findViewById(R.id.txt_cancel);
        TextView txtClose = FaultDialog.findViewById(R.id.txt_close);

        txtPhn.setText(order.getPhoneNo());
        txtDocket.setText("(DOCKET NO : " + order.getDocketNo() + ")");

        // All three lookups are keyed by the fault's service type and fill their spinner in place.
        // They can finish in any order.
        getFaultCode(order.getServiceType(), sp_fms_fault_code);
        getFaultClrcode(order.getServiceType(), sp_fms_fault_clrcode);
        getFaultClearbyBy(order.getServiceType(), sp_fms_fault_clearby);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAnimationUtils.fadeOutDialog(Fms_FaultActivity.this, FaultDialog);
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected items are read when the button is pressed, so a lookup that has not
                // yet returned leaves its placeholder selected and validation below stops the
                // submit.
                String faultcode = sp_fms_fault_code.getSelectedItem().toString();
                String clearcode = sp_fms_fault_clrcode.getSelectedItem().toString();
                String clearby = sp_fms_fault_clearby.getSelectedItem().toString();
                String comment = et_fault_comment.getText().toString();

                // These placeholder texts must match exactly the first entries added in
                // getFaultCode, getFaultClrcode and getFaultClearbyBy, or a placeholder could be
                // submitted as a real value.
                if (faultcode.equals("-- FAULT CODE --")) {
                    new AlertHelperclass().ntoast("Please Select A Valid Fault Code", getApplicationContext());
                } else if (clearcode.equals("-- FAULT CLR CODE --")) {
                    new AlertHelperclass().ntoast("Please Select A Valid Fault Clearance Code", getApplicationContext());
                } else if (clearby.equals("-- TEAM MEMBER --")) {
                    new AlertHelperclass().ntoast("Please Select A valid Team Member", getApplicationContext());
                } else if (comment.equals("")) {
                    new AlertHelperclass().ntoast("Please Enter Task Comment", getApplicationContext());
                } else {
                    String phone = order.getPhoneNo().trim();
                    String docket = order.getDocketNo().trim();
                    String fcode = faultcode.trim();
                    // Clearance entries are built as SHORT_CODE + " - " + CLEARANCE_CODE, so
                    // cutting at the first hyphen keeps the short code. For "SC1 - LINE OK", [0]
                    // is "SC1 " and trim gives "SC1". A short code that itself contains a hyphen
                    // would be cut short.
                    String ccode = clearcode.split("-")[0].trim();
                    // Team entries are formatted as "NAME - SHORT_CODE - USERID"
                    String[] clearbyParts = clearby.split(" - ");
                    // Indexing from the end keeps a name that contains " - " intact. For example,
                    // "A - B - T1 - U42" splits into 4 parts: length-2 gives "T1" and length-1
                    // gives "U42".
                    String clearbycode = clearbyParts[clearbyParts.length - 2].trim();
                    String userid = clearbyParts[clearbyParts.length - 1].trim();

                    // The user ID and short code of the chosen team member are sent as
                    // p_assigned_to and p_short_code, together with the clearance details.
                    VolleyPostRequestHelper FaultcloseRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultClose.php")
                            .addParam("p_phone", phone)
                            .addParam("p_docket", docket)
                            .addParam("p_fault_code", fcode)
                            .addParam("p_clearence_code", ccode)
                            .addParam("p_task_comments", comment)
                            .addParam("p_username", Pref_Fms_Username)
                            .addParam("p_assigned_to", userid)
                            .addParam("p_short_code", clearbycode)
                            .addHeader("Authorization", "Bearer " + androidId)
                            .addHeader("Username", Pref_Username)
                            .addHeader("Password" , Pref_Password);
                    FaultcloseRequest.execute(Fms_FaultActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.v("FAULT", response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                                // On success the dialog fades out and the list reloads, so the
                                // closed docket drops out if the server no longer reports it as
                                // pending.
                                if (status) {
                                    String message = "Fault Order " + order.getDocketNo() + " is closed successfully";
                                    new AlertHelperclass().ptoast(message, getApplicationContext());
                                    CustomAnimationUtils.fadeOutDialog(Fms_FaultActivity.this, FaultDialog);
                                    GetPendingFaultOrders();
                                } else {
                                    String message = jsonObject.getString("message");
                                    // Failures here pass false, so the form stays open and the
                                    // user can correct the selection and retry.
                                    showErrorDialog("INFO", "Information", message, false);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", message, false);
                        }
                    }, 60000);
                }
            }
        });
    }

    /**
     * Fills the team-member spinner with entries of the form "NAME - SHORT_CODE - USERID", which
     * OpenFaultCloseDialog later splits on " - ". The adapter is attached at once with only the
     * placeholder and refreshed when the rows arrive.
     */
    private void getFaultClearbyBy(String stype, final Spinner sp_fms_fault_clearby) {
        // The spinner's adapter is backed by this list itself, so adding to it and calling
        // notifyDataSetChanged is enough to update the spinner.
        final ArrayList fault_clearby_list = new ArrayList();
        fault_clearby_list.add("-- TEAM MEMBER --");
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, fault_clearby_list);
        sp_fms_fault_clearby.setAdapter(adapter);
        VolleyPostRequestHelper faultRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultTeamList.php")
                .addParam("fmsUsername", Pref_Fms_Username)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password" , Pref_Password);
        faultRequest.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v("FAULTTEAM", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (status) {
                        JSONArray rowset = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < rowset.length(); i++) {
                            JSONObject jsonObject1 = rowset.getJSONObject(i);
                            // optString turns a missing field into an empty string rather than
                            // throwing, so an incomplete row still yields an entry, for example
                            // "ABC -  - U42".
                            String data_value = jsonObject1.optString("NAME").toUpperCase() + " - " + jsonObject1.optString("SHORT_CODE") + " - " + jsonObject1.optString("USERID");
                            fault_clearby_list.add(data_value);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", message, false);
            }
        }, 60000);

    }

    /**
     * Fills the clearance-code spinner for the user's zone and the given service type with
     * "SHORT_CODE - CLEARANCE_CODE" entries, after the placeholder at index 0.
     */
    private void getFaultClrcode(final String stype, final Spinner sp_fms_fault_clrcode) {
        final ArrayList fault_clrcode_list = new ArrayList();
        fault_clrcode_list.add("-- FAULT CLR CODE --");
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, fault_clrcode_list);
        sp_fms_fault_clrcode.setAdapter(adapter);
        VolleyPostRequestHelper faultRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultClrCode.php")
                .addParam("zone", Pref_Fms_Zone)
                .addParam("svtype", stype)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password" , Pref_Password);
        faultRequest.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (status) {
                        JSONArray rowset = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < rowset.length(); i++) {
                            JSONObject jsonObject1 = rowset.getJSONObject(i);
                            // getString throws on a missing field. That aborts the loop, so the
                            // rows added before it stay listed but the adapter is not notified,
                            // and the parsing-error dialog is shown.
                            String data_value = jsonObject1.getString("SHORT_CODE") + " - " + jsonObject1.getString("CLEARANCE_CODE");
                            fault_clrcode_list.add(data_value);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", message, false);
            }
        }, 60000);
    }

    /**
     * Fills the fault-code spinner for the user's zone and service type. Each entry is the raw
     * FAULT_CODE text, which the close form sends after trimming.
     */
    private void getFaultCode(final String stype, final Spinner sp_fms_fault_code) {
        final ArrayList fault_code_list = new ArrayList();
        fault_code_list.add("-- FAULT CODE --");
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, fault_code_list);
        sp_fms_fault_code.setAdapter(adapter);
        VolleyPostRequestHelper faultRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultCode.php")
                .addParam("zone", Pref_Fms_Zone)
                .addParam("svtype", stype)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password" , Pref_Password);
        faultRequest.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v("FAULTCODE", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (status) {
                        JSONArray rowset = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < rowset.length(); i++) {
                            JSONObject jsonObject1 = rowset.getJSONObject(i);
                            String data_value = jsonObject1.getString("FAULT_CODE");
                            fault_code_list.add(data_value);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", message, false);
            }
        }, 60000);

    }

    /**
     * Either role leads to the same assign dialog.
     */
    private void AssignFault(FaultOrderItem order) {
        if (Pref_Fms_role.equals("FMS-ADMIN")) {
            OpenFaultAssignDialog(order);
        } else {
            OpenFaultAssignDialog(order);
        }
    }

    /**
     * Loads the team list first and only then builds and shows the assign dialog, so nothing
     * appears if the lookup fails. The four lists are kept parallel: each starts with the
     * placeholder at index 0, and each row adds one entry to all four. A spinner position
     * therefore indexes the matching short code, user ID and team ID.
     */
    private void OpenFaultAssignDialog(final FaultOrderItem order) {
        final ArrayList SHORT_CODE = new ArrayList();
        final ArrayList USERID = new ArrayList();
        final ArrayList NAME = new ArrayList();
        final ArrayList TEAMID = new ArrayList();
        SHORT_CODE.add("-- TEAM MEMBER --");
        USERID.add("-- TEAM MEMBER --");
        NAME.add("-- TEAM MEMBER --");
        TEAMID.add("-- TEAM MEMBER --");

        // The spinner shows only NAME, and the other three lists are reached by the selected
        // position.
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, NAME);

        VolleyPostRequestHelper faultRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultTeamList.php")
                .addParam("fmsUsername", Pref_Fms_Username)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password" , Pref_Password);
        faultRequest.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v("FAULTTEAM", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (status) {
                        JSONArray rowset = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < rowset.length(); i++) {
                            JSONObject jsonObject1 = rowset.getJSONObject(i);
                            SHORT_CODE.add(jsonObject1.getString("SHORT_CODE"));
                            USERID.add(jsonObject1.getString("USERID"));
                            // NAME and TEAM_ID are upper-cased, while SHORT_CODE and USERID are
                            // stored as returned and are what the assign request sends.
                            NAME.add(jsonObject1.getString("NAME").toUpperCase());
                            TEAMID.add(jsonObject1.getString("TEAM_ID").toUpperCase());
                        }
                        adapter.notifyDataSetChanged();
                        // The dialog is created inside the success branch, so a refused or failed
                        // lookup shows an error and no assign form.
                        final Dialog AssignDialog = new Dialog(Fms_FaultActivity.this, R.style.AppDialogTheme);
                        AssignDialog.setContentView(R.layout.custom_fms_fault_assign);
                        AssignDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        AssignDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        AssignDialog.setCancelable(false);
                        CustomAnimationUtils.fadeInDialog(Fms_FaultActivity.this, AssignDialog);
                        AssignDialog.show();

                        TextView txtPhn = AssignDialog.findViewById(R.id.txt_phn);
                        TextView txtDocket = AssignDialog.findViewById(R.id.txt_docket);
                        final Spinner sp_fault_assign = AssignDialog.findViewById(R.id.sp_fault_assign);
                        TextView txtCancel = AssignDialog.findViewById(R.id.txt_cancel);
                        TextView txtAssign = AssignDialog.findViewById(R.id.txt_assign);
                        txtPhn.setText(order.getPhoneNo());
                        txtDocket.setText("(DOCKET NO : " + order.getDocketNo() + ")");
                        sp_fault_assign.setAdapter(adapter);

                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomAnimationUtils.fadeOutDialog(Fms_FaultActivity.this, AssignDialog);
                            }
                        });

                        txtAssign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String teammember = sp_fault_assign.getSelectedItem().toString().trim();
                                // Position 0 holds the placeholder in every list, so this check
                                // keeps index 0 from being used below.
                                if (teammember.equals("-- TEAM MEMBER --")) {
                                    new AlertHelperclass().ntoast("Please Select A Valid Team Member", getApplicationContext());
                                } else {
                                    // For example, choosing the second listed member selects
                                    // position 2, and SHORT_CODE.get(2) and USERID.get(2) come
                                    // from that same JSON row.
                                    int position = sp_fault_assign.getSelectedItemPosition();
                                    String shortcode = SHORT_CODE.get(position).toString().trim();
                                    String userid = USERID.get(position).toString().trim();
                                    // TEAM_ID is read but not sent in the assign request.
                                    String TEAM_ID = TEAMID.get(position).toString().trim();

                                    // Phone and docket are sent here as stored, unlike the close
                                    // path, which trims them first.
                                    VolleyPostRequestHelper FaultcloseRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/FaultAssign.php")
                                            .addParam("p_phone", order.getPhoneNo())
                                            .addParam("p_docket", order.getDocketNo())
                                            .addParam("p_assigned_to", userid)
                                            .addParam("p_short_code", shortcode)
                                            .addHeader("Authorization", "Bearer " + androidId)
                                            .addHeader("Username", Pref_Username)
                                            .addHeader("Password" , Pref_Password);
                                    FaultcloseRequest.execute(Fms_FaultActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                Boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                                                if (status) {
                                                    String message = "Fault " + order.getDocketNo() + " is successfully Assigned";
                                                    new AlertHelperclass().ptoast(message, getApplicationContext());
                                                    CustomAnimationUtils.fadeOutDialog(Fms_FaultActivity.this, AssignDialog);
                                                    // A successful assign closes the form and reloads
                                                    // the list so the new assignee shows.
                                                    GetPendingFaultOrders();
                                                } else {
                                                    String message = jsonObject.getString("message");
                                                    showErrorDialog("INFO", "Information", message, false);
                                                }
                                            } catch (JSONException e) {
                                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                                            showErrorDialog("ERROR", "Network Error Occured", message, false);
                                        }
                                    }, 60000);
                                }
                            }
                        });
                    } else {
                        String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, Fms_FaultActivity.this.getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", message, false);
            }
        }, 60000);
    }


    /**
     * Shows the shared info dialog. "ERROR" swaps in the error icon, and any other type keeps the
     * layout's default image. With finishActivity true, OK leaves the screen by back navigation
     * instead of only dismissing the dialog.
     */
    private void showErrorDialog(String type, String title, String message, final boolean finishActivity) {
        AppDialogHelper dialogHelper = new AppDialogHelper(Fms_FaultActivity.this);

        // Network callbacks can arrive after the activity has finished. Showing a dialog on a
        // finished or destroyed activity's window would fail, so the dialog is skipped then.
        if (!isFinishing() && !isDestroyed())
        {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView imgDesc = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);
                if (type.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }
                txtAlert.setText(title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);
                txtOk.setText("OK");
                if (finishActivity) {
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the first press this swaps OK to a plain dismiss before
                            // leaving, so a later press only closes the dialog.
                            txtOk.setOnClickListener(vv -> dialogHelper.dismissInfoDialog());
                            Fms_FaultActivity.this.onBackPressed();

                        }
                    });
                } else {
                    txtOk.setOnClickListener(vv -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the location request code are passed to the manager, which then calls
        // one of the callbacks below.
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            permissionManager_location.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            Toast.makeText(this, "Required permission denied. Exiting...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionPermanentlyDenied(int requestCode) {
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            Toast.makeText(this, "Required permission denied. Exiting...", Toast.LENGTH_SHORT).show();
        }
    }
}
