package header;

/** The device's answer to closing one multi-link handle. */
public class ServiceModule {
    private final int status;

    public ServiceModule(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static String statusToString(int status) {
        return LandForecastDetails.statusToString(status);
    }
}
