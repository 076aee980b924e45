/*
 * Shows an ONT inventory summary from the server, lets the user inspect and accept or reject ONTs
 * in one state, and returns a batch of scanned ONTs. onCreate reads the login values from shared
 * preferences, wires the views and requests the summary at once. The response sets AvailableOnt
 * and fills the horizontal metrics list; tapping a metric opens a searchable dialog of serials,
 * and for "Transit" that dialog posts accept or reject and then reloads the summary. For a return,
 * a debounced quantity field sizes ontList, each row is filled by a camera scan dialog, duplicates
 * are removed after a prompt, and the serials are posted. ontList, currentScanPosition and
 * AvailableOnt are the state these paths share, all touched on the main thread.
 */
package bsnl.bsnl_teevra;

import android.app.Dialog;
import android.content.Context;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.BarcodeScannerHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.ImsOntRowModel;
import bsnl.bsnl_teevra.utils.ImsOntScanAdapter;
import bsnl.bsnl_teevra.utils.ImsOntScanModel;
import bsnl.bsnl_teevra.utils.ImsOntTableAdapter;
import bsnl.bsnl_teevra.utils.ImsSummaryAdapter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header image, the transaction toggle, and the
 * panel's cancel and submit views; onClick tells them apart by view id.
 */
public class Fms_Ims_Tip_Activity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewMetrics, recyclerView;
    private ImageView imgHeader;
    private ImsOntScanAdapter ont1Adapter;
    private ImsOntTableAdapter ontTableAdapter;

    private CardView lay_summary, lay_transaction;
    private TextView txtTotalCOunt, txt_transcation;
    private AutoCompleteTextView spTransaction;
    private TextInputEditText et_quantity;
    private TextView txt_cancel, txt_submit;
    /**
     * Backing list of ont1Adapter, one entry per ONT row in the return panel. Each entry holds a
     * serial that stays empty until scanned. handleQuantityChange keeps the list's size equal to
     * the accepted quantity.
     */
    private List<ImsOntScanModel> ontList = new ArrayList<>();
    /**
     * Row whose scan button was tapped last, and so the row that the scanner callback writes into.
     * It is -1 until a row is tapped, which the bounds check in the scan callback rejects.
     */
    private int currentScanPosition = -1;
    /**
     * Bound to the main looper, so the debounced quantity check runs on the UI thread where it may
     * touch views and the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending debounced call. It is kept so the next keystroke can cancel it before posting a
     * new one.
     */
    private Runnable quantityRunnable;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Login values read once in onCreate and sent later as request params and headers. Each is
     * null when its key is missing from preferences.
     */
    private String Pref_Fms_role, Pref_Fms_Username, Pref_Fms_UserId, Pref_Randkey, Pref_Username;
    private String Pref_Password, Pref_Fms_Zone, Pref_Fms_Role, Pref_Fms_TeamId, Pref_Circle, Pref_SSA;
    /**
     * Device identifier, sent as the Bearer token on every request and as device_id on the detail
     * request.
     */
    private String androidId;
    /**
     * The "Available" count from the latest summary, set only in the summary success path. It is 0
     * until that response arrives, so the transaction panel refuses to open and any typed quantity
     * is clamped to 0 until then.
     */
    private int AvailableOnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_ims_tip_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        // Hide the default title
        actionBar.setDisplayShowTitleEnabled(false);

        // Login values are stored under "myloginpreference". Because every read uses a null
        // default, a missing key leaves its field null rather than empty.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Fms_role = sharedPreferences.getString("fms_role_key", null);

        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Fms_UserId = sharedPreferences.getString("fms_userid_key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        Pref_Fms_Zone = sharedPreferences.getString("fms_user_zone_Key", null);
        Pref_Fms_TeamId = sharedPreferences.getString("fms_teamid_key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        // ANDROID_ID is read once here and reused for all three endpoints' Authorization headers.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        lay_summary = findViewById(R.id.lay_summary);
        txtTotalCOunt = findViewById(R.id.txtTotalCOunt);
        txt_transcation = findViewById(R.id.txt_transcation);
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // The metrics list scrolls horizontally, with one card per entry of the summary's rowset.
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        lay_transaction = findViewById(R.id.lay_transaction);
        spTransaction = findViewById(R.id.spTransaction);

        // These are the only two transaction types. submitSerialsToServer maps "Return" to the
        // subtype "fresh" and any other non-empty choice to "faulty".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Arrays.asList("Return", "Faulty"));
        spTransaction.setAdapter(adapter);

        et_quantity = findViewById(R.id.et_quantity);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        txt_cancel = findViewById(R.id.txt_cancel);
        txt_submit = findViewById(R.id.txt_submit);

        // The summary request is asynchronous, so the listeners below are attached before its
        // result arrives. AvailableOnt stays 0 until onSuccess runs.
        getOntInventorySummary();

        imgHeader.setOnClickListener(this);
        txt_transcation.setOnClickListener(this);

        txt_cancel.setOnClickListener(this);
        txt_submit.setOnClickListener(this);

        // Adapter with scan callback
        ont1Adapter = new ImsOntScanAdapter(ontList, position -> {
            // The position is stored before the scanner opens, because the scan result arrives
            // later in a callback that has no other way to know which row to fill.
            currentScanPosition = position;
            launchBarcodeScanner();
        });

        recyclerView.setAdapter(ont1Adapter);

        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Debounce logic
                handler.removeCallbacks(quantityRunnable);
                // Cancelling the old runnable before posting a new one means only the last edit
                // within 300 ms reaches handleQuantityChange. For example, typing "1" and then "2"
                // 100 ms later gives one call that reads "12". Because handleQuantityChange calls
                // setText when it clamps, this watcher fires again and schedules another pass on
                // the clamped value.
                quantityRunnable = () -> handleQuantityChange();
                handler.postDelayed(quantityRunnable, 300);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            // CLEAR_TOP removes the activities above an existing dashboard instance, and finish()
            // drops this screen as well.
            Intent newact = new Intent(Fms_Ims_Tip_Activity.this, Dashboard_Activity.class);
            newact.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newact);
            finish();

        } else if (v.getId() == R.id.txt_transcation) {
            // The panel opens only when the latest summary reported at least one available ONT.
            // Tapping again while the panel is visible does nothing, and the toast shows the
            // dropdown's current text, which may be empty.
            if (AvailableOnt > 0) {
                if (lay_transaction.getVisibility() != View.VISIBLE) {
                    lay_transaction.setVisibility(View.VISIBLE);
                    Toast.makeText(this, spTransaction.getText().toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Not enough ONTs available to start the transaction.", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.txt_cancel) {

            // Setting the quantity to 0 makes the debounced watcher shrink ontList to empty, which
            // discards scanned serials before the panel hides. The cursor is moved to the end of
            // the text.
            if (lay_transaction.getVisibility() == View.VISIBLE) {
                et_quantity.setText(String.valueOf(0));
                et_quantity.setSelection(et_quantity.getText().length());
                lay_transaction.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.txt_submit) {
            // Submission always goes through the duplicate check first. The post happens only when
            // no duplicates are found.
            checkAndRemoveDuplicatesWithPrompt();
        }
    }

    //Fetch FM IMS OntInventory Summary API
    private void getOntInventorySummary() {
        // Requests the summary for this user's circle, SSA and owner name with cat "summary",
        // using the same three auth headers as the other endpoints.
        VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/summary_tip.php");
        request.addParam("circle", Pref_Circle);
        request.addParam("ssa", Pref_SSA);
        request.addParam("owner", Pref_Fms_Username);
        request.addParam("cat", "summary");
        request.addHeader("Authorization", "Bearer " + androidId);
        request.addHeader("Username", Pref_Username);
        request.addHeader("Password", Pref_Password);
        request.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Handle success
                String msg;
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // getBoolean throws JSONException when "status" is missing or not a boolean,
                    // so that case lands in the catch block below.
                    if (Boolean.valueOf(jsonObject.getBoolean("status"))) {

                        JSONObject summary = jsonObject.getJSONObject("summary");

                        int total = summary.getInt("total");
                        int available = summary.getInt("Available");
                        // This is the only place AvailableOnt changes. Every successful accept,
                        // reject or transfer reloads the summary, which refreshes it.
                        AvailableOnt = available;
                        txtTotalCOunt.setText("Total : " + total);

                        JSONObject rowset = summary.getJSONObject("rowset");

                        // LinkedHashMap keeps the order that rowset.keys() yields, so the cards
                        // appear in that order.
                        Map<String, String> metrics = new LinkedHashMap<>();

                        Iterator<String> keys = rowset.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString turns numeric values into text. onItemClick later parses
                            // the count back with Integer.parseInt.
                            String value = rowset.getString(key); // Get actual value
                            metrics.put(key, value);
                        }

                        setupMetricsAdapter(metrics);

                    } else {
                        // On a false status, the server's message is shown, and OK returns to
                        // FMS_DashBoard_Activity and finishes this screen. The user is therefore
                        // never left here without a summary.
                        msg = jsonObject.getString("message");
                        AppDialogHelper dialogHelper = new AppDialogHelper(Fms_Ims_Tip_Activity.this);
                        dialogHelper.showCustomInfoDialog(view -> {
                            ImageView imgDesc = view.findViewById(R.id.img_desc);
                            TextView txtAlert = view.findViewById(R.id.txt_alert);
                            TextView txtError = view.findViewById(R.id.txt_error);
                            TextView txtOk = view.findViewById(R.id.txt_ok);

                            imgDesc.setImageResource(R.drawable.ic_new_error);
                            txtAlert.setText("Error");
                            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                            txtError.setText(msg);
                            txtOk.setText("Ok");
                            txtOk.setOnClickListener(v -> {
                                dialogHelper.dismissInfoDialog();
                                Intent intent = new Intent(Fms_Ims_Tip_Activity.this, FMS_DashBoard_Activity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                            });

                        });
                    }

                } catch (JSONException e) {
                    // A malformed or incomplete response takes the same exit path as a false
                    // status, showing the exception text as the message.
                    AppDialogHelper dialogHelper = new AppDialogHelper(Fms_Ims_Tip_Activity.this);
                    dialogHelper.showCustomInfoDialog(view -> {
                        ImageView imgDesc = view.findViewById(R.id.img_desc);
                        TextView txtAlert = view.findViewById(R.id.txt_alert);
                        TextView txtError = view.findViewById(R.id.txt_error);
                        TextView txtOk = view.findViewById(R.id.txt_ok);

                        imgDesc.setImageResource(R.drawable.ic_new_error);
                        txtAlert.setText("Error");
                        txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                        txtError.setText(e.toString());
                        txtOk.setText("Ok");
                        txtOk.setOnClickListener(v -> {
                            dialogHelper.dismissInfoDialog();
                            Intent intent = new Intent(Fms_Ims_Tip_Activity.this, FMS_DashBoard_Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        });

                    });
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Handle error
                String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                AppDialogHelper dialogHelper = new AppDialogHelper(Fms_Ims_Tip_Activity.this);
                dialogHelper.showCustomInfoDialog(view -> {
                    ImageView imgDesc = view.findViewById(R.id.img_desc);
                    TextView txtAlert = view.findViewById(R.id.txt_alert);
                    TextView txtError = view.findViewById(R.id.txt_error);
                    TextView txtOk = view.findViewById(R.id.txt_ok);

                    imgDesc.setImageResource(R.drawable.ic_new_error);
                    txtAlert.setText("Error");
                    txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                    txtError.setText(message);
                    txtOk.setText("Ok");
                    txtOk.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                        // With CLEAR_TOP and SINGLE_TOP together, an existing dashboard instance
                        // in the back stack is reused rather than recreated.
                        Intent intent = new Intent(Fms_Ims_Tip_Activity.this, FMS_DashBoard_Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        Fms_Ims_Tip_Activity.this.finish();
                    });

                });

            }
        }, 60000);
    }

    /**
     * Builds a new adapter on every summary load, replacing the previous one. Each card click can
     * open a detail dialog for that metric.
     */
    private void setupMetricsAdapter(Map<String, String> summaryMap) {
        ImsSummaryAdapter adapter = new ImsSummaryAdapter(summaryMap, new ImsSummaryAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(String title, String count) {

                // Only a positive count opens the dialog; for example, a "Transit" card with count
                // "0" does nothing. The count must be plain integer text after trimming.
                if (Integer.parseInt(count.trim()) > 0) {
                    Toast.makeText(Fms_Ims_Tip_Activity.this, title + " : " + count, Toast.LENGTH_SHORT).show();

                    // The dialog is built before the request is sent, but it is shown only if the
                    // server returns at least one row.
                    Dialog ProvisionDialog = new Dialog(Fms_Ims_Tip_Activity.this, R.style.AppDialogTheme);
                    ProvisionDialog.setContentView(R.layout.custom_ims_ont_detail);
                    ProvisionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ProvisionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ProvisionDialog.setCancelable(true);
                    TextView title1 = ProvisionDialog.findViewById(R.id.txt_title);
                    EditText etSearch = ProvisionDialog.findViewById(R.id.et_search);
                    // These local views belong to the dialog and shadow the activity's fields of
                    // the same names.
                    RecyclerView recyclerView = ProvisionDialog.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(Fms_Ims_Tip_Activity.this));
                    LinearLayout lay_action = ProvisionDialog.findViewById(R.id.lay_action);
                    TextView txt_cancel = ProvisionDialog.findViewById(R.id.txt_cancel);
                    TextView txt_submit = ProvisionDialog.findViewById(R.id.txt_submit);

                    title1.setText(title + " Ont Detailed List");

                    VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/transit.php");

                    // Add common headers and parameters
                    request.addParam("circle", Pref_Circle);
                    request.addParam("oa", Pref_SSA);
                    request.addParam("owner", Pref_Fms_Username);
                    // The category is the card title in lowercase, so a "Transit" card sends
                    // "transit".
                    request.addParam("cat", title.toLowerCase());
                    request.addParam("username", Pref_Username);
                    request.addParam("random_key", Pref_Randkey);
                    request.addParam("device_id", androidId);
                    request.addHeader("Authorization", "Bearer " + androidId);
                    request.addHeader("Username", Pref_Username);
                    request.addHeader("Password", Pref_Password);
                    request.execute(Fms_Ims_Tip_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Handle success
                            String msg;

                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                if (Boolean.valueOf(jsonObject.getBoolean("status"))) {

                                    JSONArray jsonOutputArray = jsonObject.getJSONArray("output");

                                    if (jsonOutputArray.length() != 0) {

                                        ArrayList<ImsOntRowModel> ontRowModelList = new ArrayList<>();
                                        for (int i = 0; i < jsonOutputArray.length(); i++) {
                                            JSONObject object = jsonOutputArray.getJSONObject(i);
                                            // Each row keeps its serial, owner and info, plus the
                                            // lowercase category it was loaded under.
                                            ImsOntRowModel model = new ImsOntRowModel(object.getString("serial_number"), object.getString("owner"), object.getString("info"), title.toLowerCase());
                                            ontRowModelList.add(model);
                                        }

                                        // This field is overwritten each time a detail dialog
                                        // loads. The accept and reject handlers read the selection
                                        // from the most recently loaded adapter.
                                        ontTableAdapter = new ImsOntTableAdapter(ontRowModelList);
                                        recyclerView.setAdapter(ontTableAdapter);

                                        etSearch.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                // Filtering runs on every keystroke through the
                                                // adapter's own Filter.
                                                ontTableAdapter.getFilter().filter(s.toString());
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                            }
                                        });

                                        // The match is exact and case-sensitive, so only the
                                        // "Transit" card shows the action row and wires its
                                        // buttons. Other categories are a searchable list only.
                                        if (title.equals("Transit")) {
                                            lay_action.setVisibility(View.VISIBLE);
                                            txt_submit.setOnClickListener(v -> {

                                                // The selected serials are sent as one JSON array
                                                // string, for example ["A1","B2"], with movement
                                                // type "accept".
                                                Set<String> selected = ontTableAdapter.getSelectedSerials();

                                                if (!selected.isEmpty()) {
                                                    JSONArray serialsPayload = new JSONArray(selected);
                                                    SetOntTransaction("accept", serialsPayload.toString());
                                                } else {
                                                    Toast.makeText(Fms_Ims_Tip_Activity.this, "No items selected", Toast.LENGTH_SHORT).show();
                                                }
                                                // The dialog fades out whether or not anything was
                                                // sent, so an empty selection also closes it after
                                                // the toast.
                                                CustomAnimationUtils.fadeOutDialog(Fms_Ims_Tip_Activity.this, ProvisionDialog);
                                            });

                                            // The dialog's cancel button sends the same selection
                                            // with movement type "reject".
                                            txt_cancel.setOnClickListener(v -> {

                                                Set<String> selected = ontTableAdapter.getSelectedSerials();
                                                if (!selected.isEmpty()) {
                                                    JSONArray serialsPayload = new JSONArray(selected);
                                                    SetOntTransaction("reject", serialsPayload.toString());
                                                } else {
                                                    Toast.makeText(Fms_Ims_Tip_Activity.this, "No items selected", Toast.LENGTH_SHORT).show();
                                                }
                                                CustomAnimationUtils.fadeOutDialog(Fms_Ims_Tip_Activity.this, ProvisionDialog);
                                            });
                                        }


                                        // Animate dialog entry
                                        CustomAnimationUtils.fadeInDialog(Fms_Ims_Tip_Activity.this, ProvisionDialog);
                                        // The dialog is shown only after its adapter, search
                                        // watcher and buttons are wired.
                                        ProvisionDialog.show();

                                    } else {

                                        // An empty output array is not an error; it shows an
                                        // informational dialog that only closes itself.
                                        AppDialogHelper dialogHelper = new AppDialogHelper(Fms_Ims_Tip_Activity.this);
                                        dialogHelper.showCustomInfoDialog(view -> {
                                            ImageView imgDesc = view.findViewById(R.id.img_desc);
                                            TextView txtAlert = view.findViewById(R.id.txt_alert);
                                            TextView txtError = view.findViewById(R.id.txt_error);
                                            TextView txtOk = view.findViewById(R.id.txt_ok);

                                            txtAlert.setText(title + " Ont List");
                                            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                                            txtError.setText("Sorry , No Ont is found in " + title + " State.");
                                            txtOk.setText("CLOSE");
                                            txtOk.setOnClickListener(v -> {
                                                dialogHelper.dismissInfoDialog();
                                            });
                                        });

                                    }

                                } else {
                                    // Unlike the summary, detail failures show a plain error
                                    // dialog and keep the user on this screen.
                                    msg = jsonObject.getString("message");
                                    showErrorDialog(msg);
                                }
                            } catch (JSONException e) {
                                showErrorDialog(e.toString());
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Handle error
                            String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog(message);
                        }
                    }, 60000);


                }
            }
        });
        recyclerViewMetrics.setAdapter(adapter);
    }

    //Accept/Reject
    private void SetOntTransaction(String MType, String Serials) {
        // Posts the accept or reject decision. MType goes out as movement_type, and Serials is the
        // JSON array text built by the dialog.
        VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/receive.php");
        request.addParam("oa", Pref_SSA);
        request.addParam("fmsusername", Pref_Fms_Username);
        request.addParam("tranfered_by", "TIP");
        request.addParam("movement_type", MType);
        request.addParam("serials", Serials);
        request.addHeader("Authorization", "Bearer " + androidId);
        request.addHeader("Username", Pref_Username);
        request.addHeader("Password", Pref_Password);
        request.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Handle success
                String status = "";
                String msgg = "";
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Here status is compared as the text "success", unlike the summary's boolean
                    // status; any other value shows the server's message.
                    status = jsonObject.getString("status");
                    msgg = jsonObject.getString("message");

                    if (status.equals("success")) {

                        // After success the summary is reloaded, so the counts and AvailableOnt
                        // reflect the accepted or rejected ONTs.
                        Toast.makeText(Fms_Ims_Tip_Activity.this, msgg, Toast.LENGTH_LONG).show();
                        //Reload Summary List
                        getOntInventorySummary();
                    } else {
                        showErrorDialog(msgg);
                    }

                } catch (JSONException e) {
                    showErrorDialog(e.toString());

                }
            }

            @Override
            public void onError(VolleyError error) {
                // Handle error
                String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                showErrorDialog(message);
            }
        }, 60000);
    }

    /**
     * Opens a camera preview dialog and writes the first decoded barcode into the row at
     * currentScanPosition.
     */
    private void launchBarcodeScanner() {
        Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
        dialog.setContentView(R.layout.custom_preview);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so it closes only through a scan result or the 10-second
        // timeout below, both of which also shut the scanner down.
        dialog.setCancelable(false);

        PreviewView previewView = dialog.findViewById(R.id.previewView);
        CustomAnimationUtils.fadeInDialog(this, dialog);
        dialog.show();

        // Use a final holder to allow access inside lambda
        final BarcodeScannerHelper[] scannerHolder = new BarcodeScannerHelper[1];

        // Created on the UI thread here, so the timeout runnable runs there too.
        Handler timeoutHandler = new Handler();
        // On timeout the camera is released and the dialog faded out, and the row keeps whatever
        // serial it had.
        Runnable timeoutRunnable = () -> {
            // Timeout after 10 seconds
            if (scannerHolder[0] != null) {
                scannerHolder[0].shutdown();
            }
            CustomAnimationUtils.fadeOutDialog(this, dialog);
            Toast.makeText(this, "No barcode detected", Toast.LENGTH_SHORT).show();
        };

        // Initialize scanner
        scannerHolder[0] = new BarcodeScannerHelper(this, this, previewView, serial -> {
            // The result is handled through runOnUiThread so the list, adapter and dialog are
            // touched on the UI thread whichever thread delivers it.
            runOnUiThread(() -> {
                // Cancelling the timeout first keeps the "No barcode detected" toast from firing
                // after a successful scan.
                timeoutHandler.removeCallbacks(timeoutRunnable); // Cancel timeout when scanned

                // The bounds check keeps the write inside ontList; for example, a stale position
                // of 4 with only 3 rows is ignored.
                if (currentScanPosition >= 0 && currentScanPosition < ontList.size()) {
                    ontList.get(currentScanPosition).setSerialNumber(serial);
                    ont1Adapter.notifyItemChanged(currentScanPosition);
                }

                if (scannerHolder[0] != null) {
                    scannerHolder[0].shutdown();
                }

                CustomAnimationUtils.fadeOutDialog(this, dialog);
            });
        });

        // The camera starts only after the helper is stored in the holder, so both the callback
        // and the timeout can shut it down.
        scannerHolder[0].startCamera();

        // Start 10-second timeout
        timeoutHandler.postDelayed(timeoutRunnable, 10000);
    }

    /**
     * Validates the debounced quantity and then grows or shrinks ontList to match. Clamping
     * returns early and relies on the watcher re-firing from setText, so resizing happens on a
     * later pass.
     */
    private void handleQuantityChange() {
        String quantityStr = et_quantity.getText().toString().trim();
        // An empty field leaves ontList unchanged, so clearing the text does not remove rows.
        if (quantityStr.isEmpty()) return;

        // The text is assumed to hold only digits.
        int newQty = Integer.parseInt(quantityStr);

        // The cap of 50 is checked before availability. For example, 70 typed with 30 available
        // becomes 50, the next pass clamps it to 30, and a third pass resizes the list to 30 rows.
        if (newQty > 50) {
            String errorMsg = "Maximum 50 ONTs can be issued at a time.";
            et_quantity.setError(errorMsg);
            et_quantity.setText("50");
            et_quantity.setSelection(et_quantity.getText().length());
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return;
        } else if (newQty > AvailableOnt) {
            String errorMsg = "Only " + AvailableOnt + " ONT(s) are available.";
            et_quantity.setError(errorMsg);
            et_quantity.setText(String.valueOf(AvailableOnt));
            et_quantity.setSelection(et_quantity.getText().length());
            Toast.makeText(this, "You can assign a maximum of " + AvailableOnt + " ONT(s).", Toast.LENGTH_SHORT).show();
            return;
        }

        // Clear error if valid
        et_quantity.setError(null);

        // Rows are only appended at the end or trimmed from the end, so serials already scanned in
        // the first rows survive a resize.
        int currentSize = ontList.size();
        if (newQty > currentSize) {
            // Add new items
            for (int i = currentSize; i < newQty; i++) {
                // New rows start with an empty serial, which the duplicate check and submit both
                // skip.
                ontList.add(new ImsOntScanModel(""));
            }
            ont1Adapter.notifyItemRangeInserted(currentSize, newQty - currentSize);
        } else if (newQty < currentSize) {
            // Remove extra items
            for (int i = currentSize - 1; i >= newQty; i--) {
                ontList.remove(i);
            }
            ont1Adapter.notifyItemRangeRemoved(newQty, currentSize - newQty);
        }
    }

    /**
     * The first occurrence of each trimmed serial is kept and later repeats are flagged. For
     * serials A, B, A, A, positions 2 and 3 are flagged and reported as index 3 and 4. Blank rows
     * never count.
     */
    private void checkAndRemoveDuplicatesWithPrompt() {
        Map<String, Integer> serialMap = new HashMap<>();
        List<Integer> duplicatePositions = new ArrayList<>();
        List<String> duplicateDetails = new ArrayList<>();

        for (int i = 0; i < ontList.size(); i++) {
            String serial = ontList.get(i).getSerialNumber();
            if (serial != null && !serial.trim().isEmpty()) {
                serial = serial.trim();
                if (serialMap.containsKey(serial)) {
                    duplicatePositions.add(i);
                    // The index shown to the user is 1-based, while duplicatePositions stores
                    // 0-based positions.
                    duplicateDetails.add("\ud83d\udd34 Serial No : \"" + serial + "\" at index " + (i + 1));
                } else {
                    serialMap.put(serial, i);
                }
            }
        }

        // When duplicates exist, OK removes them but does not submit; the user must tap submit
        // again, and the second pass finds none.
        if (!duplicateDetails.isEmpty()) {
            String msgg = "Duplicate Ont Serial Numbers Detected :\n\n" + TextUtils.join("\n", duplicateDetails) +
                    "\n\nThese entries will be removed before submission.";

            AppDialogHelper dialogHelper = new AppDialogHelper(this);
            dialogHelper.showCustomInfoDialog(view -> {
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);

                txtAlert.setText("Duplicate Ont Serial Number");
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(msgg);
                txtOk.setText("Ok");
                txtOk.setOnClickListener(v -> {
                    dialogHelper.dismissInfoDialog();
                    removeDuplicatesAtPositions(duplicatePositions);
                });
            });
        } else {
            submitSerialsToServer();
        }
    }

    private void removeDuplicatesAtPositions(List<Integer> duplicatePositions) {
        // Sorting in descending order means each removal leaves the lower positions still to be
        // removed unchanged; for example, [2, 3] removes 3 and then 2.
        Collections.sort(duplicatePositions, Collections.reverseOrder());
        for (int pos : duplicatePositions) {
            if (pos >= 0 && pos < ontList.size()) {
                ontList.remove(pos);
            }
        }

        ont1Adapter.notifyDataSetChanged();
        // Writing the new size back keeps the quantity field equal to the row count. The watcher's
        // next pass then finds no difference, so it does not resize.
        et_quantity.setText(String.valueOf(ontList.size()));
        Toast.makeText(this, "Duplicate serial numbers removed.", Toast.LENGTH_SHORT).show();
    }

    private void submitSerialsToServer() {
        // Blank rows are dropped and the rest trimmed, so the number sent can be less than the
        // quantity shown.
        List<String> serialList = new ArrayList<>();
        for (ImsOntScanModel model : ontList) {
            String serial = model.getSerialNumber();
            if (serial != null && !serial.trim().isEmpty()) {
                serialList.add(serial.trim());
            }
        }

        if (serialList.isEmpty()) {
            Toast.makeText(this, "Please enter at least one serial number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Convert to JSONArray for API request
        JSONArray jsonArray = new JSONArray(serialList);
        // The dropdown text is lowercased, and an empty value means no type was chosen.
        String TransactionType = spTransaction.getText().toString().trim().toLowerCase();

        if (TransactionType.isEmpty()) {
            Toast.makeText(this, "Please Select a Valid Transaction Type", Toast.LENGTH_LONG).show();

        } else {

            // "return" becomes "fresh" and any other non-empty text becomes "faulty".
            TransactionType = TransactionType.equals("return") ? "fresh" : "faulty";

            VolleyPostRequestHelper request = new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/transfer.php");

            request.addParam("oa", Pref_SSA);
            request.addParam("fmsusername", Pref_Fms_Username);
            request.addParam("franchisee_name", "");
            request.addParam("tranfered_by", "TIP");
            // movement_type is always "return", and the chosen type travels in movement_subtype,
            // with both the transfer and issue targets set to "FM".
            request.addParam("movement_type", "return");
            request.addParam("movement_subtype", TransactionType);
            request.addParam("transfered_to", "FM");
            request.addParam("issued_to", "FM");
            request.addParam("serials", jsonArray.toString());

            request.addHeader("Authorization", "Bearer " + androidId);
            request.addHeader("Username", Pref_Username);
            request.addHeader("Password", Pref_Password);

            request.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        // On success the panel closes and the quantity resets to 0, which empties
                        // ontList through the watcher. The summary is then reloaded so the
                        // available count drops.
                        if (status.equals("success")) {
                            Toast.makeText(Fms_Ims_Tip_Activity.this, message, Toast.LENGTH_LONG).show();
                            lay_transaction.setVisibility(View.GONE);
                            et_quantity.setText(String.valueOf(0));
                            et_quantity.setSelection(et_quantity.getText().length());

                            //Reload summary
                            getOntInventorySummary();

                        } else {
                            showErrorDialog(message);
                        }

                    } catch (JSONException e) {
                        showErrorDialog(e.toString());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Handle error
                    String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                    showErrorDialog(message);
                }
            }, 60000);

        }


    }

    /**
     * Shared error dialog for the detail, accept, reject and transfer requests. Its OK button only
     * dismisses it, with no navigation away.
     */
    private void showErrorDialog(String message) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // A response can arrive after the user has left the screen, so the dialog is skipped once
        // the activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView imgDesc = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);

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
