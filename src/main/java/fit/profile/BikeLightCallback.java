/*
 * Receives each BikeLightEvent handed to a listener through onMesg.
 */
package fit.profile;

public interface BikeLightCallback {
    void onMesg(BikeLightEvent event);
}
