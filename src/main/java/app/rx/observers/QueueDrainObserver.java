/*
 * Base for observers that buffer items of type U and emit V downstream under the inherited wip
 * counter. In drainOrEnqueue, the caller that wins the counter emits directly. Other callers queue
 * their buffer, and the winner drains it through QueueDrainHelper.drainLoop, which reads done,
 * cancelled and error through this object.
 */
package app.rx.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.ObservableQueueDrain;
import io.reactivex.internal.util.QueueDrainHelper;

public abstract class QueueDrainObserver<T, U, V> extends WipCounterBase
        implements Observer<T>, ObservableQueueDrain<U, V> {

    public final Observer<? super V> downstream;

    public final SimplePlainQueue<U> queue;

    public volatile boolean done;

    public volatile boolean cancelled;

    public Throwable error;

    public QueueDrainObserver(Observer<? super V> downstream, SimplePlainQueue<U> queue) {
        this.downstream = downstream;
        this.queue = queue;
    }

    public final boolean enter() {
        return wip.getAndIncrement() == 0;
    }

    public final boolean fastEnter() {
        // The counter is read first so that a busy counter skips a failing CAS. The call succeeds
        // only when no drain is running.
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    @Override
    public final int leave(int m) {
        return wip.addAndGet(m);
    }

    @Override
    public final boolean cancelled() {
        return cancelled;
    }

    @Override
    public final boolean done() {
        return done;
    }

    @Override
    public final Throwable error() {
        return error;
    }

    public final void drainOrEnqueue(U buffer, boolean delayError, Disposable disposable) {
        Observer<? super V> downstream = this.downstream;
        SimplePlainQueue<U> queue = this.queue;

        if (fastEnter()) {
            accept(downstream, buffer);
            // If nothing arrived while emitting, the counter goes from 1 back to 0 and the call
            // returns. Otherwise other callers have queued items, so execution falls through to
            // drain them.
            if (leave(-1) == 0) {
                return;
            }
        } else {
            // On the busy path the buffer is queued first and the counter incremented after. Only
            // the caller that moves the counter from 0 drains, so the queued item is picked up.
            queue.offer(buffer);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(queue, downstream, delayError, disposable, this);
    }

    /**
     * Subclasses override this to emit one buffer downstream; the default emits nothing.
     */
    @Override
    public void accept(Observer<? super V> a, U v) {
        // ignored by default
    }
}
