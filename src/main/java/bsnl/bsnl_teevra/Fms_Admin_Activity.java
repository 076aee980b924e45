/*
 * A menu screen with a header image and three tappable tiles. Tapping the header returns to
 * Dashboard_Activity and closes this screen. Each tile starts one activity:
 * Fms_Inventory_Activity, Fms_Bulk_Onu_List_Activity or Fms_Bulk_Tr069_List_Activity.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bsnl.bsnl_teevra.utils.GradientUtils;

public class Fms_Admin_Activity extends AppCompatActivity implements View.OnClickListener{

    private ImageView imgHeader,img_view1, img_view2, img_view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_admin_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        imgHeader=findViewById(R.id.imgHeader);

        img_view1 = findViewById(R.id.img_view1);
        img_view2 = findViewById(R.id.img_view2);
        img_view3 = findViewById(R.id.img_view3);

        // Each tile's background comes from GradientUtils.getRandomCircularGradient with its own
        // integer argument (5, 6, 3); that argument is read only inside GradientUtils.
        img_view1.setBackground(GradientUtils.getRandomCircularGradient(this, 5));
        img_view2.setBackground(GradientUtils.getRandomCircularGradient(this, 6));
        img_view3.setBackground(GradientUtils.getRandomCircularGradient(this, 3));

        // All four views share this activity as their listener, so onClick tells them apart by
        // view id. A new tile needs both a listener here and a branch there.
        imgHeader.setOnClickListener(this);
        img_view1.setOnClickListener(this);
        img_view2.setOnClickListener(this);
        img_view3.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Fms_Admin_Activity.this, Dashboard_Activity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing Dashboard_Activity forward and removes
            // the activities stacked above it. finish() then closes this menu as well, so Back
            // does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.img_view1) {
            startActivity(new Intent(this, Fms_Inventory_Activity.class));
        } else if (view.getId() == R.id.img_view2) {
            startActivity(new Intent(this, Fms_Bulk_Onu_List_Activity.class));
        } else if (view.getId() == R.id.img_view3){
            startActivity(new Intent(this, Fms_Bulk_Tr069_List_Activity.class));
        }
    }
}
