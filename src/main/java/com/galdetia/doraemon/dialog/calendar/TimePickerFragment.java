/*
 * Shows a full-width dialog at the bottom of the screen with two scroll wheels, left and right,
 * both built on the same 25 time labels in TIMES. Each wheel's starting position comes from
 * looking up selectedHour or selectedMinute in that list. Both are set through the setters before
 * the view is created, and both start at "00:00". Change listeners copy each wheel's position into
 * hourIndex and minuteIndex. Confirm turns those indices back into label strings, passes the two
 * strings to the listener, and closes the dialog.
 */
package com.galdetia.doraemon.dialog.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.dialog.picker.base.BaseNumberPicker;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

import java.util.Arrays;

public class TimePickerFragment extends BaseDialogFragment {
    /**
     * There are 25 entries: the 24 whole hours and then "23:59" as the last one. The array is
     * public and static, so any change to it affects every instance.
     */
    public static String[] TIMES = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
            "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "23:59"};

    /**
     * Both wheels share this one TIMES array, so each offers the same list of labels.
     */
    private String[] hours = TIMES;
    private String[] minutes = TIMES;
    private int hourIndex = 0;
    /**
     * Field initializers run in order, so minutes is already TIMES here; hourIndex is 0, giving
     * "00:00".
     */
    private String selectedHour = minutes[hourIndex];
    private int minuteIndex = 0;
    private String selectedMinute = minutes[minuteIndex];
    private OnTimeSelectedListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BaseNumberPicker hour = view.findViewById(R.id.left_item_picker);
        hour.setDisplayedValues(hours);
        hour.setMinValue(0);
        hour.setMaxValue(hours.length - 1);
        hour.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));

        // minuteIndex holds the left wheel's index only for a moment and is overwritten below with
        // the right wheel's index. For example, "08:00" gives 8, and a string not in TIMES, such
        // as "08:30", gives -1.
        minuteIndex = Arrays.asList(hours).indexOf(selectedHour);
        hour.setValue(minuteIndex);
        // keep the left index in step with the preselected value shown by the picker
        hourIndex = hour.getValue();
        hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hour.setWrapSelectorWheel(false);

        // Tracking each scroll in hourIndex means confirm never has to query the wheel itself.
        hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hourIndex = newVal;
            }
        });

        BaseNumberPicker minute = view.findViewById(R.id.right_item_picker);
        minute.setDisplayedValues(minutes);
        minute.setMinValue(0);
        minute.setMaxValue(minutes.length - 1);
        minute.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));

        // The right wheel's index comes from selectedMinute looked up in the same TIMES list.
        // Unlike the left side, it is not read back from the wheel.
        minuteIndex = Arrays.asList(minutes).indexOf(selectedMinute);
        minute.setValue(minuteIndex);
        minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minute.setWrapSelectorWheel(false);

        minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minuteIndex = newVal;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.picker_cancel:
                        dismiss();
                        break;
                    case R.id.picker_confirm:
                        // The selected strings change only here, so the getters return the preset
                        // or last confirmed values, not the wheel's current position.
                        selectedHour = hours[hourIndex];
                        selectedMinute = minutes[minuteIndex];
                        if (listener != null) listener.onTimeSelected(selectedHour, selectedMinute);
                        dismiss();
                        break;
                }
            }
        };

        TextView confirmButton = view.findViewById(R.id.picker_confirm);
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        confirmButton.setOnClickListener(clickListener);

        TextView cancelButton = view.findViewById(R.id.picker_cancel);
        // The cancel button keeps its click handler but is hidden, so only confirm or touching
        // outside closes the dialog.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_time, container, false);
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public String getSelectedHour() {
        return selectedHour;
    }

    public String getSelectedMinute() {
        return selectedMinute;
    }

    /**
     * This has an effect only if called before the view is created; the string must match a TIMES
     * label exactly to be found by indexOf.
     */
    public void setSelectedHour(String hour) {
        selectedHour = hour;
    }

    public void setSelectedMinute(String minute) {
        selectedMinute = minute;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String hour, String minute);
    }
}
