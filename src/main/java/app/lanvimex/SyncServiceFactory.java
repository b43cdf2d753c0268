/*
 * Turns a TrackingRepository into an AssetLocationSyncer: get() takes one repository from
 * accountProvider and passes it to provideService.
 */
package app.lanvimex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.asset.TrackingRepository;
import app.tracking.AssetLocationSyncer;
import javax.inject.Provider;

/**
 * Supplies AssetLocationSyncer through LanviMexFactory, so whether get() returns a new or shared
 * syncer is decided there.
 */
public final class SyncServiceFactory implements Factory<AssetLocationSyncer> {
    public final Provider<TrackingRepository> accountProvider;

    public SyncServiceFactory(Provider<TrackingRepository> provider) {
        this.accountProvider = provider;
    }

    /**
     * Delegates to LanviMexFactory.createRepository; checkNotNullFromProvides throws a
     * NullPointerException if that call returns null.
     */
    public static AssetLocationSyncer provideService(TrackingRepository account) {
        return Preconditions.checkNotNullFromProvides(LanviMexFactory.createRepository(account));
    }

    public static SyncServiceFactory create(Provider<TrackingRepository> provider) {
        return new SyncServiceFactory(provider);
    }

    @Override // ut.Provider
    public AssetLocationSyncer get() {
        // The repository provider is queried once per call.
        return provideService(this.accountProvider.get());
    }
}
