package app.injection;

import app.settings3.AddToDevicePromptPreference;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import n8.j_2;

/**
 * Turns a j_2 into an AddToDevicePromptPreference. The module method runs again on
 * every get().
 */
public final class ServiceFactory2 implements Factory<AddToDevicePromptPreference> {
    public final Provider<j_2> provider;

    public ServiceFactory2(Provider<j_2> vt) {
        this.provider = vt;
    }

    /**
     * Throws NullPointerException if createDeviceCollectionStore returns null.
     */
    public static AddToDevicePromptPreference provide(j_2 collection) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createAddToDevicePromptPreference(collection));
    }

    public static ServiceFactory2 create(Provider<j_2> vt) {
        return new ServiceFactory2(vt);
    }

    @Override
    public AddToDevicePromptPreference get() {
        return provide(provider.get());
    }
}
