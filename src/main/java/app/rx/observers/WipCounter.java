package app.rx.observers;

import java.util.concurrent.atomic.AtomicInteger;

/** The wip counter. */
public class WipCounter extends WipCounterPadding {
    /** The wip counter. */
    public final AtomicInteger wip = new AtomicInteger();
}
