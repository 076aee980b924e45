/*
 * Drives a screen that summarises ONT inventory, lists serials by category and issues serials to a
 * partner firm. On start it loads a summary from the server. The summary fills a horizontal row of
 * category counts and stores the available count, which caps how many rows the issue form may
 * hold. Tapping a category fetches its serials into a searchable dialog, and in the Return
 * category the user can also accept or reject the selected serials. The issue form opens only
 * after the partner list loads; its debounced quantity field resizes the scan rows, a camera scan
 * fills each row, and submission first strips duplicate serials. Every successful transaction
 * reloads the summary so the counts stay current.
 */
package bsnl.bsnl_teevra;

import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
 * Implements OnClickListener so the header, transaction, cancel and submit views share one onClick
 * dispatcher, which branches on view id.
 */
public class Fms_Ims_Fm_Activity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgHeader;
    private CardView lay_summary, lay_transaction;
    private TextView txtTotalCOunt, txt_transcation, txt_cancel, txt_submit,txt_alert;
    AutoCompleteTextView spPartner;
    private TextInputEditText et_quantity;
    /**
     * Holds the pending debounced quantity task, so each new edit can cancel the previous task
     * before posting a fresh one.
     */
    private Runnable quantityRunnable;
    private RecyclerView recyclerViewMetrics, recyclerView;
    private String Pref_Circle, Pref_SSA, Pref_Fms_Username, Pref_Username, Pref_Password, Pref_Randkey, Pref_Designation, androidId, Pref_Fms_Password;
    private SharedPreferences sharedPreferences;
    private ArrayList<ImsOntRowModel> ontRows;
    /**
     * Adapter of the most recently opened category dialog. It is replaced on each category load,
     * and that dialog's search watcher and accept/reject buttons read it to filter rows and
     * collect selected serials.
     */
    private ImsOntTableAdapter ontTableAdapter;
    /**
     * Firm and username of the partner last picked from the dropdown; submitSerialsToServer sends
     * them as franchisee_name and issued_to.
     */
    private String FrFirm, FrUsername;
    /**
     * Backing list of ontAdapter, with one entry per scan row. Its size follows the quantity
     * field, and a scan sets each entry's serial.
     */
    private List<ImsOntScanModel> ontList = new ArrayList<>();
    private ImsOntScanAdapter ontAdapter;
    /**
     * Row that the next scan result is written to. It is -1 until a row's scan action is tapped,
     * and a result is applied only while the index is still within ontList.
     */
    private int scanTargetIndex = -1;
    /**
     * Main-thread handler used only for the quantity debounce. launchBarcodeScanner uses its own
     * local handler, so cancelling the scan timeout never touches a pending quantity task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Available count from the last summary response. It stays 0 until that response arrives, so
     * any quantity typed earlier is clamped to 0 and no rows are created.
     */
    private int AvailableOnt=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_ims_fm_activity);

        // Session values saved at login; any key that is missing reads as null.
        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID serves both as the device_id parameter and as the bearer token
        // in every request header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        lay_summary = findViewById(R.id.lay_summary);
        txtTotalCOunt = findViewById(R.id.txtTotalCOunt);
        txt_transcation = findViewById(R.id.txt_transcation);
        lay_transaction = findViewById(R.id.lay_transaction);
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // Horizontal layout, so the category counts form a single scrollable row.
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        spPartner = findViewById(R.id.spPartner);
        et_quantity = findViewById(R.id.et_quantity);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        txt_cancel = findViewById(R.id.txt_cancel);
        txt_submit = findViewById(R.id.txt_submit);

        // The request is asynchronous: the metrics list gets its adapter only when the response
        // arrives, and every view its callback touches is bound above.
        getOntInventorySummary();

        imgHeader.setOnClickListener(this);
        txt_transcation.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        txt_submit.setOnClickListener(this);

        // Each row's scan action records which row was tapped before opening the scanner, so the
        // result callback knows where to write the serial.
        ontAdapter = new ImsOntScanAdapter(ontList, position -> {
            scanTargetIndex = position;
            launchBarcodeScanner();
        });

        recyclerView.setAdapter(ontAdapter);
        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels the pending task and reschedules it 300 ms later, so
                // typing 1 then 2 quickly runs handleQuantityChange once, with 12. Programmatic
                // setText calls made elsewhere in this class pass through here too.
                handler.removeCallbacks(quantityRunnable);
                quantityRunnable = () -> handleQuantityChange();
                handler.postDelayed(quantityRunnable, 300);
            }
        });
    }

    /**
     * Requests the FM summary. On status true it shows the total, stores the Available count and
     * hands the rowset, as category-to-count pairs, to setupMetricsAdapter. A false status, a
     * parse failure or a network error each show an error dialog whose OK returns to
     * Fms_Fm_DashBoard_Activity and closes this screen. The method is also called after every
     * successful accept, reject or issue to refresh the counts.
     */
    private void getOntInventorySummary() {
        new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/summary.php")
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addParam("owner", "FM")
                .addParam("cat", "summary")
                .addParam("username", Pref_Username)
                .addParam("random_key", Pref_Randkey)
                .addParam("device_id", androidId)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String responses) {
                        Log.v("RESPONSEE", responses.toString());
                        try {
                            JSONObject response = new JSONObject(responses);
                            // The summary uses a boolean status. A missing status field throws and
                            // is handled in the catch below, like any other parse error.
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                JSONObject response_data = response.getJSONObject("summary");
                                int total = response_data.getInt("total");
                                // This value is the ceiling that handleQuantityChange enforces on
                                // the issue quantity.
                                AvailableOnt=response_data.getInt("Available");
                                txtTotalCOunt.setText("Total : "+total);
                                JSONObject response_rowset = response_data.getJSONObject("rowset");
                                // LinkedHashMap keeps the keys in the order keys() returned them,
                                // so the metric row shows categories in that order. A missing
                                // total, Available or rowset field throws before this point and
                                // lands in the catch.
                                Map<String, String> dataMap = new LinkedHashMap<>();
                                Iterator<String> keys = response_rowset.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = response_rowset.getString(key);
                                    dataMap.put(key, value);
                                }
                                setupMetricsAdapter(dataMap);
                            } else {
                                String message = response.getString("message");
                                AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
                                helper.showCustomInfoDialog(infoView -> {
                                    ImageView img_desc = infoView.findViewById(R.id.img_desc);
                                    TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                                    TextView txt_error = infoView.findViewById(R.id.txt_error);
                                    TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                                    img_desc.setImageResource(R.drawable.ic_new_error);
                                    txt_alert.setText("Error");
                                    txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                                    txt_error.setText(message);
                                    txt_ok.setText("Ok");
                                    txt_ok.setOnClickListener(v -> {
                                        helper.dismissInfoDialog();
                                        Intent intent = new Intent(Fms_Ims_Fm_Activity.this, Fms_Fm_DashBoard_Activity.class);
                                        // CLEAR_TOP with SINGLE_TOP reuses an existing dashboard
                                        // instance on the back stack and drops the screens above
                                        // it, instead of stacking a new copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    });
                                });
                            }
                        } catch (JSONException e) {
                            AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
                            helper.showCustomInfoDialog(infoView -> {
                                ImageView img_desc = infoView.findViewById(R.id.img_desc);
                                TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                                TextView txt_error = infoView.findViewById(R.id.txt_error);
                                TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                                img_desc.setImageResource(R.drawable.ic_new_error);
                                txt_alert.setText("Error");
                                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                                txt_error.setText(e.toString());
                                txt_ok.setText("Ok");
                                txt_ok.setOnClickListener(v -> {
                                    helper.dismissInfoDialog();
                                    Intent intent = new Intent(Fms_Ims_Fm_Activity.this, Fms_Fm_DashBoard_Activity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                });
                            });
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // VolleyErrorHelper turns the failed request into the text shown in the
                        // dialog.
                        String errorMsg = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
                        helper.showCustomInfoDialog(infoView -> {
                            ImageView img_desc = infoView.findViewById(R.id.img_desc);
                            TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                            TextView txt_error = infoView.findViewById(R.id.txt_error);
                            TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                            img_desc.setImageResource(R.drawable.ic_new_error);
                            txt_alert.setText("Error");
                            txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                            txt_error.setText(errorMsg);
                            txt_ok.setText("Ok");
                            txt_ok.setOnClickListener(v -> {
                                helper.dismissInfoDialog();
                                Intent intent = new Intent(Fms_Ims_Fm_Activity.this, Fms_Fm_DashBoard_Activity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                            });
                        });
                    }
                }, 60000);
    }

    /**
     * Single dispatcher for the four clickable views, branching on id; any other id is ignored.
     * The header returns to Dashboard_Activity with CLEAR_TOP and finishes this screen.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.imgHeader){
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(view.getId()==R.id.txt_transcation){
            // The transaction panel is not shown here: getPartnersList makes it visible only once
            // the partner list loads. A tap while the panel is already open does nothing.
            if(lay_transaction.getVisibility()!=View.VISIBLE){
                getPartnersList();
            }
        }
        else if(view.getId()==R.id.txt_cancel){
            if(lay_transaction.getVisibility()==View.VISIBLE){
                // Setting 0 goes through the debounced watcher, which then removes every scan row.
                // The panel is hidden straight away, before that pass runs.
                et_quantity.setText("0");
                et_quantity.setSelection(et_quantity.getText().length());
                lay_transaction.setVisibility(View.GONE);
            }
        }
        else if(view.getId()==R.id.txt_submit){
            // Submission always passes the duplicate check first and is sent only when no
            // duplicates are found.
            checkAndRemoveDuplicatesWithPrompt();
        }
    }

    /**
     * Fetches the partner list for the circle and SSA. On status true it reveals the transaction
     * panel and fills the dropdown with firm names. Four parallel lists keep each row's name,
     * firm, username and code at the same index, and the selection handler relies on that to map a
     * chosen firm back to its row.
     */
    private void getPartnersList() {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "cdr/ListTip.php")
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Fms_Ims_Fm_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<String> names = new ArrayList<>();
                        List<String> firms = new ArrayList<>();
                        List<String> usernames = new ArrayList<>();
                        List<String> frcode = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // The panel opens only here, after a successful list load. A
                                // failed load leaves it hidden, so the user can tap the
                                // transaction view again.
                                lay_transaction.setVisibility(View.VISIBLE);
                                // Each row must carry all four fields; a missing one throws, and
                                // the catch discards the partly filled lists.
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++) {
                                    JSONObject item = rowset.getJSONObject(i);
                                    names.add(item.getString("NAME"));
                                    firms.add(item.getString("FIRM_NAME"));
                                    usernames.add(item.getString("USERNAME"));
                                    frcode.add(item.getString("FRANCHISEE_CODES"));
                                }
                                // The adapter gets its own copy of the firm names, separate from
                                // the firms list used for the index lookup below.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        Fms_Ims_Fm_Activity.this,
                                        android.R.layout.simple_dropdown_item_1line,
                                        new ArrayList<>(firms)
                                );
                                spPartner.setAdapter(adapter);
                                spPartner.setOnItemClickListener((parent, view1, position, id) -> {
                                    // The clicked text is matched against firms to recover its
                                    // index. If two firm names are identical, the first match
                                    // wins, and its name, username and code are the ones used.
                                    String selectedFirm = (String) parent.getItemAtPosition(position);
                                    for (int i = 0; i < firms.size(); i++) {
                                        if (firms.get(i).equals(selectedFirm)) {
                                            String selectedName = names.get(i).trim();
                                            String selectedOfsdetail = firms.get(i).trim();
                                            String selectedOfsMobile = usernames.get(i).trim();
                                            String selectedfrcode = frcode.get(i).trim();
                                            // These two fields outlive the dialog and are what
                                            // submitSerialsToServer sends as the receiving firm
                                            // and user.
                                            FrFirm=firms.get(i).trim();
                                            FrUsername=usernames.get(i).trim();
                                            // %-8s left-aligns each label in eight characters, so
                                            // Name becomes Name followed by four spaces; the
                                            // monospace typeface set below makes the colons line
                                            // up.
                                            String message = String.format("%-8s : %s\n%-8s : %s\n%-8s : %s\n%-8s : %s",
                                                    "Name", selectedName,
                                                    "Firm", selectedOfsdetail,
                                                    "Username", selectedOfsMobile,
                                                    "FrCode", selectedfrcode
                                            );
                                            AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
                                            helper.showCustomInfoDialog(infoView -> {
                                                ImageView img_desc = infoView.findViewById(R.id.img_desc);
                                                TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                                                TextView txt_error = infoView.findViewById(R.id.txt_error);
                                                TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                                                txt_alert.setText("Franchisee Summary");
                                                txt_error.setText(message);
                                                txt_alert.setTypeface(Typeface.MONOSPACE);
                                                txt_error.setTypeface(Typeface.MONOSPACE);
                                                txt_error.setGravity(Gravity.LEFT);
                                                txt_ok.setText("Ok");
                                                txt_ok.setOnClickListener(v -> {
                                                    helper.dismissInfoDialog();
                                                });
                                            });
                                            break;
                                        }
                                    }
                                });
                            } else {
                                String message = jsonObject.getString("message");
                                showErrorDialog(message);
                            }
                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                }, 60000);
    }

    /**
     * Opens a camera preview dialog and starts a scanner that writes the first detected serial
     * into the row at scanTargetIndex. Either a detection or a 10 s timeout ends the session. Both
     * shut the scanner down and fade the dialog out, and a detection cancels the timeout, so only
     * one of them runs.
     */
    private void launchBarcodeScanner() {
        Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
        dialog.setContentView(R.layout.custom_preview);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so the only ways out are a detection or the timeout, and
        // both shut the scanner down.
        dialog.setCancelable(false);
        PreviewView previewView = dialog.findViewById(R.id.previewView);

        // ✅ Apply fade-in animation
        CustomAnimationUtils.fadeInDialog(this, dialog);
        dialog.show();

        // ✅ Use final array so both can reference each other
        final BarcodeScannerHelper[] scannerRef = new BarcodeScannerHelper[1];
        // Handler() with no looper binds to the current thread's looper, here the main thread; it
        // is separate from the activity's handler field.
        final Handler handler = new Handler();
        final Runnable timeoutRunnable = () -> {
            if (scannerRef[0] != null) {
                scannerRef[0].shutdown();
            }
            CustomAnimationUtils.fadeOutDialog(this, dialog);
            Toast.makeText(this, "No barcode detected", Toast.LENGTH_SHORT).show();
        };

        scannerRef[0] = new BarcodeScannerHelper(this, this, previewView, serial -> {
            // The detection is posted to the UI thread before it touches the list, the adapter and
            // the dialog.
            runOnUiThread(() -> {
                handler.removeCallbacks(timeoutRunnable);
                // Skips the write when scanTargetIndex is -1 or past the end of ontList; otherwise
                // only that one row is redrawn.
                if (scanTargetIndex >= 0 && scanTargetIndex < ontList.size()) {
                    ontList.get(scanTargetIndex).setSerialNumber(serial);
                    ontAdapter.notifyItemChanged(scanTargetIndex);
                }
                if (scannerRef[0] != null) {
                    scannerRef[0].shutdown();
                }
               CustomAnimationUtils.fadeOutDialog(this, dialog);
            });
        });

        scannerRef[0].startCamera();
        handler.postDelayed(timeoutRunnable, 10000); // 10 seconds timeout
    }

    /**
     * Resizes ontList to the typed quantity after two clamps, first to 50 and then to
     * AvailableOnt. A clamp rewrites the field and returns without resizing; the rewrite fires the
     * watcher again, so the resize happens on the next debounced pass with the clamped value.
     * Example with 30 available: typing 60 sets 50, the next pass sets 30, and the pass after that
     * grows the list to 30 rows.
     */
    private void handleQuantityChange() {
        String input = et_quantity.getText().toString().trim();
        // An empty field, for example after all digits are deleted, leaves the rows as they are.
        if (input.isEmpty()) return;
        int newSize = Integer.parseInt(input);
        if (newSize > 50) {
            et_quantity.setError("Maximum 50 ONTs can be issued at a time.");
            et_quantity.setText("50");
            et_quantity.setSelection(et_quantity.getText().length());
            Toast.makeText(this, "Maximum 50 ONTs can be issued at a time.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newSize > AvailableOnt) {
            String errorMsg = "Only " + AvailableOnt + " ONT(s) are available.";
            et_quantity.setError(errorMsg);
            et_quantity.setText(String.valueOf(AvailableOnt));
            et_quantity.setSelection(et_quantity.getText().length());
            Toast.makeText(this, "You can assign a maximum of " + AvailableOnt + " ONT(s).", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears any clamp error from an earlier pass once the value is within both limits.
        et_quantity.setError(null);
        int currentSize = ontList.size();
        // Growing appends blank rows at the end, so serials already scanned into earlier rows are
        // kept.
        if (newSize > currentSize) {
            for (int i = currentSize; i < newSize; i++) {
                ontList.add(new ImsOntScanModel(""));
            }
            ontAdapter.notifyItemRangeInserted(currentSize, newSize - currentSize);
        }
        else if (newSize < currentSize) {
            // Shrinking removes rows from the end backwards, so the indices still to be visited
            // stay valid. Going from 5 to 3 removes index 4, then 3, and is reported as a removal
            // of 2 items starting at position 3.
            for (int i = currentSize - 1; i >= newSize; i--) {
                ontList.remove(i);
            }
            ontAdapter.notifyItemRangeRemoved(newSize, currentSize - newSize);
        }
    }

    /**
     * Binds the category counts to the horizontal metrics list. Tapping a category requests its
     * serials from transit.php, with the lowercased name as cat, and shows them in a searchable
     * dialog. The dialog opens only when at least one serial comes back; otherwise a short notice
     * says the category is empty.
     */
    private void setupMetricsAdapter(Map<String, String> dataMap) {
        ImsSummaryAdapter adapter = new ImsSummaryAdapter(dataMap, new ImsSummaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String positionName, String positionCount) {
                // The count is trimmed and parsed, so it must be numeric. A count of zero or more
                // opens the detail, and a negative count does nothing.
                if(Integer.parseInt(positionCount.trim())>= 0){
                    Toast.makeText(Fms_Ims_Fm_Activity.this, positionName + " : " + positionCount, Toast.LENGTH_SHORT).show();
                    // A fresh dialog is built on every tap; the request callback fills it and is
                    // the only place it is shown.
                    final Dialog ProvisionDialog = new Dialog(Fms_Ims_Fm_Activity.this, R.style.AppDialogTheme);
                    ProvisionDialog.setContentView(R.layout.custom_ims_ont_detail);
                    ProvisionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ProvisionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ProvisionDialog.setCancelable(true);
                    TextView txt_title = ProvisionDialog.findViewById(R.id.txt_title);
                    final EditText et_search = ProvisionDialog.findViewById(R.id.et_search);
                    RecyclerView recyclerView = ProvisionDialog.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(Fms_Ims_Fm_Activity.this));
                    final LinearLayout lay_action = ProvisionDialog.findViewById(R.id.lay_action);
                    final TextView txt_cancel = ProvisionDialog.findViewById(R.id.txt_cancel);
                    final TextView txt_submit = ProvisionDialog.findViewById(R.id.txt_submit);
                    txt_title.setText(positionName + " Ont Detailed List");
                    new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/transit.php")
                            .addParam("circle", Pref_Circle)
                            .addParam("oa", Pref_SSA)
                            .addParam("owner", "FM")
                            .addParam("cat", positionName.toLowerCase())
                            .addParam("username", Pref_Username)
                            .addParam("random_key", Pref_Randkey)
                            .addParam("device_id", androidId)
                            .addHeader("Authorization", "Bearer " + androidId)
                            .addHeader("Username", Pref_Username)
                            .addHeader("Password", Pref_Password)
                            .execute(Fms_Ims_Fm_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject info = new JSONObject(response);
                                        Boolean status = info.getBoolean("status");
                                        if (status) {
                                            JSONArray output = info.getJSONArray("output");
                                            if (output.length() != 0) {
                                                // A new list is built per request and held only by
                                                // the new table adapter; the ontRows field is left
                                                // unchanged.
                                                ArrayList<ImsOntRowModel> ontRows = new ArrayList<>();
                                                for (int i = 0; i < output.length(); i++) {
                                                    JSONObject ontObj = output.getJSONObject(i);
                                                    // Every row stores the lowercased category alongside
                                                    // its serial, owner and info.
                                                    ImsOntRowModel row = new ImsOntRowModel(
                                                            ontObj.getString("serial_number"),
                                                            ontObj.getString("owner"),
                                                            ontObj.getString("info"),
                                                            positionName.toLowerCase()
                                                    );
                                                    ontRows.add(row);
                                                }
                                                // The field is replaced so that the search watcher
                                                // and the buttons below act on this dialog's table.
                                                ontTableAdapter = new ImsOntTableAdapter(ontRows);
                                                recyclerView.setAdapter(ontTableAdapter);
                                                et_search.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        // Filters on every character typed, with no
                                                        // debounce, unlike the quantity field.
                                                        ontTableAdapter.getFilter().filter(s.toString());
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                    }
                                                });
                                                // Case-sensitive match on the category name as
                                                // received, while the request used the lowercased
                                                // form. Only this category shows the action bar;
                                                // every other category is view-only.
                                                if (positionName.equals("Return")) {
                                                    lay_action.setVisibility(View.VISIBLE);
                                                    // Submit sends the selected serials as a JSON array
                                                    // with movement type accept, and cancel sends them
                                                    // as reject. Both close the dialog whether or not
                                                    // anything was selected, so an empty selection just
                                                    // shows a toast and dismisses the dialog.
                                                    txt_submit.setOnClickListener(view -> {
                                                        Set<String> serials = ontTableAdapter.getSelectedSerials();
                                                        if (!serials.isEmpty()) {
                                                            JSONArray jsonArray = new JSONArray(serials);
                                                            SetOntTransaction("accept", jsonArray.toString());
                                                        } else {
                                                            Toast.makeText(Fms_Ims_Fm_Activity.this, "No items selected", Toast.LENGTH_SHORT).show();
                                                        }
                                                        CustomAnimationUtils.fadeOutDialog(Fms_Ims_Fm_Activity.this, ProvisionDialog);
                                                    });
                                                    txt_cancel.setOnClickListener(view -> {
                                                        Set<String> serials = ontTableAdapter.getSelectedSerials();
                                                        if (!serials.isEmpty()) {
                                                            JSONArray jsonArray = new JSONArray(serials);
                                                            SetOntTransaction("reject", jsonArray.toString());
                                                        } else {
                                                            Toast.makeText(Fms_Ims_Fm_Activity.this, "No items selected", Toast.LENGTH_SHORT).show();
                                                        }
                                                        CustomAnimationUtils.fadeOutDialog(Fms_Ims_Fm_Activity.this, ProvisionDialog);
                                                    });
                                                }
                                                // The dialog is shown only after the table, the
                                                // search watcher and any action listeners are in
                                                // place.
                                                CustomAnimationUtils.fadeInDialog(Fms_Ims_Fm_Activity.this, ProvisionDialog);
                                                ProvisionDialog.show();

                                            } else {
                                                AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
                                                helper.showCustomInfoDialog(infoView -> {
                                                    ImageView img_desc = infoView.findViewById(R.id.img_desc);
                                                    TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                                                    TextView txt_error = infoView.findViewById(R.id.txt_error);
                                                    TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                                                    txt_alert.setText(positionName+" Ont List");
                                                    txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                                                    txt_error.setText("Sorry , No Ont is found in "+positionName+" State.");
                                                    txt_ok.setText("CLOSE");
                                                    txt_ok.setOnClickListener(v -> {
                                                        helper.dismissInfoDialog();
                                                    });
                                                });
                                            }
                                        } else {
                                            String message = info.getString("message");
                                            showErrorDialog(message);
                                        }
                                    } catch (JSONException e) {
                                        showErrorDialog(e.toString());
                                    }
                                }
                                @Override
                                public void onError(VolleyError error) {
                                    String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                                   showErrorDialog(errorMessage);
                                }
                            }, 60000);
                }

            }
        });
        //  Apply adapter to your metrics RecyclerView
        recyclerViewMetrics.setAdapter(adapter);
    }

    /**
     * Posts an accept or reject movement for a JSON array of serials chosen in the Return dialog.
     * Unlike the summary and list calls, success here is the string success in the status field
     * rather than a boolean. On success the message is toasted and the summary reloads so the
     * counts reflect the move.
     */
    private void SetOntTransaction(String status, String serialsJson) {
        new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/receive.php")
                .addParam("oa", Pref_SSA)
                .addParam("fmsusername", Pref_Fms_Username)
                .addParam("tranfered_by", "FM")
                .addParam("movement_type", status)
                .addParam("serials", serialsJson)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                       try {
                            JSONObject info = new JSONObject(response);
                            String message_status = info.getString("status");
                            String message = info.getString("message");
                            if(message_status.equals("success")) {
                                Toast.makeText(Fms_Ims_Fm_Activity.this, message, Toast.LENGTH_LONG).show();
                                getOntInventorySummary();// to refresh the inventory summary
                            } else{
                                showErrorDialog(message);
                            }
                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                }, 60000);
    }

    /**
     * Scans the rows for repeated serials, comparing trimmed values and skipping blank rows. The
     * first occurrence is kept and every later one is marked, and the dialog lists each marked row
     * by its 1-based position. Example: serials A, B, A, C, B mark indices 2 and 4, shown as index
     * 3 and 5. Confirming removes them but does not submit, so the user has to tap submit again;
     * only a list without duplicates goes straight to submitSerialsToServer.
     */
    private void checkAndRemoveDuplicatesWithPrompt() {
        Map<String, Integer> seen = new HashMap<>();
        List<Integer> duplicatePositions = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();
        for (int i = 0; i < ontList.size(); i++) {
            String serial = ontList.get(i).getSerialNumber();
            // Blank rows are neither counted nor flagged; submitSerialsToServer drops them later.
            if (serial == null || serial.trim().isEmpty()) continue;
            String key = serial.trim();
            if (seen.containsKey(key)) {
                duplicatePositions.add(i);
                duplicateMessages.add("🔴 Serial No : \"" + key + "\" at index " + (i + 1));
            } else {
                seen.put(key, i);
            }
        }
        if (!duplicateMessages.isEmpty()) {
            String message = "Duplicate Ont Serial Numbers Detected :\n\n" + TextUtils.join("\n", duplicateMessages)
                    + "\n\nThese entries will be removed before submission.";
            AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
            helper.showCustomInfoDialog(infoView -> {
                ImageView img_desc = infoView.findViewById(R.id.img_desc);
                TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                TextView txt_error = infoView.findViewById(R.id.txt_error);
                TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                txt_alert.setText("Duplicate Ont Serial Number");
                txt_alert.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                txt_error.setText(message);
                txt_ok.setText("Ok");
                txt_ok.setOnClickListener(v -> {
                    helper.dismissInfoDialog();
                    removeDuplicatesAtPositions(duplicatePositions);
                });
            });
        } else {
            // No duplicates found, proceed with validation and submission
            submitSerialsToServer();
        }
    }

    /**
     * Removes the marked rows in descending order, for example 4 before 2. Removing a lower index
     * first would shift later rows down, and the stored indices would then hit the wrong entries.
     * Positions already outside the list are skipped, and the sort reorders the caller's list in
     * place.
     */
    private void removeDuplicatesAtPositions(List<Integer> positions) {
        Collections.sort(positions, Collections.reverseOrder()); // Remove from end to top
        for (int index : positions) {
            if (index >= 0 && index < ontList.size()) {
                ontList.remove(index);
            }
        }
        ontAdapter.notifyDataSetChanged();
        // Syncing the field to the new row count fires the debounced watcher, which then finds the
        // size unchanged and leaves the rows alone.
        et_quantity.setText(String.valueOf(ontList.size())); // update quantity UI
        Toast.makeText(this, "Duplicate serial numbers removed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Issues the non-blank, trimmed serials to the partner picked in the dropdown, as a JSON array
     * posted to transfer.php. Blank rows are silently dropped, and if none remain a toast asks for
     * a serial and nothing is sent. On success the panel is hidden and the quantity is reset to 0,
     * which clears all rows through the watcher. The summary then reloads so the available count
     * matches.
     */
    private void submitSerialsToServer() {
        List<String> serials = new ArrayList<>();
        for (ImsOntScanModel model : ontList) {
            String serial = model.getSerialNumber();
            if (serial != null && !serial.trim().isEmpty()) {
                serials.add(serial.trim());
            }
        }
        if (serials.isEmpty()) {
            Toast.makeText(this, "Please enter at least one serial number", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray serialArray = new JSONArray(serials);
        new VolleyPostRequestHelper(getString(R.string.serverip1) + "ims/transfer.php")
                .addParam("oa", Pref_SSA)
                .addParam("fmsusername", Pref_Fms_Username)
                .addParam("franchisee_name", FrFirm)
                .addParam("tranfered_by", "FM")
                .addParam("movement_type", "issue")
                .addParam("movement_subtype", "fresh")
                .addParam("transfered_to", "TIP")
                .addParam("issued_to", FrUsername)
                .addParam("serials", serialArray.toString())
                .addHeader("Authorization", "Bearer "+androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(Fms_Ims_Fm_Activity.this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject info = new JSONObject(response);
                            String message_status = info.getString("status");
                            String message = info.getString("message");
                            if(message_status.equals("success")) {
                                Toast.makeText(Fms_Ims_Fm_Activity.this, message, Toast.LENGTH_LONG).show();
                                lay_transaction.setVisibility(View.GONE);
                                et_quantity.setText(String.valueOf(0));
                                et_quantity.setSelection(et_quantity.getText().length());
                                getOntInventorySummary();// to refresh the inventory summary
                            } else{
                                showErrorDialog(message);
                            }
                        } catch (JSONException e) {
                            showErrorDialog(e.toString());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(errorMessage);
                    }
                }, 60000);
    }
    // to show alert dialog
    private void showErrorDialog(String message) {
        // Every caller is a network callback that may arrive after the screen has finished, and
        // showing a dialog window for a finishing or destroyed activity can throw; this check
        // skips the dialog in that case.
        AppDialogHelper helper = new AppDialogHelper(Fms_Ims_Fm_Activity.this);
        if (!isFinishing() && !isDestroyed()) {
            helper.showCustomInfoDialog(infoView -> {
                ImageView img_desc = infoView.findViewById(R.id.img_desc);
                TextView txt_alert = infoView.findViewById(R.id.txt_alert);
                TextView txt_error = infoView.findViewById(R.id.txt_error);
                TextView txt_ok = infoView.findViewById(R.id.txt_ok);
                img_desc.setImageResource(R.drawable.ic_new_error);
                txt_alert.setText("Error");
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                txt_ok.setOnClickListener(v -> helper.dismissInfoDialog());
            });
        }
    }
}
