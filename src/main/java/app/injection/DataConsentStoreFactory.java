/*
 * Supplies a DataConsentStore built by RepositoryProvider.createAccountStore on top of
 * RxSharedPreferences, the reactive preferences wrapper from the rx-preferences library.
 */
package app.injection;

import app.settings3.DataConsentStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class DataConsentStoreFactory implements Factory<DataConsentStore> {
    public final Provider<RxSharedPreferences> provider;

    public DataConsentStoreFactory(Provider<RxSharedPreferences> provider) {
        this.provider = provider;
    }

    @Override
    public DataConsentStore get() {
        // Asks the provider for RxSharedPreferences on each call; nothing is cached here, so every
        // call reaches the module method again and a null result throws NullPointerException.
        return provideDataConsentStore(this.provider.get());
    }

    public static DataConsentStore provideDataConsentStore(RxSharedPreferences provider) {
        return Preconditions.checkNotNull(RepositoryProvider.createAccountStore(provider));
    }

    public static DataConsentStoreFactory create(Provider<RxSharedPreferences> provider) {
        return new DataConsentStoreFactory(provider);
    }
}
