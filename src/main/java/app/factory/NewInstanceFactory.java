/*
 * Provides MessageDbAdapter objects that need no dependencies. Because the factory holds no state,
 * one shared instance is handed out through a holder class, though each get() still builds a new
 * adapter.
 */
package app.factory;

import dagger.internal.Factory;

public final class NewInstanceFactory implements Factory<MessageDbAdapter> {
  public static NewInstanceFactory create() {
    return InstanceHolder.getInstance();
  }

  public static MessageDbAdapter newInstance() {
    return new MessageDbAdapter();
  }

  @Override
  public MessageDbAdapter get() {
    return newInstance();
  }

  /**
   * The JVM initializes INSTANCE when this holder class is first loaded, so the single factory is
   * created lazily without explicit locking.
   */
  public static final class InstanceHolder {
    public static final NewInstanceFactory INSTANCE = new NewInstanceFactory();

    public static NewInstanceFactory getInstance() {
      return INSTANCE;
    }
  }
}
