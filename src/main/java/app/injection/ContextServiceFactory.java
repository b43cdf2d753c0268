/*
 * Supplies an AndroidPlatformFileHelper made by FileHelperProvider.createPlatformFileFactory from
 * a Context, which get() pulls from the stored Provider on each call.
 */
package app.injection;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import linedata.AndroidPlatformFileHelper;
import javax.inject.Provider;

public final class ContextServiceFactory implements Factory<AndroidPlatformFileHelper> {
    public final Provider<Context> provider;

    public ContextServiceFactory(Provider<Context> provider) {
        this.provider = provider;
    }

    @Override
    public AndroidPlatformFileHelper get() {
        return provideService(this.provider.get());
    }

    public static AndroidPlatformFileHelper provideService(Context provider) {
        // Dagger's checkNotNull rejects a null helper with NullPointerException, so no consumer is
        // injected with null.
        return Preconditions.checkNotNull(FileHelperProvider.createPlatformFileFactory(provider));
    }

    /**
     * Only stores the Provider; no Context is read until get().
     */
    public static ContextServiceFactory create(Provider<Context> provider) {
        return new ContextServiceFactory(provider);
    }
}
