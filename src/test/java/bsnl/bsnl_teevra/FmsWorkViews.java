package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** View look-ups shared by the FMS work screens' tests. */
final class FmsWorkViews {
    private FmsWorkViews() {}

    /** Opens the FMS home's entry and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromFmsHome(int card, Class<T> screen) {
        FMS_DashBoard_Activity home = Robolectric.buildActivity(FMS_DashBoard_Activity.class).setup().get();
        home.findViewById(card).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        if (!screen.getName().equals(next.getComponent().getClassName())) throw new AssertionError(next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at a position, laid out on a tall surface so every row is bound. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest showing dialog that holds the view id, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The text of the newest showing info dialog's message, or null. */
    static String infoMessage() {
        Dialog d = dialogWith(R.id.txt_error);
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.txt_error);
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
