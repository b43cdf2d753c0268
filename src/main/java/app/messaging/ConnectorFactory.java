package app.messaging;

import bs.e_2;
import ut.a_2;

public final class ConnectorFactory implements e_2<GixMessagingMapper> {
  public final a_2<GdiMessagingMapper> processorProvider;

  public ConnectorFactory(a_2<GdiMessagingMapper> processorProvider) {
    this.processorProvider = processorProvider;
  }

  @Override
  public GixMessagingMapper get() {
    // Each call asks processorProvider again and wraps the result in a new GixMessagingMapper;
    // nothing is cached.
    return provideConnector(processorProvider.get());
  }

  public static ConnectorFactory create(a_2<GdiMessagingMapper> processorProvider) {
    return new ConnectorFactory(processorProvider);
  }

  public static GixMessagingMapper provideConnector(GdiMessagingMapper processor) {
    return new GixMessagingMapper(processor);
  }
}
