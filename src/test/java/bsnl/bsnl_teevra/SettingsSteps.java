package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the settings-area tests: rows of lists, dialogs, spinners, next screens. */
final class SettingsSteps {
    private SettingsSteps() {}

    /** The row view at position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list once the server's answer has filled it. */
    static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.isShown());
        return list;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, once one is showing. */
    static String dialogMessage() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_error) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString();
    }

    static void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
    }

    /** Picks a value of a spinner once the server's answer has put it there. */
    static void pick(Spinner spinner, String value) throws InterruptedException {
        TestSupport.waitFor(() -> indexOf(spinner, value) >= 0);
        spinner.setSelection(indexOf(spinner, value));
        TestSupport.waitFor(() -> value.equals(spinner.getSelectedItem()));
    }

    private static int indexOf(Spinner spinner, String value) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (value.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /**
     * Types value into a drop-down field and taps its one remaining suggestion, as a user does:
     * the listener gets the filtered drop-down and the position in it.
     */
    static void choose(AutoCompleteTextView field, String value) throws InterruptedException {
        TestSupport.waitFor(() -> field.getOnItemClickListener() != null && field.getAdapter().getCount() > 1);
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) field.getAdapter();
        adapter.getFilter().filter(value);
        TestSupport.waitFor(() -> adapter.getCount() == 1 && value.equals(adapter.getItem(0)));
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(adapter);
        field.setText(value, false);
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    /** The text of the toast shown last, once one with that text is shown. */
    static void toastShows(String text) throws InterruptedException {
        TestSupport.waitFor(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && text.equals(((TextView) toast.getView()).getText().toString());
        });
    }

    /** The dialog shown last, once it holds a view with the id. */
    static Dialog dialogWith(int id) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        TestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) found[0] = dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The settings hub, opened from the dashboard's Settings entry. */
    static Setting_New_Activity settingsHub() throws InterruptedException {
        Dashboard_Activity dashboard = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        dashboard.findViewById(R.id.card_view6).performClick();
        return next(dashboard, Setting_New_Activity.class);
    }

    /** Builds the screen the activity started last (waits for it). */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
