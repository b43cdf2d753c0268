/*
 * Dagger factory that exposes the injected WeatherDelegate as a GfdiConnectionLifecycleDelegate
 * using GfdiLifecycleDelegates.asLifecycleDelegate.
 */
package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import inject.weather.WeatherDelegate;

public final class WeatherLifecycleDelegateProvider implements dagger.internal.Factory<GfdiConnectionLifecycleDelegate> {
    public final javax.inject.Provider<WeatherDelegate> provider;

    public WeatherLifecycleDelegateProvider(javax.inject.Provider<WeatherDelegate> weatherDelegateProvider) {
        this.provider = weatherDelegateProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // A new provider lookup happens on each call, followed by adaptation.
        return provide(provider.get());
    }

    public static WeatherLifecycleDelegateProvider create(javax.inject.Provider<WeatherDelegate> weatherDelegateProvider) {
        return new WeatherLifecycleDelegateProvider(weatherDelegateProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(WeatherDelegate weatherDelegate) {
        // A null adapter result causes checkNotNullFromProvides to throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(GfdiLifecycleDelegates.asLifecycleDelegate(weatherDelegate));
    }
}
