/*
 * Dagger factory that turns the injected Android Context into a CustomerDatabaseFactory via
 * CustomerDatabaseProviders.createDatabaseFactory; WebSyncDatabaseFactory takes that type as its
 * input, and the DAO factories take what it produces.
 */
package app.device4;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDatabaseFactory implements Factory<CustomerDatabaseFactory> {
    public final Provider<Context> contextProvider;

    public AppDatabaseFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AppDatabaseFactory create(Provider<Context> provider) {
        return new AppDatabaseFactory(provider);
    }

    public static CustomerDatabaseFactory provideDatabase(Context context) {
        return Preconditions.checkNotNullFromProvides(CustomerDatabaseProviders.createDatabaseFactory(context));
    }

    @Override
    public CustomerDatabaseFactory get() {
        // The context provider is read again on every call, and nothing is cached in this class.
        return provideDatabase(this.contextProvider.get());
    }
}
