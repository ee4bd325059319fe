package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.melroza.repost.activity.RepostActivity;

public class RepostDateListener implements DatePickerDialog.OnDateSetListener {
    public final RepostActivity activity;

    public RepostDateListener(RepostActivity repostActivity) {
        this.activity = repostActivity;
    }

    /**
     * DatePicker delivers the month zero-based (0 = January), and it is stored as given. Year,
     * month and day are kept in selectedYear, selectedMonth and selectedDay, where
     * RepostTimeSetListener reads them back. The time picker opens only after all three are set.
     */
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        RepostActivity.setSelectedYear(this.activity, year);
        RepostActivity.setSelectedMonth(this.activity, month);
        RepostActivity.setSelectedDay(this.activity, dayOfMonth);
        RepostActivity.showTimePickerFor(this.activity);
    }
}
