/*
 * Receives each SessionEvent handed to a listener through onMesg.
 */
package fit.profile;

public abstract interface SessionCallback {
    public abstract void onMesg(SessionEvent paramSessionEvent);
}
