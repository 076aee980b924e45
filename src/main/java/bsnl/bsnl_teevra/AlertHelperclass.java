/*
 * Shows a short centered toast built from a custom bold TextView on the style13 background. ptoast
 * colors the text green and ntoast colors it red; every other setting is the same in both.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class AlertHelperclass  {

    public void ptoast(String ptoast,Context context )
    {
        Toast toast = new Toast(context);

        TextView textView = new TextView(context );

        textView.setText(ptoast);
        // getDimension already returns pixels, so the size is set in raw pixel units to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.mediumtext));
        textView.setTypeface(null, Typeface.BOLD);

        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.colorGreen));
        textView.setBackgroundResource(R.drawable.style13);
        textView.setPadding(30, 30, 30, 30);

        toast.setView(textView);
        // Centers the toast horizontally and offsets it 500 pixels vertically from the center.
        toast.setGravity(Gravity.CENTER, 0, 500);
        toast.show();
    }



    /**
     * Same layout as ptoast; only the text color resource differs.
     */
    public void ntoast(String ntoast,Context context )
    {
        Toast toast = new Toast(context);

        TextView textView = new TextView(context );

        textView.setText(ntoast);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.mediumtext));
        textView.setTypeface(null, Typeface.BOLD);

        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.colorRed));
        textView.setBackgroundResource(R.drawable.style13);
        textView.setPadding(30, 30, 30, 30);

        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 500);
        toast.show();
    }



}
