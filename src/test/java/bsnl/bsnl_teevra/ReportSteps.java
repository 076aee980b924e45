/*
 * Shared steps for the report screen tests. A test first walks the menu with fromMenu or open,
 * then fills the circle and SSA form with pick and submit, and then reads the table with column or
 * taps a row with tapView. settle blocks after every step that sends a request, and relayout runs
 * before every read, because the tests drive the main looper by hand and no frame ever lays the
 * screen out. Row lookups pair the scrollable body and the frozen body by child index, so both
 * lists must show the same rows in the same order.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.TestSupport.header;
import static bsnl.bsnl_teevra.TestSupport.relayout;
import static bsnl.bsnl_teevra.TestSupport.rows;
import static bsnl.bsnl_teevra.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the report tests: the menu, the filter form, the tables and the dialogs. */
final class ReportSteps {
    private ReportSteps() {}

    /** Opens the report menu, taps category, group and leaf, and returns the intent the leaf starts. */
    static Intent fromMenu(String category, String group, String leaf) {
        // setup() takes the menu activity through create, start and resume, so the list already
        // has its adapter before the first tap.
        Report_Activity menu = Robolectric.buildActivity(Report_Activity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // Each tap opens the next level, and the new rows are only bound after a layout pass. That
        // is why relayout runs before every lookup and not just once.
        for (String label : new String[] {category, group, leaf}) {
            relayout(menu);
            rowWithText(list, label).performClick();
        }
        // getNextStartedActivity consumes the intent. A second call returns the next intent or
        // null, not this one again.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the leaf " + leaf + " opened nothing", next);
        return next;
    }

    /**
     * Only rows bound to children right now are searched. A label further down the list than the
     * laid-out surface reaches is never found.
     */
    private static View rowWithText(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match uses contains, so the first row whose text includes the label wins. For
            // example, the label "SSA" would also match a row reading "SSA Wise".
            if (((TextView) row.findViewById(R.id.menuText)).getText().toString().contains(label)) return row;
        }
        throw new AssertionError("no menu row " + label);
    }

    /** Opens a report screen through the menu (checking the leaf starts that screen). */
    static <T extends Activity> T open(Class<T> type, String category, String group, String leaf) throws InterruptedException {
        Intent intent = fromMenu(category, group, leaf);
        // Checks the target class before building the screen, so a menu leaf wired to the wrong
        // screen fails here and not later in a confusing way.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Building the activity can fire its first request. settle holds until the progress dialog
        // for that request has gone.
        settle();
        return activity;
    }

    /** Waits until no progress dialog is showing (every request asked has been answered). */
    static void settle() throws InterruptedException {
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A showing dialog counts as a progress dialog when it has neither an OK view nor
                // an update view. Info and update dialogs stay on screen after the answer, so they
                // must not block the wait.
                if (d.isShowing() && d.findViewById(R.id.txt_ok) == null && d.findViewById(R.id.txt_update) == null) return false;
            }
            return true;
        });
    }

    /** Picks a value of a circle / SSA dropdown as a tap on its list would. */
    static void pick(AutoCompleteTextView field, String value) throws InterruptedException {
        ListAdapter items = field.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The items must be Strings equal to the value. A value that differs only in case or
            // spacing is reported as not offered.
            if (value.equals(items.getItem(i))) {
                // Passing false to setText keeps the adapter from filtering on the new text, so
                // the list the listener sees is unchanged.
                field.setText(value, false);
                // The listener gets a null parent and view, and position i as both position and
                // id. A listener that reads its parent would fail here.
                if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(null, null, i, i);
                // A pick can send a request, for example for the list of the next dropdown.
                // Waiting here means the next pick finds its values already loaded.
                settle();
                return;
            }
        }
        throw new AssertionError(value + " is not offered");
    }

    /** Picks circle and SSA, then taps Submit and waits for the answer. */
    static void submit(Activity activity, String circle, String ssa) throws InterruptedException {
        pick(activity.findViewById(R.id.etCircle), circle);
        pick(activity.findViewById(R.id.etSsa), ssa);
        // Submit sends the report request. After settle, relayout binds the rows of the answer so
        // that tapView, rows and column can read them.
        activity.findViewById(R.id.btnSubmit).performClick();
        settle();
        relayout(activity);
    }

    /** Taps the VIEW image of the row whose cells hold all the given values; returns the started intent. */
    static Intent tapView(Activity activity, String... values) {
        relayout(activity);
        RecyclerView body = activity.findViewById(R.id.ScrollableBodyRecyclerView);
        RecyclerView frozen = activity.findViewById(R.id.frozenBodyRecyclerView);
        for (int i = 0; i < body.getChildCount(); i++) {
            // Only the scrollable body cells are matched. Text in the frozen column is not part of
            // the comparison.
            if (texts(body.getChildAt(i)).containsAll(List.of(values))) {
                // The frozen row at the same index as the matched body row holds the VIEW image.
                // This relies on both lists laying out the same rows.
                ImageView view = findImage(frozen.getChildAt(i));
                view.performClick();
                // Returns null when the tap started no activity, so the caller decides whether
                // that is a failure.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row with " + List.of(values));
    }

    /**
     * Searches depth-first and returns the first ImageView found, or null when the subtree has
     * none.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ImageView found = findImage(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the info dialog on screen (title and message), or null. */
    static String infoDialog() {
        // Only the newest dialog is checked. An older info dialog underneath a newer dialog yields
        // null.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.txt_error) == null) return null;
        return ((TextView) d.findViewById(R.id.txt_alert)).getText() + ": " + ((TextView) d.findViewById(R.id.txt_error)).getText();
    }

    /** Column values of the rows, by header name. */
    static List<String> column(Activity activity, String name) {
        // header lists the scrollable cells and then the frozen cell, and rows uses the same
        // order. So an index taken from the header addresses the same column in every row.
        int c = header(activity).indexOf(name);
        if (c < 0) throw new AssertionError("no column " + name + " in " + header(activity));
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(activity)) out.add(row.get(c));
        return out;
    }
}
