/*
 * Helpers that the network-area tests share, all built on Robolectric's main looper and
 * ShadowDialog. pick drives an AutoCompleteTextView the way a tap on its first match would.
 * dialogMessage reads the info dialog shown last, and closeDialog presses its OK button. Both read
 * the latest dialog only, so call them after the step that shows it.
 */
package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Steps the network-area tests share: picking from dropdowns, reading and closing the info dialog. */
final class NetworkSteps {
    private NetworkSteps() {}

    /** Types into a dropdown field, as a user filtering it would, and taps the first match. */
    static void pick(AutoCompleteTextView field, String typed) throws InterruptedException {
        // The field gets focus first, as a user typing into it would give it.
        field.requestFocus();
        field.setText(typed);
        // Filtering runs after setText, so until the first entry starts with the typed text, the
        // adapter may still hold the unfiltered list.
        TestSupport.waitFor(() -> field.getAdapter().getCount() > 0
                && field.getAdapter().getItem(0).toString().startsWith(typed));
        // what a tap on the first row of the dropdown does: the text, then the listener with the
        // dropdown list (whose adapter holds the filtered rows) as parent
        ListView dropdown = new ListView(field.getContext());
        dropdown.setAdapter(field.getAdapter());
        // Passing false stops this setText from filtering again and reopening the dropdown.
        field.setText(field.getAdapter().getItem(0).toString(), false);
        // Fields without an item listener only get their text, and the listener gets a list whose
        // adapter is the filtered one at position 0.
        if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        // Runs whatever the listener posted, such as loading the SSAs of a newly chosen circle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the info dialog shown last, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so a hidden one counts as no message.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(R.id.txt_error);
        return message == null ? null : message.getText().toString();
    }

    /** Taps OK on the info dialog shown last. */
    static void closeDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
