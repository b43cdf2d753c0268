/*
 * Receives each BridgeInterEvent handed to a listener through onMesg.
 */
package fit.profile;

public abstract interface BridgeInterCallback {
    public abstract void onMesg(BridgeInterEvent paramBridgeInterEvent);
}
