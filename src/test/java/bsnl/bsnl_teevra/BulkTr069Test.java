/*
 * Robolectric tests for bulk TR-069 configuration of ONUs, reached from the settings screen's
 * fifth image. The olts helper walks from the counts screen through one tile to the OLT list. The
 * tests then open an OLT's check screen, pick a category of ONTs, confirm the configuration and
 * inspect the job that results. The check and detail screens are built from the intent the
 * previous screen started and then recreated, which shows they keep their data across a
 * configuration change. The first test also downloads the job result as a CSV and checks the OLT
 * again to see the new state.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.SettingsSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BulkTr069Test {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
    }

    /** Bulk_Tr069_Activity for the circle / SSA, the tile at tile, the OLT list it opens. */
    private Bulk_Tr069_List_Activity olts(String circle, String ssa, int tile) throws Exception {
        Bulk_Tr069_Activity counts = fromSettings(R.id.img_view5, Bulk_Tr069_Activity.class);
        pick(counts.findViewById(R.id.spCircle), circle);
        pick(counts.findViewById(R.id.spSsa), ssa);
        counts.findViewById(R.id.btnSubmit).performClick();
        row(loaded(counts, R.id.recyclerView), tile).performClick();
        // Returns the list activity that the tile click started.
        return next(counts, Bulk_Tr069_List_Activity.class);
    }

    @Test
    public void checkConfigureTwoOnusAndDownloadTheJob() throws Exception {
        Bulk_Tr069_List_Activity list = olts("MAHARASHTRA", "PUNE", 0);
        RecyclerView olts = loaded(list, R.id.recyclerView);
        row(olts, 0).performClick();

        // turning the device recreates each screen, which keeps the rows it was handed
        Bulk_Tr069_Check_Activity check = Robolectric.buildActivity(Bulk_Tr069_Check_Activity.class, started(list)).setup().recreate().get();
        assertEquals("ONT WAN SUMMARY (10.21.1.11)", text(check, R.id.txtSummary));
        RecyclerView categories = check.findViewById(R.id.recyclerViewMetrics);
        assertEquals("CONFIGURABLE", text(row(categories, 0), R.id.txt_metrix));
        // The CONFIGURABLE category holds two ONTs, and that is the count the confirmation dialog
        // and the job later report.
        assertEquals("2", text(row(categories, 0), R.id.txt_count));
        row(categories, 0).performClick();
        RecyclerView onts = check.findViewById(R.id.recyclerViewDetail);
        assertEquals("gpon-onu_1/2/1:3", text(row(onts, 1), R.id.txt_pon));
        // Submitting first shows a confirmation dialog that names the category and its count.
        check.findViewById(R.id.btnSubmit).performClick();
        Dialog confirm = dialogWith(R.id.txt_error1);
        assertEquals("Configurable ONU (2 Nos)", text(confirm.findViewById(R.id.txt_alert).getRootView(), R.id.txt_alert));
        confirm.findViewById(R.id.txt_ok).performClick();

        // The detail screen is built the same way, from the intent the confirmation started, and
        // then recreated.
        Bulk_Tr069_Detail_Activity detail = Robolectric.buildActivity(Bulk_Tr069_Detail_Activity.class, started(check)).setup().recreate().get();
        // The job identifier arrives as the IDENTIFIER extra.
        assertEquals("JOB-1021111-1", detail.getIntent().getStringExtra("IDENTIFIER"));
        RecyclerView done = detail.findViewById(R.id.recyclerView);
        assertEquals(2, done.getAdapter().getItemCount());
        detail.findViewById(R.id.imgDownload).performClick();
        // The CSV goes under the public Downloads folder and is named after the OLT in brackets.
        // The test waits because the file is not there yet when the click returns.
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BSNL-TEEVRA/BulkTr069(10.21.1.11).csv");
        TestSupport.waitFor(csv::exists);
        // The expected content is a header, then one line per configured ONT with its PON port and
        // result.
        assertEquals("PON_PORT,RESULT\ngpon-onu_1/2/1:1,SUCCESS\ngpon-onu_1/2/1:3,SUCCESS\n", new String(Files.readAllBytes(csv.toPath())));

        // the next check of that OLT shows both as configured
        row(olts, 0).performClick();
        // Clicking the same row again opens a fresh check, which must now show the job's outcome.
        check = next(list, Bulk_Tr069_Check_Activity.class);
        categories = check.findViewById(R.id.recyclerViewMetrics);
        assertEquals("CONFIGURED", text(row(categories, 0), R.id.txt_metrix));
        assertEquals("OFFLINE", text(row(categories, 1), R.id.txt_metrix));
        row(categories, 1).performClick();
        // With the OFFLINE category selected, the submit button is hidden.
        assertEquals(View.GONE, check.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void anOltWithoutOnuInformationIsRefused() throws Exception {
        Bulk_Tr069_List_Activity list = olts("KERALA", "ERNAKULAM", 2);
        row(loaded(list, R.id.recyclerView), 0).performClick();
        // An OLT with no ONU data is refused with a dialog that names it, and no check screen is
        // started.
        assertEquals("No ONU found on OLT 10.31.3.11", dialogMessage());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
