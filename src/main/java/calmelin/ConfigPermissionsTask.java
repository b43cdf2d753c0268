/*
 * Settles four numbered feature permissions for one connected device and sends them to the device.
 * Each permission comes from the per-device store when it already holds a value, and otherwise
 * from the handshake options. Whichever value is chosen is written back to the store.
 * configureDevice resolves keys 1 to 3 this way. It reads the compatibility and live-track flags
 * from the GDI settings service, stores the live-track flag as key 4, and then sends all five
 * flags in one call. The store and logger are fixed at construction, so every method works on the
 * same connection and store.
 */
package calmelin;

import com.garmin.device.pairing.setup.HandshakeOptions;
import com.garmin.device.pairing.setup.HandshakeSetting;
import com.garmin.device.pairing.setup.operations.ConfigurePermissionsUtil;
import gfdi.messaging.DeviceInfo;
import gfdi.messaging.DeviceSession;
import app.device.session.DeviceFilter;
import pairing3.PairingDeviceCallbacks;
import pairing3.PairingInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigPermissionsTask {

    public final DeviceInfo connection;
    public final HandshakeOptions options;
    public final PairingDeviceCallbacks settingsStore;
    public final Logger logger;

    /**
     * A missing setting gives null. ALWAYS_ON gives true and ALWAYS_OFF gives false. Any other
     * mode uses the setting's initialized value. When that value is null, INITIALIZE_ONLY gives
     * null and every other mode gives true. For example, a setting with no initialized value in a
     * mode other than those three resolves to true.
     */
    public static Boolean resolveSetting(int feature, HandshakeOptions options) {
        HandshakeSetting setting = options.getSettingFor(feature);

        Boolean value = null;

        if (setting == null) {
            return null;
        }

        if (setting.getSetting() == HandshakeOptions.PermissionSetting.ALWAYS_ON) {
            return true;
        } else if (setting.getSetting() == HandshakeOptions.PermissionSetting.ALWAYS_OFF) {
            return false;
        } else {
            value = setting.getInitializedValue();

            if (value == null) {
                if (setting.getSetting() == HandshakeOptions.PermissionSetting.INITIALIZE_ONLY) {
                    return null;
                } else {
                    value = true;
                }
            }
        }

        return value;
    }

    public final boolean resolvePermission(int permissionKey) {
        // A stored value of -1 means nothing is recorded for this key yet, so the handshake
        // options decide.
        if (settingsStore.getDeviceFeatureValue(connection, permissionKey) == -1) {
            Boolean setting = resolveSetting(permissionKey, options);
            // A null setting leaves the store untouched and reports the permission as off.
            if (setting == null) {
                return false;
            } else {
                savePermission(permissionKey, setting);
                return setting;
            }
        } else {
            // A value already stored wins over the handshake options and is saved again unchanged.
            boolean localValue = loadPermission(permissionKey);
            savePermission(permissionKey, localValue);
            return localValue;
        }
    }

    /**
     * This method sends the pairing feature permissions to the device from the app.
     */
    public void configureDevice() {
        boolean enableAutoUpload = resolvePermission(1);
        boolean enableWeatherConditions = resolvePermission(2);
        boolean enableWeatherAlerts = resolvePermission(3);

        // Both flags stay false when the settings service is absent or is not a DeviceFilter, and
        // key 4 is then not saved.
        boolean isCompatible = false;
        boolean enableLiveTrack = false;

        DeviceSession settingsService = PairingInitializer.getGdiAdapter().getSettingsService();

        if (settingsService != null && settingsService instanceof DeviceFilter) {
            DeviceFilter settings = (DeviceFilter) settingsService;
            isCompatible = settings.isCompatible(connection);
            enableLiveTrack = settings.isSupported(connection);

            // Only the live-track flag is persisted; the compatibility flag is sent but not
            // stored.
            savePermission(4, enableLiveTrack);
        }


        // Send errors are logged and swallowed, so configureDevice returns normally even when the
        // device did not receive the settings.
        try {
            ConfigurePermissionsUtil.sendSettings(connection.getConnectionId(),
                    enableAutoUpload, enableWeatherConditions, enableWeatherAlerts, isCompatible, enableLiveTrack);
        } catch (Exception e) {
            logger.error("Unable to configure settings for " + connection.getConnectionId(), e);
        }
    }

    public void savePermission(int permissionKey, boolean newValue) {
        // Only keys 1 to 4 are written; any other key is ignored without a log line.
        switch (permissionKey) {
            case 1:
                logger.debug("saveAutoUploadPermission(" + connection.getConnectionId() + ", " + newValue + ")");
                settingsStore.setDeviceFeature(connection, 1, newValue);
                break;
            case 2:
                logger.debug("saveWeatherConditionsPermission(" + connection.getConnectionId() + ", " + newValue + ")");
                settingsStore.setDeviceFeature(connection, 2, newValue);
                break;
            case 3:
                logger.debug("saveWeatherAlertsPermission(" + connection.getConnectionId() + ", " + newValue + ")");
                settingsStore.setDeviceFeature(connection, 3, newValue);
                break;
            case 4:
                logger.debug("saveLiveTrackAutoStartPermission(" + connection.getConnectionId() + ", " + newValue + ")");
                settingsStore.setDeviceFeature(connection, 4, newValue);
                break;
        }
    }

    public final boolean loadPermission(int permissionKey) {
        return settingsStore.isFeatureEnabled(connection, permissionKey);
    }

    public ConfigPermissionsTask(DeviceInfo connection, HandshakeOptions handshakeOptions) {
        this.connection = connection;
        this.options = handshakeOptions;
        this.settingsStore = PairingInitializer.getDatabaseDelegate();
        this.logger = LoggerFactory.getLogger("PAIR#ConfigPermissionsTask");
    }
}
