/*
 * Stateless Dagger factory whose get returns the null-checked MapThreadPriorityObserver made by
 * MapEngineFactory.createMapEngineMapThreadManager. Its static builder is named createService
 * rather than newInstance.
 */
package app.map;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class MapModuleServiceFactory implements Factory<MapThreadPriorityObserver> {
  /**
   * Holds one shared factory object, created lazily when InstanceHolder is first initialized.
   */
  public static final class InstanceHolder {
    public static final MapModuleServiceFactory INSTANCE = new MapModuleServiceFactory();

    public static MapModuleServiceFactory getInstance() {
      return INSTANCE;
    }
  }

  public static MapThreadPriorityObserver createService() {
    return Preconditions.checkNotNullFromProvides(MapEngineFactory.createMapEngineMapThreadManager());
  }

  public static MapModuleServiceFactory getInstance() {
    return InstanceHolder.getInstance();
  }

@Override
public MapThreadPriorityObserver get() {
		return createService();
	}
}
