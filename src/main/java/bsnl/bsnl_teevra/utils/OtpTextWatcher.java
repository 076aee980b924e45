/*
 * Links a row of EditText boxes so that each box holds one character, as in an OTP entry. On each
 * change it finds the watched box's place in the array by view id. Extra characters are pushed
 * into the next box, which then takes focus. A box that becomes empty sends focus back to the
 * previous box.
 */
package bsnl.bsnl_teevra.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class OtpTextWatcher implements TextWatcher {

    private final View view;
    private EditText[] editTexts;


    public OtpTextWatcher(View view, EditText... editTexts) {
        this.view = view;
        this.editTexts = editTexts;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        EditText eTxt = (EditText) view;
        // Find the index of the current EditText in the array
        int pos = -1;
        for (int i = 0; i < editTexts.length; i++) {
            // Boxes are matched by id, so each needs its own id. If the watched view is not in the
            // array, the watcher does nothing.
            if (editTexts[i].getId() == view.getId()) {
                pos = i;
                break;
            }
        }

        // If the EditText was not found in the array, return early
        if (pos == -1) {
            return;
        }

        EditText nextEditText = (pos < editTexts.length - 1) ? editTexts[pos + 1] : null;
        EditText previousEditText = (pos > 0) ? editTexts[pos - 1] : null;

        // Suppose the box holds "35". The next box gets "5" and takes focus, and this box is cut
        // back to "3". Resetting it fires this watcher again with length 1, and that call changes
        // nothing. In the last box, the extra characters are simply dropped.
        if (s.length() > 1) {
            if (nextEditText != null) {
                nextEditText.setText(s.toString().substring(1));
                nextEditText.requestFocus();
                nextEditText.setSelection(nextEditText.getText().length());
                eTxt.setText(s.toString().substring(0, 1));
            } else {
                eTxt.setText(s.toString().substring(0, 1));
                eTxt.setSelection(eTxt.getText().length());
            }
        } else if (s.length() < 1) {
            // Focus moves back but the previous box's text is left as it is. The first box has no
            // previous box, so emptying it keeps focus where it is.
            if (previousEditText != null) {
                previousEditText.requestFocus();
                previousEditText.setSelection(previousEditText.getText().length());
            }
        }

    }
}
