/*
 * Supplies a MessagingManagerImpl for injection from four dependencies: an ExploreServiceApi, a
 * MessagingService.MessagingListener, a GfdiSupportedCapabilityManager and a UnitFilter. The
 * constructor and create() only keep the four providers. get() resolves each one in field order
 * and forwards the values to provideMessagingManager, which constructs a new manager on each call.
 */
package app.messaging;

import app.explore.di.ExploreServiceApi;
import dagger.internal.Factory;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.messages.MessagingManagerImpl;
import javax.inject.Provider;

public final class MessagingManagerFactory implements Factory<MessagingManagerImpl> {
  public final Provider<ExploreServiceApi> connectionProvider;

  public final Provider<MessagingService.MessagingListener> idGeneratorProvider;

  public final Provider<GfdiSupportedCapabilityManager> capabilityProvider;

  public final Provider<UnitFilter> senderProvider;

  public MessagingManagerFactory(Provider<ExploreServiceApi> connectionProvider,
      Provider<MessagingService.MessagingListener> idGeneratorProvider,
      Provider<GfdiSupportedCapabilityManager> capabilityProvider, Provider<UnitFilter> senderProvider) {
    this.connectionProvider = connectionProvider;
    this.idGeneratorProvider = idGeneratorProvider;
    this.capabilityProvider = capabilityProvider;
    this.senderProvider = senderProvider;
  }

  @Override
  public MessagingManagerImpl get() {
    // Java evaluates the arguments left to right, so if one provider throws, the providers after
    // it are never asked.
    return provideMessagingManager(connectionProvider.get(), idGeneratorProvider.get(), capabilityProvider.get(),
        senderProvider.get());
  }

  public static MessagingManagerFactory create(Provider<ExploreServiceApi> connectionProvider,
      Provider<MessagingService.MessagingListener> idGeneratorProvider,
      Provider<GfdiSupportedCapabilityManager> capabilityProvider, Provider<UnitFilter> senderProvider) {
    return new MessagingManagerFactory(connectionProvider, idGeneratorProvider, capabilityProvider, senderProvider);
  }

  /**
   * Parameters follow the order the MessagingManagerImpl constructor takes. All four types are
   * distinct, so swapping two arguments fails to compile instead of silently mixing up values.
   */
  public static MessagingManagerImpl provideMessagingManager(ExploreServiceApi connection,
      MessagingService.MessagingListener idGenerator, GfdiSupportedCapabilityManager capability, UnitFilter sender) {
    return new MessagingManagerImpl(connection, idGenerator, capability, sender);
  }
}
