/*
 * Opens Material date pickers whose window starts on the first day of the month three months back,
 * and writes the confirmed choice into a text field. Each method works out its lower and upper
 * bounds in the device's default time zone and builds a validator and constraints from them. It
 * then shows the picker and registers a confirm listener. The two day pickers write a yyyy-MM-dd
 * string; when isStart is false they first compare the choice with the start date already in
 * secField. The month picker fills two fields from the month of the chosen day.
 */
package bsnl.bsnl_teevra.utils;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers only; each call builds and shows a new picker through the activity's support
 * fragment manager.
 */
public class DatePickerUtil {

    /**
     * isStart tells whether textField holds the start of a range; when it is false, secField must
     * hold the start date as yyyy-MM-dd text or be empty.
     */
    public static void showMaterialDatePicker(FragmentActivity activity, TextInputEditText textField, boolean isStart, TextInputEditText secField) {

        // Calculate selectionMax = today 23:59:59.999
        Calendar selectionMaxCal = Calendar.getInstance();
        // Pushing the upper bound to the last millisecond of today keeps today itself inside the
        // window.
        selectionMaxCal.set(Calendar.HOUR_OF_DAY, 23);
        selectionMaxCal.set(Calendar.MINUTE, 59);
        selectionMaxCal.set(Calendar.SECOND, 59);
        selectionMaxCal.set(Calendar.MILLISECOND, 999);
        long selectionMax = selectionMaxCal.getTimeInMillis();

        // Calculate 3 months ago, first day of that month 00:00:00
        Calendar startCal = Calendar.getInstance();
        // The month is subtracted before the day is forced to 1, so a day the earlier month lacks
        // does not matter: on 31 May the add lands at the end of February and the next line moves
        // it to 1 February 00:00.
        startCal.add(Calendar.MONTH, -3);
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long selectionMin = startCal.getTimeInMillis();

        // Create composite date validator to restrict dates
        CalendarConstraints.DateValidator dateValidator = CompositeDateValidator.allOf(
                Arrays.asList(
                        DateValidatorPointForward.from(selectionMin), // from start date forward
                        DateValidatorPointBackward.before(selectionMax) // only dates before selectionMax
                )
        );

        // Build calendar constraints
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder()
                .setStart(selectionMin)
                .setEnd(selectionMax)
                .setValidator(dateValidator);

        // Pre-selecting selectionMax opens the picker on today, the last allowed day.
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date")
                .setCalendarConstraints(constraintsBuilder.build())
                .setSelection(selectionMax) // Default selection = today
                .build();

        // The tag names the dialog fragment in the activity's fragment manager; showing it does
        // not block, so the result arrives later through the listener below.
        datePicker.show(activity.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        // Runs only when the user confirms; selection is the chosen day in epoch milliseconds, and
        // cancelling leaves textField unchanged.
        datePicker.addOnPositiveButtonClickListener(selection -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String formatted = sdf.format(new java.util.Date(selection));

            // End-date check: an empty start field skips it, and a start on or before the choice
            // lets the text through. For example, with start 2024-03-10 and chosen 2024-03-05 the
            // toast shows and the method returns before textField changes.
            if (!isStart) {
                String startDateStr = secField.getText().toString();
                if (!startDateStr.isEmpty()) {
                    try {
                        java.util.Date startDate = sdf.parse(startDateStr);
                        if (startDate != null && selection < startDate.getTime()) {
                            Toast.makeText(activity, "End date cannot be before Start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        // Start text that does not parse as yyyy-MM-dd only logs the exception, so
                        // the chosen date is still written below.
                        e.printStackTrace();
                    }
                }
            }

            textField.setText(formatted);
        });
    }


    /**
     * Same flow as showMaterialDatePicker, but the window ends with yesterday, so today cannot be
     * picked.
     */
    public static void showMaterialDatePickerPrevious(FragmentActivity activity, TextInputEditText textField, boolean isStart, TextInputEditText secField) {

        // Calculate selection default: yesterday date with time 23:59:59.999
        Calendar yesterdayCal = Calendar.getInstance();
        // Stepping DAY_OF_YEAR back rolls across month and year ends, e.g. 1 January becomes 31
        // December of the year before.
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        yesterdayCal.set(Calendar.HOUR_OF_DAY, 23);
        yesterdayCal.set(Calendar.MINUTE, 59);
        yesterdayCal.set(Calendar.SECOND, 59);
        yesterdayCal.set(Calendar.MILLISECOND, 999);
        long selectionMax = yesterdayCal.getTimeInMillis();

        // Calculate 3 months ago, at 00:00:00.000 (start of that month)
        Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.MONTH, -3);
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long selectionMin = startCal.getTimeInMillis();

        // Create a validator to restrict dates in calendar between selectionMin and selectionMax (inclusive)
        CalendarConstraints.DateValidator dateValidator = CompositeDateValidator.allOf(
                Arrays.asList(
                        DateValidatorPointForward.from(selectionMin), // Allow all dates from selectionMin onwards
                        DateValidatorPointBackward.before(selectionMax) // Allow all dates before selectionMax
                )
        );

        // Calendar constraints with validator
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder()
                .setStart(selectionMin)
                .setEnd(selectionMax)
                .setValidator(dateValidator);

        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date")
                .setCalendarConstraints(constraintsBuilder.build())
                .setSelection(selectionMax) // Default selected date is yesterday
                .build();

        datePicker.show(activity.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        datePicker.addOnPositiveButtonClickListener(selection -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String formatted = sdf.format(new java.util.Date(selection));

            if (!isStart) {
                String startDateStr = secField.getText().toString();
                if (!startDateStr.isEmpty()) {
                    try {
                        java.util.Date startDate = sdf.parse(startDateStr);
                        if (startDate != null && selection < startDate.getTime()) {
                            Toast.makeText(activity, "End date cannot be before Start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            textField.setText(formatted);
        });
    }

    /**
     * Lets the user pick any allowed day and fills both fields from that day's month; no check is
     * made between the two fields.
     */
    public static void showMonthPicker(
            FragmentActivity activity,
            TextInputEditText startMonthField,
            TextInputEditText endMonthField
    ) {
        // -----------------------------
        // 1. Set selectionMax = this month 1st day 23:59:59.999
        // -----------------------------
        Calendar selectionMaxCal = Calendar.getInstance();
        // Forcing day 1 makes the first of the current month the latest allowed day, so on 20 May
        // only 1 May can be picked from May while the earlier months stay fully open.
        selectionMaxCal.set(Calendar.DAY_OF_MONTH, 1);
        selectionMaxCal.set(Calendar.HOUR_OF_DAY, 23);
        selectionMaxCal.set(Calendar.MINUTE, 59);
        selectionMaxCal.set(Calendar.SECOND, 59);
        selectionMaxCal.set(Calendar.MILLISECOND, 999);

        long selectionMax = selectionMaxCal.getTimeInMillis();

        // -----------------------------
        // 2. Set selectionMin = 3 months ago,  1st day 00:00:00
        // -----------------------------
        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.MONTH, -3);
        minCal.set(Calendar.DAY_OF_MONTH, 1);
        minCal.set(Calendar.HOUR_OF_DAY, 0);
        minCal.set(Calendar.MINUTE, 0);
        minCal.set(Calendar.SECOND, 0);
        minCal.set(Calendar.MILLISECOND, 0);

        long selectionMin = minCal.getTimeInMillis();

        // -----------------------------
        // 3. Validator → restrict dates in calendar
        // -----------------------------
        CalendarConstraints.DateValidator validator =
                CompositeDateValidator.allOf(
                        Arrays.asList(
                                DateValidatorPointForward.from(selectionMin),
                                DateValidatorPointBackward.before(selectionMax)
                        )
                );

        // -----------------------------
        // 4. Calendar constraints
        // -----------------------------
        CalendarConstraints.Builder constraints =
                new CalendarConstraints.Builder()
                        .setStart(selectionMin)
                        .setEnd(selectionMax)
                        .setValidator(validator);

        // -----------------------------
        // 5. Open date picker
        // -----------------------------
        MaterialDatePicker<Long> picker =
                MaterialDatePicker.Builder
                        .datePicker()
                        .setTitleText("Select Month")
                        .setCalendarConstraints(constraints.build())
                        .setSelection(selectionMax)
                        .build();

        picker.show(activity.getSupportFragmentManager(), "MONTH_PICKER");

        // -----------------------------
        // 6. On date click → set first & last day of selected month
        // -----------------------------
        picker.addOnPositiveButtonClickListener(selection -> {

            // The chosen instant is read in the default time zone and then cloned twice, so moving
            // one copy's day leaves the other untouched.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selection);

            // First day of month
            Calendar firstDay = (Calendar) calendar.clone();
            firstDay.set(Calendar.DAY_OF_MONTH, 1);

            // Last day of month
            Calendar lastDay = (Calendar) calendar.clone();
            // getActualMaximum gives the length of that month in that year, e.g. 29 for February
            // 2024 and 28 for February 2023.
            lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));

            // The pattern keeps only month and year, so both fields get the same text, e.g.
            // Feb-2024 for the first and for the last day.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);

            startMonthField.setText(sdf.format(firstDay.getTime()));
            endMonthField.setText(sdf.format(lastDay.getTime()));

            // The toast repeats the two formatted values as a confirmation.
            Toast.makeText(
                    activity,
                    "Selected Month: " + sdf.format(firstDay.getTime()) + " to " + sdf.format(lastDay.getTime()),
                    Toast.LENGTH_SHORT
            ).show();
        });
    }

}
