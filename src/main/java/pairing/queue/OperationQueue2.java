package pairing.queue;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmin.device.pairing.operations.DeviceOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts every operation at once but grants device access one at a time in list order. The
 * completion handler gets every finished operation, then one onComplete, or onFailure after the
 * first failure cancels the rest.
 */
public class OperationQueue2<T extends DeviceOperation> {
  // Interface declarations
  public interface CompletionHandler extends CompletionCallback {
    <T extends DeviceOperation> void deliver(T operation);
  }

  // Static nested classes
  private static class OperationStarter implements Runnable {
    private final OperationQueue2<?> queue;
    private final DeviceOperation operation;
    private final int index;

    private OperationStarter(final OperationQueue2<?> queue, final DeviceOperation operation, final int index) {
      this.queue = queue;
      this.operation = operation;
      this.index = index;
    }

    @Override
    public void run() {
      operation.start(new StarterCallback(this));
    }

    private static class StarterCallback implements CompletionCallback {
      private final OperationStarter starter;

      private StarterCallback(OperationStarter starter) {
        this.starter = starter;
      }

      @Override
      public void onComplete() {
        notifyOperationCompleted(starter.queue, starter.index);
      }

      @Override
      public void onFailure(final Exception e) {
        notifyFailure(starter.queue, e);
      }
    }
  }

  public final List<T> operations;
  public final byte[] lock = new byte[0];
  public final ExecutorService executor;
  public final Handler mainHandler;
  public final Logger log;
  /**
   * Index of the operation that holds access. Integer.MAX_VALUE means all operations are done or
   * the queue was cancelled.
   */
  public int currentIndex;
  public boolean cancelled;
  public final HashSet<Integer> completedIndices = new HashSet<>();
  private boolean failureReported;
  public OperationQueue2.CompletionHandler completion;
  public final String tag;

  public OperationQueue2(final Collection<? extends T> operations, String tag) {
    if (operations == null || operations.isEmpty()) {
      throw new IllegalArgumentException("no operations provided.");
    }
    this.operations = new ArrayList<>(operations);
    // One thread per operation, so none waits for a free thread before starting.
    this.executor = Executors.newFixedThreadPool(operations.size());
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.tag = tag;
    this.log = LoggerFactory.getLogger(tag != null ? tag + "OperationQueue" : "OperationQueue");
  }

    public void cancel() {
    synchronized (lock) {
      // The queue has already finished or been cancelled, so a second call does not reset the
      // operations again.
      if (currentIndex == Integer.MAX_VALUE) {
        return;
      }

      cancelled = true;
      currentIndex = Integer.MAX_VALUE;
    }

    // reset every operation, then stop the worker threads
    for (T op : operations) {
      op.reset();
    }

    executor.shutdownNow();
  }

  public void start(OperationQueue2.CompletionHandler completion) {
    if (completion == null) {
      throw new IllegalArgumentException("completion is null");
    }
    this.completion = completion;
    int index = 0;
    for (T operation : operations) {
      executor.submit(new OperationStarter(this, operation, index++));
    }

    // allow operations to run in parallel, prioritizing the first one by immediately granting
    // access to the first operation
    operations.get(0).grantAccess();
  }

  public final T currentOperation() {
    synchronized (lock) {
      if (currentIndex == Integer.MAX_VALUE) {
        return null;
      }

      // Guarded by the lock, so the index cannot move past the list between the check and the get.
      return operations.get(currentIndex);
    }
  }

  public final boolean isCancelled() {
    synchronized (lock) {
      return cancelled;
    }
  }

  public final void onOperationCompleted(int opIndex) {
    synchronized (lock) {
      if (cancelled) {
        return;
      }
      final DeviceOperation operation = operations.get(opIndex);
      String opName = !TextUtils.isEmpty(tag) ? operation.getName().replace(tag,"") : operation.getName();
      log.info("Operation completed:" + opName);
      // Every completion, in order or not, is reported on the main thread.
      mainHandler.post(new Runnable() {
          @Override
          public void run() {
              completion.deliver(operation);
          }
      });

      // An operation that finishes ahead of its turn is recorded, so the queue skips it later.
      if (opIndex != currentIndex) {
        //this operation is not the current one, so hold on to this completion
        completedIndices.add(opIndex);
        return;
      }

      currentIndex = currentIndex + 1;
      // move the queue forward, granting access to the next operation that is not ahead of the
      // current operation now that we have finished the previous current operation
      boolean currentHasAccess = true;
      // Passes over operations that already finished. For example, if 0 completes while 1 and 2
      // are done and 3 is pending, access goes to 3.
      for (int i = currentIndex; i < operations.size(); i++) {
        if (!completedIndices.contains(i)) {
          final DeviceOperation op = operations.get(i);
          log.trace("Give device access to: " + op.getName());
          op.grantAccess();
          currentIndex = i;
          currentHasAccess = false;
          break;
        }
      }

      if (currentHasAccess) {
        currentIndex = Integer.MAX_VALUE;
      } else {
        //we've made an op the current one that hasn't finished, so don't deliver
        //completion callback
        return;
      }
    }
    // Reached only when no pending operation remains, and called outside the lock.
    completion.onComplete();
    // clean up if we completed all operations, otherwise we'll do this in fail() if we encounter
    // a failing operation
    executor.shutdownNow();
  }

  public final void fail(Exception e) {
    // Cancelling first marks the queue finished and resets all operations before the failure is
    // reported.
    cancel();
    synchronized (lock) {
      if (failureReported || !cancelled) {
        return;
      }
      failureReported = true;
    }
    completion.onFailure(e);
  }

  /**
   * Static helpers through which the nested classes reach the queue's completion and failure
   * handling.
   */
  public static void notifyOperationCompleted(final OperationQueue2<?> queue, int index) {
    queue.onOperationCompleted(index);
  }

  public static void notifyFailure(final OperationQueue2<?> queue, final Exception exception) {
    queue.fail(exception);
  }

}
