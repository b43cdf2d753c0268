package app.map;

import bs.h_2;

import dagger.internal.Factory;

public final class MapSettingsFactory implements Factory<LineIdRegistry> {
  public static final class InstanceHolder {
    public static final MapSettingsFactory INSTANCE = new MapSettingsFactory();

    public static MapSettingsFactory getInstance() {
      return INSTANCE;
    }
  }

  public static LineIdRegistry newInstance() {
    return h_2.f(MapEngineFactory.createMapEngineState());
  }

  public static MapSettingsFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  @Override
  public LineIdRegistry get() {
    return newInstance();
  }
}
