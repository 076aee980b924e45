package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the network-area tests share: following screens, picking from dropdowns, reading rows. */
final class NetworkSteps {
    private NetworkSteps() {}

    /** Builds the activity that `from` started last, checking that it is of the expected class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types into a dropdown field, as a user filtering it would, and taps the first match. */
    static void pick(AutoCompleteTextView field, String typed) throws InterruptedException {
        field.requestFocus();
        field.setText(typed);
        TestSupport.waitFor(() -> field.getAdapter().getCount() > 0
                && field.getAdapter().getItem(0).toString().startsWith(typed));
        // what a tap on the first row of the dropdown does: the text, then the listener with the
        // dropdown list (whose adapter holds the filtered rows) as parent
        ListView dropdown = new ListView(field.getContext());
        dropdown.setAdapter(field.getAdapter());
        field.setText(field.getAdapter().getItem(0).toString(), false);
        if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough for every row, and gives row `position`. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the info dialog shown last, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(R.id.txt_error);
        return message == null ? null : message.getText().toString();
    }

    /** Taps OK on the info dialog shown last. */
    static void closeDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
