/*
 * Writes a list of items as a CSV file in a subfolder of the public Downloads directory, then
 * offers to open it. exportToCsv takes a header-to-extractor map: its keys form the header row,
 * and its values, in the map's own iteration order, produce each row's cells. Columns therefore
 * follow the map's order, so a map with a defined order such as LinkedHashMap fixes the layout. A
 * progress dialog is shown first, and it is dismissed on the missing-directory, success and
 * IOException paths before either the open prompt or showErrorDialog appears.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CsvExporterUtils<T> {

    private final Context context;
    private final List<T> dataList;
    /**
     * The open prompt. Both button handlers read it from this field when they fade it out.
     */
    private final String fileName;private Dialog infoDialog;

    /**
     * Turns one item into the text of one cell. Returning null writes an empty cell.
     */
    public interface ValueExtractor<T> {
        String extract(T item);
    }

    public CsvExporterUtils(Context context, List<T> dataList, String fileName) {
        this.context = context;
        this.dataList = dataList;
        // With no name given, one is built from the current date in US-locale dd_MMM_yy form. Two
        // exports on the same day therefore share a name, and the later file replaces the earlier
        // one.
        this.fileName = fileName == null ? "DataExport_" + new SimpleDateFormat("dd_MMM_yy", Locale.US).format(new Date()) + ".csv" : fileName;
    }

    public void exportToCsv(Map<String, ValueExtractor<T>> headerValueMap) {
        // A new helper is made for each export, and this same instance is the one used to dismiss
        // its progress dialog.
        AppDialogHelper appDialogHelper=new AppDialogHelper(context);
        appDialogHelper.showProgressDialog();
        StringBuilder csvBuilder = new StringBuilder();

        // Add CSV header
        int headerIndex = 0;
        for (String header : headerValueMap.keySet()) {
            // Each header is wrapped in double quotes, with any quote inside doubled. For example,
            // He said "hi" becomes "He said ""hi""", and commas inside a field stay part of the
            // field.
            csvBuilder.append("\"").append(header.replace("\"", "\"\"")).append("\"");
            // A comma follows all but the last column, so headers a, b, c give "a","b","c" with no
            // trailing comma.
            if (headerIndex < headerValueMap.size() - 1) csvBuilder.append(",");
            headerIndex++;
        }
        csvBuilder.append("\n");

        // Add CSV data rows
        for (T item : dataList) {
            int columnIndex = 0;
            for (ValueExtractor<T> extractor : headerValueMap.values()) {
                // Extractors run in the same order as the header keys, one call per item per
                // column.
                String value = extractor.extract(item);
                value = value != null ? value.replace("\"", "\"\"") : "";
                csvBuilder.append("\"").append(value).append("\"");
                if (columnIndex < headerValueMap.size() - 1) csvBuilder.append(",");
                columnIndex++;
            }
            // Rows end with a bare \n. An empty dataList produces a file with only the header row.
            csvBuilder.append("\n");
        }

        // Save to Downloads/BSNL-TEEVRA/
        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A null directory ends the export with an error before anything is written.
            if (downloadsDir == null) {
                appDialogHelper.dismissProgressDialog();
                showErrorDialog("Error accessing Downloads directory");
                return;
            }

            File customDir = new File(downloadsDir, "BSNL-TEEVRA");
            // If the folder cannot be created, the FileOutputStream below throws
            // FileNotFoundException, which is an IOException, and the catch block reports it.
            if (!customDir.exists()) customDir.mkdirs();

            File csvFile = new File(customDir, fileName);
            // Any file with the same name is removed first, so the new content replaces it
            // entirely.
            if (csvFile.exists()) csvFile.delete();

            FileOutputStream out = new FileOutputStream(csvFile);
            // getBytes with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            out.write(csvBuilder.toString().getBytes());
            out.close();
            appDialogHelper.dismissProgressDialog();
            // This path is for display only; the file itself is opened through csvFile.
            String reportPath = "Download/BSNL-TEEVRA/"+fileName;
            infoDialog = new Dialog(context, R.style.AppDialogTheme);
            infoDialog.setContentView(R.layout.custom_info1);
            infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the user must tap one of the two buttons to leave.
            infoDialog.setCancelable(false);

            TextView txtError = infoDialog.findViewById(R.id.txt_error);
            TextView txtCancel = infoDialog.findViewById(R.id.txt_cancel);
            TextView txtUpdate = infoDialog.findViewById(R.id.txt_update);
            txtUpdate.setText("OPEN");
            // Set description text
            txtError.setText(Html.fromHtml("The File Is Downloaded and Saved at<br><b>" + reportPath + "</b><br><br>Do You Want To Open The File?", Html.FROM_HTML_MODE_LEGACY));

            txtCancel.setOnClickListener(v -> {
                CustomAnimationUtils.fadeOutDialog(context, infoDialog);
            });

            txtUpdate.setOnClickListener(v -> {
                CustomAnimationUtils.fadeOutDialog(context, infoDialog);
                // The authority must match a FileProvider declared in the app with a path that
                // covers this folder, or getUriForFile throws. The call sits outside the try
                // below.
                Uri fileUri = FileProvider.getUriForFile(context, "bsnl.bsnl_teevra.provider", csvFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "text/csv");
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read the content URI.
                // Without it, another app could not open the file.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Reached, for example, when no installed app handles text/csv, so
                    // startActivity throws.
                    showErrorDialog("No app found to open CSV file");
                }
            });

            CustomAnimationUtils.fadeInDialog(context, infoDialog);
            infoDialog.show();

        } catch (IOException e) {
            appDialogHelper.dismissProgressDialog();
            showErrorDialog("Error saving CSV file\n" + e.getMessage());
        }
    }

    /**
     * The dialog is used only when the context is an Activity that is not finishing, because
     * showing a dialog on any other context can fail. Otherwise the message falls back to a short
     * Toast.
     */
    private void showErrorDialog(String message){
        AppDialogHelper appDialogHelper=new AppDialogHelper(context);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            appDialogHelper.showCustomInfoDialog(v -> {
                ImageView img_desc=v.findViewById(R.id.img_desc);
                TextView txt_alert=v.findViewById(R.id.txt_alert);
                TextView txt_error=v.findViewById(R.id.txt_error);
                TextView txt_ok=v.findViewById(R.id.txt_ok);
                img_desc.setImageResource(R.drawable.ic_new_error);
                txt_alert.setText("Error");
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                // Dismisses through the same helper that showed the dialog.
                txt_ok.setOnClickListener(v2 -> appDialogHelper.dismissInfoDialog());
            });
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
