package bz;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus under its shortened name: c() is the default bus, k() posts an event on it.
 */
public final class c_2 {
    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    public static c_2 c() {
        return new c_2(EventBus.getDefault());
    }

    public void k(Object event) {
        bus.post(event);
    }
}
