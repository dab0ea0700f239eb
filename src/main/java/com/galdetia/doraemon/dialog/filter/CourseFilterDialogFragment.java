/*
 * Shows a full-width filter panel dropping from the top with a time range, a set of dates and a
 * result count, and reports the chosen filter through FilterCallback. The committed values live in
 * startDuration, endDuration, selectedDate and selectedDates, while the text views hold pending
 * edits; onViewCreated copies the committed values into the views and into the reused time picker.
 * Clicking the range or date text opens the time picker or the calendar dialog, whose callbacks
 * write back into the text views. Confirm copies the pickers' state into the committed fields,
 * calls the callback and dismisses; reset restores the defaults and notifies the callback.
 */
package com.galdetia.doraemon.dialog.filter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog.calendar.CalendarDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TimePickerFragment;
import com.galdetia.doraemon.ui.dialog.filter.callback.FilterCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseFilterDialogFragment extends BaseDialogFragment {

    /**
     * Single instances kept across shows, so their selections carry over between openings of this
     * panel.
     */
    private TimePickerFragment durationPicker = new TimePickerFragment();
    private CalendarDialogFragment calendarDialog = new CalendarDialogFragment();


    private TextView durationView;
    private TextView dateView;

    /**
     * Defaults are the first and last TIMES entries; onViewCreated compares against these to tell whether any
     * filter is set.
     */
    private String startDuration = TimePickerFragment.TIMES[0];
    private String endDuration = TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1];
    /**
     * Comma-joined date text shown in dateView; null or empty means no date filter.
     */
    private String selectedDate;
    private int resultCount;

    private FilterCallback filterListener;
    /**
     * initialDates is the selectable date set handed to the calendar; selectedDates takes the
     * calendar's confirmed dates on confirm.
     */
    private List<String> initialDates = new ArrayList<>();
    private List<String> selectedDates = new ArrayList<>();


    @Override
    protected int getWindowStyle() {
        return R.style.WindowPopTopStyle;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public double getWidthRatio() {
        // A ratio of 1 makes applyWindowLayout use the full screen width; the height keeps the
        // base ratio and wraps.
        return 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        durationView = (TextView) view.findViewById(R.id.txt_filter_duration);
        durationView.setText(startDuration + " - " + endDuration);
        // setSelectedHour carries the range start and setSelectedMinute the range end, here and in
        // every other picker call in this class.
        durationPicker.setSelectedHour(startDuration);
        durationPicker.setSelectedMinute(endDuration);
        durationView.setOnClickListener(clickListener);
        dateView = (TextView) view.findViewById(R.id.txt_filter_date);
        dateView.setText(selectedDate);
        dateView.setOnClickListener(clickListener);
        TextView counterView = (TextView) view.findViewById(R.id.txt_filter_counter);
        // The count is passed as a string to fill the placeholder in the resource's format text.
        counterView.setText(String.format(getString(R.string.fragment_filter_dialog_now_have_result_found), String.valueOf(resultCount)));
        Button reset = (Button) view.findViewById(R.id.btn_filter_reset);
        reset.setTextColor(Color.parseColor(AppConfig.themeColor));
        reset.setOnClickListener(clickListener);
        Button confirm = (Button) view.findViewById(R.id.btn_filter_confirm);
        confirm.setOnClickListener(clickListener);

        Drawable themeDrawable = DrawableUtils.createSelectorDrawable(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background));
        ViewUtils.setBackground(confirm, themeDrawable);
        // nothing filtered yet: start from the reset state
        if (startDuration.equals(TimePickerFragment.TIMES[0])
                && endDuration.equals(TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1])
                && TextUtils.isEmpty(selectedDate)) {
            // Running the reset case also calls onFilterReset, so the callback hears a reset each
            // time the panel opens with no filter.
            reset.performClick();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.txt_filter_duration:
                    // Relies on the "start - end" text written by onViewCreated, reset and the
                    // picker callback; for example "A - B" splits into "A" and "B".
                    durationPicker.setSelectedHour(((TextView) view).getText().toString().split(" - ")[0]);
                    durationPicker.setSelectedMinute(((TextView) view).getText().toString().split(" - ")[1]);
                    durationPicker.setListener(new TimePickerFragment.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(String start, String end) {
                            ((TextView) view).setText(start + " - " + end);
                        }
                    });
                    // The picker is a single instance that is shown again on every click; show skips
                    // showing it when it is already in the manager.
                    durationPicker.show(getChildFragmentManager(), "TimePickerDialogFragment");
                    break;
                case R.id.txt_filter_date:
                    List<String> dates = new ArrayList<>();
                    // Empty text yields an empty list rather than the single empty string that
                    // split would give.
                    if (!TextUtils.isEmpty(((TextView) view).getText().toString())) {
                        dates.addAll(Arrays.asList(((TextView) view).getText().toString().split(",")));
                    }
                    calendarDialog.setConfirmedDates(dates);
                    calendarDialog.setAllDates(initialDates);
                    calendarDialog.setCallback(new CalendarDialogFragment.Callback() {
                        @Override
                        public void onConfirm(List<String> dates) {
                            // Joins with commas and no leading separator, so [d1, d2, d3] becomes
                            // "d1,d2,d3", the form the split above reads back.
                            StringBuilder result = new StringBuilder();
                            for (String date : dates) {
                                String separator = result.length() == 0 ? "" : ",";
                                result.append(separator + date);
                            }
                            ((TextView) view).setText(result);
                        }

                        @Override
                        public void onClear() {

                        }
                    });
                    // Shown through getFragmentManager() here, while the time picker uses getChildFragmentManager().
                    calendarDialog.show(getFragmentManager(), CalendarDialogFragment.class
                            .getSimpleName());
                    break;
                case R.id.btn_filter_reset:
                    // Reset clears the views and pickers but leaves the committed fields alone;
                    // those change only on confirm.
                    durationView.setText(TimePickerFragment.TIMES[0] + " - " + TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1]);
                    durationPicker.setSelectedHour(TimePickerFragment.TIMES[0]);
                    durationPicker.setSelectedMinute(TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1]);
                    dateView.setText("");
                    calendarDialog.setConfirmedDates(new ArrayList<String>());
                    if (filterListener != null) {
                        filterListener.onFilterReset();
                    }
                    break;
                case R.id.btn_filter_confirm:
                    // Committed values come from the pickers rather than the text views, except
                    // selectedDate, which is taken from the date text.
                    startDuration = durationPicker.getSelectedHour();
                    endDuration = durationPicker.getSelectedMinute();
                    selectedDate = dateView.getText().toString();
                    selectedDates = calendarDialog.getConfirmedDates();
                    if (filterListener != null) {
                        // The fourth and fifth arguments are null here, while the teacher panel
                        // passes its chosen course as the fourth.
                        filterListener.onFilterConfirm(startDuration, endDuration, selectedDates, null, null);
                    }
                    dismiss();
                    break;
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_filter_course, container, false);
    }

    /**
     * A null list becomes empty so the calendar's setAllDates never receives null.
     */
    public void setInitialDates(List<String> initialDates) {
        this.initialDates = initialDates;
        if (initialDates == null) {
            this.initialDates = new ArrayList<>();
        }
    }

    /**
     * Read only when the view is created, so it must be set before showing; it also decides
     * whether the panel opens in the reset state.
     */
    public void setEndDuration(String endDuration) {
        this.endDuration = endDuration;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setFilterListener(FilterCallback filterListener) {
        this.filterListener = filterListener;
    }

    public void setStartDuration(String startDuration) {
        this.startDuration = startDuration;
    }


    /**
     * Always true, overriding the base field, so applyWindowLayout lets the panel close on an
     * outside touch or back press.
     */
    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }
}
