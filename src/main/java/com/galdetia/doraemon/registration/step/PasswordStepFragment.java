/*
 * Collects the new password and the privacy consent, then passes the password to the parent
 * StepFragment. The text watcher and the checkbox listener each recompute the complete button's
 * enabled state from both inputs. After a change to either, the button is enabled only when the
 * box is checked and the password has at least 8 characters. One click listener serves both the
 * complete button and the privacy text, and it dispatches on view id. The fragment must be hosted
 * by a StepFragment, since the parent is cast to that type.
 */
package com.galdetia.doraemon.registration.step;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.ui.step.StepFragment;
import com.galdetia.doraemon.ui.privacy.PrivacyPolicyFragment;

/**
 * Set password fragment
 */

public class PasswordStepFragment extends BaseFragment {

    private EditText passwordInput;
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 7 characters with the box checked leaves the button disabled; typing an 8th
            // enables it.
            completeButton.setEnabled(privacyCheckBox.isChecked() && !TextUtils.isEmpty(s) && 8 <= s.length());
        }
    };


    private CheckBox privacyCheckBox;
    private CompoundButton.OnCheckedChangeListener privacyCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads the current password rather than a cached value, so checking the box after
            // typing 8 or more characters enables the button; unchecking always disables it.
            completeButton.setEnabled(isChecked && !TextUtils.isEmpty(passwordInput.getText()) && 8 <= passwordInput.getText().length());
        }
    };


    private Button completeButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Created once with the listener and reused for every tap on the privacy text.
        private PrivacyPolicyFragment privacyDialog = new PrivacyPolicyFragment();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Submits the password text as it is at click time to the parent's first action.
                case R.id.btn_step_complete:
                    ((StepFragment) getParentFragment()).startFirstAction(v, passwordInput.getText().toString());
                    break;
                case R.id.textview_step_privacy:
                    // Shown through the child fragment manager under a fixed tag.
                    privacyDialog.show(getChildFragmentManager(), "PrivacyDialogFragment");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_password, container, false);


        passwordInput = (EditText) view.findViewById(R.id.edittext_password);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        TextView privacyTextView = (TextView) view.findViewById(R.id.textview_step_privacy);
        privacyTextView.setOnClickListener(clickListener);

        privacyCheckBox = (CheckBox) view.findViewById(R.id.chk_step_privacy);
        // The empty state set matches any state, so listing it last makes it the fallback; both
        // entries use the theme colour, so the box is tinted the same whether checked or not.
        int[][] states = {{android.R.attr.state_checked}, {}};
        int[] colors = {Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(privacyCheckBox, colorStateList);
        privacyCheckBox.setOnCheckedChangeListener(privacyCheckedListener);

        completeButton = (Button) view.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener);
        // The disabled-button colour goes first and the content colour fills the other four slots.
        completeButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewUtils.setBackground(completeButton, DrawableUtils.createRoundedBackground(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        return view;
    }



}
