/*
 * Listens for incoming Bluetooth Classic RFCOMM connections on a given service UUID and hands each
 * accepted socket to a delegate. The work runs on a HandlerThread started in the constructor:
 * start() records the delegate and posts acceptConnections(), which blocks in accept() until it is
 * stopped. The shared state (running, delegate, serverSocket) is guarded by lock. stopAccepting()
 * clears that state and closes the server socket, which unblocks a pending accept(). If the
 * delegate rejects a connection, the loop ends and a restart is scheduled.
 */
package com.garmin.android.deviceinterface.connection.btc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import bluetoothclassic.ProbeCallback;

import ble2.BleUtils;
import gfdi.messaging.LogFormatter;

import java.io.IOException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothClassicAcceptor {
    public final Context context;
    public BluetoothClassicAcceptorDelegate delegate;
    public final Handler handler;
    public final Logger logger;
    public final String logTag;
    /**
     * Guards running, delegate and serverSocket, which the handler thread reads and callers write.
     */
    public final Object lock = new byte[0];
    public boolean running;
    public BluetoothServerSocket serverSocket;
    public final HandlerThread thread = new HandlerThread("BTC_Acceptor_Thread");
    public final UUID uuid;

    public interface BluetoothClassicAcceptorDelegate {
        /**
         * Returning false rejects the socket: the acceptor closes it, stops, and schedules a
         * restart.
         */
        boolean onDeviceConnected(String address, BluetoothSocket socket);

        void onSearchFailed(Exception exception);
    }

    public BluetoothClassicAcceptor(Context context, UUID uuid) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else if (uuid == null) {
            throw new IllegalArgumentException("uuid is null");
        } else {
            this.logTag = LogFormatter.INSTANCE.formatTag("BluetoothClassicAcceptor", this, null);
            this.logger = LoggerFactory.getLogger(this.logTag);
            this.context = context.getApplicationContext();
            this.uuid = uuid;
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper());
        }
    }

    public void start(BluetoothClassicAcceptorDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate is null");
        }
        synchronized (this.lock) {
            // A second start() while running is ignored and keeps the first delegate.
            if (this.running) {
                this.logger.trace("Ignoring start() while already running.");
                return;
            }
            this.delegate = delegate;
            this.running = true;
        }
        // Drops any queued accept or restart task before posting a fresh one, so at most one
        // accept loop is queued.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new Runnable() {
            public void run() {
                BluetoothClassicAcceptor.this.acceptConnections();
            }
        });
    }

    public void stop() {
        stopAccepting(true);
    }

    /**
     * Called by the delayed retry. By that time the loop's own teardown has cleared running, so
     * start() proceeds with the captured delegate.
     */
    private void restart(BluetoothClassicAcceptorDelegate delegate) {
        start(delegate);
    }

    public final void acceptConnections() {
        this.logger.debug("Accepting Connections START");
        // With no adapter, the failure goes to the current delegate and no socket is opened.
        BluetoothAdapter adapter = BleUtils.getAdapter(this.context);
        if (adapter == null) {
            this.logger.error("Bluetooth not supported on this platform. Aborting search.");
            BluetoothClassicAcceptorDelegate delegate = getDelegate();
            if (delegate != null) {
                delegate.onSearchFailed(new Exception("Bluetooth not supported on this platform"));
            }
            return;
        }
        BluetoothServerSocket serverSocket = null;
        try {
            Exception exception;
            try {
                // The socket is published under lock so that stopAccepting() on another thread can
                // close it and end a blocked accept().
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("Garmin SPP", this.uuid);
                synchronized (this.lock) {
                    this.serverSocket = serverSocket;
                }
                // The running flag is checked again after each accept, and a null client socket is
                // skipped.
                while (isRunning()) {
                    BluetoothSocket clientSocket = serverSocket.accept();
                    if (clientSocket != null) {
                        final BluetoothClassicAcceptorDelegate delegate = getDelegate();
                        if (delegate != null && !delegate.onDeviceConnected(clientSocket.getRemoteDevice().getAddress(), clientSocket)) {
                            ProbeCallback.closeQuietly(clientSocket);
                            // Rejected connection: listen again after a randomized delay of 15 to 20 seconds
                            this.handler.postDelayed(new Runnable() {
                                public void run() {
                                    BluetoothClassicAcceptor.this.restart(delegate);
                                }
                            }, 15000 + ((long) (5000.0d * Math.random())));
                            // The finally block still runs after this return. It calls
                            // stopAccepting(false), which leaves the restart just posted in place.
                            return;
                        }
                    }
                }
                return;
            } catch (IOException e) {
                exception = e;
            } catch (SecurityException e) {
                exception = e;
            }
            BluetoothClassicAcceptorDelegate delegate;
            synchronized (this.lock) {
                // The failure is reported only if this loop still owns the published socket. If
                // stopAccepting() already cleared it, the exception came from that deliberate
                // close and is dropped.
                delegate = this.serverSocket == serverSocket ? this.delegate : null;
            }
            if (delegate != null) {
                delegate.onSearchFailed(exception);
            }
        } finally {
            synchronized (this.lock) {
                // Same ownership check: only the loop whose socket is still current tears down the
                // state, so a finished loop cannot stop a newer one.
                if (this.serverSocket == serverSocket) {
                    stopAccepting(false);
                }
            }
        }
    }

    /**
     * Passing true also cancels queued accept and restart tasks. The loop's own teardown passes
     * false so that its scheduled restart survives.
     */
    public final void stopAccepting(boolean stopHandler) {
        this.logger.debug("Accepting Connections STOP - " + stopHandler);
        if (stopHandler) {
            this.handler.removeCallbacksAndMessages(null);
        }
        BluetoothServerSocket serverSocket = null;
        synchronized (this.lock) {
            this.running = false;
            this.delegate = null;
            if (this.serverSocket != null) {
                BluetoothServerSocket socket = this.serverSocket;
                this.serverSocket = null;
                serverSocket = socket;
            }
        }
        // Closed outside the lock, after the fields have already been cleared under it.
        ProbeCallback.closeQuietly(serverSocket);
    }

    public final boolean isRunning() {
        boolean isRunning;
        synchronized (this.lock) {
            isRunning = this.running;
        }
        return isRunning;
    }

    public final BluetoothClassicAcceptorDelegate getDelegate() {
        BluetoothClassicAcceptorDelegate delegate;
        synchronized (this.lock) {
            delegate = this.delegate;
        }
        return delegate;
    }
}
