/*
 * Shows one network element type's status for a chosen circle and SSA. On creation it reads login
 * details from preferences and loads the circle list from the server; that success chains into
 * loading the SSA list for the stored circle, and choosing another circle reloads the SSA list.
 * Submit checks both pickers against their placeholder entries, posts circle, SSA and element to
 * the status endpoint, and fills two RecyclerViews from one row list: a frozen column and a
 * scrollable body kept in step. List-load failures lead back out of the screen, while status
 * failures only show a dialog.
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

import androidx.annotation.NonNull;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_Monitoring_Generic_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the tab title; onCreateView reads it back into element.
     */
    private static final String ARG_TYPE = "type";
    private String Pref_Role, Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Password, androidId, element, Pref_Randkey, Pref_Nw_Glance;
    private SharedPreferences sharedPreferences;
    private AutoCompleteTextView etCircle, etSsa;
    private ArrayList<String> circle_element, ssa_element;
    private ArrayAdapter<String> adapter_circle, adapter_ssa;
    private TextView btnSubmit, txtType, txtHeader;
    private CardView laySummary;
    private RecyclerView frozenRecyclerView, scrollableRecyclerView;
    /**
     * Re-entry guard used by the listener that setupScrollSync attaches to both lists.
     */
    private boolean isScrolling = false;


    public Network_Monitoring_Generic_Fragment() {
        // Required empty public constructor
    }

    // Factory method to create a new instance with arguments
    public static Network_Monitoring_Generic_Fragment newInstance(String message) {
        Network_Monitoring_Generic_Fragment fragment = new Network_Monitoring_Generic_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, message);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.network_monitoring_generic_fragment, container, false);
        // Initialize Preferences
        sharedPreferences = getActivity().getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Randkey = sharedPreferences.getString("rand_Key", null);
        // The device's ANDROID_ID is sent as the bearer value on every request this fragment
        // makes.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        element = getArguments().getString(ARG_TYPE);

        etCircle = view.findViewById(R.id.etCircle);
        etSsa = view.findViewById(R.id.etSsa);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        laySummary = view.findViewById(R.id.laySummary);
        txtHeader = view.findViewById(R.id.txtHeader);

        frozenRecyclerView = view.findViewById(R.id.frozenRecyclerView);
        scrollableRecyclerView = view.findViewById(R.id.ScrollableBodyRecyclerView);

        frozenRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setupScrollSync();
        txtType = view.findViewById(R.id.txtType);


        // Users scoped to a circle, SSA or BA cannot change the circle, and SSA-scoped users
        // cannot change the SSA either, so their lookups stay on the stored values that LoadCircle
        // and LoadSsa preselect.
        if (Pref_Access_Level.equals("SSA") || Pref_Access_Level.equals("BA") || Pref_Access_Level.equals("CIRCLE")) {
            etCircle.setEnabled(false);
            etCircle.setAlpha(0.5f); // Optional: Make it visually disabled
        }
        if (Pref_Access_Level.equals("SSA")) {
            etSsa.setEnabled(false);
            etSsa.setAlpha(0.5f); // Optional: Make it visually disabled
        }
        // Starts the circle-then-SSA load chain; the picker texts are only preset when those
        // requests succeed.
        LoadCircle();
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            String Circle, Ssa;
            Circle = etCircle.getText().toString().trim();
            Ssa = etSsa.getText().toString().trim();
            // The checks compare against the placeholder entries each list starts with; for
            // example, a circle is picked, but the SSA list lacked the stored SSA, so it still
            // shows "-- SSA --" and the SSA toast appears.
            if (Circle.equals("-- CIRCLE --")) {
                AlertHelperclass alertHelper = new AlertHelperclass();
                alertHelper.ntoast("Please Select Circle",getActivity());
            } else if (Ssa.equals("-- SSA --")) {
                AlertHelperclass alertHelper = new AlertHelperclass();
                alertHelper.ntoast("Please Select Ssa",getActivity());
            }  else {
                // Hiding the summary first keeps the previous table off screen until the new
                // response fills it.
                laySummary.setVisibility(View.GONE);
                GetNetworkStatus(Circle, Ssa);
            }
        }
    }

    private void GetNetworkStatus(String Circle, String Ssa) {
        String strUrl = getString(R.string.ServerNew) + "nms.php";
        String strInfo;
        // For circle A and SSA B the header reads "CIRCLE : A | OA : B".
        strInfo = Circle+" | OA : "+Ssa ;
        txtHeader.setText("CIRCLE : "+strInfo);
        List<NmsModel> items = new ArrayList<>();
        // Only BNG, MNGPAN, RPR and OCLAN relabel the column; other elements keep whatever label
        // the view already shows, including one left by an earlier submit.
        if(element.equals("BNG")){
            txtType.setText("MAKE");
        }else if(Arrays.asList("MNGPAN", "RPR", "OCLAN").contains(element)){
            txtType.setText("TYPE");
        }

        VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(strUrl);
        // The element parameter is the tab title passed in through newInstance, for example "BSNL
        // OLT".
        volleyHelper.addParam("circle", Circle).addParam("ssa", Ssa).addParam("element",element)
                .addHeader("Authorization","Bearer " + androidId)
                .addHeader("Username",Pref_Username)
                .addHeader("Password",Pref_Password)
                .execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // status picks between building rows and showing the server's message;
                            // a missing status or rowset key throws and ends in the parse-error
                            // dialog.
                            Boolean result = responseObject.getBoolean("status");
                            if (result) {
                                JSONArray dataArray = responseObject.getJSONArray("rowset");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jsonObject = dataArray.getJSONObject(i);
                                    NmsModel model = new NmsModel();
                                    // optString gives an empty string for an absent key, so a
                                    // sparse row still becomes a model instead of aborting the
                                    // loop.
                                    model.firm = jsonObject.optString("firm");
                                    model.location = jsonObject.optString("location");
                                    model.vlan = jsonObject.optString("vlan");
                                    model.make = jsonObject.optString("make");
                                    model.ip = jsonObject.optString("ip");
                                    model.status = jsonObject.optString("status");
                                    model.element = element;
                                    items.add(model);
                                }
                                // Both adapters share the one list, so row i of the frozen column
                                // and of the scrolling body describe the same element.
                                NmsAdapterScroll scrollAdapter = new NmsAdapterScroll(items);
                                NmsAdapterFrozen frozenAdapter = new NmsAdapterFrozen(items);

                                scrollableRecyclerView.setAdapter(scrollAdapter);
                                frozenRecyclerView.setAdapter(frozenAdapter);
                                laySummary.setVisibility(View.VISIBLE);
                            } else {
                                // Handle unexpected failure
                                String msg = responseObject.getString("message");
                                // Status failures pass false, so OK only closes the dialog and the
                                // user can submit again.
                                showErrorDialog("INFO", "Information", msg,false);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                        String message = volleyErrorHelper.onErrorResponse(error, getContext());
                        showErrorDialog("ERROR", "Network Error Occured", message,false);
                    }
                }, 60000);
    }

    private void LoadCircle() {
        Context context = getContext();
        // The request is skipped once the fragment is detached, since getString and the adapter
        // need a live context.
        if (context != null && isAdded()) {
            String strUrl = getString(R.string.ServerNew) + "ListCircle.php";
            circle_element = new ArrayList<>();
            // The placeholder stays at index 0, ahead of the server rows, and is the value onClick
            // checks against.
            circle_element.add("-- CIRCLE --");
            adapter_circle = new ArrayAdapter<>(context, R.layout.spinner_item, circle_element);
            etCircle.setAdapter(adapter_circle);

            VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(strUrl);
            volleyHelper.addParam("oa",Pref_SSA).addParam("registered_circle",Pref_Circle).addParam("access",Pref_Access_Level).addHeader("Authorization","Bearer " + androidId)
                    .addHeader("Username",Pref_Username)
                    .addHeader("Password",Pref_Password)
                    .execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                Boolean result = responseObject.getBoolean("status");
                                if (result) {
                                    JSONArray dataArray = responseObject.getJSONArray("rowset");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject jsonObject = dataArray.getJSONObject(i);
                                        // getString throws on a row without CIRCLE, so one bad row
                                        // ends the whole load in the parse-error dialog.
                                        String lstCircle = jsonObject.getString("CIRCLE");
                                        circle_element.add(lstCircle);
                                    }
                                    // The adapter wraps circle_element directly, so appending rows
                                    // only needs a notify.
                                    adapter_circle.notifyDataSetChanged();
                                    // Passing false sets the stored circle without opening the
                                    // filter dropdown; it is shown even if the server list does
                                    // not contain it.
                                    etCircle.setText(Pref_Circle, false);
                                    // The SSA list is loaded for the stored circle straight away,
                                    // so the SSA picker depends on the circle request succeeding
                                    // first.
                                    LoadSsa(Pref_Circle);

                                    // The listener is registered only after the list loads;
                                    // picking the placeholder is ignored, so the SSA list keeps
                                    // its current entries.
                                    etCircle.setOnItemClickListener((parent, view, position, id) -> {
                                        String circleName = (String) parent.getItemAtPosition(position);
                                        if (!circleName.equals("-- CIRCLE --")) {
                                            LoadSsa(circleName);
                                        }
                                    });

                                } else {
                                    // Handle unexpected failure
                                    String msg = responseObject.getString("message");
                                    // List-load failures pass true, so OK takes the user back out,
                                    // since the pickers cannot be filled.
                                    showErrorDialog("INFO", "Unknown Error Occured", msg,true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                            String message = volleyErrorHelper.onErrorResponse(error, getActivity());
                            showErrorDialog("ERROR", "Network Error Occured", message,true);
                        }
                    }, 60000);
        }
    }

    private void LoadSsa(String Circle) {
        Context context = getContext();
        if (context != null && isAdded()) {
            String strUrl = getString(R.string.ServerNew) + "ListSsa.php";
            // Each call builds a fresh list and adapter, dropping the SSAs of the previously
            // selected circle before the new ones arrive.
            ssa_element = new ArrayList<>();
            ssa_element.add("-- SSA --");
            adapter_ssa = new ArrayAdapter<>(context, R.layout.spinner_item, ssa_element);
            etSsa.setAdapter(adapter_ssa);

            VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(strUrl);
            volleyHelper.addParam("circle", Circle).addParam("registered_ssa", Pref_SSA).addParam("access", Pref_Access_Level)
                    .addHeader("Authorization", "Bearer " + androidId)
                    .addHeader("Username", Pref_Username)
                    .addHeader("Password", Pref_Password)
                    .execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                Boolean result = responseObject.getBoolean("status");
                                if (result) {
                                    JSONArray dataArray = responseObject.getJSONArray("rowset");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject jsonObject = dataArray.getJSONObject(i);
                                        String lstSsa = jsonObject.getString("SSA");
                                        ssa_element.add(lstSsa);
                                    }
                                    adapter_ssa.notifyDataSetChanged();
                                    // Falls back to index 0, the placeholder, when the stored SSA
                                    // is not in this circle's list, for example after picking
                                    // another circle; this forces an explicit choice before
                                    // submit.
                                    if (ssa_element.contains(Pref_SSA)) {
                                        etSsa.setText(Pref_SSA, false);
                                    } else {
                                        etSsa.setText(ssa_element.get(0), false);
                                    }
                                } else {
                                    // Handle unexpected failure
                                    String msg = responseObject.getString("message");
                                    showErrorDialog("INFO", "Information", msg,true);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                            String message = volleyErrorHelper.onErrorResponse(error, getContext());
                            showErrorDialog("ERROR", "Network Error Occured", message,true);
                        }
                    }, 60000);
        }
    }

    /**
     * type picks the icon, header and msg fill the text, and finishActivity decides whether OK
     * leaves the screen.
     */
    private void showErrorDialog(String type, String header, String msg, boolean finishActivity) {
        // Responses can arrive after the fragment is detached; with no activity there is nothing
        // to attach a dialog to.
        if (getActivity() == null) {
            return;
        }
        AppDialogHelper dialogHelper = new AppDialogHelper(getActivity());
        // The dialog is shown only while the activity is neither finishing nor destroyed, since
        // its window can then no longer host one.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            dialogHelper.showCustomInfoDialog((dialogView) -> {
                ImageView img_desc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                // Only "ERROR" changes the icon; "INFO" keeps the layout's default image.
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(header);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(msg);
                txt_ok.setText("OK");

                if (finishActivity) {
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first tap swaps in a dismiss-only listener and then runs the
                            // activity's back action.
                            txt_ok.setOnClickListener(b -> dialogHelper.dismissInfoDialog());
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    txt_ok.setOnClickListener((b) -> {
                        dialogHelper.dismissInfoDialog();
                    });
                }
            });
        }
    }

    private void setupScrollSync() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollBy on the other list fires this same listener for that list; the flag
                // makes that nested call a no-op, so the lists do not keep mirroring each other's
                // scroll back and forth.
                if (!isScrolling) {
                    isScrolling = true;

                    // Check which RecyclerView is scrolling and match the other
                    if (recyclerView == frozenRecyclerView) {
                        scrollableRecyclerView.scrollBy(dx, dy);
                    } else {
                        frozenRecyclerView.scrollBy(dx, dy);
                    }

                    isScrolling = false;
                }
            }
        };

        // One listener instance serves both lists, so the shared isScrolling flag guards both
        // directions.
        frozenRecyclerView.addOnScrollListener(scrollListener);
        scrollableRecyclerView.addOnScrollListener(scrollListener);
    }
}
