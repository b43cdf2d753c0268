package app.injection;

import android.content.Context;
import device.provider.ContentProviderRetriever;

/**
 * Despite the class name, this provides a ContentProviderRetriever built by
 * ConnectModule.createPairingStore from the context.
 */
public final class CoreServicesFactory implements bs.e_2<ContentProviderRetriever> {

    public final ut.a_2<Context> contextProvider;

    public CoreServicesFactory(ut.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ContentProviderRetriever get() {
        return provideCoreServices(contextProvider.get());
    }

    public static ContentProviderRetriever provideCoreServices(Context context) {
        return bs.h_2.f(ConnectModule.createPairingStore(context));
    }

    public static CoreServicesFactory create(ut.a_2<Context> contextProvider) {
        return new CoreServicesFactory(contextProvider);
    }
}
