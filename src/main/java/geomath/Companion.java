package geomath;

/** The device's answer to closing all multi-link handles. */
public class Companion {
    private final int status;

    public Companion(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
