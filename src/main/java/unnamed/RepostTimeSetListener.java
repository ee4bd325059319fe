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
    public void onTimeSet(TimePicker timePicker, int i, int i2) {
        Calendar currentDateTime = Calendar.getInstance();
        Calendar calendar = (Calendar) currentDateTime.clone();
        // When the stored year and day are positive (the month is zero-based, so January is 0),
        // they become the year, the month and the day of month. They are then reset to zero, so
        // they apply to one pick only.
        if (RepostActivity.getSelectedYear(this.activity) > 0 && RepostActivity.getSelectedMonth(this.activity) >= 0 && RepostActivity.getSelectedDay(this.activity) > 0) {
            calendar.set(1, RepostActivity.getSelectedYear(this.activity));
            calendar.set(2, RepostActivity.getSelectedMonth(this.activity));
            calendar.set(5, RepostActivity.getSelectedDay(this.activity));
            RepostActivity.setSelectedYear(this.activity, 0);
            RepostActivity.setSelectedMonth(this.activity, 0);
            RepostActivity.setSelectedDay(this.activity, 0);
        }
        // Sets hour of day and minute from the picker, with seconds and milliseconds set to zero.
        calendar.set(11, i);
        calendar.set(12, i2);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // A time that has already passed today is moved to tomorrow.
        if (calendar.compareTo(currentDateTime) <= 0) {
            calendar.add(5, 1);
        }
        RepostActivity.scheduleReminderFor(this.activity, calendar);
    }
}
