/*
 * Dagger factory for an ExploreWebSyncHistoryDao: get resolves CustomerDaos from its provider, and
 * provideWebSyncDao extracts the history DAO from it through CustomerDatabaseProviders.
 */
package app.device4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebSyncDaoFactory implements Factory<ExploreWebSyncHistoryDao> {
    public final Provider<CustomerDaos> provider;

    public WebSyncDaoFactory(Provider<CustomerDaos> provider) {
        this.provider = provider;
    }

    public static WebSyncDaoFactory create(Provider<CustomerDaos> provider) {
        return new WebSyncDaoFactory(provider);
    }

    public static ExploreWebSyncHistoryDao provideWebSyncDao(CustomerDaos webSyncDatabase) {
        return Preconditions.checkNotNullFromProvides(CustomerDatabaseProviders.getExploreWebSyncHistoryDao(webSyncDatabase));
    }

    @Override
    public ExploreWebSyncHistoryDao get() {
        // Each call resolves the provider anew; no DAO is cached in this factory.
        return provideWebSyncDao(this.provider.get());
    }
}
