/*
 * Supplies LineDataChanges from FileHelperProvider.getFileCache; checkNotNull turns a null result
 * into NullPointerException.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import linedata.LineDataChanges;
import linedata.LineDataModule;

public final class ServiceChainFactory implements Factory<LineDataChanges> {
    /**
     * This factory holds no provider, so each call passes a null LineDataModule to provideChain.
     */
    public LineDataChanges get() {
        return provideChain((LineDataModule) null);
    }

    public static LineDataChanges provideChain(LineDataModule provider) {
        return Preconditions.checkNotNull(FileHelperProvider.getFileCache(provider));
    }
}
