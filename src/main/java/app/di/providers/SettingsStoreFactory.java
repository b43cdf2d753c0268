/*
 * Wraps injected SharedPreferences in a SharedPreferencesClearer. create forwards to the
 * constructor. get() reads the preferences provider afresh on every call and builds a new clearer
 * around the result, so this factory caches nothing.
 */
package app.di.providers;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory<SharedPreferencesClearer> {
    public final Provider<SharedPreferences> preferencesProvider;

    public SettingsStoreFactory(Provider<SharedPreferences> provider) {
        this.preferencesProvider = provider;
    }

    public static SettingsStoreFactory create(Provider<SharedPreferences> provider) {
        return new SettingsStoreFactory(provider);
    }

    public static SharedPreferencesClearer newSettingsStore(SharedPreferences sharedPreferences) {
        return new SharedPreferencesClearer(sharedPreferences);
    }

    @Override
    public SharedPreferencesClearer get() {
        return newSettingsStore(this.preferencesProvider.get());
    }
}
