/*
 * Collects a date choice and a course or teacher choice in a popup anchored to the top of the
 * screen, and reports them through FilterCallback. Callers use the setters before showing it to
 * supply the time window, the dates the calendar may offer, the course and teacher lists and the
 * result count. The date field opens CalendarDialogFragment, which writes back a comma-joined
 * string. The name field opens TextPickerFragment, filled with a placeholder entry followed by the
 * names. Confirm copies the view state into fields that the next onViewCreated reads, so showing
 * the same instance again restores the last confirmed choice; reset clears the views and the
 * calendar and calls onFilterReset.
 */
package com.galdetia.doraemon.dialog.filter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog.calendar.CalendarDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.dialog.calendar.TimePickerFragment;
import com.galdetia.doraemon.ui.dialog.filter.callback.FilterCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterDialogFragment extends BaseDialogFragment {
    /**
     * Dates the calendar is allowed to offer, passed in as all dates each time it opens; the
     * setter never leaves it null.
     */
    private List<String> initialDates = new ArrayList<>();
    /**
     * Defaults to the first and last entries of TimePickerFragment.TIMES; this class never edits
     * them and passes both unchanged to onFilterConfirm.
     */
    private String startDate = TimePickerFragment.TIMES[0];
    private String endDate = TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1];
    private int resultCount;
    private List<SearchResponse.CourseFilterBean> courseFilters = new ArrayList<>();
    private List<SearchResponse.TeacherFilterBean> teacherFilters = new ArrayList<>();
    /**
     * Comma-joined dates as of the last confirm; null until then, which together with an empty
     * selectedFilterName makes onViewCreated run a reset.
     */
    private String selectedDate;
    /**
     * Radio button id restored on each view creation; it is only updated on confirm, so a tab
     * switched without confirming is not kept.
     */
    private int checkedFilterId = R.id.rbtn_Course;
    private String selectedFilterName;
    /**
     * Picker position at the last confirm, where 0 is the placeholder entry and i > 0 maps to list
     * entry i - 1.
     */
    private int selectedIndex;
    /**
     * Both pickers are created once and reused, so their confirmed dates and selected index carry
     * over between openings unless reset clears them.
     */
    private CalendarDialogFragment calendarDialog = new CalendarDialogFragment();
    private TextPickerFragment pickerDialog = new TextPickerFragment();
    private FilterCallback resultListener;
    private TextView dateView;
    private TextView courseOrTeacherView;
    /**
     * Split form of selectedDate handed to the callback; rebuilt on each confirm.
     */
    private List<String> selectedDates = new ArrayList<>();
    private RadioGroup filterTypeGroup;

    /**
     * A null argument is replaced with an empty list so the loops and size checks below need no
     * null check; the two other list setters follow the same rule.
     */
    public void setCourseFilters(List<SearchResponse.CourseFilterBean> courseFilters) {
        this.courseFilters = courseFilters;
        if (courseFilters == null) {
            this.courseFilters = new ArrayList<>();
        }
    }

    public void setInitialDates(List<String> initialDates) {
        this.initialDates = initialDates;
        if (initialDates == null) {
            this.initialDates = new ArrayList<>();
        }
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setResultListener(FilterCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTeacherFilters(List<SearchResponse.TeacherFilterBean> teacherFilters) {
        this.teacherFilters = teacherFilters;
        if (teacherFilters == null) {
            this.teacherFilters = new ArrayList<>();
        }
    }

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
        return 1;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_filter_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dateView = (TextView) view.findViewById(R.id.txt_filter_date);
        // Restores the last confirmed dates; null before the first confirm shows an empty field.
        dateView.setText(selectedDate);
        dateView.setOnClickListener(clickListener);
        courseOrTeacherView = (TextView) view.findViewById(R.id.txt_filter_course_or_teacher);
        courseOrTeacherView.setText(selectedFilterName);
        courseOrTeacherView.setOnClickListener(clickListener);
        filterTypeGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        filterTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_Course:
                        courseOrTeacherView.setHint(getString(R.string.fragment_course_choose_course));
                        break;
                    case R.id.rbtn_Teacher:
                        courseOrTeacherView.setHint(getString(R.string.fragment_course_choose_teacher));
                        break;
                }
                courseOrTeacherView.setText("");
                pickerDialog.setSelectedIndex(0);
            }
        });
        // Registered before check() so the hint is set on first display; this also clears the
        // restored name and picker, so the last confirmed choice is put back after it.
        filterTypeGroup.check(checkedFilterId);
        courseOrTeacherView.setText(selectedFilterName);
        pickerDialog.setSelectedIndex(selectedIndex);

        // Both tabs get the same checked-state selector built from the theme colour and the
        // enabled and disabled background colours.
        ViewUtils.setBackground((RadioButton) view.findViewById(R.id.rbtn_Course),
                DrawableUtils.createCheckedSelector(100, getContext().getResources().getColor(R.color.color_enable_background), Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        ViewUtils.setBackground((RadioButton) view.findViewById(R.id.rbtn_Teacher),
                DrawableUtils.createCheckedSelector(100, getContext().getResources().getColor(R.color.color_enable_background), Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        TextView resultCountView = (TextView) view.findViewById(R.id.txt_filter_counter);
        // The count is converted to a string and placed into the format resource's placeholder.
        resultCountView.setText(String.format(getString(R.string.fragment_filter_dialog_now_have_result_found), String.valueOf(resultCount)));

        Button resetBtn = (Button) view.findViewById(R.id.btn_filter_reset);
        resetBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
        resetBtn.setOnClickListener(clickListener);
        Button confirmBtn = (Button) view.findViewById(R.id.btn_filter_confirm);
        confirmBtn.setOnClickListener(clickListener);
        ViewUtils.setBackground(confirmBtn,
                DrawableUtils.createEnabledSelector(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background))
        );

        // Nothing chosen yet: start from a reset filter
        if (TextUtils.isEmpty(selectedDate) && TextUtils.isEmpty(selectedFilterName)) {
            // performClick runs the reset branch of clickListener, which also calls onFilterReset,
            // so a fresh dialog notifies the listener once when it opens.
            resetBtn.performClick();
        }
    }

    /**
     * Shared by the date field, the name field and both buttons, and dispatched on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_filter_confirm:
                    // Empty text gives an empty list rather than one blank entry, because
                    // "".split(",") would yield a single empty string; "a,b" becomes two entries.
                    selectedDate = dateView.getText().toString();
                    selectedDates = new ArrayList<>();
                    if (!TextUtils.isEmpty(selectedDate)) {
                        selectedDates.addAll(Arrays.asList(selectedDate.split(",")));
                    }
                    checkedFilterId = filterTypeGroup.getCheckedRadioButtonId();
                    // Index and text both come from the picker, not from the views, so a choice
                    // typed or cleared in the view itself is not what is read here.
                    selectedIndex = pickerDialog.getSelectedIndex();
                    selectedFilterName = pickerDialog.getSelectedText();

                    if (resultListener != null) {
                        SearchResponse.CourseFilterBean course = null;
                        SearchResponse.TeacherFilterBean teacher = null;
                        switch (filterTypeGroup.getCheckedRadioButtonId()) {
                            case R.id.rbtn_Course:
                                // index 0 is the "choose" placeholder entry
                                if (selectedIndex > 0 && selectedIndex <= courseFilters.size()
                                        && TextUtils.equals(courseFilters.get(selectedIndex - 1).getName(), selectedFilterName)) {
                                    course = courseFilters.get(selectedIndex - 1);
                                }
                                break;
                            case R.id.rbtn_Teacher:
                                if (selectedIndex > 0 && selectedIndex <= teacherFilters.size()
                                        && TextUtils.equals(teacherFilters.get(selectedIndex - 1).getName(), selectedFilterName)) {
                                    teacher = teacherFilters.get(selectedIndex - 1);
                                }
                                break;
                        }
                        // Only one of course and teacher can be non-null, matching the checked
                        // tab; neither is set when the placeholder is picked.
                        resultListener.onFilterConfirm(startDate, endDate, selectedDates, course, teacher);
                    }
                    // Dismisses whether or not a listener is set.
                    dismiss();
                    break;
                case R.id.btn_filter_reset:
                    dateView.setText("");
                    // Clears the calendar's own selection too, so the next opening shows no dates
                    // marked.
                    calendarDialog.setConfirmedDates(new ArrayList<String>());
                    // RadioGroup.check fires the change listener only when the id changes, so when
                    // Course is already checked the name and picker would not be cleared; the next
                    // two lines clear them directly.
                    filterTypeGroup.check(R.id.rbtn_Course);
                    courseOrTeacherView.setText("");
                    pickerDialog.setSelectedIndex(0);

                    if (resultListener != null) {
                        resultListener.onFilterReset();
                    }

                    break;
                case R.id.txt_filter_date:
                    final List<String> temp = new ArrayList<>();
                    if (!TextUtils.isEmpty(((TextView) v).getText().toString())) {
                        // The field's current text is split back into a list so the calendar opens
                        // with those dates already marked.
                        temp.addAll(Arrays.asList(((TextView) v).getText().toString().split(",")));
                    }
                    calendarDialog.setConfirmedDates(temp);
                    calendarDialog.setAllDates(initialDates);
                    calendarDialog.setCallback(new CalendarDialogFragment.Callback() {
                        @Override
                        public void onConfirm(List<String> dates) {
                            // Joins the chosen dates with commas and no separator before the
                            // first, so ["a", "b"] becomes "a,b", the same form confirm splits
                            // again.
                            StringBuilder sb = new StringBuilder();
                            for (String date : dates) {
                                sb.append((sb.length() == 0 ? "" : ",") + date);
                            }
                            ((TextView) v).setText(sb);
                        }

                        @Override
                        public void onClear() {
                        }
                    });
                    // Shown through the fragment manager of the host, while the name picker uses
                    // this fragment's child manager.
                    calendarDialog.show(getFragmentManager(), "CalendarDialogFragment");
                    break;
                case R.id.txt_filter_course_or_teacher:
                    List<String> values = new ArrayList<>();
                    switch (filterTypeGroup.getCheckedRadioButtonId()) {
                        case R.id.rbtn_Course:
                            // The placeholder is added first so picker positions line up with
                            // selectedIndex - 1 in the list used on confirm.
                            values.add(getString(R.string.fragment_course_choose_course));
                            for (SearchResponse.CourseFilterBean bean : courseFilters) {
                                values.add(bean.getName());
                            }
                            break;
                        case R.id.rbtn_Teacher:
                            values.add(getString(R.string.fragment_course_choose_teacher));
                            for (SearchResponse.TeacherFilterBean bean : teacherFilters) {
                                values.add(bean.getName());
                            }
                            break;
                    }

                    pickerDialog.setValues(values.toArray(new String[values.size()]));
                    // Preselects the current name, or the hint when the field is empty, which
                    // matches the placeholder at 0; indexOf picks the first match for a duplicate
                    // name and gives -1 when nothing matches.
                    pickerDialog.setSelectedIndex(values.indexOf((TextUtils.isEmpty(((TextView) v).getText().toString()) ? ((TextView) v).getHint() : ((TextView) v).getText()).toString()));
                    pickerDialog.setListener(new TextPickerFragment.OnTextSelectedListener() {
                        @Override
                        public void onSelected(int idx, String selectedText) {
                            ((TextView) v).setText(selectedText);
                        }
                    });
                    pickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;
            }
        }
    };

}
