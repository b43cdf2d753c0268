package app.injection;

import app.settings3.AddToDevicePromptPreference;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import preferences.PreferencesWrapper;

/**
 * Turns a PreferencesWrapper into an AddToDevicePromptPreference. The module method runs again on
 * every get().
 */
public final class ServiceFactory2 implements Factory<AddToDevicePromptPreference> {
    public final Provider<PreferencesWrapper> provider;

    public ServiceFactory2(Provider<PreferencesWrapper> vt) {
        this.provider = vt;
    }

    /**
     * Throws NullPointerException if createDeviceCollectionStore returns null.
     */
    public static AddToDevicePromptPreference provide(PreferencesWrapper collection) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createDeviceCollectionStore(collection));
    }

    public static ServiceFactory2 create(Provider<PreferencesWrapper> vt) {
        return new ServiceFactory2(vt);
    }

    @Override
    public AddToDevicePromptPreference get() {
        return provide(provider.get());
    }
}
