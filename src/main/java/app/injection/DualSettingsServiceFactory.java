/*
 * Dagger factory that combines two RxSharedPreferences into MessageLocationPreferences through
 * RepositoryProvider.createMessagesStore. get resolves both stored providers on every call, then
 * the static provideService builds the result and rejects null.
 */
package app.injection;

import dagger.internal.Factory;
import app.di.providers.MessageLocationPreferences;

/**
 * Both providers have the same RxSharedPreferences type, so only their position tells them apart. The order in
 * create, the constructor and get must stay the same.
 */
public final class DualSettingsServiceFactory implements Factory<MessageLocationPreferences> {
    /**
     * Supplies the value passed as the first argument to createMessagesStore.
     */
    public final javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> firstSettingsProvider;

    /**
     * Supplies the value passed as the second argument to createMessagesStore.
     */
    public final javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> secondSettingsProvider;

    public DualSettingsServiceFactory(javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> firstSettingsProvider, javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> secondSettingsProvider) {
        this.firstSettingsProvider = firstSettingsProvider;
        this.secondSettingsProvider = secondSettingsProvider;
    }

    public static DualSettingsServiceFactory create(javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> firstSettingsProvider, javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> secondSettingsProvider) {
        return new DualSettingsServiceFactory(firstSettingsProvider, secondSettingsProvider);
    }

    public static MessageLocationPreferences provideService(com.f2prateek.rx.preferences2.RxSharedPreferences firstSettings, com.f2prateek.rx.preferences2.RxSharedPreferences secondSettings) {
        // The arguments reach createMessagesStore unchanged and in the same order. Swapping
        // firstSettings and secondSettings would still compile, because both have one type.
        MessageLocationPreferences message_location_preferences = RepositoryProvider.createMessagesStore(firstSettings, secondSettings);
        return dagger.internal.Preconditions.checkNotNullFromProvides(message_location_preferences);
    }

    @Override
    public MessageLocationPreferences get() {
        // The providers are resolved left to right on each get: first, then second.
        return provideService(this.firstSettingsProvider.get(), this.secondSettingsProvider.get());
    }
}
