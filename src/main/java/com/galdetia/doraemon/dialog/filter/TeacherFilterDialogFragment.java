/*
 * Shows a full-width filter panel dropping from the top for a time range, a set of dates and one
 * course, and reports the choice through FilterCallback. It follows the course filter's pattern:
 * committed values sit in fields, the text views hold pending edits, and reused picker instances
 * keep selections between openings. The extra course row opens a text picker whose list starts
 * with a placeholder entry, so list index i maps to courses element i - 1. Confirm copies picker
 * state into the fields, passes the chosen course or null to the callback and dismisses; reset
 * restores defaults and notifies the callback.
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
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog.calendar.CalendarDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.dialog.calendar.TimePickerFragment;
import com.galdetia.doraemon.ui.dialog.filter.callback.FilterCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeacherFilterDialogFragment extends BaseDialogFragment {

    /**
     * Reused across shows; each picker keeps its own selection between openings of this panel.
     */
    private TimePickerFragment durationPicker = new TimePickerFragment();
    private CalendarDialogFragment calendarDialog = new CalendarDialogFragment();
    private TextPickerFragment coursePicker = new TextPickerFragment();
    private TextView durationView;
    private TextView dateView;
    private TextView courseView;

    /**
     * The defaults span the whole TIMES list; together with an empty date and course,
     * onViewCreated treats them as no filter and opens in the reset state.
     */
    private String startDuration = TimePickerFragment.TIMES[0];
    private String endDuration = TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1];
    private String selectedDate;
    private int resultCount;
    private FilterCallback filterListener;
    private List<String> initialDates = new ArrayList<>();
    private List<String> selectedDates = new ArrayList<>();
    /**
     * Courses offered in the picker; setCourses replaces null with an empty list, so the loop that
     * builds the names never iterates null.
     */
    private List<SearchResponse.CourseFilterBean> courses = new ArrayList<>();
    /**
     * selectedCourse is the picker text at the last confirm and selectedCourseIndex its index in
     * the placeholder-first name list.
     */
    private String selectedCourse;
    private int selectedCourseIndex;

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
        // Full screen width; the height stays at the base ratio and wraps.
        return 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        durationView = (TextView) view.findViewById(R.id.txt_filter_duration);
        durationView.setText(startDuration + " - " + endDuration);
        // The range start goes to setSelectedHour and the end to setSelectedMinute, in this and
        // every other picker call here.
        durationPicker.setSelectedHour(startDuration);
        durationPicker.setSelectedMinute(endDuration);
        durationView.setOnClickListener(clickListener);
        dateView = (TextView) view.findViewById(R.id.txt_filter_date);
        dateView.setText(selectedDate);
        dateView.setOnClickListener(clickListener);
        courseView = (TextView) view.findViewById(R.id.txt_filter_course_or_teacher);
        // A null course leaves the text empty so the view's hint shows instead.
        courseView.setText(selectedCourse);
        courseView.setOnClickListener(clickListener);
        TextView counterView = (TextView) view.findViewById(R.id.txt_filter_counter);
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
                && TextUtils.isEmpty(selectedDate)
                && TextUtils.isEmpty(selectedCourse)) {
            // The reset case also calls onFilterReset, so the callback hears a reset each time the
            // panel opens with no filter.
            reset.performClick();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.txt_filter_duration:
                    // Expects the " - " separator written by onViewCreated, reset and the picker
                    // callback; "A - B" splits into start "A" and end "B".
                    durationPicker.setSelectedHour(((TextView) view).getText().toString().split(" - ")[0]);
                    durationPicker.setSelectedMinute(((TextView) view).getText().toString().split(" - ")[1]);
                    durationPicker.setListener(new TimePickerFragment.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(String start, String end) {
                            ((TextView) view).setText(start + " - " + end);
                        }
                    });
                    durationPicker.show(getChildFragmentManager(), "TimePickerDialogFragment");
                    break;
                case R.id.txt_filter_date:
                    List<String> dates = new ArrayList<>();
                    // Empty text gives an empty list, where splitting it would give one empty
                    // string.
                    if (!TextUtils.isEmpty(((TextView) view).getText().toString())) {
                        dates.addAll(Arrays.asList(((TextView) view).getText().toString().split(",")));
                    }
                    calendarDialog.setConfirmedDates(dates);
                    calendarDialog.setAllDates(initialDates);
                    calendarDialog.setCallback(new CalendarDialogFragment.Callback() {
                        @Override
                        public void onConfirm(List<String> dates) {
                            // Joins with commas and no leading separator, so [d1, d2] gives
                            // "d1,d2", the form the split above reads back.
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
                    calendarDialog.show(getFragmentManager(), CalendarDialogFragment.class
                            .getSimpleName());
                    break;
                case R.id.txt_filter_course_or_teacher:
                    // Index 0 holds the placeholder from the resource string, so course i lands at
                    // index i + 1.
                    List<String> coursesNames = new ArrayList<>();
                    coursesNames.add(getString(R.string.fragment_course_choose_course));
                    for (SearchResponse.CourseFilterBean course : courses) {
                        coursesNames.add(course.getName());
                    }
                    coursePicker.setValues(coursesNames.toArray(new String[coursesNames.size()]));
                    // Falls back to the hint when no course is shown, so the match lands on the
                    // placeholder when the hint equals it; indexOf gives -1 when nothing matches.
                    CharSequence currentCourse = !TextUtils.isEmpty(((TextView) view).getText().toString()) ? ((TextView) view).getText() : ((TextView) view).getHint();
                    coursePicker.setSelectedIndex(coursesNames.indexOf(currentCourse.toString()));
                    coursePicker.setListener(new TextPickerFragment.OnTextSelectedListener() {

                        @Override
                        public void onSelected(int index, String text) {
                            ((TextView) view).setText(index == 0 ? null : text);
                        }
                    });
                    coursePicker.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;
                case R.id.btn_filter_reset:
                    // Reset clears every view and returns the course picker to the placeholder;
                    // the committed fields keep their values until confirm.
                    durationView.setText(TimePickerFragment.TIMES[0] + " - " + TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1]);
                    durationPicker.setSelectedHour(TimePickerFragment.TIMES[0]);
                    durationPicker.setSelectedMinute(TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1]);
                    dateView.setText("");
                    calendarDialog.setConfirmedDates(new ArrayList<String>());
                    courseView.setText("");
                    coursePicker.setSelectedIndex(0);
                    if (filterListener != null) {
                        filterListener.onFilterReset();
                    }
                    break;
                case R.id.btn_filter_confirm:
                    // Committed values come from the pickers rather than the text views, apart
                    // from selectedDate, which is the date text.
                    startDuration = durationPicker.getSelectedHour();
                    endDuration = durationPicker.getSelectedMinute();
                    selectedDate = dateView.getText().toString();
                    selectedDates = calendarDialog.getConfirmedDates();
                    selectedCourseIndex = coursePicker.getSelectedIndex();
                    // selectedCourse takes the picker's text even when index 0 is selected, so it
                    // can hold the placeholder name and make the next onViewCreated skip the reset.
                    selectedCourse = coursePicker.getSelectedText();
                    if (filterListener != null) {
                        // Index 0 sends null; otherwise the minus one undoes the placeholder
                        // offset, so courses [Yoga, Pilates] with index 2 sends courses.get(1),
                        // Pilates.
                        filterListener.onFilterConfirm(startDuration, endDuration, selectedDates, selectedCourseIndex == 0 ? null : courses.get(selectedCourseIndex - 1), null);
                    }
                    dismiss();
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the teacher layout, which holds the course row that the course filter's layout
        // is not asked for.
        return inflater.inflate(R.layout.dialog_fragment_filter_teacher, container, false);
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        // Always true, so the panel closes on an outside touch or back press whatever the base
        // field holds.
        return true;
    }

    public void setCourses(List<SearchResponse.CourseFilterBean> courses) {
        // A null list becomes empty so the name-building loop and the index lookup on confirm
        // always have a list.
        this.courses = courses;
        if (courses == null) {
            this.courses = new ArrayList<>();
        }
    }

    public void setInitialDates(List<String> initialDates) {
        // Null becomes empty so the calendar's setAllDates always gets a list.
        this.initialDates = initialDates;
        if (initialDates == null) {
            this.initialDates = new ArrayList<>();
        }
    }

    public void setEndDuration(String endDuration) {
        // Read only when the view is created, so it must be set before showing to appear in the
        // range text and picker.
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
}
