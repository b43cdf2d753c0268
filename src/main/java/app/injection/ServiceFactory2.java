/*
 * Binds AddToDevicePromptPreference for injection by handing a RxSharedPreferences to
 * RepositoryProvider.createAddToDevicePromptPreference.
 */
package app.injection;

import app.settings3.AddToDevicePromptPreference;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Turns a RxSharedPreferences into an AddToDevicePromptPreference. The module method runs again on
 * every get().
 */
public final class ServiceFactory2 implements Factory<AddToDevicePromptPreference> {
    /**
     * Source of the RxSharedPreferences; it is queried once per get() and never stored locally.
     */
    public final Provider<RxSharedPreferences> provider;

    public ServiceFactory2(Provider<RxSharedPreferences> vt) {
        this.provider = vt;
    }

    /**
     * Static, so generated code can use it without a factory instance; checkNotNullFromProvides
     * throws NullPointerException if the module method returns null.
     */
    public static AddToDevicePromptPreference provide(RxSharedPreferences collection) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createAddToDevicePromptPreference(collection));
    }

    public static ServiceFactory2 create(Provider<RxSharedPreferences> vt) {
        return new ServiceFactory2(vt);
    }

    @Override
    public AddToDevicePromptPreference get() {
        return provide(provider.get());
    }
}
