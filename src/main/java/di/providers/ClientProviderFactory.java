/*
 * Supplies an InReachTrackDao for injection: get() takes an InReachTrackDatabase from the injected
 * provider and passes it to InReachModule.provideDao. checkNotNullFromProvides then makes a null
 * result fail instead of being returned.
 */
package di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClientProviderFactory implements Factory<InReachTrackDao> {

  public final Provider<InReachTrackDatabase> serviceProvider;

  public ClientProviderFactory(Provider<InReachTrackDatabase> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static ClientProviderFactory create(Provider<InReachTrackDatabase> serviceProvider) {
    return new ClientProviderFactory(serviceProvider);
  }

  public static InReachTrackDao createInstance(InReachTrackDatabase service) {
    return Preconditions.checkNotNullFromProvides(InReachModule.provideDao(service));
  }

  @Override
  public InReachTrackDao get() {
    return createInstance(serviceProvider.get());
  }
}
