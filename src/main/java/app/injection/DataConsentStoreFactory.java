package app.injection;

import app.settings3.DataConsentStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import n8.j_2;
import javax.inject.Provider;

/**
 * Builds DataConsentStore from the provided j_2 via
 * RepositoryProvider.createAccountStore.
 */
public final class DataConsentStoreFactory implements Factory<DataConsentStore> {
    public final Provider<j_2> provider;

    public DataConsentStoreFactory(Provider<j_2> provider) {
        this.provider = provider;
    }

    /**
     * Keeps nothing cached; every call asks the provider again.
     */
    @Override
    public DataConsentStore get() {
        return provideDataConsentStore(this.provider.get());
    }

    /**
     * Static so callers already holding j_2 can skip the Provider.
     */
    public static DataConsentStore provideDataConsentStore(j_2 provider) {
        return Preconditions.checkNotNull(RepositoryProvider.createAccountStore(provider));
    }

    public static DataConsentStoreFactory create(Provider<j_2> provider) {
        return new DataConsentStoreFactory(provider);
    }
}
