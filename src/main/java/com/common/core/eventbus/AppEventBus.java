package com.common.core.eventbus;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus. Registering a subscriber twice is allowed and keeps one registration.
 */
public final class AppEventBus {
    private static final AppEventBus INSTANCE = new AppEventBus();

    private final EventBus eventBus = EventBus.getDefault();

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }
}
