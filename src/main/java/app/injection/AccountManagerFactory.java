package app.injection;

import com.garmin.account.AccountManager;
import com.garmin.account.creation.LoginFlowController;
import com.garmin.account.database.AccessTokenDao;
import com.garmin.account.database.RegisteredDeviceDao;
import account.ExploreAccountService2;
import account.service.GarminAccountService;
import account.service.ClientCredentials;
import app.library.entity.LibraryDao;
import bs.e_2;
import bs.h_2;
import devicefeatures.DeviceCapabilities;
import explore.sync2.ExploreRegionService;
import ut.a_2;

/**
 * Assembles AccountManager from nine dependencies, covering authentication, local DAOs, the region
 * and account service factories, and device capabilities.
 */
public final class AccountManagerFactory implements e_2<AccountManager> {
  public final a_2<GarminAccountService.ServiceFactory> authFlowProvider;

  public final a_2<ClientCredentials> authProvider;

  public final a_2<AccessTokenDao> accessTokenDaoProvider;

  public final a_2<LoginFlowController> loginFlowProvider;

  public final a_2<LibraryDao> libraryDaoProvider;

  public final a_2<RegisteredDeviceDao> registeredDeviceDaoProvider;

  /**
   * Despite its name, this field holds an ExploreRegionService.ServiceFactory.
   * HttpChainTransformersFactory receives the same type.
   */
  public final a_2<ExploreRegionService.ServiceFactory> transformersProvider;

  public final a_2<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider;

  public final a_2<DeviceCapabilities> deviceCapabilitiesProvider;

  /**
   * Providers are stored only. None is resolved until get() runs.
   */
  public AccountManagerFactory(a_2<GarminAccountService.ServiceFactory> authFlowProvider,
      a_2<ClientCredentials> authProvider, a_2<AccessTokenDao> accessTokenDaoProvider,
      a_2<LoginFlowController> loginFlowProvider, a_2<LibraryDao> libraryDaoProvider,
      a_2<RegisteredDeviceDao> registeredDeviceDaoProvider,
      a_2<ExploreRegionService.ServiceFactory> transformersProvider,
      a_2<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider,
      a_2<DeviceCapabilities> deviceCapabilitiesProvider) {
    this.authFlowProvider = authFlowProvider;
    this.authProvider = authProvider;
    this.accessTokenDaoProvider = accessTokenDaoProvider;
    this.loginFlowProvider = loginFlowProvider;
    this.libraryDaoProvider = libraryDaoProvider;
    this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
    this.transformersProvider = transformersProvider;
    this.accountServiceFactoryProvider = accountServiceFactoryProvider;
    this.deviceCapabilitiesProvider = deviceCapabilitiesProvider;
  }

  @Override
  public AccountManager get() {
    // All nine providers are resolved on each call. The argument order mirrors
    // provideAccountManager exactly.
    return provideAccountManager(authFlowProvider.get(), authProvider.get(), accessTokenDaoProvider.get(), loginFlowProvider.get(), libraryDaoProvider.get(), registeredDeviceDaoProvider.get(), transformersProvider.get(), accountServiceFactoryProvider.get(), deviceCapabilitiesProvider.get());
  }

  public static AccountManagerFactory create(a_2<GarminAccountService.ServiceFactory> authFlowProvider,
      a_2<ClientCredentials> authProvider, a_2<AccessTokenDao> accessTokenDaoProvider,
      a_2<LoginFlowController> loginFlowProvider, a_2<LibraryDao> libraryDaoProvider,
      a_2<RegisteredDeviceDao> registeredDeviceDaoProvider,
      a_2<ExploreRegionService.ServiceFactory> transformersProvider,
      a_2<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider,
      a_2<DeviceCapabilities> deviceCapabilitiesProvider) {
    return new AccountManagerFactory(authFlowProvider, authProvider, accessTokenDaoProvider, loginFlowProvider, libraryDaoProvider, registeredDeviceDaoProvider, transformersProvider, accountServiceFactoryProvider, deviceCapabilitiesProvider);
  }

  /**
   * Parameters follow AccountModule.createAccountManager's order. Every parameter type differs, so
   * reordering them breaks compilation rather than behavior.
   */
  public static AccountManager provideAccountManager(GarminAccountService.ServiceFactory authFlow,
      ClientCredentials auth, AccessTokenDao accessTokenDao, LoginFlowController loginFlow,
      LibraryDao libraryDao, RegisteredDeviceDao registeredDeviceDao,
      ExploreRegionService.ServiceFactory transformers, ExploreAccountService2.ServiceFactory accountServiceFactory,
      DeviceCapabilities deviceCapabilities) {
    // The same ExploreRegionService and ExploreAccountService2 factories also feed
    // HttpChainTransformersFactory. Keep both wirings consistent when changing either.
    return h_2.f(AccountModule.createAccountManager(authFlow, auth, accessTokenDao, loginFlow, libraryDao, registeredDeviceDao, transformers, accountServiceFactory, deviceCapabilities));
  }
}
