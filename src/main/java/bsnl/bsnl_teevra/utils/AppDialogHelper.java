/*
 * Shows and hides two app-styled dialogs for one context: a non-cancelable progress dialog and an
 * info dialog whose views a caller fills through a DialogViewConfigurator. Each show call builds a
 * fresh Dialog into its field, and the matching dismiss closes whatever that field holds and then
 * nulls it, so show must come first and only the latest dialog of each kind can be closed through
 * the helper. An Activity context gets fade animations from CustomAnimationUtils; any other
 * context shows and dismisses plainly.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import bsnl.bsnl_teevra.R;

public class AppDialogHelper {

    private final Context context;
    private Dialog progressDialog;
    private Dialog infoDialog;

    public AppDialogHelper(Context context) {
        this.context = context;
    }

// ------------------ Progress Dialog ------------------

    public void showProgressDialog() {

        progressDialog = new Dialog(context, R.style.AppDialogTheme);
        progressDialog.setContentView(R.layout.custom_progress);


        // The window is sized to full width and content height and given a transparent background,
        // so only the layout's own drawing is visible.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With cancel disabled, Back does not close the dialog, so dismissProgressDialog is the
        // way it goes away.
        progressDialog.setCancelable(false);

        if (context instanceof Activity) {
            CustomAnimationUtils.fadeInDialog(
                    (Activity) context, progressDialog);
        }

        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // For an Activity, closing is left to fadeOutDialog; the plain dismiss() runs only for
            // other contexts.
            if (context instanceof Activity) {
                CustomAnimationUtils.fadeOutDialog(
                        (Activity) context, progressDialog);
            } else {
                progressDialog.dismiss();
            }
            // Clearing the field makes a second dismiss call a no-op.
            progressDialog = null;
        }
    }

// ------------------ Custom Info Dialog ------------------

    public void showCustomInfoDialog(DialogViewConfigurator configurator) {

        infoDialog = new Dialog(context, R.style.AppDialogTheme);
        infoDialog.setContentView(R.layout.custom_info);

        if (infoDialog.getWindow() != null) {
            infoDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            infoDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        infoDialog.setCancelable(false);

        // android.R.id.content is the dialog's content frame holding the inflated custom_info
        // layout; the configurator looks up and fills its views from there, and a null
        // configurator shows the layout as inflated.
        View root = infoDialog.findViewById(android.R.id.content);
        if (configurator != null) {
            configurator.configure(root);
        }

        // Animate only if the context is an activity
        if (context instanceof Activity) {
            CustomAnimationUtils.fadeInDialog((Activity) context, infoDialog);
        }

        infoDialog.show();
    }

    public void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            if (context instanceof Activity) {
                CustomAnimationUtils.fadeOutDialog((Activity) context, infoDialog);
            } else {
                infoDialog.dismiss();
            }
            infoDialog = null;
        }
    }
}
