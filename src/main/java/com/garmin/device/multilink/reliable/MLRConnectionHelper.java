/*
 * Links one multi-link connection to a native reliable-delivery layer through static native
 * methods and static callbacks that find their instance by connection id in CONNECTIONS.
 * onOpenHandle opens handles. sendDataBlob stores a future under a fresh transaction id and calls
 * mlrSendDataBlob. onSendDataBlobStart writes the bytes through the MultiLinkWriter, then calls
 * mlrReadyToSend. onSendDataBlobComplete resolves the future. receiveRawPacket routes inbound
 * packets. The serviceHandles monitor guards handles and configure timers, sendFutures has its own
 * lock, and protocol runs go to one shared handler thread.
 */
package com.garmin.device.multilink.reliable;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import multilink.MultiLinkWriter;

import com.garmin.device.multilink.MultiLinkClosedException;
import com.garmin.device.multilink.MultiLinkException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.io.binary.ByteFormatter;
import app.logging.GloggerApi;

public class MLRConnectionHelper {
    /**
     * Delay in ms before the fallback task pushes along a configure send that never reached
     * onSendDataBlobStart.
     */
    private static final long CONFIGURE_TIMEOUT = 10000;
    /**
     * These three constants match the literals the static callbacks return to the native layer: 0
     * success, 1 pending (the write finishes later), 2 failed.
     */
    private static final int MLR_DATA_RESULT_FAILED = 2;
    private static final int MLR_DATA_RESULT_PENDING = 1;
    private static final int MLR_DATA_RESULT_SUCCESS = 0;
    /**
     * Status mlrOpenConnection returns on success; onOpenHandle treats any other value as a
     * failure.
     */
    public static final int MLR_STATUS_OK = 0;
    /**
     * If no blob has started within this many ms, the fallback calls mlrReadyToSend instead of
     * rerunning the protocol.
     */
    private static final long READY_TO_SEND_BLOB_TIMEOUT = 120000;
    private final BiConsumer<Integer, byte[]> dataCallback;
    private final String macAddress;
    private final int mlrConnectionId;
    /**
     * Handles opened through onOpenHandle and not yet closed. Its monitor also guards
     * sendConfigureTimers.
     */
    private final HashSet<Integer> serviceHandles = new HashSet<>();
    /**
     * Pending sends keyed by transaction id. Each entry keeps its handle so onCloseHandle can fail
     * just that handle's sends. Guarded by its own monitor.
     */
    private final HashMap<Integer, FutureHolder> sendFutures = new HashMap<>();
    /**
     * Per-instance counter; incrementAndGet makes the first id 1.
     */
    private final AtomicInteger transactionId = new AtomicInteger();
    /**
     * One Timer per open handle whose service is not 2. It lives until the first
     * onSendDataBlobStart for that handle, until the fallback fires, or until the handle closes.
     */
    private final ConcurrentHashMap<Integer, Timer> sendConfigureTimers = new ConcurrentHashMap<>();
    private final MultiLinkWriter writer;
    private static final Logger LOGGER = LoggerFactory.getLogger("ML#MLRConnectionHelper");
    private static final Logger DETAIL_LOGGER = GloggerApi.getLogger("MLR");
    private static final HandlerThread HANDLER_THREAD = new HandlerThread("MLR_HandlerThread");
    /**
     * All protocol runs are posted to this handler, so they execute one at a time on the single
     * MLR thread.
     */
    private static final Handler HANDLER;
    /**
     * Live helpers by connection id, used by the static callbacks to find their instance.
     */
    private static final ConcurrentHashMap<Integer, MLRConnectionHelper> CONNECTIONS = new ConcurrentHashMap<>();
    /**
     * elapsedRealtime of the latest onSendDataBlobStart on any connection, shared by all helpers.
     */
    private static final AtomicLong LAST_START_BLOB_TIME = new AtomicLong();

    /**
     * Pairs a pending send future with the handle it was sent on.
     */
    public static final class FutureHolder {
        public final int handle;
        public final SettableFuture<Void> future;

        public FutureHolder(int handle, SettableFuture<Void> future) {
            this.handle = handle;
            this.future = future;
        }
    }

    static {
        // The looper only exists once the thread has started
        HANDLER_THREAD.start();
        HANDLER = new Handler(HANDLER_THREAD.getLooper());
    }

    public MLRConnectionHelper(MultiLinkWriter writer, String macAddress, int mlrConnectionId, BiConsumer<Integer, byte[]> dataCallback) {
        this.writer = writer;
        this.mlrConnectionId = mlrConnectionId;
        this.dataCallback = dataCallback;
        this.macAddress = macAddress;
        // A newer helper with the same id replaces the older one. The old helper's close later
        // leaves this entry alone, because it removes only itself.
        MLRConnectionHelper previousConnection = CONNECTIONS.put(Integer.valueOf(mlrConnectionId), this);
        if (previousConnection != null) {
            detailedLog(macAddress, "New connection created before previous one closed, connectionId: " + mlrConnectionId);
        }
    }

    /**
     * Traces only in debug mode, prefixed with the MAC address when one is known.
     */
    private static void detailedLog(String macAddress, String message) {
        if (MLRInitializer.isDebug()) {
            if (macAddress != null) {
                message = "[" + macAddress + "] " + message;
            }
            DETAIL_LOGGER.trace(message);
        }
    }

    /**
     * Errors always reach the main logger, and in debug mode the detail logger as well.
     */
    private static void logError(String macAddress, String message) {
        if (macAddress != null) {
            message = "[" + macAddress + "] " + message;
        }
        LOGGER.error(message);
        if (MLRInitializer.isDebug()) {
            DETAIL_LOGGER.error(message);
        }
    }

    /**
     * Returns whether the event was logged. Severity 1 is logged as an error. Severity 2 is logged
     * as a warning unless it comes from MLR_reliable_run_protocol. Anything else, or non-debug
     * mode, returns false.
     */
    private static boolean logMlrEvent(int eventSeverity, String eventMessage) {
        if (!MLRInitializer.isDebug()) {
            return false;
        }
        if (eventSeverity == 1) {
            DETAIL_LOGGER.error(eventMessage);
            return true;
        } else if (eventSeverity != 2 || eventMessage.startsWith("MLR_reliable_run_protocol")) {
            return false;
        } else {
            DETAIL_LOGGER.warn(eventMessage);
            return true;
        }
    }

    /**
     * Hands reassembled data to the connection's data callback. Returns 2 for an unknown
     * connection id or empty data, and 0 once the callback has run.
     */
    private static int onParsedReceivedPacket(int serviceHandle, int mlrConnectionId, byte[] parsedData) {
        String logMsg = "onParsedReceivedPacket: handle:" + serviceHandle + ", connectionId:" + mlrConnectionId;
        MLRConnectionHelper connection = CONNECTIONS.get(Integer.valueOf(mlrConnectionId));
        if (connection == null) {
            detailedLog(null, logMsg);
            LOGGER.error("onParsedReceivedPacket: MLR called invalid connection ID");
            return 2;
        }
        detailedLog(connection.macAddress, logMsg);
        if (parsedData != null && parsedData.length != 0) {
            connection.dataCallback.accept(Integer.valueOf(serviceHandle), parsedData);
            return 0;
        }
        LOGGER.error("onParsedReceivedPacket: MLR provided no parsed data");
        return 2;
    }

    private static void onRequestProcessing() {
        detailedLog(null, "onRequestProcessing");
        // Runs the protocol on the handler thread rather than on the caller's thread.
        HANDLER.post(new Runnable() {
            @Override
            public final void run() {
                MLRConnectionHelper.mlrReliableRunProtocol();
            }
        });
    }

    /**
     * Completes the pending future for transactionId. An id that is unknown or already removed,
     * such as one failed by close, is ignored.
     */
    private static void onSendDataBlobComplete(int serviceHandle, int mlrConnectionId, int transactionId) {
        String logMsg = "onSendDataBlobComplete: transaction:" + transactionId + ", handle:" + serviceHandle + ", connectionId:" + mlrConnectionId;
        MLRConnectionHelper connection = CONNECTIONS.get(Integer.valueOf(mlrConnectionId));
        if (connection == null) {
            detailedLog(null, logMsg);
            LOGGER.error("onSendDataBlobComplete: MLR called invalid connection ID");
            return;
        }
        detailedLog(connection.macAddress, logMsg);
        FutureHolder futureHolder = null;
        synchronized (connection.sendFutures) {
            FutureHolder sendFuture = connection.sendFutures.remove(Integer.valueOf(transactionId));
            if (sendFuture != null) {
                futureHolder = sendFuture;
            }
        }
        // The future is set outside the lock, so its listeners do not run while sendFutures is
        // held.
        if (futureHolder != null) {
            futureHolder.future.set(null);
        }
    }

    /**
     * Records the start time, cancels the handle's configure fallback because sending has begun,
     * and enqueues the bytes on the writer. Returns 1 (pending) because the outcome is signalled
     * later through mlrReadyToSend, or 2 for an unknown connection or empty data.
     */
    private static int onSendDataBlobStart(final int handle, final int mlrConnectionId, byte[] data) {
        // Stamped before the connection lookup, so even a call for an unknown id counts as a start
        // for the two-minute check.
        LAST_START_BLOB_TIME.set(SystemClock.elapsedRealtime());
        MLRConnectionHelper connection = CONNECTIONS.get(Integer.valueOf(mlrConnectionId));
        String macAddress = connection != null ? connection.macAddress : null;
        detailedLog(macAddress, "onSendDataBlobStart: handle:" + handle + ", connectionId: " + mlrConnectionId);
        if (connection == null) {
            LOGGER.error("onSendDataBlobStart: MLR called invalid connection ID");
            return 2;
        }
        Timer timer = connection.sendConfigureTimers.remove(Integer.valueOf(handle));
        if (timer != null) {
            timer.cancel();
        }
        if (data == null || data.length == 0) {
            LOGGER.error("onSendDataBlobStart: MLR provided no data to send");
            return 2;
        }
        final String analyticMacAddress = macAddress;
        // directExecutor runs the callback on whichever thread completes the writer's future.
        // Success and failure both call mlrReadyToSend, and anything it throws is swallowed.
        Futures.addCallback(connection.writer.enqueue(handle, data), new FutureCallback<Void>() {
            @Override
            public void onSuccess(@NullableDecl Void result) {
                MLRConnectionHelper.detailedLog(analyticMacAddress, "onSendDataBlobStart: success: handle:" + handle);
                try {
                    MLRConnectionHelper.mlrReadyToSend();
                } catch (Throwable t) {
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                MLRConnectionHelper.LOGGER.error("Failed to write MLR data: handle:" + handle, exception);
                try {
                    MLRConnectionHelper.mlrReadyToSend();
                } catch (Throwable t) {
                }
            }
        }, MoreExecutors.directExecutor());
        return 1;
    }

    /**
     * Fails every pending send, cancels every configure timer and closes every handle natively.
     * State is copied out and cleared under each lock, and the futures, timers and native calls
     * run after the locks are released.
     */
    public void close() {
        // Conditional remove: if a newer helper already owns this id, the map is left unchanged
        // and nothing is logged.
        MLRConnectionHelper removedConnection = CONNECTIONS.remove(Integer.valueOf(this.mlrConnectionId), this) ? this : null;
        if (removedConnection != null) {
            detailedLog(removedConnection.macAddress, "close()");
        }
        ArrayList<FutureHolder> sendFutures = new ArrayList<>();
        synchronized (this.sendFutures) {
            sendFutures.addAll(this.sendFutures.values());
            this.sendFutures.clear();
        }
        for (FutureHolder pending : sendFutures) {
            pending.future.setException(new MultiLinkClosedException("Connection closed"));
        }
        ArrayList<Integer> handles = new ArrayList<>();
        ArrayList<Timer> timers = new ArrayList<>();
        synchronized (this.serviceHandles) {
            handles.addAll(this.serviceHandles);
            this.serviceHandles.clear();
            timers.addAll(this.sendConfigureTimers.values());
            this.sendConfigureTimers.clear();
        }
        for (Timer timer : timers) {
            timer.cancel();
        }
        for (Integer handle : handles) {
            mlrCloseConnection(handle.intValue(), this.mlrConnectionId);
        }
    }

    /**
     * Calls mlrCloseConnection only if the handle was still registered, so a repeated or unknown
     * handle skips it. The handle's timer and pending sends are cleaned up either way.
     */
    public void onCloseHandle(int handle) {
        detailedLog(this.macAddress, "onCloseHandle: handle:" + handle);
        boolean closeNeeded = false;
        Timer timerToCancel = null;
        synchronized (this.serviceHandles) {
            if (this.serviceHandles.remove(handle)) {
                closeNeeded = true;
            }
            timerToCancel = this.sendConfigureTimers.remove(Integer.valueOf(handle));
        }
        if (timerToCancel != null) {
            timerToCancel.cancel();
        }
        if (closeNeeded) {
            mlrCloseConnection(handle, this.mlrConnectionId);
        }
        ArrayList<SettableFuture<Void>> futuresToFail = new ArrayList<>();
        synchronized (this.sendFutures) {
            // The keys are copied so entries can be removed while iterating.
            Set<Integer> keys = new HashSet<>(this.sendFutures.keySet());
            for (Integer key : keys) {
                int sendTransactionId = key.intValue();
                FutureHolder sendFuture = this.sendFutures.get(Integer.valueOf(sendTransactionId));
                if (sendFuture != null && sendFuture.handle == handle) {
                    futuresToFail.add(sendFuture.future);
                    this.sendFutures.remove(Integer.valueOf(sendTransactionId));
                }
            }
        }
        for (SettableFuture<Void> futureToFail : futuresToFail) {
            futureToFail.setException(new MultiLinkClosedException("Handle closed"));
        }
    }

    /**
     * Registers the handle, opens it natively and returns the native status. Any non-zero status
     * rolls back the handle and its timer. A handle that is already open is logged as an error but
     * still opened again.
     */
    public int onOpenHandle(int handle, int service, int supportThresh) {
        // Two-digit hex for the logs; service 10 becomes 0A.
        String serviceId = String.format("%02X", Integer.valueOf(service));
        Timer replacedTimer = null;
        synchronized (this.serviceHandles) {
            if (!this.serviceHandles.add(handle)) {
                logError(this.macAddress, "onOpenHandle already open: service:" + serviceId + ", handle:" + handle);
            }
            // Service 2 gets no configure fallback timer.
            if (service != 2) {
                // put returns any timer left from an earlier open of the same handle, and that
                // timer is cancelled below.
                replacedTimer = this.sendConfigureTimers.put(Integer.valueOf(handle), new Timer());
            }
        }
        if (replacedTimer != null) {
            replacedTimer.cancel();
        }
        detailedLog(this.macAddress, "onOpenHandle: service:" + serviceId + ", handle:" + handle);
        int mlrStatus = mlrOpenConnection(handle, this.mlrConnectionId, supportThresh);
        if (mlrStatus == 0) {
            detailedLog(this.macAddress, "onOpenHandle: service:" + serviceId + ", handle:" + handle + ", success");
        } else {
            Timer timerToCancel = null;
            synchronized (this.serviceHandles) {
                this.serviceHandles.remove(handle);
                timerToCancel = this.sendConfigureTimers.remove(Integer.valueOf(handle));
            }
            if (timerToCancel != null) {
                timerToCancel.cancel();
            }
            logError(this.macAddress, "onOpenHandle: service:" + serviceId + ", handle:" + handle + ", failed:" + mlrStatus);
        }
        return mlrStatus;
    }

    /**
     * Routes one inbound packet by its first byte, which must exist. The slice passed to the
     * callback drops that byte.
     */
    public void receiveRawPacket(byte[] data) {
        boolean isOpen;
        int handleAndFlags = data[0] & 255;
        // With the high bit clear, the whole first byte is used as the handle; 0x05 delivers (5,
        // rest).
        if ((handleAndFlags & 128) == 0) {
            this.dataCallback.accept(Integer.valueOf(handleAndFlags), Arrays.copyOfRange(data, 1, data.length));
            return;
        }
        // With the high bit set, bits 4-6 select a reliable handle
        int handle = ((handleAndFlags & 112) >> 4) | 128;
        synchronized (this.serviceHandles) {
            isOpen = this.serviceHandles.contains(Integer.valueOf(handle));
        }
        // Only open reliable handles go to the native layer, header byte included. Otherwise the
        // callback is keyed by the raw first byte, for example 165 rather than 130.
        if (isOpen) {
            mlrReceiveRawPacket(this.mlrConnectionId, data);
        } else {
            this.dataCallback.accept(Integer.valueOf(handleAndFlags), Arrays.copyOfRange(data, 1, data.length));
        }
    }

    /**
     * The returned future is completed by onSendDataBlobComplete, or failed by close,
     * onCloseHandle or a non-zero native status.
     */
    public ListenableFuture<Void> sendDataBlob(int handle, byte[] data) {
        final SettableFuture<Void> future = SettableFuture.create();
        final int transactionId = this.transactionId.incrementAndGet();
        // Registered before the native call, so a completion that arrives before mlrSendDataBlob
        // returns still finds it.
        synchronized (this.sendFutures) {
            this.sendFutures.put(Integer.valueOf(transactionId), new FutureHolder(handle, future));
        }
        Timer timer;
        synchronized (this.serviceHandles) {
            // The timer is read, not removed; it stays until onSendDataBlobStart, the fallback or
            // a close takes it out.
            timer = this.sendConfigureTimers.get(Integer.valueOf(handle));
        }
        if (timer == null) {
            detailedLog(this.macAddress, "sendDataBlob: transaction:" + transactionId + ", handle:" + handle + ", size:" + data.length);
        } else {
            String str = "[size:" + data.length + "]";
            // Configure payloads of at most 30 bytes are logged in hex; longer ones are logged by
            // size only.
            if (data.length <= 30) {
                str = ByteFormatter.toHexString(data);
            }
            detailedLog(this.macAddress, "sendDataBlob: configure:" + str + ", transaction:" + transactionId + ", handle:" + handle);
            try {
                // Fires after 10 s unless the timer is cancelled first. Scheduling on an already
                // cancelled Timer throws IllegalStateException, which the outer catch logs.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Removing and cancelling under the lock means the fallback runs at
                            // most once per timer. It stops if the handle has closed since.
                            synchronized (MLRConnectionHelper.this.serviceHandles) {
                                MLRConnectionHelper.this.sendConfigureTimers.remove(Integer.valueOf(handle));
                                timer.cancel();
                                if (!MLRConnectionHelper.this.serviceHandles.contains(Integer.valueOf(handle))) {
                                    return;
                                }
                            }
                            long now = SystemClock.elapsedRealtime();
                            // Example: a last start at 1,000,000 ms and now at 1,130,000 ms gives
                            // 1,120,000 < 1,130,000. More than two minutes have passed, so
                            // mlrReadyToSend is called.
                            if (MLRConnectionHelper.LAST_START_BLOB_TIME.get() + MLRConnectionHelper.READY_TO_SEND_BLOB_TIMEOUT < now) {
                                MLRConnectionHelper helper = MLRConnectionHelper.this;
                                MLRConnectionHelper.logError(helper.macAddress, "send configure did not start within expected window. mlrReadyToSend since it has been 2min since last onSendDataBlobStart");
                                MLRConnectionHelper.mlrReadyToSend();
                                return;
                            }
                            MLRConnectionHelper helper = MLRConnectionHelper.this;
                            MLRConnectionHelper.logError(helper.macAddress, "send configure did not start within expected window. requestProcessing anyway");
                            // Otherwise it starts a protocol run on the handler thread, as
                            // onRequestProcessing does.
                            MLRConnectionHelper.HANDLER.post(new Runnable() {
                                @Override
                                public final void run() {
                                    MLRConnectionHelper.mlrReliableRunProtocol();
                                }
                            });
                        } catch (Throwable t) {
                            MLRConnectionHelper helper = MLRConnectionHelper.this;
                            MLRConnectionHelper.logError(helper.macAddress, "send configure failed: " + t.getMessage());
                        }
                    }
                }, CONFIGURE_TIMEOUT);
            } catch (Throwable t) {
                logError(this.macAddress, "fallback timer failed: " + t.getMessage());
            }
        }
        // On a non-zero status the future is removed and failed at once, so no completion can
        // resolve it later.
        int sendStatus = mlrSendDataBlob(handle, this.mlrConnectionId, data, transactionId);
        if (sendStatus != 0) {
            synchronized (this.sendFutures) {
                this.sendFutures.remove(Integer.valueOf(transactionId));
            }
            detailedLog(this.macAddress, "sendDataBlob failed: status:" + sendStatus + ", transaction:" + transactionId);
            future.setException(new MultiLinkException("Reliable write: sendDataBlob failed status:" + sendStatus));
        } else if (timer != null) {
            detailedLog(this.macAddress, "sendDataBlob: configure: success: handle:" + handle);
        }
        return future;
    }

    /**
     * Native methods. Each takes a handle and/or this helper's connection id, and mlrSendDataBlob
     * also takes the transaction id that onSendDataBlobComplete uses to find the future.
     */
    private static native void mlrCloseConnection(int handle, int connectionId);

    private static native int mlrOpenConnection(int handle, int connectionId, int supportThresh);

    private static native void mlrReadyToSend();

    private static native void mlrReceiveRawPacket(int connectionId, byte[] data);

    private static native void mlrReliableRunProtocol();

    private static native int mlrSendDataBlob(int handle, int connectionId, byte[] data, int transactionId);
}
