/*
 * Pairing step that asks the server about the device's registration and decides the pairing
 * state's optional flag. execute skips the request when the flag is already set. Otherwise the
 * server result is reported and evaluated against the handshake's registration mode and the
 * account's primary tracker. One case asks the user through the prompt and finishes in
 * onRegistrationResult. finishRegistration also marks the pairing state secure when the device is
 * registered on another account and the options require security. Request failures fail the step,
 * split into JSON parsing and network errors.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;
import device.registration.DeviceRegistrationDTO;
import devicesetup.callbacks.PasskeyPrompt;
import devicesetup.callbacks.RegistrationListener;
import devicesetup.callbacks.SetupProgressListener;
import org.json.JSONException;
import pairing3.PairingInitializer;
import pairing3.PairingServerDelegate;
import pairing5.Cancelable;

public class RegistrationCheckOperation extends PairingOperation implements RegistrationListener {

    /**
     * Null until execute sends a request; onReset cancels it.
     */
    public Cancelable registrationRequest = null;
    /**
     * Shows the registration prompt and later calls back onRegistrationResult on this operation.
     */
    public final PasskeyPrompt registrationListener;
    /**
     * Set from the server result in evaluateRegistrationStatus; only finishRegistration reads it.
     */
    public boolean deviceRegistered;

    public RegistrationCheckOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PasskeyPrompt registrationListener) {
        super(context, pairingState, operationListener, "CheckRegistrationOperation");

        this.registrationListener = registrationListener;
    }

    public final void finishRegistration() {
        // Secure is set only when both conditions hold; it is never cleared here.
        if (deviceRegistered && pairingState.getHandshakeOptions().secureRequired) {
            pairingState.setSecure(true);
        }
        complete();
    }

    public void evaluateRegistrationStatus(DeviceRegistrationDTO info) {
        logger.debug(".evaluateDeviceRegistrationStatus()");

        // A null result completes without setting the optional flag, so a later execute asks the
        // server again.
        if (info == null) {
            complete();
        } else {
            // Reset to false first so each branch below only needs to set it when it becomes true.
            pairingState.setOptionalFlag(false);

            boolean onThisAccount = info.getAatOnThisAccount();
            // A device id of 0 makes both flags false. Id 5 with primary 7 is a different primary;
            // id 5 with primary 5 is the same primary.
            boolean differentPrimary = (info.getDeviceID() != 0 && info.getDeviceID() != info.getPrimaryActivityTrackerID());
            boolean samePrimary = (info.getDeviceID() != 0 && info.getDeviceID() == info.getPrimaryActivityTrackerID());
            deviceRegistered = info.getThisDeviceAATOnOtherAccount();

            // Mode 3 forces the flag to false and skips finishRegistration, so the secure flag is
            // not touched.
            if (pairingState.getHandshakeOptions().registrationMode == 3) {
                pairingState.setOptionalFlag(false);
                complete();

            } else if (!onThisAccount || samePrimary) {
                // A device not on this account, or already the primary tracker, is opted in
                // without asking.
                pairingState.setOptionalFlag(true);
                finishRegistration();
            } else {
                // Only mode 1 with a different primary prompts the user; completion waits for
                // onRegistrationResult.
                if (differentPrimary && pairingState.getHandshakeOptions().registrationMode == 1) {

                    // An empty name is shown when the server gives no primary tracker name.
                    String primaryDeviceName = "";
                    if (info.getPrimaryActivityTrackerName() != null) {
                        primaryDeviceName = info.getPrimaryActivityTrackerName();
                    }

                    registrationListener.promptRegistration(primaryDeviceName, this);

                } else if (pairingState.getHandshakeOptions().registrationMode == 2) {
                    // Mode 2 opts in without a prompt and without the secure check in
                    // finishRegistration.
                    pairingState.setOptionalFlag(true);
                    complete();
                } else {
                    // Any other mode leaves the flag false.
                    complete();
                }
            }
        }
    }

    @Override
    public void onRegistrationResult(boolean register) {
        // The user's answer becomes the optional flag before the secure check runs.
        pairingState.setOptionalFlag(register);
        finishRegistration();
    }

    @Override
    public void onReset() {
        if (registrationRequest != null) {
            registrationRequest.cancel();
        }
    }

    private void failWithJsonError(Exception e) {
        fail(e);
    }

    private void failWithNetworkError(Exception e) {
        fail(e);
    }

    @Override
    public void execute() {
        // A flag already decided, for example by an earlier run, skips the server request.
        if (pairingState.getOptionalFlag() != null) {
            complete();
        } else {
            logger.debug(".checkDeviceRegistration()");
            registrationRequest = PairingInitializer.getServerDelegate().fetchDeviceCapabilities(pairingState, new PairingServerDelegate.ServerCallback<DeviceRegistrationDTO>() {

                @Override
                public void onResult(DeviceRegistrationDTO result) {
                    SetupProgressListener localListener = listener;
                    if (localListener != null) {
                        localListener.onEvent(DeviceSetupProgressEvent.CHECKING_DEVICE_REGISTRATION_STATUS_SUCCESS);
                    }
                    evaluateRegistrationStatus(result);
                }

                @Override
                public void onFailure(Throwable error) {
                    // Only a JSONException counts as a parsing failure; any other error is
                    // reported as no internet connection.
                    if (error instanceof JSONException) {
                        SetupProgressListener localListener = listener;
                        if (localListener != null) {
                            localListener.onFailure(DeviceSetupProgressEvent.CHECKING_DEVICE_REGISTRATION_STATUS_FAILURE, SetupFailureType.JSON_PARSING_EXCEPTION, null);
                        }
                        failWithJsonError(new PairingException(RegistrationCheckOperation.this, SetupFailureType.JSON_PARSING_EXCEPTION));
                    } else {
                        SetupProgressListener localListener = listener;
                        if (localListener != null) {
                            localListener.onFailure(DeviceSetupProgressEvent.CHECKING_DEVICE_REGISTRATION_STATUS_FAILURE, SetupFailureType.NO_INTERNET_CONNECTION, null);
                        }
                        failWithNetworkError(new PairingException(RegistrationCheckOperation.this, SetupFailureType.NO_INTERNET_CONNECTION));
                    }
                }
            });
        }
    }
}
