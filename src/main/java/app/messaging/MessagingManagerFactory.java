package app.messaging;

import app.explore.di.ExploreServiceApi;
import bs.e_2;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.messages.MessagingManagerImpl;
import ut.a_2;

public final class MessagingManagerFactory implements e_2<MessagingManagerImpl> {
  public final a_2<ExploreServiceApi> connectionProvider;

  public final a_2<MessagingService.MessagingListener> idGeneratorProvider;

  public final a_2<GfdiSupportedCapabilityManager> capabilityProvider;

  public final a_2<UnitFilter> senderProvider;

  public MessagingManagerFactory(a_2<ExploreServiceApi> connectionProvider,
      a_2<MessagingService.MessagingListener> idGeneratorProvider,
      a_2<GfdiSupportedCapabilityManager> capabilityProvider, a_2<UnitFilter> senderProvider) {
    this.connectionProvider = connectionProvider;
    this.idGeneratorProvider = idGeneratorProvider;
    this.capabilityProvider = capabilityProvider;
    this.senderProvider = senderProvider;
  }

  @Override
  public MessagingManagerImpl get() {
    // All four providers are resolved on every call, left to right, and a new MessagingManagerImpl
    // is built each time.
    return provideMessagingManager(connectionProvider.get(), idGeneratorProvider.get(), capabilityProvider.get(),
        senderProvider.get());
  }

  public static MessagingManagerFactory create(a_2<ExploreServiceApi> connectionProvider,
      a_2<MessagingService.MessagingListener> idGeneratorProvider,
      a_2<GfdiSupportedCapabilityManager> capabilityProvider, a_2<UnitFilter> senderProvider) {
    return new MessagingManagerFactory(connectionProvider, idGeneratorProvider, capabilityProvider, senderProvider);
  }

  /**
   * Argument order must match the MessagingManagerImpl constructor: connection, idGenerator,
   * capability, sender. The names follow the provider fields, not the types, so idGenerator is a
   * MessagingListener and sender is a UnitFilter.
   */
  public static MessagingManagerImpl provideMessagingManager(ExploreServiceApi connection,
      MessagingService.MessagingListener idGenerator, GfdiSupportedCapabilityManager capability, UnitFilter sender) {
    return new MessagingManagerImpl(connection, idGenerator, capability, sender);
  }
}
