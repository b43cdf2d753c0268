/*
 * Creates GetExploreDevicesWorker.Factory objects from six providers: an access token retriever,
 * client credentials, region and account service factories, the registered-device DAO and
 * SyncPreferences. The constructor keeps the providers in final fields. get() hands them to
 * newInstance, which builds a new Factory from each provider's get method reference. No dependency
 * is resolved while building; each is fetched through its provider only when the Factory invokes
 * the reference. The six providers are passed in the same order through the constructor, create
 * and newInstance.
 */
package ui.devices.wifi;

import account.ExploreAccountService2;

import com.garmin.account.AccountManager;
import com.garmin.account.database.RegisteredDeviceDao;

import account.service.ClientCredentials;

import dagger.internal.Factory;

import explore.sync2.ExploreRegionService;

import javax.inject.Provider;

import app.settings3.SyncPreferences;

/**
 * As a Dagger Factory this class is also a javax.inject Provider, so it can be supplied anywhere a
 * provider of GetExploreDevicesWorker.Factory is expected.
 */
public final class GetExploreDevicesWorkerFactory implements Factory<GetExploreDevicesWorker.Factory> {
    public final Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider;
    public final Provider<ClientCredentials> clientCredentialsProvider;
    public final Provider<ExploreRegionService.ServiceFactory> regionServiceFactoryProvider;
    public final Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider;
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;
    public final Provider<SyncPreferences> syncPreferencesProvider;

    /**
     * Fields are assigned once and never changed, so one instance can serve repeated get() calls.
     * Null providers are accepted here and throw only when newInstance forms their method
     * references.
     */
    public GetExploreDevicesWorkerFactory(Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ClientCredentials> clientCredentialsProvider, Provider<ExploreRegionService.ServiceFactory> regionServiceFactoryProvider, Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<SyncPreferences> syncPreferencesProvider) {
        this.accessTokenRetrieverProvider = accessTokenRetrieverProvider;
        this.clientCredentialsProvider = clientCredentialsProvider;
        this.regionServiceFactoryProvider = regionServiceFactoryProvider;
        this.accountServiceFactoryProvider = accountServiceFactoryProvider;
        this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
        this.syncPreferencesProvider = syncPreferencesProvider;
    }

    /**
     * Returns a new instance holding the same providers and adds no caching.
     */
    public static GetExploreDevicesWorkerFactory create(Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ClientCredentials> clientCredentialsProvider, Provider<ExploreRegionService.ServiceFactory> regionServiceFactoryProvider, Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<SyncPreferences> syncPreferencesProvider) {
        return new GetExploreDevicesWorkerFactory(accessTokenRetrieverProvider, clientCredentialsProvider, regionServiceFactoryProvider, accountServiceFactoryProvider, registeredDeviceDaoProvider, syncPreferencesProvider);
    }

    public static GetExploreDevicesWorker.Factory newInstance(Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ClientCredentials> clientCredentialsProvider, Provider<ExploreRegionService.ServiceFactory> regionServiceFactoryProvider, Provider<ExploreAccountService2.ServiceFactory> accountServiceFactoryProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<SyncPreferences> syncPreferencesProvider) {
        // Each reference is bound to its provider object at this point, but get runs only when the
        // Factory calls it. The Factory therefore sees whatever the provider returns at that later
        // time, not a value fixed now.
        return new GetExploreDevicesWorker.Factory(accessTokenRetrieverProvider::get, clientCredentialsProvider::get, regionServiceFactoryProvider::get, accountServiceFactoryProvider::get, registeredDeviceDaoProvider::get, syncPreferencesProvider::get);
    }

    @Override
    public GetExploreDevicesWorker.Factory get() {
        // Builds a new Factory on every call from the stored providers.
        return newInstance(this.accessTokenRetrieverProvider, this.clientCredentialsProvider, this.regionServiceFactoryProvider, this.accountServiceFactoryProvider, this.registeredDeviceDaoProvider, this.syncPreferencesProvider);
    }
}
