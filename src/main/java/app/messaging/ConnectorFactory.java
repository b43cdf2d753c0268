/*
 * Supplies a GixMessagingMapper for injection: get() takes a GdiMessagingMapper from the stored
 * provider and passes it to provideConnector, which builds a new mapper on each call.
 */
package app.messaging;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConnectorFactory implements Factory<GixMessagingMapper> {
  public final Provider<GdiMessagingMapper> processorProvider;

  public ConnectorFactory(Provider<GdiMessagingMapper> processorProvider) {
    this.processorProvider = processorProvider;
  }

  @Override
  public GixMessagingMapper get() {
    return provideConnector(processorProvider.get());
  }

  public static ConnectorFactory create(Provider<GdiMessagingMapper> processorProvider) {
    return new ConnectorFactory(processorProvider);
  }

  /**
   * Static, so a processor already in hand can be wrapped exactly as get() would wrap it.
   */
  public static GixMessagingMapper provideConnector(GdiMessagingMapper processor) {
    return new GixMessagingMapper(processor);
  }
}
