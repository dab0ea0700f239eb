/*
 * Runs the resend countdown for a VerifyStepFragment on the looper it is given, and shares its
 * fields with the runnables it creates. Message 0 first caches the verify label from the
 * fragment's resources and then posts the start runnable. Any other message posts
 * ResendFinishRunnable, which resets the button and the timer.
 */
package com.galdetia.doraemon.registration.step;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bookfast.fitness.theyogashala.R;

import java.text.SimpleDateFormat;

/**
 * Drives the resend countdown of the verify step.
 */
class CountdownHandler extends Handler {

    final VerifyStepFragment fragment;
    final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Starts at 180000 ms, three minutes; ResendFinishRunnable restores this same value.
     */
    long remainingMillis = 180000;
    String verifyLabel;

    CountdownHandler(VerifyStepFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    private Runnable startRunnable = new StartRunnable(this);

    Runnable updateRunnable = new UpdateRunnable(this);

    Runnable finishRunnable = new ResendFinishRunnable(this);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 0 starts the countdown, any other message resets the resend button
        if (msg.what == 0) {
            verifyLabel = fragment.getString(R.string.step_verify);
            post(startRunnable::run);
        } else {
            post(finishRunnable);
        }
    }
}
