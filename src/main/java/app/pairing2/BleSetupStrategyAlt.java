/*
 * Uses ProcessDeviceInfoOperation for the auth step; all other steps and their order are those of
 * BleSetupStrategy.
 */
package app.pairing2;

import calmelin.PairingOperation;
import calmelin.ProcessDeviceInfoOperation;
import calmelin.RetrieveCalmeLinOperation;

// Alternative setup to permit a different auth step (ProcessDeviceInfoOperation).
public class BleSetupStrategyAlt extends BleSetupStrategy
{
    @Override
    public PairingOperation createAuthStep()
    {
        return new ProcessDeviceInfoOperation(context, pairingState, progressListener, controller);
    }

    /**
     * Returns the same read operation, with the same arguments, as the base class.
     */
    @Override
    public PairingOperation createReadStep()
    {
        return new RetrieveCalmeLinOperation(context, pairingState, progressListener, pairingServices, 1);
    }
}
