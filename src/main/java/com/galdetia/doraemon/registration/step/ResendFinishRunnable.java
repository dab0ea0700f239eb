/*
 * Ends a resend countdown by clearing the handler's queue, restoring 180000 ms and re-enabling the
 * resend button with its resend label.
 */
package com.galdetia.doraemon.registration.step;

import com.bookfast.fitness.theyogashala.R;

class ResendFinishRunnable implements Runnable {

    final CountdownHandler handler;

    ResendFinishRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Drops anything still queued on the handler first.
        handler.removeCallbacksAndMessages(null);
        handler.remainingMillis = 180000;
        handler.fragment.resendButton.setEnabled(true);
        handler.fragment.resendButton.setText(handler.fragment.getString(R.string.step_resend));
    }
}
