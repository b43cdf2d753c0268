/*
 * Stateless Dagger factory for an IdTable keyed by RealtimeLineKey, obtained from
 * MapControllers.createUnlimitedBuffer. The factory itself is one shared instance from
 * InstanceHolder.
 */
package app.map;

import dagger.internal.Preconditions;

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
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(MapControllers.createUnlimitedBuffer());
  }

  @Override
  public IdTable<RealtimeLineKey> get() {
    return newInstance();
  }
}
