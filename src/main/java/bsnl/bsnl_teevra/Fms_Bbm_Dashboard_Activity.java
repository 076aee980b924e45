/*
 * A dashboard with a header image and four gradient tiles. Tapping the header returns to
 * Dashboard_Activity and closes this screen. Each tile starts one activity:
 * Fms_Bbm_Olt_GeoTag_Activity, FMS_BBC_Site_Insp_Activity, Fms_Bbm_Bulk_Onu_List_Activity or
 * Fms_Bbm_Olt_Onboard_Activity.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import bsnl.bsnl_teevra.utils.GradientUtils;

public class Fms_Bbm_Dashboard_Activity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imgHeader,img_view1, img_view2, img_view3, img_view4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_bbm_dashboard_activity);

        imgHeader=findViewById(R.id.imgHeader);

        img_view1 = findViewById(R.id.img_view1);
        img_view2 = findViewById(R.id.img_view2);
        img_view3 = findViewById(R.id.img_view3);
        img_view4 = findViewById(R.id.img_view4);

        // ⭐ Apply random circular gradient
        img_view1.setBackground(GradientUtils.getRandomCircularGradient(this, 5));
        // The integer passed to GradientUtils differs per tile (5, 6, 3, 10) and is interpreted
        // only inside that class.
        img_view2.setBackground(GradientUtils.getRandomCircularGradient(this, 6));
        img_view3.setBackground(GradientUtils.getRandomCircularGradient(this, 3));
        img_view4.setBackground(GradientUtils.getRandomCircularGradient(this, 10));

        // One listener serves all five views, so a new tile needs both a setOnClickListener call
        // here and an id branch in onClick.
        imgHeader.setOnClickListener(this);
        img_view1.setOnClickListener(this);
        img_view2.setOnClickListener(this);
        img_view3.setOnClickListener(this);
        img_view4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(this, Dashboard_Activity.class);
            // CLEAR_TOP removes any activities above an existing Dashboard_Activity in the task,
            // and finish() closes this dashboard too, so Back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.img_view1) {
            startActivity(new Intent(this, Fms_Bbm_Olt_GeoTag_Activity.class));
        } else if (view.getId() == R.id.img_view2) {
            startActivity(new Intent(this, FMS_BBC_Site_Insp_Activity.class));
        } else if (view.getId() == R.id.img_view3){
            startActivity(new Intent(this, Fms_Bbm_Bulk_Onu_List_Activity.class));
        } else if(view.getId() == R.id.img_view4){
            // Ids that match no branch are ignored, so an unhandled view simply does nothing when
            // tapped.
            startActivity(new Intent(this, Fms_Bbm_Olt_Onboard_Activity.class));
        }
    }
}
