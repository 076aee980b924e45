/*
 * Date helpers that work in UTC: bounds come from UTC calendars, and the confirmed selection is
 * formatted and parsed with a UTC formatter. The two public day pickers only choose their bounds
 * and pass them to showBaseDatePicker. That method builds the validator, constraints and picker
 * and writes a yyyy-MM-dd string, first checking an end date against secField. The month picker
 * builds its own picker and fills two fields with month-year text.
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatePickerUtil1 {

    /**
     * Each call returns a fresh calendar set to the current instant in UTC, so callers can change
     * it freely.
     */
    private static Calendar getUtcCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Show Material Date Picker limited to last 3 months + today (UTC).
     */
    public static void showMaterialDatePicker(
            FragmentActivity activity,
            TextInputEditText textField,
            boolean isStart,
            TextInputEditText secField
    ) {
        // Max selection = current time UTC
        long selectionMax = getUtcCalendar().getTimeInMillis();

        // Min = 3 months ago (UTC)
        Calendar startCal = getUtcCalendar();
        // The day of month is kept here, unlike the other pickers, so the window starts on the
        // same date three months back: on 15 May it starts 15 February 00:00 UTC. The upper bound
        // is the current instant, not the end of the day.
        startCal.add(Calendar.MONTH, -3);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long selectionMin = startCal.getTimeInMillis();

        // Passing the two bounds lets both day pickers share one validator, picker and listener
        // setup.
        showBaseDatePicker(activity, textField, isStart, secField, selectionMin, selectionMax);
    }

    /**
     * Show Material Date Picker limited to till yesterday (UTC).
     */
    public static void showMaterialDatePickerPrevious(
            FragmentActivity activity,
            TextInputEditText textField,
            boolean isStart,
            TextInputEditText secField
    ) {
        // Max selection = same time yesterday UTC
        Calendar yesterdayCal = getUtcCalendar();
        // The time of day is left as it is, so the upper bound is exactly one calendar day before
        // now in UTC.
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        long selectionMax = yesterdayCal.getTimeInMillis();

        // Min = 3 months ago (UTC)
        Calendar startCal = getUtcCalendar();
        startCal.add(Calendar.MONTH, -3);
        // Day 1 is set after subtracting months, so the window opens on the first of that month;
        // on 31 May it opens 1 February 00:00 UTC.
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long selectionMin = startCal.getTimeInMillis();

        showBaseDatePicker(activity, textField, isStart, secField, selectionMin, selectionMax);
    }

    /**
     * Base date picker setup with UTC validation and formatting.
     */
    private static void showBaseDatePicker(
            FragmentActivity activity,
            TextInputEditText textField,
            boolean isStart,
            TextInputEditText secField,
            long selectionMin,
            long selectionMax
    ) {
        // Date validator (UTC)
        CalendarConstraints.DateValidator validator = CompositeDateValidator.allOf(
                Arrays.asList(
                        DateValidatorPointForward.from(selectionMin),
                        DateValidatorPointBackward.before(selectionMax)
                )
        );

        // setStart and setEnd limit which months the calendar shows, while the validator decides
        // which days within them can be picked.
        CalendarConstraints constraints = new CalendarConstraints.Builder()
                .setStart(selectionMin)
                .setEnd(selectionMax)
                .setValidator(validator)
                .build();

        // The default selection is selectionMax, the latest allowed instant.
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date")
                .setCalendarConstraints(constraints)
                .setSelection(selectionMax) // default = max allowed
                .build();

        datePicker.show(activity.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        datePicker.addOnPositiveButtonClickListener(selection -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // UTC formatting matches the UTC bounds above; the same formatter then parses
            // secField, so a stored start date is read as that day's UTC midnight.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Set UTC formatting
            String formatted = sdf.format(new Date(selection));

            // Ensure end date is not before start date
            if (!isStart) {
                String startDateStr = secField.getText().toString();
                if (!startDateStr.isEmpty()) {
                    try {
                        Date startDate = sdf.parse(startDateStr);
                        // Example: secField 2024-03-10 parses to that day's UTC midnight; choosing
                        // 2024-03-05 is earlier, so the toast shows and textField is left
                        // unchanged.
                        if (startDate != null && selection < startDate.getTime()) {
                            Toast.makeText(activity, "End date cannot be before Start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        // Unparseable start text is only logged, and the chosen date is still
                        // written.
                        e.printStackTrace();
                    }
                }
            }

            textField.setText(formatted);
        });
    }

    /**
     * Select month range (UTC): limited to last 3 months + current month.
     * Sets first and last day of selected month.
     */
    public static void showMonthPicker(
            FragmentActivity activity,
            TextInputEditText startMonthField,
            TextInputEditText endMonthField
    ) {
        // Max = current time UTC
        long selectionMax = getUtcCalendar().getTimeInMillis();

        // Min = 3 months ago, first day of month
        Calendar minCal = getUtcCalendar();
        // The minimum is the first of the month three months back at 00:00 UTC; the maximum is the
        // current instant, so the current month is open up to now.
        minCal.add(Calendar.MONTH, -3);
        minCal.set(Calendar.DAY_OF_MONTH, 1);
        minCal.set(Calendar.HOUR_OF_DAY, 0);
        minCal.set(Calendar.MINUTE, 0);
        minCal.set(Calendar.SECOND, 0);
        minCal.set(Calendar.MILLISECOND, 0);
        long selectionMin = minCal.getTimeInMillis();

        CalendarConstraints.DateValidator validator =
                CompositeDateValidator.allOf(
                        Arrays.asList(
                                DateValidatorPointForward.from(selectionMin),
                                DateValidatorPointBackward.before(selectionMax)
                        )
                );

        CalendarConstraints constraints = new CalendarConstraints.Builder()
                .setStart(selectionMin)
                .setEnd(selectionMax)
                .setValidator(validator)
                .build();

        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Month")
                .setCalendarConstraints(constraints)
                .setSelection(selectionMax)
                .build();

        picker.show(activity.getSupportFragmentManager(), "MONTH_PICKER");

        picker.addOnPositiveButtonClickListener(selection -> {
            // The selection is read on a UTC calendar, matching the UTC formatter used below.
            Calendar calendar = getUtcCalendar();
            calendar.setTimeInMillis(selection);

            // First day of selected month
            Calendar firstDay = (Calendar) calendar.clone();
            firstDay.set(Calendar.DAY_OF_MONTH, 1);

            // Last day of selected month
            Calendar lastDay = (Calendar) calendar.clone();
            // The last day is that month's length, e.g. 30 for April; unlike DatePickerUtil, no
            // toast follows.
            lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));

            SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            startMonthField.setText(sdf.format(firstDay.getTime()));
            endMonthField.setText(sdf.format(lastDay.getTime()));
        });
    }
}
