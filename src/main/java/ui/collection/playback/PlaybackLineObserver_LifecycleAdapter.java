package ui.collection.playback;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter that starts and stops the playback line observer on lifecycle events,
 * skipping calls that the logger does not approve.
 */
public class PlaybackLineObserver_LifecycleAdapter implements GeneratedAdapter {
  public final PlaybackLineObserver observer;

  public PlaybackLineObserver_LifecycleAdapter(PlaybackLineObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The onAny pass is ignored, so start and stop are each triggered once, on ON_RESUME and
    // ON_PAUSE.
    if (onAny) {
    } else if (event == Lifecycle.Event.ON_RESUME) {
      // Without a logger start always runs; with one, it runs only if approved.
      if (!hasLogger || logger.approveCall("start", 1)) {
        observer.start();
      }
    } else if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("stop", 1)) {
        observer.stop();
      }
    }
  }
}
