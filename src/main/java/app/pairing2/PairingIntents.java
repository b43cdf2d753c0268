/*
 * Holds the action and extra strings used for pairing broadcasts, each read from the
 * PairingGateway that PairingInitializer's GDI adapter returns. The static fields are filled in
 * order the first time the class is used, so the adapter must be available by then; a null gateway
 * throws during class initialization.
 */
package app.pairing2;

import pairing3.PairingGateway;
import pairing3.PairingInitializer;

public final class PairingIntents
{
    public static PairingGateway settings;

    /**
     * Fetches the gateway once and caches it in settings; the first field initializer triggers the
     * fetch.
     */
    public static PairingGateway getSettings()
    {
        if (settings == null)
        {
            settings = PairingInitializer.getGdiAdapter();
        }
        return settings;
    }

    /**
     * Each value is read once, at class initialization; later changes in the gateway are not seen.
     */
    public static String actionBondingState = getSettings().getDeviceVersion();
    public static String actionPairingResult = getSettings().getPairingCode();
    public static String actionConnectionChanged = getSettings().getDeviceUniqueId();
    public static String actionPairingStart = getSettings().getProductNumber();
    public static String actionSetupReset = getSettings().getPasskey();
    public static String actionDeviceReady = getSettings().getBluetoothName();
    public static String actionPairingRetry = getSettings().getDeviceLocale();

    public static String actionLinkLost = getSettings().getDeviceModel();

    public static String actionBondRemoved = getSettings().getDeviceSerial();

    public static String actionPairingTimeout = getSettings().getDeviceAddress();
    public static String extraFailureReason = getSettings().getSerialNumber();
    public static String actionCompanionUpdate = getSettings().getFirmwareName();
    public static String actionPeerChanged = getSettings().getAccessToken();

    public static String actionRadioState = getSettings().getSessionId();

    public static String actionSessionEnd = getSettings().getDisplayName();
}
