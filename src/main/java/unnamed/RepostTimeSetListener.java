package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melroza.repost.activity.RepostActivity;

import java.util.Calendar;

public class RepostTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final RepostActivity activity;

    public RepostTimeSetListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar currentDateTime = Calendar.getInstance();
        Calendar calendar = (Calendar) currentDateTime.clone();
        // When the stored year and day are positive (the month is zero-based, so January is 0),
        // they become the year, the month and the day of month. They are then reset to zero, so
        // they apply to one pick only.
        if (RepostActivity.getSelectedYear(this.activity) > 0 && RepostActivity.getSelectedMonth(this.activity) >= 0 && RepostActivity.getSelectedDay(this.activity) > 0) {
            calendar.set(Calendar.YEAR, RepostActivity.getSelectedYear(this.activity));
            calendar.set(Calendar.MONTH, RepostActivity.getSelectedMonth(this.activity));
            calendar.set(Calendar.DAY_OF_MONTH, RepostActivity.getSelectedDay(this.activity));
            RepostActivity.setSelectedYear(this.activity, 0);
            RepostActivity.setSelectedMonth(this.activity, 0);
            RepostActivity.setSelectedDay(this.activity, 0);
        }
        // Sets hour of day and minute from the picker, with seconds and milliseconds set to zero.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time that has already passed today is moved to tomorrow.
        if (calendar.compareTo(currentDateTime) <= 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        RepostActivity.scheduleReminderFor(this.activity, calendar);
    }
}
