package com.garmin.android.gncs.datasource;

import com.garmin.android.util.GNCSCoreUtil;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import gfdi.messaging.MessageTransport;

/**
 * Helper class used to queue ANCS payloads and send them as GFDI GNCS_DATA_SOURCE messages.
 */
public class GncsDataSourceSender {

    private static final int INVALID_NUMBER = -1;

    /**
     * Maximum amount of time a transfer item may wait in the transfer queue before it is purged.
     */
    public static final long MAX_QUEUE_DURATION = 20 * 1000L;

    /**
     * Encapsulates the transfer of a single ancs payload message (one or multiple GFDI GNCS_DATA_SOURCE messages may be
     * needed in order to send the entire ancs payload).
     */
    public static final class TransferItem {
        public byte[] ancsPayload = null;

        /**
         * The prev fields describe the packet sent last, so it can be rebuilt with the same offset
         * and seed. The curr fields give where the next packet starts and the CRC that seeds it.
         */
        public int prevDataOffset = INVALID_NUMBER;

        public int prevCrcSeed = INVALID_NUMBER;

        public int currDataOffset = INVALID_NUMBER;

        public int currCrcSeed = INVALID_NUMBER;

        public long queuedTime = 0L;

        /** Receives this item's result: null on success. */
        public Consumer<Failure> listener = null;

        private TransferItem() {}
    }

    public static interface Delegate {
        /**
         * Sends a GFDI GNCS_DATA_SOURCE message to the paired device.
         */
        void send(final int messageType, final byte[] data, final Consumer<byte[]> listener);
        byte[] getSessionKey();
    }

    public enum Failure {
        /**
         * Not able to send data to remote device.
         */
        DATA_TRANSFER_FAILED,
        /**
         * Remote device requested to abort transfer.
         */
        REMOTE_DEVICE_ABORT_TRANSFER,
        /**
         * Remote device not able to handle this GFDI.
         */
        REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION,
        /**
         * Failed to create valid GNCS_DATA_SOURCE message.
         */
        GNCS_DATA_SOURCE_CREATE_FAILED
    }

    /**
     * The head item is the one in transfer. Every response is applied to whatever item is at the
     * head.
     */
    private final ConcurrentLinkedQueue<TransferItem> transferQueue = new ConcurrentLinkedQueue<>();
    private final MessageTransport mMessenger;
    public final Delegate mDelegate;
    private final String mTag;

    public GncsDataSourceSender(final String tag,
                                final MessageTransport messenger,
                                final Delegate delegate) {
        mMessenger = messenger;
        mDelegate = delegate;
        mTag = tag;
    }

    private void addToTransferQueue(final byte[] ancsPayload, final Consumer<Failure> listener) {
        trace("addToTransferQueue");
        final TransferItem ti = new TransferItem();
        ti.ancsPayload = ancsPayload;
        ti.listener = listener;
        // A transfer begins at offset 0 with CRC seed 0, the same as startTransfer.
        ti.currCrcSeed = 0;
        ti.currDataOffset = 0;
        ti.queuedTime = System.currentTimeMillis();
        transferQueue.add(ti);
    }

    private void flushQueue() {
        // Removes every queued item.
        if (transferQueue.size() > 0) {
            try {
                transferQueue.clear();
            } catch (NoSuchElementException e) {
            }
            trace("transfer queue flushed");
        }
    }

    private void processDataResponseMessage(final GncsDataSourceResponseMessage drm) {
        trace("processDataResponseMessage: " + drm.toString());
        final TransferItem dti = transferQueue.peek();
        if (dti == null) {
            //no transfer item
            return;
        }

        final GncsDataSourceResponseMessage.ResponseType responseType = GncsDataSourceResponseMessage.ResponseType.getResponseType(drm.getResponse());
        // An unknown response code gives null here, and switching on null throws
        // NullPointerException. The catch in the send callback turns that into
        // DATA_TRANSFER_FAILED.
        switch (responseType) {
            case TRANSFER_SUCCESSFUL:
                //send next packet
                if (dti.ancsPayload.length > dti.currDataOffset) {
                    //continue sending the next segment of this ancs notification
                    trace("TRANSFER_SUCCESSFUL, sending next data packet...");
                    // The next segment is seeded with the CRC of the segment just acknowledged.
                    sendDataMessage(dti.currCrcSeed, dti.currDataOffset);
                } else {
                    startNextTransfer(null); // null failure means success here...
                }
                break;
            case RESEND_LAST_DATA_PACKET:
                //resend the previous packet with its crc seed and data offset
                GNCSCoreUtil.logWarning(mTag + "RESEND_LAST_DATA_PACKET, resending last data packet...");
                // The earlier offset and seed rebuild the packet that was last sent.
                sendDataMessage(dti.prevCrcSeed, dti.prevDataOffset);
                break;
            case ABORT_REQUEST:
                //fail entire transfer and reset
                trace("ABORT_REQUEST");
                startNextTransfer(Failure.REMOTE_DEVICE_ABORT_TRANSFER);
                break;
            case ERROR_CRC_MISMATCH:
                //resend the previous packet with its crc seed and data offset
                GNCSCoreUtil.logWarning(mTag + "ERROR_CRC_MISMATCH, resending last data packet...");
                sendDataMessage(dti.prevCrcSeed, dti.prevDataOffset);
                break;
            case ERROR_DATA_OFFSET_MISMATCH:
                //if we get an offset mismatch then there is some sort of communication
                //issue where we may not have gotten the ACK
                if (dti.prevDataOffset != dti.currDataOffset) {
                    GNCSCoreUtil.logWarning(mTag + "ERROR_DATA_OFFSET_MISMATCH, resending last data packet...");
                    // Sends the segment after the last one, as if its acknowledgement had been
                    // lost, instead of repeating it.
                    sendDataMessage(dti.currCrcSeed, dti.currDataOffset);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Send individual GNCS_DATA_SOURCE message entry for the item at the head of the queue.
     * @param prevCrcSeed seed value for {@link GncsDataSourceMessage#populateDataAndCrc(byte[], int, int, byte[], int)}.
     * @param dataOffset the offset to start to copy ancsPayload byte array.
     */
    private void sendDataMessage(final int prevCrcSeed, final int dataOffset) {

        final TransferItem dti = transferQueue.peek();
        if (dti == null) {
            return;
        }

        // protocolVersion sets both the frame size and how much payload each message holds.
        final GncsDataSourceMessage dsm = new GncsDataSourceMessage(this.mMessenger.getProtocolVersion());
        final byte[] sessionKey = mDelegate.getSessionKey();
        final int payloadSent = dsm.populateDataAndCrc(dti.ancsPayload, dataOffset, prevCrcSeed, sessionKey, mMessenger.getProtocolVersion());
        // 0 also counts as failure, because a message with no payload would never advance the
        // offset.
        if (payloadSent > 0) { // populateDataAndCrc reports failure with -1.

            //update
            dti.prevDataOffset = dataOffset;
            // Recorded before sending so the response handler sees this packet's state. Example: a
            // 200-byte payload at 90 bytes per message goes out at offsets 0, 90 and 180. After
            // the second packet, prev is 90 and curr is 180.
            dti.prevCrcSeed = prevCrcSeed;
            dti.currDataOffset = dataOffset + payloadSent;
            dti.currCrcSeed = dsm.getTransferredDataCrc();

            mDelegate.send(GncsDataSourceMessage.MESSAGE_ID,
                    dsm.toByteArray(), drm -> {
                        // A null response means delivery failed.
                        if (drm != null) {
                            //process response, setup for next send if more data left
                            try {
                                // Any exception while parsing or handling the response fails the
                                // transfer, including one from a short frame or an unknown code.
                                processDataResponseMessage(new GncsDataSourceResponseMessage(drm));
                            } catch (Exception e) {
                                GNCSCoreUtil.logWarning(mTag + "failed to parse message -> " + (e.getMessage() != null ? e.getMessage() : ""));
                                startNextTransfer(Failure.DATA_TRANSFER_FAILED);
                            }
                        } else {
                            //fail transfer
                            startNextTransfer(Failure.DATA_TRANSFER_FAILED);
                        }
                    });
        } else {
            //fail to create message
            startNextTransfer(Failure.GNCS_DATA_SOURCE_CREATE_FAILED);
        }
    }

    /**
     * Remove the current TransferItem and start the transfer of the next item in the queue
     * @param error the reason the previous transfer failed
     */
    private void startNextTransfer(final Failure error) {
        // The listener is called only when an item exists, and before that item is removed. A null
        // error means success.
        final TransferItem lastItem = transferQueue.peek();
        if (lastItem != null) {
            if (lastItem.listener != null) {
                lastItem.listener.accept(error);
            }
            transferQueue.poll();
        }
        // After a failure, flushQueue also removes all remaining queued items, and no listener call
        // is made for them.
        if (error == Failure.DATA_TRANSFER_FAILED) {
            trace("unable to send data to the remote device, flushing transfer queue: " + transferQueue);
            flushQueue();
        } else if (error == Failure.REMOTE_DEVICE_ABORT_TRANSFER) {
            trace("remote device has requested the entire transfer to be aborted, flushing transfer queue: " + transferQueue);
            flushQueue();
        } else if (error == Failure.REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION) {
            trace("remote device does not support this GFDI message, flushing transfer queue: " + transferQueue);
            flushQueue();
        } else if (error == Failure.GNCS_DATA_SOURCE_CREATE_FAILED) {
            trace("unable to create GFDI message, flushing transfer queue: " + transferQueue);
            flushQueue();
        } else {
            // After a success, the next item starts from offset 0 with seed 0.
            final TransferItem nextItem = transferQueue.peek();
            if (nextItem != null) {
                //then perform a new transfer, starting over from beginning of data
                startTransfer();
            }
        }
    }

    public void close() {
        // flushQueue empties the queue, so a later completion finds no item and calls no listener.
        flushQueue();
    }

    /**
     * Attempts to communicate the provided ANCS payload byte[] to the paired device through a GFDI GNCS_DATA_SOURCE message.
     *
     * If the queue requires flushing due to the oldest message in the queue exceeding the transfer queue age limit then a trace will be logged.
     * If the transfer item is added to the queue but we are unable to start its transfer operation, then the transfer item listener will be notified.
     * @param ancsPayload the ANCS payload byte[]
     * @param transferListener an optional listener to be notified when the ANCS payload has been successfully delivered
     * or if it has failed to be delivered
     */
    public void sendGncsDataSource(final byte[] ancsPayload, final Consumer<Failure> transferListener) {
        // we take this opportunity to flush the queue if the oldest element has reached it max age
        TransferItem transferItem = transferQueue.peek();
        boolean needsFlushing = false;
        // Drops expired items from the head only, stopping at the first one younger than 20 000
        // ms. Purged items get no listener call.
        while (transferItem != null) {
            final long nowMs = System.currentTimeMillis();
            if (nowMs - transferItem.queuedTime > MAX_QUEUE_DURATION) {
                transferQueue.poll();
                transferItem = transferQueue.peek();
                needsFlushing = true;
            } else {
                break;
            }
        }
        if (needsFlushing) {
            trace("transfer queue had backlog that was purged");
        }

        // Read before adding, so true means the new item is alone and nothing is in flight.
        final boolean wasQueueEmpty = transferQueue.isEmpty();

        // add to the queue
        addToTransferQueue(ancsPayload, transferListener);

        // kick this transfer, only if this was the first element or if we have flushed backlog (otherwise, we will already be sending a batch of messages, could be multiple messages when payload is larger in size).
        if (wasQueueEmpty) {
            trace("starting queue transfer (first message)");
            startTransfer();
        } else {
            // After a purge, the head may be a different item or one cut off mid-transfer, so it
            // restarts from offset 0.
            if (needsFlushing) {
                trace("starting queue transfer (backlog)");
                startTransfer();
            }
        }
    }

    private void trace(final String extra) {
        GNCSCoreUtil.logDebug(mTag + extra);
    }

    /**
     * Start (or restart) a transfer of data for the item at the head of the queue.
     */
    private void startTransfer() {
        // Offset 0 with seed 0 starts the head payload from its beginning.
        sendDataMessage(0, 0);
    }
}
