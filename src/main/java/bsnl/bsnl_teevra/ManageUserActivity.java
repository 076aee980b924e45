/*
 * Shows a screen where the signed-in user picks a circle and SSA and then views, edits or deletes
 * the user accounts in that scope. onCreate reads the user's role, access level, home circle and
 * SSA, and credentials from shared preferences. It builds the roles and access levels that user
 * may assign, locks pickers by access level and calls LoadCircle, which fills the circle list and
 * chains into LoadSsa. Submit calls GetUserDetail, which posts the scope, turns the reply into
 * ManageUserModel rows and binds them to a frozen column list and a scrolling body list that share
 * one filtered list and mirror each other's scrolling. Row actions open edit or delete dialogs
 * whose confirmations post changes through RequestUserPrivileg or RequestUserDeletion and, on
 * success, reload the table for the last submitted scope. Every server reply is read the same way:
 * a boolean status, then a rowset array when true or a message shown through showErrorDialog when
 * false.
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.ManageUserAdapterFrozen;
import bsnl.bsnl_teevra.utils.ManageUserAdapterScroll;
import bsnl.bsnl_teevra.utils.ManageUserModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header image and the submit button; all other clicks are
 * lambdas or anonymous listeners created with their dialogs.
 */
public class ManageUserActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * txtCircleSsa is the heading over the results, rewritten on every submit with the chosen
     * circle and SSA.
     */
    private TextView btnSubmit,txtCircleSsa;
    private ImageView imgHeader;
    /**
     * Drop-down pickers whose text is read on submit and compared against the placeholder entries
     * "-- CIRCLE --" and "-- SSA --" that sit at index 0 of their lists.
     */
    private AutoCompleteTextView etCircle,etSsa;
    private CardView layDetail;
    /**
     * circle_element and ssa_element back the picker adapters and are replaced on each load; role
     * and access hold what the signed-in user may assign, and role also decides which rows they
     * may edit or delete.
     */
    private ArrayList<String> circle_element,ssa_element,role,access;
    private ArrayAdapter<String> adapter_circle,adapter_ssa;
    private SharedPreferences sharedPreferences;
    private TextView txtDescription;
    /**
     * Read once in onCreate from the "myloginpreference" store and sent with every request this
     * screen makes.
     */
    private String Pref_Role,Pref_Circle,Pref_SSA,Pref_Access_Level;
    private String Pref_Username,Pref_Password;
    /**
     * CircleName and SsaName keep the last submitted scope so that after an edit or delete the
     * table is reloaded for the same circle and SSA.
     */
    private String CircleName,SsaName,Pref_Nw_Glance;
    /**
     * androidId is sent as the bearer value in the Authorization header of every request.
     */
    private String Pref_Randkey,androidId;

    // variables for scrollable table
    private RecyclerView frozenRecyclerView,scrollableRecyclerView;
    /**
     * The frozen adapter renders the fixed left column and owns the edit and delete row actions;
     * the scroll adapter renders the rest of each row.
     */
    private ManageUserAdapterFrozen frozenAdapter;
    private ManageUserAdapterScroll scrollableAdapter;
    /**
     * Re-entry guard for scroll mirroring: while one list pushes its movement onto the other, the
     * other list's callback sees true and does nothing, so the two lists do not feed movement back
     * and forth.
     */
    private boolean isScrolling = false;
    // Search Option
    private EditText etSearch;
    /**
     * dataList holds every row from the last load; filteredDataList is the subset both adapters
     * display, and filterData refills it in place.
     */
    private List<ManageUserModel> dataList;
    private List<ManageUserModel> filteredDataList;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageuseractivity);
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key",null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key",null);
        Pref_Circle = sharedPreferences.getString("circle_Key",null);
        Pref_SSA = sharedPreferences.getString("ssa_Key",null);
        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password = sharedPreferences.getString("password_Key",null);
        Pref_Randkey    =   sharedPreferences.getString("rand_Key",null);
        // ANDROID_ID is the value placed after "Bearer " in each request's Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        role    =   new ArrayList<>();
        access  =   new ArrayList<>();

        // Each role may assign only roles below itself: NODAL gets role USER with access SSA and
        // BA, ADMINISTRATOR adds CNOC, NODAL and CIRCLE, SUPER adds ADMINISTRATOR and PAN-INDIA.
        // Any other role leaves both lists empty, so every row action is refused and the edit
        // dialog's drop-downs offer nothing.
        if (Pref_Role.equalsIgnoreCase("NODAL"))
        {
            role.add("USER");
            access.add("SSA");
            access.add("BA");
        }
        else if (Pref_Role.equalsIgnoreCase("ADMINISTRATOR"))
        {
            role.add("USER");
            role.add("CNOC");
            role.add("NODAL");
            access.add("SSA");
            access.add("BA");
            access.add("CIRCLE");
        }
        else if (Pref_Role.equalsIgnoreCase("SUPER"))
        {
            role.add("USER");
            role.add("CNOC");
            role.add("NODAL");
            role.add("ADMINISTRATOR");
            access.add("SSA");
            access.add("BA");
            access.add("CIRCLE");
            access.add("PAN-INDIA");
        }

        imgHeader   = findViewById(R.id.imgHeader);
        etCircle = findViewById(R.id.etCircle);
        etSsa = findViewById(R.id.etSsa);
        btnSubmit = findViewById(R.id.btnSubmit);
        layDetail = findViewById(R.id.layDetail);
        txtCircleSsa = findViewById(R.id.txtCircleSsa);
        etSearch = findViewById(R.id.etSearch);

        frozenRecyclerView = findViewById(R.id.frozenRecyclerView);
        scrollableRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);


        // Set up RecyclerViews
        frozenRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The circle picker is locked for SSA, BA and CIRCLE access, leaving free choice only to
        // other levels such as PAN-INDIA; a half-transparent alpha marks it as disabled.
        if(Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE"))
        {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }
        // Only SSA access also locks the SSA picker, so a BA or CIRCLE user can still choose among
        // the SSAs the server returns for the circle.
        if(Pref_Access_Level.equals("SSA"))
        {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }
        // Starts the circle request; the picker listeners are attached inside its success
        // callback, so no circle can be chosen from the list before data arrives.
        LoadCircle();
        imgHeader.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard back by clearing activities above
        // it, and finish removes this screen in case it is not among them.
        if (v.getId() == R.id.imgHeader)
        {
            Intent dashboard = new Intent(this, Dashboard_Activity.class);
            dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboard);
            finish();
        }

        if (v.getId() == R.id.btnSubmit)
        {
            // Kept in fields because RequestUserPrivileg sends them and the edit and delete
            // success paths reload with them.
            CircleName = etCircle.getText().toString().trim();
            SsaName = etSsa.getText().toString().trim();
            // The heading is set before validation, so it shows the placeholder text when nothing
            // was chosen.
            txtCircleSsa.setText("(CIRCLE : "+CircleName+" | SSA : "+SsaName+")");

            if (CircleName.equals("-- CIRCLE --"))
            {
                new AlertHelperclass().ntoast("Please Select Circle",getApplicationContext());
            }
            else if (SsaName.equals("-- SSA --"))
            {
                new AlertHelperclass().ntoast("Please Select Ssa",getApplicationContext());
            }
            else
            {
                // Results stay hidden while loading; GetUserDetail shows them again only when the
                // server answers with status true.
                layDetail.setVisibility(View.GONE);
                GetUserDetail(CircleName,SsaName);
            }
        }
    }
    /**
     * Checks again for placeholders and also for empty text, because this method is also called
     * from the edit and delete success callbacks, not only from the submit button.
     */
    private void GetUserDetail(String circle, String ssa)
    {
        if (circle.equals("-- CIRCLE --") || circle.isEmpty())
        {
            new AlertHelperclass().ntoast("Please Select Circle",getApplicationContext());
        }
        else if (ssa.equals("-- SSA --") || ssa.isEmpty())
        {
            new AlertHelperclass().ntoast("Please Select Ssa",getApplicationContext());
        }
        else
        {
            // New lists on every call drop the previous rows; fresh adapters are built from them
            // on success.
            dataList = new ArrayList<>();
            filteredDataList = new ArrayList<>();

            // Posts the signed-in username plus the chosen circle and SSA; 300000 is passed to the
            // helper's execute here, while the picker loads pass 60000.
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageUser.php")
                    .addParam("username", Pref_Username)
                    .addParam("circle", circle)
                    .addParam("ssa", ssa)
                    .addHeader("Authorization", "Bearer "+ androidId)
                    .addHeader("Username",Pref_Username)
                    .addHeader("Password",Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing status or a body that is not JSON throws
                                // JSONException, which lands in the parsing error dialog below.
                                Boolean status = jsonObject.getBoolean("status");
                                if (status)
                                {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++)
                                    {
                                        JSONObject jsonObject1 = rowset.getJSONObject(i);
                                        // optString with defaults turns missing text fields into
                                        // empty strings; each flag is true only when its value
                                        // equals "TRUE" ignoring case, so "true" gives true while
                                        // "1" or a missing field gives false.
                                        ManageUserModel item =
                                                new ManageUserModel(
                                                        jsonObject1.optString("NAME", ""),
                                                        jsonObject1.optString("MOBILE", ""),
                                                        jsonObject1.optString("USERNAME", ""),
                                                        jsonObject1.optString("ROLE", ""),
                                                        jsonObject1.optString("DESIGNATION", ""),
                                                        jsonObject1.optString("UNIT", ""),
                                                        jsonObject1.optString("ACCESS", ""),
                                                        "TRUE".equalsIgnoreCase(jsonObject1.optString("ACCOUNT_STATUS", "FALSE")),
                                                        "TRUE".equalsIgnoreCase(jsonObject1.optString("PMS", "FALSE")),
                                                        "TRUE".equalsIgnoreCase(jsonObject1.optString("NW_GLANCE", "FALSE")),
                                                        "TRUE".equalsIgnoreCase(jsonObject1.optString("REPORT", "FALSE")),
                                                        jsonObject1.optString("LAST_LOGIN", ""),
                                                        jsonObject1.optString("CREATED_ON", "")
                                                );
                                        dataList.add(item);

                                    }

                                    // A copy, so filterData can clear filteredDataList without
                                    // losing the loaded rows.
                                    filteredDataList.addAll(dataList);

                                    // Only the frozen column reports row actions; a row may be
                                    // changed only when its role appears in this user's role list,
                                    // checked with case-sensitive exact match. For example, a
                                    // NODAL user has role ["USER"], so tapping edit on a CNOC row
                                    // shows the rejection message instead.
                                    frozenAdapter = new ManageUserAdapterFrozen(filteredDataList, new ManageUserAdapterFrozen.OnIncidenceClickListener()
                                    {
                                        @Override
                                        public void onIncidenceClick(ManageUserModel item, int position,String actionType)
                                        {
                                            String rejectionMessage = "You do not have permission to modify or delete a user with the " + item.getRole() + " role";
                                            if (role.contains(item.getRole()))
                                            {
                                                if ("edit".equals(actionType))
                                                {
                                                    showUserEditDialog(item);
                                                }
                                                else if ("delete".equals(actionType))
                                                {
                                                    showUserDeleteDialog(item);
                                                }
                                            }
                                            else
                                            {
                                                showErrorDialog("INFO", "Information", rejectionMessage, false);
                                            }
                                        }
                                    });
                                    // Both adapters receive the same list instance, so filtering
                                    // changes what both show in step.
                                    scrollableAdapter = new ManageUserAdapterScroll(filteredDataList);

                                    frozenRecyclerView.setAdapter(frozenAdapter);
                                    scrollableRecyclerView.setAdapter(scrollableAdapter);

                                    // Synchronize scrolling
                                    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);

                                            if (!isScrolling) {
                                                isScrolling = true;
                                                if (recyclerView == frozenRecyclerView) {
                                                    scrollableRecyclerView.scrollBy(dx, dy);
                                                } else {
                                                    frozenRecyclerView.scrollBy(dx, dy);
                                                }
                                                isScrolling = false;
                                            }
                                        }
                                    };

                                    // Clearing first means a reload after an edit or delete does
                                    // not leave an older listener attached to either list.
                                    frozenRecyclerView.clearOnScrollListeners();
                                    scrollableRecyclerView.clearOnScrollListeners();
                                    frozenRecyclerView.addOnScrollListener(scrollListener);
                                    scrollableRecyclerView.addOnScrollListener(scrollListener);

                                    // Search filtering runs on every text change, after the edit
                                    // has been applied.
                                    etSearch.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            filterData(s.toString());
                                        }
                                    });
                                    // Shown only here, so a failed or refused load keeps the
                                    // results hidden.
                                    layDetail.setVisibility(View.VISIBLE);

                                }
                                else
                                {

                                    // A false status must carry a message; if it is missing,
                                    // getString throws and the parsing error dialog appears
                                    // instead.
                                    String message = jsonObject.getString("message");
                                    showErrorDialog("INFO","Information",message,false);                                }
                            }
                            catch (JSONException e)
                            {
                                showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                            }
                        }

                        @Override
                        public void onError(com.android.volley.VolleyError error) {

                            // VolleyErrorHelper turns the failure into readable text; false keeps
                            // the user on this screen after they press OK.
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                            showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                        }
                    },300000);
        }
    }

    /**
     * Builds the edit form filled from the row; the role and access drop-downs list only this
     * user's assignable values, and submit sends every field back, changed or not.
     */
    private void showUserEditDialog(ManageUserModel item)
    {
        Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
        dialog.setContentView(R.layout.custom_manage_user_edit);
        // Full width with a transparent window background so only the layout's own drawn
        // background shows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps do not close it; only Cancel and Submit
        // do.
        dialog.setCancelable(false);

        TextInputEditText editTextName = dialog.findViewById(R.id.etName);
        TextInputEditText editTextUsername = dialog.findViewById(R.id.etUsername);
        TextInputEditText editTextMobile = dialog.findViewById(R.id.etMobile);
        TextInputEditText editTextDesignation = dialog.findViewById(R.id.etDesignation);
        TextInputEditText editTextUnit = dialog.findViewById(R.id.etUnit);
        AutoCompleteTextView editTextRole = dialog.findViewById(R.id.etRole);
        ArrayAdapter<String> adapter_role = new ArrayAdapter<>(this, R.layout.spinner_item, role);
        editTextRole.setAdapter(adapter_role);
        AutoCompleteTextView editTextAccess = dialog.findViewById(R.id.etAccess);
        ArrayAdapter<String> adapter_access = new ArrayAdapter<>(this, R.layout.spinner_item, access);
        editTextAccess.setAdapter(adapter_access);
        SwitchMaterial swAccount = dialog.findViewById(R.id.swAccount);
        SwitchMaterial swPms = dialog.findViewById(R.id.swPms);
        SwitchMaterial swNetworkGlance = dialog.findViewById(R.id.swNetworkGlance);
        SwitchMaterial swReport = dialog.findViewById(R.id.swReport);

        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        TextView txtSubmit = dialog.findViewById(R.id.txt_submit);

        editTextName.setText(item.getName());
        editTextUsername.setText(item.getUsername());
        editTextMobile.setText(item.getMobile());
        editTextDesignation.setText(item.getDesignation());
        editTextUnit.setText(item.getUnit());
        // The false argument sets text without filtering, so the drop-down does not open while the
        // form is being filled.
        editTextRole.setText(item.getRole(),false);
        editTextAccess.setText(item.getAccess(),false);
        swAccount.setChecked(item.isAccountStatus());
        swPms.setChecked(item.isPms());
        swNetworkGlance.setChecked(item.isNwglance());
        swReport.setChecked(item.isReport());

        txtCancel.setOnClickListener(view -> {
            CustomAnimationUtils.fadeOutDialog(this, dialog);
        });
        txtSubmit.setOnClickListener(view -> {
            CustomAnimationUtils.fadeOutDialog(this, dialog);

            // These locals shadow the role and access fields and hold the values chosen in the
            // dialog.
            String role = editTextRole.getText().toString().trim();
            String access = editTextAccess.getText().toString().trim();
            // Switch states are sent as the same "TRUE" and "FALSE" strings the list response uses
            // for these flags.
            String accountstatus = swAccount.isChecked() ? "TRUE":"FALSE";
            String pms = swPms.isChecked() ? "TRUE":"FALSE";
            String networkglance = swNetworkGlance.isChecked() ? "TRUE":"FALSE";
            String report = swReport.isChecked() ? "TRUE":"FALSE";


            RequestUserPrivileg(item,role,access,accountstatus,pms,networkglance,report);
        });

        CustomAnimationUtils.fadeInDialog(this,dialog);
        dialog.show();


    }
    /**
     * Shows the row's details with an empty reason box; the reason is required before the
     * confirmation step.
     */
    private void showUserDeleteDialog(ManageUserModel item)
    {
        Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
        dialog.setContentView(R.layout.custom_manage_user_delete);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextInputEditText editTextName = dialog.findViewById(R.id.etName);
        TextInputEditText editTextUsername = dialog.findViewById(R.id.etUsername);
        TextInputEditText editTextMobile = dialog.findViewById(R.id.etMobile);
        TextInputEditText editTextDesignation = dialog.findViewById(R.id.etDesignation);
        TextInputEditText editTextUnit = dialog.findViewById(R.id.etUnit);
        TextInputEditText editTextRole = dialog.findViewById(R.id.etRole);
        TextInputEditText editTextAccess = dialog.findViewById(R.id.etAccess);
        TextInputEditText editTextComment = dialog.findViewById(R.id.etComment);

        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        TextView txtDelete = dialog.findViewById(R.id.txt_submit);

        editTextName.setText(item.getName());
        editTextUsername.setText(item.getUsername());
        editTextMobile.setText(item.getMobile());
        editTextDesignation.setText(item.getDesignation());
        editTextUnit.setText(item.getUnit());
        editTextRole.setText(item.getRole());
        editTextAccess.setText(item.getAccess());

        txtCancel.setOnClickListener(view -> {
            CustomAnimationUtils.fadeOutDialog(this, dialog);
        });
        txtDelete.setOnClickListener(view -> {
            String comment = editTextComment.getText().toString().trim();

            // An empty reason keeps the dialog open with an error on the field; only a non-empty
            // reason closes it and moves to the confirmation dialog.
            if (comment.isEmpty()) {
                editTextComment.setError("Please provide a valid reason for deleting this user");
                editTextComment.requestFocus();
            } else {
                CustomAnimationUtils.fadeOutDialog(this, dialog);
                DeleteUserDialog(item,comment);
            }
        });

        CustomAnimationUtils.fadeInDialog(this,dialog);
        dialog.show();


    }

    /**
     * Reuses the custom_logout layout, relabeled as a delete confirmation; only its Delete button
     * sends the request, and Cancel drops the reason typed before.
     */
    private void DeleteUserDialog(ManageUserModel item, String Comment)
    {
        Dialog UserDialog = new Dialog(this, R.style.AppDialogTheme);
        UserDialog.setContentView(R.layout.custom_logout);
        UserDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        UserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        UserDialog.setCancelable(false);

        ImageView imgInfo = UserDialog.findViewById(R.id.imgInfo);
        TextView  txtInfo = UserDialog.findViewById(R.id.txt_info);
        TextView txtError = UserDialog.findViewById(R.id.txt_error);
        TextView txtDelete = UserDialog.findViewById(R.id.txt_submit);
        TextView txtCancel = UserDialog.findViewById(R.id.txt_cancel);

        // Icon, title, message and button text are replaced so the shared layout reads as a
        // deletion prompt naming the target username.
        imgInfo.setImageResource(R.drawable.a_profile_delete);
        txtInfo.setText("Delete User");
        txtError.setText("Are you sure you want to delete the User : "+item.getUsername());
        txtDelete.setText("Delete");

        txtCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CustomAnimationUtils.fadeOutDialog(ManageUserActivity.this, UserDialog);
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CustomAnimationUtils.fadeOutDialog(ManageUserActivity.this, UserDialog);
                RequestUserDeletion(item,Comment);
            }
        });
        CustomAnimationUtils.fadeInDialog(this, UserDialog);
        UserDialog.show();
    }
    /**
     * Sends the new role, access and flag strings for item's username together with the last
     * submitted circle and SSA; a true status shows a success toast and reloads the table.
     */
    private void RequestUserPrivileg(ManageUserModel item,String role,String access,String accountstatus,String pms,String networkglance,String report)
    {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageUserEdit.php")
                .addParam("pref_username", Pref_Username)
                .addParam("circle", CircleName)
                .addParam("ssa", SsaName)
                .addParam("username", item.getUsername())
                .addParam("role", role)
                .addParam("access", access)
                .addParam("accountstatus", accountstatus)
                .addParam("pms", pms)
                .addParam("networkglance", networkglance)
                .addParam("report", report)
                .addHeader("Authorization", "Bearer "+ androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status)
                            {
                                new AlertHelperclass().ptoast("User Privilege is Modified Successfully",getApplicationContext());

                                // Reloading rebuilds the table from the server, so the edited row
                                // shows the stored values rather than what was typed.
                                GetUserDetail(CircleName,SsaName);
                            }
                            else
                            {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO","Information",message,false);
                            }
                        }
                        catch (JSONException e)
                        {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                        }
                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {

                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                    }
                },300000);
    }

    /**
     * Sends the target username with the reason; a true status shows a success toast and reloads
     * the table so the deleted row disappears.
     */
    private void RequestUserDeletion(ManageUserModel item,String Comment)
    {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ManageUserDelete.php")
                .addParam("pref_username", Pref_Username)
                .addParam("comment", Comment)
                .addParam("username", item.getUsername())
                .addHeader("Authorization", "Bearer "+ androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status)
                            {
                                new AlertHelperclass().ptoast("User Deleted Successfully",getApplicationContext());

                                GetUserDetail(CircleName,SsaName);
                            }
                            else
                            {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO","Information",message,false);
                            }
                        }
                        catch (JSONException e)
                        {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),false);
                        }
                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {

                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,false);
                    }
                },300000);
    }

    /**
     * Starts the circle list with only the placeholder, then asks the server for the circles
     * allowed by the user's SSA, home circle and access level. Failures here pass true, so
     * pressing OK leaves the screen.
     */
    private void LoadCircle()
    {
        circle_element = new ArrayList<String>();
        circle_element.add("-- CIRCLE --");
        adapter_circle = new ArrayAdapter<String>(this, R.layout.spinner_item, circle_element);
        etCircle.setAdapter(adapter_circle);
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer "+ androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("status");
                            if (status)
                            {
                                JSONArray rowset = jsonObject.getJSONArray("rowset");
                                for (int i = 0; i < rowset.length(); i++)
                                {
                                    JSONObject jsonObject1 = rowset.getJSONObject(i);
                                    // getString throws when a row has no CIRCLE entry, which sends
                                    // the whole load to the parsing error dialog.
                                    circle_element.add(jsonObject1.getString("CIRCLE"));
                                }
                                adapter_circle.notifyDataSetChanged();
                                // Preselects the user's home circle and loads its SSAs straight
                                // away, so a locked circle picker still ends up with a usable SSA
                                // list.
                                etCircle.setText(Pref_Circle, false);
                                LoadSsa(Pref_Circle);

                                etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                    String circle = parent.getItemAtPosition(position).toString();
                                    // Choosing the placeholder leaves the SSA list as it was; any
                                    // real circle reloads it.
                                    if (!circle.equals("-- CIRCLE --")) {
                                        LoadSsa(circle);
                                    }
                                });

                            }
                            else
                            {
                                String message = jsonObject.getString("message");
                                showErrorDialog("INFO","Unknown Error Occured",message,true);
                            }
                        }
                        catch (JSONException e)
                        {
                            showErrorDialog("ERROR","Parsing Error Occured",e.toString(),true);
                        }
                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {

                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error,getApplicationContext());
                        showErrorDialog("ERROR","Network Error Occured",errorMessage,true);
                    }
                },60000);
    }

    /**
     * Every call replaces the SSA list and adapter, so entries from an earlier circle never carry
     * over.
     */
    private void LoadSsa(String circle)
    {
        ssa_element = new ArrayList<String>();
        ssa_element.add("-- SSA --");
        adapter_ssa = new ArrayAdapter<String>(this, R.layout.spinner_item, ssa_element);
        etSsa.setAdapter(adapter_ssa);

        // The circle "ALL" needs no request: the list becomes the placeholder plus "ALL", and
        // "ALL" at index 1 is preselected.
        if (circle.equals("ALL"))
        {
            ssa_element.add("ALL");
            etSsa.setText(ssa_element.get(1), false);
        }
        else
        {
            // Proceed with the POST request when circle is not "ALL"
            new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa.php")
                    .addParam("circle", circle)
                    .addParam("registered_ssa", Pref_SSA)
                    .addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer "+ androidId)
                    .addHeader("Username",Pref_Username)
                    .addHeader("Password",Pref_Password)
                    .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    JSONArray rowset = jsonObject.getJSONArray("rowset");
                                    for (int i = 0; i < rowset.length(); i++) {
                                        JSONObject jsonObject1 = rowset.getJSONObject(i);
                                        ssa_element.add(jsonObject1.getString("SSA"));
                                    }
                                    adapter_ssa.notifyDataSetChanged();

                                    // If "ssa_element" contains "Pref_SSA", set etSsa text to Pref_SSA
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    String message = jsonObject.getString("message");
                                    showErrorDialog("INFO", "Information", message, true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }
                        }

                        @Override
                        public void onError(com.android.volley.VolleyError error) {
                            String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                            showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                        }
                    }, 60000);
        }
    }

    /**
     * Only reached through the search watcher added after a successful load, so dataList and both
     * adapters already exist. An empty query restores every row; otherwise a row stays when its
     * name, username, mobile, role or unit contains the query ignoring case, so "98" keeps any
     * user whose mobile contains 98.
     */
    private void filterData(String query) {
        filteredDataList.clear();
        if (query.isEmpty()) {
            filteredDataList.addAll(dataList);
        } else {
            for (ManageUserModel item : dataList) {
                if (item.getName().toLowerCase().contains(query.toLowerCase()) ||
                        item.getUsername().toLowerCase().contains(query.toLowerCase()) ||
                        item.getMobile().toLowerCase().contains(query.toLowerCase()) ||
                        item.getRole().toLowerCase().contains(query.toLowerCase()) ||
                        item.getUnit().toLowerCase().contains(query.toLowerCase())) {
                    filteredDataList.add(item);
                }
            }
        }
        // Both adapters get the same refilled list, keeping the frozen column and the body rows
        // matched.
        frozenAdapter.updateData(filteredDataList);
        scrollableAdapter.updateData(filteredDataList);
    }

    /**
     * Shows a single-button info dialog; finish_activity true makes OK leave the screen, which the
     * circle and SSA load failures use.
     */
    private void showErrorDialog(String infoType, String title, String errorDescription, boolean finish_activity) {
        // Initialize AppDialogHelper
        AppDialogHelper dialogHelper = new AppDialogHelper(this);

        // Callbacks can arrive after the screen has started closing; returning here shows nothing
        // for them.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        dialogHelper.showCustomInfoDialog(infoView -> {
            ImageView imgDesc = infoView.findViewById(R.id.img_desc);
            TextView txtAlert = infoView.findViewById(R.id.txt_alert);
            TextView txtError = infoView.findViewById(R.id.txt_error);
            TextView txtOk = infoView.findViewById(R.id.txt_ok);

            // Only "ERROR" replaces the icon; "INFO" keeps the layout's default image.
            if (infoType.equals("ERROR")) {
                imgDesc.setImageResource(R.drawable.ic_new_error);
            }

            txtAlert.setText(title);
            txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
            txtError.setText(errorDescription);
            txtOk.setText("OK");

            if (finish_activity) {
                // The first tap swaps OK to a plain dismiss and calls onBackPressed to leave the
                // screen; any later tap only dismisses the dialog.
                txtOk.setOnClickListener(view -> {
                    txtOk.setOnClickListener(view1 -> dialogHelper.dismissInfoDialog());
                    onBackPressed(); // Finish the current activity
                });
            } else {
                txtOk.setOnClickListener(view -> {
                    dialogHelper.dismissInfoDialog();
                });
            }
        });
    }

}
