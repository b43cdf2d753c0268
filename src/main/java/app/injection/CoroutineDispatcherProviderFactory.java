/*
 * Supplies the CoroutineDispatcherProvider built by SchedulerModule.createCoroutineDispatchers.
 * The factory has no dependencies, so create hands out one shared factory instance, while each get
 * call still asks the module again.
 */
package app.injection;

import app.settings3.CoroutineDispatcherProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoroutineDispatcherProviderFactory implements Factory<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider get() {
    return provideCoroutineDispatcherProvider();
  }

  public static CoroutineDispatcherProviderFactory create() {
    return InstanceHolder.getInstance();
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return Preconditions.checkNotNullFromProvides(SchedulerModule.createCoroutineDispatchers());
  }

  /**
   * The JVM initialises this nested class on its first use, such as the first create call, so
   * INSTANCE is built only then.
   */
  public static final class InstanceHolder {
    public static final CoroutineDispatcherProviderFactory INSTANCE = new CoroutineDispatcherProviderFactory();

    public static CoroutineDispatcherProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
