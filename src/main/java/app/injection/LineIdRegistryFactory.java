/*
 * Supplies the LineIdRegistry from CollectionModule.createLineIdGenerator; with no dependencies,
 * create returns one shared factory, while every get call invokes the module method again.
 */
package app.injection;

import app.map.LineIdRegistry;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LineIdRegistryFactory implements Factory<LineIdRegistry> {
  @Override
  public LineIdRegistry get() {
    return provideLineIdRegistry();
  }

  public static LineIdRegistryFactory create() {
    return InstanceHolder.getInstance();
  }

  public static LineIdRegistry provideLineIdRegistry() {
    return Preconditions.checkNotNullFromProvides(CollectionModule.createLineIdGenerator());
  }

  /**
   * INSTANCE is created when the JVM first initialises InstanceHolder.
   */
  public static final class InstanceHolder {
    public static final LineIdRegistryFactory INSTANCE = new LineIdRegistryFactory();

    public static LineIdRegistryFactory getInstance() {
      return INSTANCE;
    }
  }
}
