/*
 * Takes the phone number and hands it to the parent StepFragment's primary action when the next
 * button is tapped. The watcher enables the button as soon as the field holds at least one
 * character and disables it when the field is cleared. The parent must be a StepFragment, and it
 * also supplies the key listener for the field.
 */
package com.galdetia.doraemon.registration.step;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.ui.step.StepFragment;

/**
 * Phone number input UI of Registration step
 */

public class PhoneStepFragment extends BaseFragment {

    private EditText phoneInput;
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an empty field disables the button; no format or length check is made here, so
            // one digit is enough.
            nextButton.setEnabled(!TextUtils.isEmpty(s) && 0 < s.length());
        }
    };


    private Button nextButton;
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This call passes false; the verify step's resend passes true with a null view and
            // text, so the flag tells the two callers apart.
            if(v.getId() == R.id.btn_step_next) {
                ((StepFragment) getParentFragment()).startPrimaryAction(v, phoneInput.getText().toString(), false);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_phone, container, false);
        phoneInput = (EditText) view.findViewById(R.id.editText_phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        // Shares the parent's key listener, the same one the password and verify fields use.
        phoneInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());
        nextButton = (Button) view.findViewById(R.id.btn_step_next);
        nextButton.setOnClickListener(nextClickListener);
        // Disabled text uses the disabled-button colour; the other four states use the content
        // colour.
        nextButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewUtils.setBackground(nextButton, DrawableUtils.createRoundedBackground(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        return view;
    }
}
