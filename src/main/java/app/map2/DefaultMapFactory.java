/*
 * Supplies a new MapEntityIndex on every get(). The factory has no dependencies and keeps no
 * state, so create() returns the one static instance held in InstanceHolder.
 */
package app.map2;

import dagger.internal.Factory;

public final class DefaultMapFactory implements Factory<MapEntityIndex> {
  @Override
  public MapEntityIndex get() {
    return newInstance();
  }

  public static DefaultMapFactory create() {
    return InstanceHolder.getInstance();
  }

  public static MapEntityIndex newInstance() {
    return new MapEntityIndex();
  }

  public static final class InstanceHolder {
    public static final DefaultMapFactory INSTANCE = new DefaultMapFactory();

    public static DefaultMapFactory getInstance() {
      return INSTANCE;
    }
  }
}
