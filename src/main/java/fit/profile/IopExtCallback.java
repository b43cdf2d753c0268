/*
 * Receives each IopExtEvent handed to a listener through onMesg.
 */
package fit.profile;

public abstract interface IopExtCallback {
    public abstract void onMesg(IopExtEvent paramIopEventExtended);
}
