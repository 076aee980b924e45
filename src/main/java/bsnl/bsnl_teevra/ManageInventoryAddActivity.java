/*
 * Shows a form for adding one network element to inventory and posts it to the server. onCreate
 * reads the circle, SSA and element kind from the launching intent and the stored login from
 * shared preferences. It fills the vendor spinner either with one fixed row or from a franchisee
 * request, and starts requests that fill the make spinner and three linked BNG spinners. Each load
 * callback builds or refreshes its spinner only when the server reports status true; otherwise it
 * shows a dialog whose OK button leaves the screen. onClick waits until those loads have finished,
 * validates the fields in a fixed order, then posts every value with the same three auth headers
 * the loads use.
 */
package bsnl.bsnl_teevra;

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

public class ManageInventoryAddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Spinners filled at runtime: spVendor from the vendor lists, spmake from MakeList, and the
     * NAS IP, BNG IP and BNG name spinners from the three BNG lists, which are kept on the same
     * position.
     */
    private Spinner spVendor, spmake, spNasIp, spBngIp,spBngName;
    private EditText etExgcode, etLocation, etIp, etMake, etSvlan, etStartCvlan, etLastCvlan;
    private ImageView imgHeader;
    private TextView txtHeader, txtCaption, txtFmsUsername, txtElememt, txtCircle, txtSsa, btnSubmit;
    private ArrayAdapter<String> vendor_adapter;
    /**
     * Selection state written by the vendor spinner listener and read by onClick; FirmName stays
     * null until a vendor row has been selected.
     */
    private String ElementName, FirmName, FrCode, FrUserName, FrName, NetworkElement, CircleName, SsaName;
    private String Pref_Role, Pref_Access_Level, Pref_SSA, Pref_Circle, Pref_Username, Pref_Password, Pref_Randkey,androidId;
    /**
     * Trimmed form values captured in onClick just before validation; circle, SSA, exchange code,
     * location and make are uppercased, while the IP and VLAN values are only trimmed.
     */
    private String Circle, Ssa, ExgCode, Location, Ip, Make, Svlan, StartCVlan, LastCVlan, NasIp,BngIp,BngHostName;
    /**
     * Parallel lists: index i of each franchisee list, and of each BNG list, comes from the same
     * server row or fixed entry, so the lists in each group must always grow together.
     */
    private ArrayList<String> FrFirmList, FrCodeList, FrUserNameList, FrNameList, FrServiceList,BngIPList,NasIpList,BngHostNameList,MakeList;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_inventory_addactivity);

        // The element extra drives the vendor setup below and must be non-null, because
        // equalsIgnoreCase is called on it directly.
        CircleName = getIntent().getStringExtra("circle");
        SsaName = getIntent().getStringExtra("ssa");
        ElementName = getIntent().getStringExtra("element");

        // The username and password read from this store are sent as headers on every request in
        // this class, with the device ANDROID_ID read below as the bearer value.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imgHeader = findViewById(R.id.imgHeader);
        //=================TOP LAYOUT=====================
        txtHeader = findViewById(R.id.txtHeader);
        // The element name from the intent labels both the header and the caption, e.g. "bsnl olt"
        // gives the caption "bsnl olt ADDITION TEMPLATE".
        txtHeader.setText("  (" + ElementName + ")");
        txtCaption = findViewById(R.id.txtCaption);
        txtCaption.setText(ElementName + " ADDITION TEMPLATE");



        spVendor = findViewById(R.id.spVendor);
        txtFmsUsername = findViewById(R.id.txtFmsUsername);
        txtElememt = findViewById(R.id.txtElememt);
        txtCircle = findViewById(R.id.txtCircle);
        txtCircle.setText(CircleName);
        txtSsa = findViewById(R.id.txtSsa);
        txtSsa.setText(SsaName);
        etExgcode = findViewById(R.id.etExgcode);
        etLocation = findViewById(R.id.etLocation);
        etIp = findViewById(R.id.etIp);
        spmake = findViewById(R.id.spmake);
        etMake = findViewById(R.id.etMake);
        etSvlan = findViewById(R.id.etSvlan);
        etStartCvlan = findViewById(R.id.etStartCvlan);
        etLastCvlan = findViewById(R.id.etLastCvlan);
        spBngIp = findViewById(R.id.spBngIp);
        spNasIp = findViewById(R.id.spNasIp);
        spBngName=findViewById(R.id.spBngName);
        btnSubmit = findViewById(R.id.btnSubmit);

        /**Load Franchisee List on Vendor Spinner**/
        FrFirmList = new ArrayList<>();
        FrCodeList = new ArrayList<>();
        FrUserNameList = new ArrayList<>();
        FrNameList = new ArrayList<>();
        FrServiceList = new ArrayList<>();

        // Fixed element kinds get exactly one vendor row with "--" for code, username and name;
        // the fifth list sets the service shown as the element. A name that matches no branch
        // leaves all lists empty, so FirmName stays null and submit is refused by the vendor
        // check.
        if (ElementName.equalsIgnoreCase("dslam")){
            FrFirmList.add("BSNL");
            FrCodeList.add("--");
            FrUserNameList.add("--");
            FrNameList.add("--");
            FrServiceList.add("DSLAM");

        }else if (ElementName.equalsIgnoreCase("lmg")){
            FrFirmList.add("BSNL");
            FrCodeList.add("--");
            FrUserNameList.add("--");
            FrNameList.add("--");
            FrServiceList.add("LMG");

        }else if (ElementName.equalsIgnoreCase("bsnl olt")){
            FrFirmList.add("BSNL");
            FrCodeList.add("--");
            FrUserNameList.add("--");
            FrNameList.add("--");
            FrServiceList.add("OLT");

        }else if (ElementName.equalsIgnoreCase("bbnl olt")){
            FrFirmList.add("BBNL");
            FrCodeList.add("--");
            FrUserNameList.add("--");
            FrNameList.add("--");
            FrServiceList.add("OLT");

        }else if (ElementName.equalsIgnoreCase("tip olt")){
            // For tip olt the lists are replaced and filled asynchronously; the adapter below is
            // built after this call so it wraps the new FrFirmList that the callback fills and
            // then refreshes.
            LoadFranchiseeList(CircleName,SsaName);
        }

        // Created after the branch above so it holds the current FrFirmList instance, whether that
        // list was filled just now or will be filled by the franchisee reply.
        vendor_adapter = new ArrayAdapter<>(ManageInventoryAddActivity.this, R.layout.spinner_item, FrFirmList);
        spVendor.setAdapter(vendor_adapter);

        // Both loads run alongside the franchisee load; their spinners stay without adapters until
        // each reply arrives, which onClick checks before reading them.
        LoadBngDetail(CircleName,SsaName);
        LoadInventoryMake(ElementName);


        spVendor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes all five parallel lists; with a fixed element it is always
                // 0, e.g. bsnl olt gives firm BSNL, username -- and element OLT.
                int selectedPosition = spVendor.getSelectedItemPosition();
                FirmName = FrFirmList.get(selectedPosition);
                FrCode = FrCodeList.get(selectedPosition);
                FrName = FrNameList.get(selectedPosition);
                FrUserName = FrUserNameList.get(selectedPosition);
                NetworkElement = FrServiceList.get(selectedPosition);

                // Shows the chosen franchisee username and the element type so the user can see
                // which vendor row will be sent.
                txtFmsUsername.setText(FrUserName);
                txtElememt.setText(NetworkElement);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The header image returns to the dashboard and finishes this screen so it is not left on
        // the back stack.
        if (view.getId() == R.id.imgHeader) {
            Intent i = new Intent(ManageInventoryAddActivity.this, Dashboard_Activity.class);
            startActivity(i);
            finish();

        } else if (view.getId() == R.id.btnSubmit) {
            // A spinner has no selected item until its list request has succeeded and set an
            // adapter, so submit is refused while any load is pending or has failed.
            if (spmake.getSelectedItem() == null || spNasIp.getSelectedItem() == null
                    || spBngIp.getSelectedItem() == null || spBngName.getSelectedItem() == null) {
                new AlertHelperclass().ntoast("Please wait until the lists are loaded !!",getApplicationContext());
                return;
            }

            Circle = txtCircle.getText().toString().trim().toUpperCase();
            Ssa = txtSsa.getText().toString().trim().toUpperCase();
            ExgCode = etExgcode.getText().toString().trim().toUpperCase();
            Location = etLocation.getText().toString().trim().toUpperCase();
            Ip = etIp.getText().toString().trim();
            // Choosing the "-- ADD NEW --" row takes the make typed into etMake, e.g. typing " zte
            // " gives ZTE; any other row uses the spinner text, uppercased.
            if (spmake.getSelectedItem().toString().trim().equals("-- ADD NEW --")){
                Make = etMake.getText().toString().trim().toUpperCase();
            }
            else
            {
                Make = spmake.getSelectedItem().toString().trim().toUpperCase();
            }
            Svlan = etSvlan.getText().toString().trim();
            StartCVlan = etStartCvlan.getText().toString().trim();
            LastCVlan = etLastCvlan.getText().toString().trim();
            NasIp = spNasIp.getSelectedItem().toString();
            BngIp = spBngIp.getSelectedItem().toString();
            BngHostName= spBngName.getSelectedItem().toString();

            // Checks run in this order and only the first failure is shown as a toast; the request
            // is sent only when every check passes.
            if (FirmName == null || FirmName.equals("-- VENDOR --")) {
                new AlertHelperclass().ntoast("Please select a valid vendor !!",getApplicationContext());

            } else if (NetworkElement.equals("--")) {
                new AlertHelperclass().ntoast("Please choose a valid network element.",getApplicationContext());
            }
            else if (Circle.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid circle !!",getApplicationContext());
            }
            else if (Ssa.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid oa !!",getApplicationContext());
            }
            else if (ExgCode.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid exgcode !!",getApplicationContext());
            }
            else if (Location.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid location !!",getApplicationContext());
            }
            else if (Ip.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid Ip !!",getApplicationContext());
            }
            else if (Make.equals("-- MAKE --")||Make.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid "+ElementName+" make",getApplicationContext());
            }

            else if (Svlan.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid ServiceVlan !!",getApplicationContext());
            }
            else if (StartCVlan.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid start innervlan !!",getApplicationContext());
            }
            else if (LastCVlan.equals("")) {
                new AlertHelperclass().ntoast("Please enter a valid last innervlan !!",getApplicationContext());

            }else if (NasIp.equals("-- NAS-IP --")) {
                new AlertHelperclass().ntoast("Please enter a valid NasIp !!",getApplicationContext());

            }else if (BngIp.equals("-- BNG-IP --")) {
                new AlertHelperclass().ntoast("Please enter a valid BngIp !!",getApplicationContext());

            }else if (BngHostName.equals("-- BNG-NAME --")) {
                new AlertHelperclass().ntoast("Please enter a valid Bng hostname !!",getApplicationContext());

            }
            else {

                // network_element carries the raw element name from the intent, while element
                // carries the service value from the selected vendor row, e.g. "bsnl olt" and
                // "OLT".
                new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryAdd.php")
                        .addParam("network_element", ElementName)
                        .addParam("vendor", FirmName)
                        .addParam("fr_code", FrCode)
                        .addParam("fr_username", FrUserName)
                        .addParam("fr_name", FrName)
                        .addParam("element", NetworkElement)
                        .addParam("circle", Circle)
                        .addParam("ssa",Ssa)
                        .addParam("exgcode", ExgCode)
                        .addParam("location", Location)
                        .addParam("ip", Ip)
                        .addParam("make", Make)
                        .addParam("outervlan", Svlan)
                        .addParam("s_innervlan", StartCVlan)
                        .addParam("l_innervlan", LastCVlan)
                        .addParam("nasip", NasIp)
                        .addParam("bngip", BngIp)
                        .addParam("bngname", BngHostName)
                        .addHeader("Authorization", "Bearer " + androidId)
                        .addHeader("Username", Pref_Username)
                        .addHeader("Password", Pref_Password)
                        .execute(ManageInventoryAddActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getBoolean throws JSONException when status is missing or
                                    // not a boolean, which leads to the parsing dialog below.
                                    Boolean status = jsonObject.getBoolean("status");

                                    if (status){
                                        // On success only a toast is shown; the form keeps its
                                        // values, so pressing submit again posts the same data.
                                        new AlertHelperclass().ptoast(ElementName+" Added Successfully !!",getApplicationContext());
                                    }
                                    else {
                                        String ResMsg = jsonObject.getString("message");
                                        // Passing false keeps the user on the form so the values
                                        // can be corrected and sent again.
                                        showErrorDialog("INFO","Inventory Addition Failed !!",ResMsg,false);
                                    }
                                }
                                catch (JSONException e) {
                                    // The exception text is shown as the dialog message, and the
                                    // form stays open.
                                    showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // VolleyErrorHelper turns the Volley error into the message text
                                // shown in the dialog.
                                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                                String ErrorValue = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                                showErrorDialog("ERROR","Network Error Occured",ErrorValue,false);
                            }
                        },60000);
            }
        }
    }

    /**
     * Replaces the five vendor lists before the request, so onCreate must build vendor_adapter
     * after calling this for the adapter to share the same FrFirmList.
     */
    private void LoadFranchiseeList(String CircleParam, String SsaParam) {
        FrFirmList = new ArrayList<>();
        FrCodeList = new ArrayList<>();
        FrUserNameList = new ArrayList<>();
        FrNameList = new ArrayList<>();
        FrServiceList = new ArrayList<>();

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/ListFranchisee.php")
                .addParam("circle", CircleParam)
                .addParam("ssa", SsaParam)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(ManageInventoryAddActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");

                            if (status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                // Each row appends to all five lists, keeping index i aligned
                                // across them; firm, name and service are uppercased, code and
                                // username only trimmed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    FrFirmList.add(jsonObject1.getString("FIRM_NAME").toUpperCase().trim());

                                    FrCodeList.add(jsonObject1.getString("FRANCHISEE_CODES").trim());

                                    FrUserNameList.add(jsonObject1.getString("USERNAME").trim());

                                    FrNameList.add(jsonObject1.getString("NAME").toUpperCase().trim());

                                    FrServiceList.add(jsonObject1.getString("SERVICE_TYPE").toUpperCase().trim());
                                }
                                // The adapter already wraps FrFirmList, so this refresh is enough
                                // to show the new rows and let the vendor listener fire.
                                vendor_adapter.notifyDataSetChanged();

                            }
                            else
                            {
                                String ResMsg = jsonObject.getString("message");
                                // True here means OK leaves the screen, since the form cannot be
                                // completed without this list.
                                showErrorDialog("INFO","Information",ResMsg,true);
                            }
                        }
                        catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String ErrorValue = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",ErrorValue,true);
                    }
                },300000);
    }

    /**
     * Fetches the known makes for the element and appends the "-- ADD NEW --" row last, so that
     * row is present even when the server returns no makes.
     */
    private void LoadInventoryMake(String NetElement) {

        MakeList=new ArrayList<>();

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryMakeList.php")
                .addParam("element", NetElement)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(ManageInventoryAddActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");

                            if (status){

                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    MakeList.add(jsonObject1.getString("MAKE").trim());

                                }
                                MakeList.add("-- ADD NEW --");

                                // A new adapter is set on each successful reply, which also makes
                                // getSelectedItem non-null for the submit check.
                                spmake.setAdapter(new ArrayAdapter<String>(ManageInventoryAddActivity.this, R.layout.spinner_item, MakeList));

                                // The listener is attached after the adapter, so the spinner's
                                // first selection also sets etMake's visibility; with no server
                                // makes that first row is "-- ADD NEW --" and the text box
                                // appears.
                                spmake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Shows etMake only for the add-new row; other rows hide
                                        // it and clear its text so a stale typed make cannot be
                                        // sent.
                                        if (spmake.getSelectedItem().toString().equals("-- ADD NEW --")) {
                                            etMake.setVisibility(View.VISIBLE);
                                        }
                                    else {
                                        etMake.setVisibility(View.GONE);
                                        etMake.setText("");
                                    }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                            }
                            else
                            {
                                String ResMsg = jsonObject.getString("message");
                                showErrorDialog("INFO","Information",ResMsg,true);
                            }
                        }
                        catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String ErrorValue = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",ErrorValue,true);
                    }
                },60000);
    }

    /**
     * Loads NAS IP, BNG IP and BNG name for each server row into three lists of equal length, one
     * spinner each.
     */
    private void LoadBngDetail(String circle, String ssa) {

        NasIpList=new ArrayList<>();
        BngIPList=new ArrayList<>();
        BngHostNameList=new ArrayList<>();

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListBng.php")
                .addParam("circle", circle)
                .addParam("ssa", ssa)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(ManageInventoryAddActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");

                            if (status){

                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    // All three values are read from the same row object, so index
                                    // i means the same BNG in every list.
                                    NasIpList.add(jsonObject1.getString("NAS_IP"));

                                    BngIPList.add(jsonObject1.getString("BNG_IP"));

                                    BngHostNameList.add(jsonObject1.getString("BNG_NAME"));

                                }

                                spNasIp.setAdapter(new ArrayAdapter<String>(ManageInventoryAddActivity.this, R.layout.spinner_item, NasIpList));
                                spBngIp.setAdapter(new ArrayAdapter<String>(ManageInventoryAddActivity.this, R.layout.spinner_item, BngIPList));
                                spBngName.setAdapter(new ArrayAdapter<String>(ManageInventoryAddActivity.this, R.layout.spinner_item, BngHostNameList));

                                // Keeps the three BNG spinners on the same row
                                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // All three listeners are detached first so that moving
                                        // the other spinners does not call back into this handler
                                        // while it runs; the same instance is reattached
                                        // afterwards.
                                        spBngIp.setOnItemSelectedListener(null);
                                        spNasIp.setOnItemSelectedListener(null);
                                        spBngName.setOnItemSelectedListener(null);

                                        // Example: choosing position 2 on the NAS spinner also
                                        // sets BNG IP and BNG name to position 2, so the three
                                        // values sent on submit come from the same server row.
                                        spBngIp.setSelection(position);
                                        spNasIp.setSelection(position);
                                        spBngName.setSelection(position);

                                        spBngIp.setOnItemSelectedListener(this);
                                        spNasIp.setOnItemSelectedListener(this);
                                        spBngName.setOnItemSelectedListener(this);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
                                };

                                // One listener instance serves all three spinners, so a change on
                                // any of them moves the other two.
                                spBngIp.setOnItemSelectedListener(listener);
                                spNasIp.setOnItemSelectedListener(listener);
                                spBngName.setOnItemSelectedListener(listener);

                            }
                            else
                            {
                                String ResMsg = jsonObject.getString("message");
                                showErrorDialog("INFO","Information",ResMsg,true);
                            }
                        }
                        catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String ErrorValue = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",ErrorValue,true);
                    }
                },300000);
    }


    /**
     * Shows an info dialog; type ERROR switches the icon, and State chooses whether OK only closes
     * the dialog or also leaves the screen.
     */
    private void showErrorDialog(String type, String Title, String ErrorMessage, boolean State) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(ManageInventoryAddActivity.this);
        // Skipped when the activity is finishing or destroyed, since a late network reply may
        // arrive after the user has left and a dialog cannot be shown on such an activity.
        if (!ManageInventoryAddActivity.this.isFinishing() && !isDestroyed()) {
            appDialogHelper.showCustomInfoDialog(appDialogView -> {
                ImageView imgDesc = appDialogView.findViewById(R.id.img_desc);
                TextView txt_alert = appDialogView.findViewById(R.id.txt_alert);
                TextView txt_error = appDialogView.findViewById(R.id.txt_error);
                TextView txt_ok = appDialogView.findViewById(R.id.txt_ok);

                if (type.equals("ERROR")){
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                txt_alert.setText(Title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(ErrorMessage);
                txt_ok.setText("OK");

                if (State){
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK first rebinds itself to plain dismissal and then calls
                            // onBackPressed to leave the screen.
                            txt_ok.setOnClickListener(v1 -> appDialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                }
                else
                {
                    txt_ok.setOnClickListener(v -> appDialogHelper.dismissInfoDialog());
                }
            });
        }
    }

}
