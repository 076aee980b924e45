/*
 * Shows the sites passed as a JSON array string under the "TIP" argument, inflating one row per
 * array object into lay_tip_site with vendor, location, OLT IP, VLAN, inspection period and three
 * flag icons. A row tap is rejected with an information dialog when either coordinate is empty or
 * "null". Otherwise a POST with the stored session values, device id and the row's IP, period and
 * owner is sent. A JSON object reply opens FMS_BBC_SiteDetail_Activity with the reply, coordinates
 * and period as extras, and a failed request shows the shared error dialog with a message from
 * VolleyErrorHelper.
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

public class Fms_Bbm_Site_Fragment_Tip extends Fragment {
    /**
     * Filled from "myloginpreference" in onCreateView; circle, SSA, FMS username, username and
     * random key go into every row request, and a key missing from the file is stored as null.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Randkey, Pref_Fms_Username;
    /**
     * Device Secure.ANDROID_ID, posted as "device_id".
     */
    private String androidId;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * progress_dialog and error_dialog are created once in onCreateView and reused by every row's
     * click handler.
     */
    private AlertDialog progress_dialog, error_dialog, geo_dialog,
            info_dialog, logout_dialog;
    /**
     * The error dialog's message view (custom_error's txt_error), written by onErrorResponse just
     * before the dialog is shown.
     */
    private TextView txt_alert;
    /**
     * Bound to R.id.lay_site_tip; receives one row per site object in array order.
     */
    private LinearLayout lay_tip_site;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fms_bbm_site_fragment_tip, container, false);
        // getArguments() must be non-null; the "TIP" entry is the JSON array text parsed below.
        String tip_sites = getArguments().getString("TIP");
        lay_tip_site = view.findViewById(R.id.lay_site_tip);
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
        // Back presses and outside taps do not close it; the request callbacks cancel it.
        progress_builder.setCancelable(false);
        progress_builder.setView(progress);
        progress_dialog = progress_builder.create();

        //Error Dialog
        AlertDialog.Builder ub = new AlertDialog.Builder(getActivity());
        View layout = getLayoutInflater().inflate(R.layout.custom_error, null);
        txt_alert = layout.findViewById(R.id.txt_error);
        ub.setCancelable(false);
        // A null listener means Retry only closes the dialog and resends nothing; tapping the row
        // again sends a new request.
        ub.setNegativeButton("Retry", null);
        ub.setView(layout);
        error_dialog = ub.create();

        JSONArray json_array = null;
        try {
            // Parsing the fetched Json String to JSON Array
            json_array = new JSONArray(tip_sites);

            //Traversing through the whole array to get every site object one by one
            for (int i = 0; i < json_array.length(); i++) {
                //Getting each single site object(item) from the JSON array one by one
                JSONObject json_objects = json_array.getJSONObject(i);
                // attachToRoot is false so the row gets lay_tip_site's layout params without being
                // attached yet; addView attaches it after filling.
                @SuppressLint("InflateParams") final View employee_custom_layout;
                employee_custom_layout = getLayoutInflater().inflate(R.layout.custom_fms_bbm_site, lay_tip_site, false);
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

                // A missing key makes getString throw, ending the loop in the outer catch, so
                // objects after it get no row while earlier rows remain. JSON null arrives as the
                // string "null". The trimmed values are captured by this row's click handler and
                // request.
                final String Olt_Ip = json_objects.getString("OLT_IP").trim();
                final String Inspection_Period = json_objects.getString("INSP_PERIOD").trim();
                final String Olt_Owner = json_objects.getString("OLT_OWNER").trim();
                final String Olt_Lat = json_objects.getString("OLT_LAT").trim();
                final String Olt_Long = json_objects.getString("OLT_LONG").trim();

                // One-based serial: index 2 shows "3".
                txtSrno.setText(String.valueOf(i + 1));
                // "--" is shown only when VENDOR is absent, not when it is JSON null.
                txtDescription.setText(json_objects.optString("VENDOR", "--"));
                // Shown inside parentheses, for example "(--)" when LOCATION is absent.
                txtLocation.setText("(" + json_objects.optString("LOCATION", "--") + ")");
                // Displayed untrimmed, while the request sends the trimmed copies.
                txtIp.setText(json_objects.getString("OLT_IP"));
                txtVlan.setText(json_objects.getString("OLT_VLAN"));
                txtInsPeriod.setText(json_objects.getString("INSP_PERIOD"));

                // The close icon appears only for "N" after trimming; "Y", "", "null" or any other
                // value shows the check icon. Example: "N " gives close.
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
                lay_tip_site.addView(employee_custom_layout);

                employee_custom_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs both coordinates non-empty and not "null"; OLT_LAT "null" with any
                        // longitude shows the info dialog and sends nothing.
                        if (Olt_Lat.isEmpty() || Olt_Lat.equals("null") || Olt_Long.isEmpty() || Olt_Long.equals("null")) {
                            showErrorDialog("INFO","Information","he OLT Isn't GeoTagged\nPlease GeoTag The Olt First",false);
                        } else {
                            // Created up front so the success callback only attaches extras and
                            // starts it.
                            final Intent intent = new Intent(getActivity(), FMS_BBC_SiteDetail_Activity.class);
                            // Cancelled by whichever callback runs, unless it returns early
                            // because the fragment is no longer added.
                            progress_dialog.show();
                            String url = getString(R.string.serverip) + "fms/bbc_site_inspection_fetch1.php";
                            // Every click builds its own request queue.
                            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Dropped once the screen was turned or closed meanwhile.
                                    if (!isAdded()) return;
                                    progress_dialog.cancel();
                                    JSONObject jsonObject = null;
                                    try {
                                        // A reply that is not a JSON object only prints a stack
                                        // trace; the progress dialog is already cancelled and no
                                        // screen or message follows.
                                        jsonObject = new JSONObject(response);
                                        // The parsed object is re-serialized into the "Response"
                                        // extra.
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
                                    // Skips getActivity() and the dialogs once the fragment is no
                                    // longer added, matching the success path.
                                    if (!isAdded()) return;
                                    progress_dialog.cancel();
                                    VolleyErrorHelper VEH = new VolleyErrorHelper();
                                    // Converts the Volley error into the text placed in txt_alert.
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
                            // 100000 ms (100 seconds) timeout per attempt, with Volley's default
                            // retry count and backoff multiplier.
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
     * Displays an AppDialogHelper info dialog unless the activity is finishing or destroyed.
     * operation "ERROR" sets the error icon; other values leave the layout's image. header is
     * shown bold above the message. With finish_activity false, which is what the row click
     * passes, OK just dismisses. With true, the first OK tap only swaps in a dismiss listener and
     * calls onBackPressed, so a second tap closes the dialog.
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
