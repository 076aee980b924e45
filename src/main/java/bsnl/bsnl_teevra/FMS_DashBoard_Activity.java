/*
 * Opens a menu screen whose eight cards each start one FMS screen, and whose header image returns
 * to the main dashboard. onCreate inflates the layout first, then wires every card through entry,
 * which needs the card views to exist already.
 */
package bsnl.bsnl_teevra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The FMS home: one entry per FMS screen. */
public class FMS_DashBoard_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_dashboard_activity);
        entry(R.id.card_view1, Fms_FaultActivity.class);
        entry(R.id.card_view2, Fms_ProvisionActivity.class);
        entry(R.id.card_view3, Fms_CustomerLatLong_Activity.class);
        entry(R.id.card_view4, Fms_Ims_Tip_Activity.class);
        entry(R.id.card_view5, Fms_Fm_DashBoard_Activity.class);
        entry(R.id.card_view6, FMS_Reports_Activity.class);
        entry(R.id.card_view7, Fms_Admin_Activity.class);
        entry(R.id.card_view8, Fms_Bbm_Dashboard_Activity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a dashboard already on the back stack is brought forward
        // and the screens above it are removed; finish also closes this menu.
        findViewById(R.id.imgHeader).setOnClickListener(v -> {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Each tap starts a new instance of the chosen screen, and this menu stays below it on the
     * back stack.
     */
    private void entry(int viewId, Class<? extends Activity> screen) {
        findViewById(viewId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
