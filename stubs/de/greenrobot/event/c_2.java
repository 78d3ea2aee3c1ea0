// Stub: EventBus 2 under the obfuscated name de.greenrobot.event.c_2. A thin class that hands
// every call on to EventBus.getDefault() (de.greenrobot:eventbus:2.4.0), so c_2.a() and
// EventBus.getDefault() are the same bus.
package de.greenrobot.event;

public class c_2 {

    private static final c_2 DEFAULT = new c_2();

    /** getDefault() */
    public static c_2 a() {
        return DEFAULT;
    }

    /** register(subscriber) */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** unregister(subscriber) */
    public void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** post(event) */
    public void c(Object event) {
        EventBus.getDefault().post(event);
    }

    /** postSticky(event) */
    public void d(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /** getStickyEvent(eventType) */
    public <T> T a(Class<T> eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }

    /** removeStickyEvent(eventType) */
    public <T> T b(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }
}
