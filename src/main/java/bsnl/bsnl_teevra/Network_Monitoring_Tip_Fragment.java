/*
 * Lets the user narrow a selection through three chained dropdowns (circle, SSA, franchisee), each
 * filled from a server list, then posts that selection and shows the returned rows in two
 * side-by-side lists whose scrolling is kept in step. onCreateView reads the stored login values,
 * locks fields by access level and calls LoadCircle. LoadCircle's success calls LoadSsa, LoadSsa's
 * success calls LoadFranchisee, and each loader registers an item-click listener that reloads the
 * next level. Every dropdown list starts with a placeholder entry, and validation in onClick
 * compares against that text. franchisee_element and username_element are parallel lists that
 * share selectedFranchiseeIndex, so the submitted username is read by the position of the chosen
 * firm.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.NmsAdapterFrozen;
import bsnl.bsnl_teevra.utils.NmsAdapterScroll;
import bsnl.bsnl_teevra.utils.NmsModel;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener so onClick can dispatch on the view id; only the submit button is
 * registered.
 */
public class Network_Monitoring_Tip_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Login values are read once in onCreateView and reused as parameters and headers by every
     * request; element is stamped onto each result row.
     */
    private String
            Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA,
            Pref_FmsUsername, Pref_Username, Pref_Password,
            Pref_Designation, Pref_Randkey, androidId, element;

    private AutoCompleteTextView etCircle, etSsa, etFranchisee;
    private TextView btnSubmit, txtHeader, txtType;

    private RecyclerView frozenRecyclerView, scrollableRecyclerView;
    private CardView laySummary;
    /**
     * Set while one list forwards its scroll to the other, so the second list's own scroll
     * callback is not forwarded back again.
     */
    private boolean isScrolling = false;

    /**
     * username_element runs parallel to franchisee_element: the same index gives a firm name and
     * its username. Both start with the placeholder at index 0.
     */
    private ArrayList<String>
            circle_element, ssa_element, franchisee_element, username_element;

    private ArrayAdapter<String>
            adapter_circle, adapter_ssa, franchisee_adapter, username_adapter;

    private SharedPreferences sharedPreferences;
    /**
     * Index into both franchisee lists; 0 is the placeholder, and LoadFranchisee resets it each
     * time it rebuilds them.
     */
    private int selectedFranchiseeIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.network_monitoring_tip_fragment, container, false);

                /* LOGIN PREFERENCES AND DEVICE ID */
        sharedPreferences = getActivity().getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        // Each key falls back to null when absent; Pref_Access_Level is compared with equals
        // below, so it must be stored before this screen opens.
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_FmsUsername = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device id is sent as the bearer value in the Authorization header of every request
        // this fragment makes.
        androidId = Settings.Secure.getString(
                getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        element = "TIP";

                /*INIT FIELDS REFERENCES*/
        etCircle = view.findViewById(R.id.etCircle);
        etSsa = view.findViewById(R.id.etSsa);
        etFranchisee = view.findViewById(R.id.etFranchisee);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        laySummary = view.findViewById(R.id.laySummary);
        txtHeader = view.findViewById(R.id.txtHeader);
        frozenRecyclerView = view.findViewById(R.id.frozenRecyclerView);
        scrollableRecyclerView = view.findViewById(R.id.ScrollableBodyRecyclerView);

        // Each list needs its own layout manager; both show the same row list, so rows stay
        // aligned while scrolling is synced.
        frozenRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must run after both RecyclerViews are looked up, because the listener tells the source
        // apart by comparing against these fields.
        setupScrollSync();

        txtType = view.findViewById(R.id.txtType);

                /*LOCK FIELDS BY ACCESS LEVEL*/
        if (Pref_Access_Level.equals("SSA") ||
                Pref_Access_Level.equals("BA") ||
                Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f);
        }

        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f);
        }


                /*AUTO CALLED FUNCTION*/
        LoadCircle();

                /*MANUAL CALLED FUNCTION*/
        btnSubmit.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSubmit) {

                /*INPUT FIELDS REFERENCES*/
            String etCircle_s = etCircle.getText().toString().trim();
            String etSsa_s = etSsa.getText().toString().trim();
            String etFranchisee_s = etFranchisee.getText().toString().trim();
            // The username comes from the parallel list at the remembered index, not from the
            // typed text, so it depends on LoadFranchisee having filled the lists.
            String UserName_s = username_element.get(selectedFranchiseeIndex);

                    /* VALIDATION */

            if (etCircle_s.equals("-- CIRCLE --")) {
                new AlertHelperclass().ntoast("Please Select Circle", getActivity());
            } else if (etSsa_s.equals("-- SSA --")) {
                new AlertHelperclass().ntoast("Please Select Ssa", getActivity());
            } else if (etFranchisee_s.equals("-- FRANCHISEE --")
                    || !etFranchisee_s.equals(franchisee_element.get(selectedFranchiseeIndex).trim())) {

                new AlertHelperclass().ntoast("Please Select Franchisee", getActivity());
            } else {
                // Hides the previous result before the request; the success path makes it visible
                // again once new rows are set.
                laySummary.setVisibility(View.GONE);
                // Shows the first position where the entered firm name occurs in the list,
                // followed by the name.
                Toast.makeText(getContext(), franchisee_element.indexOf(etFranchisee_s) + "-" + etFranchisee_s, Toast.LENGTH_SHORT).show();
                GetNetworkStatus(etCircle_s, etSsa_s, etFranchisee_s, UserName_s);
            }

        }

    }

    private void GetNetworkStatus(
            String input_etCircle_s,
            String input_etSsa_s,
            String input_etFranchisee_s,
            String input_UserName_s) {

        // "ALL" covers the whole SSA, so the header names the circle and OA; a single franchisee
        // shows its firm name instead.
        if (input_UserName_s.equalsIgnoreCase("ALL")) {
            txtHeader.setText("CIRCLE : " + input_etCircle_s + " | OA : " + input_etSsa_s);
        } else {
            txtHeader.setText(input_etFranchisee_s);
        }

        // A fresh list for each request, filled inside the callback and then handed to both
        // adapters.
        final List<NmsModel> oltList = new ArrayList<>();

        // Posts the chosen circle, SSA and username; the headers carry the device id and the
        // stored login.
        VolleyPostRequestHelper networkHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "nmsTip.php")
                .addParam("circle", input_etCircle_s)
                .addParam("ssa", input_etSsa_s)
                .addParam("username", input_UserName_s)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        // The last argument is the timeout in milliseconds, 60000 here, the same as in each
        // loader.
        networkHelper.execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject jsonObject_ = new JSONObject(jsonString);

                    // When status is false the server's message is shown in a dialog that does not
                    // close the screen, so the user can submit again.
                    if (Boolean.valueOf(jsonObject_.getBoolean("status"))) {

                        JSONArray jsonArray = jsonObject_.getJSONArray("rowset");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject response = jsonArray.getJSONObject(i);
                            NmsModel olt = new NmsModel();
                            // optString yields an empty string for a missing key, so a row lacking
                            // a field is still listed.
                            olt.firm = response.optString("firm");
                            olt.location = response.optString("location");
                            olt.vlan = response.optString("vlan");
                            olt.make = response.optString("make");
                            olt.ip = response.optString("ip");
                            olt.status = response.optString("status");
                            olt.element = element;
                            oltList.add(olt);
                        }

                        // Both adapters receive the same list, so row i in the frozen column
                        // always belongs to row i in the scrolling body.
                        NmsAdapterScroll scrollAdapter = new NmsAdapterScroll(oltList);
                        NmsAdapterFrozen frozenAdapter = new NmsAdapterFrozen(oltList);

                        scrollableRecyclerView.setAdapter(scrollAdapter);
                        frozenRecyclerView.setAdapter(frozenAdapter);

                        laySummary.setVisibility(View.VISIBLE);
                    } else {
                        String message = jsonObject_.getString("message");
                        showErrorDialog("INFO", "Information", message, false);
                    }
                } catch (JSONException e) {
                    // A malformed result leaves the screen open; the loaders instead pass true so
                    // their failures lead back out, because the dropdowns cannot be filled.
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, getContext());
                showErrorDialog("ERROR", "Network Error Occured", message, false);
            }
        }, 60000);
    }

    private void LoadCircle() {

        Context context = getContext();
        // Returns without sending a request when the fragment is not attached, since the adapter
        // and resources need a Context.
        if (context == null || !isAdded()) return;

        // Rebuilt with the placeholder at index 0 before the request, so the field has an adapter
        // even if loading fails.
        circle_element = new ArrayList<>();
        circle_element.add("-- CIRCLE --");

        adapter_circle = new ArrayAdapter<>(context, R.layout.spinner_item, circle_element);

        etCircle.setAdapter(adapter_circle);

        VolleyPostRequestHelper networkHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListCircle.php")
                .addParam("oa", Pref_SSA)
                .addParam("registered_circle", Pref_Circle)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        networkHelper.execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject jsonObject_ = new JSONObject(jsonString);

                    if (Boolean.valueOf(jsonObject_.getBoolean("status"))) {
                        JSONArray jsonArray = jsonObject_.getJSONArray("rowset");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject response = jsonArray.getJSONObject(i);
                            // getString throws when a row lacks CIRCLE, which sends the whole
                            // response to the parsing-error dialog.
                            circle_element.add(response.getString("CIRCLE"));
                        }

                        adapter_circle.notifyDataSetChanged();
                        // The false argument sets the stored circle without filtering, so no
                        // dropdown pops up during preselection.
                        etCircle.setText(Pref_Circle, false);

                        // The SSA chain continues with the stored circle, whether or not that
                        // value appeared in the returned list.
                        LoadSsa(Pref_Circle);

                        // Registered only after a successful load; picking the placeholder is
                        // ignored, so the SSA list keeps its current contents.
                        etCircle.setOnItemClickListener((parent, view, position, id) -> {
                            String selectedCircle = (String) parent.getItemAtPosition(position);
                            if (!selectedCircle.equals("-- CIRCLE --")) {
                                LoadSsa(selectedCircle);
                            }
                        });

                    } else {
                        String message = jsonObject_.getString("message");
                        showErrorDialog("INFO", "Unknown Error Occured", message, true);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, getActivity());
                showErrorDialog("ERROR", "Network Error Occured", message, true);
            }
        }, 60000); // 60 seconds timeout
    }

    private void LoadSsa(String circle) {

        Context context = getContext();
        if (context == null || !isAdded()) return;

        // Each call replaces the list and adapter, so SSAs from a previously chosen circle are
        // dropped rather than appended to.
        ssa_element = new ArrayList<>();
        ssa_element.add("-- SSA --");

        adapter_ssa = new ArrayAdapter<>(context, R.layout.spinner_item, ssa_element);

        etSsa.setAdapter(adapter_ssa);

        VolleyPostRequestHelper networkHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListSsa.php")
                .addParam("circle", circle)
                .addParam("registered_ssa", Pref_SSA)
                .addParam("access", Pref_Access_Level)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        networkHelper.execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject jsonObject_ = new JSONObject(jsonString);

                    if (jsonObject_.getBoolean("status")) {

                        JSONArray jsonArray = jsonObject_.getJSONArray("rowset");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject response = jsonArray.getJSONObject(i);
                            ssa_element.add(response.getString("SSA"));
                        }

                        adapter_ssa.notifyDataSetChanged();

                        // The stored SSA is preselected only if this circle's list contains it. If
                        // the user moves to a circle without it, the field shows "-- SSA --", and
                        // LoadFranchisee then stops without a request.
                        if (ssa_element.contains(Pref_SSA)) {
                            etSsa.setText(Pref_SSA, false);
                        } else {
                            etSsa.setText(ssa_element.get(0), false);
                        }

                        String selectedSsa = etSsa.getText().toString().trim();
                        // Franchisees are loaded for whatever text the SSA field now shows,
                        // placeholder included.
                        LoadFranchisee(selectedSsa);

                        // Handle manual SSA selection
                        etSsa.setOnItemClickListener((parent, view, position, id) -> {
                            String selSsa = (String) parent.getItemAtPosition(position);
                            if (!selSsa.equals("-- SSA --")) {
                                LoadFranchisee(selSsa);
                            }
                        });

                    } else {
                        String message = jsonObject_.getString("message");
                        showErrorDialog("INFO", "Information", message, true);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, getContext());
                showErrorDialog("ERROR", "Network Error Occured", message, true);
            }
        }, 60000); // 60-second timeout
    }

    /**
     * Rebuilds both parallel lists for the given SSA; a placeholder SSA leaves only the
     * placeholder entry and sends nothing.
     */
    private void LoadFranchisee(String ssa) {
        Context context = getContext();
        if (context == null || !isAdded()) return;

        franchisee_element = new ArrayList<>();
        franchisee_element.add("-- FRANCHISEE --");

        username_element = new ArrayList<>();
        username_element.add("-- FRANCHISEE --");

        // The lists were rebuilt, so a previous selection no longer applies
        selectedFranchiseeIndex = 0;

        franchisee_adapter = new ArrayAdapter<>(context, R.layout.spinner_item, franchisee_element);

        etFranchisee.setAdapter(franchisee_adapter);

        // No request is made for the placeholder; the field is set to the placeholder, which
        // onClick rejects.
        if (ssa.equals("-- SSA --")) {
            etFranchisee.setText(franchisee_element.get(0), false);
            return;
        }

        VolleyPostRequestHelper networkHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew) + "ListFranchisee.php")
                .addParam("ssa", ssa)
                .addParam("designation", Pref_Designation)
                .addParam("username", Pref_FmsUsername)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password);

        networkHelper.execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String jsonString) {
                // Designations that do not contain FRANCHISEE get "ALL" at index 1 of both lists,
                // ahead of the server rows. It is added before the response is parsed.
                if (Pref_Designation.contains("FRANCHISEE")) {
                    // Do nothing
                } else {
                    franchisee_element.add("ALL");
                    username_element.add("ALL");
                }

                try {
                    JSONObject jsonObject_ = new JSONObject(jsonString);

                    if (jsonObject_.getBoolean("status")) {

                        JSONArray jsonArray = jsonObject_.getJSONArray("rowset");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject response = jsonArray.getJSONObject(i);
                            // Both lists are appended in the same step, which keeps their indexes
                            // aligned. For example, the placeholder is 0, "ALL" is 1 and the first
                            // returned firm is 2.
                            franchisee_element.add(response.getString("FMS_FIRM_NAME"));
                            username_element.add(response.getString("FMS_USERNAME"));
                        }

                        franchisee_adapter.notifyDataSetChanged();

                        // Preselects by the user's own username. If it sits at index 3, the firm
                        // at index 3 is shown and remembered; otherwise the placeholder at index 0
                        // stays selected.
                        if (username_element.contains(Pref_FmsUsername)) {
                            int index = username_element.indexOf(Pref_FmsUsername);
                            etFranchisee.setText(franchisee_element.get(index), false);
                            selectedFranchiseeIndex = index;
                        } else {
                            etFranchisee.setText(franchisee_element.get(0), false);
                        }

                        // indexOf returns the first match, so when two firms share a name, the
                        // earlier firm's username is used.
                        etFranchisee.setOnItemClickListener((parent, view, position, id) -> {
                            // The dropdown position refers to the filtered list, so the chosen firm is
                            // looked up in franchisee_element to find its username's index.
                            selectedFranchiseeIndex = franchisee_element.indexOf((String) parent.getItemAtPosition(position));
                        });

                    } else {
                        String message = jsonObject_.getString("message");
                        showErrorDialog("INFO", "Information", message, true);
                    }
                } catch (JSONException e) {
                    showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = new VolleyErrorHelper().onErrorResponse(error, getContext());
                showErrorDialog("ERROR", "Network Error Occured", message, true);
            }
        }, 60000); // 60 sec timeout
    }


    /**
     * Shows a custom dialog with a title and message; only the "ERROR" type swaps in the error
     * icon, and other types keep the layout's own image. With finishActivity true, pressing OK
     * navigates back.
     */
    private void showErrorDialog(String type, String titleText, String messageText, boolean finishActivity) {

        AppDialogHelper dialogHelper = new AppDialogHelper(getActivity());

        // The dialog is shown only while the host activity is present and not finishing or
        // destroyed; otherwise the call does nothing.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {

                ImageView img_desc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                if (type.equals("ERROR"))
                    img_desc.setImageResource(R.drawable.ic_new_error);

                txt_alert.setText(titleText);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(messageText);
                txt_ok.setText("OK");

                if (finishActivity) {
                    // If finishActivity is true, go back when OK is clicked
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The first tap swaps the OK listener for a plain dismiss and then
                            // triggers back navigation.
                            txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());

                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    // Without finishActivity, OK only dismisses and the user stays on the screen.
                    txt_ok.setOnClickListener(view -> dialogHelper.dismissInfoDialog());
                }

            });
        }

    }

    private void setupScrollSync() {
        // One listener instance serves both lists; the recyclerView argument tells which list the
        // user moved. For example, scrolling the body by dy 40 calls
        // frozenRecyclerView.scrollBy(0, 40), and the frozen list's own callback arrives while the
        // flag is set, so it is ignored.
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

                    // Cleared after the forwarded scroll, so the next scroll the user makes on
                    // either list is mirrored again.
                    isScrolling = false;
                }
            }
        };

        // Both lists need the listener so that scrolling either one moves the other.
        frozenRecyclerView.addOnScrollListener(scrollListener);
        scrollableRecyclerView.addOnScrollListener(scrollListener);
    }



}
