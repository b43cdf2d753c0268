/*
 * Receives each WhrmActivityEvent handed to a listener through onMesg.
 */
package fit.profile;

public interface WhrmActivityCallback {
    void onMesg(WhrmActivityEvent event);
}
