/*
 * Lists the signed-in field user's pending provisioning orders from the server and walks one order
 * through ONT setup. onCreate reads the login values from shared preferences and starts the order
 * fetch. Tapping an order opens a form dialog whose OLT drop-downs are filled by
 * LoadInventoryList. The customer VLAN search runs CVlanValidation, which is what reveals Submit.
 * Submit copies the order and form values into activity fields and opens the progress dialog,
 * where CheckAcsReporting looks up the scanned ONT MAC and, on a non-zero code,
 * PushOntConfiguration sends those stored fields. Because later requests read fields set by
 * earlier dialogs, the steps must run in that order.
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
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppConstants;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.BarcodeScannerHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.PermissionManager;
import bsnl.bsnl_teevra.utils.ProvisionAcsResponseActivity;
import bsnl.bsnl_teevra.utils.ProvisionOrderAdapter;
import bsnl.bsnl_teevra.utils.ProvisionOrderItem;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ProvisionAcsResponseActivity and registers itself in two roles: as the click listener
 * for the header image and as the callback the camera PermissionManager reports to.
 */
public class Fms_ProvisionActivity extends ProvisionAcsResponseActivity implements View.OnClickListener, PermissionManager.PermissionCallback {
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate from "myloginpreference". Any of them is null when its key is absent.
     * Pref_Username and Pref_Password go out as request headers on every call made here.
     */
    private String Pref_Fms_Username, Pref_Fms_role, Pref_Fms_UserId, Pref_Username, Pref_Password, Pref_Randkey, Pref_Fms_Zone, Pref_Fms_TeamId, Pref_Circle,Pref_SSA;
    private ImageView imgHeader;
    private String Pref_Fms_Role;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private ProvisionOrderAdapter adapter;
    /**
     * Filled by GetPendingProvisionOrders, and the same list object is handed to
     * ProvisionOrderAdapter, so the adapter works on these items.
     */
    private List<ProvisionOrderItem> orderList = new ArrayList<>();
    private PermissionManager permissionManager_camera;
    private PermissionManager permissionManager_location;
    private TextInputLayout TelephoneInputLayout, BbUserIdInputLayout, SerialNumberInputLayout;
    private ArrayAdapter<String> ipAdapter, vlanAdapter, nasAdapter;
    private AutoCompleteTextView spOltIp, spOltVlan;
    private EditText etCVlan;
    private TextInputLayout CVlanInputLayout;
    private TextView txtCVlanValidation, txtCancel, txtSubmit;
    /**
     * Parsed from the customer VLAN field when its search icon is tapped, and 0 when that field is
     * blank. Both CVlanValidation and PushOntConfiguration send it as text.
     */
    private int CVlan;
    /**
     * These are parallel lists: index i in each one refers to the same inventory row. Index 0 is
     * the "-- Select Olt --" placeholder in all five, so a single ipList.indexOf(OltIp) picks the
     * matching NAS IP, owner and make.
     */
    private ArrayList<String> ipList, vlanList, nasList, ownerList,oltMakeList;
    /**
     * A snapshot of the chosen order plus the dialog's text, written by the Submit handler just
     * before OpenProvisionFlowDialog. The ACS check and the push read these fields, not the views.
     */
    private String androidId, Zone, Circle, Ssa, Name, Address, Mobile, ServiceType, OrderId, Telephone, BbUserID, OntMac, VoipPwd, VoipSvr, ExgCode, Category, OrderDate, FrcodeM;
    /**
     * Set by the customer VLAN search handler. They therefore hold the drop-down values as of the
     * last search, not as of the moment Submit is tapped.
     */
    private String OltIp, OltVlan, NasIp, OltOwner,OltMake;

    // Layouts
    LinearLayout layStep2, layStep3;
    /**
     * Kept hidden until the ACS flow reaches an outcome. Since the flow dialog is not cancelable,
     * this button is the only way to close it.
     */
    TextView txtOk;

    // ProgressBars
    ProgressBar progress2, progress3;

    // Success ImageViews
    ImageView success2, success3;

    /**
     * Sets up the screen, the camera permission manager and the order fetch. The list's layout
     * manager is set here, while its adapter only arrives later with the asynchronous response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_provisionactivity);
        // Every key below must already have been saved under this preferences name, or the field
        // stays null and is sent as null in the requests.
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
        // The device's ANDROID_ID is sent as the Bearer value in the Authorization header of every
        // request in this class.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Initialize Views
        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);
        // Set Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Initialize PermissionManager with your Activity
        permissionManager_camera = new PermissionManager(this, AppConstants.REQUEST_CODE_CAMERA, "CAMERA", this);
        // Set Permissions
        permissionManager_camera.setPermissions(Manifest.permission.CAMERA);

        // This call returns at once. The adapter and the search watcher are attached only inside
        // its success callback.
        GetPendingProvisionOrders();


        // Setup Click Listeners
        imgHeader.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the header image is registered with this listener. It goes back to
        // Dashboard_Activity with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
        // existing Dashboard instance in the task, and then finishes this screen.
        int id = view.getId();
        if (id == R.id.imgHeader) {
            Intent intent = new Intent(Fms_ProvisionActivity.this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts the FMS username, circle and SSA, and passes 60000 as the last argument to execute.
     * The response builds one ProvisionOrderItem per rowset entry and binds them to the list.
     */
    private void GetPendingProvisionOrders() {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/sm/ProvisionOrder.php")
                .addParam("fmsUsername", Pref_Fms_Username)
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Expects a JSON object whose boolean "status" chooses the branch.
                            // True requires a "rowset" array and false requires "message". A
                            // missing key throws into the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status.equals(true)) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject mydata = rowset.getJSONObject(i);
                                    ProvisionOrderItem item = new ProvisionOrderItem();
                                    // optString without a fallback yields "" for an absent key, as
                                    // for ZONE, CIRCLE_CODE, SSA and FTTH_NUMBER. Keys read with a
                                    // null fallback can leave the field null, which is why the
                                    // Submit handler null-checks EXGCODE, FRCODE_M, ORDER_CATEGORY
                                    // and ORDER_DATE.
                                    item.ZONE = mydata.optString("ZONE");
                                    item.CIRCLE = mydata.optString("CIRCLE_CODE");
                                    item.SSA = mydata.optString("SSA");
                                    item.CUSTOMER_NAME = mydata.optString("CUSTOMER_NAME", null);
                                    item.FULL_ADDRESS = mydata.optString("FULL_ADDRESS", null);
                                    item.MOBILE_NO = mydata.optString("MOBILE_NO", null);
                                    item.PHONE_NO = mydata.optString("FTTH_NUMBER");
                                    item.ORDER_DATE = mydata.optString("ORDER_DATE", null);
                                    item.ORDER_STATUS = mydata.optString("ORDER_STATUS", "Open");
                                    item.ORDER_CATEGORY = mydata.optString("ORDER_CATEGORY", null);
                                    item.FMS_ORDER_ID = mydata.optString("FMS_ORDER_ID", null);
                                    item.SERVICE_TYPE = mydata.optString("SERVICE_TYPE", null);
                                    // CA defaults to "0", and IMSCORE and VOICE_PWD default to
                                    // "NA" when absent. That keeps them non-null for the trim()
                                    // calls in the Submit handler.
                                    item.CA = mydata.optString("CA", "0");
                                    item.IMSCORE = mydata.optString("IMSCORE", "NA");
                                    item.VOICE_PWD = mydata.optString("VOICE_PWD", "NA");
                                    item.FMS_USERNAME = mydata.optString("USERNAME", null);
                                    item.BB_USER_ID = mydata.optString("BB_USER_ID", null);
                                    item.EXGCODE = mydata.optString("EXCHANGECODE", null);
                                    item.FRCODE_M = mydata.optString("FRANCHISE_CODE_M", null);
                                    item.FRCODE_W = mydata.optString("FRANCHISE_CODE_W", null);
                                    // TEEVRA_PICKED falls back to "N" and ORDER_STATUS to "Open"
                                    // when the server omits them.
                                    item.TEEVRA_PICKED = mydata.optString("TEEVRA_PICKED", "N");
                                    orderList.add(item);
                                }
                                // Set Adapter
                                adapter = new ProvisionOrderAdapter(
                                        Fms_ProvisionActivity.this,
                                        orderList,
                                        clickedItem -> {
                                            // Each row tap hands the tapped item to
                                            // OpenProvisionDialog, which builds a fresh form for
                                            // that order.
                                            OpenProvisionDialog(clickedItem);
                                        });
                                recyclerView.setAdapter(adapter);
                                // Attached only after a successful load, so typing before the list
                                // arrives filters nothing. Each change passes the whole current
                                // text to the adapter's filter.
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        adapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                            } else {
                                String message = jsonObject.getString("message");
                                // clickToFinish is true here, so pressing OK on this dialog leaves
                                // the screen through onBackPressed, because there is no list to
                                // show.
                                showErrorDialog("INFO", "Information", message, true);
                            }

                        } catch (JSONException e) {
                            // A malformed order response also closes the screen on OK, the same as
                            // a status of false.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // dialog.
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60000);
    }

    /**
     * Builds the per-order form dialog. Telephone and BB user id are prefilled from the item, the
     * serial number comes from the scanner, and the OLT lists are loaded for the order's user, SSA
     * and category. Submit stays hidden until a VLAN check succeeds. The layout and view fields
     * are overwritten every time this runs, so they always point at the latest dialog.
     */
    private void OpenProvisionDialog(ProvisionOrderItem clickedItem) {
        // Log only the order id; the item carries the VoIP password
        Log.v("clickedItem", String.valueOf(clickedItem.FMS_ORDER_ID));
        Dialog ProvisionDialog = new Dialog(this, R.style.AppDialogTheme);
        ProvisionDialog.setContentView(R.layout.custom_fms_provision2);
        ProvisionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ProvisionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so it closes only through the Cancel text, which fades it out.
        ProvisionDialog.setCancelable(false);
        // Apply fade-in animation
        CustomAnimationUtils.fadeInDialog(this, ProvisionDialog);
        ProvisionDialog.show();
        TelephoneInputLayout = ProvisionDialog.findViewById(R.id.telephoneInputLayout);
        // A null PHONE_NO or BB_USER_ID leaves the field empty, and the Submit checks will then
        // reject it.
        TelephoneInputLayout.getEditText().setText(clickedItem.PHONE_NO);
        BbUserIdInputLayout = ProvisionDialog.findViewById(R.id.bbUserIdInputLayout);
        BbUserIdInputLayout.getEditText().setText(clickedItem.BB_USER_ID);
        SerialNumberInputLayout = ProvisionDialog.findViewById(R.id.serialNumberInputLayout);
        // A custom end icon turns the serial field's trailing icon into the scan button. A null
        // tint list keeps the drawable's own colours.
        SerialNumberInputLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        SerialNumberInputLayout.setEndIconTintList(null);
        SerialNumberInputLayout.setEndIconDrawable(R.drawable.ic_new_scan);
        SerialNumberInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission the tap only requests it. After it is granted the
                // user has to tap the icon again to open the scanner.
                if (!permissionManager_camera.arePermissionsGranted()) {
                    permissionManager_camera.requestPermissions();
                } else {
                    OpenBarCodeScanner();
                }
            }
        });
        spOltIp = ProvisionDialog.findViewById(R.id.sp_OltIp);
        spOltVlan = ProvisionDialog.findViewById(R.id.sp_OltVlan);
        // Must run after spOltIp and spOltVlan are bound, because it sets their adapters and
        // default text immediately.
        LoadInventoryList(clickedItem.FMS_USERNAME, clickedItem.SSA, clickedItem.ORDER_CATEGORY);
        CVlanInputLayout = ProvisionDialog.findViewById(R.id.cVlanInputLayout);
        CVlanInputLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        CVlanInputLayout.setEndIconTintList(null);
        CVlanInputLayout.setEndIconDrawable(R.drawable.ic_new_search);
        etCVlan = ProvisionDialog.findViewById(R.id.et_CustomerVlan);
        // Any change to the customer VLAN hides Submit, so a different VLAN has to pass the search
        // check again before the order can be submitted.
        etCVlan.addTextChangedListener(new TextWatcher() {
            String previousValue = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every edit, so afterTextChanged can compare the new text against
                // it.
                previousValue = s.toString(); // Store previous text before change
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No action needed here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The new text is trimmed but the stored one is not. For example, "200" changed to
                // "2000" hides Submit, while "200" changed to "200 " trims back to "200" and
                // leaves Submit visible.
                if (!s.toString().trim().equals(previousValue)) {
                    txtSubmit.setVisibility(View.GONE); // Hide the button when value changes
                }
            }
        });
        CVlanInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank field gives 0, which then fails the range check below.
                CVlan = CVlanInputLayout.getEditText().getText().toString().trim().isEmpty() ? 0 : Integer.parseInt(CVlanInputLayout.getEditText().getText().toString().trim());
                OltIp = spOltIp.getText().toString().trim();
                OltVlan = spOltVlan.getText().toString().trim();
                // All three lookups use the index of the chosen IP, so NAS IP, owner and make come
                // from that same inventory row. The placeholder maps to the placeholder at index
                // 0.
                NasIp = nasList.get(ipList.indexOf(OltIp));
                OltOwner = ownerList.get(ipList.indexOf(OltIp));
                OltMake = oltMakeList.get(ipList.indexOf(OltIp));
                if (OltIp.isEmpty() || OltIp.equals("") || OltIp.equals("-- Select Olt --")) {
                    Toast.makeText(Fms_ProvisionActivity.this, "Please Select Olt from Drop Down", Toast.LENGTH_SHORT).show();
                } else if (OltVlan.isEmpty() || OltVlan.equals("") || OltVlan.equals("-- Select Olt --")) {
                    Toast.makeText(Fms_ProvisionActivity.this, "Please Select Olt from Drop Down", Toast.LENGTH_SHORT).show();
                } else if (CVlan < 128) {
                    Toast.makeText(Fms_ProvisionActivity.this, "Please Enter a Valid Custommer Vlan", Toast.LENGTH_SHORT).show();
                } else {
                    // Only this server check can make Submit visible again.
                    CVlanValidation();
                }
            }
        });
        txtCVlanValidation = ProvisionDialog.findViewById(R.id.txt_vlan_validation);
        txtCancel = ProvisionDialog.findViewById(R.id.txt_cancel);
        txtSubmit = ProvisionDialog.findViewById(R.id.txt_submit);
        // Hidden at the start, which ties submission to a completed CVlanValidation for this
        // dialog.
        txtSubmit.setVisibility(View.GONE);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAnimationUtils.fadeOutDialog(Fms_ProvisionActivity.this, ProvisionDialog);
            }
        });
        // Copies the order and form values into activity fields so the later ACS requests send a
        // fixed snapshot. It then validates and opens the flow dialog.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Zone = clickedItem.ZONE;
                Circle = clickedItem.CIRCLE;
                Ssa = clickedItem.SSA;
                Name = clickedItem.CUSTOMER_NAME;
                Address = clickedItem.FULL_ADDRESS;
                Mobile = clickedItem.MOBILE_NO;
                ServiceType = clickedItem.SERVICE_TYPE;
                OrderId = clickedItem.FMS_ORDER_ID;
                // Trimmed text or "" is stored, so the isEmpty checks below treat whitespace-only
                // input as blank.
                Telephone = TelephoneInputLayout.getEditText().getText().toString().trim().isEmpty() ? "" : TelephoneInputLayout.getEditText().getText().toString().trim();
                BbUserID = BbUserIdInputLayout.getEditText().getText().toString().trim().isEmpty() ? "" : BbUserIdInputLayout.getEditText().getText().toString().trim();
                OntMac = SerialNumberInputLayout.getEditText().getText().toString().trim().isEmpty() ? "" : SerialNumberInputLayout.getEditText().getText().toString().trim();
                VoipPwd = clickedItem.VOICE_PWD.trim();
                VoipSvr = clickedItem.IMSCORE.trim();
                // These four item fields can be null after parsing, so each one falls back to ""
                // before trim().
                ExgCode = clickedItem.EXGCODE == null ? "" : clickedItem.EXGCODE.trim();
                FrcodeM = clickedItem.FRCODE_M == null ? "" : clickedItem.FRCODE_M.trim();
                Category = clickedItem.ORDER_CATEGORY == null ? "" : clickedItem.ORDER_CATEGORY.trim();
                OrderDate = clickedItem.ORDER_DATE == null ? "" : clickedItem.ORDER_DATE.trim();
                // Checks run in order: telephone, BB user id, serial number, then OLT. The first
                // one that fails shows a toast and stops. OltIp here is the value captured at the
                // last VLAN search.
                if (Telephone.isEmpty() || Telephone.equals("")) {
                    Toast.makeText(Fms_ProvisionActivity.this, "Telephone number cant be Blank.", Toast.LENGTH_SHORT).show();
                } else if (BbUserID.isEmpty() || BbUserID.equals("")) {
                    Toast.makeText(Fms_ProvisionActivity.this, "BB-UserId field cant be Blank.", Toast.LENGTH_SHORT).show();
                } else if (OntMac.isEmpty() || OntMac.equals("")) {
                    Toast.makeText(Fms_ProvisionActivity.this, "Please scan ONT MAC/Serial No.", Toast.LENGTH_SHORT).show();
                } else if (OltIp.isEmpty() || OltIp.equals("") || OltIp.equals("-- Select Olt --")) {
                    Toast.makeText(Fms_ProvisionActivity.this, "Please Select Olt from Drop Down", Toast.LENGTH_SHORT).show();
                } else {
                    OpenProvisionFlowDialog();
                }
            }
        });
    }

    /**
     * Posts the order number, zone and a response text, then reports the outcome through the
     * callback. Each path calls onResult exactly once: true only when status is true, and false
     * after showing a dialog for a server refusal, bad JSON or a network error.
     */
    private void OrderReserve(String orderNo, String zone, String teevraResponse, OrderReserveCallback callback) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/sm/ProvisionOrderReserve.php")
                .addParam("orderNo", orderNo)
                .addParam("zone", zone)
                .addParam("teevraResponse", teevraResponse)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            // "message" is read before the status branch, so a response without it
                            // counts as a parse failure even when status is true.
                            String message = jsonObject.getString("message");
                            if (status.equals(true)) {
                                Toast.makeText(Fms_ProvisionActivity.this, message, Toast.LENGTH_SHORT).show();
                                callback.onResult(true);
                            } else {
                                showErrorDialog("INFO", "Information", message, false);
                                callback.onResult(false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                        callback.onResult(false);
                    }
                }, 60000);
    }

    /**
     * Lets OrderReserve hand its asynchronous yes-or-no result back to its caller.
     */
    private interface OrderReserveCallback {
        void onResult(boolean success);
    }

    /**
     * Asks the server whether the customer VLAN is already taken on the chosen NAS, OLT and OLT
     * VLAN. Any reply with status true shows Submit. The text is red and names a telephone when
     * the VLAN is in use, and green when it is free.
     */
    private void CVlanValidation() {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/ProvisionCVlanCheck.php")
                .addParam("nas_ip", NasIp)
                .addParam("olt_ip", OltIp)
                .addParam("olt_vlan", OltVlan)
                .addParam("c_vlan", String.valueOf(CVlan))
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            // "count" is required even when status is false, because it is read
                            // before the branch.
                            int count = jsonObject.getInt("count");
                            if (status.equals(true)) {
                                txtSubmit.setVisibility(View.VISIBLE);
                                // Only the first rowset entry is shown. With count 2, only
                                // rowset[0]'s telephone appears in the message.
                                if (count > 0) {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    JSONObject jsonObject1 = rowset.getJSONObject(0);
                                    String telephone = jsonObject1.getString("telephone");
                                    txtCVlanValidation.setText("The Customer Vlan " + CVlan + " Is Being Used By " + telephone);
                                    txtCVlanValidation.setTextColor(getResources().getColor(R.color.colorRed));
                                } else {
                                    txtCVlanValidation.setText("The Customer Vlan " + CVlan + " Is Available For Use");
                                    txtCVlanValidation.setTextColor(getResources().getColor(R.color.colorGreen));
                                }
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
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 60000);
    }

    /**
     * Opens a camera preview dialog and starts BarcodeScannerHelper. A detected value fills the
     * serial number field and closes the dialog. If nothing is detected within 30000 ms, the
     * timeout shuts the scanner down and shows a retry message.
     */
    private void OpenBarCodeScanner() {
        // A one-element array lets the listener and the timeout reach a helper that is created
        // after both of them.
        BarcodeScannerHelper[] barcodeScannerHelper = new BarcodeScannerHelper[1]; // Use array to allow access inside Runnable
        Dialog PreviewDialog = new Dialog(this, R.style.AppDialogTheme);
        PreviewDialog.setContentView(R.layout.custom_preview);
        PreviewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        PreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        PreviewDialog.setCancelable(false);
        PreviewView previewView = PreviewDialog.findViewById(R.id.previewView);
        View scanLine = PreviewDialog.findViewById(R.id.scanLine);

        // Apply fade-in animation
        CustomAnimationUtils.fadeInDialog(this, PreviewDialog);

        PreviewDialog.show();

        // The no-argument Handler binds to the current thread's looper. Here that is the main
        // thread, because this runs from a click.
        Handler handler = new Handler();
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (barcodeScannerHelper[0] != null) {
                    barcodeScannerHelper[0].shutdown();
                }
                CustomAnimationUtils.fadeOutDialog(Fms_ProvisionActivity.this, PreviewDialog);
                // This is the timeout path. It runs only if onBarcodeDetected has not removed it
                // first.
                showErrorDialog("INFO", "Information", "No Barcode Detected\nPlease Try Again", false);
            }
        };

        // Initialize BarcodeScannerHelper
        BarcodeScannerHelper.OnBarcodeDetectedListener listener = new BarcodeScannerHelper.OnBarcodeDetectedListener() {
            @Override
            public void onBarcodeDetected(String barcodeValue) {
                // The detection callback posts its work through runOnUiThread, so the view and
                // toast updates run on the main thread whatever thread calls it.
                runOnUiThread(() -> {
                    // The pending timeout is removed first so it cannot later close the dialog and
                    // report "No Barcode Detected" after a successful scan.
                    handler.removeCallbacks(timeoutRunnable); // Remove the countdown timer
                    SerialNumberInputLayout.getEditText().setText(barcodeValue);
                    Toast.makeText(Fms_ProvisionActivity.this, "Detected: " + barcodeValue, Toast.LENGTH_SHORT).show();
                    if (barcodeScannerHelper[0] != null) {
                        barcodeScannerHelper[0].shutdown();
                    }
                    CustomAnimationUtils.fadeOutDialog(Fms_ProvisionActivity.this, PreviewDialog);
                });
            }
        };

        // Assigned before startCamera, so the listener and the timeout find a non-null helper when
        // they shut it down.
        barcodeScannerHelper[0] = new BarcodeScannerHelper(this, this, previewView, listener);
        barcodeScannerHelper[0].startCamera();

        // Start 30-second countdown
        handler.postDelayed(timeoutRunnable, 30000);
    }

    /**
     * Shows a two-option dialog. Option 1 shows an information message, option 2 reveals Next,
     * Next closes the dialog and starts the provision flow, and Go Back just closes it. Unlike the
     * form dialog, this one can be cancelled.
     */
    private void OpenOltConfigurationOptions() {
        Dialog ProvisionDialog2 = new Dialog(this, R.style.AppDialogTheme);
        ProvisionDialog2.setContentView(R.layout.custom_fms_provision3);
        ProvisionDialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ProvisionDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProvisionDialog2.setCancelable(true);
        CustomAnimationUtils.fadeInDialog(this, ProvisionDialog2);
        ProvisionDialog2.show();

        // TextViews
        TextView txtOption1, txtOption2, txtGoBack, txtNext;
        txtOption1 = ProvisionDialog2.findViewById(R.id.txtOption1);
        txtOption2 = ProvisionDialog2.findViewById(R.id.txtOption2);
        txtGoBack = ProvisionDialog2.findViewById(R.id.txtGoBack);
        txtNext = ProvisionDialog2.findViewById(R.id.txtNext);
        txtNext.setVisibility(View.GONE);
        // Collect all in a list to easily clear selection
        final List<TextView> allOptions = Arrays.asList(txtOption1, txtOption2, txtGoBack, txtNext);

        View.OnClickListener selectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear selection for all
                for (TextView tv : allOptions) {
                    // Marks only the clicked view as selected and clears the other three, so at
                    // most one option appears highlighted.
                    tv.setSelected(tv == v);  // only the clicked one is selected
                }

                int id = v.getId();
                if (id == R.id.txtOption1) {
                    showErrorDialog("INFO", "Information", "The Feature is Pipelined", false);
                } else if (id == R.id.txtOption2) {
                    txtNext.setVisibility(View.VISIBLE);
                } else if (id == R.id.txtGoBack) {
                    CustomAnimationUtils.fadeOutDialog(Fms_ProvisionActivity.this, ProvisionDialog2);
                } else if (id == R.id.txtNext) {
                    CustomAnimationUtils.fadeOutDialog(Fms_ProvisionActivity.this, ProvisionDialog2);
                    OpenProvisionFlowDialog();
                }
            }
        };

        txtOption1.setOnClickListener(selectionListener);
        txtOption2.setOnClickListener(selectionListener);
        txtGoBack.setOnClickListener(selectionListener);
        txtNext.setOnClickListener(selectionListener);
    }

    /**
     * Builds the two-step progress dialog. It binds the step views to activity fields so the
     * asynchronous callbacks can update them, then starts the ACS check. Each call rebinds the
     * fields to the new dialog.
     */
    private void OpenProvisionFlowDialog() {
        Dialog provision_flow = new Dialog(this);
        provision_flow.setContentView(R.layout.custom_fms_provision4);
        provision_flow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        provision_flow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        provision_flow.setCancelable(false);

        // Initialize Layouts
        layStep2 = provision_flow.findViewById(R.id.layStep2);

        // Initialize ProgressBars
        progress2 = provision_flow.findViewById(R.id.progress2);

        // Initialize Success ImageViews
        success2 = provision_flow.findViewById(R.id.success2);
        // Initialize Layouts
        layStep3 = provision_flow.findViewById(R.id.layStep3);

        // Initialize ProgressBars
        progress3 = provision_flow.findViewById(R.id.progress3);

        // Initialize Success ImageViews
        success3 = provision_flow.findViewById(R.id.success3);
        txtOk = provision_flow.findViewById(R.id.txtOk);
        // OK stays hidden until a step ends in success or failure.
        txtOk.setVisibility(View.GONE);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAnimationUtils.fadeOutDialog(Fms_ProvisionActivity.this, provision_flow);
            }
        });

        // The request is queued before show(). Volley delivers the response later on the main
        // thread, by which point the dialog is on screen.
        CheckAcsReporting();
        CustomAnimationUtils.fadeInDialog(this, provision_flow);
        provision_flow.show();
    }

    /**
     * Posts the scanned ONT MAC and reads "status" and "code". Status true with code 0 means the
     * ONT is not reporting, so the flow stops. Any other code marks step 2 done and starts
     * PushOntConfiguration. A new RequestQueue is created on each call.
     */
    private void CheckAcsReporting() {
        String url = getString(R.string.ServerNew) + "cdr/sm/ProvisionAcsCheck.php";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is swapped for the result icon before parsing, so the icon
                        // is visible on parse errors too.
                        progress2.setVisibility(View.GONE);
                        success2.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            int code = jsonObject.getInt("code");
                            if (status.equals(true)) {
                                // For example, code 0 shows the failure icon, the advice dialog
                                // and OK, and nothing is pushed. Code 1 dims step 2, brightens
                                // step 3 and starts the push.
                                if (code == 0) {
                                    success2.setImageResource(R.drawable.ic_new_res_fail);
                                    showErrorDialog("INFO", "Information", "The ONT is not reporting to the ACS server.\n\nPlease verify the OLT configuration and\nEnsure that the correct ONT MAC address was scanned.", false);
                                    txtOk.setVisibility(View.VISIBLE);
                                } else {
                                    success2.setImageResource(R.drawable.ic_new_res_success);
                                    layStep2.setAlpha(0.5f);
                                    layStep3.setAlpha(1.0f);
                                    progress3.setVisibility(View.VISIBLE);
                                    PushOntConfiguration();

                                }
                            } else {
                                success2.setImageResource(R.drawable.ic_new_res_fail);
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                                txtOk.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            success2.setImageResource(R.drawable.ic_new_res_fail);
                            txtOk.setVisibility(View.VISIBLE);
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress2.setVisibility(View.GONE);
                success2.setImageResource(R.drawable.ic_new_res_fail);
                txtOk.setVisibility(View.VISIBLE);
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                String errorMessage = (volleyErrorHelper.onErrorResponse(error, getApplicationContext()));
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mac", OntMac);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + androidId);
                params.put("Username", Pref_Username);
                params.put("Password", Pref_Password);
                return params;
            }
        };
        // 60000 ms is the initial socket timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, //60 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the stored order snapshot together with the OLT, VLAN and MAC choices. Status true
     * shows the success icon and the server's message, while false shows the failure icon with an
     * error dialog. OK is revealed in every outcome.
     */
    private void PushOntConfiguration() {
        String url = getString(R.string.ServerNew) + "cdr/sm/ProvisionAcsPush.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("ACSRESPONSE", response.toString());
                        progress3.setVisibility(View.GONE);
                        success3.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            // "code" must be present even though only "status" decides the branch,
                            // because a missing key throws into the catch.
                            int code = jsonObject.getInt("code");
                            if (status.equals(true)) {
                                success3.setImageResource(R.drawable.ic_new_res_success);
                                layStep3.setAlpha(0.5f);
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            } else {
                                success3.setImageResource(R.drawable.ic_new_res_fail);
                                String message = jsonObject.getString("message");
                                showErrorDialog("ERROR", "Information", message, false);
                            }
                            txtOk.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            success3.setImageResource(R.drawable.ic_new_res_fail);
                            txtOk.setVisibility(View.VISIBLE);
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress3.setVisibility(View.GONE);
                txtOk.setVisibility(View.VISIBLE);
                success3.setImageResource(R.drawable.ic_new_res_fail);
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                String errorMessage = (volleyErrorHelper.onErrorResponse(error, getApplicationContext()));
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every value comes from fields set by the Submit handler and the VLAN search, so
                // both must have run before this request is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("zone", Zone);
                params.put("circle", Circle);
                params.put("ssa", Ssa);
                params.put("orderno", OrderId);
                params.put("frcode", FrcodeM);
                params.put("telephone", Telephone);
                params.put("service", ServiceType);
                params.put("category", Category);
                params.put("name", Name);
                params.put("bbuserid", BbUserID);
                params.put("voipcore", VoipSvr);
                params.put("voippwd", VoipPwd);
                params.put("orderDate", OrderDate);
                params.put("nasIp", NasIp);
                params.put("oltIp", OltIp);
                params.put("oltVlan", OltVlan);
                params.put("cvlan", String.valueOf(CVlan));
                params.put("mac", OntMac);
                params.put("exgcode", ExgCode);
                params.put("username", Pref_Username);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + androidId);
                params.put("Username", Pref_Username);
                params.put("Password", Pref_Password);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, //60 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Resets the five parallel lists to their placeholder and binds IP and VLAN adapters that show
     * it. It links the two drop-downs by position, then fetches the inventory and appends one
     * entry per row to every list.
     */
    private void LoadInventoryList(String fmsUsername, String ssa, String category) {
        ownerList = new ArrayList<>();
        ownerList.add("-- Select Olt --");
        ipList = new ArrayList<>();
        ipList.add("-- Select Olt --");
        vlanList = new ArrayList<>();
        vlanList.add("-- Select Olt --");
        nasList = new ArrayList<>();
        nasList.add("-- Select Olt --");
        oltMakeList = new ArrayList<>();
        oltMakeList.add("-- Select Olt --");

        // Create adapters with custom layout and ArrayList
        ipAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, ipList);
        vlanAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, vlanList);

        // Setup spinners
        spOltIp.setAdapter(ipAdapter);
        spOltVlan.setAdapter(vlanAdapter);

        // Set default selections
        spOltIp.setText(ipList.get(0), false);
        spOltVlan.setText(vlanList.get(0), false);

        // Selecting an Ip auto-sets the corresponding Vlan
        spOltIp.setOnItemClickListener((parent, view, position, id) -> {
            // Positions line up because every list grows by one entry per inventory row. For
            // example, picking position 2 in the IP list sets the VLAN text to vlanList.get(2),
            // which belongs to the same row.
            if (position < vlanList.size()) {
                spOltVlan.setText(vlanList.get(position), false);
            }
        });

        // Selecting a Vlan auto-sets the corresponding Ip
        spOltVlan.setOnItemClickListener((parent, view, position, id) -> {
            // This is the mirror of the IP listener: picking a VLAN writes the IP at the same
            // position.
            if (position < ipList.size()) {
                spOltIp.setText(ipList.get(position), false);
            }
        });

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/sm/ProvisionInventoryList.php")
                .addParam("fms_username", fmsUsername)
                .addParam("ssa", ssa)
                .addParam("category", category)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status.equals(true)) {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject mydata = rowset.getJSONObject(i);
                                    // Each row must carry all five keys. A missing key throws, and
                                    // the parse error dialog is shown.
                                    ownerList.add(mydata.getString("OWNER"));
                                    ipList.add(mydata.getString("OLT_IP"));
                                    vlanList.add(mydata.getString("OLT_VLAN"));
                                    nasList.add(mydata.getString("NAS_IP"));
                                    oltMakeList.add(mydata.getString("OLT_MAKE"));
                                }
                                // Only the IP and VLAN lists back adapters, so these two
                                // notifications are what refresh the drop-downs. The other three
                                // lists are read by index only.
                                ipAdapter.notifyDataSetChanged();
                                vlanAdapter.notifyDataSetChanged();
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
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 60000);

    }

    /**
     * Shows a one-button info dialog through AppDialogHelper. Nothing is shown once the activity
     * is finishing or destroyed. Type "ERROR" swaps in the error icon, and any other type keeps
     * the layout's default image.
     */
    private void showErrorDialog(String type, String header, String message, boolean clickToFinish) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {

            dialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(header);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");

                // When clickToFinish is true, OK also triggers onBackPressed, which takes the user
                // off this screen.
                if (clickToFinish) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(v -> {
                                dialogHelper.dismissInfoDialog();
                            });
                            Fms_ProvisionActivity.this.onBackPressed();
                        }
                    });
                } else {
                    txt_ok.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The switch routes the result by request code to the PermissionManager that made the
        // request, so it can call back into this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes by request code: location to the location manager, camera to the camera manager.
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_LOCATION:
                permissionManager_location.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case AppConstants.REQUEST_CODE_CAMERA:
                permissionManager_camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onPermissionGranted(int PermissionCode) {
        // The toast is posted 500 ms later on the main looper. No scanner is opened here.
        if (PermissionCode == AppConstants.REQUEST_CODE_CAMERA) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Toast.makeText(this, "Camera Permission is Granted", Toast.LENGTH_SHORT).show();
            }, 500);
        }
    }

    @Override
    public void onPermissionDenied(int PermissionCode) {
        // Both a plain denial and a permanent denial show the same toast for the camera code.
        if (PermissionCode == AppConstants.REQUEST_CODE_CAMERA) {
            Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionPermanentlyDenied(int PermissionCode) {
        if (PermissionCode == AppConstants.REQUEST_CODE_CAMERA) {
            Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

}
