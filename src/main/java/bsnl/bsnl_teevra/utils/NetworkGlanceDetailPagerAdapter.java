/*
 * Supplies the two pages of a ViewPager2, each a Network_Glance_Fragment built from the same JSON
 * text and element type.
 */
package bsnl.bsnl_teevra.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import bsnl.bsnl_teevra.Network_Glance_Fragment;

public class NetworkGlanceDetailPagerAdapter extends FragmentStateAdapter {
    private final String jsonOutput;
    private final String Element;

    public NetworkGlanceDetailPagerAdapter(@NonNull FragmentActivity fragmentActivity, String jsonOutput, String Element) {
        super(fragmentActivity);
        this.jsonOutput = jsonOutput;
        this.Element = Element;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 gets the OFFLINE page and any other position gets ONLINE; getItemCount limits
        // the positions to 0 and 1.
        String status = position == 0 ? "OFFLINE" : "ONLINE";
        return Network_Glance_Fragment.newInstance(status, jsonOutput, Element);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
