/*
 * Supplies a NavigationManager by resolving seven providers and passing their values to
 * ExploreModule.createNavigationManager, then checking the result for null. The factory stores
 * providers, not values, so every get() asks each provider again. Whether instances are reused
 * depends on how those providers are scoped. The capability manager it takes is the same type
 * CapabilityManagerFactory builds.
 */
package device.pairing;

import app.sync.action.DestinationFlowSource;
import app.sync.action.NavigationManager;
import app.sync.action.NavigationSyncMapper;
import app.sync.listener.UnitEventListener;
import app.explore.di.ExploreServiceApi;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import device.model.DeviceStateSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CapabilityServiceFactory implements Factory<NavigationManager> {

    /**
     * Field names do not follow types: engineProvider yields an ExploreServiceApi,
     * repositoryProvider a NavigationSyncMapper, linkProvider a UnitEventListener, clockProvider a
     * DeviceStateSource and policyProvider a DestinationFlowSource.
     */
    public final Provider<ExploreServiceApi> engineProvider;

    public final Provider<NavigationSyncMapper> repositoryProvider;

    public final Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider;

    public final Provider<GcmCacheDevicesDao> devicesDaoProvider;

    public final Provider<UnitEventListener> linkProvider;

    public final Provider<DeviceStateSource> clockProvider;

    public final Provider<DestinationFlowSource> policyProvider;

    /**
     * All seven providers are stored as given and none is called here, so building the factory
     * creates no dependency.
     */
    public CapabilityServiceFactory(Provider<ExploreServiceApi> engineProvider,
                                    Provider<NavigationSyncMapper> repositoryProvider,
                                    Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                    Provider<GcmCacheDevicesDao> devicesDaoProvider,
                                    Provider<UnitEventListener> linkProvider,
                                    Provider<DeviceStateSource> clockProvider,
                                    Provider<DestinationFlowSource> policyProvider) {
        this.engineProvider = engineProvider;
        this.repositoryProvider = repositoryProvider;
        this.capabilityManagerProvider = capabilityManagerProvider;
        this.devicesDaoProvider = devicesDaoProvider;
        this.linkProvider = linkProvider;
        this.clockProvider = clockProvider;
        this.policyProvider = policyProvider;
    }

    /**
     * Static entry point that forwards the seven providers, in the same order, to the constructor.
     */
    public static CapabilityServiceFactory create(Provider<ExploreServiceApi> engineProvider,
                                                  Provider<NavigationSyncMapper> repositoryProvider,
                                                  Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                                  Provider<GcmCacheDevicesDao> devicesDaoProvider,
                                                  Provider<UnitEventListener> linkProvider,
                                                  Provider<DeviceStateSource> clockProvider,
                                                  Provider<DestinationFlowSource> policyProvider) {
        return new CapabilityServiceFactory(engineProvider, repositoryProvider, capabilityManagerProvider, devicesDaoProvider, linkProvider, clockProvider, policyProvider);
    }

    /**
     * Preconditions.checkNotNullFromProvides throws NullPointerException if the module method
     * returns null, so a missing NavigationManager fails here rather than at a later use.
     */
    public static NavigationManager newInstance(ExploreServiceApi engineService, NavigationSyncMapper repository, GfdiSupportedCapabilityManager gfdiCapabilityManager, GcmCacheDevicesDao devicesDao, UnitEventListener linkProvider, DeviceStateSource clockProvider, DestinationFlowSource policyProvider) {
        return Preconditions.checkNotNullFromProvides(ExploreModule.createNavigationManager(engineService, repository, gfdiCapabilityManager, devicesDao, linkProvider, clockProvider, policyProvider));
    }

    @Override
    public NavigationManager get() {
        // Java evaluates arguments left to right, so the providers' get() calls, and any side
        // effects they have, happen in parameter order.
        return newInstance(this.engineProvider.get(), this.repositoryProvider.get(), this.capabilityManagerProvider.get(), this.devicesDaoProvider.get(), this.linkProvider.get(), this.clockProvider.get(), this.policyProvider.get());
    }
}
