/*
 * A small dashboard screen with two tappable images. The header returns to Dashboard_Activity,
 * clearing the screens above it and closing this one. The inventory image opens
 * Fms_Ims_Fm_Activity and keeps this screen on the back stack.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import bsnl.bsnl_teevra.utils.GradientUtils;

public class Fms_Fm_DashBoard_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private ImageView imgInventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_fm_dashboard_activity);

        imgHeader = findViewById(R.id.imgHeader);
        imgInventory = findViewById(R.id.imgInventory);

        // The inventory image's background is a circular gradient built by
        // GradientUtils.getRandomCircularGradient with the argument 0.
        Drawable bd_inventory = GradientUtils.getRandomCircularGradient(Fms_Fm_DashBoard_Activity.this,0);
        imgInventory.setBackground(bd_inventory);

        imgHeader.setOnClickListener(this);
        imgInventory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            Intent intent2 = new Intent(Fms_Fm_DashBoard_Activity.this, Dashboard_Activity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            finish();
        } else if (view.getId() == R.id.imgInventory) {
            Intent intent3 = new Intent(Fms_Fm_DashBoard_Activity.this, Fms_Ims_Fm_Activity.class);
            startActivity(intent3);
        }
    }
}
