package com.galdetia.doraemon.registration.step;

/**
 * One second of the resend countdown: counts the time left down and shows it, or, when none is
 * left, hands over to the finish runnable that enables the resend button again.
 */
class UpdateRunnable implements Runnable {

    final CountdownHandler handler;

    UpdateRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Subtracts before checking, so 180000 ms ends after 180 ticks; the label last shows
        // 00:01, never 00:00.
        handler.remainingMillis -= 1000;
        if (handler.remainingMillis <= 0) {
            handler.post(handler.finishRunnable);
            return;
        }
        handler.fragment.resendButton.setText(handler.verifyLabel + " " + handler.timeFormat.format(handler.remainingMillis));
        // Reposts only while time is left; the finish runnable is posted once.
        handler.postDelayed(this, 1000);
    }
}
