package com.galdetia.doraemon.core;

import java.util.Observable;
import java.util.Observer;

/**
 * Receives the EventBus messages (config.EventMessage) for a screen. Screens subclass it and
 * react in update; the base does nothing with the message.
 */
public class DataObserver implements Observer {
    /**
     * arg is the EventMessage given to EventBus.post; a subclass overrides this to use it.
     */
    @Override
    public void update(Observable o, Object arg) {
    }
}
