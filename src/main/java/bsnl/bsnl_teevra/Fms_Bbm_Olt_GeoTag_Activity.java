/*
 * Loads per-group counts of OLTs that are geo-tagged or still pending for the logged-in field
 * user, and lets the user attach the device's current location to a pending one. onCreate reads
 * the stored login values, sizes the header, and posts one list request. Its reply fills the count
 * labels and wires the three group cards. Tapping a card rebuilds the row list through
 * Display_olts. Tapping ADD on a pending row passes the location permission check, fetches a
 * location, and opens an editable dialog that posts the update. Server replies and parse or
 * network failures are reported through showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import bsnl.bsnl_teevra.utils.AppConstants;
import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.LocationFetcherUtils;
import bsnl.bsnl_teevra.utils.PermissionManager;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for three groups of OLTs. It also serves as the location PermissionManager callback and
 * as the click listener for the header image. The group cards get their own anonymous listeners,
 * and only after the list request succeeds.
 */
public class Fms_Bbm_Olt_GeoTag_Activity extends AppCompatActivity implements PermissionManager.PermissionCallback, View.OnClickListener {
    private LinearLayout lay1;
    private TextView txt_alert;
    private Spannable span_bsnl, span_bbnl, span_tip;
    private LinearLayout lay_bsnl, lay_bbnl, lay_tip;
    private TextView txt_bsnl, txt_bbnl, txt_tip, txt_header;
    private TextView txt_bsnl_untag, txt_bbnl_untag, txt_tip_untag;
    private TextView txt_bsnl_tag, txt_bbnl_tag, txt_tip_tag;
    private TextView txt_bsnl_total, txt_bbnl_total, txt_tip_total;
    private AlertDialog geo_dialog, progress_dialog, error_dialog, logout_dialog, info_dialog;
    private CardView lay_detail;
    private LinearLayout lay_geotag;
    private ImageView imgHeader;
    private Intent intent;
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private String Pref_Access_Level;
    private String Pref_Role;
    private String Pref_Circle;
    private String Pref_SSA;
    private String Pref_Username;
    private String Pref_Password;
    private String Pref_Randkey;
    private String Pref_Fms_Username;
    private String Pref_Nw_Glance;
    private String androidId;

    public static final int LOCATION_PERMISSION_REQ = 1001;
    /**
     * Created in onCreate for ACCESS_FINE_LOCATION only. getGeoLocation1 checks and requests
     * through it, and onRequestPermissionsResult forwards matching results to it.
     */
    private PermissionManager permissionManager_location;

    private Handler timeoutHandler;
    /**
     * Created once in onCreate and released in onDestroy. Each ADD tap that passes the permission
     * check reuses this same instance.
     */
    LocationFetcherUtils locationFetcher;

    /**
     * Builds the screen and starts the list request in the same call. Until that request succeeds,
     * the group cards have no click listener, so tapping them does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bbm_olt_geotag_activity);
        intent = getIntent();

        // Every key is read with a null default. A user with no stored login ends up with null
        // fields, and those nulls are then passed into the request params and headers below.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        // This device id becomes the value after "Bearer " in the Authorization header of both the
        // list request and the update request.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The same REQUEST_CODE_LOCATION is checked in onRequestPermissionsResult and in both
        // denial callbacks. LOCATION_PERMISSION_REQ is a different value and is not used for this
        // request.
        permissionManager_location = new PermissionManager(this, AppConstants.REQUEST_CODE_LOCATION, "LOCATION", this);
        permissionManager_location.setPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        timeoutHandler = new Handler(Looper.getMainLooper());

        locationFetcher = new LocationFetcherUtils(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        // The header strip's height is derived from the screen width. For example, a 1080 px wide
        // screen gives 1080 / 2.5 = 432.0, truncated to 432 px.
        int desiredHeight = (int) (screenWidth / 2.5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, desiredHeight);

        imgHeader = findViewById(R.id.imgHeader);
        lay1 = findViewById(R.id.lay1);
        // Only lay1 is resized; it fills the width and gets the computed height, and the other
        // views keep their layout values.
        lay1.setLayoutParams(params);

        lay_bsnl = findViewById(R.id.lay_bsnl);
        lay_bbnl = findViewById(R.id.lay_bbnl);
        lay_tip = findViewById(R.id.lay_tip);
        lay_detail = findViewById(R.id.lay_detail);
        // Hidden at start. Display_olts makes it visible only after adding at least one row.
        lay_detail.setVisibility(View.GONE);
        lay_geotag = findViewById(R.id.lay_geotag);

        txt_bsnl = findViewById(R.id.txt_bsnl);
        txt_bbnl = findViewById(R.id.txt_bbnl);
        txt_tip = findViewById(R.id.txt_tip);

        // Doubles the size of the first character of the label's text, so "Xyz" shows a large X
        // followed by normal-size "yz". setSpan over 0..1 needs the text to be at least one
        // character long, or it throws.
        span_bsnl = new SpannableString(txt_bsnl.getText());
        span_bsnl.setSpan(new RelativeSizeSpan(2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_bsnl.setText(span_bsnl);

        span_bbnl = new SpannableString(txt_bbnl.getText());
        span_bbnl.setSpan(new RelativeSizeSpan(2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_bbnl.setText(span_bbnl);

        span_tip = new SpannableString(txt_tip.getText());
        span_tip.setSpan(new RelativeSizeSpan(2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_tip.setText(span_tip);

        txt_bsnl_untag = findViewById(R.id.txt_bsnl_untag);
        txt_bsnl_tag = findViewById(R.id.txt_bsnl_tag);
        txt_bsnl_total = findViewById(R.id.txt_bsnl_total);

        txt_bbnl_untag = findViewById(R.id.txt_bbnl_untag);
        txt_bbnl_tag = findViewById(R.id.txt_bbnl_tag);
        txt_bbnl_total = findViewById(R.id.txt_bbnl_total);

        txt_tip_untag = findViewById(R.id.txt_tip_untag);
        txt_tip_tag = findViewById(R.id.txt_tip_tag);
        txt_tip_total = findViewById(R.id.txt_tip_total);

        txt_header = findViewById(R.id.txtHeader);

        // The list endpoint path is appended to the server base held in the ServerNew string
        // resource. The request carries the user, circle and SSA as params, and the device id and
        // stored credentials as headers.
        VolleyPostRequestHelper volleyPostRequestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"cdr/OltGeoLocList.php");
        volleyPostRequestHelper.addParam("fms_username", Pref_Fms_Username)
                .addParam("circle", Pref_Circle)
                .addParam("ssa",Pref_SSA)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The reply is expected as an object with a boolean SUCCESS. When
                            // SUCCESS is true, there are three group objects, each holding UNTAG,
                            // TAG and TOTAL strings plus a ROWSET array. Any missing key throws
                            // JSONException, which is handled at the end of this method.
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean success = jsonObject.getBoolean("SUCCESS");
                            if (success) {
                                JSONObject jsonObject_bsnl = jsonObject.getJSONObject("BSNL");
                                JSONObject jsonObject_bbnl = jsonObject.getJSONObject("BBNL");
                                JSONObject jsonObject_tip = jsonObject.getJSONObject("TIP");

                                String bsnl_Untag = jsonObject_bsnl.getString("UNTAG");
                                String bsnl_Tag = jsonObject_bsnl.getString("TAG");
                                String bsnl_Total = jsonObject_bsnl.getString("TOTAL");
                                // Each group's ROWSET is kept in a local variable so that its card
                                // listener below can show that group's rows later, without another
                                // request.
                                JSONArray bsnl_rowset = jsonObject_bsnl.getJSONArray("ROWSET");

                                String bbnl_Untag = jsonObject_bbnl.getString("UNTAG");
                                String bbnl_Tag = jsonObject_bbnl.getString("TAG");
                                String bbnl_Total = jsonObject_bbnl.getString("TOTAL");
                                JSONArray bbnl_rowset = jsonObject_bbnl.getJSONArray("ROWSET");

                                String tip_Untag = jsonObject_tip.getString("UNTAG");
                                String tip_Tag = jsonObject_tip.getString("TAG");
                                String tip_Total = jsonObject_tip.getString("TOTAL");
                                JSONArray tip_rowset = jsonObject_tip.getJSONArray("ROWSET");

                                txt_bsnl_untag.setText(bsnl_Untag);
                                txt_bsnl_tag.setText(bsnl_Tag);
                                // Tagged counts are always shown in green. Only the untagged and
                                // total labels change colour, based on the checks further down.
                                txt_bsnl_tag.setTextColor(getColor(R.color.colorGreen));
                                txt_bsnl_total.setText(bsnl_Total);
                                txt_bbnl_untag.setText(bbnl_Untag);
                                txt_bbnl_tag.setText(bbnl_Tag);
                                txt_bbnl_tag.setTextColor(getColor(R.color.colorGreen));
                                txt_bbnl_total.setText(bbnl_Total);
                                txt_tip_untag.setText(tip_Untag);
                                txt_tip_tag.setText(tip_Tag);
                                txt_tip_tag.setTextColor(getColor(R.color.colorGreen));
                                txt_tip_total.setText(tip_Total);

                                // The same rule applies to each group: red only when TOTAL > 0 and
                                // UNTAG > 0, otherwise green. For example, TOTAL "5" with UNTAG
                                // "2" is red, "5" with "0" is green, and "0" with anything is
                                // green. The counts are parsed with Integer.parseInt, so they must
                                // be decimal integer strings.
                                if (Integer.parseInt(bsnl_Total) > 0) {
                                    if (Integer.parseInt(jsonObject_bsnl.getString("UNTAG")) > 0) {
                                        txt_bsnl_untag.setTextColor(getColor(R.color.colorRed));
                                        txt_bsnl_total.setTextColor(getColor(R.color.colorRed));
                                    } else {
                                        txt_bsnl_untag.setTextColor(getColor(R.color.colorGreen));
                                        txt_bsnl_total.setTextColor(getColor(R.color.colorGreen));
                                    }
                                } else {
                                    txt_bsnl_untag.setTextColor(getColor(R.color.colorGreen));
                                    txt_bsnl_total.setTextColor(getColor(R.color.colorGreen));
                                }
                                if (Integer.parseInt(bbnl_Total) > 0) {
                                    if (Integer.parseInt(jsonObject_bbnl.getString("UNTAG")) > 0) {
                                        txt_bbnl_untag.setTextColor(getColor(R.color.colorRed));
                                        txt_bbnl_total.setTextColor(getColor(R.color.colorRed));
                                    } else {
                                        txt_bbnl_untag.setTextColor(getColor(R.color.colorGreen));
                                        txt_bbnl_total.setTextColor(getColor(R.color.colorGreen));
                                    }
                                } else {
                                    txt_bbnl_untag.setTextColor(getColor(R.color.colorGreen));
                                    txt_bbnl_total.setTextColor(getColor(R.color.colorGreen));
                                }
                                if (Integer.parseInt(tip_Total) > 0) {
                                    if (Integer.parseInt(jsonObject_tip.getString("UNTAG")) > 0) {
                                        txt_tip_untag.setTextColor(getColor(R.color.colorRed));
                                        txt_tip_total.setTextColor(getColor(R.color.colorRed));
                                    } else {
                                        txt_tip_untag.setTextColor(getColor(R.color.colorGreen));
                                        txt_tip_total.setTextColor(getColor(R.color.colorGreen));
                                    }
                                } else {
                                    txt_tip_untag.setTextColor(getColor(R.color.colorGreen));
                                    txt_tip_total.setTextColor(getColor(R.color.colorGreen));
                                }
                                // Each card listener captures this load's TOTAL and ROWSET. A
                                // positive total replaces the header text and lists the rows. A
                                // zero total shows an info dialog that leaves the screen open.
                                lay_bsnl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Integer.parseInt(bsnl_Total) > 0){
                                            txt_header.setText("LIST OF MAPPED BSNL OLTS");
                                            Display_olts(bsnl_rowset);
                                        }else {
                                            showErrorDialog("INFO","Information","No BSNL OLTs are Mapped In Your FMS Account.\nPlease contact your Franchisee Manager.",false);
                                        }
                                    }
                                });
                                lay_bbnl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Integer.parseInt(bbnl_Total) > 0){
                                            txt_header.setText("LIST OF MAPPED BBNL OLTS");
                                            Display_olts(bbnl_rowset);
                                        }else {
                                            showErrorDialog("INFO","Information","No BBNL OLTs are Mapped In Your FMS Account\nPlease contact your Franchisee Manager.",false);
                                        }
                                    }
                                });
                                lay_tip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Integer.parseInt(tip_Total) > 0){
                                            txt_header.setText("LIST OF MAPPED PARTNERS OLTS");
                                            Display_olts(tip_rowset);
                                        }else {
                                            showErrorDialog("INFO","Information","No TIP OLTs/BAFs are Mapped In Your FMS Account\nPlease contact your Franchisee Manager.",false);
                                        }
                                    }
                                });
                            } else {
                                // When SUCCESS is false, the server's ERROR text is shown with
                                // finish set to true, so pressing OK on that dialog leaves this
                                // screen.
                                String error = jsonObject.getString("ERROR");
                                showErrorDialog("INFO","Information",error,true);
                            }
                        }catch (JSONException e){
                            // Malformed JSON or a missing key lands here. The raw exception text
                            // is shown, and OK only closes the dialog.
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error){
                        // VolleyErrorHelper turns the Volley failure into the message text. The
                        // screen stays open after OK.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 60000);
        // The header image is wired at the end of onCreate, independently of the list request's
        // outcome.
        imgHeader.setOnClickListener(this);
    }

    /**
     * Handles only the header image. It opens the dashboard and finishes this activity, so Back
     * from the dashboard does not return here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a dashboard instance is already in the task, the
            // activities above it are removed instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Rebuilds the row list from one group's ROWSET. Each element needs OLT_IP, OLT_VLAN,
     * TEEVRA_FIRM_NAME, OLT_MAKE, OLT_LAT, OLT_LONG, GEO_LOC and a boolean GEO_TAGGED.
     */
    private void Display_olts(JSONArray jsonArray_value){
        // Logs the whole array at verbose level under the GEOTAG tag each time a card is opened.
        Log.v("GEOTAG",jsonArray_value.toString());
        // The card is hidden and the old rows are removed first, so switching between groups
        // replaces the list rather than appending to it. If the array turns out empty, the card
        // simply stays hidden.
        lay_detail.setVisibility(View.GONE);
        lay_geotag.removeAllViews();
        try {
            for (int i=0; i < jsonArray_value.length(); i++){
                JSONObject jsonObject = jsonArray_value.getJSONObject(i);
                // The trimmed IP and VLAN are the values that the ADD button passes on. The labels
                // below show the untrimmed strings in upper case instead.
                String Olt_Ip = jsonObject.getString("OLT_IP").trim();
                String Olt_Vlan = jsonObject.getString("OLT_VLAN").trim();
                // The row is inflated against lay_geotag with attachToRoot false, so it gets the
                // parent's layout params but is not attached yet. addView attaches it at the end
                // of the loop body.
                View view = LayoutInflater.from(Fms_Bbm_Olt_GeoTag_Activity.this).inflate(R.layout.custom_fms_geotag1, lay_geotag, false);
                TextView txt_srno = view.findViewById(R.id.txtSrno);
                TextView txt_description = view.findViewById(R.id.txtDescription);
                TextView txt_ip = view.findViewById(R.id.txtIp);
                TextView txt_vlan = view.findViewById(R.id.txtVlan);
                TextView txt_make = view.findViewById(R.id.txtMake);
                TextView txt_lat = view.findViewById(R.id.txtLat);
                TextView txt_long = view.findViewById(R.id.txtLong);
                TextView txt_update_status = view.findViewById(R.id.txtStatus);
                TextView txt_update_address = view.findViewById(R.id.txtAddress);
                TextView txt_update = view.findViewById(R.id.txtUpdate);

                // The serial number is 1-based, so the first element shows "1".
                txt_srno.setText(Integer.toString(i + 1));
                txt_description.setText((jsonObject.getString("TEEVRA_FIRM_NAME")).toUpperCase());
                txt_ip.setText((jsonObject.getString("OLT_IP")).toUpperCase());
                txt_vlan.setText((jsonObject.getString("OLT_VLAN")).toUpperCase());
                txt_make.setText((jsonObject.getString("OLT_MAKE")).toUpperCase());
                txt_lat.setText((jsonObject.getString("OLT_LAT")).toUpperCase());
                txt_long.setText((jsonObject.getString("OLT_LONG").toUpperCase()));
                txt_update_address.setText(jsonObject.getString("GEO_LOC"));

                // Tagged rows get a green status and an UPDATE button. That button only shows an
                // info dialog, so a tagged location cannot be changed from this screen.
                if (jsonObject.getBoolean("GEO_TAGGED")) {
                    txt_update_status.setText("GEO-TAGGED");
                    txt_update_status.setTextColor(getColor(R.color.colorGreen));
                    txt_update.setText("UPDATE");
                    txt_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showErrorDialog("INFO","Information","OLT Is GEO-Tagged And Freezed.\n\nKindly Ask Ur FM To Raise A Ticket To DSCM/FMS Development Team",false);
                        }
                    });
                } else {
                    // For pending rows, the server's latitude, longitude and address values are
                    // replaced with N/A in red. Their ADD button starts the location flow for this
                    // row.
                    txt_lat.setText("N/A");
                    txt_long.setText("N/A");
                    txt_update_address.setText("N/A");
                    txt_update_status.setText("PENDING");
                    txt_lat.setTextColor(getColor(R.color.colorRed));
                    txt_long.setTextColor(getColor(R.color.colorRed));
                    txt_update_status.setTextColor(getColor(R.color.colorRed));
                    txt_update_address.setTextColor(getColor(R.color.colorRed));
                    txt_update.setText("ADD");
                    txt_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures this row's trimmed IP and VLAN. Each row's ADD
                            // button therefore updates its own OLT, even though the loop variables
                            // are reused.
                            getGeoLocation1(Olt_Ip, Olt_Vlan);
                        }
                    });
                }
                lay_geotag.addView(view);
                // This runs for every row added, so the card becomes visible as soon as the first
                // row exists.
                lay_detail.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * When the permission is missing, this only requests it and does not fetch.
     * onPermissionGranted is empty, so after the user grants it, ADD has to be tapped again to
     * fetch the location.
     */
    private void getGeoLocation1(String Olt_Ip,String Olt_Vlan) {
        if (!permissionManager_location.arePermissionsGranted()) {
            permissionManager_location.requestPermissions();
        } else {
            fetchLocationNow(Olt_Ip,Olt_Vlan);
        }
    }
    /**
     * Hands the row's IP and VLAN through to the dialog once a location arrives. A fetch failure
     * shows the fetcher's message, and the list stays as it was.
     */
    private void fetchLocationNow(String Olt_Ip,String Olt_Vlan) {
        locationFetcher.fetchLocation(this, true, new LocationFetcherUtils.LocationCallback() {
            @Override
            public void onLocationFetched(double lat, double lng, String address) {
                showLatLongUpdateDialog(lat,lng,address,Olt_Ip,Olt_Vlan);
            }

            @Override
            public void onError(String message) {
                showErrorDialog("ERROR", "An Error Occured", message, false);
            }
        });
    }
    /**
     * Opens a non-cancelable dialog prefilled with the fetched location. On submit, the edited
     * latitude, longitude and address are posted for the given OLT IP.
     */
    private void showLatLongUpdateDialog(double lat, double lng, String address, String Olt_Ip, String Olt_Vlan) {
        final Dialog LatLongDialog = new Dialog(this, R.style.AppDialogTheme);
        LatLongDialog.setContentView(R.layout.custom_fms_geotag2);
        LatLongDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        LatLongDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so Back and outside touches are ignored. Only Cancel or a valid Submit
        // closes the dialog.
        LatLongDialog.setCancelable(false);
        CustomAnimationUtils.fadeInDialog(this,LatLongDialog);

        // setContentView ran before show(), so the fields can be looked up right after the dialog
        // is displayed.
        LatLongDialog.show();
        final EditText et_ip = LatLongDialog.findViewById(R.id.etIp);
        final EditText et_vlan = LatLongDialog.findViewById(R.id.etVlan);
        final EditText et_lat = LatLongDialog.findViewById(R.id.etLat);
        final EditText et_long = LatLongDialog.findViewById(R.id.etLong);
        final EditText et_address = LatLongDialog.findViewById(R.id.etAddress);
        final TextView txt_cancel = LatLongDialog.findViewById(R.id.txtCancel);
        final TextView txt_submit = LatLongDialog.findViewById(R.id.txtSubmit);

        // The IP and VLAN are shown for reference only. The request uses the Olt_Ip parameter, and
        // VLAN is not sent, so edits to those two fields have no effect.
        et_ip.setText(Olt_Ip);
        et_vlan.setText(Olt_Vlan);
        et_lat.setText(Double.toString(lat));
        et_long.setText(Double.toString(lng));
        et_address.setText(address);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAnimationUtils.fadeOutDialog(getApplicationContext(),LatLongDialog);
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order: latitude, then longitude, then address. The
                // first empty one produces a toast and keeps the dialog open, so nothing is sent.
                // Whitespace-only input counts as empty because of trim().
                final String String_Lat = et_lat.getText().toString().trim();
                final String String_Long = et_long.getText().toString().trim();
                final String String_Address = et_address.getText().toString().trim();
                if (String_Lat.isEmpty()) {
                    new AlertHelperclass().ntoast("Latitude Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else if (String_Long.isEmpty()) {
                    new AlertHelperclass().ntoast("Longitude Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else if (String_Address.isEmpty()) {
                    new AlertHelperclass().ntoast("Location Field Cant Be empty\nPlease Try Again", getApplicationContext());
                } else {
                    // The dialog is closed before the request is posted. A later failure is
                    // reported in a separate dialog, and the entered values are not kept.
                    CustomAnimationUtils.fadeOutDialog(getApplicationContext(),LatLongDialog);
                    VolleyPostRequestHelper volleyPostRequestHelper1 = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"cdr/OltGeoLocUpdate.php");
                    // geo_updated_by records the stored field username. The device id and the
                    // stored login credentials go in the headers, the same way as in the list
                    // request.
                    volleyPostRequestHelper1.addParam("circle",Pref_Circle)
                            .addParam("ssa",Pref_SSA)
                            .addParam("olt_ip",Olt_Ip)
                            .addParam("olt_lat",""+String_Lat)
                            .addParam("olt_long",""+String_Long)
                            .addParam("geo_loc",""+String_Address)
                            .addParam("geo_updated_by",Pref_Fms_Username)
                            .addHeader("Authorization", "Bearer " + androidId)
                            .addHeader("Username", Pref_Username)
                            .addHeader("Password", Pref_Password)
                            .execute(Fms_Bbm_Olt_GeoTag_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    // The confirmation is shown only when the reply reports
                                    // SUCCESS. The list on screen is not reloaded and still shows
                                    // the row as PENDING.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getBoolean("SUCCESS")) {
                                            showErrorDialog("INFO", "Information", "Congratulations!\nOlt Geo-Location have been updated.", false);
                                        } else {
                                            showErrorDialog("INFO", "Information", jsonObject.getString("ERROR"), false);
                                        }
                                    } catch (JSONException e) {
                                        showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                                    }
                                }
                                @Override
                                public void onError(VolleyError error) {
                                    String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                                    showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                                }
                            }, 60000);
                }
            }
        });
    }
    /**
     * Shows a single-button info dialog through AppDialogHelper. Source "ERROR" swaps in the error
     * icon, and any other value keeps the layout's default image. When finish is true, OK calls
     * onBackPressed, which leaves the screen.
     */
    private void showErrorDialog(String Source, String title, String message, boolean finish) {
        AppDialogHelper dialog = new AppDialogHelper(this);
        // The dialog is skipped while the activity is finishing or destroyed. A late network reply
        // therefore shows nothing, instead of trying to attach a dialog to a window that is gone.
        if (!isFinishing() && !isDestroyed()) {
            dialog.showCustomInfoDialog(view -> {
                ImageView error_img = view.findViewById(R.id.img_desc);
                TextView txt_title = view.findViewById(R.id.txt_alert);
                TextView txt_desc = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);

                if (Source.equals("ERROR")) {
                    error_img.setImageResource(R.drawable.ic_new_error);
                }
                txt_title.setText(title);
                txt_title.setTypeface(Typeface.DEFAULT_BOLD);
                txt_desc.setText(message);
                txt_ok.setText("OK");
                if (finish) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(v -> dialog.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    // In the non-finishing case, OK only dismisses the dialog, and the user stays
                    // on the current list.
                    txt_ok.setOnClickListener(v -> dialog.dismissInfoDialog());
                }
            });
        }
    }
    /**
     * Only results for REQUEST_CODE_LOCATION are forwarded to the manager, which was built with
     * this activity as its callback. Results for other codes stop after the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            permissionManager_location.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Intentionally left empty, so a grant does not resume the pending ADD action by itself.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
    }
    /**
     * Shows a short toast for a location denial. The activity is not finished here, so the list
     * stays usable.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            Toast.makeText(this, "Required permission denied. Exiting...", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A permanent denial gets the same toast, with no further prompt from this method.
     */
    @Override
    public void onPermissionPermanentlyDenied(int requestCode) {
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION) {
            Toast.makeText(this, "Required permission denied. Exiting...", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Releases the location fetcher when the activity goes away. The null check covers the case
     * where onCreate did not get far enough to create it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationFetcher != null) {
            locationFetcher.onDestroy();
        }
    }
}
