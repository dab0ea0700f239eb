/*
 * Takes the verification code and submits it to the parent StepFragment. It also runs a resend
 * button whose countdown is driven by a CountdownHandler on the main looper. Becoming visible
 * starts the countdown, and becoming hidden or destroying the view stops it. Tapping resend
 * disables the button, restarts the countdown and asks the parent to repeat its primary action.
 * The parent must be a StepFragment.
 */
package com.galdetia.doraemon.registration.step;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
 * Verify code input step of registration
 */

public class VerifyStepFragment extends BaseFragment {


    private EditText codeInput;
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty code enables next; the code's length is not checked here.
            nextButton.setEnabled(!TextUtils.isEmpty(s) && 0 < s.length());
        }
    };


    private Button nextButton;
    /**
     * Left package-private so CountdownHandler and ResendFinishRunnable can change its text and
     * enabled state.
     */
    Button resendButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Submits the code text as typed to the parent's second action.
                case R.id.btn_step_next:
                    ((StepFragment) getParentFragment()).startSecondAction(v, codeInput.getText().toString());
                    break;
                case R.id.btn_step_resend:
                    // Disabled at once so it takes no further taps; ResendFinishRunnable is what
                    // enables it again.
                    v.setEnabled(false);
                    // Restarts the countdown before the parent re-sends with a null view and text
                    // and the true flag.
                    startCountdown();
                    ((StepFragment) getParentFragment()).startPrimaryAction(null, null, true);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Built with the field initialisers, so it exists before onCreateView; its queued work runs on
     * the main thread.
     */
    private Handler countdownHandler = new CountdownHandler(this, Looper.getMainLooper());

    public void startCountdown() {
        // Message 0 is the start signal CountdownHandler checks for.
        countdownHandler.sendEmptyMessage(0);
    }

    public void stopCountdown() {
        // A null token removes every queued runnable and message; remainingMillis and the button
        // are left as they are.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_verify, container, false);
        codeInput = (EditText) view.findViewById(R.id.editText_verify);
        codeInput.addTextChangedListener(codeWatcher);
        codeInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());
        nextButton = (Button) view.findViewById(R.id.btn_step_next);
        nextButton.setOnClickListener(clickListener);
        nextButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewUtils.setBackground(nextButton, DrawableUtils.createRoundedBackground(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        resendButton = (Button) view.findViewById(R.id.btn_step_resend);
        resendButton.setOnClickListener(clickListener);
        resendButton.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));
        ViewUtils.setBackground(resendButton, DrawableUtils.createOutlineBackground(10, 2, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops queued countdown work from touching resendButton after the view is gone.
        stopCountdown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page turns visible the countdown is sent a start message again; hiding it
        // only cancels pending work.
        if (isVisibleToUser) {
            startCountdown();
        } else {
            stopCountdown();
        }
    }
}
