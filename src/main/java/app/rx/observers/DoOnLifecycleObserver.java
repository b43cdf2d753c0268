/*
 * Observer wrapper that runs a callback when it is subscribed and an action when it is disposed,
 * passing items through unchanged. The upstream field doubles as the state. Once it holds
 * DisposableHelper.DISPOSED, later terminal events are dropped and a repeat dispose does nothing.
 */
package app.rx.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class DoOnLifecycleObserver<T> implements Observer<T>, Disposable {

    public final Observer<? super T> downstream;

    public final Consumer<? super Disposable> onSubscribe;

    public final Action onDispose;

    public Disposable upstream;

    public DoOnLifecycleObserver(Observer<? super T> downstream,
                                 Consumer<? super Disposable> onSubscribe,
                                 Action onDispose) {
        this.downstream = downstream;
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        try {
            onSubscribe.accept(disposable);
        } catch (Throwable ex) {
            // If the callback throws, the new upstream is disposed and this observer is marked
            // DISPOSED. Downstream then gets onSubscribe with an empty disposable followed by
            // onError, so it still sees a well-formed sequence.
            io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
            disposable.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(ex, downstream);
            return;
        }

        // This is reached only when the callback succeeded; validate rejects a second
        // subscription.
        if (DisposableHelper.validate(upstream, disposable)) {
            upstream = disposable;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T value) {
        downstream.onNext(value);
    }

    @Override
    public void onError(Throwable error) {
        // An error after dispose or after another terminal event goes to RxJavaPlugins instead of
        // downstream.
        if (upstream != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(error);
        } else {
            io.reactivex.plugins.RxJavaPlugins.onError(error);
        }
    }

    @Override
    public void onComplete() {
        // A completion after dispose or a prior terminal event is dropped silently.
        if (upstream != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        Disposable upstream = this.upstream;
        // The action runs before upstream is disposed. Its non-fatal exceptions go to
        // RxJavaPlugins and do not stop the upstream dispose.
        if (upstream != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            try {
                onDispose.run();
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
            upstream.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
