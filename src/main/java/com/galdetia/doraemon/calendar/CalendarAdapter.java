/*
 * Backs a month grid of up to 42 cells. updateMonth takes the leap-year flag, month length and
 * first weekday from CalendarCalculator. fillCells then writes each cell as "day.lunarText",
 * padding the front with the end of the previous month and the back with the next month. getView
 * splits each cell string and draws only current-month days, colouring weekends and marking today,
 * booked dates and AppointmentRecordFragment.focusDate. It also writes today's and the selected
 * position back into that fragment's static fields. The year and month are held as strings;
 * setDate, nextMonth and previousMonth change them, rebuild the cells and call
 * notifyDataSetChanged.
 */
package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.myaccount.AppointmentRecordFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private boolean isLeapYear = false; // 是否為閏年
    private int daysInMonth = 0; // 一個月的日子
    /**
     * Count of previous-month cells before day 1, taken from getWeekdayOfMonth.
     */
    private int leadingBlanks = 0; // 開頭空白格的數量
    private int prevMonthDays = 0; // 上個月的日子

    /**
     * 6 rows by 7 columns; getCount shows the first 28, 35 or 42 of them.
     */
    private String[] cellTexts = new String[42]; // 要顯示的文字
    private Context context;
    private CalendarCalculator lunarHelper = null;
    private LunarCalendar dateFormatter = null; // 傳入一個日期，拆開計算中國節氣等等
    private Resources resources = null;

    private String currentYear = "";
    private String currentMonth = "";

    private int[] highlightDays; // 要特別顯示的日子

    private String displayYear = ""; // 要顯示的西元年
    private String displayMonth = ""; // 要顯示的月份

    /**
     * Instance field initializers, including accentColor and both drawables declared further down,
     * run before this body, so they already exist here. AppConfig.themeColor must be a colour
     * string Color.parseColor accepts.
     */
    public CalendarAdapter() {
        new SimpleDateFormat("yyyy-M-d");
        highlightDays = null;
        selectedStroke.setCornerRadius(100);
        selectedStroke.setStroke(2, accentColor);
        selectedFill.setCornerRadius(100);
        selectedFill.setColor(accentColor);
        lunarHelper = new CalendarCalculator();
        dateFormatter = new LunarCalendar();
    }

    public CalendarAdapter(Context paramContext, Resources paramResources) {
        this();
        this.context = paramContext;
        this.resources = paramResources;
    }

    /**
     * Builds the cells at once, so the grid is ready before the first getView.
     */
    public CalendarAdapter(Context paramContext, Resources paramResources,
                           int startYear, int startMonth, int runs) {
        this(paramContext, paramResources);
        this.currentYear = String.valueOf(startYear);
        this.currentMonth = String.valueOf(startMonth);
        String temp = String.valueOf(runs);

        updateMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    /**
     * Worked example: leadingBlanks 3, prevMonthDays 30 and daysInMonth 31 give cells 0 to 2 the
     * days 28, 29 and 30, cells 3 to 33 the days 1 to 31, and cells 34 to 41 the days 1 to 8.
     */
    private void fillCells(int givenYear, int givenMonth) {
        String cellTextStr = "";

        String lunarText = "";
        int festival = 0;

        for (int i = 0; i < cellTexts.length; i++) {
            String dateTimeStr = "";
            int day = 1;
            if (i < leadingBlanks) {
                day = prevMonthDays - leadingBlanks + 1 + i;

                lunarText = dateFormatter.getLunarDate(givenYear, givenMonth - 1, day, false);
                cellTexts[i] = day + "." + lunarText;
            } else if (i < leadingBlanks + daysInMonth) {
                day = i - leadingBlanks + 1;
                dateTimeStr = String.valueOf(day);

                lunarText = dateFormatter.getLunarDate(givenYear, givenMonth, i - leadingBlanks + 1, false);
                cellTexts[i] = i - leadingBlanks + 1 + "." + lunarText;

                // Runs for every current-month cell, so the display values and hook calls left
                // after the loop are those made for the last day of the month.
                setYear(String.valueOf(givenYear));
                setMonth(String.valueOf(givenMonth));
                onLunarDateSet(dateFormatter.getLunarYear(givenYear));
                festival = dateFormatter.festival;
                // A festival value of 0 reaches onFestivalSet as an empty string.
                onFestivalSet(festival != 0 ? String.valueOf(festival) : "");
                onSolarTermSet(dateFormatter.getSolarTerm(givenYear));
            } else {
                day = i - leadingBlanks - daysInMonth + 1;

                lunarText = dateFormatter.getLunarDate(givenYear, givenMonth + 1, day, false);
                cellTexts[i] = day + "." + lunarText;
            }
        }

        for (String item : cellTexts) {
            cellTextStr = cellTextStr + item + ":";
        }
    }

    /**
     * The leap flag must be set first because both day counts depend on it, and fillCells runs
     * last because it reads all four fields.
     */
    public void updateMonth(int paramInt1, int paramInt2) {
        this.isLeapYear = this.lunarHelper.isLeapYear(paramInt1);
        this.daysInMonth = this.lunarHelper.getDaysOfMonth(this.isLeapYear, paramInt2);
        this.leadingBlanks = this.lunarHelper.getWeekdayOfMonth(paramInt1, paramInt2);

        this.prevMonthDays = this.lunarHelper.getDaysOfMonth(this.isLeapYear, paramInt2 - 1);

        fillCells(paramInt1, paramInt2);
    }

    public String getCell(int paramInt) {
        return this.cellTexts[paramInt];
    }

    /**
     * For example, 3 blanks and 31 days give 3 + 31 + 6 = 40.
     */
    public int getTotalCellCount() {
        return this.leadingBlanks + this.daysInMonth + 7 - 1;
    }

    public String getMonth() {
        return displayMonth;
    }

    public String getYear() {
        return displayYear;
    }

    public int getGridOffset() {
        return this.leadingBlanks + 7;
    }

    /**
     * Empty hooks for subclasses; fillCells calls these three once per current-month cell.
     */
    public void onLunarDateSet(String paramString) {
    }

    public void onSolarTermSet(String paramString) {
    }

    public void onFestivalSet(String paramString) {
    }

    @Override
    public int getCount() {
        // Picks the fewest full weeks that hold blanks plus days: 3 + 31 = 34 gives 35, and 6 + 31
        // = 37 gives 42.
        if (this.daysInMonth + this.leadingBlanks > 35) {
            return 42;
        }

        if (this.daysInMonth + this.leadingBlanks > 28) {
            return 35;
        }

        return 28;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 目前選取
    int accentColor = Color.parseColor(AppConfig.themeColor);
    GradientDrawable selectedStroke = new GradientDrawable();
    GradientDrawable selectedFill = new GradientDrawable();

    @Override
    public View getView(final int postion, View view, ViewGroup parent) {
        if (view == null) {
            // Reuses the recycled view when there is one, so every view state set below must be
            // reset on each call.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_calendar, null);
        }

        LinearLayout contentLayout = view.findViewById(R.id.itemView);

        RelativeLayout bookingView = view.findViewById(R.id.item_calendar_booking);
        ViewUtils.setBackground(bookingView, selectedStroke);

        RelativeLayout selectView = view.findViewById(R.id.item_calendar_select);
        ViewUtils.setBackground(selectView, selectedFill);

        // Both markers are hidden first, so a recycled cell does not keep a marker from an earlier
        // position.
        bookingView.setVisibility(View.GONE);
        selectView.setVisibility(View.GONE);

        TextView itemTxt = view.findViewById(R.id.item_txt);
        // The part before the first dot is the day number and the part after it is the lunar text.
        String tempText[] = cellTexts[postion].split("\\.");
        String txt = tempText[0];
        String subtxt = cellTexts[postion].split("\\.")[1];

        SpannableString spannableString = new SpannableString(txt);
        StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        spannableString.setSpan(boldSpan, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpan, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemTxt.setText(spannableString);
        // Transparent, disabled text hides the padding cells of other months while keeping their
        // layout.
        itemTxt.setTextColor(Color.TRANSPARENT);
        itemTxt.setTypeface(Typeface.DEFAULT);
        contentLayout.setEnabled(false);

        // 本月
        if (postion < (this.daysInMonth + this.leadingBlanks) && postion >= this.leadingBlanks) {
            // Only positions from leadingBlanks up to leadingBlanks + daysInMonth - 1 belong to
            // the current month.
            contentLayout.setEnabled(true);
            itemTxt.setTextColor(this.resources.getColor(R.color.color_calendar_day_content));

            // 星期日(0)與星期六(6)
            if (postion == 0 || postion == 6 || postion == 7 || postion == 13 || postion == 14 || postion == 20 || postion == 21 || postion == 27 || postion == 28 || postion == 34 || postion == 35) {
                // The listed positions lie in column 0 or column 6 of the grid, that is position %
                // 7 equal to 0 or 6.
                itemTxt.setTextColor(this.resources.getColor(R.color.color_calendar_day_holiday));
            }

            // 有預約
            String test = this.currentYear + "-" + String.format("%02d", Long.parseLong(this.currentMonth)) + "-" + String.format("%02d", Long.parseLong(itemTxt.getText().toString()));
            // The key is the year, then the zero-padded month and day, joined with dashes (month
            // 3, day 5 gives "-03-05" after the year); it matches today only if
            // DateUtils.DATE_PATTERN yields the same shape.
            String currentDateStr = DateUtils.getToday(DateUtils.DATE_PATTERN);
            if (test.equals(currentDateStr)) {
                // Rendering writes these static fields, so their values depend on which cells the
                // grid has drawn.
                AppointmentRecordFragment.todayPosition = postion;
                AppointmentRecordFragment.selectedPosition = postion;
                itemTxt.setTextColor(accentColor);
                itemTxt.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // bookedDays entries must use the same string format as the key to show the booking
            // ring.
            bookingView.setVisibility(bookedDays.contains(test) ? View.VISIBLE : View.GONE);
            // This check comes after the today check, so the focused date's colour wins over
            // today's accent colour.
            if (test.equals(AppointmentRecordFragment.focusDate)) {
                selectView.setVisibility(View.VISIBLE);
                itemTxt.setTextColor(this.resources.getColor(R.color.color_calendar_day_select));
                AppointmentRecordFragment.selectedPosition = postion;
            }

            if (this.highlightDays != null && this.highlightDays.length > 0) {
                for (int i = 0; i < this.highlightDays.length; i++) {
                    int highlightDay = this.highlightDays[i];
                }
            }
        }

        return view;
    }

    private List<String> bookedDays = new ArrayList<>();

    public void setBookedDays(List<String> paramArray) {
        // The list is stored by reference, and only this method refreshes the grid;
        // assignBookedDays alone leaves drawn cells unchanged until the next redraw.
        assignBookedDays(paramArray);
        notifyDataSetChanged();
    }

    public void assignBookedDays(List<String> paramArray) {
        this.bookedDays = paramArray;
    }

    public void setDate(int givenYear, int givenMonth, int givenDay) {
        currentYear = String.valueOf(givenYear);
        currentMonth = String.valueOf(givenMonth);
        String temp = String.valueOf(givenDay);

        updateMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        notifyDataSetChanged();
    }

    // 下一頁
    public void nextMonth() {
        // Month 12 becomes 13 and wraps to 1, and a wrap to 1 also moves the year forward by one.
        int nextMonth = Integer.parseInt(currentMonth) + 1;
        nextMonth = nextMonth == 13 ? 1 : nextMonth;

        int tempYear = Integer.parseInt(currentYear);
        currentYear = String.valueOf(nextMonth == 1 ? tempYear + 1 : tempYear);

        currentMonth = String.valueOf(nextMonth);
        String temp = String.valueOf(1);

        updateMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        notifyDataSetChanged();
    }

    // 上一頁
    public void previousMonth() {
        int prevMonth = Integer.parseInt(currentMonth) - 1;
        // Month 1 becomes 0 and wraps to 12, and a wrap to 12 also moves the year back by one.
        prevMonth = prevMonth == 0 ? 12 : prevMonth;

        int tempYear = Integer.parseInt(currentYear);
        currentYear = String.valueOf(prevMonth == 12 ? tempYear - 1 : tempYear);

        currentMonth = String.valueOf(prevMonth);
        String temp = String.valueOf(1);
        updateMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));

        notifyDataSetChanged();
    }

    /**
     * fillCells overwrites this value on every rebuild.
     */
    public void setMonth(String month) {
        this.displayMonth = month;
    }

    public void setYear(String year) {
        this.displayYear = year;
    }

}
