/*
 * A single callback that receives a status message string whenever the status changes.
 */
package app.device.comm;

public interface StatusListener {
    void onStatusChanged(String message);
}
