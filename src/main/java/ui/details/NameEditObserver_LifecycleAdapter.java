/*
 * Forwards lifecycle events to a NameEditObserver: ON_RESUME calls start and ON_PAUSE calls stop,
 * and every other event does nothing.
 */
package ui.details;

import androidx.lifecycle.Lifecycle;

import m.q.i;
import m.q.r_2;
import m.q.y_2;

public class NameEditObserver_LifecycleAdapter implements i {
    public final NameEditObserver observer;

    public NameEditObserver_LifecycleAdapter(NameEditObserver nameEditObserver) {
        this.observer = nameEditObserver;
    }

    /**
     * Returns at once when onAny is true. With a non-null logger, each call runs only if logger.a
     * returns true for the method name and 1. With a null logger the call always runs.
     */
    @Override
    public void a(r_2 owner, Lifecycle.Event event, boolean onAny, y_2 logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.a("start", 1)) {
                this.observer.start();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.a("stop", 1))) {
            this.observer.stop();
        }
    }
}
