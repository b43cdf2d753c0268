package app.map2;

import bs.e_2;

/**
 * create() always hands back one shared factory, but get() still builds a new EntityIndex on each
 * call.
 */
public final class EmptyDependencyFactory implements e_2<EntityIndex> {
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
