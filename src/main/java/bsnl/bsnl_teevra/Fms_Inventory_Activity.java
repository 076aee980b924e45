/*
 * Loads the network inventory records assigned to the logged-in FMS user from the server and shows
 * them in a list that can be searched. Tapping a record lets the user edit that record's login
 * credentials and chipset type. onCreate reads the saved login values, posts the load request and,
 * on success, turns each returned row into a model. It hands those models to an adapter whose
 * click callback opens OpenCredentialUpdateDialog. That dialog checks the spinner choice and calls
 * UpdateOltLoginCredentials, which relaunches the activity on success so the list is fetched
 * again. Failures from either request, HTTP or JSON, go to showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.FmsInventoryAdapter;
import bsnl.bsnl_teevra.utils.FmsInventoryModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Inventory_Activity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * Only Pref_Fms_Username, Pref_Username, Pref_Password and androidId feed the requests.
     * onCreate must fill the last three before UpdateOltLoginCredentials runs, because that method
     * reuses them as headers.
     */
    private String androidId, Pref_Designation, Pref_Nw_Glance, Pref_Access_Level, Pref_Role, Pref_Circle, Pref_SSA,Pref_Fms_Username, Pref_Username, Pref_Password, Pref_Randkey;

    private ImageView imgHeader;
    private CardView CardDetail;

    private EditText etSearch;
    private RecyclerView recyclerView;

    private String Pref_fms_firmname, Pref_fms_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_inventory_activity);

        // The same preference file holds the values saved at login; any key that is absent comes
        // back as null and is passed on to the request as null.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the bearer value of the Authorization header in both
        // requests.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);

        CardDetail = findViewById(R.id.CardDetail);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is created empty and filled inside the success callback; the adapter is given
        // this same list instance.
        List<FmsInventoryModel> inventoryModels = new ArrayList<>();

        // The endpoint is the ServerNew string resource with the load path appended.
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/ManageInventory.php");
        volleyPostRequestHelper.addParam("fms_username", Pref_Fms_Username);
        volleyPostRequestHelper.addHeader("Authorization", "Bearer " + androidId);
        volleyPostRequestHelper.addHeader("Username", Pref_Username);
        volleyPostRequestHelper.addHeader("Password", Pref_Password);
        volleyPostRequestHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {

                // The card becomes visible on any successful HTTP response, even when status is
                // false or the body fails to parse.
                CardDetail.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "status" throws JSONException, which the catch
                    // below shows as the exception text.
                    boolean dataStatus = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (dataStatus) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                        // Every row must carry all ten keys. getString throws on the first missing
                        // one, which ends the loop, skips the adapter and shows an error. Rows
                        // already added stay in the list but are never displayed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            FmsInventoryModel model = new FmsInventoryModel();
                            model.description = data.getString("DESCRIPTION");
                            model.location = data.getString("LOCATION");
                            model.ip = data.getString("IP");
                            model.vlan = data.getString("VLAN");
                            model.make = data.getString("MAKE");
                            model.uid = data.getString("UID");
                            model.pwd = data.getString("PWD");
                            model.enpwd = data.getString("ENPWD");
                            model.chipset = data.getString("CHIPSET");
                            model.login = data.getString("LOGIN");
                            inventoryModels.add(model);
                        }

                        // The lambda passes the tapped model straight to the edit dialog.
                        FmsInventoryAdapter adapter = new FmsInventoryAdapter(
                                Fms_Inventory_Activity.this,
                                inventoryModels,
                                item -> OpenCredentialUpdateDialog(item)
                        );
                        recyclerView.setAdapter(adapter);

                        // The watcher is attached only after the adapter exists, so typing before
                        // a successful load filters nothing. Each change passes the full current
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
                        // When status is false the server must also send "message"; without it the
                        // catch shows the JSONException text instead.
                        String msg = jsonObject.getString("message");
                        showErrorDialog(msg);
                    }
                } catch (JSONException e) {
                    showErrorDialog(e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // VolleyErrorHelper turns the Volley error into the text shown to the user.
                String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                showErrorDialog(message);
            }
        }, 60000);
    }

    /**
     * Builds a non-cancelable dialog prefilled from the tapped record. Only Update, after a valid
     * genre is picked, sends anything to the server; Cancel just fades the dialog out.
     */
    private void OpenCredentialUpdateDialog(FmsInventoryModel item) {
        Dialog CredentialDialog = new Dialog(Fms_Inventory_Activity.this, R.style.AppDialogTheme);
        CredentialDialog.setContentView(R.layout.custom_fms_inventory2);
        // requireNonNull throws NullPointerException if the dialog has no window, instead of
        // failing later inside setLayout.
        Objects.requireNonNull(CredentialDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Objects.requireNonNull(CredentialDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CredentialDialog.setCancelable(false);

        TextView txtDescription = CredentialDialog.findViewById(R.id.txtDescription);
        TextView txtLocation = CredentialDialog.findViewById(R.id.txt_location);
        TextView txtHeader = CredentialDialog.findViewById(R.id.txtHeader);

        EditText et_olt_uid = CredentialDialog.findViewById(R.id.et_olt_uid);
        EditText et_olt_pwd = CredentialDialog.findViewById(R.id.et_olt_pwd);
        EditText et_olt_en_pwd = CredentialDialog.findViewById(R.id.et_olt_en_pwd);
        EditText etMake = CredentialDialog.findViewById(R.id.et_olt_make);

        Spinner sp_olt_genere = CredentialDialog.findViewById(R.id.sp_olt_genere);

        TextView txtCancel = CredentialDialog.findViewById(R.id.txt_cancel);
        TextView txtUpdate = CredentialDialog.findViewById(R.id.txt_update);

        // Index 0 is a placeholder entry that Update refuses, so the user must pick one of the
        // three real types.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("OLT-GENRE");
        arrayList.add("EPON");
        arrayList.add("GPON");
        arrayList.add("GEPON");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Fms_Inventory_Activity.this, R.layout.spinner_item, arrayList);
        sp_olt_genere.setAdapter(arrayAdapter);
        // The spinner starts on the record's current chipset. For example, "GPON" gives position
        // 2. A value not in the list makes getPosition return -1.
        sp_olt_genere.setSelection(arrayAdapter.getPosition(item.chipset));

        txtDescription.setText(item.description);
        txtLocation.setText("("+item.location+")");
        // The header shows the record's IP and VLAN together, e.g. "IP : <ip> | VLAN : <vlan>".
        txtHeader.setText("IP : "+ item.ip +" | VLAN : "+item.vlan);

        et_olt_uid.setText(item.uid);
        et_olt_pwd.setText(item.pwd);
        et_olt_en_pwd.setText(item.enpwd);

        etMake.setText(item.make);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAnimationUtils.fadeOutDialog(Fms_Inventory_Activity.this, CredentialDialog);
            }
        });

        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, and empty credential fields are not rejected; only the genre
                // spinner is validated.
                String olt_uid = et_olt_uid.getText().toString().trim();
                String olt_pwd = et_olt_pwd.getText().toString().trim();
                String olt_pwd_en = et_olt_en_pwd.getText().toString().trim();
                String sp_olt = sp_olt_genere.getSelectedItem().toString().trim();
                // The comparison ignores case, so only the placeholder entry triggers the toast
                // and keeps the dialog open.
                if (sp_olt.equalsIgnoreCase("OLT-GENRE")) {
                    new AlertHelperclass().ntoast("Please enter a valid Olt type\nFor Example :- EPON or GPON or GEPON", getApplicationContext());
                } else {
                    // The dialog is closed before the request is sent. item.ip is the key that
                    // tells the server which record to update.
                    CustomAnimationUtils.fadeOutDialog(Fms_Inventory_Activity.this, CredentialDialog);
                    UpdateOltLoginCredentials(item.ip, olt_uid, olt_pwd, olt_pwd_en, sp_olt);
                }
            }
        });

        CustomAnimationUtils.fadeInDialog(Fms_Inventory_Activity.this, CredentialDialog);
        CredentialDialog.show();
    }

    /**
     * Posts the edited values for the OLT identified by ip, using the same three headers as the
     * load request. On success it relaunches this activity, so the list reflects the change.
     */
    private void UpdateOltLoginCredentials(String ip, String olt_uid, String olt_pwd, String olt_pwd_en, String sp_olt) {
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/UpdateInventory.php");
        volleyPostRequestHelper.addParam("olt_ip", ip);
        volleyPostRequestHelper.addParam("olt_loginid", olt_uid);
        volleyPostRequestHelper.addParam("olt_pwd", olt_pwd);
        volleyPostRequestHelper.addParam("olt_en_pwd", olt_pwd_en);
        volleyPostRequestHelper.addParam("olt_chipset", sp_olt);

        volleyPostRequestHelper.addHeader("Authorization", "Bearer " + androidId);
        volleyPostRequestHelper.addHeader("Username", Pref_Username);
        volleyPostRequestHelper.addHeader("Password", Pref_Password);

        volleyPostRequestHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = Boolean.valueOf(jsonObject.getBoolean("status"));
                    if (status) {
                        new AlertHelperclass().ptoast("OLT Login Credentials Are Successfully Updated", getApplicationContext());
                        // finish() followed by startActivity(getIntent()) relaunches the activity
                        // with its original intent, so onCreate runs again and fetches a fresh
                        // list. The zero transitions suppress the close and open animations.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    } else {
                        // A false status must come with a "message" key; otherwise the
                        // JSONException text is shown.
                        String msg = jsonObject.getString("message");
                        showErrorDialog(msg);
                    }
                } catch (JSONException e) {
                    showErrorDialog(e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                showErrorDialog(message);
            }
        }, 60000);

    }

    /**
     * Shows an error dialog only while the activity is alive. Responses can arrive after the user
     * has left, or after the relaunch's finish(), and Android cannot show a dialog on a finishing
     * window.
     */
    private void showErrorDialog(String msg) {
        AppDialogHelper appDialogHelper = new AppDialogHelper(Fms_Inventory_Activity.this);
        if (!isFinishing() && !isDestroyed()) {
            appDialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert_style = view.findViewById(R.id.txt_alert);
                TextView txt_error_style = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);

                img_desc.setImageResource(R.drawable.ic_new_error);
                txt_alert_style.setText("Error");
                txt_alert_style.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error_style.setText(msg);

                txt_ok.setText("OK");
                // OK only dismisses the dialog through the same helper that showed it; nothing is
                // retried.
                txt_ok.setOnClickListener(okClickView -> appDialogHelper.dismissInfoDialog());
            });
        }
    }
}
