/*
 * Supplies a GdiMessagingMapper for injection: get() resolves a GdiTypeMapper from the stored
 * provider and wraps it in a new mapper through provideProcessor.
 */
package app.messaging;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessageProcessorFactory implements Factory<GdiMessagingMapper> {
  public final Provider<GdiTypeMapper> sourceProvider;

  public MessageProcessorFactory(Provider<GdiTypeMapper> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public GdiMessagingMapper get() {
    return provideProcessor(sourceProvider.get());
  }

  public static MessageProcessorFactory create(Provider<GdiTypeMapper> sourceProvider) {
    return new MessageProcessorFactory(sourceProvider);
  }

  /**
   * Static, so code that already holds a GdiTypeMapper can build the mapper without a factory
   * instance.
   */
  public static GdiMessagingMapper provideProcessor(GdiTypeMapper source) {
    return new GdiMessagingMapper(source);
  }
}
