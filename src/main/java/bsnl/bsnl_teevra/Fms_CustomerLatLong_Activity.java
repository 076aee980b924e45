/*
 * Lists the pending customer orders fetched from the server, filters them as the user types, and
 * records a customer's latitude and longitude when an order is tapped. Login values read once in
 * onCreate supply the parameters and headers of every request. A tap runs a fixed chain: a
 * location permission check, then the connected Wi-Fi SSID and BSSID, then a location fix, then an
 * editable dialog whose Submit posts the values. A successful upload reloads the list. Server
 * replies are JSON with a boolean status and either a rowset or a message, and every failure ends
 * in the shared info dialog.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppConstants;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.LocationFetcherUtils;
import bsnl.bsnl_teevra.utils.OrderAdapter;
import bsnl.bsnl_teevra.utils.OrderItem;
import bsnl.bsnl_teevra.utils.PermissionManager;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header image and as the permission callback for the
 * location PermissionManager.
 */
public class Fms_CustomerLatLong_Activity extends AppCompatActivity implements View.OnClickListener, PermissionManager.PermissionCallback {
    LocationFetcherUtils locationFetcher;
    private ImageView imgHeader;
    private EditText etSearch;
    private RecyclerView recyclerView;
    /**
     * The adapter receives this list when it is built, and GetPendingOrders refills it in place.
     * It is cleared before each refill so that a reload does not duplicate rows.
     */
    private List<OrderItem> orderList = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Holds the most recent coordinate dialog so the Cancel and Submit listeners can fade it out.
     * Each tap builds a new dialog and overwrites this reference.
     */
    private Dialog LatLongDialog;

    SharedPreferences sharedPreferences;

    private String Pref_Fms_Username;
    private String Pref_Fms_role;
    private String Pref_Fms_UserId;
    private String androidId;
    private String Pref_Username;
    private String Pref_Password;
    private String Pref_Randkey;
    private String Pref_Fms_Zone;
    private String Pref_Fms_TeamId;
    private String Pref_Circle;
    private String Pref_SSA;
    private String Pref_Fms_Role;


    //Location Permission
    private PermissionManager permissionManager_location;

    private Handler timeoutHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_customerlatlong_activity);
        // Every value below is read with a null default, so a missing key leaves its field null.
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
        // The device's ANDROID_ID becomes the Bearer value of the Authorization header in both
        // requests.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The manager reports its outcome through this activity's PermissionCallback methods. It
        // must exist before any row can be tapped, because checkLocationAndFetchLatLong depends on
        // it.
        permissionManager_location = new PermissionManager(this, AppConstants.REQUEST_CODE_LOCATION, "LOCATION", this);
        permissionManager_location.setPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        timeoutHandler = new Handler(Looper.getMainLooper());

        imgHeader = findViewById(R.id.imgHeader);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The Wi-Fi step and the location step both use this one instance, and onDestroy releases
        // it.
        locationFetcher = new LocationFetcherUtils(this);


        // Each row tap starts the permission, Wi-Fi, location and dialog chain for that order.
        adapter = new OrderAdapter(this, orderList, item -> {
            checkLocationAndFetchLatLong(item);
        });
        recyclerView.setAdapter(adapter);

        // Search functionality
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's Filter runs on every keystroke, so the visible rows always follow
                // the current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first load starts here, and the list is loaded again after each successful upload.
        GetPendingOrders();
        imgHeader.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Returns to Dashboard_Activity. FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard instance
        // already on the stack below this screen, and finish removes this screen.
        if (view.getId() == R.id.imgHeader) {
            Intent intent2 = new Intent(Fms_CustomerLatLong_Activity.this, Dashboard_Activity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            finish();
        }
    }

    /**
     * Posts the user's FMS name, circle and SSA, then rebuilds orderList from the rowset array.
     * For example, a reply with status true and two rowset objects clears the list, adds two
     * OrderItems and refreshes the adapter. A reply with status false shows the server's message
     * instead. Every dialog raised here passes finish true, so pressing OK leaves the screen.
     */
    private void GetPendingOrders() {
        VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/sm/CustomerLatLongList.php");
        request.addParam("fmsUsername", Pref_Fms_Username)
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);
        request.execute(Fms_CustomerLatLong_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean status = jsonObject.getBoolean("status");
                    if (status == true) {
                        // getJSONArray throws when rowset is missing, which leads to the
                        // parsing-error dialog. optString turns an absent field into an empty
                        // string rather than failing.
                        JSONArray rowsetArray = jsonObject.getJSONArray("rowset");
                        orderList.clear();
                        for (int i = 0; i < rowsetArray.length(); i++) {
                            JSONObject rowObject = rowsetArray.getJSONObject(i);
                            OrderItem item = new OrderItem();
                            item.ZONE = rowObject.optString("ZONE");
                            item.CIRCLE = rowObject.optString("CIRCLE");
                            item.SSA = rowObject.optString("SSA");
                            item.CUSTOMER_NAME = rowObject.optString("CUSTOMER_NAME");
                            item.CUST_ACCNT_NO = rowObject.optString("CUST_ACCNT_NO");
                            item.FULL_ADDRESS = rowObject.optString("FULL_ADDRESS");
                            item.MOBILE_NO = rowObject.optString("MOBILE_NO");
                            item.PHONE_NO = rowObject.optString("PHONE_NO");
                            item.ORDER_DATE = rowObject.optString("ORDER_DATE");
                            item.ORDER_STATUS = rowObject.optString("ORDER_STATUS");
                            item.SERVICE_TYPE = rowObject.optString("SERVICE_TYPE");
                            item.ORDERS_PENDING = rowObject.optString("ORDERS_PENDING");
                            orderList.add(item);
                        }
                        // Passes the same list instance that the adapter was built with.
                        adapter.updateData(orderList);
                    } else {
                        String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, true);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String errorMessage = errorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
            }
        }, 60000);
    }


    /**
     * When permission is missing, this only asks for it and does not continue. onPermissionGranted
     * does nothing, so the user must tap the row again after granting.
     */
    private void checkLocationAndFetchLatLong(OrderItem clickedItem) {
        if (!permissionManager_location.arePermissionsGranted()) {
            permissionManager_location.requestPermissions();
        } else {
            fetchWifiDetails(clickedItem);
        }
    }

    /**
     * A Wi-Fi reading must succeed before any location attempt. An error here stops the chain and
     * shows a dialog that keeps the screen open.
     */
    private void fetchWifiDetails(OrderItem clickedItem) {
        locationFetcher.getConnectedWifiInfo(this, new LocationFetcherUtils.WifiCallback() {
            @Override
            public void onSuccess(String ssid, String bssid) {
                // Shows the SSID and BSSID on two lines before the location step starts.
                Toast.makeText(Fms_CustomerLatLong_Activity.this, ssid + "\n" + bssid, Toast.LENGTH_LONG).show();
                fetchLocationNow(clickedItem, ssid, bssid);
            }

            @Override
            public void onError(String errorMessage) {
                showErrorDialog("ERROR", "An Error Occured", errorMessage, false);
            }
        });
    }

    /**
     * Nothing on the activity stores the Wi-Fi values or the clicked item, so they are passed
     * through this callback into the dialog.
     */
    private void fetchLocationNow(OrderItem clickedItem, String ssid, String bssid) {
        locationFetcher.fetchLocation(this, true, new LocationFetcherUtils.LocationCallback() {
            @Override
            public void onLocationFetched(double latitude, double longitude, String address) {
                showLatLongUpdateDialog(ssid, bssid, latitude, longitude, address, clickedItem);
            }

            @Override
            public void onError(String errorMessage) {
                showErrorDialog("ERROR", "An Error Occured", errorMessage, false);
            }
        });
    }

    /**
     * Shows the fetched coordinates and address in editable fields so the user can correct them
     * before submitting. Because the dialog is not cancelable, it closes only through Cancel or a
     * valid Submit.
     */
    private void showLatLongUpdateDialog(String ssid, String bssid, double Lat, double Long, String Location, OrderItem clickedItem) {
        LatLongDialog = new Dialog(Fms_CustomerLatLong_Activity.this, R.style.AppDialogTheme);
        LatLongDialog.setContentView(R.layout.custom_fms_cust_latlong_upload);
        LatLongDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LatLongDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LatLongDialog.setCancelable(false);
        CustomAnimationUtils.fadeInDialog(Fms_CustomerLatLong_Activity.this, LatLongDialog);
        LatLongDialog.show();
        EditText etTelephone = LatLongDialog.findViewById(R.id.etTelephone);
        EditText etLat = LatLongDialog.findViewById(R.id.etLat);
        EditText etLong = LatLongDialog.findViewById(R.id.etLong);
        EditText etAddress = LatLongDialog.findViewById(R.id.etAddress);
        TextView txtCancel = LatLongDialog.findViewById(R.id.txtCancel);
        TextView txtSubmit = LatLongDialog.findViewById(R.id.txtSubmit);

        etTelephone.setText(clickedItem.PHONE_NO);
        // Double.toString gives plain decimal text for ordinary coordinates; for example, 28.6139
        // becomes "28.6139".
        etLat.setText(Double.toString(Lat));
        etLong.setText(Double.toString(Long));
        etAddress.setText(Location);

        // Cancel Button Click Listener
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAnimationUtils.fadeOutDialog(getApplicationContext(), LatLongDialog);
            }
        });

        // Submit Button Click Listener
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the method's Lat, Long and Location parameters, so the
                // upload sends the edited text rather than the fetched values.
                String Lat = etLat.getText().toString().trim();
                String Long = etLong.getText().toString().trim();
                String Location = etAddress.getText().toString().trim();

                // Only emptiness is checked and the text is never parsed as a number, so any
                // non-blank value is sent. An empty address is accepted.
                if (Lat.isEmpty()) {
                    new AlertHelperclass().ntoast("Latitude Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else if (Long.isEmpty()) {
                    new AlertHelperclass().ntoast("Longitude Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else {
                    // The dialog closes before the request starts, so retrying after a failed
                    // upload takes a new tap on the row.
                    CustomAnimationUtils.fadeOutDialog(getApplicationContext(), LatLongDialog);
                    LatLongUpload(ssid, bssid, Lat, Long, Location, clickedItem);
                }
            }
        });
    }

    /**
     * Sends the edited coordinates and address, the order's telephone, account, zone, circle and
     * SSA taken from the OrderItem, and the Wi-Fi SSID and BSSID.
     */
    private void LatLongUpload(String SSID, String BSSID, String Lat, String Long, String Address, OrderItem clickedItem) {
        VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/sm/customerLatLongUpdate.php");
        request.addParam("telephone", clickedItem.PHONE_NO)
                .addParam("customer_account", clickedItem.CUST_ACCNT_NO)
                .addParam("zone", clickedItem.ZONE)
                .addParam("circle", clickedItem.CIRCLE)
                .addParam("ssa", clickedItem.SSA)
                .addParam("latitude", Lat)
                .addParam("longitude", Long)
                .addParam("address", Address)
                .addParam("ssid", SSID)
                .addParam("bssid", BSSID)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);
        request.execute(Fms_CustomerLatLong_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean status = jsonObject.getBoolean("status");
                    // On success the list is fetched again so that it reflects the server's
                    // current pending orders.
                    if (status == true) {
                        String message = "Congratulations!\nLatitude and Longitude for customer (" + clickedItem.PHONE_NO + ") have been updated.";
                        // Every dialog raised in this method passes finish false, so OK only
                        // dismisses it and the user stays on the list.
                        showErrorDialog("INFO", "Information", message, false);
                        GetPendingOrders();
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
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String errorMessage = errorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }, 60000);
    }

    /**
     * Forwards only location-request results to the manager, which reports back through the
     * callback methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            permissionManager_location.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            // Only a toast is shown here; the activity stays open.
            Toast.makeText(this, "Required permission denied. Exiting...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }


    @Override
    public void onPermissionPermanentlyDenied(int requestCode) {
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            Toast.makeText(this, "Required permission denied. Exiting...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while the activity is finishing or destroyed, so no dialog is shown on a screen
     * that is going away. An AlertWindowType of "ERROR" swaps in the error icon, and any other
     * value keeps the layout's default image. With finish true, OK calls onBackPressed to leave
     * the screen; otherwise OK only dismisses the dialog.
     */
    private void showErrorDialog(String AlertWindowType, String AlertText, String message, boolean finish) {
        final AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!this.isFinishing() && !this.isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView imgDesc = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);

                if (AlertWindowType.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }
                txtAlert.setText(AlertText);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);
                txtOk.setText("OK");
                if (finish == true) {
                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txtOk.setOnClickListener(v1 -> {
                                dialogHelper.dismissInfoDialog();
                            });
                            onBackPressed();
                        }
                    });
                } else {
                    txtOk.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }
    }

    /**
     * Hands cleanup to LocationFetcherUtils.onDestroy. The null check covers the case where
     * onCreate never reached the assignment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationFetcher != null) {
            locationFetcher.onDestroy();
        }
    }
}
