/*
 * Queues ephemeris files and sends each one to the remote device block by block, moving on only
 * when an EPO data response (5029) comes back. It also answers incoming 5028 and 5019 requests and
 * passes accepted requests to observers. The head of transferQueue is the file in flight and stays
 * there until handleFailure removes it. The chain runs transferFile, then startNextBlock and
 * sendDataBlock, then onResponse and handleEpoDataResponse for each later block, then
 * handleFailure, which reports the result and starts the next queued file. initialize must run
 * before requests can arrive, since it registers the handlers.
 */
package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shared.comm.core.util.interfaces.GfdiHandler;
import shared.comm.core.util.interfaces.GfdiTransport;
import shared.comm.core.util.interfaces.LoggerNameUtil;
import shared.comm.core.util.interfaces.MessageListener;
import shared.comm.core.util.interfaces.ResponseListener;

/**
 * Sends GPS ephemeris data to the remote device block by block and answers its
 * ephemeris data requests.
 */
public class GpsEphemerisManager extends Observable implements GfdiHandler, ResponseListener, MessageListener {

    /**
     * Returned by getName.
     */
    public static final String className = GpsEphemerisManager.class.getName();

    /**
     * Reason passed to TransferListener.onFailure. Of these, handleFailure flushes the rest of the
     * queue only for REMOTE_DEVICE_ABORT_TRANSFER and DATA_TRANSFER_FAILED.
     */
    public enum Failure {
        FILE_NOT_FOUND,
        FILE_IO_EXCEPTION,
        CAN_NOT_READ_FROM_FILE,
        DATA_TRANSFER_FAILED,
        REMOTE_DEVICE_ABORT_TRANSFER,
        REMOTE_DEVICE_CRC_ERROR
    }

    public interface TransferListener {
        void onComplete();
        void onFailure(Failure failure, Exception e);
    }

    /**
     * One queued file. The next fields hold where the following block starts, and the last fields
     * hold where the block just sent started, so it can be resent. Fields stay -1 until set.
     */
    public final class TransferEntry {
        public long startTime = -1;
        public File file = null;

        public int nextSequence = -1;
        public int nextOffset = -1;

        public int lastSequence = -1;
        public int lastOffset = -1;
    }

    public final GfdiTransport transport;
    /**
     * Concurrent queue, but the head's position decides which file every response and failure
     * applies to.
     */
    public final Queue<TransferEntry> transferQueue = new ConcurrentLinkedQueue<>();
    /**
     * There is one listener for the whole queue, and each addToTransferQueue replaces it. Every
     * queued file therefore reports to the most recently supplied listener.
     */
    public TransferListener listener = null;
    public final Logger log;

    /**
     * transport must not be null, because its connection id is read here to name the logger.
     */
    public GpsEphemerisManager(final GfdiTransport transport) {
        super();
        this.transport = transport;
        this.log = LoggerFactory.getLogger(LoggerNameUtil.build("GpsEphemerisManager", this, transport.getConnectionId()));
    }

    @Override
    public void terminate() {
        // Observers are removed first, and then reset deletes every queued file without calling
        // its listener.
        deleteObservers();
        reset();
    }

    public void sendEphemerisData(final byte[] data) {
        // A null array is ignored. The message is sent with no response listener, so no callback
        // comes back to this class.
        if (data != null) {
            GpsEphemerisDataMessage message = new GpsEphemerisDataMessage(data);
            transport.sendMessage(message, null);
        }
    }

    /**
     * Checks fail synchronously through the given listener, so the listener must not be null even
     * when file is null.
     */
    public void transferFile(final long startTime, final File file, final TransferListener listener) {
        if (file != null) {
            if (!file.exists()) {
                listener.onFailure(Failure.FILE_NOT_FOUND, new IllegalArgumentException("File (" + file.getAbsolutePath() + ") not found"));
            } else if (!file.canRead())  {
                listener.onFailure(Failure.CAN_NOT_READ_FROM_FILE, new IllegalArgumentException("Can not read from file (" + file.getAbsolutePath() + ")"));
            } else {
                // This must be read before adding, because afterwards the queue is never empty. If
                // a transfer was already running, the new entry is started later by handleFailure.
                final boolean isStartNewBlock = transferQueue.isEmpty();

                addToTransferQueue(startTime, file, listener);
                if (isStartNewBlock) {
                    startNextBlock();
                }
            }
        } else {
            listener.onFailure(Failure.FILE_NOT_FOUND, new IllegalArgumentException("File is null"));
        }
    }

    /**
     * Polls and deletes every queued file, including the one in flight, without notifying the
     * listener.
     */
    public final void flushTransferQueue() {
        if (transferQueue.size() > 0) {
            TransferEntry transferEntry = transferQueue.poll();
            while (transferEntry != null) {
                transferEntry.file.delete();
                log.debug("Deleted " + transferEntry.file.getAbsolutePath());
                transferEntry = transferQueue.poll();
            }
            log.debug("Transfer queue has been flushed.");
        }
    }

    /**
     * Empties the queue, deleting its files, and drops the listener.
     */
    public void reset() {
        flushTransferQueue();
        transferQueue.clear();
        listener = null;
    }

    /**
     * Sends an EPO message with zero GPS hours, no data and 0xFFFF in segment size, CRC and
     * offset. Because this is the response listener, a reply is handled by handleEpoDataResponse
     * against whatever file heads the queue.
     */
    public void sendEmptyEpoData() {
        final GpsEphemerisEpoDataMessage message = new GpsEphemerisEpoDataMessage(transport.getMaxPacketSize());
        message.setGpsHours(0);
        message.setSegmentSize(0xFFFF);
        message.setDataCrc(0xFFFF);
        message.setDataOffset(0xFFFF);
        message.setData(new byte[0]);
        transport.sendMessage(message, this);
    }

    /**
     * Sends the head file's first block, at sequence 0 and offset 0.
     */
    public final void startNextBlock() {
        sendDataBlock(0, 0);
    }

    @Override
    public void initialize() {
        // These ids are the two that onMessageReceived acts on.
        transport.registerHandler(5028, this);
        transport.registerHandler(5019, this);
    }

    @Override
    public String getName() {
        return className;
    }

    public final void addToTransferQueue(final long startTime, final File file, final TransferListener listener) {
        this.listener = listener;
        TransferEntry transferEntry = new TransferEntry();
        transferEntry.startTime = startTime;
        transferEntry.file = file;
        transferEntry.nextSequence = 0;
        transferEntry.nextOffset = 0;

        transferQueue.add(transferEntry);

        log.debug("addToTransferQueue: " + transferEntry.startTime + "=" + transferEntry.file.getAbsolutePath());
    }

    /**
     * Reopens the head file for every block and lets the message read up to the packet size from
     * the given offset. For example, with a 1000 byte file and 244 bytes read at offset 0, last
     * becomes (seq, 0) and nextOffset becomes 244. A read failure ends this file through
     * handleFailure, which also moves on to the next file.
     */
    public final void sendDataBlock(final int sequenceNumber, final int offset) {
        TransferEntry transferEntry = transferQueue.peek();
        if (transferEntry != null) {
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(transferEntry.file));

                GpsEphemerisEpoDataMessage message = new GpsEphemerisEpoDataMessage(transport.getMaxPacketSize());
                message.setGpsHours(transferEntry.startTime);
                // Every block carries the whole file length, cast to int.
                message.setSegmentSize((int) transferEntry.file.length());
                message.setDataOffset(offset);

                final int dataReadCount = message.readData(inputStream, offset, sequenceNumber, transport.getMaxPacketSize());

                // This is recorded before sending so that RESEND_LAST_DATA_PACKET repeats exactly
                // this block.
                transferEntry.lastOffset = offset;
                transferEntry.lastSequence = sequenceNumber;

                transferEntry.nextOffset = offset + dataReadCount;
                // The CRC of this block becomes the sequence value passed when the following block
                // is sent.
                transferEntry.nextSequence = message.getDataCrc();
                log.trace("sendDataMessage: " + message.toString());

                transport.sendMessage(message, this);
            } catch (final FileNotFoundException e) {
                log.error("Can not find file to send data from", e);
                handleFailure(Failure.FILE_NOT_FOUND, e);
            } catch (IOException e) {
                log.error("Error occurred while trying to get file data", e);
                handleFailure(Failure.FILE_IO_EXCEPTION, e);
            } finally {
                // Closed in finally so that each block's stream is released whether or not reading
                // failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {
                        // Ignore IOException when closing file.
                    }
                }
            }
        }
    }

    /**
     * Only replies to 5029 are acted on; other request ids are ignored.
     */
    @Override
    public void onResponse(final ResponseBase data) {
        if (data == null) {
            log.warn("Data parcelable is null");
            return;
        }
        switch (data.getRequestId()) {
            case 5029:
                handleEpoDataResponse(new GpsEphemerisEpoDataResponseMessage(data));
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the head entry only; a reply with an empty queue is ignored.
     */
    public final void handleEpoDataResponse(final GpsEphemerisEpoDataResponseMessage message) {
        TransferEntry transferEntry = transferQueue.peek();

        if (transferEntry != null) {
            switch (GpsEphemerisEpoDataResponseMessage.ResponseType.fromValue(message.getResponseCode())) {
                case TRANSFER_SUCCESSFUL:
                    // For a 1000 byte file, nextOffset 244 sends the next block. nextOffset 1000
                    // ends the file, and handleFailure(null, null) reports completion.
                    if (transferEntry.file.length() > transferEntry.nextOffset) {
                        log.debug("TRANSFER_SUCCESSFUL. Sending the next block.");
                        sendDataBlock(transferEntry.nextSequence, transferEntry.nextOffset);
                    } else {
                        log.trace("Done sending file (" + transferEntry.file.getAbsolutePath() + ")");
                        handleFailure(null, null);
                    }
                    break;
                case RESEND_LAST_DATA_PACKET:
                    log.debug("RESEND_LAST_DATA_PACKET");
                    sendDataBlock(transferEntry.lastSequence, transferEntry.lastOffset);
                    break;
                case ABORT_EPHEMERIS_REQUEST:
                    log.debug("ABORT_EPHEMERIS_REQUEST");
                    handleFailure(Failure.REMOTE_DEVICE_ABORT_TRANSFER, null);
                    break;
                case ERROR_CRC_MISMATCH:
                    log.error("ERROR_CRC_MISMATCH");
                    handleFailure(Failure.REMOTE_DEVICE_CRC_ERROR, null);
                    break;
                case ERROR_DATA_OFFSET_MISMATCH:
                    // Resends from nextOffset only when the last block read at least one byte.
                    // Otherwise nothing is sent.
                    if (transferEntry.lastOffset != transferEntry.nextOffset) {
                        log.warn("ERROR_DATA_OFFSET_MISMATCH");
                        sendDataBlock(transferEntry.nextSequence, transferEntry.nextOffset);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null failure reports onComplete, and any other value reports onFailure. Either way the
     * head file is deleted and then polled. The poll must come before startNextBlock so that peek
     * finds the following file. The listener must be set whenever an entry exists.
     */
    public final void handleFailure(final Failure failure, final Exception e) {
        TransferEntry transferEntry = transferQueue.peek();
        if (transferEntry != null) {
            transferEntry.file.delete();

            log.debug("Deleted " + transferEntry.file.getAbsolutePath());

            // A null failure means the file was sent completely.
            if (failure == null) {
                listener.onComplete();
            } else {
                listener.onFailure(failure, e);
            }

            transferQueue.poll();
        }

        // After an abort or a send failure, the remaining files are deleted with no listener
        // calls.
        if (failure == Failure.REMOTE_DEVICE_ABORT_TRANSFER) {
            log.debug("Remote device has requested the entire transfer to be aborted! Flush the transfer queue: " + transferQueue.toString());
            flushTransferQueue();
        } else if (failure == Failure.DATA_TRANSFER_FAILED) {
            log.debug("Unable to send data to the remote device! Flush the transfer queue: " + transferQueue.toString());
            flushTransferQueue();
        } else {
            if (transferQueue.peek() != null) {
                // Keep going!
                startNextBlock();
            }
        }
    }

    /**
     * errorCode is ignored. Any failed send, including the empty EPO message, ends the current
     * file and flushes the queue.
     */
    @Override
    public void onSendFailure(final int errorCode) {
        log.error("Failed to send file data");
        handleFailure(Failure.DATA_TRANSFER_FAILED, null);
    }

    @Override
    public void onAcknowledged(final ResponseBase data) {
        // no-op
    }

    @Override
    public void onMessageReceived(final MessageBase data) {
        // 5028 is always answered with status 0, the echoed hours count and a throttle of 300.
        // Observers get the request only when it asks for one or more hours.
        if (data.getMessageId() == 5028) {
            final GpsEphemerisEpoDataRequestMessage message = new GpsEphemerisEpoDataRequestMessage(data);

            final GpsEphemerisEpoDataRequestResponseMessage response = new GpsEphemerisEpoDataRequestResponseMessage();
            response.setStatus(0x00);
            // Casting 0xFFFFFF80 to byte keeps the low byte, 0x80.
            response.setFlags((byte) 0xFFFFFF80);
            response.setGpsHoursCount(message.getGpsHoursCount());
            response.setThrottle(300);

            transport.sendResponse(response);

            if (message.getGpsHoursCount() > 0) {
                setChanged();
                notifyObservers(message);
            }
        } else if (data.getMessageId() == 5019) {         // GPS eph data request.
            final GpsEphemerisDataRequestMessage message = new GpsEphemerisDataRequestMessage(data);

            // Format 0 gives result 0 and notifies observers; any other format gives result 1 and
            // notifies no one.
            int allow = (message.getFormat() == 0) ? 0x00 : 0x01;

            final GpsEphemerisDataRequestResponseMessage response = new GpsEphemerisDataRequestResponseMessage();
            response.setStatus(0x00);
            response.setFlags((byte) 0xFFFFFF80);
            response.setResult((byte) allow);
            response.setPgps(message.isPgps());
            response.setThrottle(300);
            transport.sendResponse(response);

            if (allow == 0) {
                setChanged();
                notifyObservers(message);
            }
        }
    }

}
