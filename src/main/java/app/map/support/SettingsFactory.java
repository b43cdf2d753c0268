/*
 * Supplies a MapStateStore derived from a MapViewFactory by MapViewHelpers.createMapProjection, as
 * a dagger.internal.Factory. The view factory provider is stored at construction and consulted
 * only in get.
 */
package app.map.support;

import app.map.MapStateStore;
import geo3.MapViewFactory;

import javax.inject.Provider;

public final class SettingsFactory implements dagger.internal.Factory<MapStateStore> {

    public final Provider<MapViewFactory> viewFactoryProvider;

    public SettingsFactory(Provider<MapViewFactory> provider) {
        this.viewFactoryProvider = provider;
    }

    public static SettingsFactory create(Provider<MapViewFactory> provider) {
        return new SettingsFactory(provider);
    }

    /**
     * The createMapProjection result goes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapStateStore provideInstance(MapViewFactory mapViewFactory) {
        // A null from createMapProjection makes this method throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(MapViewHelpers.createMapProjection(mapViewFactory));
    }

    @Override
    public MapStateStore get() {
        // The helper runs again on every call.
        return provideInstance(this.viewFactoryProvider.get());
    }
}
