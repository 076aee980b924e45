/*
 * Builds the network monitoring screen. It reads the signed-in user's role, designation and
 * service flags from the login preferences. It then fills a ViewPager2 adapter with one fragment
 * per allowed tab and binds a TabLayout to it, so tab labels come from the adapter's titles in the
 * order of the add calls. Tapping the header image returns to the dashboard and closes this
 * screen.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import bsnl.bsnl_teevra.utils.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class Network_Monitoring_Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            startDashboardActivity();
        }
    }

    private String Pref_Role , Pref_designation;
    private boolean Perf_Detail_BB, Perf_Detail_FTTH, Perf_Detail_TIP;
    private SharedPreferences sharedPreferences;
    private ImageView imgHeader;
    private ViewPagerAdapter adapter;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private final String[] titles = {"BNG", "RPR", "OCLAN", "MNGPAN", "TIP OLT", "BSNL OLT", "BBNL OLT", "DSLAM", "LMG"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_monitoring_activity);

        // Initialize Preferences
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key", null);
        Pref_designation = sharedPreferences.getString("designation_Key", null);

        //Retriving Service Authorization Data
        Perf_Detail_BB = sharedPreferences.getBoolean("detail_bb_Key", false);
        Perf_Detail_FTTH = sharedPreferences.getBoolean("detail_ftth_Key", false);
        Perf_Detail_TIP = sharedPreferences.getBoolean("detail_tip_Key", false);

        imgHeader = findViewById(R.id.imgHeader);
        imgHeader.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(this);

        // Any role other than USER gets all nine element tabs, and the strip is made scrollable to
        // hold them; LMG is added before DSLAM, so it sits at the earlier tab position.
        if (!Pref_Role.equals("USER")) {
            // Non-user roles see every network element tab
            addFragmentWithTitle("BNG");
            addFragmentWithTitle("RPR");
            addFragmentWithTitle("OCLAN");
            addFragmentWithTitle("MNGPAN");
            addFragmentWithTitle("TIP OLT");
            addFragmentWithTitle("BSNL OLT");
            addFragmentWithTitle("BBNL OLT");
            addFragmentWithTitle("LMG");
            addFragmentWithTitle("DSLAM");
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else {
            // Franchisee users always get the TIP OLT tab, plus FTTH and BROADBAND detail tabs
            // only when the matching stored service flag is true; with both flags false this is a
            // single tab.
            if (Pref_designation.equals("FRANCHISEE OWNER") || Pref_designation.equals("FRANCHISEE MEMBER")) {
                addFragmentWithTitle("TIP OLT");
                if (Perf_Detail_FTTH) {
                    adapter.addFragment(new Detail_FTTH_Fragment(), "FTTH");
                }
                if (Perf_Detail_BB) {
                    adapter.addFragment(new Detail_BB_Fragment(), "BROADBAND");
                }
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                // Other USER designations get the five access-side element tabs in a fixed strip.
                addFragmentWithTitle("TIP OLT");
                addFragmentWithTitle("BSNL OLT");
                addFragmentWithTitle("BBNL OLT");
                addFragmentWithTitle("LMG");
                addFragmentWithTitle("DSLAM");
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
        // The adapter must be filled and set before the mediator attaches, because
        // TabLayoutMediator reads page count and titles from the ViewPager2's adapter and refuses
        // to attach without one.
        viewPager.setAdapter(adapter);

        // Link TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(adapter.getTitle(position))).attach();
    }

    // Helper to add fragment dynamically
    private void addFragmentWithTitle(String title) {
        // TIP OLT uses its own fragment class; every other title goes to the generic fragment,
        // which keeps the title as its element argument and sends it to the server.
        if (title.equals("TIP OLT")) {
            adapter.addFragment(new Network_Monitoring_Tip_Fragment(), title);
        } else {
            adapter.addFragment(Network_Monitoring_Generic_Fragment.newInstance(title), title);
        }
    }

    private void startDashboardActivity() {
        Intent intent = new Intent(Network_Monitoring_Activity.this, Dashboard_Activity.class);
        // CLEAR_TOP reuses a dashboard already in the back stack by removing what sits above it;
        // finish() then removes this screen even when no dashboard was there.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
