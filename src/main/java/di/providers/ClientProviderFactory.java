package di.providers;

import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Supplies an InReachTrackDao built from the database fetched on each get. Every call builds
 * again, and nothing is cached here.
 */
public final class ClientProviderFactory implements e_2<InReachTrackDao> {

  public final a_2<InReachTrackDatabase> serviceProvider;

  public ClientProviderFactory(a_2<InReachTrackDatabase> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static ClientProviderFactory create(a_2<InReachTrackDatabase> serviceProvider) {
    return new ClientProviderFactory(serviceProvider);
  }

  public static InReachTrackDao createInstance(InReachTrackDatabase service) {
    return h_2.f(InReachModule.provideDao(service));
  }

  @Override
  public InReachTrackDao get() {
    return createInstance(serviceProvider.get());
  }
}
