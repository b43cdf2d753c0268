/*
 * Keeps the first item, then disposes upstream and releases waiters. An error is stored only when
 * no item came first.
 */
package app.rx.observers;

public final class BlockingFirstObserver<T> extends BlockingSingleObserver<T> {

    @Override
    public void onNext(T value) {
        if (this.value == null) {
            this.value = value;
            upstream.dispose();
            countDown();
        }
    }

    @Override
    public void onError(Throwable error) {
        if (value == null) {
            this.error = error;
        }
        countDown();
    }
}
