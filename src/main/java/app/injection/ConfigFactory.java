/*
 * Supplies WebSyncService.SerializationFormatProvider by passing a TrackingStore from its provider
 * to CourseLabelsProvider.createWebSyncSerializer.
 */
package app.injection;

import app.talbetra.WebSyncService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import sync.TrackingStore;

public final class ConfigFactory implements Factory<WebSyncService.SerializationFormatProvider> {
    public final Provider<TrackingStore> provider;

    public ConfigFactory(Provider<TrackingStore> vt) {
        this.provider = vt;
    }

    public static ConfigFactory create(Provider<TrackingStore> vt) {
        return new ConfigFactory(vt);
    }

    /**
     * A null result from the module method makes checkNotNullFromProvides throw
     * NullPointerException rather than inject null.
     */
    public static WebSyncService.SerializationFormatProvider provide(TrackingStore consenter) {
        return Preconditions.checkNotNullFromProvides(CourseLabelsProvider.createWebSyncSerializer(consenter));
    }

    /**
     * Fetches the TrackingStore and reruns the module method on every call; this class keeps no
     * result.
     */
    @Override
    public WebSyncService.SerializationFormatProvider get() {
        return provide(provider.get());
    }
}
