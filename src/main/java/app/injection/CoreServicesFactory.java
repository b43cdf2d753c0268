/*
 * Dagger factory producing a ContentProviderRetriever. Each get() reads the Context from its
 * provider and passes it to the module method createPairingStore, and nothing is cached here.
 */
package app.injection;

import android.content.Context;
import device.provider.ContentProviderRetriever;

public final class CoreServicesFactory implements dagger.internal.Factory<ContentProviderRetriever> {

    public final javax.inject.Provider<Context> contextProvider;

    public CoreServicesFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ContentProviderRetriever get() {
        return provideCoreServices(contextProvider.get());
    }

    public static ContentProviderRetriever provideCoreServices(Context context) {
        // If createPairingStore returns null, Dagger's provides check throws NullPointerException
        // instead of passing null on.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ConnectModule.createPairingStore(context));
    }

    public static CoreServicesFactory create(javax.inject.Provider<Context> contextProvider) {
        return new CoreServicesFactory(contextProvider);
    }
}
