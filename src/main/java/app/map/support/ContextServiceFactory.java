package app.map.support;

import android.content.Context;

import app.settings3.SyncPreferences;

import ut.a_2;

/**
 * Every get() constructs a new ImportMapsNotifier, and nothing is kept between calls.
 */
public final class ContextServiceFactory implements bs.e_2<ImportMapsNotifier> {

    public final a_2<Context> contextProvider;

    public final a_2<SyncPreferences> syncPreferencesProvider;

    public ContextServiceFactory(a_2<Context> provider, a_2<SyncPreferences> provider2) {
        this.contextProvider = provider;
        this.syncPreferencesProvider = provider2;
    }

    public static ContextServiceFactory create(a_2<Context> provider, a_2<SyncPreferences> provider2) {
        return new ContextServiceFactory(provider, provider2);
    }

    public static ImportMapsNotifier provideInstance(Context context, SyncPreferences syncPreferences) {
        return new ImportMapsNotifier(context, syncPreferences);
    }

    @Override
    public ImportMapsNotifier get() {
        // The context provider is read before the sync preferences, and both are read on every
        // call.
        return provideInstance(this.contextProvider.get(), this.syncPreferencesProvider.get());
    }
}
