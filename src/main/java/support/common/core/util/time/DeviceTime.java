package support.common.core.util.time;

/**
 * Device time: seconds since 00:00 UTC Dec 31, 1989, the epoch that device messages count from.
 */
public final class DeviceTime {
    /** Unix seconds of the device epoch. */
    public static final long EPOCH_UNIX_SECONDS = 631065600L;

    private DeviceTime() {
    }

    /** The current time in device seconds. */
    public static int now() {
        return (int) (System.currentTimeMillis() / 1000 - EPOCH_UNIX_SECONDS);
    }

    /** Device seconds as Unix milliseconds. */
    public static long toSystemTime(long deviceSeconds) {
        return (deviceSeconds + EPOCH_UNIX_SECONDS) * 1000;
    }
}
