/*
 * Builds a two-branch, three-level report menu (fault and performance, each with one group of
 * three reports) and shows it in a vertical RecyclerView through MenuAdapter. When an item is
 * picked, the adapter's callback trims the strings it passes and matches the id against the leaf
 * report ids. Five ids each start a report activity with the parent value as "ReportElement"; MTTR
 * shows an info dialog instead. Tapping the header image returns to the dashboard and closes this
 * screen.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.MenuAdapter;
import bsnl.bsnl_teevra.utils.MenuItem;

import java.util.Arrays;
import java.util.List;

public class FMS_Reports_Activity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ImageView imgHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_reports_activity);


        imgHeader = findViewById(R.id.imgHeader);
        imgHeader.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);

        // A RecyclerView lays out no items without a layout manager, so this must be set before
        // the adapter has anything to show.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // FAULT: Main (Level 1) -> Sub (Level 2) -> Details (Level 3)
        List<MenuItem> manageParentMenu = Arrays.asList(
                new MenuItem("1️⃣  FAULT REPORTS", "FAULT", Arrays.asList(
                        new MenuItem("TIP Olts Reports", "TIP Olt", Arrays.asList(
                                new MenuItem("1.  Availability Report", "AVAILABILITY", null),
                                new MenuItem("2.  Outage Incidence Report", "OUTAGE_INCIDENCE", null),
                                new MenuItem("3.  MTTR Report", "MTTR", null)))
                )),

                // PERFORMANCE: Main (Level 1) -> Sub (Level 2) -> Details (Level 3)
                new MenuItem("2️⃣  PERFORMANCE REPORTS", "PERFORMANCE", Arrays.asList(
                        new MenuItem("Tip Olts Reports", "TIP Olt", Arrays.asList(
                                new MenuItem("1.  Traffic Report", "TRAFFIC", null),
                                new MenuItem("2.  Olt Reboot Report", "REBOOT", null),
                                new MenuItem("3.  Olt Reboot Incidence Report", "REBOOT_INCIDENCE", null)
                        ))
                ))
        );

        // Only the six leaf ids are matched below, so a callback carrying any other id, such as
        // "FAULT" or "TIP Olt", passes through every branch and does nothing.
        MenuAdapter adapter = new MenuAdapter(manageParentMenu, (title, parent, id) -> {
            // Values are trimmed before comparison so stray spaces cannot make an exact equals
            // check fail, and the trimmed parent is what each report receives.
            title = title.trim();
            parent = parent.trim();
            id = id.trim();

            // FAULT Activities
            if (id.equals("AVAILABILITY")) {
                Intent intent = new Intent(FMS_Reports_Activity.this, Fms_Report_Availability_Activity.class);
                intent.putExtra("ReportElement", parent);
                startActivity(intent);
            }
            else if (id.equals("OUTAGE_INCIDENCE")) {
                Intent intent = new Intent(FMS_Reports_Activity.this, Fms_Report_Outage_Incidence_Activity.class);
                intent.putExtra("ReportElement", parent);
                startActivity(intent);
            }
            // PERFORMANCE Activities
            else if (id.equals("TRAFFIC")) {
                Intent intent = new Intent(FMS_Reports_Activity.this, Fms_Report_Traffic_Activity.class);
                intent.putExtra("ReportElement", parent);
                startActivity(intent);
            }
            else if (id.equals("REBOOT")) {
                Intent intent = new Intent(FMS_Reports_Activity.this, Fms_Report_Reboot_Activity.class);
                // Only the reboot report also gets "ReportName", here always the literal "REBOOT",
                // in addition to the element.
                intent.putExtra("ReportName", id);
                intent.putExtra("ReportElement", parent);
                startActivity(intent);
            }
            else if (id.equals("REBOOT_INCIDENCE")) {
                Intent intent = new Intent(FMS_Reports_Activity.this, Fms_Report_Reboot_Incidence_Activity.class);
                intent.putExtra("ReportElement", parent);
                startActivity(intent);
            }
            // MTTR Info
            else if (id.equals("MTTR")) {
                // MTTR has no target activity, so choosing it shows a notice rather than
                // navigating.
                String msg = "The MTTR module is currently under development.\n" +
                        "Stay tuned for upcoming updates.";
                // The status "INFO" is not "ERROR", so the dialog keeps the icon from its layout
                // rather than the error icon.
                showErrorDialog("INFO", "Information", msg);
            }
        });

        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgHeader) {
            Intent intent = new Intent(FMS_Reports_Activity.this, Dashboard_Activity.class);
            // With CLEAR_TOP, if the dashboard is already on the back stack, the activities above
            // it are cleared. finish() also removes this screen in case the dashboard was not
            // below it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void showErrorDialog(String status, String title, String message) {
        AppDialogHelper dialogHelper = new AppDialogHelper(FMS_Reports_Activity.this);
        // The dialog is shown only while the activity is still alive, since showing a dialog on a
        // finishing or destroyed window can fail.
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView imgIcon = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);

                // Error icon only for ERROR status
                if (status.equals("ERROR")) {
                    imgIcon.setImageResource(R.drawable.ic_new_error);
                }


                txtAlert.setText(title);
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(message);
                txtOk.setText("OK");

                // Dismiss dialog on OK click
                txtOk.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
            });
        }
    }

}
