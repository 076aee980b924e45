/*
 * Network glance tests, run as admin. Each tile reads "element online/offline/total", per SSA or
 * for the whole circle. A tile at OA level opens a detail screen whose pager shows offline and
 * online lists, and each row can be shared as an image. A circle-wide tile refuses to open a
 * detail view, and an SSA without nodes gets an info dialog.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.NetworkSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NetworkGlanceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
    }

    private Network_Glance_Activity openGlance() throws Exception {
        Network_Glance_Activity glance = openFrom(Dashboard_Activity.class, R.id.card_view2, Network_Glance_Activity.class);
        AutoCompleteTextView etSsa = glance.findViewById(R.id.etSsa);
        // The SSA is preset from the profile only after the lists load, so submitting before this
        // would use an empty field.
        TestSupport.waitFor(() -> "PUNE".equals(etSsa.getText().toString()));
        return glance;
    }

    private static String tile(RecyclerView tiles, int position) {
        View tile = row(tiles, position);
        // For example, 2 online and 1 offline give "TIP OLT 2/1/3", which is checked as the third
        // tile.
        return text(tile, R.id.txtElement) + " " + text(tile, R.id.txtOnline) + "/" + text(tile, R.id.txtOffline) + "/" + text(tile, R.id.txtTotal);
    }

    @Test
    public void tilesPerCircleThenOfflineAndOnlineListsWithShare() throws Exception {
        Network_Glance_Activity glance = openGlance();
        RecyclerView tiles = glance.findViewById(R.id.recyclerView);
        glance.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> tiles.getAdapter() != null);
        // The header is looked up from the decor view, not through glance.findViewById.
        assertEquals("CIRCLE : MAHARASHTRA | SSA : PUNE", text(glance.getWindow().getDecorView(), R.id.txtHeader));
        assertEquals("TIP OLT 2/1/3", tile(tiles, 2));

        pick(glance.findViewById(R.id.etCircle), "KER");
        AutoCompleteTextView etSsa = glance.findViewById(R.id.etSsa);
        TestSupport.waitFor(() -> "-- SSA --".equals(etSsa.getText().toString()));
        pick(etSsa, "ERN");
        glance.findViewById(R.id.btnSubmit).performClick();
        // The tiles adapter already holds PUNE data, so the wait also requires the header, the
        // count and the third tile to have changed. Otherwise the old PUNE tile could be read.
        TestSupport.waitFor(() -> text(glance.getWindow().getDecorView(), R.id.txtHeader).endsWith("ERNAKULAM") && tiles.getAdapter().getItemCount() == 5 && !tile(tiles, 2).equals("TIP OLT 2/1/3"));
        assertEquals("TIP OLT 0/2/2", tile(tiles, 2));

        row(tiles, 2).performClick();
        Network_Glance_Detail_Activity detail = next(glance, Network_Glance_Detail_Activity.class);
        // Pager page 0 is the offline list: two rows, matching the 0/2/2 tile.
        RecyclerView rows = page(detail, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("ABC FIBERNET", text(first, R.id.txtDescription));
        assertEquals("VSOL", text(first, R.id.txtMake));
        assertEquals("OFFLINE DURATION", text(first, R.id.txtTitleDuration));
        assertEquals("R KUMAR", text(first, R.id.txtBbmDetail));

        first.findViewById(R.id.imgShareMe).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share starts a chooser, and the ACTION_SEND intent it wraps is taken out of
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("bsnl.bsnl_teevra.provider", image.getAuthority());
        // The image is written to the external cache before sharing, and its Uri is served through
        // the app's file provider authority.
        assertTrue(new File(detail.getExternalCacheDir(), "network_glance.jpg").length() > 0);

        View online = page(detail, R.id.viewPager, 1);
        assertEquals(View.VISIBLE, online.findViewById(R.id.layNoOffline).getVisibility());
        // Page 1 has no rows, because all 2 of ERNAKULAM's TIP OLTs are offline, so it shows the
        // no-row layout instead of a list.
        assertTrue(text(online, R.id.txtNoOffline).contains("Your TIP OLT network is 100% offline."));
    }

    @Test
    public void circleWideTilesOpenNoDetailAndAnSsaWithoutNodesIsRefused() throws Exception {
        Network_Glance_Activity glance = openGlance();
        RecyclerView tiles = glance.findViewById(R.id.recyclerView);
        // "AL" picks the first SSA entry starting with those letters. The header that follows
        // shows it is the circle-wide choice.
        pick(glance.findViewById(R.id.etSsa), "AL");
        glance.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> tiles.getAdapter() != null);
        assertEquals("MAHARASHTRA CIRCLE NETWORK OVERVIEW", text(glance.getWindow().getDecorView(), R.id.txtHeader));
        assertEquals("TIP OLT 3/1/4", tile(tiles, 2));
        row(tiles, 2).performClick();
        // Circle-wide tiles show a dialog and start no activity.
        assertEquals("Detailed view is available only at the OA level.", dialogMessage());
        assertNull(shadowOf(glance).getNextStartedActivity());

        pick(glance.findViewById(R.id.etCircle), "KER");
        AutoCompleteTextView etSsa = glance.findViewById(R.id.etSsa);
        TestSupport.waitFor(() -> "-- SSA --".equals(etSsa.getText().toString()));
        pick(etSsa, "KAN");
        glance.findViewById(R.id.btnSubmit).performClick();
        // KANNUR has no elements, so the submit answers with a dialog that names the circle and
        // SSA.
        TestSupport.waitFor(() -> "No network element found for KERALA / KANNUR".equals(dialogMessage()));
    }
}
