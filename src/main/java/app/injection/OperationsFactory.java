/*
 * Supplies LineFileRepository by passing the LineDataModule from its provider to
 * FileHelperProvider.getFileStats.
 */
package app.injection;

import app.library.entity.LineFileRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import linedata.LineDataModule;

public final class OperationsFactory implements Factory<LineFileRepository> {
    public final Provider<LineDataModule> provider;

    public OperationsFactory(Provider<LineDataModule> vt) {
        this.provider = vt;
    }

    public static OperationsFactory create(Provider<LineDataModule> vt) {
        return new OperationsFactory(vt);
    }

    /**
     * A null result from the module method is rejected with a NullPointerException by
     * checkNotNullFromProvides.
     */
    public static LineFileRepository provide(LineDataModule onboarding) {
        return Preconditions.checkNotNullFromProvides(FileHelperProvider.getFileStats(onboarding));
    }

    /**
     * Fetches the LineDataModule anew and reruns the module method on every call.
     */
    @Override
    public LineFileRepository get() {
        return provide(provider.get());
    }
}
