/*
 * Runs BLE device setup as an ordered list of pairing operations, executed by an OperationQueue2.
 * runStep stores the state, context, listener and prompt and fetches delegates from
 * PairingInitializer; run then builds the list from the handshake options, registers a broadcast
 * receiver and starts the queue. Broadcasts for this device go to the queue's current operation,
 * except setup-reset, which fails the setup as a bad Bluetooth state. The completion handler
 * unregisters the receiver, reports to the analytics sink and updates the prompt; cancel tears
 * down the prompt, receiver and queue.
 */
package app.pairing2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.operations.DeviceOperation;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import devicesetup.callbacks.PasskeyPrompt;
import devicesetup.callbacks.SetupProgressListener;
import pelmeria.PelmeRiaBroadcaster;
import calmelin.DeviceInfoOperation;
import calmelin.DeviceResetOperation;
import calmelin.FirmwareUpdateCheckOperation;
import calmelin.FirstSyncOperation;
import calmelin.HandshakeOperation;
import calmelin.PairingOperation;
import calmelin.PermissionsOperation;
import calmelin.RegisterOperation;
import calmelin.RegistrationCheckOperation;
import calmelin.RetrieveCalmeLinOperation;
import calmelin.SaveDeviceToDbOperation;
import calmelin.UpdateBtConnectionInfoOperation;
import pairing.analytics.PairingCallback;
import pairing.queue.OperationQueue2;
import pairing3.PairingDeviceCallbacks;
import pairing3.PairingInitializer;
import pairing3.PairingServerDelegate;
import pairing5.BroadcastUtils;

/**
 * This step runs BLE device setup as a queue of pairing operations. runStep must run before run,
 * cancel or any broadcast, because those use pairingState and controller.
 */
public class BleSetupStrategy implements PairingStep
{
    public Context context;
    public final Logger logger = LoggerFactory.getLogger("PAIR#BleSetupStrategy");
    /**
     * Null until run builds the queue; the receiver and cancel both check for null before using
     * it.
     */
    public OperationQueue2<PairingOperation> flow;
    public SetupProgressListener progressListener;
    /**
     * Kept so that handleBadBluetoothState can send a failure down the same path as queue
     * failures.
     */
    public OperationQueue2.CompletionHandler setupCallback;
    /**
     * Ensures the receiver is registered at most once, and is unregistered only if it was
     * registered, so several teardown paths can call unregisterReceiver.
     */
    public boolean receiverRegistered;
    /**
     * Set when the queue completes; after that, run returns early and setup cannot restart.
     */
    public AtomicBoolean succeeded = new AtomicBoolean();
    /**
     * cancel and both completion callbacks call this without a null check, so runStep must supply
     * it.
     */
    public PasskeyPrompt controller;
    public PairingCallback connectionMonitor;
    public PairingState pairingState;

    /**
     * Passed to the read, legacy, cleanup and finalize operations.
     */
    public PairingDeviceCallbacks pairingServices;

    public PairingServerDelegate helperFactory;

    /**
     * Finds the queue's current operation, or uses the name "global" when there is none, for
     * logging.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent i)
        {
            String action = i.getAction();
            PairingOperation op = null;
            if (flow != null)
            {
                op = flow.currentOperation();
            }
            String name = (op != null) ? op.getName() : "global";

            // Only broadcasts with no current operation, or whose operation requires an XML
            // download, are logged.
            if (op == null || op.requiresXmlDownload())
            {
                BroadcastUtils.logReceivedBroadcast(logger, action, i.getExtras(), name);
            }

            // Broadcasts that arrive before run has built the queue are ignored.
            if (flow == null)
            {
                return;
            }

            // Broadcasts for another unit id or MAC are dropped. A setup-reset fails the setup
            // using its failure-reason extra; any other action goes to the current operation, and
            // is dropped if there is none.
            if (BroadcastUtils.matchesDevice(i, pairingState.getUnitId(), pairingState.getMacAddress()))
            {
                if (PairingIntents.actionSetupReset.equals(action))
                {
                    String reason = i.getStringExtra(PairingIntents.extraFailureReason);
                    handleBadBluetoothState(reason);
                } else if (op != null)
                {
                    op.handleIntent(i);
                }
            }
        }
    };

    /**
     * Only assigns fields, so it must run before run, cancel or any broadcast, which all read
     * pairingState and controller.
     */
    @Override
    public final void runStep(PairingState state, Context cxt, SetupProgressListener progress, PasskeyPrompt display)
    {
        pairingState = state;
        context = cxt;
        progressListener = progress;
        controller = display;
        pairingServices = PairingInitializer.getDatabaseDelegate();
        helperFactory = PairingInitializer.getServerDelegate();
        connectionMonitor = PairingInitializer.getAnalyticsSink();
    }

    @Override
    public final void run()
    {
        // A second run before success builds a new queue and replaces flow; after success it is
        // refused.
        if (succeeded.get())
        {
            logger.warn("Attempting to call startDeviceSetup after successful completion");
            return;
        }
        logger.info("***** BLE PAIRING START ***** " + pairingState.getMacAddress());
        List<PairingOperation> ops = buildSteps();
        flow = new OperationQueue2<>(ops, "PAIR#");
        // Registering after flow is set means no broadcast the receiver gets finds a null queue.
        registerReceiver();

        setupCallback = new OperationQueue2.CompletionHandler()
        {
            @Override
            public void deliver(DeviceOperation op)
            {
            }

            @Override
            public void onComplete()
            {
                // The flag is set first, so a re-entrant run is rejected.
                succeeded.set(true);
                // Unregistering before the broadcast and prompt update stops late device
                // broadcasts from reaching the finished queue.
                unregisterReceiver();
                onCompleteFlow2();
                logger.info("***** BLE PAIRING SUCCESS ***** " + pairingState.getMacAddress());
                if (connectionMonitor != null)
                {
                    if (pairingState.getDeviceRecord() != null)
                    {
                        pairingState.getDeviceRecord().setDeviceId(pairingState.getUnitId());
                    }
                    // Success goes through the same sink method as failure, with a null exception;
                    // on both paths the record first gets the unit id.
                    connectionMonitor.onPairingFailed(pairingState.getDeviceRecord(), pairingState.getDeviceInfo(), null);
                }
                // The success prompt is given true only when the handshake mode is 2.
                controller.setSuccess(pairingState.getHandshakeOptions().mode == 2);
            }

            @Override
            public void onFailure(Exception e)
            {
                unregisterReceiver();
                PairingException eventArgs;
                if (e instanceof PairingException)
                {
                    eventArgs = (PairingException) e;
                    // INVALID_UNIT_ID and ABORTED are handled as a cancellation; any other
                    // PairingException goes through onSetupFailure.
                    switch (eventArgs.getFailure())
                    {
                        case INVALID_UNIT_ID:
                        case ABORTED:
                            onCancelFlow2();
                            break;
                        default:
                            onSetupFailure(eventArgs);
                            break;
                    }
                } else
                {
                    logger.error("***** BLE PAIRING FAILURE ***** " + pairingState.getMacAddress(), e);
                    // Other exceptions are only logged and wrapped as OTHER_FATAL; neither
                    // onSetupFailure nor onCancelFlow2 runs for them.
                    eventArgs = new PairingException(SetupFailureType.OTHER_FATAL, e.getMessage());
                }
                if (connectionMonitor != null)
                {
                    if (pairingState.getDeviceRecord() != null)
                    {
                        pairingState.getDeviceRecord().setDeviceId(pairingState.getUnitId());
                    }
                    connectionMonitor.onPairingFailed(pairingState.getDeviceRecord(), pairingState.getDeviceInfo(), eventArgs);
                }
                controller.showFailure(eventArgs);
            }
        };
        flow.start(setupCallback);
    }

    /**
     * Reports type and code to the GDI adapter, then disconnects without a progress listener only
     * if the failure is retryable for this device info.
     */
    public void onSetupFailure(PairingException args)
    {
        logger.error("***** BLE PAIRING FAILURE ***** " + pairingState.getMacAddress(), args);
        PairingInitializer.getGdiAdapter().reportSetupFailure(pairingState.getMacAddress(), args.getFailure(), args.getFailureCode());
        if (args.isRetryable(pairingState.getDeviceInfo()))
        {
            PairingOperation.disconnect(pairingState, null, true);
        }
    }

    public void onCompleteFlow2()
    {
        // The alias is set only when there is no progress listener; the new-device broadcast below
        // is sent in both cases.
        if (progressListener == null)
        {
            logger.debug(".onCompleteFlow() -- sending milestone PAIRING FINISHED SUCCESS to device.");
            PairingInitializer.getGdiAdapter().setAlias(pairingState.getMacAddress());
        }
        PelmeRiaBroadcaster.broadcastNewDevicePairedByNumber(PairingInitializer.getDataCallback().getContext(), pairingState.getUnitId(), pairingState.getProductNumber());

    }

    /**
     * Sends the ABORTED milestone, disconnects with the progress listener, then tears down through
     * cancel(true).
     */
    public void onCancelFlow2()
    {
        logger.warn("***** BLE PAIRING CANCEL ***** " + pairingState.getMacAddress());
        logger.debug("  >> .onCancelFlow() - sending milestone PAIRING CANCELED to device.");
        PairingInitializer.getGdiAdapter().reportSetupFailure(pairingState.getMacAddress(), SetupFailureType.ABORTED, null);
        logger.debug("  >> .onCancelFlow() - calling disconnect device, asking GDI to forget the invitation.");
        PairingOperation.disconnect(pairingState, progressListener, true);
        cancel(true);
    }

    /**
     * The device is disconnected here only when a queue exists, reports cancelled after
     * flow.cancel, and removeClient is true; with no queue, only the prompt and receiver are
     * touched.
     */
    @Override
    public final void cancel(boolean removeClient)
    {
        controller.dismiss();
        controller.hide();
        controller.reset();
        unregisterReceiver();
        if (flow != null)
        {
            flow.cancel();
            if (flow.isCancelled() && removeClient)
            {
                PairingOperation.disconnect(pairingState, progressListener, true);
            }
        }
    }

    /**
     * After cancel(true), the BAD_BLUETOOTH exception reaches onFailure and, not being
     * INVALID_UNIT_ID or ABORTED, goes to onSetupFailure; the unregister there does nothing
     * because the flag is already clear.
     */
    public final void handleBadBluetoothState(String reason)
    {
        logger.debug(".handleConnectingFailureBadBluetoothState()");
        // something broke in bluetooth. exit
        if (progressListener != null)
        {
            progressListener.onFailure(DeviceSetupProgressEvent.CONNECTING_FAILURE_BAD_BLUETOOTH_STATE, SetupFailureType.BAD_BLUETOOTH, reason);
        }
        cancel(true);
        if (setupCallback != null)
        {
            setupCallback.onFailure(new PairingException(SetupFailureType.BAD_BLUETOOTH, reason));
        }
    }

    // ----------------------------------------------------------------------------
    // Setup receiver methods below
    // ----------------------------------------------------------------------------
    public final void unregisterReceiver()
    {
        if (receiverRegistered)
        {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    public final void registerReceiver()
    {
        // With BLE disabled nothing is registered, so no broadcast reaches the operations.
        if (!PairingInitializer.getDataCallback().isBleEnabled())
        {
            return;
        }
        if (!receiverRegistered)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PairingIntents.actionPairingStart);
            filter.addAction(PairingIntents.actionConnectionChanged);
            filter.addAction(PairingIntents.actionSetupReset);
            filter.addAction(PairingIntents.actionPairingResult);
            filter.addAction(PairingIntents.actionBondingState);
            filter.addAction(PairingIntents.actionDeviceReady);
            filter.addAction(PairingIntents.actionPairingRetry);
            filter.addAction("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTED");
            filter.addAction("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTING_FAILURE");

            // Not exported; senders must hold the permission named by the adapter's
            // getLocalizedName result.
            context.registerReceiver(stateReceiver, filter, PairingInitializer.getGdiAdapter().getLocalizedName(context), null, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
    }

    /**
     * Auth is added when variant is 1 or extended is set, confirm only if extended, disconnect
     * unless phase is 3, finalize only if mode is 1. Notify and cleanup come before disconnect and
     * finalize for non-legacy options and after them for legacy ones. Example: variant 1, not
     * extended, non-legacy, phase 3, mode 1 gives connect, device info, auth, verify, read,
     * legacy, notify, cleanup, finalize.
     */
    public List<PairingOperation> buildSteps()
    {
        List<PairingOperation> ops = new ArrayList<>();


        addStep(ops, createConnectStep());

        addStep(ops, new DeviceInfoOperation(context, pairingState, progressListener, helperFactory));

        if (pairingState.getHandshakeOptions().variant == 1 || pairingState.getHandshakeOptions().extended) {
            addStep(ops, createAuthStep());
        }

        if (pairingState.getHandshakeOptions().extended) {
            addStep(ops, createConfirmStep());
        }

        addStep(ops, createVerifyStep());
        addStep(ops, createReadStep());
        // Unlike the other steps, these are added with addAll and bypass addStep's null check.
        ops.addAll(createLegacySteps());

        if (!pairingState.getHandshakeOptions().isLegacy()) {
            addStep(ops, createNotifyStep());
            addStep(ops, createCleanupStep());
        }

        if (pairingState.getHandshakeOptions().phase != 3) {
            addStep(ops, createDisconnectStep());
        }

        if (pairingState.getHandshakeOptions().mode == 1) {
            addStep(ops, createFinalizeStep());
        }

        if (pairingState.getHandshakeOptions().isLegacy()) {
            addStep(ops, createNotifyStep());
            addStep(ops, createCleanupStep());
        }

        return ops;
    }

    /**
     * Null operations are skipped, so an override that returns null leaves its step out.
     */
    public void addStep(List<PairingOperation> allOps, PairingOperation op)
    {
        if (op != null && allOps != null)
        {
            allOps.add(op);
        }
    }

    /**
     * Each create method fixes a position in buildSteps; subclasses override it to change the
     * operation used there.
     */
    public PairingOperation createConnectStep()
    {
        return new HandshakeOperation(context, pairingState, progressListener, controller);
    }

    public PairingOperation createVerifyStep()
    {
        return new PermissionsOperation(context, pairingState, progressListener);
    }

    public PairingOperation createDisconnectStep()
    {
        return new FirmwareUpdateCheckOperation(context, pairingState, progressListener);
    }

    public PairingOperation createAuthStep()
    {
        return new RegistrationCheckOperation(context, pairingState, progressListener, controller);
    }

    public PairingOperation createConfirmStep()
    {
        return new DeviceResetOperation(context, pairingState, progressListener, controller);
    }

    public PairingOperation createFinalizeStep()
    {
        return new FirstSyncOperation(context, pairingState, progressListener, controller, pairingServices);
    }

    @Deprecated
    public PairingOperation createLegacyStep()
    {
        return new RegisterOperation(context, pairingState, progressListener, pairingServices);
    }

    /**
     * Wraps the one legacy step; overriding this can put several operations at that position.
     */
    public List<PairingOperation> createLegacySteps()
    {
        return Collections.singletonList(createLegacyStep());
    }

    public PairingOperation createReadStep()
    {
        return new RetrieveCalmeLinOperation(context, pairingState, progressListener, pairingServices, 1);
    }

    public PairingOperation createCleanupStep()
    {
        return new SaveDeviceToDbOperation(context, pairingState, progressListener, pairingServices);
    }

    public PairingOperation createNotifyStep()
    {
        return new UpdateBtConnectionInfoOperation(context, pairingState, progressListener);
    }
} /* end of class BleSetupStrategy */
