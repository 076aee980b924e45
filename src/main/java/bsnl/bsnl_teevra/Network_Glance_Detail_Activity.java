/*
 * Shows one element's detail rows in two swipeable tabs built from the raw JSON response that the
 * glance screen placed in DataCache. The cache is read once and then cleared, and the same string
 * is kept in cachedJson and written to the saved state, so a recreated screen still finds the
 * data.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import bsnl.bsnl_teevra.utils.DataCache;
import bsnl.bsnl_teevra.utils.NetworkGlanceDetailPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class Network_Glance_Detail_Activity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ImageView imgHeader;
    private String cachedJson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_glance_detail_activity);

        imgHeader = findViewById(R.id.imgHeader);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        String element = getIntent().getStringExtra("element");
        String circleName = getIntent().getStringExtra("circleName");
        String ssaName = getIntent().getStringExtra("ssaName");
        String jsonOutput = null;

        jsonOutput = DataCache.getJsonResponse();
        // The cache is tried first. After a configuration change the cache is empty because it was
        // cleared below, so the saved bundle supplies the same string.
        if (jsonOutput == null && savedInstanceState != null) {
            jsonOutput = savedInstanceState.getString("jsonOutput");
        }
        cachedJson = jsonOutput;

        NetworkGlanceDetailPagerAdapter adapter = new NetworkGlanceDetailPagerAdapter(this, jsonOutput, element);
        viewPager.setAdapter(adapter);

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Position 0 is titled OFFLINE and every other position ONLINE.
            if (position == 0) {
                tab.setText("OFFLINE");
            } else {
                tab.setText("ONLINE");
            }
        }).attach();
        // The cache is cleared only after the adapter has received the string.
        DataCache.clear();

        // Set Click Listener for all Buttons
        imgHeader.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the response across recreation, since DataCache no longer holds it.
        outState.putString("jsonOutput", cachedJson);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
