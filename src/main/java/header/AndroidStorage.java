package header;

/**
 * Told by the multi-link registration service when the device closes a handle or the handle is lost.
 */
public interface AndroidStorage {
    void onHandleLost(int handle);

    void onHandleClosed(int handle);
}
