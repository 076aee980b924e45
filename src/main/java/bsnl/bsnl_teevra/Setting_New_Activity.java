/*
 * Settings menu screen with a header image that returns to the dashboard and five tiles, each
 * opening another screen. The role is read once from the login preferences in onCreate and checked
 * in onClick, so for the "CNOC" role the inventory and user tiles show an access-restricted dialog
 * instead of opening their screens. The other three tiles open their screens for every role.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.GradientUtils;

public class Setting_New_Activity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Value stored under "role_Key" in the login preferences; onClick compares it with "CNOC" to
     * gate the first two tiles.
     */
    private String Pref_Role;
    private SharedPreferences sharedPreferences;
    private ImageView imgHeader,img_view1,img_view2,img_view3,img_view4,img_view5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_new_activity);

        // Same preference file and keys that Tool_Diagnostic_Activity reads, so both screens see
        // the same logged-in user.
        sharedPreferences = getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Role = sharedPreferences.getString("role_Key",null);

        //CASTING
        imgHeader = findViewById(R.id.imgHeader);
        img_view1 = findViewById(R.id.img_view1);
        img_view2 = findViewById(R.id.img_view2);
        img_view3 = findViewById(R.id.img_view3);
        img_view4 = findViewById(R.id.img_view4);
        img_view5 = findViewById(R.id.img_view5);

        // Each tile gets its own gradient background from GradientUtils; this runs on every
        // onCreate, so recreation builds the backgrounds again.
        img_view1.setBackground(GradientUtils.getRandomCircularGradient(this, 5));
        img_view2.setBackground(GradientUtils.getRandomCircularGradient(this, 6));
        img_view3.setBackground(GradientUtils.getRandomCircularGradient(this, 3));
        img_view4.setBackground(GradientUtils.getRandomCircularGradient(this, 12));
        img_view5.setBackground(GradientUtils.getRandomCircularGradient(this, 10));

        //CLICK
        imgHeader.setOnClickListener(this);
        // The activity is the single listener for all six views, and onClick tells them apart by
        // view id.
        img_view1.setOnClickListener(this);
        img_view2.setOnClickListener(this);
        img_view3.setOnClickListener(this);
        img_view4.setOnClickListener(this);
        img_view5.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing dashboard in the back stack is brought forward
        // and everything above it is removed; finish() also removes this screen so Back cannot
        // return to it.
        if (v.getId() == R.id.imgHeader) {
            final Intent i = new Intent(this, Dashboard_Activity.class);
            //REMOVING ALL PREVIOUS ACTIVITY
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }else if (v.getId() == R.id.img_view1) {
            // Exact, case-sensitive match: only the role "CNOC" is blocked, and any other value,
            // including a different case, opens the inventory screen.
            if(Pref_Role.equals("CNOC")){
                showErrorDialog("INFO","Access Restricted","You Are Not Authorized To Manage Inventories");
            }else{
                final Intent in = new Intent(this,ManageInventoryActivity.class);
                startActivity(in);
            }
        }else if (v.getId() == R.id.img_view2) {
            if(Pref_Role.equals("CNOC")){
                showErrorDialog("INFO","Access Restricted","You Are Not Authorized To Manage Users");
            }else{
                final  Intent in = new Intent(this, ManageUserActivity.class);
                startActivity(in);
            }
        }else if (v.getId() == R.id.img_view3) {
            // Tiles three to five have no role check and open their screens for every role.
            final  Intent in = new Intent(this, Pms_Setting_New_Activity.class);
            startActivity(in);
        }else  if (v.getId() == R.id.img_view4) {
            final  Intent in = new Intent(this, Bulk_Onu_Activity.class);
            startActivity(in);
        }else if (v.getId() == R.id.img_view5) {
            final  Intent in = new Intent(this, Bulk_Tr069_Activity.class);
            startActivity(in);
        }
    }

    //ERROR DIALOG
    private void showErrorDialog(String errorType, String errorTitle, String errorMessage) {
        //CUSTOM DIALOG
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // The dialog is shown only while the activity is alive; attaching it to a window that is
        // finishing or destroyed would fail.
        if (!isFinishing() && !isDestroyed()) {
            // The callback fills the inflated dialog view: the error icon replaces the layout's
            // default image only for type "ERROR" (here always "INFO"), and OK just dismisses the
            // dialog.
            dialogHelper.showCustomInfoDialog(dialogView -> {
                //CASTING
                ImageView imgDesc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);

                if (errorType.equals("ERROR")){
                    imgDesc.setImageResource(R.drawable.ic_new_error);
                }

                txt_alert.setText(errorTitle);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(errorMessage);
                txt_ok.setText("OK");

                //CLICK
                txt_ok.setOnClickListener(v -> {
                    //DIALOG DISMISS
                    dialogHelper.dismissInfoDialog();
                });

            });
        }
    }
}
