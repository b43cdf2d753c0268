/*
 * Supplies EntityIndex objects that need no dependencies. create() hands out one shared factory
 * held by SingletonHolder, while get() and newInstance construct a new EntityIndex on every call.
 */
package app.map2;

import dagger.internal.Factory;

public final class EmptyDependencyFactory implements Factory<EntityIndex> {
  public static EmptyDependencyFactory create() {
    return SingletonHolder.getInstance();
  }

  public static EntityIndex newInstance() {
    return new EntityIndex();
  }
  
  @Override
  public EntityIndex get() {
    return newInstance();
  }
  
  public static final class SingletonHolder {
    public static final EmptyDependencyFactory INSTANCE = new EmptyDependencyFactory();

    public static EmptyDependencyFactory getInstance() {
      return INSTANCE;
    }
  }
}
