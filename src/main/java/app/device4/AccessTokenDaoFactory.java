/*
 * Dagger factory for an AccessTokenDao: get asks the injected provider for CustomerDaos and passes
 * it to the static provide method, which fetches the DAO through CustomerDatabaseProviders.
 */
package app.device4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.garmin.account.database.AccessTokenDao;

import javax.inject.Provider;

public final class AccessTokenDaoFactory implements Factory<AccessTokenDao> {
    public final Provider<CustomerDaos> provider;

    public AccessTokenDaoFactory(Provider<CustomerDaos> provider) {
        this.provider = provider;
    }

    public static AccessTokenDao provideAccessTokenDao(CustomerDaos customerDaos) {
        // A null DAO throws here instead of being handed on to the injection graph.
        return Preconditions.checkNotNullFromProvides(CustomerDatabaseProviders.getAccessTokenDao(customerDaos));
    }

    public static AccessTokenDaoFactory create(Provider<CustomerDaos> provider) {
        return new AccessTokenDaoFactory(provider);
    }

    @Override
    public AccessTokenDao get() {
        return provideAccessTokenDao(this.provider.get());
    }
}
