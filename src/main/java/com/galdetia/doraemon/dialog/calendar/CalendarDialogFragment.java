/*
 * Shows a full-width month calendar at the bottom of the screen, in which the user toggles dates
 * from a caller-given set of allowed dates and then confirms or clears the choice. Callers set the
 * allowed dates, the confirmed dates and a Callback before the view is created. onViewCreated
 * turns the allowed list into the adapter's range and a list of disabled days, and wires the
 * paging, today, clear and confirm controls. Taps change only selectedDates; confirm copies them,
 * sorted, into confirmedDates and reports them through the Callback.
 */
package com.galdetia.doraemon.dialog.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.month.CalendarAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.cache.CalendarCache;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.util.calendar.CalendarDay;
import com.galdetia.doraemon.util.calendar.DateSelectListener;
import com.galdetia.doraemon.util.calendar.DayClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarDialogFragment extends BaseDialogFragment {
    /**
     * Allowed dates as strings in DateUtils.DATE_FORMAT; the first and last entries bound the
     * calendar range, so their order decides which months are shown.
     */
    private List<String> allDates = new ArrayList<>();
    /**
     * Working selection, changed by each day tap and copied into confirmedDates only on confirm.
     */
    private List<String> selectedDates = new ArrayList<>();
    /**
     * Last confirmed selection, also handed to the adapter as the initial highlight when the view
     * is built.
     */
    private List<String> confirmedDates = new ArrayList<>();

    private Date startDate = Calendar.getInstance().getTime();
    private Date endDate = Calendar.getInstance().getTime();
    /**
     * Index of the month page last reported by the adapter, used to enable or disable the paging
     * arrows.
     */
    private int currentPage = 0;

    private Callback callback;

    private ImageView previousButton, nextButton;

    public CalendarDialogFragment() {
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_calendar, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        TextView titleTxt = v.findViewById(R.id.title);
        CalendarAdapter adapter = new CalendarAdapter("CalendarDialogFragment");

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(endDate);
        // With allowed dates present, the range runs from the first entry to the last; otherwise
        // both Calendar objects keep the times set just above.
        if (!allDates.isEmpty()) {
            startCalendar.setTime(DateUtils.parse(allDates.get(0), DateUtils.DATE_FORMAT));
            endCalendar.setTime(DateUtils.parse(allDates.get(allDates.size() - 1), DateUtils.DATE_FORMAT));
        }
        adapter.setRange("CalendarDialogFragment", startCalendar, endCalendar);
        List<String> dates = new ArrayList<>();
        // Every day cached under this key that is not in allDates is disabled; for example, with
        // allDates holding only the 3rd and the 5th of a month, every other day of that month is
        // disabled.
        for (String key : CalendarCache.getInstance().get("CalendarDialogFragment").getKeys()) {
            for (CalendarDay date : CalendarCache.getInstance().get("CalendarDialogFragment").getDayMap().get(key)) {
                // Null cells in a day list are skipped.
                if (date != null && !allDates.contains(date.getDate())) {
                    dates.add(date.getDate());
                }
            }
        }
        adapter.setDisabledDates(dates);
        // Highlights the previously confirmed dates; setConfirmedDates filled selectedDates with
        // the same values, so the highlight and the working list start out equal.
        adapter.setSelectedDates(confirmedDates);
        adapter.setDayTextColor(DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_calendar_day_disable), getContext().getResources().getColor(R.color.color_calendar_day_select), getContext().getResources().getColor(R.color.color_calendar_day_select), Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_calendar_day_content)));
        adapter.setDayBackground(DrawableUtils.createShapeSelector(1, Color.TRANSPARENT, Color.parseColor(AppConfig.themeColor)));
        // The adapter reports the page index and a label. The label becomes the title and the
        // index drives the arrows; for example, with 3 pages, index 2 disables next and index 0
        // disables previous.
        adapter.setItemClickListener(new DayClickListener() {
            @Override
            public void onDayClick(Calendar startCalendar, String startDate, int cursorPosition) {
                currentPage = cursorPosition;
                previousButton.setEnabled(cursorPosition != 0);
                nextButton.setEnabled(cursorPosition != adapter.getItemCount() - 1);
                titleTxt.setText(startDate);
            }
        });
        adapter.setDateListener(new DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String text, String date) {
                // Taps count only while the adapter reports scrolling enabled. A tap on an already
                // selected date removes it and any other tap adds it, so each date appears at most
                // once.
                if (adapter.isScrollEnabled()) {
                    if (selectedDates.contains(date)) {
                        selectedDates.remove(date);
                    } else {
                        selectedDates.add(date);
                    }
                }
            }
        });
        RecyclerView recyclerView = v.findViewById(R.id.calendar_recyclerView);
        recyclerView.setAdapter(adapter);

        // 交互事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pre_month:
                        adapter.scrollToPrevious();
                        break;
                    case R.id.next_month:
                        adapter.scrollToNext();
                        break;
                    case R.id.txt_today:
                        adapter.scrollToSelected();
                        break;
                    case R.id.btn_clear:
                        // Clear resets both the working list and the adapter highlight, but it
                        // leaves confirmedDates as they were and keeps the dialog open.
                        selectedDates.clear();
                        adapter.clearSelections();
                        if (callback != null) {
                            callback.onClear();
                        }
                        break;
                    case R.id.btn_confirm:
                        // Sorts by plain string order, which matches date order only when all
                        // strings share one zero-padded format that puts the largest unit first.
                        Collections.sort(selectedDates, new Comparator<String>() {
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        // confirmedDates is cleared and refilled rather than replaced, so the list
                        // given to setConfirmedDates and returned by getConfirmedDates is the one
                        // that gets updated.
                        confirmedDates.clear();
                        confirmedDates.addAll(selectedDates);
                        if (callback != null) {
                            callback.onConfirm(confirmedDates);
                        }
                        dismiss();
                        break;
                }
            }
        };
        previousButton = v.findViewById(R.id.pre_month);
        // Initial arrow state: with a single page both arrows are off; otherwise previous is off
        // on the first page and next is off on the last.
        previousButton.setEnabled(!(adapter.getItemCount() == 1 || currentPage == 0));
        previousButton.setOnClickListener(onClickListener);
        ViewUtils.setTintList(previousButton, DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint), getContext().getResources().getColor(R.color.color_icon_tint), getContext().getResources().getColor(R.color.color_icon_tint), getContext().getResources().getColor(R.color.color_icon_tint), getContext().getResources().getColor(R.color.color_icon_tint)));
        nextButton = v.findViewById(R.id.next_month);
        nextButton.setEnabled(!(adapter.getItemCount() == 1 || currentPage == adapter.getItemCount() - 1));
        nextButton.setOnClickListener(onClickListener);
        ViewUtils.setTintList(nextButton, DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint), getContext().getResources().getColor(R.color.color_icon_tint), getContext().getResources().getColor(R.color.color_icon_tint), getContext().getResources().getColor(R.color.color_icon_tint), getContext().getResources().getColor(R.color.color_icon_tint)));
        TextView todayTxt = v.findViewById(R.id.txt_today);
        todayTxt.setTextColor(Color.parseColor(AppConfig.themeColor));
        todayTxt.setOnClickListener(onClickListener);
        Button clearButton = v.findViewById(R.id.btn_clear);
        clearButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        clearButton.setOnClickListener(onClickListener);
        Button confirmButton = v.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(onClickListener);
        ViewUtils.setBackground(confirmButton, DrawableUtils.createCornerSelector(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface Callback {
        void onConfirm(List<String> selectedDates);

        void onClear();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A null list is ignored and the earlier list is kept; a non-null list is stored by reference.
     */
    public void setAllDates(List<String> allDates) {
        if (allDates == null) {
            return;
        }
        this.allDates = allDates;
    }

    /**
     * Stores the given list itself as confirmedDates and copies its contents into the working
     * selection, so the dialog opens with those dates selected; null is ignored.
     */
    public void setConfirmedDates(List<String> dates) {
        if (dates == null) {
            return;
        }
        confirmedDates = dates;
        selectedDates.clear();
        selectedDates.addAll(confirmedDates);
    }

    /**
     * Returns the live list, which a later confirm clears and refills.
     */
    public List<String> getConfirmedDates() {
        return confirmedDates;
    }
}
