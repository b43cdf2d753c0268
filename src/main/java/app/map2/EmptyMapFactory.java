/*
 * Supplies a new MapCountsHolder on every get(). The factory keeps no state, so create() returns
 * the one static instance in InstanceHolder instead of allocating a new factory.
 */
package app.map2;

import dagger.internal.Factory;

public final class EmptyMapFactory implements Factory<MapCountsHolder> {
  @Override
  public MapCountsHolder get() {
    return newInstance();
  }

  public static EmptyMapFactory create() {
    return InstanceHolder.getInstance();
  }

  public static MapCountsHolder newInstance() {
    return new MapCountsHolder();
  }

  public static final class InstanceHolder {
    public static final EmptyMapFactory INSTANCE = new EmptyMapFactory();

    public static EmptyMapFactory getInstance() {
      return INSTANCE;
    }
  }
}
