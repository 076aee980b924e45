/*
 * Posts the user's FMS name, circle and SSA with device and login credentials in headers, and
 * expects a rowset object keyed by group. On status true setupViewPager builds one fragment per
 * group, gives each its group's array as a string argument, and binds them to the pager and tab
 * strip. A false status, an unparseable reply or a network error shows a dialog whose OK leaves
 * the screen. The header icon goes back to the dashboard.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.ViewPagerAdapter;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Site inspection for BBM users: fetches the sites of the user's circle and SSA, grouped BSNL /
 * BBNL / TIP, and shows each group in its own tab (Fms_Bbm_Site_Fragment_*), which gets its sites
 * as a JSON array string under its group name.
 */
public class FMS_BBC_Site_Insp_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private TabLayout tab_site;
    private ViewPager2 viewpager_site;
    private SharedPreferences sharedPreferences;
    private String Pref_Circle, Pref_SSA, Pref_Fms_Username, Pref_Username, Pref_Password, androidId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bbc_site_insp_activity);

        // Everything the request needs is read here, before it is sent below; a missing key leaves
        // null.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Fms_Username = sharedPreferences.getString("fms_username_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        // Used as the bearer value of the Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        imgHeader = findViewById(R.id.imgHeader);
        tab_site = findViewById(R.id.tab_site);
        viewpager_site = findViewById(R.id.viewpager_site);
        // Keeps one page on each side of the current one built, so with three tabs the neighbours
        // of the shown tab are ready.
        viewpager_site.setOffscreenPageLimit(1);
        imgHeader.setOnClickListener(this);

        // The tabs appear only after this answer arrives; until then the pager has no adapter.
        new VolleyPostRequestHelper(getString(R.string.serverip) + "fms/bbc_site_inspection_list.php")
                .addParam("fms_username", Pref_Fms_Username)
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(this, new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                // rowset is an object whose keys are group names (BSNL, BBNL,
                                // TIP), each holding an array of sites.
                                JSONObject rowset = jsonObject.getJSONObject("rowset");
                                setupViewPager(rowset);
                            } else {
                                // Every failure passes finish as true, so dismissing the dialog
                                // also leaves the screen.
                                showErrorDialog("INFO", "Information", jsonObject.getString("message"), true);
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString(), true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The message from VolleyErrorHelper becomes the dialog text, and OK
                        // leaves the screen.
                        String errorMessage = new VolleyErrorHelper().onErrorResponse(error, getApplicationContext());
                        showErrorDialog("ERROR", "Network Error Occured", errorMessage, true);
                    }
                }, 60000);
    }

    /** One tab per group, in the order BSNL, BBNL, TIP; a group without sites gets an empty list. */
    private void setupViewPager(JSONObject rowset) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        adapter.addFragment(site(new Fms_Bbm_Site_Fragment_Bsnl(), "BSNL", rowset), "BSNL");
        adapter.addFragment(site(new Fms_Bbm_Site_Fragment_Bbnl(), "BBNL", rowset), "BBNL");
        adapter.addFragment(site(new Fms_Bbm_Site_Fragment_Tip(), "TIP", rowset), "TIP");
        // The adapter must be set before attach, because TabLayoutMediator.attach throws when the
        // pager has no adapter.
        viewpager_site.setAdapter(adapter);
        new TabLayoutMediator(tab_site, viewpager_site,
                (tab, position) -> tab.setText(adapter.getTitle(position))).attach();
    }

    /**
     * Stores the group's sites under the group's own name as the argument key: BSNL maps to the
     * JSON text of the BSNL array, or to "[]" when rowset has no BSNL key.
     */
    private Fragment site(Fragment fragment, String group, JSONObject rowset) {
        Bundle bundle = new Bundle();
        // has() is checked first because optJSONArray on an absent key returns null, and toString
        // on that would throw.
        bundle.putString(group, rowset.has(group) ? rowset.optJSONArray(group).toString() : "[]");
        // Passing sites as arguments, not through a setter, lets them survive the fragment being
        // re-created by the framework.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            // CLEAR_TOP closes the screens above an existing dashboard in this task; this screen
            // then finishes.
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only the finish = true form is called in this file: OK dismisses and then goes back, since
     * an inspection list without data has nothing to show.
     */
    private void showErrorDialog(String type, String title, String message, boolean finish) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // A reply that lands after the activity started finishing is dropped rather than shown.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView img_desc = view.findViewById(R.id.img_desc);
                TextView txt_alert = view.findViewById(R.id.txt_alert);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_ok = view.findViewById(R.id.txt_ok);
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(title);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                if (finish) {
                    txt_ok.setOnClickListener(v -> {
                        dialogHelper.dismissInfoDialog();
                        onBackPressed();
                    });
                } else {
                    txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
                }
            });
        }
    }
}
