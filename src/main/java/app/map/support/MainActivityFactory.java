/*
 * Adapts the MainActivity into a MapConfigProvider via MainActivityHostAdapter.asHost. The
 * activity provider is stored at construction and read on each get.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.MainActivity;

import javax.inject.Provider;

public final class MainActivityFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<MainActivity> activityProvider;

    public MainActivityFactory(Provider<MainActivity> provider) {
        this.activityProvider = provider;
    }

    public static MainActivityFactory create(Provider<MainActivity> provider) {
        return new MainActivityFactory(provider);
    }

    public static MapConfigProvider provideInstance(MainActivity mainActivity) {
        // The adapter result is null-checked; a null causes a NullPointerException instead of
        // being returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(MainActivityHostAdapter.asHost(mainActivity));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.activityProvider.get());
    }
}
