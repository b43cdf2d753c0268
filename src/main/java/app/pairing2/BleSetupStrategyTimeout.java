package app.pairing2;

import calmelin.DeviceResetOperation;
import calmelin.PairingOperation;

// Variant that overrides the device reset operation step, passing an extra argument of 120.
public class BleSetupStrategyTimeout extends BleSetupStrategy
{
    @Override
    public PairingOperation createConfirmStep()
    {
        // Used only when the handshake is extended. Passes 120 through to DeviceResetOperation.
        return new DeviceResetOperation(context, pairingState, progressListener, controller, 120);
    }

}
