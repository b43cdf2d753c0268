/*
 * Assembles a RemoteDeviceManager from twenty-three dependencies. The constructor and create()
 * only store providers; get() resolves them in constructor order and hands the values to
 * newInstance, which forwards them unchanged to the RemoteDeviceManager constructor. Twenty-two
 * values are resolved at once, while the PairingAdapter is wrapped in a Lazy so it is built only
 * if the manager asks for it. Several inputs are types that other factories in this package build:
 * RemoteGdiHolder, DeviceStore, GfdiSupportedCapabilityManager, DeviceInteractionHelper,
 * DeviceConnectionEventStreamImpl, PairingAdapter and GdiManager.
 */
package device.pairing;

import android.content.Context;

import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl;
import com.garmin.explore.deviceinteraction.DeviceInteractionHelper;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.RemoteDeviceManager;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;
import com.garmin.explore.deviceinteraction.features.GfdiDevice;
import com.garmin.explore.deviceinteraction.firmware.ExploreFirmwareCompatDelegate;
import com.garmin.explore.deviceinteraction.pairing.ExplorePairingDatabaseDelegate;
import com.garmin.explore.deviceinteraction.pairing.PairingDatabaseUtil;

import app.device3.DeviceJobRegistry;
import app.pairing3.PairingConfig;
import app.sync4.SyncTimeStore;
import device.location.LocationService;
import solvirex.SharedDeviceProvider;
import pairing3.PairingServerDelegate;
import status.ConnectionStatus2;
import app.pairing3.UnitRepository;
import app.gdi.GdiManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RemoteDeviceManagerFactory implements Factory<RemoteDeviceManager> {

    /**
     * The Android Context is the first argument, and get() resolves it before any other provider.
     */
    public final Provider<Context> contextProvider;

    /**
     * sessionProvider yields a UnitRepository; the name does not follow the type.
     */
    public final Provider<UnitRepository> sessionProvider;

    /**
     * transportProvider yields the PairingServerDelegate, which is passed third to the manager.
     */
    public final Provider<PairingServerDelegate> transportProvider;

    /**
     * Same DeviceConnectionEventStreamImpl type that DeviceConnectionEventStreamFactory builds
     * over the cached-devices DAO.
     */
    public final Provider<DeviceConnectionEventStreamImpl> eventStreamProvider;

    /**
     * Supplies the RemoteGdiHolder, the type RemoteGdiHolderFactory builds around the Gdi client.
     */
    public final Provider<RemoteGdiHolder> gdiHolderProvider;

    /**
     * deviceStoreProvider yields a PairingConfig, not a DeviceStore. The DeviceStore comes from
     * pairingRepositoryProvider, so the two are easy to confuse when rewiring.
     */
    public final Provider<PairingConfig> deviceStoreProvider;

    /**
     * scannerProvider yields the PairingAdapter. Its get() is never called here; get() only wraps
     * it with DoubleCheck.lazy.
     */
    public final Provider<PairingAdapter> scannerProvider;

    public final Provider<GfdiDevice.Factory> gfdiDeviceProvider;

    /**
     * The cached-devices DAO. PairingRepositoryFactory, DeviceInteractionHelperFactory and
     * DeviceConnectionEventStreamFactory take the same DAO type.
     */
    public final Provider<GcmCacheDevicesDao> devicesDaoProvider;

    /**
     * discoveryProvider yields a SyncTimeStore.
     */
    public final Provider<SyncTimeStore> discoveryProvider;

    /**
     * pairingRepositoryProvider yields the DeviceStore, the type PairingRepositoryFactory builds
     * from the two DAOs.
     */
    public final Provider<DeviceStore> pairingRepositoryProvider;

    /**
     * firmwareProvider yields a SharedDeviceProvider. The ExploreFirmwareCompatDelegate comes from
     * firmwareCompatProvider instead.
     */
    public final Provider<SharedDeviceProvider> firmwareProvider;

    /**
     * syncProvider yields a DeviceJobRegistry, which newInstance receives as deviceSyncEngine.
     */
    public final Provider<DeviceJobRegistry> syncProvider;

    public final Provider<PairingDatabaseUtil> pairingUtilProvider;

    public final Provider<ExplorePairingDatabaseDelegate> pairingDelegateProvider;

    /**
     * notificationProvider yields a LocationService.
     */
    public final Provider<LocationService> notificationProvider;

    /**
     * sessionSourceProvider yields the GdiManager, the type SessionProviderFactory returns from
     * ExploreModule.getGdiInstance.
     */
    public final Provider<GdiManager> sessionSourceProvider;

    /**
     * storageProvider yields an IntentCallback, which newInstance receives as intentInterceptor.
     */
    public final Provider<IntentCallback> storageProvider;

    public final Provider<ExploreFirmwareCompatDelegate> firmwareCompatProvider;

    /**
     * Same GfdiSupportedCapabilityManager type that CapabilityManagerFactory builds.
     */
    public final Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider;

    /**
     * pairingServiceProvider yields a ConnectionStatus2, which newInstance receives as
     * pairingService.
     */
    public final Provider<ConnectionStatus2> pairingServiceProvider;

    /**
     * Same DeviceInteractionHelper type that DeviceInteractionHelperFactory builds.
     */
    public final Provider<DeviceInteractionHelper> interactionHelperProvider;

    /**
     * Supplies the RegisteredDeviceDao, the last of the twenty-three arguments.
     */
    public final Provider<RegisteredDeviceDao> registeredDevicesProvider;

    /**
     * Every parameter is a Provider, and every type argument differs from the others. A misordered
     * call therefore fails to compile instead of wiring a dependency into the wrong slot.
     */
    public RemoteDeviceManagerFactory(Provider<Context> contextProvider,
                                      Provider<UnitRepository> sessionProvider,
                                      Provider<PairingServerDelegate> transportProvider,
                                      Provider<DeviceConnectionEventStreamImpl> eventStreamProvider,
                                      Provider<RemoteGdiHolder> gdiHolderProvider,
                                      Provider<PairingConfig> deviceStoreProvider,
                                      Provider<PairingAdapter> scannerProvider,
                                      Provider<GfdiDevice.Factory> gfdiDeviceProvider,
                                      Provider<GcmCacheDevicesDao> devicesDaoProvider,
                                      Provider<SyncTimeStore> discoveryProvider,
                                      Provider<DeviceStore> pairingRepositoryProvider,
                                      Provider<SharedDeviceProvider> firmwareProvider,
                                      Provider<DeviceJobRegistry> syncProvider,
                                      Provider<PairingDatabaseUtil> pairingUtilProvider,
                                      Provider<ExplorePairingDatabaseDelegate> pairingDelegateProvider,
                                      Provider<LocationService> notificationProvider,
                                      Provider<GdiManager> sessionSourceProvider,
                                      Provider<IntentCallback> storageProvider,
                                      Provider<ExploreFirmwareCompatDelegate> firmwareCompatProvider,
                                      Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                      Provider<ConnectionStatus2> pairingServiceProvider,
                                      Provider<DeviceInteractionHelper> interactionHelperProvider,
                                      Provider<RegisteredDeviceDao> registeredDevicesProvider) {
        // No provider is called during construction, so creating the factory builds no dependency.
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.transportProvider = transportProvider;
        this.eventStreamProvider = eventStreamProvider;
        this.gdiHolderProvider = gdiHolderProvider;
        this.deviceStoreProvider = deviceStoreProvider;
        this.scannerProvider = scannerProvider;
        this.gfdiDeviceProvider = gfdiDeviceProvider;
        this.devicesDaoProvider = devicesDaoProvider;
        this.discoveryProvider = discoveryProvider;
        this.pairingRepositoryProvider = pairingRepositoryProvider;
        this.firmwareProvider = firmwareProvider;
        this.syncProvider = syncProvider;
        this.pairingUtilProvider = pairingUtilProvider;
        this.pairingDelegateProvider = pairingDelegateProvider;
        this.notificationProvider = notificationProvider;
        this.sessionSourceProvider = sessionSourceProvider;
        this.storageProvider = storageProvider;
        this.firmwareCompatProvider = firmwareCompatProvider;
        this.capabilityManagerProvider = capabilityManagerProvider;
        this.pairingServiceProvider = pairingServiceProvider;
        this.interactionHelperProvider = interactionHelperProvider;
        this.registeredDevicesProvider = registeredDevicesProvider;
    }

    /**
     * Forwards all twenty-three providers to the constructor unchanged and in the same order.
     */
    public static RemoteDeviceManagerFactory create(Provider<Context> contextProvider,
                                                    Provider<UnitRepository> sessionProvider,
                                                    Provider<PairingServerDelegate> transportProvider,
                                                    Provider<DeviceConnectionEventStreamImpl> eventStreamProvider,
                                                    Provider<RemoteGdiHolder> gdiHolderProvider,
                                                    Provider<PairingConfig> deviceStoreProvider,
                                                    Provider<PairingAdapter> scannerProvider,
                                                    Provider<GfdiDevice.Factory> gfdiDeviceProvider,
                                                    Provider<GcmCacheDevicesDao> devicesDaoProvider,
                                                    Provider<SyncTimeStore> discoveryProvider,
                                                    Provider<DeviceStore> pairingRepositoryProvider,
                                                    Provider<SharedDeviceProvider> firmwareProvider,
                                                    Provider<DeviceJobRegistry> syncProvider,
                                                    Provider<PairingDatabaseUtil> pairingUtilProvider,
                                                    Provider<ExplorePairingDatabaseDelegate> pairingDelegateProvider,
                                                    Provider<LocationService> notificationProvider,
                                                    Provider<GdiManager> sessionSourceProvider,
                                                    Provider<IntentCallback> storageProvider,
                                                    Provider<ExploreFirmwareCompatDelegate> firmwareCompatProvider,
                                                    Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                                    Provider<ConnectionStatus2> pairingServiceProvider,
                                                    Provider<DeviceInteractionHelper> interactionHelperProvider,
                                                    Provider<RegisteredDeviceDao> registeredDevicesProvider) {
        return new RemoteDeviceManagerFactory(contextProvider, sessionProvider, transportProvider, eventStreamProvider, gdiHolderProvider, deviceStoreProvider, scannerProvider, gfdiDeviceProvider, devicesDaoProvider, discoveryProvider, pairingRepositoryProvider, firmwareProvider, syncProvider, pairingUtilProvider, pairingDelegateProvider, notificationProvider, sessionSourceProvider, storageProvider, firmwareCompatProvider, capabilityManagerProvider, pairingServiceProvider, interactionHelperProvider, registeredDevicesProvider);
    }

    /**
     * Builds the manager from resolved values. The seventh parameter is typed
     * dagger.Lazy<PairingAdapter>, not PairingAdapter, so callers pass a wrapper rather than an
     * adapter. Every other parameter type is distinct, so the compiler catches a misordered call.
     */
    public static RemoteDeviceManager newInstance(Context context, UnitRepository unitRepository, PairingServerDelegate pairingServerDelegate, DeviceConnectionEventStreamImpl deviceConnectionEventStream, RemoteGdiHolder remoteGdiHolder, PairingConfig pairingConfig, dagger.Lazy<PairingAdapter> connectDeviceController, GfdiDevice.Factory gfdiDeviceFactory, GcmCacheDevicesDao gcmCacheDevicesDao, SyncTimeStore syncTimeStore, DeviceStore deviceStore, SharedDeviceProvider sharedDeviceProvider, DeviceJobRegistry deviceSyncEngine, PairingDatabaseUtil pairingDatabaseUtil, ExplorePairingDatabaseDelegate explorePairingDatabaseDelegate, LocationService locationService, GdiManager gdiManager, IntentCallback intentInterceptor, ExploreFirmwareCompatDelegate firmwareCompatDelegate, GfdiSupportedCapabilityManager gfdiSupportedCapabilityManager, ConnectionStatus2 pairingService, DeviceInteractionHelper deviceInteractionHelper, RegisteredDeviceDao registeredDeviceDao) {
        // The Lazy is passed through unopened, so the PairingAdapter is created only if
        // RemoteDeviceManager later calls get() on it. With DoubleCheck, that first call caches
        // the adapter, and later calls return the same one.
        return new RemoteDeviceManager(context, unitRepository, pairingServerDelegate, deviceConnectionEventStream, remoteGdiHolder, pairingConfig, connectDeviceController, gfdiDeviceFactory, gcmCacheDevicesDao, syncTimeStore, deviceStore, sharedDeviceProvider, deviceSyncEngine, pairingDatabaseUtil, explorePairingDatabaseDelegate, locationService, gdiManager, intentInterceptor, firmwareCompatDelegate, gfdiSupportedCapabilityManager, pairingService, deviceInteractionHelper, registeredDeviceDao);
    }

    /**
     * A new DoubleCheck wrapper is made on every call, so two managers from this factory never
     * share a memoized adapter through the wrapper. They share one only if scannerProvider itself
     * returns the same instance. If any provider throws, the build stops before the manager is
     * constructed, and the providers after it in the list are not called.
     */
    @Override
    public RemoteDeviceManager get() {
        // Every source except scannerProvider is resolved with get(), left to right in constructor
        // order. scannerProvider goes through DoubleCheck.lazy instead, whose result must be the dagger.Lazy that
        // newInstance expects.
        return newInstance(this.contextProvider.get(), this.sessionProvider.get(), this.transportProvider.get(), this.eventStreamProvider.get(), this.gdiHolderProvider.get(), this.deviceStoreProvider.get(), DoubleCheck.lazy(this.scannerProvider), this.gfdiDeviceProvider.get(), this.devicesDaoProvider.get(), this.discoveryProvider.get(), this.pairingRepositoryProvider.get(), this.firmwareProvider.get(), this.syncProvider.get(), this.pairingUtilProvider.get(), this.pairingDelegateProvider.get(), this.notificationProvider.get(), this.sessionSourceProvider.get(), this.storageProvider.get(), this.firmwareCompatProvider.get(), this.capabilityManagerProvider.get(), this.pairingServiceProvider.get(), this.interactionHelperProvider.get(), this.registeredDevicesProvider.get());
    }
}
