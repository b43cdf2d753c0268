package com.garmin.android.monkeybrains;

import android.os.RemoteException;

import com.garmin.android.gfdi.framework.PRNGFixes;
import com.garmin.android.monkeybrains.messages.DataTransferAckMessage;
import com.garmin.device.datatypes.capabilities.GfdiAuthenticationCapability;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import sdk.common.core.service.internal.CryptoUtils;
import sdk.common.core.service.internal.TransferService;
import sdk.common.core.transfer.ChecksumUtils;
import sdk.common.core.transfer.RemoteDeviceRegistry;
import sdk.common.core.transfer.messages.DataTransferChunkMessage;
import sdk.common.core.transfer.messages.DataTransferEndMessage;
import sdk.common.core.transfer.messages.DataTransferKeyMessage;
import sdk.common.core.transfer.messages.DataTransferRetryMessage;
import sdk.common.core.transfer.messages.DataTransferStartMessage;
import sdk.common.logging.LoggerProvider;

/**
 * Delivers outbound app messages to the connected device using background worker threads.
 * 
 */
public class MonkeybrainsOutboundMessageHandler extends MonkeybrainsMessageHandlerBase {
	public static final Logger logger = LoggerProvider.getLogger("CIQ#MonkeybrainsOutboundMessageHandler"); //$NON-NLS-1$
	public ArrayBlockingQueue<OutboundMessage> outboundQueue = null;
	public ArrayList<OutboundMessage> inFlight = new ArrayList<OutboundMessage>();
	public volatile boolean stopped = false;
	public List<OutboundWorker> workers = new ArrayList<OutboundWorker>();
	public WeakReference<MonkeybrainsServiceSubscriber> subscriber;
	
	/**
	 * OutboundMessage represents an app message that is queued for delivery to the device.
	 */
	public final class OutboundMessage {
		public int messageId;
		public byte[] data = null;
		public byte[] plainData = null;
		/**
		 * offset is the next byte to send; baseOffset is where RESEND_FROM_SEQ counts chunk
		 * indexes from.
		 */
		public int offset = 0;
		public int baseOffset = 0;
		public TransferState state = TransferState.PENDING;
		public boolean awaitingAck = false;
		public boolean ackRequested = false;
		public long lastSentTime = 0;
		/**
		 * Index of the last packet sent, which a retry request refers back to.
		 */
		public int packetIndex = 0;
		public int retryCount = 0;
	}
	
	/**
	 * TransferState represents the state of the app message transfer as it's queued for transfer.
	 */
	public enum TransferState {
		PENDING,
		KEY_EXCHANGED,
		INITIATE,
		INITIATED,
		TRANSFERRING,
		TRANSFER_COMPLETE,
		COMPLETE
	};
	
	public final class OutboundWorker extends Thread {
		public OutboundMessage currentMessage = null;

		/**
		 * Sends a chunk of the outbound app message.
		 */
		public void sendChunk() {
			logger.debug("Send chunk");
			if (currentMessage == null) {
				return;
			}
			currentMessage.baseOffset = currentMessage.offset;

			// A window is packet indexes 0 to 14, so up to 15 chunks of 19 bytes (285 bytes) go
			// out before waiting for an ACK. A 40-byte message goes as 19, 19 and 2 bytes at
			// indexes 0, 1 and 2, then the end message at index 3.
			for (int i = 0; i <= 14; ++i) {
				DataTransferChunkMessage chunkMessage = new DataTransferChunkMessage();
				int limit = 19;
				
				// Calculate the limit to use when copying the chunk from our outbound message
				// The limit should be at most 19 bytes, but if there are fewer bytes 
				// remaining it should use the remaining bytes.
				if (currentMessage.offset + 19 > currentMessage.data.length) {
					// Use the remaining bytes
					limit = currentMessage.data.length - currentMessage.offset;
				}
				
				// A negative limit means offset is already past the end of the data, which would
				// make arraycopy throw.
				if (limit < 0) {
					logger.error(MessageFormat.format(
								"An unexpected event occurred. Message's currentOffset={0} exceeds its length={1}.", //$NON-NLS-1$
								currentMessage.offset, 
								currentMessage.data.length));
					return;
				}
				
				// Copy the next bytes to be sent
				byte[] chunk = new byte[limit];
				System.arraycopy(currentMessage.data, currentMessage.offset, chunk, 0, limit);

				// Set message data in the chunk message
				chunkMessage.setPacketIndex(i);
				chunkMessage.setMessageId(currentMessage.messageId);
				chunkMessage.setPayload(chunk);
				
				// Send the chunk
				if (MonkeybrainsOutboundMessageHandler.this.subscriber != null &&
					MonkeybrainsOutboundMessageHandler.this.subscriber.get() != null) {
					MonkeybrainsOutboundMessageHandler.this.subscriber.get().sendDataTransferMessage(chunkMessage);
				}
				currentMessage.packetIndex = i;
				currentMessage.lastSentTime = System.currentTimeMillis();
				currentMessage.offset += limit;
							
				// Check if that was the last packet
				if (currentMessage.offset >= currentMessage.data.length) {
					// When the last data chunk fills index 14, no end message goes out in this
					// pass; the message waits for the window ACK first.
					if (i == 14) {
						// The packet window is full; wait for an ACK before sending the end message
						currentMessage.awaitingAck = true;
						requeueMessage(currentMessage);
						currentMessage = null;
						return;
					}
					
					logger.debug("Sending last packet");
					DataTransferEndMessage endMessage = new DataTransferEndMessage();
					endMessage.setMessageId(currentMessage.messageId);
					int nextIndex = i + 1;
					endMessage.setPacketIndex(nextIndex > 14 ? 0 : nextIndex);
					endMessage.setCrc(ChecksumUtils.computeCrc(currentMessage.data, 0, currentMessage.data.length, (short) 0));
					if (MonkeybrainsOutboundMessageHandler.this.subscriber != null &&
						MonkeybrainsOutboundMessageHandler.this.subscriber.get() != null) {
						MonkeybrainsOutboundMessageHandler.this.subscriber.get().sendDataTransferMessage(endMessage);
					}
					currentMessage.packetIndex = endMessage.getPacketIndex();
					
					// Wait for the ACK of the end message
					currentMessage.awaitingAck = true;
					requeueMessage(currentMessage);
					currentMessage = null;
					return;
				}
			}
			
			// A full window of packets was sent, wait for its ACK
			currentMessage.awaitingAck = true;
			requeueMessage(currentMessage);
			currentMessage = null;			
		}
		
		/**
		 * Sends a start message to initiate the app message transfer.
		 */
		public void startMessage() {
			logger.debug("Start message");
			if (currentMessage == null) {
				return;
			}
			
			DataTransferStartMessage startMessage = new DataTransferStartMessage();			
			startMessage.setMessageId(currentMessage.messageId);
			startMessage.setTotalLength(currentMessage.data.length);
			if (RemoteDeviceRegistry.getInstance().getEntry(currentMessage.messageId) != null) {
				// The flag is set only when the registry already holds an entry for this message
				// ID.
				startMessage.setFlags(0x02);
			}
			if (MonkeybrainsOutboundMessageHandler.this.subscriber != null &&
				MonkeybrainsOutboundMessageHandler.this.subscriber.get() != null) {
				MonkeybrainsOutboundMessageHandler.this.subscriber.get().sendDataTransferMessage(startMessage);
			}
			currentMessage.awaitingAck = true;
			currentMessage.lastSentTime = System.currentTimeMillis();
			currentMessage.state = TransferState.INITIATED;
			requeueMessage(currentMessage);
			currentMessage = null;
		}
		
		/**
		 * Encrypts the message with a new random key and sends the key to the device.
		 */
		public void exchangeKey() {
			logger.debug("Exchanging encryption key.");

			if (currentMessage == null) {
				return;
			}
			
			// PRNGFixes is applied before the SecureRandom is created so that it draws from the
			// patched source.
			PRNGFixes.apply();
			SecureRandom srand = new SecureRandom();
			byte[] bytes = new byte[16];
			srand.nextBytes(bytes);
			// The key is stored under the message ID before any ciphertext is produced, keyed the
			// same way as the registry lookup in startMessage.
			RemoteDeviceRegistry.getInstance().storeKey(currentMessage.messageId, bytes);
			
			byte[] encrypted;
			// The payload is replaced by its ciphertext, so the total length in the start message
			// and the CRC in the end message are taken over the encrypted bytes.
			if (currentMessage.plainData == null) {
				currentMessage.plainData = currentMessage.data;
			}
			encrypted = CryptoUtils.process(currentMessage.plainData, bytes, true);
			currentMessage.data = new byte[encrypted.length];
			System.arraycopy(encrypted, 0, currentMessage.data, 0, encrypted.length);
			
			DataTransferKeyMessage keyMessage = new DataTransferKeyMessage();
			keyMessage.setMessageId(currentMessage.messageId);
			if (subscriber != null && subscriber.get() != null) {
				GfdiAuthenticationCapability auth = 
					(GfdiAuthenticationCapability)subscriber.get().getAuthenticationCapability();
				byte [] sessionKey = auth.getSessionKey();
				// With a session key the random key is processed with it and flagged encrypted;
				// without one the raw 16 bytes are sent.
				if (sessionKey != null) {
					keyMessage.setEncrypted(true);
					bytes = CryptoUtils.process(bytes, sessionKey, false);
				}
			}
			keyMessage.setPayload(bytes);
			if (subscriber != null && subscriber.get() != null) {
				subscriber.get().sendDataTransferMessage(keyMessage);
			}
			
			currentMessage.awaitingAck = true;
			currentMessage.lastSentTime = System.currentTimeMillis();
			currentMessage.state = TransferState.KEY_EXCHANGED;
			requeueMessage(currentMessage);
			currentMessage = null;
		}
		
		@Override
		public void run() {
			while (!MonkeybrainsOutboundMessageHandler.this.stopped) {
				try {
					// Block while waiting for the next message on the queue.
					// Block for a max of 1 minute
					currentMessage = outboundQueue.poll(60000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				
				if (MonkeybrainsOutboundMessageHandler.this.stopped) {
					// Handler has been stopped so fall out of the loop
					break;
				}
				
				// Messages that handleAck has removed from inFlight are dropped here when polled.
				boolean live;
				synchronized (inFlight) {
					live = currentMessage != null && inFlight.contains(currentMessage);
				}
				if (!live) {
					// Skip messages that are no longer in flight and fetch the next one.
					continue;
				}
				
				if (currentMessage.awaitingAck) {					
					if (currentMessage.lastSentTime + 5000L < System.currentTimeMillis()) {
							// An unanswered start goes back to PENDING and to the end of the
							// queue, so it starts again from the key exchange instead of using a
							// retry.
							if (currentMessage.state == TransferState.INITIATED) {
								// Timed out waiting for the START_ACK, so send it to the end of the queue
								currentMessage.state = TransferState.PENDING;
								currentMessage.awaitingAck = false;
								requeueMessage(currentMessage);
								currentMessage = null;
								
								// Attempt to send another message
								continue;
							}
						
						// At most 3 retry requests are sent; after that the message is not
						// requeued, so no worker picks it up again, though it stays in inFlight.
						if (currentMessage.retryCount < 3) {
							// Message delivery timed out, ask the device to respond again
							DataTransferRetryMessage rm = new DataTransferRetryMessage();
							rm.setMessageId(currentMessage.messageId);
							rm.setPacketIndex(currentMessage.packetIndex);
							if (subscriber != null && subscriber.get() != null) {
								subscriber.get().sendDataTransferMessage(rm);
							}
							currentMessage.ackRequested = true;
							currentMessage.awaitingAck = true;
							currentMessage.retryCount++;
							currentMessage.lastSentTime = System.currentTimeMillis();
							requeueMessage(currentMessage);
						}
						currentMessage = null;
						continue;
					}
					
					// We're still waiting for an ACK for the last message we sent
					requeueMessage(currentMessage);
					currentMessage = null;
					logger.debug("Waiting for ACK"); //$NON-NLS-1$
					continue;
				}

				if (currentMessage.state == TransferState.PENDING) {				
					// This is a new message, send encryption key unless another message with the same ID is transferring
					boolean proceedWithKeyExchange = true;
					// Only messages waiting in the queue are checked; a same-ID message that has
					// passed PENDING holds this one back, because keys are stored per message ID.
					for (Object object : outboundQueue.toArray()) {
						if (object instanceof OutboundMessage) {
							OutboundMessage otherMessage = (OutboundMessage)object;
							if (otherMessage != currentMessage && 
								otherMessage.messageId == currentMessage.messageId &&
								otherMessage.state != TransferState.PENDING) {
									requeueMessage(currentMessage);
									currentMessage = null;
									proceedWithKeyExchange = false;
									logger.debug("Waiting for another message to complete transfer."); //$NON-NLS-1$
									break;
							}
						}
					}
					
					if (proceedWithKeyExchange == true) {
						exchangeKey();
						continue;
					}
					
					continue;
				}
				
				// Send start message once the key has been acknowledged
				if (currentMessage.state == TransferState.INITIATE) {
					startMessage();
					continue;
				}
							
				if (currentMessage.state == TransferState.TRANSFERRING) {
					sendChunk();
					continue;
				}
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param subscriber Subscriber to report delivery events to and connect to for message delivery.
	 */
	public MonkeybrainsOutboundMessageHandler(MonkeybrainsServiceSubscriber subscriber) {
		// The subscriber is held weakly; when it is gone, sends are skipped but transfer state
		// still advances.
		this.subscriber = new WeakReference<MonkeybrainsServiceSubscriber>(subscriber);
		// The queue holds at most 10 messages; add() on a full ArrayBlockingQueue throws
		// IllegalStateException.
		outboundQueue = new ArrayBlockingQueue<MonkeybrainsOutboundMessageHandler.OutboundMessage>(10);
		for (int i = 0; i < 1; ++i) {
			workers.add(new OutboundWorker());
		}
		
		for (OutboundWorker worker : workers) {
			worker.start();
		}
	}

	/**
	 * Enqueues a message for delivery to the device.
	 * 
	 * @param messageId ID associated with the message
	 * @param payload Data to be delivered to the device
	 */
	public void queueMessage(int messageId, byte[] payload) {
		OutboundMessage outboundMessage = new OutboundMessage();
		
		// Save the message in a queue for delivery
		outboundMessage.messageId = messageId;		
		outboundMessage.data = new byte[payload.length];
		System.arraycopy(payload, 0, outboundMessage.data, 0, payload.length);
		enqueueMessage(outboundMessage);
	}

	/**
	 * Requeues a message for future delivery to the device.
	 * 
	 * Used to put a message back in the dispatch queue if the message has not been
	 * fully delivered.
	 * 
	 * @param message The message to requeue for delivery.
	 */
	public void requeueMessage(OutboundMessage message) {
		// Sleep briefly, then requeue only if the message is still in the inFlight list.
		try {
			// The sleep runs before the lock is taken, so it never blocks handleAck.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		
		// The check and add happen under the inFlight lock, so a message that handleAck removes is
		// not put back in the queue.
		synchronized (this.inFlight) {
			if (this.inFlight.contains(message)) {
				outboundQueue.add(message);
			}
		}
	}
	
	/**
	 * Enqueues a message for delivery to the device.
	 * 
	 * @param message Message object to enqueue.
	 */
	public final void enqueueMessage(OutboundMessage message) {
		synchronized (this.inFlight) {
			if (outboundQueue.remainingCapacity() <= workers.size()) {
				throw new IllegalStateException("Queue full"); //$NON-NLS-1$
			}
			inFlight.add(message);
			outboundQueue.add(message);
		}
	}

	/**
	 * Stops the OutboundMessageHandler.
	 */
	public void stop() {
		this.stopped = true;
		for (OutboundWorker worker : workers) {
			worker.interrupt();
		}
	}
	
	/**
	 * Handles an ACK message received from the device for an outbound message.
	 * 
	 * @param ackMessage ACK message received from the device.
	 */
	public void handleAck(DataTransferAckMessage ackMessage) {
		synchronized(this.inFlight) {
			OutboundMessage message = null;
			
			// Find message the ACK is for
			for (OutboundMessage outboundMessage : this.inFlight) {
				// The first in-flight message with a matching ID that is waiting for an ACK takes
				// it.
				if (outboundMessage.messageId == ackMessage.getMessageType() && outboundMessage.awaitingAck) {
					message = outboundMessage;
					break;
				}
			}
			
			if (message == null) {
				return;
			}
			
			// A retry response is ignored unless this side actually sent a retry request.
			if (ackMessage.getAckType() == DataTransferAckMessage.AckType.ACK_REQUEST_RESPONSE &&
				message.ackRequested == false) {
				return;
			}
			
			logger.debug("Handling ACK with error code: " + ackMessage.getErrorCode().name()); //$NON-NLS-1$
			switch (ackMessage.getErrorCode()) {
			case RESEND_FROM_SEQ:
				int index = ackMessage.getSequenceNumber();
				// Resend position is counted in whole 19-byte chunks from baseOffset; with
				// baseOffset 0, sequence 3 restarts at byte 57. A position at or past the end
				// drops the message and reports the error.
				int offset = message.baseOffset + (index * 19);
				if (offset < message.data.length) {
					message.offset = offset;
					message.awaitingAck = false;
					message.ackRequested = false;
				} else {
					inFlight.remove(message);
					sendTransferError(ackMessage.getMessageType(), ackMessage.getErrorCode().getValue());
				}
				break;
			case SUCCESS:
				DataTransferAckMessage.AckType t = ackMessage.getAckType();
				switch (t) {
				case FIRST_PACKET:
					// The first-packet ACK answers the start message and moves the transfer into
					// data chunks.
					if (message.state == TransferState.INITIATED) {
						message.state = TransferState.TRANSFERRING;
					}
					break;
				case LAST_PACKET:
					if (message.state == TransferState.TRANSFERRING) {
						message.state = TransferState.TRANSFER_COMPLETE;
						inFlight.remove(message);
						// A finished transfer is reported to the transfer service as a cancel for
						// its remote name.
						sendTransferCancel(ackMessage.getMessageType());
					}
					break;
				case ENCRYPTION_KEY:
					// The key ACK moves the message to INITIATE, after which the worker sends the
					// start message.
					if (message.state == TransferState.KEY_EXCHANGED) {
						message.state = TransferState.INITIATE;
					}
					break;
				default:
					break;
				}
				// Any SUCCESS clears the wait, so in TRANSFERRING a window ACK lets the worker
				// send the next window.
				message.awaitingAck = false;
				message.ackRequested = false;
				break;
				
			case INVALID_CONNECTION_ID:
			case OUT_OF_MEMORY:
			case TRANSFER_NOT_STARTED:
			case CRC_MISMATCH:
			default:
				// Drop the message and report the error
				inFlight.remove(message);
				sendTransferError(ackMessage.getMessageType(), ackMessage.getErrorCode().getValue());
				break;
			}
		}
	}

	/**
	 * Notifies the transfer service that the transfer for the given message type has ended.
	 * @param type Message type corresponding to the transfer.
	 */
	public void sendTransferCancel(int type) {
		try {
			TransferService.getInstance().cancelTransfer(getDeviceId(), resolveRemoteName(type, true));			
		} catch (RemoteException e) {
		}		
	}

	/**
	 * Sends an error notification.
	 * @param type Message type corresponding to the transfer.
	 * @param value Error code.
	 */
	public void sendTransferError(int type, int value) {
		try {
			TransferService.getInstance().reportError(getDeviceId(), resolveRemoteName(type, true), value);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Gets the ID of the currently connected device.
	 * @return  ID of the currently connected device, or 0 if there is no subscriber.
	 */
	public final long getDeviceId() {
		// Returns 0 when there is no subscriber or it has been collected.
		return (subscriber != null && subscriber.get() != null) ? subscriber.get().getAuthenticationCapability().getDeviceId() : 0L;
	}

	/**
	 * Resolves a remote name based on the corresponding message id.
	 * @param type Message id
	 * @param isTransfer true if the remote name is being resolved for a message transfer
	 * @return the remote name, or null if it is not known
	 */
	public final String resolveRemoteName(int type, boolean isTransfer) {
		String name = null;
		
		if (RemoteDeviceRegistry.getInstance().isKnown(type, isTransfer)) {
			name = RemoteDeviceRegistry.getInstance().getName(type);
		}
		
		return name;
	}
}
