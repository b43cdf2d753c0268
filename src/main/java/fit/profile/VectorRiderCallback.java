/*
 * Receives each VectorRiderEvent handed to a listener through onMesg.
 */
package fit.profile;

public interface VectorRiderCallback {
    void onMesg(VectorRiderEvent event);
}
