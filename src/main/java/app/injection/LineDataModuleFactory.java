/*
 * Supplies a LineDataModule built by FileHelperProvider.createFileRepositoryFactory from a
 * PlatformFileHelper, which get() reads from the stored Provider on every call.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import linedata.LineDataModule;
import linedata.PlatformFileHelper;
import javax.inject.Provider;

public final class LineDataModuleFactory implements Factory<LineDataModule> {
    public final Provider<PlatformFileHelper> provider;

    public LineDataModuleFactory(Provider<PlatformFileHelper> provider) {
        this.provider = provider;
    }

    @Override
    public LineDataModule get() {
        return provideService(this.provider.get());
    }

    public static LineDataModule provideService(PlatformFileHelper provider) {
        // A null return throws NullPointerException through Dagger's checkNotNull, so consumers
        // never receive a null module.
        return Preconditions.checkNotNull(FileHelperProvider.createFileRepositoryFactory(provider));
    }

    /**
     * Only wraps the Provider; no helper is read here.
     */
    public static LineDataModuleFactory create(Provider<PlatformFileHelper> provider) {
        return new LineDataModuleFactory(provider);
    }
}
