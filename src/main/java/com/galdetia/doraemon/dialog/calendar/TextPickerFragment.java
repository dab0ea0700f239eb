/*
 * Shows a full-width dialog at the bottom of the screen with one scroll wheel over a list of
 * strings the caller supplies. The caller sets the values, the starting index and the listener
 * before the view is created, because onViewCreated reads them only once to set up the wheel.
 * Tapping confirm reads the wheel, stores that index, passes both the index and its string to the
 * listener, and closes the dialog. The cancel button is hidden, so touching outside the dialog
 * closes it without telling the listener.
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

public class TextPickerFragment extends BaseDialogFragment {
    /**
     * Starts as an empty array, so getSelectedText can be called safely before setValues.
     */
    private String[] values = new String[0];
    /**
     * Changes only when confirm is tapped, not while the wheel scrolls. It must lie within
     * 0..values.length-1, or values[selectedIndex] throws.
     */
    private int selectedIndex;
    private OnTextSelectedListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final BaseNumberPicker picker = view.findViewById(R.id.item_picker);
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        // The wheel's range is 0..length-1, so its value is the array index itself; with three
        // values the range is 0..2.
        picker.setMaxValue(values.length - 1);
        picker.setValue(selectedIndex);
        // Blocking focus on the wheel's child views keeps its inner text field from getting focus
        // and the soft keyboard, so the value can only change by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, the wheel stops at the first and last entries instead of cycling
        // around.
        picker.setWrapSelectorWheel(false);
        picker.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.picker_cancel:
                        dismiss();
                        break;
                    case R.id.picker_confirm:
                        // The wheel's position is read only here, so scrolling and then closing
                        // some other way leaves the previous selectedIndex in place.
                        selectedIndex = picker.getValue();
                        if (listener != null) listener.onSelected(selectedIndex, values[selectedIndex]);
                        dismiss();
                        break;
                }
            }
        };

        TextView confirmButton = view.findViewById(R.id.picker_confirm);
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        confirmButton.setOnClickListener(clickListener);

        TextView cancelButton = view.findViewById(R.id.picker_cancel);
        // The cancel button keeps its click handler but is hidden, which leaves confirm and
        // touching outside as the only ways to close the dialog.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_text, container, false);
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

    public String getSelectedText() {
        // With no values this returns "" rather than indexing into an empty array.
        if (values.length == 0) return "";
        return values[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * This must be called before the view exists, because onViewCreated copies the array into the
     * wheel only once.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(OnTextSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTextSelectedListener {
        void onSelected(int index, String value);
    }
}
