/*
 * Pairing step that fills in the device record from the server. A request is made only when a
 * product number is known and the pairing state lacks a device record or its device info. A
 * non-null result is stored and the step completes. A failed request fails the step with a NETWORK
 * pairing exception. In every other case the step completes immediately without a request.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.devices.PairableDevice;
import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingServerDelegate;

public class DeviceInfoOperation extends PairingOperation {

    public final PairingServerDelegate deviceInfoProvider;

    public DeviceInfoOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PairingServerDelegate deviceInfoProvider) {
        super(context, pairingState, operationListener, "DeviceDtoOperation");

        this.deviceInfoProvider = deviceInfoProvider;
    }

    /**
     * Static helpers let the anonymous server callback finish the enclosing operation.
     */
    private static void completeOperation(DeviceInfoOperation operation) {
        operation.complete();
    }

    private static void failOperation(DeviceInfoOperation operation, Exception e){
        operation.fail(e);
    }
    @Override
    public void execute() {

        final long unitId = pairingState.getUnitId();



        if (pairingState.getProductNumber()!=null && (pairingState.getDeviceRecord() == null || pairingState.getDeviceRecord().getDeviceInfo()==null)) {
            deviceInfoProvider.fetchDeviceProfile(unitId, pairingState.getProductNumber(), null, new PairingServerDelegate.ServerCallback<PairableDevice>()
            {
                @Override
                public void onResult(PairableDevice result) {
                    logger.debug("getDeviceInfoByProductNumber retrieved result: " + (result != null ? "non-null" : "null"));
                    // A null result still completes the step and leaves the existing record as it
                    // was.
                    if (result != null) {
                        pairingState.setDeviceRecord(result);
                    }
                    DeviceInfoOperation.completeOperation(DeviceInfoOperation.this);
                }

                @Override
                public void onFailure(Throwable error) {
                    // The error's message is passed through, so an error without a message yields
                    // an exception with a null reason.
                    DeviceInfoOperation.failOperation(DeviceInfoOperation.this,new PairingException(DeviceInfoOperation.this, SetupFailureType.NETWORK, error.getMessage()));
                }
            });
        }
        else{
            logger.debug("getDeviceInfoByProductNumber skipped");
            complete();
        }

    }
}
