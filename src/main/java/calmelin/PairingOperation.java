package calmelin;

import android.content.Context;
import android.content.Intent;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.operations.DeviceOperation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.pairing2.PairingIntents;
import devicesetup.callbacks.SetupProgressListener;
import pairing.queue.CompletionCallback;
import pairing3.PairingInitializer;

/**
 * One step of a BLE setup. The queue starts every step at once; a step runs its work (execute)
 * only once it is both started and granted device access, and ends by complete, fail or abort.
 */
public abstract class PairingOperation implements DeviceOperation {

    public final Context context;
    public final PairingState pairingState;
    public final SetupProgressListener listener;
    public final Logger logger;
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    private final String name;
    private final Object lock = new Object();
    private CompletionCallback callback;
    private boolean accessGranted;
    private boolean running;

    public PairingOperation(Context context, PairingState pairingState, SetupProgressListener listener, String name) {
        this.context = context;
        this.pairingState = pairingState;
        this.listener = listener;
        this.name = name;
        this.logger = LoggerFactory.getLogger("PAIR#" + name);
    }

    /** The step's own work; it runs once the step holds device access. */
    public abstract void execute();

    /** Called when the step is reset (the queue was cancelled or failed). */
    public void onReset() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean requiresXmlDownload() {
        return false;
    }

    @Override
    public void start(CompletionCallback callback) {
        synchronized (lock) {
            this.callback = callback;
            running = true;
        }
        runIfReady();
    }

    @Override
    public void grantAccess() {
        synchronized (lock) {
            accessGranted = true;
        }
        runIfReady();
    }

    private void runIfReady() {
        ExecutorService ex;
        synchronized (lock) {
            if (!running || !accessGranted || callback == null) {
                return;
            }
            accessGranted = false;
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            ex = executor;
        }
        ex.submit(this::execute);
    }

    @Override
    public void reset() {
        synchronized (lock) {
            running = false;
            accessGranted = false;
            callback = null;
            executor.shutdown();
        }
        onReset();
    }

    /** True when the step is not running: not started yet, or already ended or reset. */
    public boolean isIdle() {
        synchronized (lock) {
            return !running;
        }
    }

    public void complete() {
        CompletionCallback cb = finish();
        if (cb != null) {
            cb.onComplete();
        }
    }

    public void fail(Exception e) {
        CompletionCallback cb = finish();
        if (cb != null) {
            cb.onFailure(e);
        }
    }

    public void abort() {
        fail(new PairingException(this, SetupFailureType.ABORTED));
    }

    private CompletionCallback finish() {
        synchronized (lock) {
            CompletionCallback cb = callback;
            callback = null;
            running = false;
            executor.shutdown();
            return cb;
        }
    }

    /**
     * Setup broadcasts that every step reacts to: a lost link or a pairing timeout ends the step.
     */
    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (PairingIntents.actionConnectionChanged.equals(action)) {
            handleConnectionFailure(intent.getStringExtra(PairingIntents.extraFailureReason));
        } else if (PairingIntents.actionPairingStart.equals(action)) {
            handleConnectionTimeout(intent.getStringExtra(PairingIntents.extraFailureReason));
        }
    }

    public void handleConnectionFailure(String message) {
        fail(new PairingException(this, SetupFailureType.CONNECTION_FAILURE, message));
    }

    public void handleConnectionTimeout(String message) {
        fail(new PairingException(this, SetupFailureType.CONNECTION_TIMED_OUT, message));
    }

    public void handleGattStatus(int gattStatus) {
        fail(new PairingException(this, SetupFailureType.DISCONNECTION, "Gatt Status: " + gattStatus));
    }

    /**
     * Drops the device's link through the GDI adapter; with removeClient the adapter also forgets it.
     */
    public static void disconnect(PairingState pairingState, SetupProgressListener listener, boolean removeClient) {
        if (pairingState == null || pairingState.getMacAddress() == null) {
            return;
        }
        PairingInitializer.getGdiAdapter().updateDeviceInfo(pairingState.getUnitId(), pairingState.getMacAddress(), removeClient);
    }
}
