/*
 * Lets a user pick a circle and an SSA from two drop-down fields, then fetches online, offline and
 * total counts per network element for that pair and shows them as a two-column grid of cards. On
 * creation the stored login values are read, the fields are locked according to the access level,
 * and the circle list is requested. Its success handler fills the circle list, preselects the
 * stored circle and starts the SSA request, which in turn preselects the stored SSA when the
 * server returns it. Tapping a card requests that element's detail rows, stores the whole response
 * in DataCache and opens the detail screen. Every request sends the device ID as a bearer token
 * along with the stored username and password headers, and every failure or negative status ends
 * in showErrorDialog.
 */
package bsnl.bsnl_teevra;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.DataCache;
import bsnl.bsnl_teevra.utils.NetworkGlanceAdapter;
import bsnl.bsnl_teevra.utils.NetworkGlanceModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_Glance_Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView btnSubmit;
    /**
     * Read once from "myloginpreference" in onCreate and then reused as parameters and headers by
     * every request in this screen.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Password,Pref_Randkey, Pref_Nw_Glance;
    private AutoCompleteTextView etCircle, etSsa;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    /**
     * Backing lists of the two drop-down adapters: index 0 always holds the placeholder, index 1
     * holds "ALL" when the access level allows it, and server rows are appended after that.
     */
    private ArrayList<String> circle_element, ssa_element;
    /**
     * Hidden before each summary request and shown again only after the grid has been rebuilt, so
     * old counts are not visible while a new request is running.
     */
    private CardView laySummary;
    /**
     * Sent as the bearer token on every request.
     */
    private String androidId;
    private SharedPreferences sharedPreferences;
    private TextView txtHeader;
    private ImageView imgHeader;
    private ImageView img_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_glance_activity);

        // The access checks below call equals on the stored access level directly, so a stored
        // login with "access_level_Key" set is a precondition of this screen.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        // Load Shared Preferences
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // Get Unique Device ID
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        btnSubmit = findViewById(R.id.btnSubmit);

        // SSA, BA and CIRCLE users are bound to their registered circle, so the circle field is
        // disabled and dimmed. Only SSA users also lose the SSA choice; PAN-INDIA users keep both
        // fields editable.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5F);
        }
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5F);
        }

        // Must run after etCircle and etSsa are bound, because its callbacks write into both
        // fields.
        LoadCircle();

        laySummary = findViewById(R.id.laySummary);
        txtHeader = findViewById(R.id.txtHeader);

        // Set Click Listener for all Buttons
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the exact placeholder text is rejected. Any other text, whether picked from the
        // list or typed, is sent to the server as it is after trimming.
        if(viewId==R.id.btnSubmit) {
            final String Str_Circle = etCircle.getText().toString().trim();
            final String Str_SSA = etSsa.getText().toString().trim();
            if (Str_Circle.equals("-- CIRCLE --")) {
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Circle",
                        getApplicationContext());
            } else if (Str_SSA.equals("-- SSA --")) {
                AlertHelperclass alertHelperclass = new AlertHelperclass();
                alertHelperclass.ntoast("Please Select Ssa",
                        getApplicationContext());
            } else {
                laySummary.setVisibility(View.GONE);
                GetNetworkStatus(Str_Circle, Str_SSA);
            }
        } else if (viewId == R.id.imgHeader) {
            // CLEAR_TOP removes any activities stacked above an existing dashboard, and finish
            // closes this screen either way.
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void GetNetworkStatus(String str_circle, String str_ssa) {
        // A fresh list is made on each call and captured by the callback, so each response builds
        // a new adapter instead of appending to the previous grid.
        List<NetworkGlanceModel> itemList = new ArrayList<>();
        if (str_circle.equalsIgnoreCase("ALL")) {
            txtHeader.setText("PAN INDIA NETWORK OVERVIEW");
        } else if(str_ssa.equalsIgnoreCase("ALL")) {
            txtHeader.setText(str_circle+" CIRCLE NETWORK OVERVIEW");
        } else {
            txtHeader.setText("CIRCLE : "+str_circle+" | SSA : "+str_ssa);
        }
        // Posts circle and SSA and waits up to the 60000 ms timeout passed to execute.
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "networkGlance.php")
                .addParam("circle", str_circle)
                .addParam("ssa", str_ssa)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(result);
                            Boolean status = jsonRootObject.getBoolean("status");
                            if (status) {
                                // The rowset is expected to be an object keyed by element name,
                                // each value holding integer ONLINE, OFFLINE and TOTAL fields.
                                // Each key becomes one card, in the order the JSON object iterates
                                // its keys. If any count is missing, a JSONException is thrown and
                                // the whole response is reported as a parse error, with no partial
                                // grid shown.
                                JSONObject rowset = jsonRootObject.getJSONObject("rowset");
                                Iterator<String> keys = rowset.keys();
                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    JSONObject statusObject = rowset.getJSONObject(key);
                                    int online = statusObject.getInt("ONLINE");
                                    int offline = statusObject.getInt("OFFLINE");
                                    int total = statusObject.getInt("TOTAL");
                                    itemList.add(new NetworkGlanceModel(key, online, offline, total));
                                }
                                // populate Recyclerview
                                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                                // Taps on cards whose total is 0 are ignored. Details are
                                // requested only when both circle and SSA are specific. For
                                // example, circle "X" with SSA "ALL" and a total of 5 shows the
                                // OA-level info dialog instead.
                                NetworkGlanceAdapter adapter = new NetworkGlanceAdapter(Network_Glance_Activity.this, itemList, item -> {
                                    if(item.getTotal() > 0) { // Handle item click
                                        if (!str_circle.equalsIgnoreCase("ALL") && !str_ssa.equalsIgnoreCase("ALL")) {
                                            GetNetworkStatusDetail(str_circle, str_ssa, item.getName());
                                        } else {
                                            showErrorDialog("INFO", "Information", "Detailed view is available only at the OA level.", false);
                                        }
                                    }
                                });
                                recyclerView.setLayoutManager(new GridLayoutManager(Network_Glance_Activity.this, 2));
                                recyclerView.setAdapter(adapter);
                                laySummary.setVisibility(View.VISIBLE);
                            } else {
                                String message = jsonRootObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            // Handle JSON parsing error
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // Handle Volley error
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 60000);
    }

    /**
     * Beyond the status flag, this response is not parsed here. The raw string goes through
     * DataCache, and only the element, circle and SSA names travel as intent extras.
     */
    private void GetNetworkStatusDetail(String str_circle, String str_ssa, String element){
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "networkGlanceDetail.php")
                .addParam("circle", str_circle)
                .addParam("ssa", str_ssa)
                .addParam("element", element)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(result);
                            Boolean status = jsonRootObject.getBoolean("status");
                            if (status) {
                                Intent intent = new Intent(Network_Glance_Activity.this, Network_Glance_Detail_Activity.class);
                                // The cache is cleared before it is set, so the detail screen
                                // reads only this response.
                                DataCache.clear();
                                DataCache.setJsonResponse(result);
                                intent.putExtra("element", element);
                                intent.putExtra("circleName", str_circle);
                                intent.putExtra("ssaName", str_ssa);
                                startActivity(intent);
                            } else {
                                String message = jsonRootObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            // Handle JSON parsing error
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // Handle Volley error
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, false);
                    }
                }, 60000);
    }

    /**
     * The adapter is attached with only the placeholder (plus "ALL" for PAN-INDIA) before the
     * request is sent, so the field already has content. Server circles are later appended to the
     * same list, followed by notifyDataSetChanged.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        if (Pref_Access_Level.equals("PAN-INDIA")) {
            circle_element.add("ALL");
        }
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(result);
                            Boolean status = jsonRootObject.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    circle_element.add(jsonObject.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // Passing false sets the text without filtering or opening the
                                // dropdown. The SSA list is then loaded for the stored circle,
                                // whatever the access level.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);
                                // The selection listener is installed only after a successful
                                // load, so picks made before the list arrives do not load any
                                // SSAs.
                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    // position refers to the filtered dropdown list
                                    String selectedCircle = (String) parent.getItemAtPosition(position);
                                    if (!selectedCircle.equals("-- CIRCLE --")) {
                                        LoadSsa(selectedCircle);
                                    }
                                });
                            } else {
                                String message = jsonRootObject.getString("message");
                                // Load failures pass true, so tapping OK calls onBackPressed and
                                // leaves a screen that has no usable list.
                                showErrorDialog("INFO", "Unknown Error Occured", message, true);
                            }
                        } catch (JSONException e) {
                            // Handle JSON parsing error
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Handle Volley error
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60000);
    }

    /**
     * Each call rebuilds the SSA list and adapter, discarding any SSAs from a previously selected
     * circle.
     */
    private void LoadSsa(String str) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        if (Pref_Access_Level.equals("PAN-INDIA") || Pref_Access_Level.equals("CIRCLE")) {
            ssa_element.add("ALL");
        }
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);
        if(str.equals("ALL")) {
            // No request is made for the "ALL" circle. Index 1 is "ALL" here because the "ALL"
            // circle option and the "ALL" SSA option are both added for PAN-INDIA access.
            etSsa.setText(ssa_element.get(1), false);
        } else {
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa.php")
                    .addParam("circle", str)
                    .addParam("registered_ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(result);
                                Boolean status = jsonRootObject.getBoolean("status");
                                if (status) {
                                    JSONArray jsonArray = jsonRootObject.getJSONArray("rowset");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        ssa_element.add(jsonObject.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // The stored SSA is preselected only when the returned list
                                    // contains it. Otherwise the placeholder stays, and submit
                                    // refuses it until the user picks an SSA.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String message = jsonRootObject.getString("message");
                                    showErrorDialog("INFO", "Information", message, true);
                                }
                            } catch (JSONException e) {
                                // Handle JSON parsing error
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Handle Volley error
                            VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                            String errorMessage = volleyErrorHelper.onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                        }
                    }, 60000);
        }
    }

    /**
     * Type "ERROR" swaps in the error icon, while other types keep the layout's default icon.
     * Nothing is shown once the activity is finishing or destroyed, since network callbacks can
     * arrive after the screen has closed.
     */
    private void showErrorDialog(String type, String header, String message, boolean bool) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(header);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                if(bool) {
                    // With bool set, the first tap on OK calls onBackPressed and replaces this
                    // listener with one that calls dismissInfoDialog, which runs only on a later
                    // tap.
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txt_ok.setOnClickListener(v1 -> dialogHelper.dismissInfoDialog());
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
