package e0.b;

import io.reactivex.Completable;

/**
 * RxJava 2's Completable factories under their shortened name.
 */
public final class a {
    private a() {
    }

    /** A Completable that runs the action on subscription, then completes. */
    public static Completable a(Runnable run) {
        return Completable.fromRunnable(run);
    }
}
