/*
 * Supplies an AccountManager by pulling nine dependencies from their providers and handing them to
 * AccountModule.createAccountManager. The constructor or create only stores the providers, and
 * each later get call resolves every provider afresh and caches nothing, so repeated calls share
 * objects only if the providers or the module make them shared. The static provideAccountManager
 * does the same work for a caller that already holds the nine values. A null from the module
 * method is rejected with an exception, so no caller ever receives a null AccountManager.
 */
package app.injection;

import com.garmin.account.AccountManager;
import com.garmin.account.creation.LoginFlowController;
import com.garmin.account.database.AccessTokenDao;
import com.garmin.account.database.RegisteredDeviceDao;
import account.ExploreAccountService2;
import account.service.GarminAccountService;
import account.service.ClientCredentials;
import app.library.entity.LibraryDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import devicefeatures.DeviceCapabilities;
import explore.sync2.ExploreRegionService;
import javax.inject.Provider;

public final class AccountManagerFactory implements Factory<AccountManager> {
  public final Provider<GarminAccountService.ServiceFactory> authFlowProvider;

  public final Provider<ClientCredentials> authProvider;

  public final Provider<AccessTokenDao> accessTokenDaoProvider;

  public final Provider<LoginFlowController> loginFlowProvider;

  public final Provider<LibraryDao> libraryDaoProvider;

  public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

  /**
   * Supplies the ExploreRegionService.ServiceFactory that becomes the seventh argument of
   * createAccountManager.
   */
  public final Provider<ExploreRegionService.ServiceFactory> transformersProvider;

  public final Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider;

  public final Provider<DeviceCapabilities> deviceCapabilitiesProvider;

  /**
   * Only assigns the providers and calls none of them, so no dependency is built here and a null
   * provider would surface only when get runs.
   */
  public AccountManagerFactory(Provider<GarminAccountService.ServiceFactory> authFlowProvider,
      Provider<ClientCredentials> authProvider, Provider<AccessTokenDao> accessTokenDaoProvider,
      Provider<LoginFlowController> loginFlowProvider, Provider<LibraryDao> libraryDaoProvider,
      Provider<RegisteredDeviceDao> registeredDeviceDaoProvider,
      Provider<ExploreRegionService.ServiceFactory> transformersProvider,
      Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider,
      Provider<DeviceCapabilities> deviceCapabilitiesProvider) {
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
    // Fetches all nine values in constructor order, which is also the parameter order of
    // provideAccountManager; reordering the arguments would hand a value to the wrong parameter
    // only where two types match, so the order must be kept.
    return provideAccountManager(authFlowProvider.get(), authProvider.get(), accessTokenDaoProvider.get(), loginFlowProvider.get(), libraryDaoProvider.get(), registeredDeviceDaoProvider.get(), transformersProvider.get(), accountServiceFactoryProvider.get(), deviceCapabilitiesProvider.get());
  }

  /**
   * Static counterpart of the constructor that adds no checks and no caching.
   */
  public static AccountManagerFactory create(Provider<GarminAccountService.ServiceFactory> authFlowProvider,
      Provider<ClientCredentials> authProvider, Provider<AccessTokenDao> accessTokenDaoProvider,
      Provider<LoginFlowController> loginFlowProvider, Provider<LibraryDao> libraryDaoProvider,
      Provider<RegisteredDeviceDao> registeredDeviceDaoProvider,
      Provider<ExploreRegionService.ServiceFactory> transformersProvider,
      Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider,
      Provider<DeviceCapabilities> deviceCapabilitiesProvider) {
    return new AccountManagerFactory(authFlowProvider, authProvider, accessTokenDaoProvider, loginFlowProvider, libraryDaoProvider, registeredDeviceDaoProvider, transformersProvider, accountServiceFactoryProvider, deviceCapabilitiesProvider);
  }

  public static AccountManager provideAccountManager(GarminAccountService.ServiceFactory authFlow,
      ClientCredentials auth, AccessTokenDao accessTokenDao, LoginFlowController loginFlow,
      LibraryDao libraryDao, RegisteredDeviceDao registeredDeviceDao,
      ExploreRegionService.ServiceFactory transformers, ExploreAccountService2.ServiceFactory accountServiceFactory,
      DeviceCapabilities deviceCapabilities) {
    // checkNotNullFromProvides passes a non-null result through unchanged and throws a
    // NullPointerException when createAccountManager returns null.
    return Preconditions.checkNotNullFromProvides(AccountModule.createAccountManager(authFlow, auth, accessTokenDao, loginFlow, libraryDao, registeredDeviceDao, transformers, accountServiceFactory, deviceCapabilities));
  }
}
