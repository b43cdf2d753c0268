package app.injection;

import app.settings3.CoroutineDispatcherProvider;
import bs.e_2;
import bs.h_2;

/**
 * Stateless, so one shared instance from InstanceHolder serves every caller.
 */
public final class CoroutineDispatcherProviderFactory implements e_2<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider get() {
    return provideCoroutineDispatcherProvider();
  }

  public static CoroutineDispatcherProviderFactory create() {
    // Returns InstanceHolder.INSTANCE and never a new factory.
    return InstanceHolder.getInstance();
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return h_2.f(SchedulerModule.createCoroutineDispatchers());
  }

  /**
   * INSTANCE is initialized by the JVM on first access to this holder class.
   */
  public static final class InstanceHolder {
    public static final CoroutineDispatcherProviderFactory INSTANCE = new CoroutineDispatcherProviderFactory();

    public static CoroutineDispatcherProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
