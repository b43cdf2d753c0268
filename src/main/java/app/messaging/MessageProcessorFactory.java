package app.messaging;

import bs.e_2;
import ut.a_2;

public final class MessageProcessorFactory implements e_2<GdiMessagingMapper> {
  public final a_2<GdiTypeMapper> sourceProvider;

  public MessageProcessorFactory(a_2<GdiTypeMapper> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public GdiMessagingMapper get() {
    // Each call resolves sourceProvider and builds a new GdiMessagingMapper around it; nothing is
    // cached here.
    return provideProcessor(sourceProvider.get());
  }

  public static MessageProcessorFactory create(a_2<GdiTypeMapper> sourceProvider) {
    return new MessageProcessorFactory(sourceProvider);
  }

  public static GdiMessagingMapper provideProcessor(GdiTypeMapper source) {
    return new GdiMessagingMapper(source);
  }
}
