package com.galdetia.doraemon.core;

import android.os.Handler;
import android.os.Looper;

import com.galdetia.doraemon.config.EventMessage;

import java.util.Observable;

/**
 * The app-wide message bus. Screens add a DataObserver while they are shown and delete it when
 * they are not; post hands a message to every observer's update, on the main thread, after the
 * message's delay.
 */
public class EventBus extends Observable {
    private static EventBus instance;

    /**
     * Bound to the main looper, so observers are always notified on the main thread, whichever
     * thread calls post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    /**
     * Synchronized so two threads calling at once cannot build two buses.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public void post(final EventMessage message) {
        // The message's delay is in milliseconds, as Handler.postDelayed takes it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without setChanged, notifyObservers returns without calling any observer.
                setChanged();
                notifyObservers(message);
            }
        }, message.getDelay());
    }
}
