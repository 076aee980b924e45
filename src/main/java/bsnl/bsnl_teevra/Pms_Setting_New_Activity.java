/*
 * Lets the user pick a circle and an SSA from two spinners filled from the server, then fetches
 * per-element ONLINE, OFFLINE and TOTAL counts for that pair and shows them as cards in a
 * two-column grid. onCreate reads the stored login values, locks spinners according to the access
 * level and calls LoadCircle. Once the circle list arrives, a selection listener is attached that
 * calls LoadSsa for each real circle choice, and the submit button validates both choices before
 * calling GetPmsCount. Every request sends the device id as a bearer token plus the stored
 * username and password headers, and all failures are reported through showErrorDialog, which
 * closes the screen when a spinner list cannot be loaded.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.NetworkGlanceModel;
import bsnl.bsnl_teevra.utils.PmsCountAdapter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pms_Setting_New_Activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read once in onCreate from the login preferences; Pref_Circle, Pref_SSA and
     * Pref_Access_Level feed the list requests and decide which spinner entries are preselected,
     * and androidId is the value sent in every Authorization header.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Designation, Pref_Username, Pref_Password,  Pref_fms_username, Pref_fms_firmname, androidId, Pref_Randkey  ;

    private SharedPreferences sharedPreferences;

    /**
     * Kept hidden while a count request is pending and made visible only after a successful count
     * response has filled the grid.
     */
    private CardView laySummary;

    private Spinner spCircle, spSsa;
    private TextView btnSubmit, txtHeader;
    /**
     * Backing lists of the spinner adapters, each with its placeholder at index 0; the circle
     * listener indexes circle_element by spinner position, so the list and the adapter must stay
     * the same object.
     */
    private ArrayList<String> circle_element, ssa_element;
    private ImageView imgHeader;

    /**
     * Created once per LoadCircle call; adapter_ssa, by contrast, is replaced on every LoadSsa
     * call.
     */
    private ArrayAdapter<String> adapter_circle;

    private ArrayAdapter<String> adapter_ssa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pms_setting_new_activity);

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);

        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);

        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);

        Pref_fms_username = sharedPreferences.getString("fms_username_Key", null);
        Pref_fms_firmname = sharedPreferences.getString("fms_firm_Key", null).toUpperCase();
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);

        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);

        spCircle = findViewById(R.id.spCircle);
        spSsa = findViewById(R.id.spSsa);

        btnSubmit = findViewById(R.id.btnSubmit);
        laySummary = findViewById(R.id.laySummary);
        txtHeader = findViewById(R.id.txtHeader);

        // Levels SSA, BA and CIRCLE keep the circle spinner fixed at the preselected registered
        // circle; only SSA also locks the SSA spinner. For example, "BA" locks the circle but
        // leaves the SSA choosable, and any other level leaves both enabled.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")){
            spCircle.setEnabled(false);
            spCircle.setAlpha(0.5f);
        }

        if (Pref_Access_Level.equals("SSA")){
            spSsa.setEnabled(false);
            spSsa.setAlpha(0.5f);
        }

        // Must run after the spinners are looked up, because it sets the circle adapter
        // immediately.
        LoadCircle();

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imgHeader){
            // CLEAR_TOP brings back an existing dashboard instance and removes activities stacked
            // above it; finish then drops this screen as well.
            Intent i = new Intent(Pms_Setting_New_Activity.this, Dashboard_Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }  else if (view.getId() == R.id.btnSubmit){
            // The circle spinner always holds at least its placeholder, so its selection is never
            // empty. The SSA spinner has no adapter until a circle has been chosen, so a null
            // selection is mapped to the placeholder text and the same check below catches it.
            String xCircle = spCircle.getSelectedItem().toString().trim();
            String xSSA = spSsa.getSelectedItem() == null ? "-- SSA --" : spSsa.getSelectedItem().toString().trim();

            // Circle is checked before SSA, so only one prompt is shown even when neither is
            // chosen.
            if (xCircle.equals("-- CIRCLE --")){
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Circle", getApplicationContext());
            } else if (xSSA.equals("-- SSA --")){
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Ssa", getApplicationContext());
            } else {
                GetPmsCount(xCircle, xSSA, "BSNL");
                // The request completes asynchronously, so hiding the summary here takes effect
                // before the success callback shows it again with the new counts.
                laySummary.setVisibility(View.GONE);
            }
        }
    }

    private void GetPmsCount(String xCircle, String xSsa, String xUser) {

        // A fresh list on each call, captured by the callback, so every submit builds its cards
        // from scratch.
        List<NetworkGlanceModel> glanceList = new ArrayList<>();

        String hdr = "CIRCLE : "+xCircle+" | SSA : "+ xSsa;
        txtHeader.setText(hdr);

        VolleyPostRequestHelper gpon = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "pms/PmsSettingCount.php");
        gpon.addParam("circle", xCircle);
        gpon.addParam("ssa", xSsa);
        gpon.addParam("user", xUser);

        gpon.addHeader("Authorization", "Bearer " + androidId);
        gpon.addHeader("Username", Pref_Username);
        gpon.addHeader("Password", Pref_Password);

        gpon.execute(Pms_Setting_New_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A false status shows the server's message in a dialog that leaves the screen
                    // open, so another circle and SSA pair can be tried.
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject rowsetObj = jsonObject.getJSONObject("rowset");

                        // Each key of the rowset object is an element name, and its value holds
                        // the three counts. For example {"X":{"ONLINE":3,"OFFLINE":1,"TOTAL":4}}
                        // yields one card named X with 3, 1 and 4. A missing field throws
                        // JSONException before the adapter is set, so no partial grid is shown.
                        Iterator<String> keys = rowsetObj.keys();
                        while (keys.hasNext()) {
                            String element = keys.next();
                            JSONObject o = rowsetObj.getJSONObject(element);

                            int online = o.getInt("ONLINE");
                            int offline = o.getInt("OFFLINE");
                            int total = o.getInt("TOTAL");

                            glanceList.add(new NetworkGlanceModel(element, online, offline, total));
                        }

                        // A new adapter is set on every successful submit, replacing the previous
                        // cards.
                        RecyclerView recycler = findViewById(R.id.recyclerView);
                        PmsCountAdapter adapter = new PmsCountAdapter(Pms_Setting_New_Activity.this, glanceList, model -> {
                            // Only elements with a positive total open the list screen, which
                            // receives the element name and the same circle and SSA; a total of
                            // zero shows an information dialog and stays here.
                            if (model.getTotal() > 0) {

                                Intent intent = new Intent(Pms_Setting_New_Activity.this, Pms_Setting_List_Activity.class);

                                intent.putExtra("ELEMENT", model.getName());
                                intent.putExtra("CIRCLE", xCircle);
                                intent.putExtra("SSA", xSsa);
                                startActivity(intent);

                            } else {
                                String msg = "No "+model.getName()+" OLT available for \nCircle: "+xCircle+" and OA : "+ xSsa +"\n\nPlease reach out to your Nodal Officer.";
                                showErrorDialog("INFO", "Information", msg, false);
                            }
                        });

                        // A two-column grid, with one card per element returned.
                        recycler.setLayoutManager(new GridLayoutManager(Pms_Setting_New_Activity.this, 2));
                        recycler.setAdapter(adapter);

                        laySummary.setVisibility(View.VISIBLE);

                    } else {
                        String message = jsonObject.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }

                } catch (JSONException e) {
                    // Parse failures are shown without finishing, so the selections remain
                    // available for another submit.
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // VolleyErrorHelper turns the Volley error into a readable message for the dialog.
                String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
            }
        }, 60 * 1000);
    }

    /**
     * Sets a placeholder-only adapter first so the spinner has a selectable item straight away;
     * server rows are appended when the response arrives.
     */
    private void LoadCircle(){

        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");

        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        spCircle.setAdapter(adapter_circle);

        VolleyPostRequestHelper vpr = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"ListCircle.php");
        // The user's registered SSA, circle and access level are sent so the server can decide
        // which circles to list.
        vpr.addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)

                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)

                .execute(Pms_Setting_New_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");

                            if (status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    circle_element.add(o.getString("CIRCLE"));
                                }

                                // The backing list was changed directly, so the adapter must be
                                // notified before a position can be selected. getPosition looks up
                                // the registered circle in that list.
                                adapter_circle.notifyDataSetChanged();
                                spCircle.setSelection(adapter_circle.getPosition(Pref_Circle));

                                // The listener is attached only after the list is filled and the
                                // registered circle is selected. Picking the placeholder does
                                // nothing, so the SSA spinner keeps the list it last had.
                                spCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        String selectedItem = circle_element.get(position);

                                        if (!selectedItem.equals("-- CIRCLE --")){
                                            LoadSsa(selectedItem);
                                        }
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) { }
                                });

                            } else {
                                String message = jsonObject.getString("message");
                                // Failing to load circles finishes the screen once OK is tapped,
                                // since nothing can be submitted without a circle list.
                                showErrorDialog("INFO", "Information", message, true);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60*1000);
    }

    /**
     * A new list and adapter on each call, so the SSAs of a previously chosen circle vanish at
     * once and the spinner shows only the placeholder until the response arrives.
     */
    private void LoadSsa(String selected_circle){
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        spSsa.setAdapter(adapter_ssa);

        VolleyPostRequestHelper vpr = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"ListSsa.php");
        // The chosen circle plus the registered SSA and access level are sent so the server can
        // limit which SSAs are returned.
        vpr.addParam("circle", selected_circle)
                .addParam("registered_ssa", Pref_SSA)
                .addParam("access", Pref_Access_Level)

                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)

                .execute(Pms_Setting_New_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");

                            if (status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    ssa_element.add(o.getString("SSA"));
                                }

                                adapter_ssa.notifyDataSetChanged();
                                // Preselects the registered SSA; at the SSA access level this is
                                // the only way the disabled spinner gets a usable value.
                                spSsa.setSelection(adapter_ssa.getPosition(Pref_SSA));

                            } else {
                                String message = jsonObject.getString("message");
                                // As with circles, a failed SSA list finishes the screen when OK
                                // is tapped.
                                showErrorDialog("INFO", "Information", message, true);
                            }

                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60*1000);
    }

    /**
     * Builds a dialog only while the activity is neither finishing nor destroyed, because network
     * callbacks can arrive after the screen has gone. The type "ERROR" swaps in the error icon;
     * any other type keeps the icon from the layout.
     */
    private void showErrorDialog(String type, String title, String message, boolean finish){
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView img_desc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                if (type.equals("ERROR")){
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }

                txt_alert.setText(title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");

                // When finish is true, tapping OK leaves the screen through onBackPressed;
                // otherwise it only dismisses the dialog.
                if (finish){
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txt_ok.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                            onBackPressed();
                        }
                    });
                } else {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
