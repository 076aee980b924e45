/*
 * Lists the sites passed in as a JSON array string under the "BSNL" argument, inflating one row
 * per array object that shows vendor, location, OLT IP, VLAN, inspection period and three
 * inspection flags as check or close icons. Tapping a row first checks that the site has both
 * coordinates; if either is missing, an information dialog appears instead. Otherwise a POST is
 * sent carrying the session values from shared preferences, the device id and the row's IP, period
 * and owner. A JSON object reply is handed to FMS_BBC_SiteDetail_Activity together with the row's
 * coordinates and period, and a failed request fills and shows the shared error dialog.
 */
package bsnl.bsnl_teevra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bsnl.bsnl_teevra.utils.AppDialogHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fms_Bbm_Site_Fragment_Bsnl extends Fragment {
    /**
     * Session values copied from the "myloginpreference" file in onCreateView; circle, SSA, FMS
     * username, username and random key are posted with every row request, and any key absent from
     * the file is held as null.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Randkey, Pref_Fms_Username;
    /**
     * Secure.ANDROID_ID of the device, posted as "device_id" in each row request.
     */
    private String androidId;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * progress_dialog and error_dialog are built once in onCreateView and shared by every row's
     * click handler, so each click reuses the same two dialog instances.
     */
    private AlertDialog progress_dialog, error_dialog, geo_dialog,
            info_dialog, logout_dialog;
    /**
     * Message view of error_dialog (the custom_error layout's txt_error); onErrorResponse writes
     * the error text here before showing the dialog.
     */
    private TextView txt_alert;
    /**
     * Container that receives one row view per site object, in array order.
     */
    private LinearLayout lay_site_bsnl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fms_bbm_site_fragment_bsnl, container, false);
        // Throws if the fragment was created without arguments; the "BSNL" value is expected to be
        // the JSON array text parsed below.
        String bsnl_sites = getArguments().getString("BSNL");
        lay_site_bsnl = view.findViewById(R.id.lay_site_bsnl);
        sharedPreferences = getActivity().getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        //Progress Dialog
        AlertDialog.Builder progress_builder = new AlertDialog.Builder(getActivity());
        View progress = getLayoutInflater().inflate(R.layout.custom_progress, null);
        // Not cancelable, so back presses and outside taps leave it showing; only the request
        // callbacks call cancel on it.
        progress_builder.setCancelable(false);
        progress_builder.setView(progress);
        progress_dialog = progress_builder.create();

        //Error Dialog
        AlertDialog.Builder ub = new AlertDialog.Builder(getActivity());
        View layout = getLayoutInflater().inflate(R.layout.custom_error, null);
        txt_alert = layout.findViewById(R.id.txt_error);
        ub.setCancelable(false);
        // The Retry button has no listener, so pressing it only closes the dialog; the user must
        // tap the row again to send another request.
        ub.setNegativeButton("Retry", null);
        ub.setView(layout);
        error_dialog = ub.create();

        JSONArray json_array = null;
        try {
            // Parsing the fetched Json String to JSON Array
            json_array = new JSONArray(bsnl_sites);

            //Traversing through the whole array to get every site object one by one
            for (int i = 0; i < json_array.length(); i++) {
                //Getting each single site object(item) from the JSON array one by one
                JSONObject json_objects = json_array.getJSONObject(i);
                // Inflated against lay_site_bsnl with attachToRoot false so the row takes that
                // parent's layout params, then added explicitly once its views are filled.
                @SuppressLint("InflateParams") final View employee_custom_layout;
                employee_custom_layout = getLayoutInflater().inflate(R.layout.custom_fms_bbm_site, lay_site_bsnl, false);
                TextView txtSrno, txtDescription, txtLocation, txtIp, txtVlan, txtInsPeriod, chkBbc, chkOa, chkBa;
                txtSrno = employee_custom_layout.findViewById(R.id.txtSrno);
                txtDescription = employee_custom_layout.findViewById(R.id.txtDescription);
                txtLocation = employee_custom_layout.findViewById(R.id.txtLocation);
                txtIp = employee_custom_layout.findViewById(R.id.txtIp);
                txtVlan = employee_custom_layout.findViewById(R.id.txtVlan);
                txtInsPeriod = employee_custom_layout.findViewById(R.id.txtInsPeriod);
                chkBbc = employee_custom_layout.findViewById(R.id.chk_bbc);
                chkOa = employee_custom_layout.findViewById(R.id.chk_oa);
                chkBa = employee_custom_layout.findViewById(R.id.chk_ba);

                // getString throws JSONException when a key is missing, which jumps to the outer
                // catch: rows already added stay, and no later object gets a row. A JSON null
                // comes back as the text "null", which the coordinate check relies on. These
                // trimmed values are captured by this row's click handler.
                final String Olt_Ip = json_objects.getString("OLT_IP").trim();
                final String Inspection_Period = json_objects.getString("INSP_PERIOD").trim();
                final String Olt_Owner = json_objects.getString("OLT_OWNER").trim();
                final String Olt_Lat = json_objects.getString("OLT_LAT").trim();
                final String Olt_Long = json_objects.getString("OLT_LONG").trim();

                // Serial numbers start at 1: the object at index 0 shows "1".
                txtSrno.setText(String.valueOf(i + 1));
                // The "--" fallback applies only when the key is absent; a JSON null prints as
                // "null".
                txtDescription.setText(json_objects.optString("VENDOR", "--"));
                // Location is wrapped in parentheses, for example "(--)" when the key is missing.
                txtLocation.setText("(" + json_objects.optString("LOCATION", "--") + ")");
                // The raw, untrimmed IP, VLAN and period are displayed, while the request uses the
                // trimmed copies.
                txtIp.setText(json_objects.getString("OLT_IP"));
                txtVlan.setText(json_objects.getString("OLT_VLAN"));
                txtInsPeriod.setText(json_objects.getString("INSP_PERIOD"));

                // Only a value equal to "N" after trimming shows the close icon; anything else,
                // including "" or "null", shows the check icon. Example: " N " gives close, "Y"
                // gives check.
                if (json_objects.getString("INSP_BBC").trim().equals("N")) {
                    chkBbc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_close, 0, 0, 0);
                } else {
                    chkBbc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_check, 0, 0, 0);
                }
                if (json_objects.getString("INSP_OAHEAD").trim().equals("N")) {
                    chkOa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_close, 0, 0, 0);
                } else {
                    chkOa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_check, 0, 0, 0);
                }
                if (json_objects.getString("INSP_BAHEAD").trim().equals("N")) {
                    chkBa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_close, 0, 0, 0);
                } else {
                    chkBa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_check, 0, 0, 0);
                }
                lay_site_bsnl.addView(employee_custom_layout);

                employee_custom_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both coordinates must be non-empty and not the text "null"; for example
                        // OLT_LAT "12.3" with OLT_LONG "" shows the info dialog and sends no
                        // request.
                        if (Olt_Lat.isEmpty() || Olt_Lat.equals("null") || Olt_Long.isEmpty() || Olt_Long.equals("null")) {
                            showErrorDialog("INFO","Information","he OLT Isn't GeoTagged\nPlease GeoTag The Olt First",false);
                        } else {
                            // Built before the request so the success callback only has to add
                            // extras and start it.
                            final Intent intent = new Intent(getActivity(), FMS_BBC_SiteDetail_Activity.class);
                            // Shown before the request is queued; both callbacks cancel it, except
                            // when they return early because the fragment is no longer added.
                            progress_dialog.show();
                            String url = getString(R.string.serverip) + "fms/bbc_site_inspection_fetch1.php";
                            // A new request queue is created on every click.
                            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Dropped once the screen was turned or closed meanwhile.
                                    if (!isAdded()) return;
                                    progress_dialog.cancel();
                                    JSONObject jsonObject = null;
                                    try {
                                        // The reply must be a JSON object; if parsing fails the
                                        // stack trace is printed, the progress dialog is already
                                        // gone, and no screen opens and no message appears.
                                        jsonObject = new JSONObject(response);
                                        // Passed on as re-serialized JSON text rather than the raw
                                        // response string.
                                        intent.putExtra("Response", jsonObject.toString());
                                        intent.putExtra("Olt_Latitude", Olt_Lat);
                                        intent.putExtra("Olt_Longitude", Olt_Long);
                                        intent.putExtra("Inspection_Period", Inspection_Period);
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Same guard as the success path, so nothing touches
                                    // getActivity() or the dialogs once the fragment is no longer
                                    // added.
                                    if (!isAdded()) return;
                                    progress_dialog.cancel();
                                    VolleyErrorHelper VEH = new VolleyErrorHelper();
                                    // VolleyErrorHelper turns the Volley error into the text
                                    // placed in the error dialog.
                                    String Message = VEH.onErrorResponse(error, getActivity());
                                    txt_alert.setText(Message);
                                    error_dialog.show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("circle", Pref_Circle);
                                    params.put("ssa", Pref_SSA);
                                    params.put("fms_username", Pref_Fms_Username);
                                    params.put("olt_ip", Olt_Ip);
                                    params.put("inspection_period", Inspection_Period);
                                    params.put("vendor", Olt_Owner);
                                    params.put("username", Pref_Username);
                                    params.put("random_key", Pref_Randkey);
                                    params.put("device_id", androidId);
                                    return params;
                                }
                            };
                            // Each attempt waits up to 100000 ms (100 seconds) before timing out,
                            // with Volley's default retry count and backoff multiplier.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            requestQueue.add(stringRequest);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Shows an info dialog through AppDialogHelper only while the host activity is neither
     * finishing nor destroyed. The callback fills the inflated view: operation "ERROR" swaps in
     * the error icon, and any other value keeps the layout's own image. With finish_activity
     * false, as the row click passes, OK dismisses the dialog. With true, the first OK tap
     * installs the dismiss listener and calls the activity's onBackPressed without dismissing, so
     * closing the dialog takes a second tap.
     */
    private void showErrorDialog(String operation, String header, String messege, boolean finish_activity) {
        AppDialogHelper dialogHelper = new AppDialogHelper(getActivity());
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                if (operation.equals("ERROR"))
                    img_desc.setImageResource(R.drawable.ic_new_error);
                txt_alert.setText(header);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(messege);
                txt_ok.setText("OK");

                if (finish_activity) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            txt_ok.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    txt_ok.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
