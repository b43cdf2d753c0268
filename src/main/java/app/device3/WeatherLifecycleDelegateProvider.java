package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import inject.weather.WeatherDelegate;

/**
 * Supplies the weather lifecycle delegate built by GfdiLifecycleDelegates from a WeatherDelegate.
 */
public final class WeatherLifecycleDelegateProvider implements bs.e_2<GfdiConnectionLifecycleDelegate> {
    public final ut.a_2<WeatherDelegate> provider;

    public WeatherLifecycleDelegateProvider(ut.a_2<WeatherDelegate> weatherDelegateProvider) {
        this.provider = weatherDelegateProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls the dependency from provider on every call, so this class caches no delegate
        // itself.
        return provide(provider.get());
    }

    public static WeatherLifecycleDelegateProvider create(ut.a_2<WeatherDelegate> weatherDelegateProvider) {
        return new WeatherLifecycleDelegateProvider(weatherDelegateProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(WeatherDelegate weatherDelegate) {
        return bs.h_2.f(GfdiLifecycleDelegates.asLifecycleDelegate(weatherDelegate));
    }
}
