/*
 * Writes the bitmap to the file, then opens a share chooser for it through a content URI.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a drawn view as a picture: the bitmap is saved as a JPEG to the given file (a file under
 * the external cache, which res/xml/provider_path covers) and offered to other apps through the
 * FileProvider.
 */
public class ShareImageUtils {

    public void share(Bitmap bitmap, File file, Activity activity) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality, and an existing file at that path is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When the file cannot be written, the stack trace is printed and no chooser opens.
            return;
        }
        // The authority must match the provider declared for the app, and a file outside its
        // configured paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(activity, "bsnl.bsnl_teevra.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This flag lets the app the user picks read the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
