package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melroza.repost.activity.RemindersActivity;

import java.util.Calendar;

public class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {

    public final RemindersActivity activity;

    public ReminderTimeListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The current time is read once, so the past-time check below compares against a single
        // instant.
        Calendar now = Calendar.getInstance();

        // Create a copy of current date
        Calendar setDate = (Calendar) now.clone();

        // The chosen date is used only when year and day are positive (the month is zero-based,
        // so January is 0). Otherwise the reminder falls on today.
        if (RemindersActivity.getSelectedYear(activity) > 0 &&
                RemindersActivity.getSelectedMonth(activity) >= 0 &&
                RemindersActivity.getSelectedDay(activity) > 0) {
            // Use the previously selected date in the date dialog
            setDate.set(Calendar.YEAR, RemindersActivity.getSelectedYear(activity));
            setDate.set(Calendar.MONTH, RemindersActivity.getSelectedMonth(activity));
            setDate.set(Calendar.DAY_OF_MONTH, RemindersActivity.getSelectedDay(activity));

            // Reset the values
            RemindersActivity.setSelectedYear(activity, 0);
            RemindersActivity.setSelectedMonth(activity, 0);
            RemindersActivity.setSelectedDay(activity, 0);
        }

        // Set time and reset seconds
        setDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        setDate.set(Calendar.MINUTE, minute);
        // Zeroing seconds and millis puts the reminder on the whole minute.
        setDate.set(Calendar.SECOND, 0);
        setDate.set(Calendar.MILLISECOND, 0);

        // An equal time also counts as passed. For example, 09:00 picked at 14:30 becomes 09:00
        // tomorrow. Only one day is ever added.
        if (setDate.compareTo(now) <= 0) {
            // The chosen time has already passed, so move it to the next day
            setDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Apply rescheduling task
        RemindersActivity.applyReschedule(activity, setDate);
    }
}
