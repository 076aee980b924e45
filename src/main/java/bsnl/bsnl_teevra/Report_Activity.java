/*
 * Shows a three-level menu of network reports and opens the matching report screen when a leaf is
 * picked. onCreate builds a tree of MenuItem objects (report category, then network element, then
 * report) and hands it to MenuAdapter together with a callback. The callback trims the strings it
 * receives, branches on the report code to pick a target activity, and passes the element code
 * along as an Intent extra. The header image is wired to onClick, which returns to the dashboard
 * and closes this screen. showErrorDialog fills a custom info dialog from AppDialogHelper with a
 * title, a text and an OK button that dismisses it.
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

/**
 * Implements View.OnClickListener so the activity itself can serve as the header image's listener;
 * onClick must therefore check which view was tapped.
 */
public class Report_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Held as a field only so onCreate can register the listener on it; the menu tree and the
     * adapter live only as locals.
     */
    private ImageView imgHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then setContentView, and only then findViewById, because the
        // ids below are looked up in the inflated reportactivity layout and would not be found
        // before inflation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportactivity);

        imgHeader = findViewById(R.id.imgHeader);
        // Passing this routes taps on the header image to onClick below.
        imgHeader.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A RecyclerView lays out nothing without a layout manager; LinearLayoutManager gives a
        // single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each MenuItem takes a display label, a code and a child list, with null children marking
        // a leaf. Second-level codes name the element (e.g. "BNG", "TIP Olt") and leaf codes name
        // the report that the callback switches on. Leaf codes repeat under every element, so only
        // the element code tells BNG availability from DSLAM availability. The fault category has
        // ten elements with seven reports each; performance has TIP Olt with five and BAF with
        // four; miscellaneous has TIP Olt with two. Arrays.asList lists are fixed-size, so entries
        // are changed here in the literal.
        List<MenuItem> menuItems = Arrays.asList(
                new MenuItem(
                        "1️⃣  FAULT REPORTS", "FAULT",
                        Arrays.asList(
                                new MenuItem(
                                        "BNG Reports", "BNG",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "RPR Reports", "RPR",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "MNG-PAN Reports", "MNG",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "OCLAN Reports", "OCLAN",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "TIP Olts Reports", "TIP Olt",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "BHARAT AIR FIBER (BAF) Reports", "BAF",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "BSNL Olts Reports", "BSNL Olt",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "BBNL Olts Reports", "BBNL Olt",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "LMG Reports", "LMG",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                ),
                                new MenuItem(
                                        "DSLAM Reports", "DSLAM",
                                        Arrays.asList(
                                                new MenuItem("1.  Availability Report.", "AVAILABILITY", null),
                                                new MenuItem("2.  MTTR Report.", "MTTR", null),
                                                new MenuItem("3.  Outage Incidence Report.", "OUTAGE_INCIDENCE", null),
                                                new MenuItem("4.  Availability Summary Report.", "AVAILABILITY_SUMMARY", null),
                                                new MenuItem("5.  Availability Classification Report.", "AVAILABILITY_CLASSIFY", null),
                                                new MenuItem("6.  Repeat Fault Summary Report.", "REPEAT_FAULT", null),
                                                new MenuItem("7.  Availability & MTTR Trend Report.", "FAULT_TREND", null)
                                        )
                                )
                        )
                ),
                new MenuItem(
                        "2️⃣  PERFORMANCE REPORTS", "PERFORMANCE",
                        Arrays.asList(
                                new MenuItem(
                                        "Tip Olts Reports", "TIP Olt",
                                        Arrays.asList(
                                                new MenuItem("1.  Peak Traffic Report", "TRAFFIC", null),
                                                new MenuItem("2.  Reboot Report", "REBOOT", null),
                                                new MenuItem("3.  Reboot Incidence Report", "REBOOT_INCIDENCE", null),
                                                new MenuItem("4.  SNMP Index", "SNMP", null),
                                                new MenuItem("5.  Reboot Summary Report", "REBOOT_SUMMARY", null)
                                        )
                                ),
                                new MenuItem(
                                        "BHARAT AIR FIBER (BAF) Reports", "BAF",
                                        Arrays.asList(
                                                new MenuItem("1.  Peak Traffic Report", "TRAFFIC", null),
                                                new MenuItem("2.  Reboot Report", "REBOOT", null),
                                                new MenuItem("3.  Reboot Incidence Report", "REBOOT_INCIDENCE", null),
                                                new MenuItem("4.  SNMP Index", "SNMP", null)
                                        )
                                )
                        )
                ),
                new MenuItem(
                        "3️⃣  MISCELLANEOUS REPORTS", "MISCELLANEOUS",
                        Arrays.asList(
                                new MenuItem(
                                        "Tip Olts Reports", "TIP Olt",
                                        Arrays.asList(
                                                new MenuItem("1.  Bulk Onu Power Report", "ONU_POWER", null),
                                                new MenuItem("2.  Olt Login Credential Report", "LOGIN_CREDENTIAL", null)
                                        )
                                )
                        )
                )
        );
        // The lambda is the adapter's selection callback and receives three strings. The branches
        // compare only reportType against the leaf codes used in the tree above and forward
        // subMenuPoint as the element. Adding a report needs both a leaf in the tree and a
        // matching branch here, because a leaf code with no branch is listed but does nothing when
        // picked.
        recyclerView.setAdapter(new MenuAdapter(
                menuItems,
                (title, subMenuPoint, reportType) -> {
                    // trim is called on each argument, so all three must be non-null or a
                    // NullPointerException is thrown. trim strips only leading and trailing
                    // whitespace, so codes with an inner space such as "TIP Olt" or "BSNL Olt"
                    // reach the target activity unchanged.
                    title = title.trim();
                    subMenuPoint = subMenuPoint.trim();
                    reportType = reportType.trim();
                    // Fourteen branches cover the fourteen distinct leaf codes in the tree, and
                    // equals is case-sensitive. Every branch puts "ReportElement"; only
                    // AVAILABILITY, AVAILABILITY_SUMMARY, AVAILABILITY_CLASSIFY, REPEAT_FAULT,
                    // REBOOT, SNMP, MTTR and FAULT_TREND also put "ReportName".
                    if (reportType.equals("AVAILABILITY")) {
                        // Example: with reportType "AVAILABILITY" and subMenuPoint "RPR", the
                        // availability screen starts with ReportName "AVAILABILITY" and
                        // ReportElement "RPR".
                        Intent intent = new Intent(Report_Activity.this, Report_Availability_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("AVAILABILITY_SUMMARY")) {
                        // AVAILABILITY_SUMMARY appears only under the fault category, so
                        // subMenuPoint here is one of its ten element codes.
                        Intent intent = new Intent(Report_Activity.this, Report_Availability_Summary_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("AVAILABILITY_CLASSIFY")) {
                        // Like the other fault codes, AVAILABILITY_CLASSIFY sits under all ten
                        // fault elements and nowhere else, so the element here is one of BNG, RPR,
                        // MNG, OCLAN, TIP Olt, BAF, BSNL Olt, BBNL Olt, LMG or DSLAM.
                        Intent intent = new Intent(Report_Activity.this, Report_Availability_Classification_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("REPEAT_FAULT")) {
                        // REPEAT_FAULT follows the same rule: one screen class serves all ten
                        // fault elements, and ReportElement is what tells it which one was chosen.
                        Intent intent = new Intent(Report_Activity.this, Report_Repeat_Fault_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("OUTAGE_INCIDENCE")) {
                        // Only ReportElement is sent here, so getStringExtra("ReportName") in the
                        // target screen would return null; the report is fixed by the target class
                        // alone.
                        Intent intent = new Intent(Report_Activity.this, Report_Outage_Incidence_Activity.class);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("REBOOT")) {
                        // REBOOT appears only under the two performance elements, so the element
                        // passed here is "TIP Olt" or "BAF".
                        Intent intent = new Intent(Report_Activity.this, Report_Reboot_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("SNMP")) {
                        // SNMP likewise comes only from the performance category, under both "TIP
                        // Olt" and "BAF".
                        Intent intent = new Intent(Report_Activity.this, Report_Snmp_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("TRAFFIC")) {
                        // TRAFFIC, like REBOOT_INCIDENCE below, appears under both performance
                        // elements, and only ReportElement is sent with it.
                        Intent intent = new Intent(Report_Activity.this, ReportTrafficActivity.class);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("REBOOT_INCIDENCE")) {
                        Intent intent = new Intent(Report_Activity.this, Report_Reboot_Incidence_Activity.class);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("REBOOT_SUMMARY")) {
                        // REBOOT_SUMMARY exists only under the TIP Olt performance entry, so the
                        // element reaching this branch from the tree is "TIP Olt".
                        Intent intent = new Intent(Report_Activity.this, Report_Reboot_Summary_Activity.class);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("ONU_POWER")) {
                        // ONU_POWER and LOGIN_CREDENTIAL come only from the miscellaneous
                        // category, whose single element is "TIP Olt".
                        Intent intent = new Intent(Report_Activity.this, Report_Bulk_OnuPower_Activity.class);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("LOGIN_CREDENTIAL")) {
                        Intent intent = new Intent(Report_Activity.this, Report_OltLogin_Activity.class);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("MTTR")) {
                        // MTTR is listed second in the tree but tested near the end; branch order
                        // does not matter, since each code matches at most one equals test.
                        Intent intent = new Intent(Report_Activity.this, Report_Mttr_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    } else if (reportType.equals("FAULT_TREND")) {
                        // FAULT_TREND is the last fault report; like the availability and MTTR
                        // branches, it passes both the report code and the element.
                        Intent intent = new Intent(Report_Activity.this, Report_Trend_Activity.class);
                        intent.putExtra("ReportName", reportType);
                        intent.putExtra("ReportElement", subMenuPoint);
                        startActivity(intent);
                    }
                }
        ));
    }

    @Override
    public void onClick(View view) {
        // Only imgHeader registers this listener in onCreate; the id check keeps any other view
        // that might share the listener from triggering navigation.
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Report_Activity.this, Dashboard_Activity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a Dashboard_Activity is already in the task, the
            // activities above it are closed and it is brought forward instead of a new copy being
            // stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish also ends this screen, so pressing back on the dashboard does not return
            // here, even when no older dashboard existed to clear back to.
            finish();
        }
    }

    /**
     * Shows the helper's custom info dialog with an alert title, a description and an OK button;
     * type only decides the icon.
     */
    private void showErrorDialog(final String type, final String alert, final String desc) {
        final AppDialogHelper dialogHelper = new AppDialogHelper(this);
        // The helper is created first, but nothing is shown once the activity is finishing or
        // destroyed, because a dialog cannot be attached to a window that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The lambda receives the dialog's inflated view from the helper and fills it; the four
        // ids must exist in that layout, or findViewById returns null and the setters below throw.
        dialogHelper.showCustomInfoDialog(view -> {
            ImageView img_desc = view.findViewById(R.id.img_desc);
            TextView txt_alert = view.findViewById(R.id.txt_alert);
            TextView txt_error = view.findViewById(R.id.txt_error);
            TextView txt_ok = view.findViewById(R.id.txt_ok);
            // Only the exact string "ERROR" swaps the icon, and other types keep the layout's
            // default image; type must be non-null because equals is called on it.
            if (type.equals("ERROR")) {
                img_desc.setImageResource(R.drawable.ic_new_error);
            }

            // alert goes to the bold heading and desc to the body text; the button label is set in
            // code rather than taken from the layout.
            txt_alert.setText(alert);
            txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
            txt_error.setText(desc);
            txt_ok.setText("OK");
            // The OK listener closes the dialog through the same helper instance that opened it,
            // which is why dialogHelper is final and captured by both lambdas.
            txt_ok.setOnClickListener(v -> {
                dialogHelper.dismissInfoDialog();
            });
        });
    }
}
