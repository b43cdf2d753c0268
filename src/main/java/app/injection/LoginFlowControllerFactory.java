/*
 * Dagger factory that assembles a LoginFlowController from four values: an account ServiceFactory,
 * a region ServiceFactory, client credentials and app info. Each get() resolves the four providers
 * in parameter order and passes the values straight to AccountModule.createLoginFlowController.
 * The positional order in the constructor, in create and in the static provide method therefore
 * follows that module method's signature. No controller is kept between calls.
 */
package app.injection;

import account.ExploreAccountService2;
import account.service.ClientCredentials;
import app.account.AppInfo;
import com.garmin.account.creation.LoginFlowController;
import explore.sync2.ExploreRegionService;

public final class LoginFlowControllerFactory implements dagger.internal.Factory<LoginFlowController> {
  public final javax.inject.Provider<ExploreAccountService2.ServiceFactory> accountProvider;

  /**
   * Despite the name, this supplies the region service's ServiceFactory, which is passed second.
   */
  public final javax.inject.Provider<ExploreRegionService.ServiceFactory> loginBuilderProvider;

  public final javax.inject.Provider<ClientCredentials> configProvider;

  /**
   * Despite the apiConfig name, this supplies the AppInfo that is passed fourth.
   */
  public final javax.inject.Provider<AppInfo> apiConfigProvider;

  public LoginFlowControllerFactory(javax.inject.Provider<ExploreAccountService2.ServiceFactory> accountProvider,
      javax.inject.Provider<ExploreRegionService.ServiceFactory> loginBuilderProvider,
      javax.inject.Provider<ClientCredentials> configProvider, javax.inject.Provider<AppInfo> apiConfigProvider) {
    this.accountProvider = accountProvider;
    this.loginBuilderProvider = loginBuilderProvider;
    this.configProvider = configProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public LoginFlowController get() {
    return provideLoginFlowController(accountProvider.get(), loginBuilderProvider.get(), configProvider.get(), apiConfigProvider.get());
  }

  public static LoginFlowControllerFactory create(javax.inject.Provider<ExploreAccountService2.ServiceFactory> accountProvider,
      javax.inject.Provider<ExploreRegionService.ServiceFactory> loginBuilderProvider,
      javax.inject.Provider<ClientCredentials> configProvider, javax.inject.Provider<AppInfo> apiConfigProvider) {
    return new LoginFlowControllerFactory(accountProvider, loginBuilderProvider, configProvider, apiConfigProvider);
  }

  public static LoginFlowController provideLoginFlowController(ExploreAccountService2.ServiceFactory accountProvider,
      ExploreRegionService.ServiceFactory loginBuilder, ClientCredentials config,
      AppInfo apiConfig) {
    // If createLoginFlowController returns null, Dagger's provides check throws
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AccountModule.createLoginFlowController(accountProvider, loginBuilder, config, apiConfig));
  }
}
