/*
 * Dagger factory for a RegisteredDeviceDao: get resolves CustomerDaos from its provider, and
 * provideRegisteredDeviceDao obtains the DAO from it through CustomerDatabaseProviders.
 */
package app.device4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.garmin.account.database.RegisteredDeviceDao;

import javax.inject.Provider;

public final class RegisteredDeviceDaoFactory implements Factory<RegisteredDeviceDao> {
    public final Provider<CustomerDaos> provider;

    public RegisteredDeviceDaoFactory(Provider<CustomerDaos> provider) {
        this.provider = provider;
    }

    public static RegisteredDeviceDaoFactory create(Provider<CustomerDaos> provider) {
        return new RegisteredDeviceDaoFactory(provider);
    }

    public static RegisteredDeviceDao provideRegisteredDeviceDao(CustomerDaos webSyncDatabase) {
        // checkNotNullFromProvides throws if the DAO comes back null, so injection fails at this
        // point rather than later at first use.
        return Preconditions.checkNotNullFromProvides(CustomerDatabaseProviders.getRegisteredDeviceDao(webSyncDatabase));
    }

    @Override
    public RegisteredDeviceDao get() {
        return provideRegisteredDeviceDao(this.provider.get());
    }
}
