/*
 * Writes a JSONArray of flat objects as a CSV file into a BSNL-TEEVRA folder under the public
 * Downloads directory, then offers to open it. Column names and their order come from the first
 * object's keys, and every row is written against that same key sequence. On success a custom
 * dialog shows the saved path, and OPEN sends an ACTION_VIEW intent with a FileProvider URI. Any
 * failure while writing is reported as a Toast.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import bsnl.bsnl_teevra.R;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonCsvExporter {

    /**
     * A file with the same name is overwritten, because FileWriter opens it without append.
     */
    public static void exportJsonArrayToCsv(Context context, JSONArray jsonArray, String fileName) {
        if (jsonArray == null || jsonArray.length() == 0) {
            Toast.makeText(context, "No data to export", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Public Downloads/BSNL-TEEVRA directory
            File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BSNL-TEEVRA");
            // mkdirs returns false on failure instead of throwing; the FileWriter then fails, and
            // the catch shows the error Toast.
            if (!downloadsDir.exists()) downloadsDir.mkdirs();

            File csvFile = new File(downloadsDir, fileName);

            FileWriter fileWriter = new FileWriter(csvFile);

            // Header, taken from the keys of the first object
            JSONObject obj = jsonArray.getJSONObject(0);
            // Only the first object defines the columns: extra keys in later objects are dropped,
            // and missing keys become empty cells through optString's default. If the first object
            // has no keys, the header is empty and substring(0, -1) throws, which ends in the
            // failure Toast.
            Iterator<String> keys = obj.keys();
            StringBuilder header = new StringBuilder();
            while (keys.hasNext()) {
                header.append(keys.next()).append(",");
            }
            // substring drops the trailing comma; header names are written without escapeCsv.
            fileWriter.append(header.substring(0, header.length() - 1)).append("\n");

            // Rows
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Iterating obj's keys again, not jsonObject's, keeps every row in header order;
                // for example, with header id,name the object {"name":"A"} becomes the line ,A.
                keys = obj.keys();
                StringBuilder row = new StringBuilder();
                while (keys.hasNext()) {
                    String key = keys.next();
                    row.append(escapeCsv(jsonObject.optString(key, ""))).append(",");
                }
                fileWriter.append(row.substring(0, row.length() - 1)).append("\n");
            }

            fileWriter.flush();
            fileWriter.close();

            // Show success dialog
            showSuccessDialog(context, csvFile, fileName, "text/csv");

        } catch (Exception e) {
            // Any JSON or I/O exception stops the export and shows its message; no dialog appears
            // in that case.
            Toast.makeText(context, "Export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Doubles every double quote, then wraps the value in quotes only if it contains a comma,
     * newline or carriage return; for example x,y becomes "x,y".
     */
    private static String escapeCsv(String value) {
        if (value == null) return "";
        String escaped = value.replace("\"", "\"\"");
        if (escaped.contains(",") || escaped.contains("\n") || escaped.contains("\r")) {
            return "\"" + escaped + "\"";
        }
        return escaped;
    }

    static void showSuccessDialog(Context context, File file, String fileName, String mimeType) {

        // Display text only, built from fileName to match the folder that exportJsonArrayToCsv
        // writes to.
        String displayPath = "Download/BSNL-TEEVRA/" + fileName;

        // Show the custom success dialog
        Dialog successDialog = new Dialog(context, R.style.AppDialogTheme);
        successDialog.setContentView(R.layout.custom_info1);
        successDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps are ignored; only Cancel or OPEN close
        // it.
        successDialog.setCancelable(false);

        TextView txtTitle = successDialog.findViewById(R.id.txt_error);
        TextView txtCancel = successDialog.findViewById(R.id.txt_cancel);
        TextView txtOpen = successDialog.findViewById(R.id.txt_update);
        txtOpen.setText("OPEN");

        txtTitle.setText(Html.fromHtml("The File Is Downloaded and Saved at<br><b>" + displayPath + "</b><br><br>Do You Want To Open The File?", Html.FROM_HTML_MODE_LEGACY));
        txtCancel.setOnClickListener(v -> CustomAnimationUtils.fadeOutDialog(context, successDialog));
        txtOpen.setOnClickListener(v -> {
            // Fade out the dialog
            CustomAnimationUtils.fadeOutDialog(context, successDialog);

            // The authority must match a FileProvider declared for the app and cover the file's
            // folder, or getUriForFile throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(
                    context,
                    "bsnl.bsnl_teevra.provider",
                    file
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, mimeType);
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI for this
            // intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // MIME type.
                showErrorDialog(context, "No app found to open " + fileName);
            }
        });
        CustomAnimationUtils.fadeInDialog(context, successDialog);
        successDialog.show();
    }

    private static void showErrorDialog(Context context, String message) {
        AppDialogHelper errorHelper = new AppDialogHelper(context);
        // The custom dialog is used only for an Activity that is not finishing; any other Context
        // gets a short Toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            errorHelper.showCustomInfoDialog(dialogView -> {
                ImageView errorImage = dialogView.findViewById(R.id.img_desc);
                TextView alertTitle = dialogView.findViewById(R.id.txt_alert);
                TextView errorMessage = dialogView.findViewById(R.id.txt_error);
                TextView okBtn = dialogView.findViewById(R.id.txt_ok);

                errorImage.setImageResource(R.drawable.ic_new_error);
                alertTitle.setText("Error");
                alertTitle.setTypeface(Typeface.DEFAULT_BOLD);
                errorMessage.setText(message);
                okBtn.setText("OK");
                okBtn.setOnClickListener(v -> errorHelper.dismissInfoDialog());
            });
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
