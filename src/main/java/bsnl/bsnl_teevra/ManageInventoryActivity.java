/*
 * Lets a user pick a circle, SSA and element type, fetch that inventory from the server, and
 * browse it as a table with a fixed left column and a horizontally scrolling body, filtered by a
 * search box. onCreate reads the stored login values and starts a chain of requests: LoadCircle,
 * then LoadSsa, then LoadElement fill the three pickers. Submit calls GetInventoryDetail, which
 * builds the adapters from dataList and filteredDataList. Row edit and delete actions open dialogs
 * that post changes and then call GetInventoryDetail again. NODAL users may change only rows in
 * their own circle and SSA; SUPER users may change any row. Every request carries the same
 * Authorization, Username and Password headers.
 */
package bsnl.bsnl_teevra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.ManageInventoryAdapterFrozen;
import bsnl.bsnl_teevra.utils.ManageInventoryAdapterScroll;
import bsnl.bsnl_teevra.utils.ManageInventoryAdapterScrollSw;
import bsnl.bsnl_teevra.utils.ManageInventoryModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick serve the header image, Add New and Submit.
 * Dialogs, list rows, spinners and the search box use their own anonymous listeners instead.
 */
public class ManageInventoryActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The Pref_* values below are read once in onCreate from the private "myloginpreference" store
     * and are not reloaded. Pref_Username and Pref_Password go into the Username and Password
     * headers of every request. Pref_Circle, Pref_SSA and Pref_Role set the first picker values
     * and decide the add, edit and delete permission checks.
     */
    private SharedPreferences sharedPreferences;
    private String Pref_Username;
    private String Pref_Password;
    private String Pref_SSA;
    private String Pref_Circle;
    private String Pref_Role;
    private String Pref_Randkey;
    /**
     * Compared with "SSA", "BA" and "CIRCLE" in onCreate to lock the pickers. It is also sent as
     * the access parameter to ListCircle.php and ListSsa.php.
     */
    private String Pref_Access_Level;
    /**
     * Device identifier from Settings.Secure. Every request on this screen sends it after "Bearer
     * " in the Authorization header.
     */
    private String androidId;
    private ImageView imgHeader;
    private AutoCompleteTextView etCircle;
    private AutoCompleteTextView etSsa;
    private TextView btnAddNew;
    private TextView btnSubmit;
    private CardView layDetail;
    private TextView txtDescription;
    private TextView txtCircleSsa;
    private EditText etSearch;
    /**
     * Backing lists for the pickers. Each ArrayAdapter wraps its list directly, so the code
     * appends to the list and then calls notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<String> circle_element;
    private AutoCompleteTextView etElement;
    private ArrayAdapter<String> adapter_circle;
    private ArrayAdapter<String> adapter_ssa;
    private ArrayList<String> ssa_element;
    private ArrayAdapter<String> adapter_element;
    private ArrayList<String> element_element;
    /**
     * Holds every row from the latest ManageInventory.php response. It is rebuilt on each
     * GetInventoryDetail call, and the search box never changes it, so filterData can always start
     * again from the full set.
     */
    private List<ManageInventoryModel> dataList;
    /**
     * Holds the rows now on screen. This same list object is passed to the frozen and body
     * adapters, and filterData clears and refills it in place.
     */
    private List<ManageInventoryModel> filteredDataList;
    /**
     * frozenRecyclerView is the fixed left column. scrollableRecyclerView is the body for elements
     * other than switches, and scrollableRecyclerViewSw is the body for AGGR-SWITCH. Only one body
     * is visible at a time, and filterData and setupScrollSync read that visibility to choose
     * which one to drive.
     */
    private RecyclerView frozenRecyclerView, scrollableRecyclerView,scrollableRecyclerViewSw;
    private ManageInventoryAdapterFrozen frozenAdapter;
    private ManageInventoryAdapterScroll scrollableAdapter;
    private ManageInventoryAdapterScrollSw scrollableAdaptersw;
    /**
     * Re-entry guard for setupScrollSync. It is true while one list is being moved to match
     * another, so the onScrolled that the move triggers is ignored instead of being copied back.
     */
    private boolean isScrolling = false;
    /**
     * Header cells for the VLAN, inner VLAN range and NAS IP columns. Submit hides them for
     * aggr-switch and shows them otherwise, using the same test GetInventoryDetail uses to choose
     * the body adapter.
     */
    private TextView txtVlan,txtStartVlan,txtLastVlan,txtNasIp;
    /**
     * Binds the views and gives each RecyclerView its own vertical layout manager. It then links
     * their scrolling, locks pickers according to the access level, and starts the LoadCircle
     * chain that fills the pickers from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageinventoryactivity);
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // Read once here; every request built later adds it to the Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        imgHeader = findViewById(R.id.imgHeader);
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        btnAddNew = findViewById(R.id.btnAddNew);
        etElement = findViewById(R.id.etElement);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtDescription = findViewById(R.id.txtDescription);
        txtCircleSsa = findViewById(R.id.txtCircleSsa);
        etSearch = findViewById(R.id.etSearch);
        frozenRecyclerView = findViewById(R.id.frozenRecyclerView);
        scrollableRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        scrollableRecyclerViewSw = findViewById(R.id.scrollableRecyclerViewSw);
        // Each RecyclerView needs its own LinearLayoutManager instance, because one layout manager
        // cannot be attached to two RecyclerViews.
        frozenRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollableRecyclerViewSw.setLayoutManager(new LinearLayoutManager(this));
        setupScrollSync();
        txtVlan = findViewById(R.id.txtVlan);
        txtStartVlan = findViewById(R.id.txtStartVlan);
        txtLastVlan = findViewById(R.id.txtLastVlan);
        txtNasIp = findViewById(R.id.txtNasIp);
        // Users with access level SSA, BA or CIRCLE are fixed to their registered circle: the box
        // is disabled and dimmed, and LoadCircle fills it with Pref_Circle. Only level SSA also
        // locks the SSA box, so BA and CIRCLE users can still choose an SSA.
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")){
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        if(Pref_Access_Level.equals("SSA")){
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }
        // LoadCircle returns at once. The circle, SSA and element boxes are filled later by
        // chained callbacks, so a tap before they finish sees placeholder or empty text.
        LoadCircle();
        imgHeader.setOnClickListener(this);
        btnAddNew.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Handles clicks by view id. Submit and Add New both read trimmed picker text and reject
     * placeholder values before anything else. For example, circle "-- CIRCLE --" shows a toast
     * and stops there.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Dashboard_Activity from the back
            // stack and removes the activities above it. finish() then closes this screen as well.
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if(v.getId() == R.id.btnSubmit){
            String circle = etCircle.getText().toString().trim();
            String ssa = etSsa.getText().toString().trim();
            String element = etElement.getText().toString().trim();
            txtDescription.setText(element+" INVENTORY LIST");
            txtCircleSsa.setText("(CIRCLE : "+circle+" | SSA : "+ssa+")");
            if(circle.equals("-- CIRCLE --")){
                new AlertHelperclass().ntoast("Please Select Circle",getApplicationContext());
            }else if(ssa.equals("-- SSA --")){
                new AlertHelperclass().ntoast("Please Select Ssa",getApplicationContext());
            }else{
                // Hiding the table first clears the old rows from view while the request runs.
                // GetInventoryDetail shows it again only after a successful response.
                layDetail.setVisibility(View.GONE);
                // The header must match the body adapter that GetInventoryDetail picks with the
                // same case-insensitive test. AGGR-SWITCH results use the Sw body, and their
                // header drops the VLAN, start and last inner VLAN, and NAS IP cells.
                if(element.equalsIgnoreCase("aggr-switch")){
                    txtVlan.setVisibility(View.GONE);
                    txtStartVlan.setVisibility(View.GONE);
                    txtLastVlan.setVisibility(View.GONE);
                    txtNasIp.setVisibility(View.GONE);
                }else{
                    txtVlan.setVisibility(View.VISIBLE);
                    txtStartVlan.setVisibility(View.VISIBLE);
                    txtLastVlan.setVisibility(View.VISIBLE);
                    txtNasIp.setVisibility(View.VISIBLE);
                }
                // Circle and SSA are passed as picker text, so the fetched rows, and later the
                // permission check on them, are tied to the values chosen at the moment of this
                // tap.
                GetInventoryDetail(element,circle,ssa);
            }
        } else if(v.getId()==R.id.btnAddNew){
            String circle = etCircle.getText().toString().trim();
            String ssa = etSsa.getText().toString().trim();
            String element = etElement.getText().toString().trim();
            if(circle.equals("-- CIRCLE --")){
                new AlertHelperclass().ntoast("Please Select Circle",getApplicationContext());
            }else if(ssa.equals("-- SSA --")){
                new AlertHelperclass().ntoast("Please Select Ssa",getApplicationContext());
            }else{
                // Adding is allowed for a NODAL user whose registered circle and SSA both equal
                // the selection, or for any SUPER user. Example: a NODAL user registered to circle
                // A and SSA B passes with A/B, but selecting A/C gets the permission dialog.
                if ((Pref_SSA.equals(ssa) && Pref_Circle.equals(circle) && Pref_Role.equals("NODAL")) || (Pref_Role.equals("SUPER"))) {
                    // An exact-case match on AGGR-SWITCH opens ManageInventoryAddSwActivity; every
                    // other element opens ManageInventoryAddActivity. Both receive circle, ssa and
                    // element as extras.
                    if(element.equals("AGGR-SWITCH")){
                        Intent intent = new Intent(this, ManageInventoryAddSwActivity.class);
                        intent.putExtra("circle", circle);
                        intent.putExtra("ssa", ssa);
                        intent.putExtra("element", element);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(this, ManageInventoryAddActivity.class);
                        intent.putExtra("circle", circle);
                        intent.putExtra("ssa", ssa);
                        intent.putExtra("element", element);
                        startActivity(intent);
                    }
                } else {
                    // Passing false keeps the user on this screen; OK only closes the dialog.
                    showErrorDialog("INFO", "Information", "You don’t have permission to add, modify, or delete inventory.\n" + "\n" +
                            "Only the designated OA Nodal officer has the authority to perform these actions.", false);
                }
            }
        }
    }

    /**
     * Fetches the rows for one element, circle and SSA and rebuilds the table. It runs after
     * Submit and again after every successful edit or delete. Each call creates fresh lists and
     * adapters, so the screen shows the latest server response rather than locally patched rows.
     * It repeats the placeholder checks and also rejects empty text.
     */
    private void GetInventoryDetail(String elementName, String circleName, String ssaName) {
        layDetail.setVisibility(View.GONE);
        if (!circleName.equals("-- CIRCLE --") && !circleName.isEmpty()) {
            if (!ssaName.equals("-- SSA --") && !ssaName.isEmpty()) {
                // Fresh lists replace those from the previous fetch before the request is sent;
                // the callback fills them and hands filteredDataList to the new adapters.
                dataList = new ArrayList<>();
                filteredDataList = new ArrayList<>();
                // The endpoint is built from the ServerNew string resource; every request on this
                // screen uses the same base and header set.
                VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventory.php");
                volleyRequest.addParam("element",elementName)
                        .addParam("circle",circleName)
                        .addParam("ssa",ssaName)
                        .addHeader("Authorization","Bearer "+androidId)
                        .addHeader("Username",Pref_Username)
                        .addHeader("Password",Pref_Password)
                        .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getBoolean throws JSONException when status is missing or
                                    // cannot be read as a boolean. That goes to the parsing-error
                                    // dialog instead of being treated as false.
                                    Boolean status = jsonObject.getBoolean("status");
                                    if(status){
                                        JSONArray rowsetArray = jsonObject.getJSONArray("rowset");
                                        // Each rowset entry becomes one ManageInventoryModel.
                                        // optString and optInt fall back to "" or 0 when a key is
                                        // absent, so a row without NAS_IP still loads with a blank
                                        // cell, and filterData's toLowerCase calls get non-null
                                        // strings.
                                        for (int i = 0; i < rowsetArray.length(); i++) {
                                            JSONObject itemObj = rowsetArray.getJSONObject(i);
                                            // The first argument is the element name that was
                                            // requested, not the row's own ELEMENT field, which is
                                            // passed separately.
                                            ManageInventoryModel item = new ManageInventoryModel(
                                                    elementName,
                                                    itemObj.optString("CIRCLE", ""),
                                                    itemObj.optString("SSA", ""),
                                                    itemObj.optString("DESCRIPTION", ""),
                                                    itemObj.optString("EXGCODE", ""),
                                                    itemObj.optString("LOCATION", ""),
                                                    itemObj.optString("IP", ""),
                                                    itemObj.optString("VLAN", ""),
                                                    itemObj.optString("ELEMENT", ""),
                                                    itemObj.optString("MAKE", ""),
                                                    itemObj.optInt("START_INNER_VLAN", 0),
                                                    itemObj.optInt("LAST_INNER_VLAN", 0),
                                                    itemObj.optString("BNG_IP", ""),
                                                    itemObj.optString("NAS_IP", ""),
                                                    itemObj.optString("HOSTNAME", "")
                                            );
                                            dataList.add(item);
                                        }
                                        // Starts with every row shown; filterData later narrows
                                        // this same list object.
                                        filteredDataList.addAll(dataList);
                                        // Row actions arrive from the frozen column's listener as
                                        // an action string. "edit" and "delete" are matched
                                        // case-insensitively; any other value does nothing.
                                        frozenAdapter = new ManageInventoryAdapterFrozen(filteredDataList, new ManageInventoryAdapterFrozen.OnIncidenceClickListener() {
                                            @Override
                                            public void onIncidenceClick(ManageInventoryModel item, int position, String action) {
                                                // Uses the same rule as Add New, but checks it
                                                // against circleName and ssaName captured by this
                                                // fetch, not the current picker text. Changing the
                                                // pickers after loading therefore does not change
                                                // who may edit these rows.
                                                if ((Pref_SSA.equals(ssaName) && Pref_Circle.equals(circleName) && Pref_Role.equals("NODAL")) || (Pref_Role.equals("SUPER"))) {
                                                    if ("edit".equalsIgnoreCase(action)) {
                                                        // An exact-case match on AGGR-SWITCH opens
                                                        // OpenSwEditDialog; all other elements open
                                                        // OpenEditDialog. Delete uses one dialog for both
                                                        // and hides the VLAN rows itself.
                                                        if(elementName.equals("AGGR-SWITCH")){
                                                            OpenSwEditDialog(elementName,item);
                                                        }else{
                                                            OpenEditDialog(elementName,item);
                                                        }
                                                    } else  if ("delete".equalsIgnoreCase(action)) {
                                                       OpenDeleteDialog(elementName,item);
                                                    }
                                                } else {
                                                    showErrorDialog("INFO", "Information", "You don’t have permission to add, modify, or delete inventory.\n" + "\n" +
                                                            "Only the designated OA Nodal officer has the authority to perform these actions.", false);
                                                }
                                            }
                                        });
                                        // The frozen column is always rebuilt. Only one of the two
                                        // bodies below gets a new adapter, and the other is
                                        // hidden.
                                        frozenRecyclerView.setAdapter(frozenAdapter);
                                        // The visibility swap here is what filterData and the
                                        // scroll sync check later to decide which body adapter and
                                        // view to update.
                                        if(elementName.equalsIgnoreCase("aggr-switch")){
                                            scrollableAdaptersw = new ManageInventoryAdapterScrollSw(filteredDataList);
                                            scrollableRecyclerView.setVisibility(View.GONE);
                                            scrollableRecyclerViewSw.setVisibility(View.VISIBLE);
                                            scrollableRecyclerViewSw.setAdapter(scrollableAdaptersw);
                                        }else{
                                            scrollableAdapter = new ManageInventoryAdapterScroll(filteredDataList);
                                            scrollableRecyclerViewSw.setVisibility(View.GONE);
                                            scrollableRecyclerView.setVisibility(View.VISIBLE);
                                            scrollableRecyclerView.setAdapter(scrollableAdapter);
                                        }
                                        // Each text change runs filterData on the whole current
                                        // text. Typing "ol" and then "olt" filters from dataList
                                        // each time, not from the previous result.
                                        etSearch.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                filterData(s.toString());
                                            }
                                        });
                                        // The table is made visible only here, after both adapters
                                        // are set. A false status or any error leaves it hidden.
                                        layDetail.setVisibility(View.VISIBLE);
                                    }else{
                                        // With status false, the server's message is shown as
                                        // information. getString throws if message is absent,
                                        // which leads to the parsing-error dialog.
                                        String message = jsonObject.getString("message");
                                        showErrorDialog("INFO", "Information", message, false);
                                    }
                                } catch (JSONException e) {
                                    // The exception text itself is shown as the dialog message.
                                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // VolleyErrorHelper turns the Volley error into display text.
                                // Passing false keeps the user on this screen.
                                String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                                showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                            }
                        },60000);
            } else {
                new AlertHelperclass().ntoast("Please Select Ssa",getApplicationContext());
            }
        } else {
            new AlertHelperclass().ntoast("Please Select Circle",getApplicationContext());
        }
    }

    /**
     * Shows a read-only summary of one row. After the user enters a reason, it posts to
     * ManageInventoryDelete.php with the row's ip, vlan and NAS IP. The dialog cannot be
     * cancelled, so it closes only through Cancel or a successful delete. After a failed delete it
     * stays open with the reason still typed.
     */
    private void OpenDeleteDialog(String elementName, ManageInventoryModel item) {
        Dialog DeleteDialog = new Dialog(this, R.style.AppDialogTheme);
        DeleteDialog.setContentView(R.layout.custom_manage_inventory_delete);
        // Makes the window full width and wrap height with a transparent background, so only the
        // area the layout draws itself is visible.
        DeleteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        DeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps are ignored; Cancel is the only way out without submitting.
        DeleteDialog.setCancelable(false);
        TextView txtCaption = DeleteDialog.findViewById(R.id.txtCaption);
        TextView txtVendor = DeleteDialog.findViewById(R.id.txtVendor);
        TextView txtElememt = DeleteDialog.findViewById(R.id.txtElememt);
        TextView txtCircle = DeleteDialog.findViewById(R.id.txtCircle);
        TextView txtSsa = DeleteDialog.findViewById(R.id.txtSsa);
        TextView txtExgcode = DeleteDialog.findViewById(R.id.txtExgcode);
        TextView txtLocation = DeleteDialog.findViewById(R.id.txtLocation);
        TextView txtIp = DeleteDialog.findViewById(R.id.txtIp);
        TextView txtMake = DeleteDialog.findViewById(R.id.txtMake);
        TableRow trSvlan = DeleteDialog.findViewById(R.id.trSvlan);
        TableRow trCvlan = DeleteDialog.findViewById(R.id.trCvlan);
        TextView txtSvlan = DeleteDialog.findViewById(R.id.txtSvlan);
        TextView txtCvlan = DeleteDialog.findViewById(R.id.txtCvlan);
        TextView txtBngIp = DeleteDialog.findViewById(R.id.txtBngIp);
        TextInputEditText etComment = DeleteDialog.findViewById(R.id.etComment);
        // For aggr-switch the S-VLAN and C-VLAN table rows are hidden. Their TextViews are still
        // filled below, but they are not seen.
        if("aggr-switch".equalsIgnoreCase(elementName)){
            trSvlan.setVisibility(View.GONE);
            trCvlan.setVisibility(View.GONE);
        }
        TextView txtCancel = DeleteDialog.findViewById(R.id.txtCancel);
        TextView txtSubmit = DeleteDialog.findViewById(R.id.txtSubmit);
        // The caption uses the element name as picked, for example "DSLAM DELETION TEMPLATE".
        txtCaption.setText(elementName+" DELETION TEMPLATE");
        txtVendor.setText(item.getDescription());
        txtElememt.setText(item.getElement());
        txtCircle.setText(item.getCircle());
        txtSsa.setText(item.getSsa());
        txtExgcode.setText(item.getExgcode());
        txtLocation.setText(item.getLocation());
        txtIp.setText(item.getIp());
        txtMake.setText(item.getMake());
        txtSvlan.setText(item.getVlan());
        // Shows the inner VLAN range as "start - last"; for example, 101 and 200 become "101 -
        // 200". Values missing from the response show as 0 because of optInt.
        txtCvlan.setText(item.getStartInnerVlan()+" - "+item.getLastInnerVlan());
        txtBngIp.setText(item.getBngIp());
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAnimationUtils.fadeOutDialog(ManageInventoryActivity.this, DeleteDialog);
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key fields come from the clicked row's model, not from anything in the
                // dialog, so the request refers to exactly that row.
                String ip = item.getIp().toString().trim();
                String vlan = item.getVlan().toString().trim();
                String nasip = item.getNasIp().toString().trim();
                String comment = etComment.getText().toString().trim();
                // Only an empty reason after trimming is rejected; a reason of just spaces counts
                // as empty.
                if(comment.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid deletion reason !!", getApplicationContext());
                }else{
                    // The username is sent both as a form parameter and as the Username header.
                    VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryDelete.php");
                    volleyRequest.addParam("element",elementName)
                            .addParam("ip",ip)
                            .addParam("vlan",vlan)
                            .addParam("nasip",nasip)
                            .addParam("comment",comment)
                            .addParam("username",Pref_Username)
                            .addHeader("Authorization","Bearer "+androidId)
                            .addHeader("Username",Pref_Username)
                            .addHeader("Password",Pref_Password)
                            .execute(ManageInventoryActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        Boolean status = jsonObject.getBoolean("status");
                                        if(status){
                                            // Success shows a toast, closes the dialog and
                                            // refetches. The deleted row then disappears because
                                            // it is missing from the new response, not because it
                                            // was removed from the list locally.
                                            new AlertHelperclass().ptoast(elementName+" Deleted Successfully !!",getApplicationContext());
                                            CustomAnimationUtils.fadeOutDialog(ManageInventoryActivity.this, DeleteDialog);
                                            // Refetches with the row's own circle and SSA, which
                                            // matches the list the row came from.
                                            GetInventoryDetail(elementName,item.getCircle(),item.getSsa());
                                        }else{
                                            String message = jsonObject.getString("message");
                                            showErrorDialog("INFO", "Inventory Deletion Failed !!", message, false);
                                        }
                                    } catch (JSONException e) {
                                        showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                                    showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                                }
                            },60000);
                }
            }
        });
        // The animation helper runs before show(). Cancel and success both close the dialog
        // through fadeOutDialog rather than calling dismiss directly.
        CustomAnimationUtils.fadeInDialog(this,DeleteDialog);
        DeleteDialog.show();
    }

    /**
     * Builds the edit form for rows other than switches. Exchange code and location are free text.
     * Make comes from a spinner with an add-new option, the inner VLAN range is editable, and NAS
     * IP, BNG IP and BNG name come from three spinners kept on the same row. The row's ip, vlan
     * and original NAS IP are sent unchanged as ip, vlan and oldnas, alongside the edited values.
     */
    private void OpenEditDialog(String elementName, ManageInventoryModel item) {
        Dialog EditDialog = new Dialog(this, R.style.AppDialogTheme);
        // Uses a different layout from the switch form; the NAS IP, inner VLAN and S-VLAN views
        // looked up below exist only here.
        EditDialog.setContentView(R.layout.custom_manage_inventory_edit);
        EditDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        EditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditDialog.setCancelable(false);
        TextView txtCaption = EditDialog.findViewById(R.id.txtCaption);
        TextView txtVendor = EditDialog.findViewById(R.id.txtVendor);
        TextView txtElememt = EditDialog.findViewById(R.id.txtElememt);
        TextView txtCircle = EditDialog.findViewById(R.id.txtCircle);
        TextView txtSsa = EditDialog.findViewById(R.id.txtSsa);
        EditText etExgcode = EditDialog.findViewById(R.id.etExgcode);
        EditText etLocation = EditDialog.findViewById(R.id.etLocation);
        TextView txtIp = EditDialog.findViewById(R.id.txtIp);
        Spinner spmake = EditDialog.findViewById(R.id.spmake);
        EditText etMake = EditDialog.findViewById(R.id.etMake);
        TextView txtSvlan = EditDialog.findViewById(R.id.txtSvlan);
        EditText etStartCvlan = EditDialog.findViewById(R.id.etStartCvlan);
        EditText etLastCvlan = EditDialog.findViewById(R.id.etLastCvlan);
        Spinner spBngIp = EditDialog.findViewById(R.id.spBngIp);
        Spinner spNasIp = EditDialog.findViewById(R.id.spNasIp);
        Spinner spBngName = EditDialog.findViewById(R.id.spBngName);
        TextView txtCancel = EditDialog.findViewById(R.id.txtCancel);
        TextView txtSubmit = EditDialog.findViewById(R.id.txtSubmit);
        txtCaption.setText(elementName+" MODIFICATION TEMPLATE");
        txtVendor.setText(item.getDescription());
        txtElememt.setText(item.getElement());
        txtCircle.setText(item.getCircle());
        txtSsa.setText(item.getSsa());
        etExgcode.setText(item.getExgcode());
        etLocation.setText(item.getLocation());
        txtIp.setText(item.getIp());
        txtSvlan.setText(item.getVlan());
        // Concatenating with "" turns the int into text, so 101 becomes "101". Submit sends these
        // values as strings and checks only that they are not empty.
        etStartCvlan.setText(""+item.getStartInnerVlan());
        etLastCvlan.setText(""+item.getLastInnerVlan());
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAnimationUtils.fadeOutDialog(ManageInventoryActivity.this, EditDialog);
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String exgcode = etExgcode.getText().toString().trim();
                String location = etLocation.getText().toString().trim();
                String make = "";
                // Make is the typed text when "-- ADD NEW --" is selected, otherwise the spinner
                // text, uppercased in both cases. For example, typed "zte" is sent as "ZTE". If
                // the list has not loaded, the spinner still holds "-- MAKE --", which the checks
                // below reject.
                if(spmake.getSelectedItem().toString().trim().equals("-- ADD NEW --")){
                    make = etMake.getText().toString().trim().toUpperCase();
                }else{
                    make = spmake.getSelectedItem().toString().trim().toUpperCase();
                }
                String startCvlan = etStartCvlan.getText().toString().trim();
                String lastCvlan = etLastCvlan.getText().toString().trim();
                // LoadBngDetail fills these spinners with a placeholder before its request, so
                // getSelectedItem returns a value even before the list arrives. Until it does, the
                // placeholders fail the checks below.
                String nasIp = spNasIp.getSelectedItem().toString().trim();
                String bngIp = spBngIp.getSelectedItem().toString().trim();
                String bngName = spBngName.getSelectedItem().toString().trim();
                // ip, vlan and oldNasIp come from the row as loaded, not from the form, so they
                // still name the record even when nasIp is changed.
                String ip = item.getIp().trim();
                String vlan = item.getVlan();
                String oldNasIp = item.getNasIp();
                // Checks run in form order and stop at the first failure with a single toast. They
                // test only for empty text and placeholder values.
                if(exgcode.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid exgcode !!",getApplicationContext());
                }else if(location.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid location !!",getApplicationContext());
                }else if(make.equals("-- MAKE --") || make.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid "+elementName+" make",getApplicationContext());
                }else if(startCvlan.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid start innervlan !!",getApplicationContext());
                }else if(lastCvlan.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid last innervlan !!",getApplicationContext());
                }else if(nasIp.equals("-- NAS IP --")){
                    new AlertHelperclass().ntoast("Please enter a valid NasIp !!",getApplicationContext());
                }else if(bngIp.equals("-- BNG IP --")){
                    new AlertHelperclass().ntoast("Please enter a valid BngIp !!",getApplicationContext());
                }else if(bngName.equals("-- BNG NAME --")){
                    new AlertHelperclass().ntoast("Please enter a valid Bng hostname !!",getApplicationContext());
                }else{
                    // Posts every edited field together; the server's status decides whether the
                    // dialog closes.
                    VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryEdit.php");
                    volleyRequest.addParam("element",elementName)
                            .addParam("exgcode",exgcode)
                            .addParam("location",location)
                            .addParam("make",make)
                            .addParam("s_innervlan",startCvlan)
                            .addParam("l_innervlan",lastCvlan)
                            .addParam("nasip",nasIp)
                            .addParam("bngip",bngIp)
                            .addParam("bngname",bngName)
                            .addParam("ip",ip)
                            .addParam("vlan",vlan)
                            .addParam("oldnas",oldNasIp)
                            .addHeader("Authorization","Bearer "+androidId)
                            .addHeader("Username",Pref_Username)
                            .addHeader("Password",Pref_Password)
                            .execute(ManageInventoryActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        Boolean status = jsonObject.getBoolean("status");
                                        if(status){
                                            new AlertHelperclass().ptoast(elementName+" Modified Successfully !!",getApplicationContext());
                                            CustomAnimationUtils.fadeOutDialog(ManageInventoryActivity.this, EditDialog);
                                            // Refetches with the row's circle and SSA, so the
                                            // table shows the values the server now holds.
                                            GetInventoryDetail(elementName,item.getCircle(),item.getSsa());
                                        }else{
                                            String message = jsonObject.getString("message");
                                            showErrorDialog("INFO", "Inventory Modification Failed !!", message, false);
                                        }
                                    } catch (JSONException e) {
                                        showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                                    showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                                }
                            },60000);
                }
            }
        });
        // The make and BNG lists are requested after show(), so the dialog opens at once with
        // placeholder spinners and fills in as each response arrives. The two requests touch
        // different spinners, so their order does not matter.
        CustomAnimationUtils.fadeInDialog(this,EditDialog);
        EditDialog.show();
        LoadInventoryMake(spmake,etMake,elementName,item);
        LoadBngDetail(spBngIp,spNasIp,spBngName,item);
    }

    /**
     * Fills three parallel spinners from ListBng.php for the row's circle and SSA. Each list
     * starts with a placeholder at index 0, and each rowset entry appends to all three in the same
     * pass, so one index means the same row everywhere. For example, two rows give lists of size
     * 3, and index 2 is the second row in each. syncListener relies on this layout.
     */
    private void LoadBngDetail(Spinner spBngIp, Spinner spNasIp, Spinner spBngName, ManageInventoryModel item) {
        ArrayList<String> NasIpList = new ArrayList<>();
        ArrayList<String> BngIPList = new ArrayList<>();
        ArrayList<String> BngHostNameList = new ArrayList<>();
        NasIpList.add("-- NAS IP --");
        BngIPList.add("-- BNG IP --");
        BngHostNameList.add("-- BNG NAME --");
        // The adapters are attached while they hold only the placeholders, so the spinners are
        // never empty, even when the request fails.
        ArrayAdapter<String> NasAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, NasIpList);
        ArrayAdapter<String> BngAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, BngIPList);
        ArrayAdapter<String> BngHostnameAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, BngHostNameList);
        spNasIp.setAdapter(NasAdapter);
        spBngIp.setAdapter(BngAdapter);
        spBngName.setAdapter(BngHostnameAdapter);
        // Circle and SSA come from the row being edited, not from the pickers.
        VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListBng.php");
        volleyRequest.addParam("circle",item.getCircle())
                .addParam("ssa",item.getSsa())
                .addHeader("Authorization","Bearer "+androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if(status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // getString throws if any of the three keys is missing. That
                                    // jumps to the parsing-error dialog before the adapters are
                                    // notified or the sync listener is attached.
                                    NasIpList.add(obj.getString("NAS_IP"));
                                    BngIPList.add(obj.getString("BNG_IP"));
                                    BngHostNameList.add(obj.getString("BNG_NAME"));
                                }
                                // The lists were changed in place, so each adapter only needs to
                                // be notified.
                                NasAdapter.notifyDataSetChanged();
                                BngAdapter.notifyDataSetChanged();
                                BngHostnameAdapter.notifyDataSetChanged();
                                // Keeps the three spinners on the same row; listeners are detached while syncing to avoid re-entry
                                AdapterView.OnItemSelectedListener syncListener = new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        spBngIp.setOnItemSelectedListener(null);
                                        spNasIp.setOnItemSelectedListener(null);
                                        spBngName.setOnItemSelectedListener(null);
                                        // Applies the same position to all three spinners,
                                        // including the one that fired. This is correct only
                                        // because of the shared index layout built above.
                                        spBngIp.setSelection(position);
                                        spNasIp.setSelection(position);
                                        spBngName.setSelection(position);
                                        spBngIp.setOnItemSelectedListener(this);
                                        spNasIp.setOnItemSelectedListener(this);
                                        spBngName.setOnItemSelectedListener(this);
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
                                };

                                spBngIp.setOnItemSelectedListener(syncListener);
                                spNasIp.setOnItemSelectedListener(syncListener);
                                spBngName.setOnItemSelectedListener(syncListener);
                                // Preselects the row's stored BNG IP by finding it in BngIPList.
                                // When the spinner reports the change, syncListener moves the NAS
                                // IP and name spinners to the same index. Passing false asks the
                                // spinner not to animate.
                                spBngIp.setSelection(BngAdapter.getPosition(item.getBngIp().trim()), false);
                            }else{
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                    }
                },60000);
    }

    /**
     * Two-spinner version of LoadBngDetail for switch rows. It sends the same ListBng.php request
     * and builds the same placeholder-plus-rows lists, but keeps only BNG IP and BNG name in step.
     */
    private void LoadBngDetailSw(Spinner spBngIp, Spinner spBngName, ManageInventoryModel item) {
        ArrayList<String> BngIPList = new ArrayList<>();
        ArrayList<String> BngHostNameList = new ArrayList<>();
        BngIPList.add("-- BNG IP --");
        BngHostNameList.add("-- BNG NAME --");
        ArrayAdapter<String> BngAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, BngIPList);
        ArrayAdapter<String> BngHostnameAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, BngHostNameList);
        spBngIp.setAdapter(BngAdapter);
        spBngName.setAdapter(BngHostnameAdapter);
        // Sends the same parameters and headers as LoadBngDetail; only what is read from the
        // response differs.
        VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListBng.php");
        volleyRequest.addParam("circle",item.getCircle())
                .addParam("ssa",item.getSsa())
                .addHeader("Authorization","Bearer "+androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if(status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Each row needs only BNG_IP and BNG_NAME. NAS_IP is not read
                                    // here, so rows without it still load.
                                    BngIPList.add(obj.getString("BNG_IP"));
                                    BngHostNameList.add(obj.getString("BNG_NAME"));
                                }
                                BngAdapter.notifyDataSetChanged();
                                BngHostnameAdapter.notifyDataSetChanged();
                                AdapterView.OnItemSelectedListener syncListener = new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        spBngIp.setOnItemSelectedListener(null);
                                        spBngName.setOnItemSelectedListener(null);
                                        spBngIp.setSelection(position);
                                        spBngName.setSelection(position);
                                        spBngIp.setOnItemSelectedListener(this);
                                        spBngName.setOnItemSelectedListener(this);
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
                                };
                                spBngIp.setOnItemSelectedListener(syncListener);
                                spBngName.setOnItemSelectedListener(syncListener);
                                // The preselection works the same as in LoadBngDetail, but
                                // syncListener now moves only the name spinner.
                                spBngIp.setSelection(BngAdapter.getPosition(item.getBngIp().trim()), false);
                            }else{
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                    }
                },300000);
    }

    /**
     * Loads the make choices for an element from ManageInventoryMakeList.php and sets up the
     * add-new option. The list becomes placeholder, server makes, then "-- ADD NEW --". For
     * example, makes A and B give ["-- MAKE --", "A", "B", "-- ADD NEW --"], and selecting index 3
     * shows etMake.
     */
    private void LoadInventoryMake(Spinner spmake, EditText etMake, String elementName, ManageInventoryModel item) {
        ArrayList<String> MakeList = new ArrayList<>();
        MakeList.add("-- MAKE --");
        // The adapter is attached with only the placeholder, so the spinner holds one item even if
        // the request fails.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, MakeList);
        spmake.setAdapter(adapter);
        VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryMakeList.php");
        volleyRequest.addParam("element",elementName)
                .addHeader("Authorization","Bearer "+androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if(status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Makes are trimmed so that the getPosition lookup against the
                                    // trimmed stored make below can match padded server values.
                                    MakeList.add(obj.getString("MAKE").trim());
                                }
                                // Added after every server make, so it is always the last entry.
                                MakeList.add("-- ADD NEW --");
                                adapter.notifyDataSetChanged();
                                // Preselects the row's current make by exact text match. This
                                // happens before the listener below is attached.
                                spmake.setSelection(adapter.getPosition(item.getMake().trim()), false);
                                // Selecting "-- ADD NEW --" shows etMake. Any other choice hides
                                // and clears it, so leaving add-new throws away what was typed.
                                spmake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (spmake.getSelectedItem().toString().equals("-- ADD NEW --")) {
                                            etMake.setVisibility(View.VISIBLE);
                                        } else {
                                            etMake.setVisibility(View.GONE);
                                            etMake.setText("");
                                        }
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
                                });
                            }else{
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO", "Information", message, false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                    }
                },60000);
    }

    /**
     * Edit form for switch rows. It works like OpenEditDialog but has no VLAN, inner VLAN or NAS
     * IP fields, posts to ManageInventoryEditSw.php with only the row's ip as key, and fills its
     * two BNG spinners through LoadBngDetailSw.
     */
    private void OpenSwEditDialog(String elementName, ManageInventoryModel item) {
        Dialog EditDialog = new Dialog(this, R.style.AppDialogTheme);
        // The switch layout contains only the views looked up below; it has no S-VLAN, inner VLAN
        // or NAS IP fields.
        EditDialog.setContentView(R.layout.custom_manage_inventory_edit_sw);
        EditDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        EditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditDialog.setCancelable(false);
        TextView txtCaption = EditDialog.findViewById(R.id.txtCaption);
        TextView txtVendor = EditDialog.findViewById(R.id.txtVendor);
        TextView txtElememt = EditDialog.findViewById(R.id.txtElememt);
        TextView txtCircle = EditDialog.findViewById(R.id.txtCircle);
        TextView txtSsa = EditDialog.findViewById(R.id.txtSsa);
        EditText etExgcode = EditDialog.findViewById(R.id.etExgcode);
        EditText etLocation = EditDialog.findViewById(R.id.etLocation);
        TextView txtIp = EditDialog.findViewById(R.id.txtIp);
        Spinner spmake = EditDialog.findViewById(R.id.spmake);
        EditText etMake = EditDialog.findViewById(R.id.etMake);
        Spinner spBngIp = EditDialog.findViewById(R.id.spBngIp);
        Spinner spBngName = EditDialog.findViewById(R.id.spBngName);
        TextView txtCancel = EditDialog.findViewById(R.id.txtCancel);
        TextView txtSubmit = EditDialog.findViewById(R.id.txtSubmit);
        txtCaption.setText(elementName+" MODIFICATION TEMPLATE");
        txtVendor.setText(item.getDescription());
        txtElememt.setText(item.getElement());
        txtCircle.setText(item.getCircle());
        txtSsa.setText(item.getSsa());
        etExgcode.setText(item.getExgcode());
        etLocation.setText(item.getLocation());
        txtIp.setText(item.getIp());
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAnimationUtils.fadeOutDialog(ManageInventoryActivity.this, EditDialog);
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String exgcode = etExgcode.getText().toString().trim();
                String location = etLocation.getText().toString().trim();
                String make = "";
                // Resolves make the same way as OpenEditDialog: typed text for add-new, otherwise
                // the spinner text, uppercased.
                if(spmake.getSelectedItem().toString().trim().equals("-- ADD NEW --")){
                    make = etMake.getText().toString().trim().toUpperCase();
                }else{
                    make = spmake.getSelectedItem().toString().trim().toUpperCase();
                }
                String bngIp = spBngIp.getSelectedItem().toString().trim();
                String bngName = spBngName.getSelectedItem().toString().trim();
                String ip = item.getIp().trim();
                // Checks stop at the first failure, and the two BNG placeholders block submission
                // until LoadBngDetailSw has filled its lists.
                if(exgcode.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid exgcode !!",getApplicationContext());
                }else if(location.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid location !!",getApplicationContext());
                }else if(make.equals("-- MAKE --") || make.equals("")){
                    new AlertHelperclass().ntoast("Please enter a valid "+elementName+" make",getApplicationContext());
                }else if(bngIp.equals("-- BNG IP --")){
                    new AlertHelperclass().ntoast("Please enter a valid BngIp !!",getApplicationContext());
                }else if(bngName.equals("-- BNG NAME --")){
                    new AlertHelperclass().ntoast("Please enter a valid Bng hostname !!",getApplicationContext());
                }else{
                    // Sends only ip as the record key; no vlan or oldnas is included for switches.
                    VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageInventoryEditSw.php");
                    volleyRequest.addParam("element",elementName)
                            .addParam("exgcode",exgcode)
                            .addParam("location",location)
                            .addParam("make",make)
                            .addParam("bngip",bngIp)
                            .addParam("bngname",bngName)
                            .addParam("ip",ip)
                            .addHeader("Authorization","Bearer "+androidId)
                            .addHeader("Username",Pref_Username)
                            .addHeader("Password",Pref_Password)
                            .execute(ManageInventoryActivity.this, new VolleyPostRequestHelper.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        Boolean status = jsonObject.getBoolean("status");
                                        if(status){
                                            new AlertHelperclass().ptoast(elementName+" Modified Successfully !!",getApplicationContext());
                                            CustomAnimationUtils.fadeOutDialog(ManageInventoryActivity.this, EditDialog);
                                            // After a successful edit, refetches with the row's
                                            // circle and SSA, as the other dialogs do.
                                            GetInventoryDetail(elementName,item.getCircle(),item.getSsa());
                                        }else{
                                            String message = jsonObject.getString("message");
                                            showErrorDialog("INFO", "Inventory Modification Failed !!", message, false);
                                        }
                                    } catch (JSONException e) {
                                        showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                                    showErrorDialog("ERROR", "Network Error Occured", errorMesaage, false);
                                }
                            },60000);
                }
            }
        });
        CustomAnimationUtils.fadeInDialog(this,EditDialog);
        EditDialog.show();
        // Both lists are requested after the dialog is shown, so its spinners start as
        // placeholders.
        LoadInventoryMake(spmake,etMake,elementName,item);
        LoadBngDetailSw(spBngIp,spBngName,item);
    }

    private void filterData(String query) {
        // Cleared in place because this exact list object was passed to the adapters when they
        // were built.
        filteredDataList.clear();
        if (query.isEmpty()) {
            filteredDataList.addAll(dataList);
        } else {
            for (ManageInventoryModel item : dataList) {
                // A row is kept if any one field contains the query, so "olt" matches any row
                // whose element or description contains it.
                if (item.getDescription().toLowerCase().contains(query.toLowerCase()) || item.getLocation().toLowerCase().contains(query.toLowerCase())
                        || item.getIp().toLowerCase().contains(query.toLowerCase()) || item.getVlan().toLowerCase().contains(query.toLowerCase())
                        || item.getElement().toLowerCase().contains(query.toLowerCase()) || item.getBngIp().toLowerCase().contains(query.toLowerCase())
                        || item.getNasIp().toLowerCase().contains(query.toLowerCase()) || item.getHostname().toLowerCase().contains(query.toLowerCase())
                || item.getMake().toLowerCase().contains(query.toLowerCase())) {
                    filteredDataList.add(item);
                }
            }
        }
        // The frozen adapter and the visible body are both refreshed so the fixed column and the
        // body show the same rows in the same order.
        frozenAdapter.updateData(filteredDataList);
        // The Sw body is only notified; the other body is handed the list again through
        // updateData.
        if(scrollableRecyclerViewSw.getVisibility()==View.VISIBLE){
            scrollableAdaptersw.notifyDataSetChanged();
        }else{
            scrollableAdapter.updateData(filteredDataList);
        }
    }

    /**
     * First step of the picker chain. It fetches the circles allowed for the user's registration
     * and access level from ListCircle.php, fills etCircle below a "-- CIRCLE --" placeholder,
     * preselects Pref_Circle and loads its SSAs. Every failure here passes true, so closing the
     * dialog leaves the screen.
     */
    private void LoadCircle() {
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");
        adapter_circle = new ArrayAdapter<>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);
        // oa, registered_circle and access are all taken from the stored login values.
        VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php");
        volleyRequest.addParam("oa", Pref_SSA)
                .addParam("registered_circle",Pref_Circle)
                .addParam("access",Pref_Access_Level)
                .addHeader("Authorization","Bearer "+androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if(status){
                                JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String elementObj = obj.getString("CIRCLE");
                                    circle_element.add(elementObj);
                                }
                                adapter_circle.notifyDataSetChanged();
                                // Passing false to setText stops the dropdown from opening. The
                                // text becomes Pref_Circle even if the server list does not
                                // contain it, and LoadSsa is called with that value directly.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);
                                // Later picks reload the SSAs. Picking the placeholder does
                                // nothing and keeps the current SSA list.
                                etCircle.setOnItemClickListener((parent, view1, position, id) -> {
                                    String circle_selectedvalue = parent.getItemAtPosition(position).toString();
                                    if (!circle_selectedvalue.equals("-- CIRCLE --")) {
                                        LoadSsa(circle_selectedvalue);
                                    }
                                });
                            }else{
                                String message = jsonObject.getString("message");
                                // Passing true means OK calls onBackPressed and leaves the screen.
                                showErrorDialog("INFO", "Unknown Error Occured", message, true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMesaage, true);
                    }
                },60000);
    }

    /**
     * Second step of the picker chain. It replaces the SSA list for the given circle, preselects
     * Pref_SSA when the list contains it, and then resets the element picker. Circle "ALL" needs
     * no request: the list becomes the placeholder plus "ALL", and "ALL" is selected at once.
     */
    private void LoadSsa(String circle_selectedvalue) {
        // A new list and adapter are built on every call, so SSAs from a previously chosen circle
        // never remain.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");
        adapter_ssa = new ArrayAdapter<>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);
        // An exact match on "ALL" skips the network; the element picker is still reset through
        // LoadElement.
        if (circle_selectedvalue.equals("ALL")) {
            ssa_element.add("ALL");
            etSsa.setText(ssa_element.get(1), false);
            LoadElement();
        } else {
            VolleyPostRequestHelper volleyRequest = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa.php");
            volleyRequest.addParam("circle",circle_selectedvalue)
                    .addParam("registered_ssa",Pref_SSA)
                    .addParam("access",Pref_Access_Level)
                    .addHeader("Authorization","Bearer "+androidId)
                    .addHeader("Username",Pref_Username)
                    .addHeader("Password",Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean status = jsonObject.getBoolean("status");
                                if(status){
                                    JSONArray jsonArray = jsonObject.getJSONArray("rowset");
                                    for(int i=0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String elementObj = obj.getString("SSA");
                                        ssa_element.add(elementObj);
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // Falls back to "-- SSA --" when the registered SSA is not in
                                    // this circle's list, for example after the user picks another
                                    // circle. Submit then stays blocked until an SSA is chosen.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                    // LoadElement runs after every SSA load, so changing the
                                    // circle also resets the element to the first entry.
                                    LoadElement();
                                }else{
                                    String message = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", message, true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            String errorMesaage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMesaage, true);
                        }
                    },60000);
        }
    }

    /**
     * Fills the element picker from a fixed local list without any request. "AGGR-SWITCH" is the
     * only value the rest of the screen treats differently.
     */
    private void LoadElement() {
        element_element = new ArrayList<>();
        element_element.add("TIP OLT");
        element_element.add("BSNL OLT");
        element_element.add("BBNL OLT");
        element_element.add("LMG");
        element_element.add("DSLAM");
        element_element.add("AGGR-SWITCH");
        adapter_element = new ArrayAdapter<>(this, R.layout.spinner_item, element_element);
        etElement.setAdapter(adapter_element);
        // Selects the first entry, "TIP OLT", without opening the dropdown.
        etElement.setText(element_element.get(0), false);
    }

    // Mirrors vertical scrolling between the frozen column and whichever scrollable body is shown
    private void setupScrollSync() {
        // One listener is shared by all three lists and tells them apart by reference. A scroll of
        // the frozen list is copied to whichever body is visible, and a scroll of either body is
        // copied to the frozen list. isScrolling stays true during the copy, so the onScrolled
        // that the copy triggers is ignored instead of bouncing back.
        RecyclerView.OnScrollListener syncScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isScrolling) {
                    isScrolling = true;
                    if (recyclerView == frozenRecyclerView) {
                        if(scrollableRecyclerViewSw.getVisibility()==View.VISIBLE){
                            scrollableRecyclerViewSw.scrollBy(dx, dy);
                        }else{
                            scrollableRecyclerView.scrollBy(dx, dy);
                        }

                    } else {
                        // Any body scroll, horizontal or vertical, is passed on with the same dx
                        // and dy.
                        frozenRecyclerView.scrollBy(dx, dy);
                    }
                    isScrolling = false;
                }
            }
        };
        frozenRecyclerView.addOnScrollListener(syncScrollListener);
        scrollableRecyclerView.addOnScrollListener(syncScrollListener);
        scrollableRecyclerViewSw.addOnScrollListener(syncScrollListener);
    }

    /**
     * Shows AppDialogHelper's info dialog with the given title and message. Type "ERROR" swaps in
     * the error icon; any other type keeps the layout's default icon.
     */
    private void showErrorDialog(String type, String title, String message, boolean exitactivity) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // Nothing is shown once the activity is finishing or destroyed, because late network
        // callbacks can arrive after the user has left.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog((dialogView) -> {
                ImageView img_desc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);
                if(type.equals("ERROR")){
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(title);
                txt_error.setText(message);
                txt_ok.setText("OK");
                // With exitactivity, the first OK tap switches its own listener to a plain dismiss
                // and then calls onBackPressed to leave the screen. Without it, OK only closes the
                // dialog.
                if (exitactivity) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txt_ok.setOnClickListener(vv -> dialogHelper.dismissInfoDialog());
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
