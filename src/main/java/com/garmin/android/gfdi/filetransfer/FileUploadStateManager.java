package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sdk.comm.core.gfdi.messaging.LoggerNames;
import sdk.comm.core.gfdi.messaging.MessageResponseListener;
import com.garmin.net.ephemeris.gdi.MessageSender;
import sdk.comm.core.gfdi.messaging.StateManager;
import sdk.comm.core.gfdi.util.FileCrc;

/**
 * This class handles requesting a device be prepared to receive a file and the
 * mechanics of sending a file to the device.
 *
 * It will also buffer upload requests until an outstanding request completes.
 */
public class FileUploadStateManager implements StateManager,
        MessageResponseListener {
	public static final String TAG = FileUploadStateManager.class.getName();

    /**
     * Possible failure codes that can occur during upload of files.
     */
    public enum Failure {
        /** File not found by uploader. */
        FILE_NOT_FOUND,

        /** There were I/O issues with the input file. */
        FILE_IO_EXCEPTION,

        /** The uploader was not allowed to read from the file. */
        CAN_NOT_READ_FROM_FILE,

        /** The uploader was unable to transmit data in the file. */
        FILE_DATA_TRANSFER_FAILED,

        /** Connection with remote device was lost during transfer. */
        REMOTE_DEVICE_DISCONNECTED,

        /** The remote device canceled the data transfer. */
        REMOTE_DEVICE_ABORT_FILE_TRANSFER,

        /** The CRC sent to the remote device was not correct. */
        REMOTE_DEVICE_CRC_ERROR,

        /** The remote device does not have enough free space. */
        REMOTE_DEVICE_NOT_ENOUGH_SPACE,

        REMOTE_DEVICE_CAN_NOT_CREATE_FILE,

        REMOTE_DEVICE_CAN_NOT_WRITE_TO_FILE,

        /** The remote device was not ready. */
        REMOTE_DEVICE_NOT_READY,

        /** A request parameter is invalid. */
        REMOTE_DEVICE_INVALID_REQUEST,

        /** The number of files of this type has reached to remote's set limit. */
        REMOTE_DEVICE_NO_SLOTS_FOR_FILE_TYPE,

        /** The remote device does not have enough free space for the specified file type. */
        REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE,

        /** Indicates that remote device has been in sync mode 'silent' and has paused the file transfer. */
        REMOTE_DEVICE_SILENT_SYNC_PAUSED,

        DEFAULT_FAILURE
    }

    /**
     * Only the head entry is ever in flight, and every response handler acts on peekFirst(). Guard
     * all access with this object's monitor.
     */
    public final LinkedList<UploadEntry> pendingUploads = new LinkedList<>();
    public final MessageSender messenger;

    /**
     * Source of the random file indices picked in chooseFileIndex.
     */
    public SecureRandom random = null;
	public final Logger logger;

    /**
     * Creates a new FileUploadStateManager that sends its messages through the given messenger.
     *
     * @param messenger Messenger used to send messages to the remote device.
     */
    public FileUploadStateManager(MessageSender messenger) {
    	this.messenger = messenger;
    	random = new SecureRandom();
		logger = LoggerFactory.getLogger(LoggerNames.build("FileUploadStateManager", this, this.messenger.getDeviceId()));
    }



	@Override
    public void reset() {
    	// Queued entries are dropped without any of their callbacks being called.
    	clearQueue();
	}



	@Override
    public String getTag() {
		return TAG;
	}



    /**
     * Removes all pending uploads from the queue.
     */
    public synchronized void clearQueue() {
        pendingUploads.clear();
    }

    /**
     * Sends the next create file or upload request.
     */
    public final synchronized void sendNextRequest () {
        // Acts only on the head entry and does nothing on an empty queue. Later entries are
        // started from finishCurrent.
        if (!pendingUploads.isEmpty()) {
            UploadEntry entry = pendingUploads.peekFirst();
            if (entry != null) {
                // An index of -1 means the device has not yet assigned one.
                // handleCreateFileResponse stores the assigned index and calls back here, which
                // then takes the upload branch.
                if (entry.fileIndex == -1) {
                    // fileIndex of -1 indicates we need to create a file before we can upload to it
                    logger.trace("Sending create file request for: " + entry.file.getAbsolutePath());

                    CreateFileRequestMessage createRequest = new CreateFileRequestMessage(messenger.getMaxPacketSize());
                    createRequest.setSize(entry.file.length());
                    createRequest.setFileDataType(entry.fileDataType);
                    createRequest.setFileDataSubType(entry.fileSubType);
                    createRequest.setFileIdentifier(entry.fileNumber);
                    createRequest.setFileSubTypeMask((byte) 0);
                    createRequest.setFileNumberMask(-1);
                    createRequest.setFilePath(entry.fileTypeString);
                    // This is 0 for entries added through addEntryFromBytes, and for string
                    // identifiers that do not parse as a long.
                    createRequest.setBigFileIdentifier(entry.fileKey);
					logger.trace("Sending create file request: " + createRequest.toString());
                    messenger.send(createRequest, this);
                } else {
                    logger.trace("Sending upload file request for: " + entry.file.getAbsolutePath());

                    UploadRequestMessage uploadRequest = new UploadRequestMessage();
                    uploadRequest.setFileIndex(entry.fileIndex);
                    uploadRequest.setMaxFileSize(entry.file.length());
                    // The upload always asks to start at offset 0 with seed 0. The device answers
                    // with the offset it already holds, and handleUploadResponse checks that
                    // offset by CRC before resuming.
                    uploadRequest.setDataOffset(0);
                    uploadRequest.setCrcSeed(0);
					logger.trace("Sending upload file request: " + uploadRequest.toString());
                    messenger.send(uploadRequest, this);
                }
            }
        }
    }

    /**
     * Sends a message to delete a file on the device.
     */
    public void deleteFile(short fileNumber, MessageResponseListener callback) {
        DeleteFileMessage deleteFile = new DeleteFileMessage(fileNumber);
        messenger.send(deleteFile, callback);
    }

    /**
     * Matches on fileIndex only, so passing -1 matches any entry still waiting for its create-file
     * response.
     */
    public synchronized boolean hasPendingTransfer(int fileIndex) {
        for (UploadEntry entry: pendingUploads) {
            if (entry.fileIndex == fileIndex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a new file to the upload queue. If this file is the first in the queue, a request to
     * sync the file to the remote device will be sent. If the file is already in the queue, its
     * callback will not be modified.
     *
     * @param identifier An identifier that the file uploader can use to distinguish between files.
     * Will be passed into the callback methods for events related to this file.
     * @param file File to upload.
     * @param fileDataType The type of data contained in the file. Used when creating files on the remote device
     * @param fileTypeString The type of file contained in the file. Used when creating files on the remote device
     * @param callback Collection of callback methods that will be called whenever this file needs to be notificed of an event.
     */
    public void enqueueFile (String identifier,
                      File file,
                      byte fileDataType,
                      byte fileSubType,
                      String fileTypeString,
                      long transferTimeout,
                      FileUploadCallback callback) {

		// isFile() is false for a missing path, so missing files are reported as FILE_NOT_FOUND
		// with the "Not a file" message from the else branch.
		if (file.isFile()) {
			if (!file.exists()) {
				callback.onFailure(identifier,
						Failure.FILE_NOT_FOUND,
						new IllegalArgumentException("File (" + file.getAbsolutePath() + ") not found"));
			} else if (!file.canRead()) {
				callback.onFailure(identifier,
						Failure.CAN_NOT_READ_FROM_FILE,
						new IllegalArgumentException("Can not read from file (" + file.getAbsolutePath() + ")"));
			} else {
				// The emptiness check and the add happen under one lock, so only the call that
				// makes the queue non-empty starts sending. A duplicate added to a non-empty queue
				// sends nothing.
				synchronized (this) {
					final boolean sendRequest = pendingUploads.isEmpty();

					// deleteAfterSync is false, so chooseFileIndex returns -1 and every file
					// enqueued here is created on the device before upload.
					addEntry(identifier, file, false, callback, false, fileDataType, fileSubType, fileTypeString, false, transferTimeout);

					if (sendRequest) {
						sendNextRequest();
					}
				}
			}
		} else {
			callback.onFailure(identifier,
					Failure.FILE_NOT_FOUND,
					new IllegalArgumentException("Not a file"));
		}
    }

	/**
	 * Handles message responses as received from the device side.
	 *
	 * @param response
	 *            The message response to handle
	 */
	@Override
	public void handleResponse(ResponseBase response) {
		// Dispatches on the id of the request being answered: 5005 create, 5003 upload, 5004 file
		// data. Any other id is ignored.
		if (response.getRequestId() == 5005) {
			handleCreateFileResponse(new CreateFileResponseMessage(response));
		} else if (response.getRequestId() == 5003) {
			handleUploadResponse(new UploadResponseMessage(response));
		} else if (response.getRequestId() == 5004) {
			handleFileDataResponse(new FileTransferDataResponseMessage(response), false);
		}
	}

    /**
     * Adds a new file to the upload queue. If this file is the first in the queue, a request to
     * sync the file to the remote device will be sent. If the file is already in the queue, its
     * callback will not be modified.
     *
     * @param key An identifier that the file uploader can use to distinguish between files.
     * Will be passed into the callback methods for events related to this file.
     * @param file File to upload.
     * @param fileDataType The type of data contained in the file. Used when creating files on the remote device
     * @param fileTypeString The type of file contained in the file. Used when creating files on the remote device
     * @param callback Collection of callback methods that will be called whenever this file needs to be notificed of an event.
     */
    public void enqueueFileBytes (byte[] key,
                      File file,
                      byte fileDataType,
                      String fileTypeString,
                      FileUploadCallback callback) {

		if (file.isFile()) {
			if (!file.exists()) {
				// Early failures report the key as Arrays.toString. Later callbacks use
				// entry.getIdentifier(), so key {7, 0x34, 0x12} is "[7, 52, 18]" here but "4660"
				// afterwards.
				callback.onFailure(Arrays.toString(key),
						Failure.FILE_NOT_FOUND,
						new IllegalArgumentException("File (" + file.getAbsolutePath() + ") not found"));
			} else if (!file.canRead()) {
				callback.onFailure(Arrays.toString(key),
						Failure.CAN_NOT_READ_FROM_FILE,
						new IllegalArgumentException("Can not read from file (" + file.getAbsolutePath() + ")"));
			} else {
				synchronized (this) {
					final boolean sendRequest = pendingUploads.isEmpty();

					addEntryFromBytes(key, file, false, callback, false, fileDataType, fileTypeString, false);

					if (sendRequest) {
						sendNextRequest();
					}
				}
			}
		} else {
			callback.onFailure(Arrays.toString(key),
					Failure.FILE_NOT_FOUND,
					new IllegalArgumentException("Not a file"));
		}
    }

    /**
     * Adds a new file to the queue of pending uploads unless it is already queued.
     *
     * @param firstSync True if this should be the first sync
     *
     * @param file File descriptor for the file in question.
     * @param callback Callback to receive notification of the ultimate result of syncing this file.
     * @return the file index of the queued entry
     */
    public final synchronized int addEntry(String identifier,
                                      File file,
                                      boolean firstSync,
                                      FileUploadCallback callback,
                                      boolean deleteAfterSync,
                                      byte fileDataType,
                                      byte fileSubType,
                                      String fileTypeString,
                                      boolean isPersistent, long timeout) {
        // check if we already have an upload entry for this file
        for (UploadEntry existingEntry : pendingUploads) {
            // A file with the same name and parent as a queued entry is not added again. The new
            // callback and parameters are discarded, and the existing index is returned.
            if (     file.getName().equals(existingEntry.file.getName())
                  && file.getParent().equals(existingEntry.file.getParent())) {
                // already working on syncing this file, do not add another instance of it
                return existingEntry.fileIndex;
            }
        }

        // A non-numeric identifier leaves the key at 0. A zero or negative key makes getIdentifier
        // fall back to fileNumber, so "12345" reports as "12345" while "abc" reports as "0".
        long originalId = 0;

        try {
            originalId = Long.parseLong(identifier);
        } catch (Exception e) {
            // do nothing
        }

        UploadEntry entry = new UploadEntry();
        entry.timeout = timeout;
        entry.fileNumber = 0;
        entry.fileKey = originalId;

        entry.file = file;
        entry.callback = callback;

        entry.fileDataType = fileDataType;
        entry.fileSubType = fileSubType;
        // The type string is trimmed before it is sent in the create-file request. A null stays
        // null.
        entry.fileTypeString = fileTypeString != null ? fileTypeString.trim() : null;
        entry.persistent = isPersistent;

        entry.fileIndex = chooseFileIndex(firstSync, deleteAfterSync);

        pendingUploads.addLast(entry);

        return entry.fileIndex;
    }

    /**
     * Adds a new file to the queue of pending uploads unless it is already queued.
     *
     * @param firstSync True if this should be the first sync
     * @param identifier Sub type (byte 0) and file number (bytes 1 and 2, little endian) of the file.
     * @param file File descriptor for the file in question.
     * @param callback Callback to receive notification of the ultimate result of syncing this file.
     * @return the file index of the queued entry
     */
    public final synchronized int addEntryFromBytes(byte[] identifier,
                                      File file,
                                      boolean firstSync,
                                      FileUploadCallback callback,
                                      boolean deleteAfterSync,
                                      byte fileDataType,
                                      String fileTypeString,
                                      boolean isPersistent) {
        // check if we already have an upload entry for this file
        UploadEntry existingEntry;
        for (ListIterator<UploadEntry> entries = pendingUploads.listIterator(); entries.hasNext();) {
            existingEntry = entries.next();

            if (     file.getName().equals(existingEntry.file.getName())
                    && file.getParent().equals(existingEntry.file.getParent())) {
                // already working on syncing this file, do not add another instance of it
                return existingEntry.fileIndex;
            }
        }

        UploadEntry entry = new UploadEntry();

        // Needs at least 3 bytes. Bytes 1 and 2 form a little-endian short, so {7, 0x34, 0x12}
        // gives 0x1234 = 4660. A negative high byte still yields the right 16 bits after the cast.
        entry.fileNumber = (short) ((identifier[2] << 8) + (identifier[1] & 0xff));
        // A key of 0 makes getIdentifier report the file number. No timeout is set here, so the
        // timeout stays 0 and data is sent without one.
        entry.fileKey = 0;

        entry.file = file;
        entry.callback = callback;

        entry.fileDataType = fileDataType;
        entry.fileSubType = identifier[0];
        entry.fileTypeString = fileTypeString != null ? fileTypeString.trim() : null;
        entry.persistent = isPersistent;

        entry.fileIndex = chooseFileIndex(firstSync, deleteAfterSync);

        pendingUploads.addLast(entry);

        return entry.fileIndex;
    }

    // Create the file index
    public final int chooseFileIndex (boolean firstSync, boolean needsIndex) {
        // don't assign an index yet if this file doesn't yet exist on the device
        // can generate a random index now if we know that already exists on the device
        if (needsIndex) {
            // Gives 0 for a first sync, otherwise a random value from 1 to 0xfffd. -1 is kept for
            // "not yet created".
            return firstSync ? 0 : (random.nextInt(0xfffd) + 1);
        } else {
            return -1;
        }
    }

    /**
     * The identifier passed to these methods is UploadEntry.getIdentifier() of the entry
     * concerned.
     */
    public interface FileUploadCallback {

        /**
         * Called when the file upload transfer has successfully completed.
         */
        void onSuccess(String identifier);

        /**
         * Called as upload progresses.
         */
        void onProgress(String identifier, long numbytesUploaded);

        /**
         * Called if the transfer could not be completed. Press Failure codes for details on
         * possible errors, including receiving errors back from the device.
         */
        void onFailure (String identifier, Failure failure, Exception ex);
    }

	@Override
    public void onSendFailure(int messageId) {
	    // Failing to send any of the three request kinds fails the head entry as a whole.
	    if (messageId == 5005) {
			logger.error("Failed to send create file request");
            finishCurrent(Failure.FILE_DATA_TRANSFER_FAILED, null);
        } else if (messageId == 5003) {
			logger.error("Failed to send upload request");
            finishCurrent(Failure.FILE_DATA_TRANSFER_FAILED, null);
        } else if (messageId == 5004) {
			logger.error("Failed to send file data");
            finishCurrent(Failure.FILE_DATA_TRANSFER_FAILED, null);
        }
	}

	/**
	 * Reports the head entry's result, removes it unless it is persistent, and starts the next
	 * entry. A null failure means success.
	 */
	public final synchronized void finishCurrent (Failure failure, Exception ex) {
        UploadEntry entry = pendingUploads.peekFirst();
        if (entry != null) {
			if (failure == null) {
				// delete the file
				entry.file.delete();

				entry.callback.onSuccess(entry.getIdentifier());
			} else {
				// A silent-sync pause reaches the callback as success and the entry is removed
				// like a finished one.
				if (failure == Failure.REMOTE_DEVICE_SILENT_SYNC_PAUSED) {
					// do not treat a silent sync pause as a failure
					entry.callback.onSuccess(entry.getIdentifier());
                } else {
                    entry.callback.onFailure(entry.getIdentifier(), failure, ex);
                }
			}
        }

        // remove the item from the front of the list if it wasn't marked persistent
        if (entry != null && !entry.persistent) {
            // Removed only after its callback has run. Callbacks run while this monitor is held.
            pendingUploads.pollFirst();
        }

        entry = pendingUploads.peekFirst();
        // If the entry now at the head is persistent, no request is sent for it and the queue
        // waits.
        if (entry != null && !entry.persistent) {
            sendNextRequest();
        }
    }

	public final synchronized void handleCreateFileResponse(CreateFileResponseMessage msg) {
        try {
            byte code = msg.getResponse();
            switch (code) {
                case 0: // SUCCESS
                // Codes 0 and 1 both count as success. Code 3, like any code not listed, is
                // reported as REMOTE_DEVICE_CAN_NOT_CREATE_FILE.
                case 1:
                {
                    UploadEntry entry = pendingUploads.peekFirst();
                    if (entry != null) {
                        entry.fileIndex = msg.getIndex();
                        // fileIndex is no longer -1, so this sends the upload request for the same
                        // entry.
                        sendNextRequest();
                    }
                    break;
                }
                case 2:
                    finishCurrent(Failure.REMOTE_DEVICE_NOT_ENOUGH_SPACE, null);
                    break;
                case 4:
                    finishCurrent(Failure.REMOTE_DEVICE_NO_SLOTS_FOR_FILE_TYPE, null);
                    break;
                case 5:
                    finishCurrent(Failure.REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE, null);
                    break;
                default:
                    finishCurrent(Failure.REMOTE_DEVICE_CAN_NOT_CREATE_FILE, null);
            }
        } catch (Exception ex) {
			// Exceptions are only logged. The head entry stays queued with no request outstanding.
			logger.error(ex.getMessage());
        }
    }

	public final synchronized void handleUploadResponse(UploadResponseMessage response) {
        switch (response.getResponseCode())
        {
            case 0: // SUCCESS
            {
                // The device reports how many bytes it already holds, and a 16-bit CRC (0 to
                // 65535) over those bytes.
                long dataOffset = response.getDataOffset();
                int claimedCrc = response.getClaimedCrc();

                FileTransferDataResponseMessage resp_msg = new FileTransferDataResponseMessage();
                resp_msg.setResponse((byte) 0);
                long nextDataOffset = 0;
                short crc = 0;
                // retransmit from the start unless the device's data checks out
                boolean isRetransmit = true;

                UploadEntry entry = pendingUploads.peekFirst();
                if (entry != null) {
                    // check the CRC of the file data up to the offset returned from the device
                    long computedCrc = FileCrc.compute(entry.file, dataOffset);
                    // On a match, resume at the device's offset seeded with its CRC. Otherwise
                    // restart at offset 0 with seed 0 and mark the data as a retransmit.
                    if (computedCrc == claimedCrc) {
                        crc = (short) claimedCrc;
                        nextDataOffset = dataOffset;
                        isRetransmit = false;
                    } else {
						logger.warn("CRC does not match - computedCRC=" + computedCrc + "versus claimedCRC=" + claimedCrc);
                    }
                    resp_msg.setNextDataOffset(nextDataOffset);
                    resp_msg.setCrc(crc);
                    // handleFileDataResponse reads the seed for the next chunk from entry.crc.
                    entry.crc = crc;

                    // A made-up success reply drives the first chunk through the same path as
                    // device replies. If the device already holds the whole file with a matching
                    // CRC, this finishes the entry without sending any data.
                    handleFileDataResponse(resp_msg, isRetransmit);
                }

            }
                break;
            case 1:
                finishCurrent(Failure.REMOTE_DEVICE_CAN_NOT_CREATE_FILE, null);
                break;
            case 2:
                finishCurrent(Failure.REMOTE_DEVICE_CAN_NOT_WRITE_TO_FILE, null);
                break;
            case 3:
                finishCurrent(Failure.REMOTE_DEVICE_NOT_ENOUGH_SPACE, null);
                break;
            case 5:
                finishCurrent(Failure.REMOTE_DEVICE_NOT_READY, null);
                break;
            case 6:
                finishCurrent(Failure.REMOTE_DEVICE_CRC_ERROR, null);
                break;
            default:
                finishCurrent(Failure.REMOTE_DEVICE_INVALID_REQUEST, null);
                break;
        }

	}

    /**
     * Reopens the file for every chunk and sends one packet-sized chunk starting at dataOffset,
     * continuing the CRC from the given seed.
     */
    public final synchronized void sendFileData(long dataOffset, short crc, boolean isRetransmit) {
        UploadEntry entry = pendingUploads.peekFirst();
        if (entry != null) {
            InputStream fileIn = null;
            try {
                fileIn = new BufferedInputStream(new FileInputStream(entry.file));

                FileTransferDataMessage fileData = new FileTransferDataMessage(messenger.getMaxPacketSize());

                if (isRetransmit) {
                    // Flag 0x01 marks data sent after a failed CRC check. Only the first chunk
                    // after an upload response can carry it, because device replies arrive with
                    // isRetransmit false.
                    fileData.setFlags(0x01);
                } else {
                    fileData.setFlags(0x00);
                }
                fileData.setDataOffset(dataOffset);

                fileData.readData(fileIn,
                        dataOffset,
                        crc,
                        messenger.getMaxPacketSize());

                entry.offset = dataOffset;
                // chunkSize holds the seed used for this chunk, not a size. Resends for codes 1
                // and 3 reuse it with entry.offset to repeat the same chunk.
                entry.chunkSize = crc;
                // The running CRC after this chunk, used as the seed for the next one.
                entry.crc = fileData.getFileCrc();

				logger.trace("sendFileDataMessage: " + fileData.toString());
                // A timeout of 0 means the message is sent without a timeout.
                if (entry.timeout != 0) {
                    messenger.sendWithTimeout(fileData, this, entry.timeout);
                } else {
                    messenger.send(fileData, this);
                }
            } catch (FileNotFoundException ex) {
				logger.error("Can not find file to send data from", ex);
                finishCurrent(Failure.FILE_NOT_FOUND, ex);
            } catch (IOException e) {
				logger.error("Error occurred while trying to get file data", e);
                finishCurrent(Failure.FILE_IO_EXCEPTION, e);
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
    }

    public final synchronized void handleFileDataResponse(FileTransferDataResponseMessage msg, boolean isRetransmit) {
        try {
            UploadEntry entry = pendingUploads.peekFirst();
            if (entry != null) {
                switch (msg.getResponse()) {
                    case 0: // SUCCESS
                        // More data is sent while the next offset is below the file length. An
                        // offset at or past the end finishes the entry as a success.
                        if (entry.file.length() > msg.getNextDataOffset()) {

                            long bytesTransferred = msg.getNextDataOffset();

                            // No progress is reported for offset 0, so a restart from the
                            // beginning is silent.
                            if (bytesTransferred > 0) {
								logger.trace(
										"Declare bytesTransferred=" + bytesTransferred + " of " + entry.file.length() +
										"bytes (" +
										entry.file.getAbsolutePath() + ")");

                                entry.callback.onProgress(entry.getIdentifier(),
                                        bytesTransferred);
                            }

                            sendFileData(msg.getNextDataOffset(), entry.crc, isRetransmit);
                        } else {
							logger.trace("Done sending file (" + entry.file.getAbsolutePath() + ")");
                            finishCurrent(null, null); // all done!
                        }
                        break;
                    case 1:
                        sendFileData(entry.offset, entry.chunkSize, isRetransmit);
                        break;
                    case 2:
                        finishCurrent(Failure.REMOTE_DEVICE_ABORT_FILE_TRANSFER, null);
                        break;
                    case 3:
						logger.error("File data CRC mismatch");
                        sendFileData(entry.offset, entry.chunkSize, isRetransmit);
                        break;
                    case 4: // RESEND_DATA_FROM_OFFSET
                        // When the requested offset equals the last chunk's offset, that chunk is
                        // repeated with its own seed. Otherwise it resends from that offset, seeded
                        // with the running CRC after the last chunk.
                        if (entry.offset != msg.getNextDataOffset()) {
                            sendFileData(msg.getNextDataOffset(), entry.crc, isRetransmit);
                        } else {
                            sendFileData(entry.offset, entry.chunkSize, isRetransmit);
                        }
                        break;
                    case 5: // REFER_TO_SILENT_SYNC
						logger.debug("REMOTE_DEVICE_SILENT_SYNC_PAUSED");
                        finishCurrent(Failure.REMOTE_DEVICE_SILENT_SYNC_PAUSED, null); // pause transfer
                        break;
                }
            }
        } catch (Exception ex) {
			// Exceptions are only logged, and the head entry stays queued.
			logger.error(ex.getMessage());
        }
    }


	@Override
    public void initialize() {
	}



	@Override
    public void ignoreResponse(ResponseBase response) {
	}

    public final class UploadEntry {

        public File file;
        public FileUploadCallback callback;

        /**
         * -1 until the device assigns an index in its create-file response.
         */
        public int fileIndex;
        public long fileKey;

        public byte fileDataType;
        public byte fileSubType;
        public long offset;
        public long timeout;
        public short fileNumber;
        public short chunkSize;
        public short crc;
        public boolean persistent; // if true, don't remove automatically
        public String fileTypeString;

        public UploadEntry() {}

        /**
         * A positive key wins. Otherwise the file number is given in decimal, so key 0 with file
         * number 4660 gives "4660".
         */
        public String getIdentifier() {
            if (fileKey > 0)
                return Long.toString(fileKey);
            else
                return Short.toString(fileNumber);
        }

    }
}
