package m.q;

import androidx.lifecycle.MethodCallsLogger;

/**
 * androidx.lifecycle.MethodCallsLogger under its shortened name: a() is approveCall, handed on to the logger
 * that the lifecycle passes.
 */
public class y_2 extends MethodCallsLogger {
  private final MethodCallsLogger logger;

  private y_2(MethodCallsLogger logger) {
    this.logger = logger;
  }

  public static y_2 of(MethodCallsLogger logger) {
    return logger instanceof y_2 ? (y_2) logger : new y_2(logger);
  }

  public boolean a(String name, int type) {
    return logger.approveCall(name, type);
  }

  @Override
  public boolean approveCall(String name, int type) {
    return logger.approveCall(name, type);
  }
}
