/*
 * Supplies the SchedulerProvider from SchedulerModule.createRxSchedulers; with no dependencies,
 * create returns one shared factory, while each get call asks the module again.
 */
package app.injection;

import app.settings3.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerProviderFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider();
  }

  public static SchedulerProviderFactory create() {
    return InstanceHolder.getInstance();
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return Preconditions.checkNotNullFromProvides(SchedulerModule.createRxSchedulers());
  }

  /**
   * The JVM initialises this holder on first use, such as the first create call, and only then
   * builds INSTANCE.
   */
  public static final class InstanceHolder {
    public static final SchedulerProviderFactory INSTANCE = new SchedulerProviderFactory();

    public static SchedulerProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
