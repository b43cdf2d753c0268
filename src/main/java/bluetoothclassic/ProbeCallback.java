package bluetoothclassic;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the Bluetooth Classic connection probing.
 */
public final class ProbeCallback {
    private ProbeCallback() {
    }

    /** Closes the socket, ignoring a null one and any IOException on close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
