/*
 * Turns a JSON array, passed in the fragment arguments under "BBNL", into a list of tappable site
 * rows, one per array element. Each row shows vendor, location, IP, VLAN, inspection period and
 * three inspection marks. Login details from the "myloginpreference" preferences and the device
 * ANDROID_ID are kept in fields and sent with each fetch. Tapping a row that has coordinates posts
 * a form to the site inspection fetch script and, on success, opens FMS_BBC_SiteDetail_Activity
 * with the response, coordinates and period. A network failure shows the error dialog, and a row
 * without coordinates shows an info dialog through showErrorDialog.
 */
package bsnl.bsnl_teevra;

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
import com.android.volley.Request;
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

public class Fms_Bbm_Site_Fragment_Bbnl extends Fragment {

    /**
     * Opened in onCreateView and read from only there; nothing in this class writes back to it.
     */
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Each value is read once per view creation and is null when its key is absent; a null then
     * goes as-is into the request parameters.
     */
    private String Pref_Username, Pref_Randkey, Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Fms_Username, androidId;
    /**
     * progress_dialog and error_dialog are built in onCreateView and shared by every row's click
     * handler and request listeners.
     */
    private AlertDialog progress_dialog, error_dialog, info_dialog, geo_dialog, logout_dialog;
    /**
     * Container that receives one inflated row per element of the BBNL array.
     */
    private LinearLayout lay_site_bbnl;
    /**
     * Message view inside error_dialog, filled with the error text just before the dialog is
     * shown.
     */
    private TextView txt_alert;

    /**
     * Builds the two dialogs first so the row click handlers created in the loop can use them,
     * then inflates and adds one row per JSON element.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fms_bbm_site_fragment_bbnl, container, false);
        Bundle bundle = getArguments();
        // Expects the JSON array text under the "BBNL" key; every row below comes from it.
        String bbnlData = bundle.getString("BBNL");
        lay_site_bbnl = view.findViewById(R.id.lay_site_bbnl);
        sharedPreferences = getActivity().getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        // Sent as device_id with every fetch request.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getLayoutInflater().inflate(R.layout.custom_progress, null);
        // Not cancellable, so the user cannot dismiss it by tapping outside; only the response or
        // error listener closes it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        progress_dialog = builder.create();

        final AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        final View dialogView2 = getLayoutInflater().inflate(R.layout.custom_error, null);
        txt_alert = dialogView2.findViewById(R.id.txt_error);
        builder2.setCancelable(false);
        // The Retry button has no listener, so pressing it just closes the dialog; the user taps
        // the row again to resend.
        builder2.setNegativeButton("Retry", null);
        builder2.setView(dialogView2);
        error_dialog = builder2.create();

        // A JSONException ends the whole loop, whether it comes from malformed text or a missing
        // required key. Rows already added stay on screen, and later elements get no row.
        try {
            JSONArray bbnljsonArray = new JSONArray(bbnlData);

            for (int j = 0; j < bbnljsonArray.length(); j++) {
                final JSONObject bbnljsonObject = bbnljsonArray.getJSONObject(j);

                // Inflated with attachToRoot false so the row can be filled first and then added
                // explicitly below.
                final View mySite = getLayoutInflater().inflate(R.layout.custom_fms_bbm_site, lay_site_bbnl, false);
                TextView txt_srno = mySite.findViewById(R.id.txtSrno);
                TextView txt_description = mySite.findViewById(R.id.txtDescription);
                TextView txt_location = mySite.findViewById(R.id.txtLocation);
                TextView txt_ip = mySite.findViewById(R.id.txtIp);
                TextView txt_vlan = mySite.findViewById(R.id.txtVlan);
                TextView txt_insp_period = mySite.findViewById(R.id.txtInsPeriod);
                TextView chk_bbc = mySite.findViewById(R.id.chk_bbc);
                TextView chk_oa = mySite.findViewById(R.id.chk_oa);
                TextView chk_ba = mySite.findViewById(R.id.chk_ba);

                // These values are trimmed and kept final for the click listener. getString throws
                // when a key is missing, unlike optString, which falls back to "--" for VENDOR and
                // LOCATION.
                final String Olt_Ip = bbnljsonObject.getString("OLT_IP").trim();
                final String Inspection_Period = bbnljsonObject.getString("INSP_PERIOD").trim();
                final String Olt_Owner = bbnljsonObject.getString("OLT_OWNER").trim();
                final String Olt_Lat = bbnljsonObject.getString("OLT_LAT").trim();
                final String Olt_Long = bbnljsonObject.getString("OLT_LONG").trim();

                // Serial numbers start at 1, so element 0 shows "1".
                txt_srno.setText(String.valueOf(j + 1));
                txt_description.setText(bbnljsonObject.optString("VENDOR", "--"));
                txt_location.setText("(" + bbnljsonObject.optString("LOCATION", "--") + ")");
                // Shown untrimmed, while the Olt_Ip sent to the server is trimmed.
                txt_ip.setText(bbnljsonObject.getString("OLT_IP"));
                txt_vlan.setText(bbnljsonObject.getString("OLT_VLAN"));
                txt_insp_period.setText(bbnljsonObject.getString("INSP_PERIOD"));

                // Only an exact "N" after trimming shows the close icon; any other value,
                // including "" or "n", shows the check. The same rule applies to the two checks
                // below.
                if (bbnljsonObject.getString("INSP_BBC").trim().equals("N")) {
                    chk_bbc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_close, 0, 0, 0);
                } else {
                    chk_bbc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_check, 0, 0, 0);
                }

                if (bbnljsonObject.getString("INSP_OAHEAD").trim().equals("N")) {
                    chk_oa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_close, 0, 0, 0);
                } else {
                    chk_oa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_check, 0, 0, 0);
                }

                if (bbnljsonObject.getString("INSP_BAHEAD").trim().equals("N")) {
                    chk_ba.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_close, 0, 0, 0);
                } else {
                    chk_ba.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_check, 0, 0, 0);
                }

                lay_site_bbnl.addView(mySite);
                mySite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // JSONObject.getString returns the text "null" for a JSON null, so that
                        // string counts as missing, as does an empty value. For example, OLT_LAT
                        // of "  " trims to "" and leads to the info dialog.
                        if (Olt_Lat.isEmpty() || Olt_Lat.equals("null") || Olt_Long.isEmpty() || Olt_Long.equals("null")) {
                            // Passing false means OK only dismisses the dialog and does not go
                            // back.
                            showErrorDialog("INFO", "Information", "he OLT Isn't GeoTagged\nPlease GeoTag The Olt First", false);
                        } else {
                            final Intent intent = new Intent(getActivity(), FMS_BBC_SiteDetail_Activity.class);
                            progress_dialog.show();
                            // The endpoint is built from the serverip string resource.
                            String url = getString(R.string.serverip) + "fms/bbc_site_inspection_fetch1.php";
                            // A new Volley queue is created for each tap.
                            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                            StringRequest sendresult = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Dropped once the screen was turned or closed meanwhile.
                                    if (!isAdded()) return;
                                    progress_dialog.cancel();
                                    try {
                                        // Parsing only confirms the body is a JSON object; its
                                        // re-serialised text is what goes to the next screen. If
                                        // the body is not JSON, the stack trace is printed and
                                        // nothing opens, and the progress dialog is already
                                        // closed.
                                        final JSONObject fetch_response = new JSONObject(response);
                                        intent.putExtra("Response", fetch_response.toString());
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
                                    if (!isAdded()) return;
                                    progress_dialog.cancel();
                                    // VolleyErrorHelper turns the Volley error into the message
                                    // shown in the error dialog.
                                    String errorstring = new VolleyErrorHelper().onErrorResponse(error, getActivity());
                                    txt_alert.setText(errorstring);
                                    error_dialog.show();
                                }
                            }) {

                                // Supplies the POST form fields when Volley builds the body. They
                                // combine the session values from preferences with this row's IP,
                                // period and owner, which is sent as "vendor".
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> MyData = new HashMap<>();
                                    MyData.put("circle", Pref_Circle);
                                    MyData.put("ssa", Pref_SSA);
                                    MyData.put("fms_username", Pref_Fms_Username);
                                    MyData.put("olt_ip", Olt_Ip);
                                    MyData.put("inspection_period", Inspection_Period);
                                    MyData.put("vendor", Olt_Owner);
                                    MyData.put("username", Pref_Username);
                                    MyData.put("random_key", Pref_Randkey);
                                    MyData.put("device_id", androidId);
                                    return MyData;
                                }
                            };

                            // Allows 100000 ms per attempt, with Volley's default retry count and
                            // backoff multiplier.
                            sendresult.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            requestQueue.add(sendresult);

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
     * Shows a one-button info dialog through AppDialogHelper. A status of "ERROR" swaps in the
     * error icon, and any other status keeps the layout's icon. When activitybackpress is true, OK
     * also sends a back press to the host activity.
     */
    private void showErrorDialog(String status, String header, String message, boolean activitybackpress) {
        AppDialogHelper dialogHelper = new AppDialogHelper(getActivity());

        // Returns without showing anything when the host activity is finishing or destroyed, so no
        // dialog is built for a closing window.
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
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

            // With back press requested, the first OK tap installs a dismiss-only listener for
            // later taps and then calls the activity's onBackPressed.
            if (activitybackpress) {
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtOk.setOnClickListener(okView -> {
                            dialogHelper.dismissInfoDialog();
                        });
                        getActivity().onBackPressed();
                    }
                });
            } else {
                // Without back press, OK just dismisses the dialog that the helper is holding.
                txtOk.setOnClickListener(okView -> {
                    dialogHelper.dismissInfoDialog();
                });
            }
        });
    }

}
