/*
 * Lets a user add one inventory element of the type passed in the launching intent, for the circle
 * and SSA also passed in, and send it to the server. onCreate reads the login values and the
 * device ID, builds the form, and starts two independent network loads: BNG entries for the circle
 * and SSA, and known makes for the element. Those loads fill the BNG and make spinners when they
 * answer. The submit click reads every field, checks them in a fixed order, and posts the record.
 * Any server, parse or network failure goes through showErrorDialog, whose last flag chooses
 * whether OK also leaves the screen.
 */
package bsnl.bsnl_teevra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageInventoryAddSwActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Login values are read once in onCreate; the username and password go out as headers on every
     * request, next to a bearer value built from the device's ANDROID_ID.
     */
    private String Pref_Role,Pref_Access_Level,Pref_Circle,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Nw_Glance,androidId;
    private AlertDialog error_dialog;
    private SharedPreferences sharedPreferences;
    private AlertDialog progress_dialog;

    private TextView txtCaption,txt_alert;
    private ImageView imgHeader;
    /**
     * Form values captured at the moment of submit, after trimming and, for all but the IP,
     * upper-casing.
     */
    private String Vendor,Circle,Ssa,ExgCode,Location,SwitchType,Ip,Make,BngIp,BngHostName,
            CircleName,SsaName,ElementName;
    /**
     * BngIPList and BngHostNameList are filled in step from the same rows, so index i in each
     * names the same BNG; MakeList ends with the "-- ADD NEW --" entry.
     */
    private ArrayList<String> BngIPList,BngHostNameList,MakeList;
    private TextView txtVendor,txtCircle,txtSsa,btnSubmit;
    private EditText etExgcode,etLocation,etIp,etMake;
    private Spinner spSwitchType,spMake,spBngIp,spBngHostname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_inventory_add_switch_activity);

        // ElementName sets the caption, picks which makes are loaded and names the element in the
        // success toast.
        CircleName = getIntent().getStringExtra("circle");
        SsaName = getIntent().getStringExtra("ssa");
        ElementName = getIntent().getStringExtra("element");

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);

        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        androidId = Settings.Secure.getString(ManageInventoryAddSwActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        txtCaption = findViewById(R.id.txtCaption);
        txtCaption.setText("INVENTORY ("+ElementName+") ADDITION TEMPLATE");

        txtVendor = findViewById(R.id.txt_sw_inventory_vendor);
        txtCircle = findViewById(R.id.txt_sw_inventory_circle);
        txtSsa = findViewById(R.id.txt_sw_inventory_ssa);
        etExgcode = findViewById(R.id.et_sw_inventory_exgcode);
        etLocation = findViewById(R.id.et_sw_inventory_loc);
        etIp = findViewById(R.id.txt_sw_inventory_ip);
        etMake = findViewById(R.id.et_new_inventory_make);

        spSwitchType = findViewById(R.id.sp_swt_type);
        spMake = findViewById(R.id.sp_sw_inventory_make);
        spBngIp = findViewById(R.id.sp_sw_inventory_bngip);
        spBngHostname = findViewById(R.id.sp_sw_inventory_bngname);
        btnSubmit = findViewById(R.id.btn_sw_inventory_submit);

        // The circle and SSA labels show the chosen circle and SSA passed in the intent, the same
        // ones the BNG lookup uses, and those labels are what gets submitted.
        txtCircle.setText(CircleName);
        txtSsa.setText(SsaName);

        // The first entry is a placeholder that the submit check rejects, so a real type must be
        // picked.
        String[] swType = {"-- SWITCH-TYPE --","RPR-T1","RPR-T2","OCLAN","MNG-PAN-COAU","MNG-PAN-SWITCH","MNG-OCPAN"};
        spSwitchType.setAdapter(new ArrayAdapter<>(ManageInventoryAddSwActivity.this, R.layout.spinner_item, swType));

        // Both calls return at once; the BNG and make spinners stay empty until their responses
        // arrive.
        LoadBngDetail(CircleName,SsaName);
        LoadInventoryMake(ElementName);

        imgHeader.setOnClickListener(ManageInventoryAddSwActivity.this);
        btnSubmit.setOnClickListener(ManageInventoryAddSwActivity.this);
    }

    @Override
    public void onClick(View v) {
        // The header image returns to the dashboard and finishes this screen, so Back from the
        // dashboard does not come back here.
        if (v.getId()==R.id.imgHeader){
           startActivity(new Intent(ManageInventoryAddSwActivity.this, Dashboard_Activity.class));
           finish();
        }
        else if (v.getId() == R.id.btn_sw_inventory_submit) {
            // Vendor is taken from whatever the vendor label shows, upper-cased like the other
            // text values; for example " abc1 " becomes "ABC1".
            Vendor = txtVendor.getText().toString().trim().toUpperCase();
            Circle = txtCircle.getText().toString().trim().toUpperCase();
            Ssa = txtSsa.getText().toString().trim().toUpperCase();
            ExgCode = etExgcode.getText().toString().trim().toUpperCase();
            Location = etLocation.getText().toString().trim().toUpperCase();
            SwitchType = spSwitchType.getSelectedItem().toString().trim()
                    .toUpperCase();
            // The IP is trimmed but keeps its case.
            Ip = etIp.getText().toString().trim();
            // When the make spinner is on "-- ADD NEW --", the make comes from the free-text field
            // that the spinner's listener shows for that entry.
            if (spMake.getSelectedItem().toString().trim().equals("-- ADD NEW --")) {
                Make = etMake.getText().toString().trim().toUpperCase();
            }
            else {
                Make = spMake.getSelectedItem().toString().trim().toUpperCase();
            }


            // A spinner with no selection, as when its list is empty or not yet loaded, maps to
            // the same placeholder text the checks below reject.
            BngIp = spBngIp.getSelectedItem() == null ? "-- BNG-IP --" : spBngIp.getSelectedItem().toString();
            BngHostName = spBngHostname.getSelectedItem() == null ? "-- BNG-NAME --" : spBngHostname.getSelectedItem().toString();

            // Checks run in order and stop at the first failure with one toast: switch type,
            // exchange code, location, IP, make, BNG IP, BNG name; the request is built only when
            // all pass.
            if (SwitchType.equals("-- SWITCH-TYPE --")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please Select a valid SwitchType !!", getApplicationContext());
            }
            else if (ExgCode.equals("")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please enter a valid exgcode !!", getApplicationContext());
            }
            else if (Location.equals("")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please enter a valid location !!", getApplicationContext());
            }
            else if (Ip.equals("")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please enter a valid Ip !!", getApplicationContext());
            }

            else if (Make.equals("-- MAKE --") || Make.equals("")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please enter a valid Switch make", getApplicationContext());
            }

            else if (BngIp.equals("-- BNG-IP --")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please enter a valid BngIp !!", getApplicationContext());
            }

            else if (BngHostName.equals("-- BNG-NAME --")) {
                AlertHelperclass toast = new AlertHelperclass();
                toast.ntoast("Please enter a valid Bng hostname !!", getApplicationContext());
            }
            else  {

                // Each field is sent as a named POST parameter to ManageInventoryAddSw.php under
                // the ServerNew base string.
                VolleyPostRequestHelper mRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryAddSw.php")
                        .addParam("vendor", Vendor)
                        .addParam("sw_type", SwitchType)
                        .addParam("circle", Circle)
                        .addParam("ssa", Ssa)
                        .addParam("exgcode", ExgCode)
                        .addParam("location", Location)
                        .addParam("ip", Ip)
                        .addParam("make", Make)
                        .addParam("bngip", BngIp)
                        .addParam("bngname", BngHostName)
                        .addHeader("Authorization", "Bearer " + androidId)
                        .addHeader("Username", Pref_Username)
                        .addHeader("Password", Pref_Password);

                // The submit call gets 60000 as its last argument, like the make list.
                mRequestHelper.execute(ManageInventoryAddSwActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String rspns) {
                        try {
                            JSONObject jsonObject = new JSONObject(rspns);
                            // getBoolean throws JSONException when "status" is missing or not
                            // boolean, which lands in the parse-error dialog below.
                            Boolean success = jsonObject.getBoolean("status");
                            // On success only a toast is shown; the form keeps its values and the
                            // screen stays open.
                            if (success) {
                                AlertHelperclass toast = new AlertHelperclass();
                                toast.ptoast(ElementName+" Added Successfully !!", getApplicationContext());

                            } else {
                                // The server's message is shown with act false, so OK only closes
                                // the dialog and the user can correct the form and resubmit.
                                String msg = jsonObject.getString("message");
                                showErrorDialog("INFO", "Inventory Addition Failed !!", msg, false);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into message text for the
                        // dialog.
                        VolleyErrorHelper volleyerror = new VolleyErrorHelper();
                        String errorMsg = volleyerror.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMsg, false);

                    }
                }, 60000);
            }
        }
    }

    /**
     * Asks ListBng.php for the BNG entries of the given circle and SSA and, on success, fills both
     * BNG spinners and ties their selections together.
     */
    private void LoadBngDetail(String circleName, String ssaName) {

        // New lists on each call, so entries from an earlier load are not carried over.
        BngIPList = new ArrayList<>();
        BngHostNameList = new ArrayList<>();

        VolleyPostRequestHelper mRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListBng.php")
                .addParam("circle", circleName)
                .addParam("ssa", ssaName)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        // This call gets 300000 as its last argument, five times what the other two calls get.
        mRequestHelper.execute(ManageInventoryAddSwActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String rspns) {
                try {
                    JSONObject jsonObject = new JSONObject(rspns);
                    Boolean success = jsonObject.getBoolean("status");
                    if (success) {
                        // Each row must hold both BNG_IP and BNG_NAME; a missing key throws and
                        // the whole load ends in the parse-error dialog, with neither spinner set.
                        JSONArray jsonMainArray = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < jsonMainArray.length(); i++) {
                            JSONObject row = jsonMainArray.getJSONObject(i);
                            BngIPList.add(row.getString("BNG_IP"));
                            BngHostNameList.add(row.getString("BNG_NAME"));
                        }

                        spBngIp.setAdapter(new ArrayAdapter<>(ManageInventoryAddSwActivity.this, R.layout.spinner_item, BngIPList));
                        spBngHostname.setAdapter(new ArrayAdapter<>(ManageInventoryAddSwActivity.this, R.layout.spinner_item, BngHostNameList));

                        // One listener serves both spinners: picking index 2 in either one moves
                        // the other to index 2 as well, keeping IP and host name from the same
                        // row.
                        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Temporarily remove listeners to avoid recursion
                                spBngIp.setOnItemSelectedListener(null);
                                spBngHostname.setOnItemSelectedListener(null);

                                // Set the same position on both spinners
                                spBngIp.setSelection(position);
                                spBngHostname.setSelection(position);

                                // Re-add listeners
                                spBngIp.setOnItemSelectedListener(this);
                                spBngHostname.setOnItemSelectedListener(this);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        };
                        spBngIp.setOnItemSelectedListener(listener);
                        spBngHostname.setOnItemSelectedListener(listener);

                    } else {
                        String msg = jsonObject.getString("message");
                        // Load failures pass act true, so OK also calls onBackPressed, as the form
                        // cannot be completed without BNG data.
                        showErrorDialog("INFO", "Information", msg, true);
                    }

                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper volleyerror = new VolleyErrorHelper();
                String errorMsg = volleyerror.onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMsg, true);

            }
        },300000);
    }

    /**
     * Asks ManageInventoryMakeList.php for the makes known for this element and fills the make
     * spinner, adding an entry for typing a new make.
     */
    private void LoadInventoryMake(String elementName) {

        // A fresh list per call, like the BNG lists.
        MakeList = new ArrayList<>();

        VolleyPostRequestHelper mRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryMakeList.php")
                .addParam("element", elementName)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        mRequestHelper.execute(ManageInventoryAddSwActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String rspns) {
                try {
                    JSONObject jsonObject = new JSONObject(rspns);
                    Boolean success = jsonObject.getBoolean("status");
                    if (success) {
                        JSONArray jsonMainArray = jsonObject.getJSONArray("rowset");
                        for (int i = 0; i < jsonMainArray.length(); i++) {
                            JSONObject row = jsonMainArray.getJSONObject(i);
                            // Makes are trimmed here so the later equality checks compare bare
                            // names.
                            MakeList.add(row.getString("MAKE").trim());
                        }
                        // Appended after the server rows, so it is always the last entry; with no
                        // rows it is the only one and is selected first, which shows the text
                        // field at once.
                        MakeList.add("-- ADD NEW --");
                        spMake.setAdapter(new ArrayAdapter<>(ManageInventoryAddSwActivity.this, R.layout.spinner_item, MakeList));

                        // Shows the free-text make field only while "-- ADD NEW --" is chosen;
                        // choosing any other make hides it and clears its text so an old entry
                        // cannot be read later.
                        spMake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                if (spMake.getSelectedItem().toString().equals("-- ADD NEW --")) {

                                    etMake.setVisibility(View.VISIBLE);

                                } else {
                                    etMake.setVisibility(View.GONE);
                                    etMake.setText("");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });


                    } else {
                        String msg = jsonObject.getString("message");
                        // As with the BNG load, a failure here offers only a way back out of the
                        // screen.
                        showErrorDialog("INFO", "Information", msg, true);
                    }

                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper volleyerror = new VolleyErrorHelper();
                String errorMsg = volleyerror.onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMsg, true);

            }
        },60000);
    }

    /**
     * Shows a custom info dialog with a caption and message; type "ERROR" swaps in the error icon,
     * other types keep the layout's own image. act true makes OK leave the screen, act false makes
     * OK only close the dialog.
     */
    private void showErrorDialog(String type, String caption, String msg, boolean act) {

        AppDialogHelper appDialogHelper = new AppDialogHelper(ManageInventoryAddSwActivity.this);

        // The callers run after network replies, which can come after the activity has begun
        // finishing or been destroyed; the dialog is skipped then.
        if (!isFinishing() && !isDestroyed()) {
            appDialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView img_error = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                if (type.equals("ERROR")){
                    img_error.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(caption);
                // The caption is always bold, whatever the type.
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(msg);
                txt_ok.setText("OK");

                if (act){
                    // With act set, the first OK tap swaps in a listener that only closes the
                    // dialog and then calls onBackPressed to leave the screen.
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(view1 -> appDialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    // Without act, OK only closes the dialog and the user stays on the form.
                    txt_ok.setOnClickListener(view -> appDialogHelper.dismissInfoDialog());

                }
            });
        }
    }
}
