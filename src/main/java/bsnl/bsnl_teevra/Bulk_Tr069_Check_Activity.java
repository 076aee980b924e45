/*
 * Shows the results of an ONT WAN check for one OLT, received as JSON through DataCache, as
 * category tiles in a horizontal list. Tapping a tile lists that category's PON port rows below.
 * Only the CONFIGURABLE category offers configuration: the submit button asks to configure all its
 * ports at once, and tapping a row asks for just that port. Confirming posts the OLT IP, VLAN, NAS
 * IP and port list to the configuration endpoint. A success stores the reply in DataCache and
 * opens Bulk_Tr069_Detail_Activity with the IP and the returned identifier.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CategoryAdapter;
import bsnl.bsnl_teevra.utils.CategoryItem;
import bsnl.bsnl_teevra.utils.DataCache;
import bsnl.bsnl_teevra.utils.DetailAdapter;
import bsnl.bsnl_teevra.utils.DetailItem;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bulk_Tr069_Check_Activity extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private String Pref_Designation, Pref_Role, Pref_Circle, Pref_SSA, Pref_Fms_Username,
            Pref_Password, Pref_Randkey, Pref_Username, androidId;
    private CardView layDetail, lay_summary;
    private TextView txtSummary, txtDesc, btnSubmit;
    private ImageView imgHeader;
    private RecyclerView recyclerViewMetrics, recyclerViewDetail;
    /**
     * After DataCache.clear() this field is the only copy of the received JSON;
     * onSaveInstanceState writes it out for the restore branch in onCreate.
     */
    private String cacheData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_tr069_check_activity);
        // The cached response is read and cleared at once, so it is consumed by this screen only.
        // A recreated screen restores it from its saved state.
        String CacheData = savedInstanceState != null ? savedInstanceState.getString("CACHE_DATA") : DataCache.getJsonResponse();
        DataCache.clear();
        cacheData = CacheData;
        // These extras are not checked here; they go into the titles and the configuration request
        // unchanged.
        String OltIp = getIntent().getStringExtra("IP");
        String OltVlan = getIntent().getStringExtra("OLT_VLAN");
        String NasIp = getIntent().getStringExtra("NAS_IP");

        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imgHeader = findViewById(R.id.imgHeader);
        lay_summary = findViewById(R.id.lay_summary);
        txtSummary = findViewById(R.id.txtSummary);
        recyclerViewMetrics = findViewById(R.id.recyclerViewMetrics);
        // Category tiles scroll sideways, while the detail rows below use a vertical list.
        recyclerViewMetrics.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        String title = "ONT WAN SUMMARY (" + OltIp + ")";
        txtSummary.setText(title);
        layDetail = findViewById(R.id.layDetail);
        txtDesc = findViewById(R.id.txtDesc);
        btnSubmit = findViewById(R.id.btnSubmit);
        recyclerViewDetail = findViewById(R.id.recyclerViewDetail);
        recyclerViewDetail.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        try {
            // Expected shape: {"rowset":{"NAME":[{...row...}, ...], ...}}, where each key becomes
            // one tile holding its row array; a cache that isn't in this shape throws here while
            // the screen is being created.
            JSONObject rowsetObject = new JSONObject(CacheData);
            JSONObject rowsetData = rowsetObject.getJSONObject("rowset");
            List<CategoryItem> categoryList = new ArrayList<>();
            for (Iterator<String> it = rowsetData.keys(); it.hasNext(); ) {
                String categoryName = it.next();
                JSONArray detailsArray = rowsetData.getJSONArray(categoryName);
                categoryList.add(new CategoryItem(categoryName, detailsArray));
            }
            // Each tap builds a new BulkPonArray and replaces the submit listener, so the button
            // acts on the ports of the CONFIGURABLE tile last tapped. The name check ignores case,
            // and any other tile hides the button.
            CategoryAdapter adapter = new CategoryAdapter(categoryList, item -> {
                JSONArray BulkPonArray = new JSONArray();
                layDetail.setVisibility(View.VISIBLE);
                txtDesc.setText("ONT WAN INFORMATION (" + item.getName() + ")");
                if (item.getName().equalsIgnoreCase("CONFIGURABLE")) {
                    btnSubmit.setVisibility(View.VISIBLE);
                    try {
                        JSONArray details = item.getDetails();
                        for (int i = 0; i < details.length(); i++) {
                            JSONObject detailObject = details.getJSONObject(i);
                            // getString requires PON_PORT on every row in this category, while the
                            // detail list below uses optString, which gives an empty string for a
                            // missing field.
                            BulkPonArray.put(detailObject.getString("PON_PORT"));

                        }
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.v("PONDETAIL", BulkPonArray.toString());
                                OnuConfigDialog(OltIp, OltVlan, NasIp, BulkPonArray);
                            }
                        });
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
                List<DetailItem> detailItems = new ArrayList<>();
                try {
                    JSONArray details = item.getDetails();
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject detailObject = details.getJSONObject(i);
                        // The opt getters give an empty string or null for absent fields, so a
                        // partial row still appears in the list.
                        detailItems.add(new DetailItem(
                                detailObject.optString("PON_PORT"),
                                detailObject.optString("ONLINE"),
                                detailObject.optString("HOMOGENEOUS"),
                                detailObject.optString("CONFIGURABLE"),
                                detailObject.optJSONArray("WAN"),
                                detailObject.optJSONArray("REMARK")
                        ));
                    }
                    // Row taps do something only under the CONFIGURABLE tile, and they send a
                    // one-entry array holding just that row's port.
                    DetailAdapter detailAdapter = new DetailAdapter(detailItems, detailItem -> {
                        JSONArray PonArray = new JSONArray();
                        if (item.getName().equalsIgnoreCase("CONFIGURABLE")) {
                            PonArray.put(detailItem.getPonPort());
                            Toast.makeText(this, "Clicked: " + detailItem.getPonPort(), Toast.LENGTH_SHORT).show();
                            OnuConfigDialog(OltIp, OltVlan, NasIp, PonArray);
                        }
                    });
                    // The detail adapter is replaced on every tile tap, so only the tapped
                    // category's rows are listed.
                    recyclerViewDetail.setAdapter(detailAdapter);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            });
            recyclerViewMetrics.setAdapter(adapter);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        imgHeader.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CACHE_DATA", cacheData);
    }

    @Override
    public void onClick(View view) {
        // Returns to the dashboard and finishes this screen.
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Bulk_Tr069_Check_Activity.this, Dashboard_Activity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds one line per port: %-15s pads the label to 15 characters, and this label is already
     * 15 characters long, so a port "A" gives "⭐  ONU Location   :   A" and a newline.
     * JSONArray.getString throws only for a null or absent entry; the loop then stops, the error
     * is logged, and the lines built so far are kept.
     */
    private void OnuConfigDialog(String OltIp, String OltVlan, String NasIp, JSONArray OnuArray) {
        StringBuilder sb = new StringBuilder();
        String label = "⭐  ONU Location";
        try {
            for (int i = 0; i < OnuArray.length(); i++) {
                String onuLocation = OnuArray.getString(i);
                sb.append(String.format("%-15s   :   %s\n", label, onuLocation));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String DialogMessage = sb.toString();
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        dialogHelper.showCustomInfoDialog(dialogView -> {
            ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
            TextView txtAlert = dialogView.findViewById(R.id.txt_alert);
            TextView txtError = dialogView.findViewById(R.id.txt_error);
            TextView txtError1 = dialogView.findViewById(R.id.txt_error1);
            TextView txtOk = dialogView.findViewById(R.id.txt_ok);
            // The title counts the ports to configure: three ports read "Configurable ONU (3
            // Nos)".
            String title = "Configurable ONU (" + OnuArray.length() + " Nos)";
            txtAlert.setText(title);
            txtAlert.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            txtError.setText(DialogMessage);
            txtError.setGravity(Gravity.LEFT);
            txtError.setMovementMethod(new ScrollingMovementMethod());
            txtError.setVerticalScrollBarEnabled(true);
            txtError.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

            String html_string = "Would you like to <b>configure</b> the <b>ONUs (" + OnuArray.length() + ")</b> With <b>Bridle ACS</b> settings ?";
            // Html.fromHtml renders the b tags, so the action and the port count show in bold.
            txtError1.setText(Html.fromHtml(html_string, Html.FROM_HTML_MODE_COMPACT));
            txtError1.setVisibility(View.VISIBLE);
            txtOk.setText("Configure");

            // The dialog closes before the request starts, so the button can't be pressed twice
            // from the same dialog.
            txtOk.setOnClickListener(v -> {
                dialogHelper.dismissInfoDialog();
                ConfigureAcsSetting(OltIp, OltVlan, NasIp, OnuArray);
            });

            // Cap the ONU list at a fifth of the screen height so it scrolls
            txtError.post(() -> {
                int screenHeight = txtError.getContext().getResources().getDisplayMetrics().heightPixels;
                int maxHeight = screenHeight / 5;
                // post() runs once the view has been laid out, so getHeight() is the real measured
                // height rather than 0. For example, on a 2000 px screen the limit is 400 px: a
                // 650 px list shrinks to 400 and scrolls through the movement method set above.
                int fullHeight = txtError.getHeight();
                if (fullHeight > maxHeight) {
                    ViewGroup.LayoutParams params = txtError.getLayoutParams();
                    params.height = maxHeight;
                    txtError.requestLayout();
                }
            });
        });
    }

    /**
     * onts carries the port list as JSON array text such as ["p1","p2"], and consent is always
     * sent as "N". This screen stays on the back stack behind the detail screen.
     */
    private void ConfigureAcsSetting(String OltIp, String OltVlan, String NasIp, JSONArray OnuArray) {
        String url = getString(R.string.ServerNew) + "bulk/BulkTr069Config.php";
        new VolleyPostRequestHelper(url)
                .addParam("olt_ip", OltIp)
                .addParam("olt_vlan", OltVlan)
                .addParam("nas_ip", NasIp)
                .addParam("consent", "N")
                .addParam("onts", OnuArray.toString())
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
                                // identifier is read before DataCache is touched: if it is
                                // missing, the catch shows the error, the cache is left as it was
                                // and nothing opens.
                                String identifier = jsonObject.getString("identifier");
                                // The cache is cleared and refilled with the whole reply, so the
                                // detail screen is handed this response and nothing older.
                                DataCache.clear();
                                DataCache.setJsonResponse(response);
                                Intent intent = new Intent(Bulk_Tr069_Check_Activity.this, Bulk_Tr069_Detail_Activity.class);
                                intent.putExtra("IP", OltIp);
                                intent.putExtra("IDENTIFIER", identifier);
                                startActivity(intent);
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
                    public void onError(VolleyError error) {
                        String message = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog(message);
                    }
                }, 300000);
    }

    /**
     * Skips the dialog when the activity is finishing or destroyed, because a late network
     * callback cannot show a dialog on a dead activity; OK only dismisses it.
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
