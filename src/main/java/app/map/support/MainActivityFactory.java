package app.map.support;

import app.map2.MapConfigProvider;

import ui.MainActivity;

import ut.a_2;

/**
 * This factory starts from the activity, not a fragment. It fetches it anew on every get().
 */
public final class MainActivityFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<MainActivity> activityProvider;

    public MainActivityFactory(a_2<MainActivity> provider) {
        this.activityProvider = provider;
    }

    public static MainActivityFactory create(a_2<MainActivity> provider) {
        return new MainActivityFactory(provider);
    }

    public static MapConfigProvider provideInstance(MainActivity mainActivity) {
        return bs.h_2.f(MainActivityHostAdapter.asHost(mainActivity));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.activityProvider.get());
    }
}
