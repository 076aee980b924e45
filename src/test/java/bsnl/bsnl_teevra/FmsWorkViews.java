package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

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

    /** Points the camera stand-in at a white 640x480 picture with a Code 128 of the text across its centre. */
    static void pointCameraAt(String text) throws Exception {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) picture.setRGB(x, y, 0xFFFFFF);
        BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 560, 200);
        for (int x = 0; x < bars.getWidth(); x++)
            for (int y = 0; y < bars.getHeight(); y++)
                if (bars.get(x, y)) picture.setRGB(40 + x, 140 + y, 0x000000);
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(ProcessCameraProvider.IMAGE_PROPERTY, file.getPath());
    }
}
