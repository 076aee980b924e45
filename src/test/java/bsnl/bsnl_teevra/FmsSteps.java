/*
 * Helpers shared by the FMS tests: waiting for a list to fill, and waiting for and reading the
 * info dialog. dialogMessage builds on infoDialog and closes the dialog it read.
 */
package bsnl.bsnl_teevra;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the FMS admin / BBM / FMS report tests: loaded lists and info dialogs. */
final class FmsSteps {
    private FmsSteps() {}

    /** The list once the server's answer has filled it. */
    static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        TestSupport.waitFor(() -> TestSupport.count(list) > 0);
        return list;
    }

    /** The info dialog shown last (custom_info), once it shows. */
    static Dialog infoDialog() throws InterruptedException {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // An OK view marks the info dialog, and the isShowing check excludes dialogs that have
            // already been dismissed.
            return d != null && d.isShowing() && d.findViewById(R.id.txt_ok) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the info dialog shown last; the dialog is closed with its OK. */
    static String dialogMessage() throws InterruptedException {
        Dialog dialog = infoDialog();
        String message = ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString();
        // Closing the dialog means a later infoDialog call waits for a new dialog instead of
        // returning this one at once.
        dialog.findViewById(R.id.txt_ok).performClick();
        return message;
    }
}
