/*
 * Supplies UserPromptPreferences built by RepositoryProvider.createPresetsStore from
 * RxSharedPreferences, which get() requests from the stored Provider on every call.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.settings3.UserPromptPreferences;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class UserPromptPreferencesFactory implements Factory<UserPromptPreferences> {
    public final Provider<RxSharedPreferences> provider;

    public UserPromptPreferencesFactory(Provider<RxSharedPreferences> provider) {
        this.provider = provider;
    }

    /**
     * Works the same as the constructor: it keeps the Provider and builds nothing until get().
     */
    public static UserPromptPreferencesFactory create(Provider<RxSharedPreferences> provider) {
        return new UserPromptPreferencesFactory(provider);
    }

    @Override
    public UserPromptPreferences get() {
        return provideUserPromptPreferences(this.provider.get());
    }

    public static UserPromptPreferences provideUserPromptPreferences(RxSharedPreferences provider) {
        // Static path for callers holding RxSharedPreferences; a null from createPresetsStore
        // throws NullPointerException via checkNotNull.
        return Preconditions.checkNotNull(RepositoryProvider.createPresetsStore(provider));
    }
}
