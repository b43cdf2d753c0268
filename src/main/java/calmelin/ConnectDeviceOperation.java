/*
 * Base for pairing steps that need a live, authenticated connection to the device. connect
 * registers a bond-state receiver once and then takes one of three paths. A device whose MAC the
 * GDI adapter already reports as paired is finished at once. A pairing state without a BLE device
 * aborts. Otherwise the pairing state is handed to the GDI adapter and the outcome arrives later
 * through the failure, timeout or handshake handlers. handleHandshakeCompleted records the device
 * on the shared pairing state, tells the adapter that pairing started and completes the operation.
 */
package calmelin;

import android.content.Context;

import bluetooth3.BondStateReceiver;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;
import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingInitializer;

public abstract class ConnectDeviceOperation extends PairingOperation {
    /**
     * Created lazily by connect; each path that ends the connection step unregisters it first.
     */
    public BondStateReceiver connector;

    public void connect() {
        logger.info("Connect to device");

        // The null check stops a reconnect from registering a second receiver.
        if (connector == null) {
            connector = new BondStateReceiver(listener);
            connector.register(context);
        }

        // An already connected and authenticated device skips the connection step
        if (pairingState.getDeviceInfo() != null &&
                PairingInitializer.getGdiAdapter().isMacPaired(pairingState.getDeviceInfo().getMacAddress())) {

            logger.debug("Device already connected and authenticated");
            // With the enabled flag set, the full handshake completion runs, which also clears the
            // flag. Without it, success is reported directly.
            if (pairingState.isEnabled()) {
                handleHandshakeCompleted(pairingState.getDeviceInfo());
            } else {
                listener.onEvent(DeviceSetupProgressEvent.CONNECTING_SUCCESS);
                connector.unregister(context);
                complete();
            }
        } else if (pairingState.getBleDevice() == null) {
            // Without a BLE device there is nothing to connect to, so the step aborts.
            connector.unregister(context);
            abort();
        } else {
            // From here the operation stays open until a connection intent or the handshake
            // callback ends it.
            PairingInitializer.getGdiAdapter().setPairingState(pairingState);
            if (listener != null) {
                listener.onEvent(DeviceSetupProgressEvent.CONNECTING);
            }
        }
    }

    public void handleConnectingFailure(String message) {
        logger.warn(".handleConnectingFailure(): " + message);
        SetupProgressListener listener = this.listener;

        if (listener != null) {
            listener.onFailure(DeviceSetupProgressEvent.CONNECTING_FAILURE, SetupFailureType.CONNECTION_FAILURE, message);
        }
        // The listener is told first, then the message goes on to the shared connection-failure
        // handling.
        handleConnectionFailure(message);
    }

    public void handleConnectingTimeout(String message) {
        logger.warn(".handleConnectingTimeout(): " + message);
        SetupProgressListener listener = this.listener;

        if (listener != null) {
            listener.onFailure(DeviceSetupProgressEvent.CONNECTING_TIMEOUT, SetupFailureType.CONNECTION_TIMED_OUT, message);
        }
        // The listener is told first, then the message goes on to the shared connection-timeout
        // handling.
        handleConnectionTimeout(message);
    }

    public void handleHandshakeCompleted(DeviceInfoDTO device) {
        if (connector != null) {
            connector.unregister(context);
        }
        pairingState.setDeviceInfo(device);
        // Clearing the enabled flag makes a later connect on an already paired device take the
        // direct success path.
        pairingState.setEnabled(false);
        pairingState.setAutoReconnect(true);
        logger.debug("handleHandshakeCompleted: sending milestone STARTED to device");
        PairingInitializer.getGdiAdapter().onPairingStarted(device.getMacAddress());

        if (listener != null) {
            listener.onEvent(DeviceSetupProgressEvent.CONNECTING_SUCCESS);
        }
        this.complete();
    }

    public ConnectDeviceOperation(Context context, PairingState pairingState, SetupProgressListener listener, String codeSource) {
        super(context, pairingState, listener, codeSource);
    }
}
