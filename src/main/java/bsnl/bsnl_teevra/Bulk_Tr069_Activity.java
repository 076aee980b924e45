/*
 * Lets the user pick a circle and then an SSA from two spinners filled from server lists, then
 * fetches OLT counts for that pair and shows them as tiles in a two-column grid. onCreate reads
 * the login values from shared preferences and starts the circle load. Choosing a real circle
 * loads the SSA list, and the submit button checks both placeholders before it requests counts.
 * Every request posts to the ServerNew base URL with the device's Android ID as the bearer token
 * plus username and password headers. A false status, bad JSON and a network error all end in the
 * same error dialog.
 */
package bsnl.bsnl_teevra;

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

public class Bulk_Tr069_Activity extends AppCompatActivity  implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, and any missing key comes back null; Pref_Access_Level is compared
     * with equals straight away, so it has to be stored before this screen opens.
     */
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Password,
            Pref_Randkey, Pref_Nw_Glance, androidId;

    private ImageView imgHeader;
    private Spinner spCircle, spSsa;
    private TextView btnSubmit;
    private ArrayAdapter<String> adapter_ssa, adapter_circle;
    /**
     * Backing lists for the spinners: index 0 always holds the placeholder, and server values are
     * appended after it, so a spinner position indexes the same list directly.
     */
    private ArrayList<String> ssa_element, circle_element;
    private CardView laySummary;
    private TextView txtHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() can be overridden, so a subclass can supply its own screen here; this must come
        // before any findViewById call.
        setContentView(layout());
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        spCircle = findViewById(R.id.spCircle);
        spSsa = findViewById(R.id.spSsa);
        btnSubmit = findViewById(R.id.btnSubmit);

        // SSA, BA and CIRCLE users cannot change the circle, and only SSA users are also locked to
        // their SSA; any other access level keeps both spinners enabled. For example, a BA user
        // gets a fixed circle but can still choose an SSA. Half alpha greys out the disabled
        // spinner.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            spCircle.setEnabled(false);
            spCircle.setAlpha((float) 0.5);
        }
        if (Pref_Access_Level.equals("SSA")) {
            spSsa.setEnabled(false);
            spSsa.setAlpha((float) 0.5);
        }
        // The circle load is asynchronous. Its reply preselects the stored circle, and when the
        // spinner reports that selection the SSA list is loaded, so locked spinners show the
        // user's own circle and SSA.
        LoadCircle();
        laySummary = findViewById(R.id.laySummary);
        txtHeader = findViewById(R.id.txtHeader);

        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /** The screen's layout and the OLT list a tile opens; its twin Bulk_Onu_Activity gives its own. */
    protected int layout() {
        return R.layout.bulk_tr069_activity;
    }

    /**
     * Only used when a tapped tile has a nonzero total and a nonzero online count.
     */
    protected Class<?> listScreen() {
        return Bulk_Tr069_List_Activity.class;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // Both spinners always hold at least their placeholder, so a selected item exists even
            // before any server list arrives.
            String circle = spCircle.getSelectedItem().toString().trim();
            String ssa = spSsa.getSelectedItem().toString().trim();
            // Checks run in order, circle first: with both still on placeholders, only the circle
            // prompt is shown.
            if (circle.equals("-- CIRCLE --")) {
                AlertHelperclass NtoastObj = new AlertHelperclass();
                NtoastObj.ntoast("Please Select Circle", getApplicationContext());
            } else if (ssa.equals("-- SSA --")) {
                AlertHelperclass NtoastObj = new AlertHelperclass();
                NtoastObj.ntoast("Please Select Ssa", getApplicationContext());
            } else {
                // The previous grid stays hidden while the new counts load; only a successfully
                // parsed reply makes the summary visible again.
                laySummary.setVisibility(View.GONE);
                GetNetworkStatus(circle, ssa);
            }
        } else if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Bulk_Tr069_Activity.this, Dashboard_Activity.class);
            // CLEAR_TOP removes the screens above an existing dashboard in the task, and finish()
            // drops this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Each call builds a fresh tile list and a fresh adapter, so the tiles from an earlier circle
     * and SSA pair never mix with new ones.
     */
    private void GetNetworkStatus(String Circle, String Ssa) {
        List<NetworkGlanceModel> itemList = new ArrayList<>();
        String title = "CIRCLE : " + Circle + " | SSA : " + Ssa;
        txtHeader.setText(title);
        String url = getString(R.string.ServerNew) + "bulk/OltCount.php";
        new VolleyPostRequestHelper(url).addParam("circle", Circle).addParam("ssa", Ssa)
                .addHeader("Authorization", "Bearer " + androidId).addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password).execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // rowset is an object keyed by element name, and each value needs
                                // integer COMPLETED, PENDING and TOTAL fields. For example,
                                // {"X":{"COMPLETED":3,"PENDING":2,"TOTAL":5}} becomes one tile
                                // named X; a missing field throws and is reported by the catch
                                // below.
                                JSONObject rowset = jsonObject.getJSONObject("rowset");
                                Iterator<String> keys = rowset.keys();
                                while (keys.hasNext()) {
                                    String name = keys.next();
                                    JSONObject item = rowset.getJSONObject(name);
                                    int completed = item.getInt("COMPLETED");
                                    int pending = item.getInt("PENDING");
                                    int total = item.getInt("TOTAL");
                                    itemList.add(new NetworkGlanceModel(name, completed, pending, total));
                                }
                                RecyclerView recyclerView = findViewById(R.id.recyclerView);

                                PmsCountAdapter adapter = new PmsCountAdapter(Bulk_Tr069_Activity.this, itemList, model -> {
                                    // A total of 0 gives the no-records dialog. A nonzero total
                                    // with an online count of 0 gives the credentials dialog. Only
                                    // when both are above 0 does the tap open the list screen,
                                    // carrying the tile name plus the circle and SSA this request
                                    // was made with.
                                    if (model.getTotal() > 0) {
                                        if (model.getOnline() > 0) {
                                            Intent intent = new Intent(Bulk_Tr069_Activity.this, listScreen());
                                            intent.putExtra("ELEMENT", model.getName());
                                            intent.putExtra("CIRCLE", Circle);
                                            intent.putExtra("SSA", Ssa);
                                            startActivity(intent);
                                        } else {
                                            String Message = "Login credential is not updated for any olts\nPlease ask Franchisee Owner to Add OLT login Credentials";
                                            showErrorDialog(Message);
                                        }
                                    } else {
                                        String Message = "No records Found for \nCircle : " + Circle + " | OA : " + Ssa;
                                        showErrorDialog(Message);
                                    }
                                });

                                // A new layout manager and adapter replace the previous ones on
                                // every successful reply.
                                recyclerView.setLayoutManager(new GridLayoutManager(Bulk_Tr069_Activity.this, 2));
                                recyclerView.setAdapter(adapter);
                                laySummary.setVisibility(View.VISIBLE);
                            } else {
                                // With a false status, the server's message is shown; if message
                                // is also absent, getString throws and the catch shows the
                                // exception text instead.
                                String message = jsonObject.getString("message");
                               showErrorDialog(message);
                            }
                        } catch (JSONException e) {
                            String message = e.toString();
                            showErrorDialog(message);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the network error into the text the dialog
                        // shows.
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(message);
                    }
                }, 60000);
    }

    /**
     * Resets the circle list to just the placeholder before the request, so a reload never
     * duplicates entries. The user's SSA, registered circle and access level are sent so the
     * server can decide which circles to list.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        spCircle.setAdapter(adapter_circle);

        String load_circle = getString(R.string.ServerNew) + "ListCircle.php";

        new VolleyPostRequestHelper(load_circle)
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // rowset here is an array of objects, and the CIRCLE field of each
                                // one is appended after the placeholder.
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    circle_element.add(object.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // Preselects the stored circle before the listener is attached;
                                // the user can still change it only when the spinner is enabled.
                                spCircle.setSelection(adapter_circle.getPosition(Pref_Circle));
                                spCircle.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int position, long l) {
                                        // Position maps straight into circle_element because the
                                        // adapter is backed by that list. Picking the placeholder
                                        // skips the load, so the SSA spinner keeps whatever list
                                        // it last had.
                                        String selectedCircle = circle_element.get(position);
                                        if (!selectedCircle.equals("-- CIRCLE --")) {
                                            LoadSsa(selectedCircle);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
                                    }
                                });
                            } else {
                                String message = jsonObject.getString("message");
                                showErrorDialog(message);
                            }
                        } catch (JSONException e) {
                            String message = e.toString();
                           showErrorDialog(message);
                        }
                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                       showErrorDialog(message);
                    }
                }, 60000); // 60 seconds timeout
    }

    /**
     * Each call swaps in a new list and adapter, so the SSA spinner falls back to the placeholder
     * at once and drops the earlier choice before the server replies.
     */
    private void LoadSsa(String Circle) {
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        spSsa.setAdapter(adapter_ssa);

        String loadSsaUrl = getString(R.string.ServerNew) + "ListSsa.php";

        new VolleyPostRequestHelper(loadSsaUrl)
                .addParam("circle", Circle)
                .addParam("registered_ssa", Pref_SSA)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each rowset object's SSA field is appended after the
                                    // placeholder, in the server's order.
                                    ssa_element.add(object.getString("SSA"));
                                }
                                adapter_ssa.notifyDataSetChanged();
                                // Preselects the user's stored SSA, which matters for SSA-level
                                // users whose spinner is disabled and can't be changed by hand.
                                spSsa.setSelection(adapter_ssa.getPosition(Pref_SSA));
                            } else {
                                String message = jsonObject.getString("message");
                               showErrorDialog(message);
                            }
                        } catch (JSONException e) {
                            String message = e.toString();
                           showErrorDialog(message);
                        }
                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(message);
                    }
                }, 60000);
    }

    /**
     * Network callbacks can arrive after the user has left, and a dialog cannot be shown on a
     * finishing or destroyed activity, so the dialog is skipped then. OK only dismisses the
     * dialog.
     */
    private void showErrorDialog(String message) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
                TextView txtError = dialogView.findViewById(R.id.txt_error);
                TextView txtOk = dialogView.findViewById(R.id.txt_ok);

                imgDesc.setImageResource(R.drawable.ic_new_error);
                txtAlert.setText("Error");
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);
                txtOk.setText("OK");

                txtOk.setOnClickListener(v -> {
                    dialogHelper.dismissInfoDialog();
                });
            });
        }
    }
}
