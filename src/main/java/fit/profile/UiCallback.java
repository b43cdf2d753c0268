/*
 * Receives each UiEvent handed to a listener through onMesg.
 */
package fit.profile;

public abstract interface UiCallback {
    public abstract void onMesg(UiEvent paramUiEvent);
}
