package device.pairing;

import app.sync.action.DestinationFlowSource;
import app.sync.action.NavigationManager;
import app.sync.action.NavigationSyncMapper;
import app.sync.listener.UnitEventListener;
import app.explore.di.ExploreServiceApi;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import device.model.DeviceStateSource;

import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Produces a NavigationManager through ExploreModule.createNavigationManager. Nothing is cached,
 * so each get() calls it again with freshly resolved dependencies.
 */
public final class CapabilityServiceFactory implements e_2<NavigationManager> {

    public final a_2<ExploreServiceApi> engineProvider;

    public final a_2<NavigationSyncMapper> repositoryProvider;

    public final a_2<GfdiSupportedCapabilityManager> capabilityManagerProvider;

    public final a_2<GcmCacheDevicesDao> devicesDaoProvider;

    public final a_2<UnitEventListener> linkProvider;

    public final a_2<DeviceStateSource> clockProvider;

    public final a_2<DestinationFlowSource> policyProvider;

    /**
     * The seven sources are stored unresolved. Each has a distinct type, so the compiler rejects a
     * misordered argument list.
     */
    public CapabilityServiceFactory(a_2<ExploreServiceApi> engineProvider,
                                    a_2<NavigationSyncMapper> repositoryProvider,
                                    a_2<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                    a_2<GcmCacheDevicesDao> devicesDaoProvider,
                                    a_2<UnitEventListener> linkProvider,
                                    a_2<DeviceStateSource> clockProvider,
                                    a_2<DestinationFlowSource> policyProvider) {
        this.engineProvider = engineProvider;
        this.repositoryProvider = repositoryProvider;
        this.capabilityManagerProvider = capabilityManagerProvider;
        this.devicesDaoProvider = devicesDaoProvider;
        this.linkProvider = linkProvider;
        this.clockProvider = clockProvider;
        this.policyProvider = policyProvider;
    }

    /**
     * Static twin of the constructor. Both parameter lists must stay the same.
     */
    public static CapabilityServiceFactory create(a_2<ExploreServiceApi> engineProvider,
                                                  a_2<NavigationSyncMapper> repositoryProvider,
                                                  a_2<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                                  a_2<GcmCacheDevicesDao> devicesDaoProvider,
                                                  a_2<UnitEventListener> linkProvider,
                                                  a_2<DeviceStateSource> clockProvider,
                                                  a_2<DestinationFlowSource> policyProvider) {
        return new CapabilityServiceFactory(engineProvider, repositoryProvider, capabilityManagerProvider, devicesDaoProvider, linkProvider, clockProvider, policyProvider);
    }

    /**
     * Here linkProvider, clockProvider and policyProvider are resolved values, not sources, even
     * though they share names with the fields.
     */
    public static NavigationManager newInstance(ExploreServiceApi engineService, NavigationSyncMapper repository, GfdiSupportedCapabilityManager gfdiCapabilityManager, GcmCacheDevicesDao devicesDao, UnitEventListener linkProvider, DeviceStateSource clockProvider, DestinationFlowSource policyProvider) {
        return h_2.f(ExploreModule.createNavigationManager(engineService, repository, gfdiCapabilityManager, devicesDao, linkProvider, clockProvider, policyProvider));
    }

    @Override
    public NavigationManager get() {
        // Resolves in parameter order, engine first and policy last, once per call.
        return newInstance(this.engineProvider.get(), this.repositoryProvider.get(), this.capabilityManagerProvider.get(), this.devicesDaoProvider.get(), this.linkProvider.get(), this.clockProvider.get(), this.policyProvider.get());
    }
}
