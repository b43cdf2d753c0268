package header;

import java.util.UUID;

/**
 * The device's answer to registering a multi-link service: the status, the handle that the service's packets
 * carry, whether the channel is reliable, the packet size, and (status 3) the characteristic to retry on.
 */
public class LandForecastDetails {
    private final int status;
    private final int handle;
    private final boolean reliable;
    private final int packetSize;
    private final UUID retryUuid;

    public LandForecastDetails(int status, int handle, boolean reliable, int packetSize, UUID retryUuid) {
        this.status = status;
        this.handle = handle;
        this.reliable = reliable;
        this.packetSize = packetSize;
        this.retryUuid = retryUuid;
    }

    public int getStatus() {
        return status;
    }

    public int getHandle() {
        return handle;
    }

    public boolean isReliable() {
        return reliable;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public UUID getRetryUuid() {
        return retryUuid;
    }

    public static String statusToString(int status) {
        switch (status) {
            case 0:
                return "SUCCESS";
            case 1:
                return "UNKNOWN_SERVICE";
            case 2:
                return "NO_FREE_HANDLE";
            case 3:
                return "USE_OTHER_CHARACTERISTIC";
            default:
                return "UNKNOWN(" + status + ")";
        }
    }
}
