/*
 * Base for observers that map upstream items of type T to R and can join RxJava operator fusion.
 * onSubscribe stores the upstream disposable once and keeps it as a queue when it supports fusion.
 * If beforeDownstream returns true, it then passes itself downstream and runs afterDownstream.
 * Subclasses supply onNext, poll and requestFusion, and the done flag lets only the first terminal
 * event reach downstream.
 */
package app.rx.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {
    public final Observer<? super R> downstream;

    public QueueDisposable<T> queue;

    public boolean done;

    public Disposable upstreamDisposable;

    public int sourceMode;

    public BasicFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // validate refuses a second subscription: it disposes the newcomer and reports the
        // violation, leaving the first upstream in place.
        if (DisposableHelper.validate(this.upstreamDisposable, disposable)) {
            this.upstreamDisposable = disposable;

            if (disposable instanceof QueueDisposable) {
                this.queue = (QueueDisposable<T>) disposable;
            }

            if (beforeDownstream()) {
                downstream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    public void afterDownstream() {
        //empty
    }

    public boolean beforeDownstream() {
        return true;
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            io.reactivex.plugins.RxJavaPlugins.onError(e);
        } else {
            done = true;
            downstream.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!done) {
            done = true;
            downstream.onComplete();
        }
    }

    public final void errorAndDispose(Throwable e) {
        // Fatal errors are thrown at once. Other errors first cancel upstream and then go
        // downstream through onError.
        io.reactivex.exceptions.Exceptions.throwIfFatal(e);
        upstreamDisposable.dispose();
        onError(e);
    }

    public final int requestUpstreamFusion(int mode) {
        QueueFuseable<T> queue = this.queue;

        // Fusion is refused when the caller sets BOUNDARY or upstream is not a queue. For example,
        // SYNC|BOUNDARY returns NONE without asking upstream. ANY answered with ASYNC stores ASYNC
        // in sourceMode and returns it.
        if (queue != null && (mode & QueueFuseable.BOUNDARY) == 0) {
            int fusionMode = queue.requestFusion(mode);
            if (fusionMode != QueueFuseable.NONE) {
                sourceMode = fusionMode;
            }
            return fusionMode;
        }
        return QueueFuseable.NONE;
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void dispose() {
        upstreamDisposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstreamDisposable.isDisposed();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
