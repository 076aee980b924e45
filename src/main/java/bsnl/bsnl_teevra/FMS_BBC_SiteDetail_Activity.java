/*
 * Builds a read-only view of one inspection from the launching intent and makes no request of its
 * own. The three extras are written straight to their TextViews, then the Response JSON is parsed.
 * On status true its rowset fills the text fields, the checkboxes and, through answer, the five
 * radio groups. Otherwise, or when a required key is missing, showErrorDialog reports it and its
 * OK button leaves the screen.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bsnl.bsnl_teevra.utils.AppDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one site inspection. Extras: "Response" (the fms/bbc_site_inspection_fetch1.php answer:
 * status, and rowset = the inspection, or message), "Olt_Latitude", "Olt_Longitude" and
 * "Inspection_Period" of the tapped site. Y/N answers are shown as read-only radio choices.
 */
public class FMS_BBC_SiteDetail_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private TextView txtDescription, txtIp, txt_insp_period, txt_inspBy, txt_lat, txt_long, txt_inspection;
    private EditText et_olt_temperature, et_olt_humidity, et_olt_powerlevel, et_olt_capacity;
    private CheckBox chk_oahead, chk_bahead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bbc_sitedetail_activity);
        Intent intent = getIntent();

        imgHeader = findViewById(R.id.imgHeader);
        txtDescription = findViewById(R.id.txtDescription);
        txtIp = findViewById(R.id.txtIp);
        txt_insp_period = findViewById(R.id.txt_insp_period);
        txt_inspBy = findViewById(R.id.txt_inspBy);
        txt_lat = findViewById(R.id.txt_lat);
        txt_long = findViewById(R.id.txt_long);
        txt_inspection = findViewById(R.id.txt_inspection);
        et_olt_temperature = findViewById(R.id.et_olt_temperature);
        et_olt_humidity = findViewById(R.id.et_olt_humidity);
        et_olt_powerlevel = findViewById(R.id.et_olt_powerlevel);
        et_olt_capacity = findViewById(R.id.et_olt_capacity);
        chk_oahead = findViewById(R.id.chk_oahead);
        chk_bahead = findViewById(R.id.chk_bahead);
        imgHeader.setOnClickListener(this);

        // Shown as passed; an absent extra gives null, which leaves the view empty.
        txt_insp_period.setText(intent.getStringExtra("Inspection_Period"));
        txt_lat.setText(intent.getStringExtra("Olt_Latitude"));
        txt_long.setText(intent.getStringExtra("Olt_Longitude"));

        try {
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("Response"));
            if (jsonObject.getBoolean("status")) {
                JSONObject site = jsonObject.getJSONObject("rowset");
                // Fields read with optString show blank when absent, but the getString reads
                // (OLT_IP, INSP_BY, INSP_ON and the five Y/N answers) throw, sending the whole
                // screen to the parsing-error dialog.
                txtDescription.setText(site.optString("VENDOR") + " (" + site.optString("LOCATION") + ")");
                txtIp.setText(site.getString("OLT_IP") + " | VLAN : " + site.optString("OLT_VLAN"));
                txt_inspBy.setText(site.getString("INSP_BY") + " (" + site.getString("INSP_ON") + ")");
                answer(R.id.radio_ac, R.id.radio_ac_avlb, R.id.radio_ac_na, site.getString("AC"));
                answer(R.id.radio_power, R.id.radio_power_avlb, R.id.radio_power_na, site.getString("POWER_BACKUP"));
                answer(R.id.radio_clean, R.id.radio_clean_avlb, R.id.radio_clean_na, site.getString("CLEANLINESS"));
                answer(R.id.radio_pon_map, R.id.radio_pon_map_avl, R.id.radio_pon_map_na, site.getString("PON_MAP"));
                // For OLT_BACKUP the non-Y choice is the never button, not a not-available one.
                answer(R.id.radio_olt_backup, R.id.radio_olt_backup_avl, R.id.radio_olt_backup_never, site.getString("OLT_BACKUP"));
                et_olt_temperature.setText(site.optString("TEMPERATURE"));
                et_olt_humidity.setText(site.optString("HUMIDITY"));
                et_olt_powerlevel.setText(site.optString("POWER_LEVEL"));
                et_olt_capacity.setText(site.optString("CAPACITY"));
                // Unlike answer, these compare exactly: only an upper-case Y with no spaces ticks
                // the box, so " y" leaves it clear.
                chk_oahead.setChecked(site.optString("OA_HEAD").equals("Y"));
                chk_bahead.setChecked(site.optString("BA_HEAD").equals("Y"));
                txt_inspection.setText(site.optString("REMARKS"));
            } else {
                // finish is true, so OK closes the screen; without a rowset there is nothing to
                // show.
                showErrorDialog("INFO", "Information", jsonObject.getString("message"), true);
            }
        } catch (JSONException e) {
            // Also reached when Response itself is not valid JSON.
            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
        }
    }

    /** Checks the "yes" or the other choice of a read-only radio group. */
    private void answer(int group, int yes, int no, String value) {
        RadioGroup radioGroup = findViewById(group);
        radioGroup.check(value.trim().equalsIgnoreCase("Y") ? yes : no);
        // Disabling each button, not the group, is what stops the user from changing the answer;
        // the group itself stays enabled.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            // CLEAR_TOP reuses a dashboard already on the stack and drops the screens above it,
            // then this one finishes.
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * finish picks what OK does: true dismisses and then goes back, leaving this screen; false
     * only dismisses. Every call in this file passes true.
     */
    private void showErrorDialog(String type, String title, String message, boolean finish) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // No dialog is built once the activity is finishing or destroyed, so a late call shows
        // nothing.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                // INFO keeps the layout's own icon; only ERROR swaps in the error drawable.
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                if (finish) {
                    txt_ok.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                        onBackPressed();
                    });
                } else {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
