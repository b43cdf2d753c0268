/*
 * Supplies a new EntitySpatialIndex on every get(). With no dependencies to store, create()
 * returns the shared static instance from InstanceHolder, so repeated create() calls give back the
 * same factory object.
 */
package app.map2;

import dagger.internal.Factory;

public final class SimpleMapFactory implements Factory<EntitySpatialIndex> {
  @Override
  public EntitySpatialIndex get() {
    return newInstance();
  }

  public static SimpleMapFactory create() {
    return InstanceHolder.getInstance();
  }

  public static EntitySpatialIndex newInstance() {
    return new EntitySpatialIndex();
  }

  public static final class InstanceHolder {
    public static final SimpleMapFactory INSTANCE = new SimpleMapFactory();

    public static SimpleMapFactory getInstance() {
      return INSTANCE;
    }
  }
}
