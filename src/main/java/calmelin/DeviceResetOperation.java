/*
 * Factory-resets a secured device during setup and then reconnects to it. execute asks the user
 * only when the pairing state is secure and needs no handshake. A yes triggers a
 * passkey-verification request through the GDI adapter, and a no clears the secure flag and
 * aborts. The outcome arrives as intents in handleIntent. Reset success waits ten seconds and
 * reconnects, a failed reset is retried once, connection loss during a reset reconnects, and a
 * bonding-state intent completes the handshake. The reset flag, two timers and the failure count
 * are shared between handleIntent, Timer threads and the Android handler.
 */
package calmelin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;
import app.pairing2.PairingIntents;
import devicesetup.callbacks.PasskeyPrompt;
import devicesetup.callbacks.ResetPromptListener;
import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingInitializer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An operation for sending a factory reset command to a given device.
 */
public class DeviceResetOperation extends ConnectDeviceOperation implements ResetPromptListener {

    /**
     * Set by resetDevice and cleared only when the reset timeout fires. While true, pairing-result
     * intents restart the timeout and a connection change reconnects instead of failing.
     */
    public boolean resetInProgress;
    /**
     * Counts failure intents across retries and is never reset, so the second failure ends the
     * operation.
     */
    public int resetFailureCount = 0;
    /**
     * At most one reset timeout is pending; it is cancelled whenever a new one starts or a reset
     * outcome arrives.
     */
    public Timer resetTimeoutTimer;
    public Timer reconnectTimer;
    /**
     * Zero means a pairing-start intent reports the connecting timeout immediately instead of
     * after a delay.
     */
    public int reconnectDelaySeconds = 0;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the delayed reconnect
     * runs on that thread.
     */
    public Handler handler = new Handler();

    public final PasskeyPrompt resetPrompter;

    public DeviceResetOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PasskeyPrompt resetPrompter) {
        this(context, pairingState, operationListener, resetPrompter, 0);
    }

    public DeviceResetOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PasskeyPrompt resetPrompter, int reconnectDelaySeconds) {
        super(context, pairingState, operationListener, "DeviceResetOperation");

        this.resetPrompter = resetPrompter;
        this.reconnectDelaySeconds = reconnectDelaySeconds;
    }

    public final void promptResetDevice() {
        logger.debug(".promptResetDevice()");
        resetPrompter.showResetPrompt(this);
    }

    private void reconnect() {
        connect();
        logger.debug("Start reconnect...");
    }

    public final void resetDevice() {
        logger.debug(".resetDevice()");

        // Marking the handshake as needed also makes a later execute skip the reset prompt.
        pairingState.setNeedsHandshake(true);
        resetInProgress = true;

        if (listener != null) {
            listener.onEvent(DeviceSetupProgressEvent.SENDING_DEVICE_RESET_COMMAND);
        }

        // Cancelling the pending delayed timeout stops it from reporting a connecting timeout in
        // the middle of the reset.
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
        }

        if (pairingState.getMacAddress() != null) {
            // The outcome comes back through handleIntent rather than as a return value.
            PairingInitializer.getGdiAdapter().requestPasskeyVerification(pairingState.getMacAddress(), 500, null);

        } else {
            logger.warn("MAC address unknown for reset.");
            failReset("Reset attempted to unknown mac address");
        }
    }

    @Override
    public void onResetPromptAnswered(boolean proceed) {
        if (proceed) {
            resetDevice();
        } else {
            // A declined reset also drops the secure flag before aborting.
            pairingState.setSecure(false);
            abort();
        }
    }

    @Override
    public void handleIntent(final Intent intent) {
        String action = intent.getAction();
        if (PairingIntents.actionPairingResult.equals(action)) {
            // Each pairing-result intent during a reset restarts a 30000 ms (30 second) window. If
            // nothing cancels it, the reset fails with a timeout.
            if (resetInProgress) {
                if (resetTimeoutTimer != null) {
                    resetTimeoutTimer.cancel();
                }
                final Timer timeoutTimer = new Timer();
                resetTimeoutTimer = timeoutTimer;
                resetTimeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer cancels itself so its background thread ends after this single
                        // run.
                        timeoutTimer.cancel();
                        resetInProgress = false;
                        failReset("Reset timed out");
                    }
                }, 30000);
            } else {
                // -99 is passed when the intent carries no GATT status extra.
                handleGattStatus(intent.getIntExtra("com.garmin.android.gdi.EXTRA_GATT_STATUS_VALUE", -99));
            }
        } else if (PairingIntents.actionPairingStart.equals(action)) {
            // For example, a delay of 5 seconds reports the timeout after 5000 ms. The failure
            // reason is read from the intent only when the timer fires.
            if (reconnectDelaySeconds > 0) {
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                }
                final Timer delayTimer = new Timer();
                reconnectTimer = delayTimer;

                final TimerTask reconnectTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        delayTimer.cancel();
                        // Runs on the Timer thread, not on the thread that delivered the intent.
                        DeviceResetOperation.this.handleConnectingTimeout(intent.getStringExtra(PairingIntents.extraFailureReason));
                    }
                };

                int reconnectTime = reconnectDelaySeconds * 1000;
                reconnectTimer.schedule(reconnectTimerTask, reconnectTime);

            } else {
                handleConnectingTimeout(intent.getStringExtra(PairingIntents.extraFailureReason));
            }
        } else if (PairingIntents.actionConnectionChanged.equals(action)) {
            if (resetInProgress) {
                logger.warn("Receive device disconnect try reconnect again");
                // A disconnect is expected while the device resets, so it triggers a reconnect
                // rather than a failure.
                connect();
            } else {
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                }

                handleConnectingFailure(intent.getStringExtra(PairingIntents.extraFailureReason));
            }
        } else if (PairingIntents.actionBondingState.equals(action)) {
            // The profile is read from the extra keyed by actionLinkLost; an intent without it is
            // ignored.
            DeviceProfile profile = intent.getParcelableExtra(PairingIntents.actionLinkLost);
            if (profile == null) {
                return;
            }

            if (reconnectTimer != null) {
                reconnectTimer.cancel();
            }
            DeviceInfoDTO dto = new DeviceInfoDTO(profile);
            handleHandshakeCompleted(dto);

        } else if ("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTED".equals(action)) {
            // The reset was accepted, so its timeout is cancelled before the ten-second (10000 ms)
            // wait and reconnect.
            if (resetTimeoutTimer != null) {
                resetTimeoutTimer.cancel();
            }
            SetupProgressListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(DeviceSetupProgressEvent.SENDING_DEVICE_RESET_COMMAND_SUCCESS);
            }

            logger.debug("Wait 10 secs for device reset...");
            handler.postDelayed(() -> {
                reconnect();
            }, 10000);

        } else if ("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTING_FAILURE".equals(action)) {
            if (resetTimeoutTimer != null) {
                resetTimeoutTimer.cancel();
            }
            resetFailureCount++;
            // The first failure resends the reset, making the count 1. The second failure (count
            // 2) reports the failure and fails the operation.
            if (resetFailureCount > 1) {
                SetupProgressListener listener = this.listener;
                if (listener != null) {
                    listener.onFailure(DeviceSetupProgressEvent.SENDING_DEVICE_RESET_COMMAND_FAILURE, SetupFailureType.RESET_FAILURE, null);
                }
                failReset("Reset command failed to send");
            } else {
                resetDevice();
            }
        } else {
            super.handleIntent(intent);
        }
    }

    @Override
    public void execute() {
        // Only a secure device that needs no handshake gets the reset prompt; every other state
        // completes this step.
        if (pairingState.isSecure() && !pairingState.isNeedsHandshake()) {
            promptResetDevice();
        } else {
            logger.debug("Skipping device reset");
            complete();
        }
    }

    public final void failReset(String reason) {
        fail(new PairingException(this, SetupFailureType.RESET_FAILURE, reason));
    }
}
