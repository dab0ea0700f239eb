package com.galdetia.doraemon.ui.step;

/**
 * The actions of a three-step dialog: the phone step's value (and whether it is a resend without
 * a new request), the password step's value, the code step's value, and closing.
 */
public interface StepHost {
    /**
     * noAckRequest true is a resend that makes no new request.
     */
    void onPrimaryAction(String value, boolean noAckRequest);

    void onFirstAction(String value);

    void onSecondAction(String value);

    /**
     * Called with no value.
     */
    void onClose();
}
