package blestream;

import ble2.BleDevice;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Writes a stream to one characteristic, in writes of at most the device's MTU, each one waited
 * for before the next.
 */
public class CharacteristicOutputStream extends OutputStream {
    /** The smallest BLE payload, for a device that reports no MTU. */
    private static final int DEFAULT_MTU = 20;

    private final BleDevice device;
    private final UUID service;
    private final UUID characteristic;

    public CharacteristicOutputStream(BleDevice device, UUID service, UUID characteristic) {
        this.device = device;
        this.service = service;
        this.characteristic = characteristic;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        int mtu = device.getMtu() > 0 ? device.getMtu() : DEFAULT_MTU;
        for (int start = offset; start < offset + length; start += mtu) {
            byte[] chunk = Arrays.copyOfRange(buffer, start, Math.min(offset + length, start + mtu));
            try {
                device.writeCharacteristic(service, characteristic, chunk).get();
            } catch (ExecutionException e) {
                throw new IOException("Writing to " + characteristic + " failed", e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while writing to " + characteristic, e);
            }
        }
    }
}
