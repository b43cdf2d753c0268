/*
 * Receives each MaxMetEvent handed to a listener through onMesg.
 */
package fit.profile;

public interface MaxMetCallback {
    void onMesg(MaxMetEvent event);
}
