/*
 * Builds an xlsx report with the fastexcel writer. The column list comes from the first object,
 * row 0 holds bold headers, and each array element fills the next row. On success the file is
 * handed to JsonCsvExporter's dialog; any exception on the way becomes a toast with its message.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The spreadsheet twin of JsonCsvExporter: writes a JSON array of flat objects to
 * Downloads/BSNL-TEEVRA/&lt;baseName&gt;.xlsx (header = the first object's keys) and offers to open it.
 */
public class JsonExcelExporter {

    public static void exportJsonArrayToExcel(Context context, JSONArray jsonArray, String baseName) {
        // A null or empty array produces only a toast, and no folder or file is created.
        if (jsonArray == null || jsonArray.length() == 0) {
            Toast.makeText(context, "No data to export", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = baseName + ".xlsx";
        try {
            File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BSNL-TEEVRA");
            if (!downloadsDir.exists()) downloadsDir.mkdirs();
            // An existing file of the same name is truncated and rewritten by the stream below.
            File xlsxFile = new File(downloadsDir, fileName);

            List<String> columns = new ArrayList<>();
            // Keys that appear only in later objects get no column and are left out of the sheet.
            Iterator<String> keys = jsonArray.getJSONObject(0).keys();
            while (keys.hasNext()) columns.add(keys.next());

            try (OutputStream out = new FileOutputStream(xlsxFile)) {
                Workbook workbook = new Workbook(out, "BSNL Teevra", "1.0");
                Worksheet sheet = workbook.newWorksheet("Report");
                for (int c = 0; c < columns.size(); c++) {
                    sheet.value(0, c, columns.get(c));
                    sheet.style(0, c).bold().set();
                }
                for (int r = 0; r < jsonArray.length(); r++) {
                    JSONObject row = jsonArray.getJSONObject(r);
                    for (int c = 0; c < columns.size(); c++) {
                        // Data rows sit one below their index because of the header, so element 2
                        // lands in row 3. A missing key gives an empty cell, and every value is
                        // written as text.
                        sheet.value(r + 1, c, row.optString(columns.get(c), ""));
                    }
                }
                // The file is a complete xlsx only after finish; the stream is closed after it
                // when the try block ends.
                workbook.finish();
            }
            JsonCsvExporter.showSuccessDialog(context, xlsxFile, fileName,
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } catch (Exception e) {
            Toast.makeText(context, "Export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
