package app.map;

import bs.h_2;

import dagger.internal.Factory;

public final class MapDataProviderFactory implements Factory<IdTable<RealtimeLineKey>> {
  public static final class InstanceHolder {
    public static final MapDataProviderFactory INSTANCE = new MapDataProviderFactory();

    public static MapDataProviderFactory getInstance() {
      return INSTANCE;
    }
  }

  public static MapDataProviderFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  public static IdTable<RealtimeLineKey> newInstance() {
    return h_2.f(MapControllers.createUnlimitedBuffer());
  }

  @Override
  public IdTable<RealtimeLineKey> get() {
    return newInstance();
  }
}
