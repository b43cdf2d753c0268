package app.injection;

import account.ExploreAccountService2;
import account.service.ClientCredentials;
import app.account.AppInfo;
import com.garmin.account.creation.LoginFlowController;
import explore.sync2.ExploreRegionService;

/**
 * Supplies LoginFlowController built by AccountModule from two service factories, client
 * credentials and app info. A new controller is created on every get().
 */
public final class LoginFlowControllerFactory implements bs.e_2<LoginFlowController> {
  public final ut.a_2<ExploreAccountService2.ServiceFactory> accountProvider;

  /**
   * Despite the field name, this supplies the region service factory, not a login builder.
   */
  public final ut.a_2<ExploreRegionService.ServiceFactory> loginBuilderProvider;

  public final ut.a_2<ClientCredentials> configProvider;

  /**
   * Despite the field name, this supplies AppInfo.
   */
  public final ut.a_2<AppInfo> apiConfigProvider;

  public LoginFlowControllerFactory(ut.a_2<ExploreAccountService2.ServiceFactory> accountProvider,
      ut.a_2<ExploreRegionService.ServiceFactory> loginBuilderProvider,
      ut.a_2<ClientCredentials> configProvider, ut.a_2<AppInfo> apiConfigProvider) {
    this.accountProvider = accountProvider;
    this.loginBuilderProvider = loginBuilderProvider;
    this.configProvider = configProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public LoginFlowController get() {
    // Argument order must stay account service factory, region service factory, credentials, app
    // info, matching AccountModule.createLoginFlowController.
    return provideLoginFlowController(accountProvider.get(), loginBuilderProvider.get(), configProvider.get(), apiConfigProvider.get());
  }

  public static LoginFlowControllerFactory create(ut.a_2<ExploreAccountService2.ServiceFactory> accountProvider,
      ut.a_2<ExploreRegionService.ServiceFactory> loginBuilderProvider,
      ut.a_2<ClientCredentials> configProvider, ut.a_2<AppInfo> apiConfigProvider) {
    return new LoginFlowControllerFactory(accountProvider, loginBuilderProvider, configProvider, apiConfigProvider);
  }

  public static LoginFlowController provideLoginFlowController(ExploreAccountService2.ServiceFactory accountProvider,
      ExploreRegionService.ServiceFactory loginBuilder, ClientCredentials config,
      AppInfo apiConfig) {
    return bs.h_2.f(AccountModule.createLoginFlowController(accountProvider, loginBuilder, config, apiConfig));
  }
}
