/*
 * Acts as the per-MAC-address proxy for a connected GFDI device. getOrCreate finds the instance in
 * the device registry or registers a new one, attachDevice binds a GfdiDevice and wraps its
 * system-event, file and time handlers, and disconnect clears those wrappers and closes the
 * device. The listener and sender callbacks forward to the wrappers and do nothing while no
 * wrapper is set. The device reference is guarded by the lock inherited from ServiceHost, whose
 * getService checks the services registered here before falling back to resolveService. The device
 * information getters return fixed defaults while nothing is attached.
 */
package app.device2;

import android.content.Context;

import com.garmin.android.deviceinterface.Milestone;
import com.garmin.android.gfdi.framework.FileManagerCompat;
import com.garmin.android.gfdi.framework.SystemEventCompat;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.gfdi.GfdiDevice;
import com.garmin.gfdi.event.SyncMessageManager;
import com.garmin.gfdi.event.SystemEvent;
import com.garmin.gfdi.event.SystemEventSender;
import com.garmin.gfdi.file.FileManager;
import com.google.common.primitives.Bytes;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import app.device5.ConnectedDevice;
import app.device5.ConnectedDeviceRegistry;
import app.device5.Gdi;
import app.device.comm.DeviceEventListener;
import app.device.comm.FileSender;
import app.device.comm.StatusListener;
import app.device.comm.XmlReader2;
import app.gdi.GdiManager;
import gfdi.messaging.LogFormatter;
import gfdi.messaging.DeviceInfo;
import gfdi.handlers.CurrentTimeManager;

/**
 * One object serves all five interfaces. ConnectedDevice is not put in the services map, but
 * getService still returns this object for it through its isInstance(this) fallback.
 */
public final class DeviceManager extends ServiceHost 
    implements ConnectedDevice, XmlReader2, FileSender, StatusListener, DeviceEventListener {

    /**
     * Null before attachDevice and again after disconnect. It is written under lock, and
     * isConnected reports whether it is set.
     */
    public GfdiDevice device;

    /**
     * Null before attach and after disconnect. attachDevice assigns it only when the device has a
     * SystemEventSender, and while it is null every event-forwarding method does nothing.
     */
    public SystemEventCompat systemEvents;

    /**
     * Assigned only when the device has a FileManager handler, and also registered under
     * FileManagerCompat.class so getService can find it.
     */
    public FileManagerCompat fileManager;

    /**
     * Rebuilt on every attach, even when the device has no CurrentTimeManager; in that case null
     * is passed in.
     */
    public DeviceSettingsCompat sessionHandler;

    /**
     * Copied into each DeviceProfile built by getProfile.
     */
    public boolean deviceFlag = false;

    /**
     * The pairing milestone currently in progress, recorded by onMilestoneStarted; reset to null
     * when a finished milestone arrives.
     */
    public Milestone milestone = null;

    public DeviceManager(String macAddress, int connectionType) {
        super(macAddress, connectionType);
        // Registering here lets getService answer these interface lookups from its map, before
        // resolveService ever asks the attached device.
        registerService(XmlReader2.class, this);
        registerService(FileSender.class, this);
        registerService(StatusListener.class, this);
        registerService(DeviceEventListener.class, this);
    }

    /**
     * Returns the DeviceManager registered for {@code macAddress}, creating and registering a new one if none exists.
     * @throws IllegalStateException if the registered device is not a DeviceManager
     */
    public static DeviceManager getOrCreate(Context context, String macAddress, int connectionType) {
        // Throws ClassCastException if the registry is not a ConnectedDeviceRegistry.
        final ConnectedDeviceRegistry registry = (ConnectedDeviceRegistry) Gdi.getInstance(context).getDeviceRegistry();
        final ConnectedDevice connectedDevice = registry.findDevice(macAddress);
        // The first call for an address creates and registers the proxy, and later calls return
        // that same object. A different ConnectedDevice registered under the address is rejected
        // below.
        if(connectedDevice == null) {
            final DeviceManager manager = new DeviceManager(macAddress, connectionType);
            registry.registerDevice(macAddress, manager);
            return manager;
        }
        if(!(connectedDevice instanceof DeviceManager)) {
            throw new IllegalStateException("Registered RemoteDeviceProxy is not a DeviceManager");
        }
        return (DeviceManager) connectedDevice;
    }

    /**
     * Must run before any forwarding method has an effect. The device is stored under the lock,
     * and the wrapper fields are assigned afterwards, outside it.
     */
    public void attachDevice(GfdiDevice device) {
        synchronized(lock) {
            this.device = device;
        }
        // When a handler is missing, the matching field keeps whatever value it had before; it is
        // not cleared here.
        final SystemEventSender eventSender = device.findHandler(SystemEventSender.class);
        if(eventSender != null) {
            this.systemEvents = new SystemEventCompat(eventSender, device.getConnection().getConnectionId());
        }
        final FileManager manager = device.findHandler(FileManager.class);
        if(manager != null) {
            this.fileManager = new FileManagerCompat(manager, device.getConnection());
            registerService(FileManagerCompat.class, this.fileManager);
        }
        final CurrentTimeManager currentTimeManager = device.findHandler(CurrentTimeManager.class);
        this.sessionHandler = new DeviceSettingsCompat(device.getConnection(), currentTimeManager);
    }

    /**
     * Set the device flag.
     * @param deviceFlag new device flag value
     */
    public void setDeviceFlag(boolean deviceFlag) {
        synchronized (lock) {
            this.deviceFlag = deviceFlag;
        }
    }

    /**
     * Send a sync milestone system event.
     * @param milestone milestone to send, ignored if null
     */
    public void sendMilestone(Milestone milestone) {
        // Reading the field once into a local keeps the null check and the call on the same
        // object, even if disconnect clears the field meanwhile.
        final SystemEventCompat events = this.systemEvents;
        if(events != null && milestone != null) {
            events.onSyncMilestone(milestone);
        }
    }

    public void disconnect() {
        synchronized (lock) {
            // The device is detached under the lock before close is called, so isConnected and
            // getProfile already see it gone. A second disconnect only clears fields that are
            // already null.
            final GfdiDevice deviceCopy = device;
            device = null;
            systemEvents = null;
            fileManager = null;
            if (deviceCopy != null) {
                logger.info("Terminating RemoteDeviceProxy (DeviceManager)");
                deviceCopy.close();
            }
        }
    }
    
    @Override
    public void onMilestoneStarted(Milestone milestone) {
        // The milestone field is updated only when a system-event wrapper exists. The event itself
        // is forwarded after the lock is released.
        final SystemEventCompat events = this.systemEvents;
        if(events != null && milestone != null) {
            synchronized (lock) {
                // Either finished state ends the run, so the field is reset to null; any other
                // milestone is kept as the current one.
                if (Milestone.FINISHED_WITH_SUCCESS == milestone || Milestone.FINISHED_WITH_FAILURE == milestone) {
                    this.milestone = null;
                } else {
                    this.milestone = milestone;
                }
            }
            events.onPairingMilestone(milestone);
        }
    }

    @Override
    public void onMilestoneCompleted(Milestone milestone) {
        final SystemEventCompat events = this.systemEvents;
        if(events != null && milestone != null) {
            // Forwarded as a setup-wizard milestone, whereas onMilestoneStarted reports milestones
            // as pairing events.
            events.onSetupWizardMilestone(milestone);
        }
    }
    
    @Override
    public void sendFile(String filename, File source, byte fileDataType, byte subType,
            String appDownloadSignature, long appId, boolean move, FileTransferListener listener) {
        final FileManagerCompat files = this.fileManager;
        // Nothing is sent and the listener is never called when no listener is given or no file
        // manager is attached.
        if(listener != null && files != null) {
            files.saveFile(filename, source, fileDataType, subType,
                    appDownloadSignature, move, listener);
        }
    }
    
    @Override
    public void onConnected() {
        final SystemEventCompat events = this.systemEvents;
        if(events != null) {
            events.sendSystemEvent(SystemEvent.TUTORIAL_COMPLETE, null);
        }
    }

    @Override
    public void readXml(XmlReadListener listener) {
        final FileManagerCompat files = this.fileManager;
        if(listener != null && files != null) {
            files.readCalmeLin(listener);
        }
    }
    
    @Override
    public DeviceProfile getProfile() {
        // The device is taken under the lock, and the profile is then built from that one
        // reference without holding the lock.
        final GfdiDevice device;
        synchronized (lock) {
            device = this.device;
        }

        if(device == null) {
            return null;
        }

        final DeviceInfo connection = device.getConnection();
        // Most fields come from the connection's DeviceInfo. Connection type, MAC address and
        // deviceFlag come from this proxy, and the MAC address is chosen by connection type in
        // getMacAddressForConnection.
        return new DeviceProfile(
                connection.getUnitId(),
                connection.getProductNumber(),
                connection.getDeviceName(),
                connection.getSoftwareVersion(),
                connection.getConnectionId(),
                getConnectionType(),
                connection.getConfigurationFlags(),
                getMacAddressForConnection(),
                deviceFlag,
                connection.getBluetoothLimitation());
    }

    @Override
    public boolean isConnected() {
        synchronized (lock) {
            return device != null;
        }
    }
    
    @Override
    public void onDisconnected() {
        final SystemEventCompat events = this.systemEvents;
        if(events != null) {
            events.sendSystemEvent(SystemEvent.HANDSHAKE_COMPLETE, null);
        }
    }
    
    @Override
    public void onSyncStateChanged(boolean active) {
        final SystemEventCompat events = this.systemEvents;
        if(events != null) {
            events.onHostForegroundChanged(active);
        }
    }
    
    @Override
    public void setLifecycleCallback(LifecycleCallback callback) {
        final SystemEventCompat events = this.systemEvents;
        if(events != null) {
            events.factoryReset(callback);
        }
    }

    @Override
    public <T> T resolveService(Class<T> serviceClass) {
        final GfdiDevice device;
        synchronized(lock) {
            device = this.device;
        }

        final T result;
        // When the device itself implements the requested class, it is returned. Otherwise its
        // handler for that class is returned, and null while detached. ServiceHost.getService
        // calls this only when its map has no entry for the class.
        if (serviceClass.isInstance(device)) {
            @SuppressWarnings("unchecked")
            T deviceInstance = (T) device;
            result = deviceInstance;
        } else if (device != null) {
            result = device.findHandler(serviceClass);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public String toString() {
        // The deprecated slot is always formatted as null. The fit subtype array prints as "null"
        // when no file manager is attached, and the device getters show their defaults while
        // detached.
        return String.format(Locale.getDefault(),
                "[remote device proxy (device manager)] macAddress: %1$s, deprecated: %2$s, unitId: %3$d, productNumber: %4$d, deviceName: %5$s, deviceModelName: %6$s, softwareVersion: %7$d, connectionType: %8$s, getSupportedFitSubTypes: %9$s, downloadBitMask: %10$d, isDualBluetoothConnection: %11$s",
                getMacAddress(),
                null,
                getUnitId(),
                getProductNumber(),
                getDeviceName(),
                getDeviceNameOrNull(),
                getSoftwareVersion(),
                getConnectionType(),
                Arrays.toString(getSupportedFitSubTypes()),
                getDownloadFileTypeBitmask(),
                isDualBluetoothConnection());
    }

    public byte[] getSupportedFitSubTypes() {
        byte[] output = null;
        final FileManagerCompat files = this.fileManager;
        if(files != null) {
            // Bytes.toArray copies the handler's collection of Byte into a primitive array.
            output = Bytes.toArray(files.getSupportedFileSubTypes());
        }
        return output;
    }

    public long getDownloadFileTypeBitmask() {
        final long bitmask;
        // The lookup goes through getService: the services map first, then the attached device's
        // handlers.
        final SyncMessageManager syncMessageManager = getService(SyncMessageManager.class);
        if(syncMessageManager != null) {
            long mask = 0;
            final Set<Integer> fileTypes = syncMessageManager.getFileTypes();
            if(fileTypes != null) {
                for (int bit : fileTypes) {
                    // Each file type number sets that bit; for example, types {0, 3} give 1 | 8 =
                    // 9. The shift uses only the low six bits of the type, so a type of 64 sets
                    // bit 0 again.
                    mask |= 1L << bit;
                }
            }
            bitmask = mask;
        } else {
            // -1 has all 64 bits set. An empty or null type set instead gives 0.
            bitmask = -1;
        }
        return bitmask;
    }

    public final String getMacAddressForConnection() {
        final String macAddress;
        // Read without the lock, unlike the getters below, and null while detached.
        final GfdiDevice device = this.device;
        if(device != null) {
            // connection type 1: classic Bluetooth
            if(getConnectionType() == 1) {
                macAddress = device.getConnection().getBtcMacAddress();
            } else {
                macAddress = device.getConnection().getBleMacAddress();
            }            
        } else {
            macAddress = null;
        }
        return macAddress;
    }

    @Override
    public void onStatusChanged(String status) {
        // Forwarded with this proxy's own MAC address, whatever the connection type.
        GdiManager.getInstance().notifyStatusChanged(macAddress, status);
    }

    @Override
    public String getLogTag() {
        // When the ServiceHost constructor calls this, no device is attached yet, so the unit id
        // in the tag is -1.
        return LogFormatter.format("GDI#", "DeviceManager", this, getMacAddress(), getUnitId());
    }

    // -------------------------------------------------------------------------------------------
    // MARK: --- Device Information
    // -------------------------------------------------------------------------------------------

    public final GfdiDevice getDeviceSafe() {
        // Each information getter below reads the device through this lock, then queries its
        // connection outside the lock.
        synchronized (this.lock) {
            return this.device;
        }
    }

    public final String getDeviceNameOrNull() {
        final GfdiDevice device = getDeviceSafe();
        // Detached gives null here, while getDeviceName gives an empty string.
        return device != null ? device.getConnection().getDeviceName() : null;
    }

    public final String getDeviceName() {
        final GfdiDevice device = getDeviceSafe();
        return  device != null ? device.getConnection().getDeviceName() : "";
    }

    public final int getProductNumber() {
        final GfdiDevice device = getDeviceSafe();
        // -1 stands in for the product number, unit id and software version while detached.
        return device != null ? device.getConnection().getProductNumber() : -1;
    }

    public final long getUnitId() {
        final GfdiDevice device = getDeviceSafe();
        return device != null ? device.getConnection().getUnitId() : -1L;
    }

    public final int getSoftwareVersion() {
        final GfdiDevice device = getDeviceSafe();
        return device != null ? device.getConnection().getSoftwareVersion() : -1;
    }

    public final boolean isDualBluetoothConnection() {
        final GfdiDevice device = getDeviceSafe();
        // False while detached.
        return  device != null &&
                device.getConnection().isDualBluetoothConnection();
    }

    // -------------------------------------------------------------------------------------------
}
