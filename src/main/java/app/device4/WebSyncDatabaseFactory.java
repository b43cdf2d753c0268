/*
 * Dagger factory that builds CustomerDaos from a CustomerDatabaseFactory, linking
 * AppDatabaseFactory, which yields that input, to the DAO factories, each of which takes
 * CustomerDaos.
 */
package app.device4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebSyncDatabaseFactory implements Factory<CustomerDaos> {
    public final Provider<CustomerDatabaseFactory> provider;

    public WebSyncDatabaseFactory(Provider<CustomerDatabaseFactory> provider) {
        this.provider = provider;
    }

    public static WebSyncDatabaseFactory create(Provider<CustomerDatabaseFactory> provider) {
        return new WebSyncDatabaseFactory(provider);
    }

    public static CustomerDaos provideWebSyncDatabase(CustomerDatabaseFactory databaseFactory) {
        // A null from createCustomerDaos throws here rather than reaching the DAO factories.
        return Preconditions.checkNotNullFromProvides(CustomerDatabaseProviders.createCustomerDaos(databaseFactory));
    }

    @Override
    public CustomerDaos get() {
        return provideWebSyncDatabase(this.provider.get());
    }
}
