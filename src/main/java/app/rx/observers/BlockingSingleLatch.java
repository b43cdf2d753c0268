/*
 * One-shot latch that lets a thread wait for the result of a Single, Maybe or Completable. Each
 * terminal callback stores its value or error and counts the latch down from 1. blockingGet waits
 * for that, then rethrows a stored error or returns the value. The value is null after onComplete
 * or an empty Maybe.
 */
package app.rx.observers;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

public final class BlockingSingleLatch<T> extends CountDownLatch
        implements SingleObserver<T>, CompletableObserver, MaybeObserver<T> {

    public T value;

    public Throwable error;

    public Disposable upstream;

    public volatile boolean disposed;

    public BlockingSingleLatch() {
        super(1);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        upstream = disposable;
        // If cancel ran before the subscription arrived, the late upstream is disposed at once.
        if (disposed) {
            disposable.dispose();
        }
    }

    @Override
    public void onError(Throwable error) {
        this.error = error;
        countDown();
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    @Override
    public void onComplete() {
        countDown();
    }

    public void cancel() {
        disposed = true;
        Disposable upstream = this.upstream;
        if (upstream != null) {
            upstream.dispose();
        }
    }

    public T blockingGet() {
        if (getCount() != 0) {
            try {
                // This may throw IllegalStateException instead of blocking when RxJavaPlugins is
                // set to fail on non-blocking scheduler threads.
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // An interrupt cancels upstream and is rethrown wrapped in a RuntimeException,
                // because InterruptedException is checked.
                cancel();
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
