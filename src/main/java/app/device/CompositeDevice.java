/*
 * Merges several per-connection device records into one DeviceInfo. The constructor copies the
 * records in order and makes one pass over them, noting which connection types are present and
 * where the Bluetooth Classic and BLE records sit. Descriptive getters forward to the first
 * record, and the serial number search scans every record. MAC addresses and BLE pairing values
 * are read from the record at the stored index, so a type with no record yields null from those
 * lookups.
 */
package app.device;

import com.garmin.explore.devicedefs.pairing.DeviceConnectionType;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import device.unit.UnitId;

/**
 * A collection of device records of various connection types that together constitute a single
 * composite device.
 */
public class CompositeDevice implements DeviceInfo {
    /**
     * Kept in the order given to the constructor, so index 0 is the primary record and the stored
     * indices point into this list.
     */
    public final List<IndividualDeviceRecord> devices = new ArrayList<>();

    // index references
    public int bleIndex = -1;
    /**
     * -1 means no record of that type. With several records of one type the last one's position
     * wins: types [BLE, BTC, BLE] give bleIndex 2 and classicIndex 1.
     */
    public int classicIndex = -1;

    public boolean hasClassic;
    public boolean hasBle;
    /**
     * Set for any record whose type is neither BTC nor BLE; no index is kept for such records.
     */
    public boolean hasOther;

    /**
     * Flags and indices are computed only here, from the list passed in, so records added to
     * devices later are not classified.
     */
    public CompositeDevice(final List<IndividualDeviceRecord> deviceList) {
        devices.addAll(deviceList);
        if (deviceList.size() > 0) {
            int index = 0;
            for (IndividualDeviceRecord device : deviceList) {
                if (DeviceConnectionType.BTC == device.getConnectionType()) {
                    hasClassic = true;
                    classicIndex = index;
                } else if (DeviceConnectionType.BLE == device.getConnectionType()) {
                    hasBle = true;
                    bleIndex = index;
                } else {
                    hasOther = true;
                }
                index++;
            }
        }
    }

    /**
     * Returns the MAC address of the record at bleIndex, or null when no BLE record was seen.
     */
    public String getBleIdentifier() {
        String bleId = null;
        if (bleIndex != -1) {
            bleId = devices.get(bleIndex).getMacAddress();
        }
        return bleId;
    }

    @Override
    public String getDisplayName() {
        // Forwards to the first record whatever its connection type, and gives null when the
        // composite is empty; the forwarding getters below follow the same pattern.
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getDisplayName() : null;
    }

    @Override
    public String getDescription() {
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getDescription() : null;
    }

    @Override
    public String getSerialNumber() {
        String serialNumber = null;
        if (devices.size() > 0) {
            // Returns the first non-null serial for which isBlank is false. Returns null if no
            // record has one.
            for (final DeviceInfo device : devices) { // search for non-blank serial number
                if (device != null) {
                    String sn = device.getSerialNumber();
                    if (sn != null && !StringsKt.isBlank(sn)) {
                        serialNumber = sn;
                        break;
                    }
                }
            }
        }

        return serialNumber;
    }

    @Override
    public byte[] getCapabilities() {
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getCapabilities() : null;
    }

    @Override
    public String getFirmwareName() {
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getFirmwareName() : null;
    }

    @Override
    public UnitId getUnitId() {
        final DeviceInfo device = getPrimaryDevice();
        if (device == null) {
            // Unlike the other forwarding getters, an empty composite throws here instead of
            // giving null; toString calls this too, so it also throws when empty.
            throw new IllegalStateException();
        }
        return device.getUnitId();
    }

    @Override
    public String getPartNumber() {
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getPartNumber() : null;
    }

    @Override
    public String getProductNumber() {
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getProductNumber() : null;
    }

    @Override
    public String getSoftwareVersion() {
        final DeviceInfo device = getPrimaryDevice();
        return device != null ? device.getSoftwareVersion() : null;
    }


    public final DeviceInfo getPrimaryDevice() {
        // The first record in list order, not a record chosen by connection type.
        return devices.size() > 0 ? devices.get(0) : null;
    }

    public String getClassicIdentifier() {
        String classicId = null;
        if (classicIndex != -1) {
            classicId = devices.get(classicIndex).getMacAddress();
        }
        return classicId;
    }

    public boolean hasClassicConnection() {
        return hasClassic;
    }

    public boolean hasBleConnection() {
        return hasBle;
    }

    public boolean hasBothConnections() {
        // True only when the constructor saw at least one BTC record and at least one BLE record.
        return hasClassicConnection() && hasBleConnection();
    }

    public byte[] getBleData() {
        byte[] data = null;
        if (bleIndex != -1) {
            // Each of these three BLE getters reads a different pairing field from the record at
            // bleIndex, here getGbleEdiv, and returns null when there is no BLE record.
            data = devices.get(bleIndex).getGbleEdiv();
        }
        return data;
    }

    public byte[] getBleInfo() {
        byte[] info = null;
        if (bleIndex != -1) {
            // Reads getGbleLongTermKey from the BLE record.
            info = devices.get(bleIndex).getGbleLongTermKey();
        }
        return info;
    }

    public byte[] getBleKey() {
        byte[] key = null;
        if (bleIndex != -1) {
            // Reads getGbleRand from the BLE record.
            key = devices.get(bleIndex).getGbleRand();
        }
        return key;
    }


    /**
     * Prefers the Classic MAC address whenever a BTC record exists, and returns null when the
     * composite holds only other types or no records.
     */
    public String getPreferredIdentifier() {
        String id = null;
        if (hasClassic) { // use the classic channel
            id = getClassicIdentifier();
        } else if (hasBle) { // fall back to BLE
            id = getBleIdentifier();
        }
        return id;
    }

    /**
     * @return true if any of the devices is connected.
     */
    public boolean hasAnyDeviceFlag() {
        // Checks every record, not just the primary one; an empty list gives false.
        for (IndividualDeviceRecord device : devices) {
            if (device.isConnected()) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "unitID[" + getUnitId() + "], hasBluetoothClassicConnection["
                + hasClassicConnection()  + "], hasBluetoothLowEnergyConnection["
                + hasBleConnection()  + "], ";
    }
}
