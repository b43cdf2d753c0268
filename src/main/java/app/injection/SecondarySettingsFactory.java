package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import n8.j_2;

/**
 * Wraps SharedPreferences with wrapMbTesterPreferences. The module method is called again on every
 * get().
 */
public final class SecondarySettingsFactory implements Factory<j_2> {
    public final Provider<SharedPreferences> provider;

    public SecondarySettingsFactory(Provider<SharedPreferences> vt) {
        this.provider = vt;
    }

    public static SecondarySettingsFactory create(Provider<SharedPreferences> vt) {
        return new SecondarySettingsFactory(vt);
    }

    /**
     * Throws NullPointerException if the wrapper is null.
     */
    public static j_2 provide(SharedPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapMbTesterPreferences(preferences));
    }

    @Override
    public j_2 get() {
        return provide(provider.get());
    }
}
