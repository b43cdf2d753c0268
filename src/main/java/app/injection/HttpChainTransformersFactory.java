package app.injection;

import bs.e_2;
import bs.h_2;
import com.garmin.account.network.HttpChainTransformers;
import explore.sync2.ExploreRegionService;
import account.ExploreAccountService2;
import ut.a_2;

/**
 * Builds HttpChainTransformers from the region and account service factories that
 * AccountManagerFactory also uses.
 */
public final class HttpChainTransformersFactory implements e_2<HttpChainTransformers> {
  /**
   * This field holds an ExploreRegionService.ServiceFactory, whatever its name suggests.
   */
  public final a_2<ExploreRegionService.ServiceFactory> transformersProvider;

  public final a_2<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider;

  public HttpChainTransformersFactory(a_2<ExploreRegionService.ServiceFactory> transformersProvider,
      a_2<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider) {
    this.transformersProvider = transformersProvider;
    this.accountServiceFactoryProvider = accountServiceFactoryProvider;
  }

  @Override
  public HttpChainTransformers get() {
    // Both providers are resolved on every call, in parameter order.
    return provideHttpChainTransformers(transformersProvider.get(), accountServiceFactoryProvider.get());
  }

  public static HttpChainTransformersFactory create(
      a_2<ExploreRegionService.ServiceFactory> transformersProvider,
      a_2<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider) {
    return new HttpChainTransformersFactory(transformersProvider, accountServiceFactoryProvider);
  }

  /**
   * Argument order follows AccountModule.createHttpChainTransformers. The two types differ, so a
   * swap will not compile.
   */
  public static HttpChainTransformers provideHttpChainTransformers(
      ExploreRegionService.ServiceFactory transformers, ExploreAccountService2.ServiceFactory accountServiceFactory) {
    return h_2.f(AccountModule.createHttpChainTransformers(transformers, accountServiceFactory));
  }
}
