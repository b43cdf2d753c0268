/*
 * Stores eight collaborators into fields of a CollectionManagerFragment, one static setter per
 * field, each doing a single assignment with no check and no return value. Every method writes a
 * different field, so they can run in any order, and a repeated call simply replaces the earlier
 * value.
 */
package app.devices2;

import com.garmin.explore.sync.library.device.DeviceSyncService;

import app.library.entity.CollectionDao;
import app.library.entity.DeviceDao;

import ui.devices.CollectionManagerFragment;
import ui.devices.ExploreAccountService;
import ui.devices.syncoptions.ActiveCollectionUtils;
import ui.map.ChinaMapModeSettingsRepository;

public final class CollectionManagerInjector {
    /**
     * The fragment lives in another package, so the target field must stay public for this
     * assignment to compile; a null argument is stored unchanged.
     */
    public static void injectActiveCollectionUtils(CollectionManagerFragment collectionManagerFragment, ActiveCollectionUtils activeCollectionUtils) {
        collectionManagerFragment.activeCollectionUtils = activeCollectionUtils;
    }

    /**
     * CollectionAdapter resolves from this package, since no import names it.
     */
    public static void injectCollectionAdapter(CollectionManagerFragment collectionManagerFragment, CollectionAdapter collectionAdapter) {
        collectionManagerFragment.collectionAdapter = collectionAdapter;
    }

    public static void injectChinaMapModeSettingsRepository(CollectionManagerFragment collectionManagerFragment, ChinaMapModeSettingsRepository chinaMapModeSettingsRepository) {
        collectionManagerFragment.chinaMapModeSettingsRepository = chinaMapModeSettingsRepository;
    }

    public static void injectCollectionDao(CollectionManagerFragment collectionManagerFragment, CollectionDao collectionDao) {
        collectionManagerFragment.collectionDao = collectionDao;
    }

    public static void injectDeviceDao(CollectionManagerFragment collectionManagerFragment, DeviceDao deviceDao) {
        collectionManagerFragment.deviceDao = deviceDao;
    }

    public static void injectDeviceSyncService(CollectionManagerFragment collectionManagerFragment, DeviceSyncService deviceSyncService) {
        collectionManagerFragment.deviceSyncService = deviceSyncService;
    }

    public static void injectExploreAccountService(CollectionManagerFragment collectionManagerFragment, ExploreAccountService exploreAccountService) {
        collectionManagerFragment.exploreAccountService = exploreAccountService;
    }

    /**
     * SyncSettingsFactoryProvider also comes from this package; the fragment receives the provider
     * object itself, not anything the provider produces.
     */
    public static void injectSyncSettingsFactoryProvider(CollectionManagerFragment collectionManagerFragment, SyncSettingsFactoryProvider syncSettingsFactoryProvider) {
        collectionManagerFragment.syncSettingsFactoryProvider = syncSettingsFactoryProvider;
    }
}
