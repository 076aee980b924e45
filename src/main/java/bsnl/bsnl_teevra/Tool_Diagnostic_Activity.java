/*
 * Diagnostic screen: the user enters an IP, picks ICMP or SNMP, and the pair is posted to the
 * server's Diagnostic.php endpoint, which returns output that is shown in a detail card.
 * Credentials and the device ID are loaded from the login preferences in onCreate and sent as
 * request headers. onClick checks the input and hides any earlier result before GetResponse sends
 * the request. The callback then either fills and reveals the card or shows a dialog with the
 * server's message or the error text.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Tool_Diagnostic_Activity extends AppCompatActivity implements View.OnClickListener{
    private SharedPreferences sharedPreferences;
    /**
     * Loaded once in onCreate; GetResponse sends Pref_Username, Pref_Password and androidId as
     * headers.
     */
    private String Pref_Role,Pref_Access_Level,Pref_Circle,Pref_SSA,Pref_Username,Pref_Password, Pref_Randkey,androidId;
    private ImageView imgHeader;
    private AutoCompleteTextView etProtocol;
    private TextInputEditText etOltIp;
    private TextView btnSubmit,txtDescription,txtOutput;
    private CardView layDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_diagnostic_activity);

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key",null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key",null);
        Pref_Circle = sharedPreferences.getString("circle_Key",null);
        Pref_SSA = sharedPreferences.getString("ssa_Key",null);
        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password  = sharedPreferences.getString("password_Key",null);
        Pref_Randkey  = sharedPreferences.getString("rand_Key",null);

        // The device's ANDROID_ID is later sent as the bearer value in the Authorization header.
        androidId  = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        //CASTING
        imgHeader = findViewById(R.id.imgHeader);
        etOltIp = findViewById(R.id.etOltIp);
        etProtocol = findViewById(R.id.etProtocol);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtOutput = findViewById(R.id.txtOutput);

        //SPINNER PROTOCOL
        ArrayList<String> listProtocol = new ArrayList<>();
        listProtocol.add("ICMP");
        listProtocol.add("SNMP");
        ArrayAdapter<String> protocolAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, listProtocol);
        etProtocol.setAdapter(protocolAdapter);
        // Passing false as the filter flag sets the default "ICMP" without opening the filtered
        // dropdown.
        etProtocol.setText(listProtocol.get(0), false);// To set initial text (optional)

        //CLICK
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            final Intent i = new Intent(this, Dashboard_Activity.class);
            //REMOVING ALL PREVIOUS ACTIVITY
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        // A plain if rather than else-if; the two ids differ, so at most one branch runs per
        // click.
        if (v.getId() == R.id.btnSubmit) {
            String oltIP=etOltIp.getText().toString().trim();
            String protocol=etProtocol.getText().toString().trim();
            // The description is written before the empty check. For example, protocol SNMP gives
            // "SNMP Response Received From IP : " followed by the trimmed input.
            txtDescription.setText(protocol + " Response Received From IP : " + oltIP);

            // Only empty input is rejected, and after trim() whitespace-only input counts as
            // empty; the IP format is not checked.
            if (oltIP.isEmpty()) {
                new AlertHelperclass().ntoast("Please Enter a valid Ip",getApplicationContext());
            } else {
                // Hides the previous result while the new request runs; only a successful response
                // shows the card again.
                layDetail.setVisibility(View.GONE);
                GetResponse(oltIP,protocol);
            }
        }
    }

    private void GetResponse(String ip,String protocol) {

        // The endpoint URL is the ServerNew string resource with "Diagnostic.php" appended, so
        // that resource must end with a path separator.
        VolleyPostRequestHelper requestHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "Diagnostic.php");
        requestHelper.addParam("ip", ip)
                .addParam("protocol", protocol)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // getBoolean and getString throw JSONException when "status", "output"
                            // or "message" is missing or has the wrong type, and the catch below
                            // reports this as a parsing error.
                            JSONObject responseObject = new JSONObject(response);
                            Boolean status = responseObject.getBoolean("status");
                            if(status){
                                String output = responseObject.getString("output");
                                txtOutput.setText(output);
                                layDetail.setVisibility(View.VISIBLE);

                            }else{
                                String message = responseObject.getString("message");
                                // With a false status, the server's "message" is shown as
                                // information and the detail card stays hidden.
                                showErrorDialog("INFO", "Information", message,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the Volley failure into readable text for the
                        // dialog.
                        VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                        String errorMessage = errorHelper.onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage,false);
                    }
                },300000);
    }


    /**
     * Shows a custom info dialog; fin chooses what OK does. When true, OK calls onBackPressed to
     * leave the screen; every call in this class passes false, so OK only dismisses the dialog.
     */
    private void showErrorDialog(String errorType, String errorTitle, String errorMessage, boolean fin) {
        //CUSTOM DIALOG
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // Skips the dialog when the response arrives after the activity has begun finishing or
        // been destroyed, for example if the user leaves during the request.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                //CASTING
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                // Only type "ERROR" swaps in the error icon; "INFO" keeps the image from the
                // dialog layout.
                if (errorType.equals("ERROR")) {
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                txt_alert.setText(errorTitle);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(errorMessage);
                txt_ok.setText("OK");

                if (fin) {
                    //CLICK
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //DISMISS
                            txt_ok.setOnClickListener(view -> {
                                dialogHelper.dismissInfoDialog();
                            });
                            //BACK PRESS
                            onBackPressed();
                        }
                    });
                } else {
                    //CLICK
                    txt_ok.setOnClickListener(v -> {
                        //DIALOG DISMISS
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }

    }
}
