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

import bs.d_2;
import bs.e_2;
import ut.a_2;

/**
 * Holds twenty-three dependency sources. Each get() resolves them and builds a new
 * RemoteDeviceManager. Nothing is cached, so two get() calls yield two separate managers.
 */
public final class RemoteDeviceManagerFactory implements e_2<RemoteDeviceManager> {

    /**
     * Field names do not track their types: sessionProvider holds a UnitRepository,
     * storageProvider an IntentCallback and pairingServiceProvider a ConnectionStatus2. Go by the
     * declared type when editing.
     */
    public final a_2<Context> contextProvider;

    public final a_2<UnitRepository> sessionProvider;

    public final a_2<PairingServerDelegate> transportProvider;

    public final a_2<DeviceConnectionEventStreamImpl> eventStreamProvider;

    public final a_2<RemoteGdiHolder> gdiHolderProvider;

    public final a_2<PairingConfig> deviceStoreProvider;

    /**
     * This is the only source handed on without calling get(); see get() below.
     */
    public final a_2<PairingAdapter> scannerProvider;

    public final a_2<GfdiDevice.Factory> gfdiDeviceProvider;

    public final a_2<GcmCacheDevicesDao> devicesDaoProvider;

    public final a_2<SyncTimeStore> discoveryProvider;

    public final a_2<DeviceStore> pairingRepositoryProvider;

    public final a_2<SharedDeviceProvider> firmwareProvider;

    public final a_2<DeviceJobRegistry> syncProvider;

    public final a_2<PairingDatabaseUtil> pairingUtilProvider;

    public final a_2<ExplorePairingDatabaseDelegate> pairingDelegateProvider;

    public final a_2<LocationService> notificationProvider;

    public final a_2<GdiManager> sessionSourceProvider;

    public final a_2<IntentCallback> storageProvider;

    public final a_2<ExploreFirmwareCompatDelegate> firmwareCompatProvider;

    public final a_2<GfdiSupportedCapabilityManager> capabilityManagerProvider;

    public final a_2<ConnectionStatus2> pairingServiceProvider;

    public final a_2<DeviceInteractionHelper> interactionHelperProvider;

    public final a_2<RegisteredDeviceDao> registeredDevicesProvider;

    /**
     * All twenty-three type arguments differ, so passing two sources in the wrong order fails to
     * compile. Adding or removing one means changing create(), newInstance() and get() as well.
     */
    public RemoteDeviceManagerFactory(a_2<Context> contextProvider,
                                      a_2<UnitRepository> sessionProvider,
                                      a_2<PairingServerDelegate> transportProvider,
                                      a_2<DeviceConnectionEventStreamImpl> eventStreamProvider,
                                      a_2<RemoteGdiHolder> gdiHolderProvider,
                                      a_2<PairingConfig> deviceStoreProvider,
                                      a_2<PairingAdapter> scannerProvider,
                                      a_2<GfdiDevice.Factory> gfdiDeviceProvider,
                                      a_2<GcmCacheDevicesDao> devicesDaoProvider,
                                      a_2<SyncTimeStore> discoveryProvider,
                                      a_2<DeviceStore> pairingRepositoryProvider,
                                      a_2<SharedDeviceProvider> firmwareProvider,
                                      a_2<DeviceJobRegistry> syncProvider,
                                      a_2<PairingDatabaseUtil> pairingUtilProvider,
                                      a_2<ExplorePairingDatabaseDelegate> pairingDelegateProvider,
                                      a_2<LocationService> notificationProvider,
                                      a_2<GdiManager> sessionSourceProvider,
                                      a_2<IntentCallback> storageProvider,
                                      a_2<ExploreFirmwareCompatDelegate> firmwareCompatProvider,
                                      a_2<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                      a_2<ConnectionStatus2> pairingServiceProvider,
                                      a_2<DeviceInteractionHelper> interactionHelperProvider,
                                      a_2<RegisteredDeviceDao> registeredDevicesProvider) {
        // Sources are only stored here. None is resolved until get() runs, so this factory can be
        // built before the dependencies themselves can be.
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
     * Static twin of the constructor. Keep both parameter lists identical in order and types.
     */
    public static RemoteDeviceManagerFactory create(a_2<Context> contextProvider,
                                                    a_2<UnitRepository> sessionProvider,
                                                    a_2<PairingServerDelegate> transportProvider,
                                                    a_2<DeviceConnectionEventStreamImpl> eventStreamProvider,
                                                    a_2<RemoteGdiHolder> gdiHolderProvider,
                                                    a_2<PairingConfig> deviceStoreProvider,
                                                    a_2<PairingAdapter> scannerProvider,
                                                    a_2<GfdiDevice.Factory> gfdiDeviceProvider,
                                                    a_2<GcmCacheDevicesDao> devicesDaoProvider,
                                                    a_2<SyncTimeStore> discoveryProvider,
                                                    a_2<DeviceStore> pairingRepositoryProvider,
                                                    a_2<SharedDeviceProvider> firmwareProvider,
                                                    a_2<DeviceJobRegistry> syncProvider,
                                                    a_2<PairingDatabaseUtil> pairingUtilProvider,
                                                    a_2<ExplorePairingDatabaseDelegate> pairingDelegateProvider,
                                                    a_2<LocationService> notificationProvider,
                                                    a_2<GdiManager> sessionSourceProvider,
                                                    a_2<IntentCallback> storageProvider,
                                                    a_2<ExploreFirmwareCompatDelegate> firmwareCompatProvider,
                                                    a_2<GfdiSupportedCapabilityManager> capabilityManagerProvider,
                                                    a_2<ConnectionStatus2> pairingServiceProvider,
                                                    a_2<DeviceInteractionHelper> interactionHelperProvider,
                                                    a_2<RegisteredDeviceDao> registeredDevicesProvider) {
        return new RemoteDeviceManagerFactory(contextProvider, sessionProvider, transportProvider, eventStreamProvider, gdiHolderProvider, deviceStoreProvider, scannerProvider, gfdiDeviceProvider, devicesDaoProvider, discoveryProvider, pairingRepositoryProvider, firmwareProvider, syncProvider, pairingUtilProvider, pairingDelegateProvider, notificationProvider, sessionSourceProvider, storageProvider, firmwareCompatProvider, capabilityManagerProvider, pairingServiceProvider, interactionHelperProvider, registeredDevicesProvider);
    }

    /**
     * Builds the manager from resolved values. The seventh parameter is typed
     * xr.a_2<PairingAdapter>, not PairingAdapter, so callers pass a wrapper rather than an
     * adapter. Every other parameter type is distinct, so the compiler catches a misordered call.
     */
    public static RemoteDeviceManager newInstance(Context context, UnitRepository unitRepository, PairingServerDelegate pairingServerDelegate, DeviceConnectionEventStreamImpl deviceConnectionEventStream, RemoteGdiHolder remoteGdiHolder, PairingConfig pairingConfig, xr.a_2<PairingAdapter> connectDeviceController, GfdiDevice.Factory gfdiDeviceFactory, GcmCacheDevicesDao gcmCacheDevicesDao, SyncTimeStore syncTimeStore, DeviceStore deviceStore, SharedDeviceProvider sharedDeviceProvider, DeviceJobRegistry deviceSyncEngine, PairingDatabaseUtil pairingDatabaseUtil, ExplorePairingDatabaseDelegate explorePairingDatabaseDelegate, LocationService locationService, GdiManager gdiManager, IntentCallback intentInterceptor, ExploreFirmwareCompatDelegate firmwareCompatDelegate, GfdiSupportedCapabilityManager gfdiSupportedCapabilityManager, ConnectionStatus2 pairingService, DeviceInteractionHelper deviceInteractionHelper, RegisteredDeviceDao registeredDeviceDao) {
        return new RemoteDeviceManager(context, unitRepository, pairingServerDelegate, deviceConnectionEventStream, remoteGdiHolder, pairingConfig, connectDeviceController, gfdiDeviceFactory, gcmCacheDevicesDao, syncTimeStore, deviceStore, sharedDeviceProvider, deviceSyncEngine, pairingDatabaseUtil, explorePairingDatabaseDelegate, locationService, gdiManager, intentInterceptor, firmwareCompatDelegate, gfdiSupportedCapabilityManager, pairingService, deviceInteractionHelper, registeredDeviceDao);
    }

    @Override
    public RemoteDeviceManager get() {
        // Every source except scannerProvider is resolved with get(), left to right in constructor
        // order. scannerProvider goes through d_2.a instead, whose result must be the xr.a_2 that
        // newInstance expects.
        return newInstance(this.contextProvider.get(), this.sessionProvider.get(), this.transportProvider.get(), this.eventStreamProvider.get(), this.gdiHolderProvider.get(), this.deviceStoreProvider.get(), d_2.a(this.scannerProvider), this.gfdiDeviceProvider.get(), this.devicesDaoProvider.get(), this.discoveryProvider.get(), this.pairingRepositoryProvider.get(), this.firmwareProvider.get(), this.syncProvider.get(), this.pairingUtilProvider.get(), this.pairingDelegateProvider.get(), this.notificationProvider.get(), this.sessionSourceProvider.get(), this.storageProvider.get(), this.firmwareCompatProvider.get(), this.capabilityManagerProvider.get(), this.pairingServiceProvider.get(), this.interactionHelperProvider.get(), this.registeredDevicesProvider.get());
    }
}
