/*
 * Runs an Action0 as a Runnable and records the running thread so that futures registered through
 * a(Future) can be cancelled without interrupting that thread. Any Throwable from the action is
 * wrapped in an IllegalStateException, sent to RxJavaHooks.onError and then to the current
 * thread's uncaught exception handler. c() is called after the action ends, whether it returned
 * normally or its failure was reported. The second constructor starts the cancel list with a
 * Remover2, which calls parent.b with this action at most once.
 */
package rx.internal.schedulers;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.exceptions.OnErrorNotImplementedException;

import rx.Subscription;
import rx.functions.Action0;
import rx.internal.util.SubscriptionList;
import rx.plugins.RxJavaHooks;

/**
 * The Thread value is the thread executing run(). The inner class a reads it to choose between an
 * interrupting and a non-interrupting cancel.
 */
public final class ScheduledAction extends AtomicReference<Thread> implements Runnable, Subscription {
    public static final long serialVersionUID = -3962399486978279857L;
    public final Action0 action;
    /**
     * Holds the subscriptions added by a(Future) and, with the second constructor, a Remover2. b()
     * and c() of this action delegate to it.
     */
    public final SubscriptionList cancel;

    public ScheduledAction(Action0 action) {
        this.action = action;
        this.cancel = new SubscriptionList();
    }

    // Reports the error and hands it to the current thread's uncaught exception handler.
    public void a(Throwable e) {
        RxJavaHooks.onError(e);
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }

    @Override
    public boolean b() {
        return this.cancel.b();
    }

    @Override
    public void c() {
        if (!this.cancel.b()) {
            this.cancel.c();
        }
    }

    @Override
    public void run() {
        try {
            // lazySet runs before the action starts. A cancel issued from inside the action then
            // sees its own thread and does not interrupt itself.
            lazySet(Thread.currentThread());
            this.action.call();
        } catch (OnErrorNotImplementedException e) {
            try {
                a(new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e));
            } catch (Throwable ex) {
                c();
                throw ex;
            }
        } catch (Throwable e) {
            try {
                a(new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e));
            } catch (Throwable ex) {
                c();
                throw ex;
            }
        }
        // Reached after normal completion or after a failure has been reported.
        c();
    }

    // Cancels the given future when this action is unsubscribed.
    public void a(Future<?> future) {
        SubscriptionList subscriptions = this.cancel;
        subscriptions.a(new a(future));
    }

    public ScheduledAction(Action0 action, SubscriptionList parent) {
        this.action = action;
        // Unlike the first constructor, the list starts non-empty, holding a Remover2 tied to this
        // action and the given parent.
        this.cancel = new SubscriptionList(new Remover2(this, parent));
    }

    public final class a implements Subscription {
        public final Future<?> a;

        public a(Future<?> future) {
            this.a = future;
        }

        @Override
        public boolean b() {
            return this.a.isCancelled();
        }

        @Override
        public void c() {
            // A cancel from any other thread uses cancel(true) and may interrupt the running
            // action. A cancel from the action's own thread uses cancel(false).
            if (ScheduledAction.this.get() != Thread.currentThread()) {
                this.a.cancel(true);
            } else {
                this.a.cancel(false);
            }
        }
    }

    public static final class Remover2 extends AtomicBoolean implements Subscription {
        public static final long serialVersionUID = 247232374289553518L;
        public final ScheduledAction s;
        public final SubscriptionList parent;

        public Remover2(ScheduledAction s, SubscriptionList parent) {
            this.s = s;
            this.parent = parent;
        }

        @Override
        public boolean b() {
            return this.s.b();
        }

        @Override
        public void c() {
            // compareAndSet makes parent.b run at most once, even when c() is called repeatedly or
            // from several threads.
            if (compareAndSet(false, true)) {
                this.parent.b(this.s);
            }
        }
    }
}
