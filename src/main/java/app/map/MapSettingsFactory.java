/*
 * Stateless Dagger factory that returns the LineIdRegistry made by
 * MapEngineFactory.createMapEngineState, throwing NullPointerException if that call returns null.
 * The factory is one shared object from InstanceHolder.
 */
package app.map;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class MapSettingsFactory implements Factory<LineIdRegistry> {
  public static final class InstanceHolder {
    public static final MapSettingsFactory INSTANCE = new MapSettingsFactory();

    public static MapSettingsFactory getInstance() {
      return INSTANCE;
    }
  }

  public static LineIdRegistry newInstance() {
    return Preconditions.checkNotNullFromProvides(MapEngineFactory.createMapEngineState());
  }

  public static MapSettingsFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  @Override
  public LineIdRegistry get() {
    return newInstance();
  }
}
