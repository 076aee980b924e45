package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the FMS admin / BBM / FMS report tests: screens, rows, dialogs. */
final class FmsSteps {
    private FmsSteps() {}

    /** Opens a screen from the FMS home through its entry. */
    static Activity fromFmsHome(int entry) throws InterruptedException {
        FMS_DashBoard_Activity home = Robolectric.buildActivity(FMS_DashBoard_Activity.class).setup().get();
        home.findViewById(entry).performClick();
        return next(home, null);
    }

    /** Builds the screen the activity started last (of the given type when one is given). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> started = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (type != null && type != started) throw new AssertionError("started " + started.getName());
            return Robolectric.buildActivity(started, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the activity started last, without building its screen. */
    static Intent started(Activity from) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The row view at position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list once the server's answer has filled it. */
    static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        TestSupport.waitFor(() -> count(list) > 0);
        return list;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (AlertHelperclass shows a TextView). */
    static String toast() {
        return ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The info dialog shown last (custom_info), once it shows. */
    static Dialog infoDialog() throws InterruptedException {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.txt_ok) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the info dialog shown last; the dialog is closed with its OK. */
    static String dialogMessage() throws InterruptedException {
        Dialog dialog = infoDialog();
        String message = ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString();
        dialog.findViewById(R.id.txt_ok).performClick();
        return message;
    }

    /** Lays the screen out again (the looper runs by hand, so no frame does it). */
    static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1400, 4000);
    }

    /** The texts of a view and its children, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The cells of each shown row of a report table (scrollable part, then the frozen text cell). */
    static List<List<String>> table(Activity activity) {
        relayout(activity);
        RecyclerView body = activity.findViewById(R.id.ScrollableBodyRecyclerView);
        RecyclerView frozen = activity.findViewById(R.id.frozenBodyRecyclerView);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            List<String> cells = texts(body.getChildAt(i));
            if (frozen != null && i < frozen.getChildCount()) cells.addAll(texts(frozen.getChildAt(i)));
            out.add(cells);
        }
        return out;
    }

    /** The header cells of a report table. */
    static List<String> header(Activity activity) {
        relayout(activity);
        List<String> cells = texts(((RecyclerView) activity.findViewById(R.id.ScrollableHeaderRecyclerView)).getChildAt(0));
        RecyclerView frozen = activity.findViewById(R.id.frozenHeaderRecyclerView);
        if (frozen != null && frozen.getChildCount() > 0) cells.addAll(texts(frozen.getChildAt(0)));
        return cells;
    }
}
