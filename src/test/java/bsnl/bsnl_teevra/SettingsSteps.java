/*
 * Shared steps for the settings screen tests. Every step polls through TestSupport.waitFor because
 * answers from the server arrive on other threads and only show once the main looper runs.
 * settingsHub and fromSettings reach a screen the way a user does, from the dashboard and then a
 * tile. The other steps wait for lists, spinners, drop-downs, dialogs and toasts to hold what the
 * server sent before acting on them.
 */
package bsnl.bsnl_teevra;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the settings-area tests: loaded lists, dialogs, spinners, drop-downs, toasts, the settings hub. */
final class SettingsSteps {
    private SettingsSteps() {}

    /** The list once the server's answer has filled it. */
    static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // isShown is required as well as an adapter, because a list can be given its adapter while
        // it is still hidden behind a loading state.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.isShown());
        return list;
    }

    /** The message of the dialog shown last, once one is showing. */
    static String dialogMessage() throws InterruptedException {
        // Waits until the newest dialog is showing and has an error text view, so a progress
        // dialog that is still open does not count.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_error) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString();
    }

    static void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Does nothing when no dialog has been shown in the run.
        if (dialog != null) dialog.dismiss();
    }

    /** Picks a value of a spinner once the server's answer has put it there. */
    static void pick(Spinner spinner, String value) throws InterruptedException {
        // The spinner items arrive with a server answer, so the step polls until the value
        // appears.
        TestSupport.waitFor(() -> indexOf(spinner, value) >= 0);
        spinner.setSelection(indexOf(spinner, value));
        // Waits until the selection is reported, which only happens after the looper runs.
        TestSupport.waitFor(() -> value.equals(spinner.getSelectedItem()));
    }

    private static int indexOf(Spinner spinner, String value) {
        // Checks the adapter for null on every pass and returns -1 while there is none, so the
        // poll in pick can start before the adapter exists.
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
        // Requiring more than one item makes sure the full list has loaded, so the filter that
        // follows really narrows it down.
        TestSupport.waitFor(() -> field.getOnItemClickListener() != null && field.getAdapter().getCount() > 1);
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) field.getAdapter();
        // Filtering runs in the background and publishes on the main looper, so the next wait is
        // what makes the result visible.
        adapter.getFilter().filter(value);
        TestSupport.waitFor(() -> adapter.getCount() == 1 && value.equals(adapter.getItem(0)));
        // A throwaway ListView over the filtered adapter acts as the parent. A listener that calls
        // getItemAtPosition(0) on it gets the chosen value, just as it would from a real
        // drop-down.
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(adapter);
        field.setText(value, false);
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    /** The text of the toast shown last, once one with that text is shown. */
    static void toastShows(String text) throws InterruptedException {
        TestSupport.waitFor(() -> text.equals(TestSupport.lastToast()));
    }

    /** The settings hub, opened from the dashboard's Settings entry. */
    static Setting_New_Activity settingsHub() throws InterruptedException {
        // Opens the dashboard, taps the card_view6 entry, and builds the screen it starts, failing
        // unless that screen is Setting_New_Activity.
        return TestSupport.openFrom(Dashboard_Activity.class, R.id.card_view6, Setting_New_Activity.class);
    }

    /** The screen a tile of the settings hub opens. */
    static <T extends Activity> T fromSettings(int tile, Class<T> type) throws InterruptedException {
        Setting_New_Activity hub = settingsHub();
        hub.findViewById(tile).performClick();
        // Fails unless the tile started a screen of the given type.
        return TestSupport.next(hub, type);
    }
}
