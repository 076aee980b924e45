/*
 * Robolectric tests of the download button on report screens. Each test opens a report from the
 * report menu, lists Kerala with SSA ALL and taps imgDownload. It then checks the file written
 * under Downloads/BSNL-TEEVRA, whose name carries the report period, and the dialog offering to
 * open it. The xlsx is read as a zip of XML parts; the csv is read as lines, and its open intent
 * is checked for a content URI and the csv type.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.ReportSteps.*;
import static bsnl.bsnl_teevra.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The download buttons of the report screens: an xlsx (JsonExcelExporter) and a csv (JsonCsvExporter) of the rows shown. */
@RunWith(RobolectricTestRunner.class)
public class ReportExportTest {

    /**
     * The tests never set dates, so the expected file names depend on each screen's default period
     * running from yesterday to yesterday.
     */
    private final String yesterday = LocalDate.now().minusDays(1).toString();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
    }

    private static File download(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BSNL-TEEVRA"), name);
    }

    /**
     * The dialog must be showing, name the file in txt_error and label its txt_update button OPEN.
     */
    private static void assertOfferedToOpen(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.txt_error)).getText().toString().contains(name));
        assertEquals("OPEN", ((TextView) dialog.findViewById(R.id.txt_update)).getText().toString());
    }

    @Test
    public void availabilityListDownloadsAnXlsxOfItsRows() throws Exception {
        Report_Availability_Activity list = open(Report_Availability_Activity.class, "FAULT REPORTS", "LMG Reports", "Availability Report.");
        submit(list, "KERALA", "ALL");
        list.findViewById(R.id.imgDownload).performClick();

        String name = "LMGAvailabilityList(" + yesterday + " To " + yesterday + ").xlsx";
        File file = download(name);
        assertTrue(file.exists());
        assertOfferedToOpen(name);
        // An xlsx is a zip; cell text may sit in sheet1.xml or in sharedStrings.xml, so both are
        // joined before searching.
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry sheet = zip.getEntry("xl/worksheets/sheet1.xml");
            String cells = new String(zip.getInputStream(sheet).readAllBytes(), StandardCharsets.UTF_8);
            ZipEntry shared = zip.getEntry("xl/sharedStrings.xml");
            if (shared != null) cells += new String(zip.getInputStream(shared).readAllBytes(), StandardCharsets.UTF_8);
            // header (the rows' keys, SSA stripped for BA rows) and the three rows: two BAs and TOTAL
            for (String value : new String[] {"ZONE", "CIRCLE", "BA", "TOTAL", "AVAILABILITY", "SOUTH", "KERALA", "ERNAKULAM", "KANNUR"}) {
                // Matching ">value<" requires the whole text of an element, so "BA" cannot match
                // inside a longer value.
                assertTrue(value, cells.contains(">" + value + "<"));
            }
            // BA rows carry no SSA column, so no cell is headed SSA.
            assertFalse(cells.contains(">SSA<"));
            // Row numbers start at 1: a header and three data rows end at row 4, and no row 5
            // exists.
            assertTrue(cells.contains("<row r=\"4\""));
            assertFalse(cells.contains("<row r=\"5\""));
        }
    }

    @Test
    public void rebootSummaryDownloadsACsvOfItsRows() throws Exception {
        Report_Reboot_Summary_Activity list = open(Report_Reboot_Summary_Activity.class, "PERFORMANCE REPORTS", "Tip Olts Reports", "Reboot Summary");
        submit(list, "KERALA", "ALL");
        list.findViewById(R.id.imgDownload).performClick();

        String name = "KERALA_TIPOltRebootSummary(" + yesterday + "To" + yesterday + ").csv";
        assertOfferedToOpen(name);
        // Tapping OPEN starts an ACTION_VIEW intent for the file; its URI is compared with the
        // name in Uri.encode form.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_update).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://bsnl.bsnl_teevra.provider/external/Download/BSNL-TEEVRA/" + Uri.encode(name), view.getData().toString());
        assertEquals("text/csv", view.getType());
        List<String> lines = Files.readAllLines(download(name).toPath());
        assertEquals("ZCODE,CIRCLE,BA,SSA,Total,SnmpEnabled,NoReboot,Gt30Nos,Gt20Nos,Gt10Nos,Gt5Nos,Lt5Nos", lines.get(0));
        List<String> ssas = new ArrayList<>();
        // Field 3 is SSA by the header; the data rows are Ernakulam then Kannur, with no TOTAL row
        // in the csv.
        for (String line : lines.subList(1, lines.size())) ssas.add(line.split(",")[3]);
        assertEquals(List.of("ERNAKULAM", "KANNUR"), ssas);
    }
}
