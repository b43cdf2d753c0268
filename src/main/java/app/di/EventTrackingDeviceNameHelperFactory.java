/*
 * Dagger factory that builds an EventTrackingDeviceNameHelper from two DAOs. The constructor and
 * of() only store the two providers. Each get() then pulls one AccessTokenDao and one
 * RegisteredDeviceDao from them and passes both to the static createHelper, so every call yields a
 * new helper.
 */
package app.di;

import analytics.EventTrackingDeviceNameHelper;

import dagger.internal.Factory;

import com.garmin.account.database.AccessTokenDao;
import com.garmin.account.database.RegisteredDeviceDao;

import javax.inject.Provider;

public final class EventTrackingDeviceNameHelperFactory implements Factory<EventTrackingDeviceNameHelper> {
    /**
     * These are held as providers rather than resolved instances, so each get() asks the providers
     * afresh.
     */
    public final Provider<AccessTokenDao> accessTokenDaoProvider;
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

    @Override
    public EventTrackingDeviceNameHelper get() {
        return createHelper(accessTokenDaoProvider.get(), registeredDeviceDaoProvider.get());
    }

    public EventTrackingDeviceNameHelperFactory(Provider<AccessTokenDao> accessTokenDaoProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider) {
        this.accessTokenDaoProvider = accessTokenDaoProvider;
        this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
    }

    public static EventTrackingDeviceNameHelperFactory of(Provider<AccessTokenDao> accessTokenDaoProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider) {
        return new EventTrackingDeviceNameHelperFactory(accessTokenDaoProvider, registeredDeviceDaoProvider);
    }

    /**
     * Builds the helper from DAOs that are already resolved, without going through providers;
     * get() delegates here.
     */
    public static EventTrackingDeviceNameHelper createHelper(AccessTokenDao accessTokenDao, RegisteredDeviceDao registeredDeviceDao) {
        return new EventTrackingDeviceNameHelper(accessTokenDao, registeredDeviceDao);
    }
}
