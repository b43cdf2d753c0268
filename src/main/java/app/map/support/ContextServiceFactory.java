/*
 * Creates an ImportMapsNotifier from an Android Context and SyncPreferences as a
 * dagger.internal.Factory. Both dependencies come from stored providers and are read only when get
 * runs. provideInstance builds the notifier from values the caller supplies.
 */
package app.map.support;

import android.content.Context;

import app.settings3.SyncPreferences;

import javax.inject.Provider;

public final class ContextServiceFactory implements dagger.internal.Factory<ImportMapsNotifier> {

    public final Provider<Context> contextProvider;

    public final Provider<SyncPreferences> syncPreferencesProvider;

    public ContextServiceFactory(Provider<Context> provider, Provider<SyncPreferences> provider2) {
        this.contextProvider = provider;
        this.syncPreferencesProvider = provider2;
    }

    public static ContextServiceFactory create(Provider<Context> provider, Provider<SyncPreferences> provider2) {
        return new ContextServiceFactory(provider, provider2);
    }

    public static ImportMapsNotifier provideInstance(Context context, SyncPreferences syncPreferences) {
        return new ImportMapsNotifier(context, syncPreferences);
    }

    @Override
    public ImportMapsNotifier get() {
        // Context is obtained before SyncPreferences, and each call constructs a new
        // ImportMapsNotifier.
        return provideInstance(this.contextProvider.get(), this.syncPreferencesProvider.get());
    }
}
