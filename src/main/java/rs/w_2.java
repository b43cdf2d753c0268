package rs;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * io.reactivex.Scheduler under its shortened name: b() is scheduleDirect; hands each call on to the library's
 * scheduler.
 */
public abstract class w_2 extends Scheduler {

  public final vs.b_2 b(Runnable run) {
    return vs.b_2.of(scheduleDirect(run));
  }

  /** The library's scheduler as a w_2. */
  public static w_2 of(Scheduler scheduler) {
    if (scheduler instanceof w_2) {
      return (w_2) scheduler;
    }
    return new Of(scheduler);
  }

  static final class Of extends w_2 {
    private final Scheduler scheduler;

    Of(Scheduler scheduler) {
      this.scheduler = scheduler;
    }

    @Override
    public Worker createWorker() {
      return scheduler.createWorker();
    }

    @Override
    public long now(TimeUnit unit) {
      return scheduler.now(unit);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
      return scheduler.scheduleDirect(run, delay, unit);
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
      return scheduler.schedulePeriodicallyDirect(run, initialDelay, period, unit);
    }

    @Override
    public void start() {
      scheduler.start();
    }

    @Override
    public void shutdown() {
      scheduler.shutdown();
    }
  }
}
