/*
 * Produces a LanviMexSyncAdapter from four inputs. get() reads each provider once, in the order
 * TrackingRepository, SummaryGenerator, HuntRepository, LineFileRepository, and passes the values
 * to provideAdapter. provideAdapter delegates to LanviMexFactory.createSyncAdapter and throws a
 * NullPointerException if that returns null.
 */
package app.lanvimex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.garmin.lanvimex.sync.LanviMexSyncAdapter;
import app.asset.TrackingRepository;
import app.library.entity.HuntRepository;
import app.library.entity.LineFileRepository;
import explore.summary.SummaryGenerator;
import javax.inject.Provider;

/**
 * Supplies LanviMexSyncAdapter through LanviMexFactory. The adapter's lifetime is decided
 * there, not by get().
 */
public final class LanviMexSyncAdapterFactory implements Factory<LanviMexSyncAdapter> {
    /**
     * accountProvider supplies the TrackingRepository, assetProvider the SummaryGenerator,
     * syncProvider the HuntRepository and statusProvider the LineFileRepository.
     */
    public final Provider<TrackingRepository> accountProvider;
    public final Provider<SummaryGenerator> assetProvider;
    public final Provider<HuntRepository> syncProvider;
    public final Provider<LineFileRepository> statusProvider;

    /**
     * The order account, summary, hunt, line file must match provideAdapter and the LanviMexFactory
     * method.
     */
    public LanviMexSyncAdapterFactory(Provider<TrackingRepository> provider, Provider<SummaryGenerator> provider2, Provider<HuntRepository> provider3, Provider<LineFileRepository> provider4) {
        this.accountProvider = provider;
        this.assetProvider = provider2;
        this.syncProvider = provider3;
        this.statusProvider = provider4;
    }

    /**
     * Parameter positions match the constructor's. All four types differ, so swapping any two
     * arguments fails to compile.
     */
    public static LanviMexSyncAdapter provideAdapter(TrackingRepository account, SummaryGenerator asset, HuntRepository sync, LineFileRepository deviceStatus) {
        return Preconditions.checkNotNullFromProvides(LanviMexFactory.createSyncAdapter(account, asset, sync, deviceStatus));
    }

    public static LanviMexSyncAdapterFactory create(Provider<TrackingRepository> provider, Provider<SummaryGenerator> provider2, Provider<HuntRepository> provider3, Provider<LineFileRepository> provider4) {
        return new LanviMexSyncAdapterFactory(provider, provider2, provider3, provider4);
    }

    @Override // ut.Provider
    public LanviMexSyncAdapter get() {
        // Each call queries all four providers afresh; nothing is cached in this factory.
        return provideAdapter(this.accountProvider.get(), this.assetProvider.get(), this.syncProvider.get(), this.statusProvider.get());
    }
}
