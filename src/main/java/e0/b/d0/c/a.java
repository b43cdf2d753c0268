package e0.b.d0.c;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * RxAndroid 2's AndroidSchedulers under their shortened name.
 */
public final class a {
    private a() {
    }

    /** The scheduler of the main thread. */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
