/*
 * SingleObserver that stores its upstream disposable in a shared AtomicReference and forwards
 * success and error to downstream unchanged.
 */
package app.rx.observers;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceObserver<T> implements SingleObserver<T> {

    public final AtomicReference<Disposable> upstream;

    public final SingleObserver<? super T> downstream;

    public ReferenceObserver(AtomicReference<Disposable> upstream, SingleObserver<? super T> downstream) {
        this.upstream = upstream;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // replace swaps in the new disposable without disposing the old one. If the reference
        // already holds DISPOSED, the new disposable is disposed instead.
        DisposableHelper.replace(this.upstream, disposable);
    }

    @Override
    public void onSuccess(T t) {
        downstream.onSuccess(t);
    }

    @Override
    public void onError(Throwable throwable) {
        downstream.onError(throwable);
    }
}
