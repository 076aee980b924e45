/*
 * Lists OLT onboarding records for the logged-in FMS user and lets them capture the device
 * location for a chosen OLT. onCreate reads the login session from shared preferences, wires the
 * RecyclerView adapter and the search box, then calls GetOltList, whose POST response fills
 * orderList and hands it to the adapter. Tapping a row goes through checkLocationAndFetchLatLong,
 * which either requests fine-location permission or fetches the position and opens
 * showLatLongUpdateDialog, prefilled with the row's OLT IP, coordinates and address. Request,
 * parsing and location failures all end in showErrorDialog.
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppConstants;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.LocationFetcherUtils;
import bsnl.bsnl_teevra.utils.OltOnboardAdapter;
import bsnl.bsnl_teevra.utils.OltOnboardItem;
import bsnl.bsnl_teevra.utils.PermissionManager;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Bbm_Olt_Onboard_Activity extends AppCompatActivity implements View.OnClickListener, PermissionManager.PermissionCallback {

    /**
     * Opened in onCreate on the same "myloginpreference" file the site fragment reads, so both
     * work from one stored session.
     */
    SharedPreferences sharedPreferences;
    /**
     * Session values are read once in onCreate. A missing key leaves its field null, and that null
     * is what later goes into request params and headers.
     */
    private String Pref_Username, Pref_Password, Pref_Circle, Pref_SSA, Pref_Randkey, Pref_Fms_Username;
    private String Pref_Fms_Zone, Pref_Fms_Role, Pref_Fms_UserId, Pref_Fms_TeamId;
    private String Pref_Fms_role, androidId;

    private ImageView imgHeader;
    private EditText etSearch;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter at construction and appended to by GetOltList.
     * Nothing clears it, so a second load would add rows after the existing ones.
     */
    private List<OltOnboardItem> orderList = new ArrayList<>();
    private OltOnboardAdapter adapter;
    /**
     * Holds the most recent geo dialog so the Cancel and Submit handlers can fade it out. Each row
     * tap builds a new dialog and overwrites this reference.
     */
    private Dialog LatLongDialog;
    private Handler timeoutHandler;
    /**
     * Permission helper for ACCESS_FINE_LOCATION. Outcomes come back through this activity's
     * PermissionCallback methods, tagged with AppConstants.REQUEST_CODE_LOCATION.
     */
    private PermissionManager permissionManager_location;
    /**
     * Created in onCreate and given its onDestroy call when this activity is destroyed.
     */
    LocationFetcherUtils locationFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bbm_olt_onboard_activity);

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
        // The secure ANDROID_ID, sent as the bearer token in GetOltList's Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // This activity is passed as the callback, so onPermissionDenied and
        // onPermissionPermanentlyDenied receive the user's answer.
        permissionManager_location = new PermissionManager(this, AppConstants.REQUEST_CODE_LOCATION, "LOCATION", this);
        permissionManager_location.setPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        locationFetcher = new LocationFetcherUtils(this);

        // The tapped OltOnboardItem is carried through the permission and location steps, so the
        // dialog can show that row's OLT_IP.
        adapter = new OltOnboardAdapter(this, orderList, clickedItem -> {
            checkLocationAndFetchLatLong(clickedItem);
        });
        recyclerView.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hands the whole current text to the adapter's Filter; which
                // fields are matched is decided by the adapter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Loaded once per creation. The list stays empty until the response arrives.
        GetOltList();
        imgHeader.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Fms_Bbm_Olt_Onboard_Activity.this, Dashboard_Activity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing dashboard instance is brought forward and
            // activities above it are removed; finish() then closes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void GetOltList() {
        // The endpoint is the ServerNew string resource plus a fixed path.
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/OltOnBoardingFetch.php");
        // The FMS username goes as the only form parameter. The stored login username and
        // password, and the device id, travel as headers.
        volleyPostRequestHelper.addParam("bbm_username", Pref_Fms_Username)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A missing "status" key throws JSONException and lands in the
                            // parsing-error dialog. A false value takes the message branch.
                            Boolean status = responseObject.getBoolean("status");
                            if (status) {
                                // Each rowset element becomes one OltOnboardItem. ZONE, CIRCLE and
                                // SSA fall back to null when absent, while the other fields use
                                // optString's own default.
                                JSONArray jsonArray = responseObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    OltOnboardItem item = new OltOnboardItem();
                                    item.ZONE = jsonObject.optString("ZONE", null);
                                    item.CIRCLE = jsonObject.optString("CIRCLE", null);
                                    item.SSA = jsonObject.optString("SSA", null);
                                    item.FMS_FIRMNAME = jsonObject.optString("FMS_FIRMNAME");
                                    item.OLT_IP = jsonObject.optString("OLT_IP");
                                    item.OLT_VLAN = jsonObject.optString("OLT_VLAN");
                                    item.INNER_VLAN = jsonObject.optString("INNER_VLAN");
                                    item.OLT_MAKE = jsonObject.optString("OLT_MAKE");
                                    item.OLT_TYPE = jsonObject.optString("OLT_TYPE");
                                    item.TIMESTAMP = jsonObject.optString("TIMESTAMP");
                                    orderList.add(item);
                                }
                                // Called once after the loop, so the adapter and its filter
                                // receive the complete set in one step.
                                adapter.updateData(orderList);
                            } else {
                                String errormessage = responseObject.getString("message");
                                // Passing true makes OK take the user back out of this screen.
                                showErrorDialog("INFO", "Information", errormessage, true);
                            }

                        } catch (JSONException exc) {
                            // The raw exception text is shown as the dialog message.
                            showErrorDialog("ERROR", "Parsing Error Occured", exc.toString(), true);
                        }


                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley error into display text. As with the
                        // other GetOltList failures, OK leaves the screen.
                        String errormessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errormessage, true);
                    }
                }, 60000);
    }


    private void checkLocationAndFetchLatLong(OltOnboardItem clickedItem) {
        // Without permission, the request is raised and this tap's item is not kept.
        // onPermissionGranted does nothing, so the user taps the row again once access is given.
        if (!permissionManager_location.arePermissionsGranted()) {
            permissionManager_location.requestPermissions();
        } else {
            fetchLocationNow(clickedItem);
        }
    }

    private void fetchLocationNow(OltOnboardItem clickedItem) {
        // The result arrives asynchronously through the callback. Success opens the dialog with
        // the fetched coordinates and address.
        locationFetcher.fetchLocation(this, true, new LocationFetcherUtils.LocationCallback() {

            @Override
            public void onLocationFetched(double latitude, double longitude, String address) {

                showLatLongUpdateDialog(latitude, longitude, address, clickedItem);

            }

            @Override
            public void onError(String errorMessage) {
                // Passing false keeps the user on this screen after OK.
                showErrorDialog("ERROR", "aN Error Occured", errorMessage, false);
            }


        });
    }


    /**
     * A grant does not replay the pending row tap.
     */
    @Override
    public void onPermissionGranted(int requestCode) {

    }


    /**
     * Reuses the customer lat-long upload layout and relabels its telephone field so it shows the
     * OLT IP instead.
     */
    private void showLatLongUpdateDialog(double Lat, double Long, String Address, OltOnboardItem clickedItem) {
        LatLongDialog = new Dialog(this, R.style.AppDialogTheme);
        LatLongDialog.setContentView(R.layout.custom_fms_cust_latlong_upload);
        // Full width, wrapping height. The transparent window background lets the layout's own
        // background show through.
        LatLongDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LatLongDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Cancel and Submit are the only ways to close it.
        LatLongDialog.setCancelable(false);
        // The fade-in is set up before show().
        CustomAnimationUtils.fadeInDialog(this, LatLongDialog);
        LatLongDialog.show();
        TextView txtCaption = LatLongDialog.findViewById(R.id.txtCaption);
        TextInputLayout txtTelephone = LatLongDialog.findViewById(R.id.txtTelephone);
        EditText etTelephone = LatLongDialog.findViewById(R.id.etTelephone);
        EditText etLat = LatLongDialog.findViewById(R.id.etLat);
        EditText etLong = LatLongDialog.findViewById(R.id.etLong);
        EditText etAddress = LatLongDialog.findViewById(R.id.etAddress);
        TextView txtCancel = LatLongDialog.findViewById(R.id.txtCancel);
        TextView txtSubmit = LatLongDialog.findViewById(R.id.txtSubmit);

        txtCaption.setText("OLT GEO LOCATION DETAILS");
        txtTelephone.setHint("Olt IP");
        etTelephone.setText(clickedItem.OLT_IP);
        // Double.toString prints the plain decimal form, e.g. 12.5 becomes "12.5"; very small or
        // large magnitudes switch to forms like "1.0E-4".
        etLat.setText(Double.toString(Lat));
        etLong.setText(Double.toString(Long));
        etAddress.setText(Address);


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAnimationUtils.fadeOutDialog(Fms_Bbm_Olt_Onboard_Activity.this.getApplicationContext(), LatLongDialog);
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the edit fields rather than the fetched values, so any user edits are what
                // gets checked.
                String LatLong = etLat.getText().toString().trim();
                String Longitude = etLong.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // Only emptiness is checked, latitude first. When both fields are filled, the
                // dialog fades out; the address may be empty.
                if (LatLong.isEmpty()) {
                    new AlertHelperclass().ntoast("Latitude Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else if (Longitude.isEmpty()) {
                    new AlertHelperclass().ntoast("Longitude Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else {
                    CustomAnimationUtils.fadeOutDialog(Fms_Bbm_Olt_Onboard_Activity.this.getApplicationContext(), LatLongDialog);

                }
            }
        });

    }


    /**
     * Only results for the location request code are forwarded to the permission manager, which
     * then calls the matching callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            permissionManager_location.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Shows a short toast.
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

    /**
     * Shared popup for errors and information. The finishing/destroyed check stops a late callback
     * from showing a dialog on a window that is going away.
     */
    private void showErrorDialog(String status, String header, String message, boolean activitybackpress) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        if (isFinishing() || isDestroyed()) {
            return;
        }

        dialogHelper.showCustomInfoDialog(dialogView -> {
            ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
            TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
            TextView txtError = dialogView.findViewById(R.id.txt_error);
            TextView txtOk = dialogView.findViewById(R.id.txt_ok);

            // Set icon based on error type
            if (status.equals("ERROR")) {
                imgDesc.setImageResource(R.drawable.ic_new_error);
            }

            txtAlert.setText(header);
            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
            txtError.setText(message);
            txtOk.setText("OK");

            // With activitybackpress, the first OK tap swaps in a dismiss-only listener and calls
            // onBackPressed. The dialog itself is dismissed only if OK is tapped again.
            if (activitybackpress) {
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtOk.setOnClickListener(okView -> {
                            dialogHelper.dismissInfoDialog();
                        });
                        Fms_Bbm_Olt_Onboard_Activity.this.onBackPressed();
                    }
                });
            } else {
                txtOk.setOnClickListener(okView -> {
                    dialogHelper.dismissInfoDialog();
                });
            }
        });
    }

    /**
     * Gives the location fetcher its onDestroy call when the screen goes. The null check covers
     * the case where onCreate did not reach its creation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationFetcher != null) {
            locationFetcher.onDestroy();
        }
    }


}
