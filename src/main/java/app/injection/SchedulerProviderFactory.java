package app.injection;

import app.settings3.SchedulerProvider;
import bs.e_2;
import bs.h_2;

/**
 * Stateless, so one shared instance from InstanceHolder serves every caller.
 */
public final class SchedulerProviderFactory implements e_2<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider();
  }

  public static SchedulerProviderFactory create() {
    // Returns InstanceHolder.INSTANCE and never a new factory.
    return InstanceHolder.getInstance();
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return h_2.f(SchedulerModule.createRxSchedulers());
  }

  /**
   * INSTANCE is initialized by the JVM on first access to this holder class.
   */
  public static final class InstanceHolder {
    public static final SchedulerProviderFactory INSTANCE = new SchedulerProviderFactory();

    public static SchedulerProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
