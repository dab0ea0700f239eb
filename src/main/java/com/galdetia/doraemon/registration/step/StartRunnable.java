package com.galdetia.doraemon.registration.step;

import java.util.TimeZone;

/**
 * Starts the resend countdown: disables the resend button, shows the label with the time left
 * and schedules the first tick a second later.
 */
class StartRunnable implements Runnable {

    final CountdownHandler handler;

    StartRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The remaining time is a duration, so it is formatted in UTC to read 03:00 for 180000 ms
        // in every time zone.
        handler.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Disabled until the finish runnable enables it again.
        handler.fragment.resendButton.setEnabled(false);
        handler.fragment.resendButton.setText(handler.verifyLabel + " " + handler.timeFormat.format(handler.remainingMillis));
        // The first tick is a second away, so 180000 ms shows 03:00 for one second, then 02:59.
        handler.postDelayed(handler.updateRunnable, 1000);
    }
}
