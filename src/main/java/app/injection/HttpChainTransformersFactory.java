/*
 * Builds HttpChainTransformers by passing a region-service factory and an account-service factory
 * to AccountModule.createHttpChainTransformers. Both providers are read on every get call and the
 * factory keeps no result, so each call yields whatever the module produces for freshly fetched
 * inputs.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.garmin.account.network.HttpChainTransformers;
import explore.sync2.ExploreRegionService;
import account.ExploreAccountService2;
import javax.inject.Provider;

public final class HttpChainTransformersFactory implements Factory<HttpChainTransformers> {
  /**
   * Uses the same field name as AccountManagerFactory for the same
   * ExploreRegionService.ServiceFactory type, so both factories can be wired from one provider.
   */
  public final Provider<ExploreRegionService.ServiceFactory> transformersProvider;

  public final Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider;

  public HttpChainTransformersFactory(Provider<ExploreRegionService.ServiceFactory> transformersProvider,
      Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider) {
    this.transformersProvider = transformersProvider;
    this.accountServiceFactoryProvider = accountServiceFactoryProvider;
  }

  @Override
  public HttpChainTransformers get() {
    // The region factory is fetched before the account factory, matching the parameter order of
    // provideHttpChainTransformers and the module method.
    return provideHttpChainTransformers(transformersProvider.get(), accountServiceFactoryProvider.get());
  }

  public static HttpChainTransformersFactory create(
      Provider<ExploreRegionService.ServiceFactory> transformersProvider,
      Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider) {
    return new HttpChainTransformersFactory(transformersProvider, accountServiceFactoryProvider);
  }

  public static HttpChainTransformers provideHttpChainTransformers(
      ExploreRegionService.ServiceFactory transformers, ExploreAccountService2.ServiceFactory accountServiceFactory) {
    // A null from createHttpChainTransformers raises a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(AccountModule.createHttpChainTransformers(transformers, accountServiceFactory));
  }
}
