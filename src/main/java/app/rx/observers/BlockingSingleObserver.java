/*
 * Abstract base for blocking Observers that stop after one result. Subclasses fill value or error
 * in onNext and onError and count down the latch of 1, while onComplete only releases it.
 * blockingGet waits, then rethrows the stored error or returns value, which is null when the
 * source completed empty. dispose sets the volatile flag, and onSubscribe honours a dispose that
 * came first.
 */
package app.rx.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

public abstract class BlockingSingleObserver<T> extends CountDownLatch
        implements Observer<T>, Disposable {

    public T value;

    public Throwable error;

    public Disposable upstream;

    public volatile boolean disposed;

    public BlockingSingleObserver() {
        super(1);
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        upstream = disposable;
        if (disposed) {
            disposable.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void dispose() {
        disposed = true;
        Disposable upstream = this.upstream;
        if (upstream != null) {
            upstream.dispose();
        }
    }

    public final T blockingGet() {
        // getCount is 0 once any terminal path has counted down, so a finished observer returns
        // without blocking.
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable error = this.error;
        if (error != null) {
            throw ExceptionHelper.wrapOrThrow(error);
        }
        return value;
    }
}
