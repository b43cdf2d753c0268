package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.settings3.UserPromptPreferences;
import n8.j_2;
import javax.inject.Provider;

/**
 * Builds UserPromptPreferences from the provided j_2 via
 * RepositoryProvider.createPresetsStore.
 */
public final class UserPromptPreferencesFactory implements Factory<UserPromptPreferences> {
    public final Provider<j_2> provider;

    public UserPromptPreferencesFactory(Provider<j_2> provider) {
        this.provider = provider;
    }

    public static UserPromptPreferencesFactory create(Provider<j_2> provider) {
        return new UserPromptPreferencesFactory(provider);
    }

    /**
     * Keeps nothing cached; every call asks the provider again.
     */
    @Override
    public UserPromptPreferences get() {
        return provideUserPromptPreferences(this.provider.get());
    }

    /**
     * Static so callers already holding j_2 can skip the Provider.
     */
    public static UserPromptPreferences provideUserPromptPreferences(j_2 provider) {
        return Preconditions.checkNotNull(RepositoryProvider.createPresetsStore(provider));
    }
}
