package com.garmin.android.gfdi.gncs;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;
import com.garmin.android.gfdi.gncs.controlpoint.GncsControlPointMessage;
import com.garmin.android.gfdi.gncs.datasource.GncsDataSourceMessage;
import com.garmin.android.gfdi.gncs.datasource.GncsDataSourceResponseMessage;

import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import support.connect.core.device.security.SessionKeys;
import support.connect.core.device.internal.CryptoUtils;
import support.connect.core.device.internal.GfdiTransport;
import support.connect.core.device.internal.LogTagFactory;
import support.connect.core.device.internal.ManagedFeature;
import support.connect.core.device.internal.MessageListener;
import support.connect.core.device.internal.ResponseListener;

/**
 * Responsible for GNCS Subscription and Data Service management
 */
public class GncsManager extends Observable implements ManagedFeature, MessageListener, ResponseListener {
    public static final String className = GncsManager.class.getName();

    public final Logger logger;
    public final SessionKeys sessionKeys;
    public final GfdiTransport transport;
    public volatile boolean ready;

    /**
     * The head of the queue is the active transfer. sendPacket, handleDataResponse and
     * finishTransfer all act on peek().
     */
    public final ConcurrentLinkedQueue<TransferState> transferQueue = new ConcurrentLinkedQueue<TransferState>();

    /**
     * When null, transfers finish without any callback.
     */
    public TransferListener listener = null;


    public enum Failure {
        DATA_TRANSFER_FAILED,
        REMOTE_DEVICE_ABORT_TRANSFER,
        REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION,
        GNCS_DATA_SOURCE_CREATE_FAILED,
    }

    public interface TransferListener {
        void onComplete();

        void onFailure(Failure reason, Exception ex);
    }

    public GncsManager(GfdiTransport transport, SessionKeys sessionKeys) {
        this.transport = transport;
        this.sessionKeys = sessionKeys;

        this.logger = LoggerFactory.getLogger(LogTagFactory.createTag(GncsManager.class.getSimpleName(), this, transport.getDeviceName()));
    }

    @Override
    public void release() {
        // Only removes observers; the queue and the transport registrations are left as they are.
        deleteObservers();
    }

    @Override
    public String getName() {
        return className;
    }

    /**
     * Flush the queue.
     */
    public final void flushQueue() {
        if (transferQueue.size() > 0) {
            try {
                transferQueue.clear();
            } catch (NoSuchElementException ex) {
                // No elements on the queue, so there is nothing to do.
            }
            logger.debug("Transfer queue has been flushed.");
        }
    }

    public void markReady() {
        ready = true;
    }

    /**
     * The queue must not be empty, because sendPacket uses the head without a null check.
     * finishTransfer checks peek() before calling this.
     */
    public final void restartTransfer() {
        // Start sending the transfer at the head of the queue from its beginning.
        sendPacket(0, 0);
    }

    @Override
    public void initialize() {
        // 5036: notification service subscription, 5034: GNCS control point
        transport.register(5036, this);
        transport.register(5034, this);
    }

    @Override
    public void onMessage(MessageBase payload) {
        // Message IDs other than 5036 and 5034 fall through the switch and are ignored.
        switch (payload.getMessageId()) {
            case 5036:
                handleSubscription(new NotificationServiceSubscriptionMessage(payload));
                break;
            case 5034:
                handleControlPoint(new GncsControlPointMessage(payload));
                break;
        }
    }

    @Override
    public void onDataResponse(ResponseBase payload) {
        // Every data response is parsed as a GNCS data source response.
        handleDataResponse(new GncsDataSourceResponseMessage(payload));
    }

    @Override
    public void onNotSupported(ResponseBase payload) {
        logger.error("Remote device does not support GFDI message #" + payload.getRequestId() + ". Transfer ABORTED!");
        // Ends the active transfer with a failure, which also flushes the queue.
        finishTransfer(Failure.REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION, null);
    }

    @Override
    public void onSendFailed(int messageId) {
        logger.error("Failed to send message");
        finishTransfer(Failure.DATA_TRANSFER_FAILED, null);
    }

    public final void handleSubscription(NotificationServiceSubscriptionMessage message) {
        logger.debug("respond: Received request=" + message.toString());

        // Handle the response inline
        NotificationServiceSubscriptionResponseMessage response = new NotificationServiceSubscriptionResponseMessage();
        // True only when ready, so observers hear only about accepted subscriptions.
        boolean isFirstSuccessfulSubscription = false;

        // Set default value (ACK)
        response.setStatus(0);
        if (ready) {
            response.setResponseType(NotificationServiceSubscriptionResponseMessage.ResponseType.SUCCESSFUL);
            isFirstSuccessfulSubscription = true;
        } else {
            response.setResponseType(NotificationServiceSubscriptionResponseMessage.ResponseType.UNSUCCESSFUL_NOT_READY);
        }
        // Intent and feature flags are echoed back unchanged from the request.
        response.setIntent(message.getIntent());
        response.setFeatureFlags(message.getFeatureFlags());

        // Observers are notified only after the response has been handed to the transport.
        transport.send(response);
        if (isFirstSuccessfulSubscription) {
            // Without setChanged(), Observable.notifyObservers does nothing.
            setChanged();
            notifyObservers(message);
        }
    }

    public final void handleControlPoint(GncsControlPointMessage message) {
        logger.trace("Received: " + message);
        final byte[] byKey = sessionKeys.getSessionKey();
        // With a session key, the payload is passed through CryptoUtils.transform and parsed again
        // as a new message. Without one, the received message is passed on unchanged.
        if (byKey != null) {
            byte[] byData = message.getPayload4();
            byData = CryptoUtils.transform(byData, byKey, true);
            message = new GncsControlPointMessage(byData);
        }

        // Pass the parsed/decoded notification message to listeners
        setChanged();
        notifyObservers(message);
    }

    /**
     * Send the next chunk of the transfer at the head of the queue to the remote device and
     * record the sent packet in that transfer's state.
     *
     * @param nMessageType     message type
     * @param nDataToSendStart starting offset to byData, for the first message this should be zero.
     */
    public final void sendPacket(int nMessageType, int nDataToSendStart) {
        // Peek in the buffer
        TransferState current = transferQueue.peek();

        // The message is sized to the transport's maximum packet size, and writeDataChunk gets the
        // same limit.
        GncsDataSourceMessage outgoingMessage = new GncsDataSourceMessage(transport.getMaxPacketSize());

        // May be null
        final byte[] byKey = sessionKeys.getSessionKey();
        // Throws NullPointerException if the queue is empty. writeDataChunk returns the number of
        // bytes written; zero or less ends the transfer with GNCS_DATA_SOURCE_CREATE_FAILED.
        int size = outgoingMessage.writeDataChunk(current.data, nDataToSendStart, nMessageType, byKey, transport.getMaxPacketSize());
        if (size > 0) {
            // Set pending state
            current.packetOffset = nDataToSendStart;
            current.packetType = nMessageType;
            current.nextOffset = nDataToSendStart + size;
            current.packet = outgoingMessage.getDataCrc();

            // Passing this makes the manager the ResponseListener for this packet's reply.
            transport.send(outgoingMessage, this);
        } else {
            finishTransfer(Failure.GNCS_DATA_SOURCE_CREATE_FAILED, null);
        }
    }

    /**
     * Handles a GNCS data source response.
     *
     * @param response response message
     */
    public final void handleDataResponse(GncsDataSourceResponseMessage response) {
        logger.debug("processDataResponseMessage: Processing " + response.toString());

        // Peek in the buffer
        TransferState current = transferQueue.peek();

        // A response that arrives while no transfer is active is ignored.
        if (current == null) {
            return;
        }

        // Get the responseType code
        GncsDataSourceResponseMessage.ResponseType responseType =
                GncsDataSourceResponseMessage.ResponseType.fromValue(response.getResponseCode());

        switch (responseType) {
            case TRANSFER_SUCCESSFUL:
                // For example, with 250 data bytes and nextOffset 200, one more chunk is sent.
                if (current.data.length > current.nextOffset) {
                    logger.debug("TRANSFER_SUCCESSFUL. Sending next data packet...");
                    sendPacket(current.packet, current.nextOffset);
                } else {
                    // If the transfer is complete, remove the message from the queue and then process the queue.
                    logger.debug("Transfer was successful!");
                    finishTransfer(null, null);
                }
                break;
            case RESEND_LAST_DATA_PACKET:
                logger.warn("RESEND_LAST_DATA_PACKET. Resending last data packet...");
                // Resend the last packet
                sendPacket(current.packetType, current.packetOffset);
                break;
            case ABORT_REQUEST:
                logger.debug("ABORT_REQUEST. Transfer ABORTED!");
                finishTransfer(Failure.REMOTE_DEVICE_ABORT_TRANSFER, null);
                break;
            case ERROR_CRC_MISMATCH:
                logger.warn("ERROR_CRC_MISMATCH. Resending last data packet...");
                sendPacket(current.packetType, current.packetOffset);
                break;
            case ERROR_DATA_OFFSET_MISMATCH:
                // Nothing is sent when packetOffset equals nextOffset.
                if (current.packetOffset != current.nextOffset) {
                    logger.warn("ERROR_DATA_OFFSET_MISMATCH. Resending last data packet...");
                    sendPacket(current.packet, current.nextOffset);
                }
                break;
        }
    }

    /**
     * Finish off the transfer state.
     *
     * @param reason Reason for finishing. One of {@link Failure}, or null on success
     */
    public final void finishTransfer(Failure reason, Exception ex) {
        // Peek in the buffer
        TransferState current = transferQueue.peek();

        if (current != null) {
            // The listener is called before the transfer is removed from the queue.
            if (listener != null) {
                if (reason == null) {
                    listener.onComplete();
                } else {
                    listener.onFailure(reason, ex);
                }
            }

            // The head is removed whatever the reason.
            transferQueue.poll();
        }

        // Process the error code if there was an issue and the transfer was aborted.
        // Otherwise, continue processing the queue.

        if (reason == Failure.DATA_TRANSFER_FAILED) {
            logger.debug("Unable to send data to the remote device! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else if (reason == Failure.REMOTE_DEVICE_ABORT_TRANSFER) {
            logger.debug("Remote device has requested the entire transfer to be aborted! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else if (reason == Failure.REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION) {
            logger.debug("Remote device does not support this GFDI message! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else if (reason == Failure.GNCS_DATA_SOURCE_CREATE_FAILED) {
            logger.debug("Unable to create GFDI message! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else {
            // If there are other items that need to be transferred, restart the transfer.
            current = transferQueue.peek();
            // Only a null reason moves on to the next queued transfer, which restarts at offset 0.
            // Every failure reason flushes instead.
            if (current != null) {
                restartTransfer();
            }
        }
    }

    /**
     * Represents the current state of a transfer session.
     */
    public final class TransferState {
        /**
         * The full data of the transfer; all offsets below index into this array.
         */
        public byte[] data;

        public int packet;         // Read back from the last packet sent; passed as the type of the next packet.
        public int packetType;     // The message type of the last packet sent to the device.
        public int packetOffset;   // The offset that was used by the packet last sent to the device.
        public int nextOffset;     // The offset at which the next packet should start.
    }

}
