/*
 * Shows a tabbed detail screen whose tabs depend on the user's stored designation and per-tab
 * permission flags. onCreate reads these values from the "myloginpreference" store before
 * setupViewPager builds the adapter, so that order matters. Tapping the header image returns to
 * the dashboard.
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

public class BroadBand_Detail_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private TabLayout tab_features;
    private ViewPager2 viewpager;

    private String Pref_Designation;
    private SharedPreferences sharedPreferences;
    /**
     * Permission flags for the franchisee tabs; each is false when its key is absent.
     */
    private boolean Perf_Detail_BB=false,Perf_Detail_FTTH=false,Perf_Detail_TIP=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadband_detail_activity);
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        // The equals calls in setupViewPager are made on this value, so designation_Key must be
        // stored before this screen opens.
        Pref_Designation=sharedPreferences.getString("designation_Key", null);
        Perf_Detail_BB=sharedPreferences.getBoolean("detail_bb_Key", false);
        Perf_Detail_FTTH=sharedPreferences.getBoolean("detail_ftth_Key", false);
        Perf_Detail_TIP=sharedPreferences.getBoolean("detail_tip_Key", false);
        imgHeader = findViewById(R.id.imgHeader);
        tab_features = findViewById(R.id.tab_features);
        viewpager = findViewById(R.id.viewpager);
        // Keeps one page on each side of the current tab loaded.
        viewpager.setOffscreenPageLimit(1);
        setupViewPager(viewpager,tab_features);
        imgHeader.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager2 viewPager, TabLayout tabLayout) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);

        // TIP is shown to every non-franchisee designation and to franchisees with detail_tip_Key
        // set. For example, a FRANCHISEE MEMBER with only detail_ftth_Key true gets just the FTTH
        // tab.
        if (Perf_Detail_TIP || !(Pref_Designation.equals("FRANCHISEE OWNER") || Pref_Designation.equals("FRANCHISEE MEMBER"))) {
            adapter.addFragment(new Detail_TIP_Fragment(), "TIP");
        }

        // Franchisee users only get the tabs they are permitted to see
        if (Pref_Designation.equals("FRANCHISEE OWNER") || Pref_Designation.equals("FRANCHISEE MEMBER")) {
            if (Perf_Detail_FTTH) {
                adapter.addFragment(new Detail_FTTH_Fragment(), "FTTH");
            }
            if (Perf_Detail_BB) {
                adapter.addFragment(new Detail_BB_Fragment(), "BROADBAND");
            }
        } else {
            // Other designations always get both tabs, so their tab order is TIP, FTTH, BROADBAND.
            adapter.addFragment(new Detail_FTTH_Fragment(), "FTTH");
            adapter.addFragment(new Detail_BB_Fragment(), "BROADBAND");
        }

        viewPager.setAdapter(adapter);

        // Tab labels are read from the adapter by position, so each label matches the fragment
        // added at that index.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout,
                viewPager,
                (tab, position) -> tab.setText(adapter.getTitle(position))
        );
        mediator.attach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(BroadBand_Detail_Activity.this, Dashboard_Activity.class);
            // CLEAR_TOP removes activities above an existing dashboard instance, and finish also
            // closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
