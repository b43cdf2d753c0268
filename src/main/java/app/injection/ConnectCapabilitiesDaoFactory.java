/*
 * Supplies ConnectCapabilitiesDao by reading a ConnectCapabilitiesStore from the stored Provider
 * and passing it to DatabaseDaoModule.provideConnectCapabilitiesDao.
 */
package app.injection;

import app.devicedata.ConnectCapabilitiesStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import javax.inject.Provider;

public final class ConnectCapabilitiesDaoFactory implements Factory<ConnectCapabilitiesDao> {
    public final Provider<ConnectCapabilitiesStore> provider;

    public ConnectCapabilitiesDaoFactory(Provider<ConnectCapabilitiesStore> provider) {
        this.provider = provider;
    }

    @Override
    public ConnectCapabilitiesDao get() {
        // Queries the provider on each call; nothing here caches the store or the DAO, so repeat
        // calls run the module method again.
        return provideConnectCapabilitiesDao(this.provider.get());
    }

    public static ConnectCapabilitiesDao provideConnectCapabilitiesDao(ConnectCapabilitiesStore provider) {
        // checkNotNull throws NullPointerException when the module returns null.
        return Preconditions.checkNotNull(DatabaseDaoModule.provideConnectCapabilitiesDao(provider));
    }

    public static ConnectCapabilitiesDaoFactory create(Provider<ConnectCapabilitiesStore> provider) {
        return new ConnectCapabilitiesDaoFactory(provider);
    }
}
