/*
 * Lists the OLTs for a circle, SSA and element with their PMS settings, and lets the user assign
 * an uplink to an online OLT. The list loads in onCreate. Tapping an online row calls
 * GetUplinkDetail, which fetches that OLT's uplink choices and opens a picker dialog. Submitting a
 * real choice calls SetPmsDetail, which saves it and recreates the activity so onCreate reloads
 * the list. All three requests use credential and device-id fields set in onCreate, and
 * showErrorDialog's isfinish flag decides whether OK also leaves the screen.
 */
package bsnl.bsnl_teevra;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.PmsSettingAdapter;
import bsnl.bsnl_teevra.utils.PmsSettingModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pms_Setting_List_Activity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Login values cached in onCreate; GetUplinkDetail and SetPmsDetail reuse the username and
     * password fields for their headers, so they rely on onCreate having run.
     */
    private SharedPreferences sharedPreferences;
    private String Pref_Circle,Pref_SSA,Pref_Username,Pref_Password,Pref_Randkey,Pref_Designation;
    private String Pref_fms_username, Pref_fms_firmname;
    /**
     * Device ANDROID_ID, used as the bearer value on all three requests.
     */
    private String androidId;

    private ImageView imgHeader;
    private EditText etSearch;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pms_setting_list_activity);

        // Filters from the launching Intent; unlike the detail list, no user or fms username is
        // sent with this request.
        String Pms_Element = getIntent().getStringExtra("ELEMENT");
        String Pms_Circle = getIntent().getStringExtra("CIRCLE");
        String Pms_Ssa = getIntent().getStringExtra("SSA");

        sharedPreferences = getSharedPreferences("myloginpreference", 0);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_fms_username = sharedPreferences.getString("fms_username_Key", null);
        Pref_fms_firmname = sharedPreferences.getString("fms_firm_Key", null).toUpperCase();

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Filled by the success callback and handed to the adapter only after every row has
        // parsed.
        List<PmsSettingModel> oltList = new ArrayList<>();

        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "pms/PmsSettingElementList.php")
                .addParam("circle", Pms_Circle)
                .addParam("ssa", Pms_Ssa)
                .addParam("element", Pms_Element)
                .addHeader("Authorization", "Bearer " +  androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Pms_Setting_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            Boolean status = object.getBoolean("status");

                            if (status)
                            {
                                JSONArray jsonArray = object.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    PmsSettingModel model = new PmsSettingModel();
                                    // Server column names differ from the model fields:
                                    // FMS_FIRM_NAME becomes description and OLT_STATUS becomes
                                    // status. Any missing column throws and aborts the whole list.
                                    model.description = jsonObject.getString("FMS_FIRM_NAME");
                                    model.location = jsonObject.getString("LOCATION");
                                    model.ip = jsonObject.getString("OLT_IP");
                                    model.vlan = jsonObject.getString("OLT_VLAN");
                                    model.nasip = jsonObject.getString("NAS_IP");
                                    model.make = jsonObject.getString("OLT_MAKE");
                                    model.snmp = jsonObject.getString("SNMP");
                                    model.uplink = jsonObject.getString("UPLINK");
                                    model.pms = jsonObject.getString("PMS");
                                    model.status = jsonObject.getString("OLT_STATUS");

                                    oltList.add(model);
                                }

                                // Only rows whose status equals online ignoring case, such as
                                // ONLINE, start the uplink lookup. Any other value, including an
                                // empty one, shows the offline notice and keeps the user on the
                                // list.
                                PmsSettingAdapter adapter = new PmsSettingAdapter(Pms_Setting_List_Activity.this, oltList, item ->
                                {
                                    if ("online".equalsIgnoreCase(item.status))
                                    {
                                        GetUplinkDetail(item);
                                    }
                                    else
                                    {
                                        showErrorDialog("INFO", "Olt Status", "The OLT is currently offline.\nPlease attempt again after it comes online.", false);
                                    }
                                });

                                recyclerView.setAdapter(adapter);

                                // Wired after the adapter exists; each edit passes the full
                                // current text to the adapter's filter.
                                etSearch.addTextChangedListener(new TextWatcher()
                                {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) { adapter.getFilter().filter(s); }
                                    @Override
                                    public void afterTextChanged(Editable s) {}
                                });
                            }
                            else
                            {
                                String Message = object.getString("message");
                                // isfinish is true because the screen has nothing to show without
                                // the list, so OK navigates back; the parse and network errors of
                                // this load do the same.
                                showErrorDialog("INFO", "Information", Message, true);
                            }
                        } catch (JSONException e) { showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true); }
                    }
                    @Override
                    public void onError(VolleyError error)
                    {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,  getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60000);

        imgHeader.setOnClickListener(Pms_Setting_List_Activity.this);
    }

    /**
     * Asks the server for the uplinks available on the tapped OLT's IP and, on success, shows a
     * picker dialog filled with that row's details. Errors here pass isfinish false, so the user
     * stays on the list and can tap again.
     */
    private void GetUplinkDetail(PmsSettingModel item)
    {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "pms/PmsSettingUplink.php")
            .addParam("olt_ip", item.ip)
            .addHeader("Authorization", "Bearer " +  androidId)
            .addHeader("Username", Pref_Username)
            .addHeader("Password", Pref_Password)
            .execute(Pms_Setting_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    Boolean status = object.getBoolean("status");
                    if (status)
                    {
                        JSONArray jsonArray = object.getJSONArray("rowset");

                        // Index 0 holds the placeholder UPLINK, so a picker left on it can be
                        // recognised on submit. For example, rowset DESC values Gi0/1 and Gi0/2
                        // give the list UPLINK, Gi0/1, Gi0/2.
                        List<String> Uplinks = new ArrayList<>();
                        Uplinks.add("UPLINK");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Uplinks.add(jsonObject.getString("DESC"));
                        }

                        // With setCancelable(false), back press and outside touches cannot close
                        // the dialog, so it closes only through cancel or a valid submit.
                        final Dialog UplinkDialog = new Dialog(Pms_Setting_List_Activity.this, R.style.AppDialogTheme);
                        UplinkDialog.setContentView(R.layout.custom_pms_setting_tip2);
                        // The width and the transparent window background are set after
                        // setContentView, so the custom layout spans the screen and shows its own
                        // background.
                        UplinkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        UplinkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        UplinkDialog.setCancelable(false);

                        TextView description = UplinkDialog.findViewById(R.id.txtDescription);
                        TextView location = UplinkDialog.findViewById(R.id.txtLocation);
                        TextView ip = UplinkDialog.findViewById(R.id.txt_ip);
                        TextView vlan = UplinkDialog.findViewById(R.id.txt_vlan);
                        TextView make = UplinkDialog.findViewById(R.id.txt_make);
                        Spinner spinner = UplinkDialog.findViewById(R.id.sp_pms_tip);
                        TextView cancel = UplinkDialog.findViewById(R.id.txt_cancel);
                        TextView submit = UplinkDialog.findViewById(R.id.txt_submit);

                        description.setText(item.description);
                        location.setText("("+item.location+")");
                        ip.setText(item.ip);
                        vlan.setText(item.vlan);
                        make.setText(item.make);

                        ArrayAdapter adapter = new ArrayAdapter(Pms_Setting_List_Activity.this, R.layout.spinner_item, Uplinks);
                        spinner.setAdapter(adapter);
                        // Preselects the OLT's stored uplink when it matches an entry; continuing
                        // the example, a stored Gi0/2 maps to position 2.
                        spinner.setSelection(adapter.getPosition(item.uplink));

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomAnimationUtils.fadeOutDialog(Pms_Setting_List_Activity.this, UplinkDialog);
                            }
                        });

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen text is trimmed before the placeholder comparison and
                                // before it is sent to the server.
                                String Uplink = spinner.getSelectedItem().toString().trim();
                                // Choosing the placeholder keeps the picker open and only shows an
                                // info notice.
                                if (Uplink.equals("UPLINK")) {
                                    showErrorDialog("INFO", "Information", "Please select a valid uplink", false);
                                }
                                else {
                                    // The picker is faded out before the save request starts; the
                                    // row's ip, vlan and nasip are sent with the chosen uplink.
                                    CustomAnimationUtils.fadeOutDialog(Pms_Setting_List_Activity.this, UplinkDialog);
                                    SetPmsDetail(item.ip, item.vlan, item.nasip, Uplink);
                                }
                            }
                        });

                        CustomAnimationUtils.fadeInDialog(Pms_Setting_List_Activity.this, UplinkDialog);
                        UplinkDialog.show();
                    }
                    else
                    {
                        String Message = object.getString("message");
                        showErrorDialog("INFO", "Information", Message, false);
                    }
                } catch (JSONException e) { showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false); }
            }
            @Override
            public void onError(VolleyError error)
            {
                String errorMessage = new VolleyErrorHelper().onErrorResponse(error,  getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }, 60000);
    }

    /**
     * Posts the chosen uplink together with the OLT's IP, VLAN and NAS IP to save its PMS
     * configuration. On a positive status it shows a confirmation toast and calls recreate(). That
     * rebuilds this activity from the same Intent, so onCreate fetches the list again with the new
     * settings.
     */
    private void SetPmsDetail(String Olt_Ip, String Vlan, String Nas_Ip, String Uplink)
    {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "pms/PmsSettingOid.php")
                .addParam("olt_ip", Olt_Ip)
                .addParam("olt_vlan", Vlan)
                .addParam("nas_ip", Nas_Ip)
                .addParam("olt_uplink", Uplink)
                .addHeader("Authorization", "Bearer " +  androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Pms_Setting_List_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    Boolean status = object.getBoolean("status");
                    if (status)
                    {
                        AlertHelperclass AlertHelperClass = new AlertHelperclass();
                        AlertHelperClass.ptoast("Congratulations!!\nPms is Successfully Configured", getApplicationContext());
                        Pms_Setting_List_Activity.this.recreate();
                    }
                    else
                    {
                        String Message = object.getString("message");
                        showErrorDialog("INFO", "Information", Message, false);
                    }
                } catch (JSONException e) { showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false); }
            }
            @Override
            public void onError(VolleyError error)
            {
                String errorMessage = new VolleyErrorHelper().onErrorResponse(error,  getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }, 60000);
    }

    /**
     * Shows the shared info dialog with a title and message chosen by the caller. Only type ERROR
     * swaps in the error icon; other types keep the layout's default image. When isfinish is true,
     * tapping OK also calls onBackPressed and takes the user off this screen; otherwise OK only
     * dismisses.
     */
    private void showErrorDialog(String type, String title, String message, boolean isfinish)
    {
        AppDialogHelper dialogHelper = new AppDialogHelper(Pms_Setting_List_Activity.this);
        // A response may arrive after the activity is finishing or destroyed, and a dialog cannot
        // attach to a dead window, so nothing is shown then.
        if (!isFinishing() && !isDestroyed())
        {
            dialogHelper.showCustomInfoDialog(view ->
            {
                ImageView imageDesc = view.findViewById(R.id.img_desc);
                TextView alertView = view.findViewById(R.id.txt_alert);
                TextView errorView = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);

                if (type.equals("ERROR")) { imageDesc.setImageResource(R.drawable.ic_new_error); }

                alertView.setText(title);
                alertView.setTypeface(Typeface.DEFAULT_BOLD);
                errorView.setText(message);
                txt_ok.setText("OK");

                if(isfinish) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                            Pms_Setting_List_Activity.this.onBackPressed();
                        }
                    });
                }
                else
                {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgHeader:
            {
                Intent mainintent = new Intent(Pms_Setting_List_Activity.this, Dashboard_Activity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing dashboard in the task and
                // removes the activities above it; finish() closes this screen either way.
                mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainintent);
                finish();
            }
            break;
        }
    }
}
