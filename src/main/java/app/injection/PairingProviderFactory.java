/*
 * Supplies LineDataStore by passing the LineDataModule from its provider to
 * FileHelperProvider.getFileSink.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import linedata.LineDataModule;
import linedata.LineDataStore;

public final class PairingProviderFactory implements Factory<LineDataStore> {
    public final Provider<LineDataModule> provider;

    public PairingProviderFactory(Provider<LineDataModule> vt) {
        this.provider = vt;
    }

    public static PairingProviderFactory create(Provider<LineDataModule> vt) {
        return new PairingProviderFactory(vt);
    }

    /**
     * If the module returns null, checkNotNullFromProvides throws NullPointerException instead of
     * letting null be injected.
     */
    public static LineDataStore provide(LineDataModule onboarding) {
        return Preconditions.checkNotNullFromProvides(FileHelperProvider.getFileSink(onboarding));
    }

    /**
     * Reads the LineDataModule and calls the module again on every call; nothing is cached.
     */
    @Override
    public LineDataStore get() {
        return provide(provider.get());
    }
}
