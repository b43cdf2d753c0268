/*
 * Factory producing a BoundsAware that wraps a MessengerIntegrationService: get() resolves the
 * service from its provider and wraps it, and newInstance wraps a service the caller supplies.
 */
package messaging.factory;

import devices.messages.MessengerIntegrationService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessengerIntegrationWrapperFactory implements Factory<BoundsAware> {
  public final Provider<MessengerIntegrationService> serviceProvider;

  public MessengerIntegrationWrapperFactory(Provider<MessengerIntegrationService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MessengerIntegrationWrapperFactory create(Provider<MessengerIntegrationService> serviceProvider) {
    return new MessengerIntegrationWrapperFactory(serviceProvider);
  }

  public static BoundsAware newInstance(MessengerIntegrationService service) {
    return new BoundsAware(service);
  }

  @Override
  public BoundsAware get() {
    // A new wrapper is built on each call.
    return new BoundsAware(serviceProvider.get());
  }
}
