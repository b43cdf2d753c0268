/*
 * Sends queued data files to a remote device block by block and deletes each file when its
 * transfer ends. sendFile checks the file, queues it and, if the queue was empty, starts sending
 * at offset 0. Every block goes out through MessageSender as datatype 5029, and the first byte of
 * the reply decides whether to send the next block, resend the last one, or finish the item.
 * finishTransfer deletes the head file, reports to the shared callback, removes the item, and then
 * either starts the next item or, on abort or send failure, flushes the rest.
 */
package com.garmin.net.ephemeris.gdi;

import ephemeris.EpoData;
import util.ResultCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;

public class EphemerisEPODataSender {
    /**
     * Maximum message size in bytes; each block's file payload is limited to messageSize minus 12.
     */
    public final int messageSize;
    public final Logger logger;
    public final MessageSender messageSender;
    public final Queue<TransferItem> transferQueue = new ConcurrentLinkedQueue<>();
    /**
     * One callback shared by all queued items; addToTransferQueue replaces it on every call, so
     * results for every item go to the most recently supplied callback, and a null result means
     * success.
     */
    public ResultCallback<Failure> completionCallback = null;

    public interface MessageSender {
        void sendMessage(int datatype, byte[] payload, ResultCallback<byte[]> resultCallback);
    }

    public enum Failure {
        FILE_NOT_FOUND,
        FILE_IO_EXCEPTION,
        CAN_NOT_READ_FROM_FILE,
        DATA_TRANSFER_FAILED,
        REMOTE_DEVICE_ABORT_TRANSFER,
        REMOTE_DEVICE_CRC_ERROR
    }

    /**
     * Per-file transfer state, all -1 until addToTransferQueue zeroes nextOffset and
     * nextCrcOffset. nextCrcOffset is the file byte offset where the next block starts, nextOffset
     * is the getDataCrc value left by the last block, and lastOffset and lastLength keep the pair
     * used for the last block so it can be resent.
     */
    public final class TransferItem {
        public File file;
        public long gpsHours;
        public int lastLength;
        public int lastOffset;
        public int nextCrcOffset;
        public int nextOffset;

        public TransferItem() {
            this.gpsHours = -1;
            this.file = null;
            this.nextOffset = -1;
            this.nextCrcOffset = -1;
            this.lastOffset = -1;
            this.lastLength = -1;
        }
    }

    public EphemerisEPODataSender(int messageSize, MessageSender messageSender, Logger logger) {
        this.messageSize = messageSize;
        this.messageSender = messageSender;
        this.logger = logger;
    }

    /**
     * Handles replies to data blocks: a null reply counts as a failed send, and any exception
     * while parsing ends the current item with DATA_TRANSFER_FAILED, which also flushes the rest
     * of the queue.
     */
    private void onDataResponse(byte[] bytes) {
        if (bytes != null) {
            try {
                processDataResponse(bytes);
            } catch (Exception e) {
                this.logger.error("sendDataMessage: failed to parse message", e);
                finishTransfer(Failure.DATA_TRANSFER_FAILED, null);
            }
        } else {
            this.logger.error("sendDataMessage: failed to send file data");
            finishTransfer(Failure.DATA_TRANSFER_FAILED, null);
        }
    }

    public final void addToTransferQueue(long gpsHours, File fileUri, ResultCallback<Failure> callback) {
        this.completionCallback = callback;
        TransferItem item = new TransferItem();
        item.gpsHours = gpsHours;
        item.file = fileUri;
        item.nextOffset = 0;
        item.nextCrcOffset = 0;
        this.transferQueue.add(item);
        Logger logger = this.logger;
        logger.debug("addToTransferQueue: " + gpsHours + "=" + fileUri.getAbsolutePath());
    }

    /**
     * Deletes every queued file without reporting to any callback, then drops the callback, so
     * results go nowhere until a new file is queued.
     */
    public void reset() {
        flushQueue();
        this.transferQueue.clear();
        this.completionCallback = null;
    }

    public final void flushQueue() {
        if (this.transferQueue.size() > 0) {
            for (TransferItem item = this.transferQueue.poll(); item != null; item = this.transferQueue.poll()) {
                String absolutePath = item.file.getAbsolutePath();
                if (item.file.delete()) {
                    Logger logger = this.logger;
                    logger.debug("deleted " + absolutePath);
                }
            }
            this.logger.debug("transfer queue flushed");
        }
    }

    public final void processDataResponse(byte[] response) {
        if (response == null) {
            this.logger.error("processDataResponseMessage: msg is null");
            finishTransfer(Failure.DATA_TRANSFER_FAILED, null);
            return;
        }
        try {
            TransferItem currentItem = this.transferQueue.peek();
            if (currentItem != null) {
                // Only the first byte of the reply is read; an empty array throws and ends as
                // DATA_TRANSFER_FAILED, and an unknown code maps to ABORT_EPHEMERIS_REQUEST, which
                // flushes the whole queue.
                GpsEphemerisEpoDataResponseType category = GpsEphemerisEpoDataResponseType.fromValue(response[0]);
                switch (category) {
                    case TRANSFER_SUCCESSFUL:
                        // The item is done once nextCrcOffset reaches the file length; with
                        // messageSize 256 and full reads, a 500-byte file goes out as blocks at 0,
                        // 244 and 488, after which nextCrcOffset is 500 and the next success
                        // finishes it.
                        if (currentItem.file.length() > ((long) currentItem.nextCrcOffset)) {
                            this.logger.debug("TRANSFER_SUCCESSFUL, sending next block");
                            sendBlock(currentItem.nextOffset, currentItem.nextCrcOffset);
                            return;
                        } else {
                            this.logger.trace("done sending (" + currentItem.file.getAbsolutePath() + ")");
                            finishTransfer(null, null);
                            return;
                        }
                    case RESEND_LAST_DATA_PACKET:
                        Logger logger = this.logger;
                        logger.debug("RESEND_LAST_DATA_PACKET item:" + currentItem.gpsHours);
                        // Resends with the same pair used for the last block; sendBlock then
                        // recomputes the next offsets from this read.
                        sendBlock(currentItem.lastOffset, currentItem.lastLength);
                        return;
                    case ABORT_EPHEMERIS_REQUEST:
                        Logger logger2 = this.logger;
                        logger2.debug("ABORT_EPHEMERIS_REQUEST item:" + currentItem.gpsHours);
                        finishTransfer(Failure.REMOTE_DEVICE_ABORT_TRANSFER, null);
                        return;
                    // A CRC error ends only this item; finishTransfer then moves on to the next
                    // queued file.
                    case ERROR_CRC_MISMATCH:
                        Logger logger3 = this.logger;
                        logger3.error("ERROR_CRC_MISMATCH item:" + currentItem.gpsHours);
                        finishTransfer(Failure.REMOTE_DEVICE_CRC_ERROR, null);
                        return;
                    case ERROR_DATA_OFFSET_MISMATCH:
                        // lastLength and nextCrcOffset differ only when the last read returned
                        // bytes, in which case the next block is sent; otherwise nothing is sent
                        // here.
                        if (currentItem.lastLength != currentItem.nextCrcOffset) {
                            Logger logger4 = this.logger;
                            logger4.warn("ERROR_DATA_OFFSET_MISMATCH " + currentItem.lastLength + " curr:" + currentItem.nextCrcOffset + " item:" + currentItem.gpsHours);
                            sendBlock(currentItem.nextOffset, currentItem.nextCrcOffset);
                        }
                        return;
                    default:
                        return;
                }
            }
        } catch (Exception updateException) {
            this.logger.error("processDataResponseMessage", updateException);
            finishTransfer(Failure.DATA_TRANSFER_FAILED, null);
        }
    }

    /**
     * Reopens the head file for every block. The second argument is the file byte offset, which
     * becomes the data offset; the first carries the previous block's getDataCrc value, or 0 for
     * the first block. Open or read failures end the item with FILE_NOT_FOUND or
     * FILE_IO_EXCEPTION.
     */
    public final void sendBlock(int position, int crcPosition) {
        TransferItem currentItem = this.transferQueue.peek();
        if (currentItem != null) {
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(currentItem.file));
                EpoData msg = new EpoData(this.messageSize);
                msg.setGpsHours(currentItem.gpsHours);
                msg.setSegmentSize((int) currentItem.file.length());
                msg.setDataOffset(crcPosition);
                int bytesRead = msg.readFrom(inputStream, crcPosition, position, this.messageSize - 10 - 2);
                currentItem.lastLength = crcPosition;
                currentItem.lastOffset = position;
                currentItem.nextCrcOffset = crcPosition + bytesRead;
                currentItem.nextOffset = msg.getDataCrc();
                Logger logger = this.logger;
                logger.trace("sendDataMessage: " + msg);
                this.messageSender.sendMessage(5029, msg.toBytes(), bytes -> onDataResponse(bytes));
            } catch (FileNotFoundException e) {
                this.logger.error("sendDataMessage: can not find file to send data from", e);
                finishTransfer(Failure.FILE_NOT_FOUND, e);
            } catch (IOException e) {
                this.logger.error("sendDataMessage: error occurred while trying to get file data", e);
                finishTransfer(Failure.FILE_IO_EXCEPTION, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Sends a header-only message with gpsHours 0, all other header fields set to 65535 and an
     * empty payload; its reply goes straight to processDataResponse, which ignores it when the
     * queue is empty.
     */
    public void sendStartMessage() {
        EpoData msg = new EpoData(this.messageSize);
        msg.setGpsHours(0L);
        msg.setSegmentSize(65535);
        msg.setDataCrc(65535);
        msg.setDataOffset(65535);
        msg.setPayload(new byte[0]);
        this.messageSender.sendMessage(5029, msg.toBytes(), bytes -> processDataResponse(bytes));
    }

    public void sendFile(long gpsHours, File fileUri, ResultCallback<Failure> callback) {
        if (fileUri == null) {
            callback.accept(Failure.FILE_NOT_FOUND);
        } else if (!fileUri.exists()) {
            callback.accept(Failure.FILE_NOT_FOUND);
        } else if (!fileUri.canRead()) {
            callback.accept(Failure.CAN_NOT_READ_FROM_FILE);
        } else {
            // Only a call that finds the queue empty starts a transfer; later files wait until
            // finishTransfer removes the head and starts the next one.
            boolean empty = this.transferQueue.isEmpty();
            addToTransferQueue(gpsHours, fileUri, callback);
            if (empty) {
                startTransfer();
            }
        }
    }

    /**
     * Deletes and reports the head item before removing it. REMOTE_DEVICE_ABORT_TRANSFER and
     * DATA_TRANSFER_FAILED flush the rest, deleting their files without callbacks, while any other
     * result, including null, continues with the next queued item.
     */
    public final void finishTransfer(Failure result, Exception exception) {
        TransferItem item = this.transferQueue.peek();
        if (item != null) {
            String absolutePath = item.file.getAbsolutePath();
            if (item.file.delete()) {
                Logger logger = this.logger;
                logger.trace("deleted " + absolutePath);
            }
            ResultCallback<Failure> callback = this.completionCallback;
            if (callback != null) {
                callback.accept(result);
            }
            this.transferQueue.poll();
        }
        if (result == Failure.REMOTE_DEVICE_ABORT_TRANSFER) {
            Logger logger2 = this.logger;
            logger2.debug("remote device requested entire transfer be aborted, flush " + this.transferQueue.size() + " item(s) from queue");
            flushQueue();
        } else if (result == Failure.DATA_TRANSFER_FAILED) {
            Logger logger3 = this.logger;
            logger3.debug("unable to send data to the remote device, flush " + this.transferQueue.size() + " item(s) from queue");
            flushQueue();
        } else if (this.transferQueue.peek() != null) {
            startTransfer();
        }
    }

    public final void startTransfer() {
        sendBlock(0, 0);
    }
}
