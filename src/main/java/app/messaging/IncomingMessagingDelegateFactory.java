/*
 * Builds an IncomingInReachMessagingProtobufDelegate for injection from a ProtoMessagingMapper and
 * a MessagingManagerImpl. The constructor and create() only store the two providers, so nothing is
 * resolved until get() runs. get() then resolves the message store and the manager, in that order,
 * and passes them to provideDelegate, which constructs a new delegate on each call.
 */
package app.messaging;

import app.messaging2.ProtoMessagingMapper;
import dagger.internal.Factory;
import com.garmin.explore.deviceinteraction.messages.IncomingInReachMessagingProtobufDelegate;
import com.garmin.explore.deviceinteraction.messages.MessagingManagerImpl;
import javax.inject.Provider;

public final class IncomingMessagingDelegateFactory implements Factory<IncomingInReachMessagingProtobufDelegate> {
  public final Provider<ProtoMessagingMapper> messageStoreProvider;

  public final Provider<MessagingManagerImpl> managerProvider;

  public IncomingMessagingDelegateFactory(Provider<ProtoMessagingMapper> messageStoreProvider,
      Provider<MessagingManagerImpl> managerProvider) {
    this.messageStoreProvider = messageStoreProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public IncomingInReachMessagingProtobufDelegate get() {
    return provideDelegate(messageStoreProvider.get(), managerProvider.get());
  }

  public static IncomingMessagingDelegateFactory create(Provider<ProtoMessagingMapper> messageStoreProvider,
      Provider<MessagingManagerImpl> managerProvider) {
    return new IncomingMessagingDelegateFactory(messageStoreProvider, managerProvider);
  }

  /**
   * Arguments go to the delegate's constructor in this order: message store first, then manager.
   */
  public static IncomingInReachMessagingProtobufDelegate provideDelegate(ProtoMessagingMapper messageStore,
      MessagingManagerImpl manager) {
    return new IncomingInReachMessagingProtobufDelegate(messageStore, manager);
  }
}
