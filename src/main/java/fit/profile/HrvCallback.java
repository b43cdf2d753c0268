/*
 * Receives each HrvEvent handed to a listener through onMesg.
 */
package fit.profile;

public interface HrvCallback {
    void onMesg(HrvEvent event);
}
