/*
 * Stateless Dagger factory that returns a fresh MapConnectionManager from its no-argument
 * constructor on every get. One shared factory object is held lazily in InstanceHolder.
 */
package app.map;

import dagger.internal.Factory;

public final class LocalModelFactory implements Factory<MapConnectionManager> {
  public static final class InstanceHolder {
    public static final LocalModelFactory INSTANCE = new LocalModelFactory();

    public static LocalModelFactory getInstance() {
      return INSTANCE;
    }
  }

  public static LocalModelFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  public static MapConnectionManager newInstance() {
    return new MapConnectionManager();
  }

  @Override
  public MapConnectionManager get() {
    return newInstance();
  }
}
