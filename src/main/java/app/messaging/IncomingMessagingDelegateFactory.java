package app.messaging;

import app.messaging2.ProtoMessagingMapper;
import bs.e_2;
import com.garmin.explore.deviceinteraction.messages.IncomingInReachMessagingProtobufDelegate;
import com.garmin.explore.deviceinteraction.messages.MessagingManagerImpl;
import ut.a_2;

public final class IncomingMessagingDelegateFactory implements e_2<IncomingInReachMessagingProtobufDelegate> {
  public final a_2<ProtoMessagingMapper> messageStoreProvider;

  public final a_2<MessagingManagerImpl> managerProvider;

  public IncomingMessagingDelegateFactory(a_2<ProtoMessagingMapper> messageStoreProvider,
      a_2<MessagingManagerImpl> managerProvider) {
    this.messageStoreProvider = messageStoreProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public IncomingInReachMessagingProtobufDelegate get() {
    // Resolves both providers on every call, message store first, so each get() builds a fresh
    // delegate from whatever they return at that moment.
    return provideDelegate(messageStoreProvider.get(), managerProvider.get());
  }

  public static IncomingMessagingDelegateFactory create(a_2<ProtoMessagingMapper> messageStoreProvider,
      a_2<MessagingManagerImpl> managerProvider) {
    return new IncomingMessagingDelegateFactory(messageStoreProvider, managerProvider);
  }

  /**
   * Builds the delegate from ready instances without using the stored providers; get() routes
   * through here.
   */
  public static IncomingInReachMessagingProtobufDelegate provideDelegate(ProtoMessagingMapper messageStore,
      MessagingManagerImpl manager) {
    return new IncomingInReachMessagingProtobufDelegate(messageStore, manager);
  }
}
