/*
 * Connects a BLE GATT service to a command and data-transfer message protocol. On connect it finds
 * or creates a proxy in the device registry, subscribes to the read characteristic, records the
 * MAC, and creates fresh command, data-transfer and outbound handlers. Incoming notifications are
 * routed by their first byte: commands go to the command handler, acks go to the outbound handler,
 * and other data goes to the data-transfer handler, whose non-success results are answered by
 * sendAck. Outgoing commands are written straight to the write characteristic, while payloads are
 * queued on the outbound handler. A single process-wide broadcast receiver reports connect and
 * disconnect status for recorded MACs.
 */
package com.garmin.android.monkeybrains;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.garmin.android.monkeybrains.messages.DataTransferAckMessage;
import com.garmin.android.monkeybrains.messages.DeviceInitiatedCloseConnectionResponseMessage;
import com.garmin.android.monkeybrains.messages.DeviceInitiatedOpenConnectionResponseMessage;
import com.garmin.device.datatypes.capabilities.MonkeybrainsCapability;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;

import sdk.core.connectivity.ble.gatt.BaseServiceSubscriber;
import sdk.core.connectivity.ble.gatt.RemoteDeviceProxy;
import sdk.core.connectivity.device.DeviceInfo;
import sdk.core.connectivity.device.RemoteDevice;
import sdk.core.connectivity.device.RemoteDeviceRegistry;
import sdk.core.connectivity.device.service.subscriber.ServiceSubscriber;
import sdk.core.connectivity.device.util.ByteUtils;
import sdk.core.connectivity.monkeybrains.CommandMessageHandler;
import sdk.core.connectivity.monkeybrains.DataTransferMessageHandler;
import sdk.core.connectivity.monkeybrains.messages.CloseConnectionMessage;
import sdk.core.connectivity.monkeybrains.messages.CommandMessage;
import sdk.core.connectivity.monkeybrains.messages.DataTransferMessage;
import sdk.core.connectivity.monkeybrains.messages.GetApplicationInfoMessage;
import sdk.core.connectivity.monkeybrains.messages.OpenApplicationMessage;
import sdk.core.connectivity.monkeybrains.messages.OpenConnectionMessage;
import sdk.core.logging.LoggerProvider;

public class MonkeybrainsServiceSubscriber extends BaseServiceSubscriber implements MonkeybrainsCapability {

	public final static Logger LOG = LoggerProvider.getLogger("CIQ#MonkeybrainsSubscriber");
	// Current connection status of the device
	public enum IQDeviceStatusProxy {
		/**
		 * The receiver reports a constant's ordinal, not a separate value, so reordering these
		 * changes the numbers sent: NOT_CONNECTED is 1 and CONNECTED is 2.
		 */
		NOT_PAIRED,
		NOT_CONNECTED,
		CONNECTED,
		UNKNOWN,
	}
	/**
	 * Static and shared by every subscriber instance; onDeviceConnected adds to it, and the
	 * receiver forwards status only for MACs found here. A copy-on-write set lets the receiver
	 * read it while connections add to it.
	 */
	public static CopyOnWriteArraySet<String> connectedDeviceMacs = new CopyOnWriteArraySet<String>();

	public static BroadcastReceiver deviceStatusReceiver = null;
	/**
	 * Every constructor calls this, but the class lock and the null check mean only the first call
	 * registers a receiver. Later calls do nothing, so the receiver stays registered on the first
	 * caller's context.
	 */
	public static void registerDeviceStatusReceiver(Context ctx){

		synchronized (MonkeybrainsServiceSubscriber.class){
			if(deviceStatusReceiver == null){

				deviceStatusReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						String macAddress = intent.getStringExtra("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS");
						// The unit id falls back to -1 when the extra is absent. A missing MAC
						// extra gives null, which the set check below rejects unless null was
						// added.
						long unitId = intent.getLongExtra("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", -1);
						// Broadcasts for devices this class never saw connect are ignored.
						if(connectedDeviceMacs.contains(macAddress)){
							if("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED".equals(action)){
								try {
									// A RemoteException is swallowed, so that status change is
									// lost with no retry.
									RemoteDeviceProxy.getDeviceStatusListener().onDeviceStatusChanged(unitId, IQDeviceStatusProxy.NOT_CONNECTED.ordinal());
								} catch (RemoteException e1) {
								}
							}else if("com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED".equals(action)){
								try {
									RemoteDeviceProxy.getDeviceStatusListener().onDeviceStatusChanged(unitId, IQDeviceStatusProxy.CONNECTED.ordinal());
								} catch (RemoteException e1) {
								}
							}
						}

					}
				};

				IntentFilter filter = new IntentFilter();
				filter.addAction("com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED");
				filter.addAction("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED");

				ctx.registerReceiver(deviceStatusReceiver, filter);

			}
		}
	}

	/**
	 * Null before onDeviceConnected and after onDeviceDisconnected, so the send methods check it
	 * before use.
	 */
	public MonkeybrainsOutboundMessageHandler outboundHandler;

	public final UUID serviceUuid;
	public final UUID readUuid;
	public final UUID writeUuid;

	/**
	 * Remembers the last ack sent, so an ack-request result can resend it.
	 */
	public DataTransferAckMessage lastAckMessage = null;

	public CommandMessageHandler commandHandler;
	public DataTransferMessageHandler dataTransferHandler;

	public MonkeybrainsServiceSubscriber(Context context, UUID serviceUuid, UUID readUuid, UUID writeUuid) {
		super(context);
		this.serviceUuid = serviceUuid;
		this.readUuid = readUuid;
		this.writeUuid = writeUuid;

		registerDeviceStatusReceiver(context);
	}

	public static CopyOnWriteArraySet getConnectedDeviceMacs(){
		return connectedDeviceMacs;
	}
	
	@Override
	public ServiceSubscriber createSubscriber(Context context) {
		// Each new instance carries the same UUIDs but has its own handlers and ack state, while
		// all instances share the static MAC set and receiver.
		return new MonkeybrainsServiceSubscriber(context, serviceUuid, readUuid, writeUuid);
	}

	@Override
	public String getTag() {
		return "CIQ#MonkeybrainsSubscriber";
	}

	@Override
	public void onDeviceConnected(DeviceInfo deviceInfo, UUID service, UUID[] characteristics) {
		String deviceMac = deviceInfo.getMacAddress();
		// An existing proxy for this MAC is reused, so several subscribers on one device share a
		// single registered proxy.
		RemoteDevice proxyDevice = RemoteDeviceRegistry.getInstance().getDevice(deviceMac);
		if (proxyDevice == null) {
			LOG.trace("Creating a remote device proxy for " + deviceMac);
			proxyDevice = new RemoteDeviceProxy(context, deviceMac, 1);

			LOG.trace("Registering the remote device proxy for " + deviceMac);
			RemoteDeviceRegistry.getInstance().registerDevice(deviceMac, proxyDevice);
		}

		// If the registered device is not a RemoteDeviceProxy, nothing is subscribed, but the MAC
		// is still recorded and the handlers are still created.
		if (proxyDevice instanceof RemoteDeviceProxy) {
			RemoteDeviceProxy device = (RemoteDeviceProxy)proxyDevice;
			device.addSubscriber(this);
			setRemoteDevice(proxyDevice);

			subscribe(deviceMac, serviceUuid, readUuid);
		}

		connectedDeviceMacs.add(deviceMac);

		// The handlers are rebuilt on every connect, which discards any state left from an earlier
		// connection.
		commandHandler = new CommandMessageHandler(this);
		dataTransferHandler = new DataTransferMessageHandler(this);
		outboundHandler = new MonkeybrainsOutboundMessageHandler(this);

	}

	@Override
	public void onDeviceDisconnected(String deviceMac) {
		super.onDeviceDisconnected(deviceMac);
		commandHandler = null;
		dataTransferHandler = null;

		if (outboundHandler != null) {
			outboundHandler.stop();
			outboundHandler = null;
		}
	}

	@Override
	public void onDataReceived(UUID characteristic, byte[] data) {
		// Empty notifications are dropped here, because reading data[0] from them would throw.
		if (data.length == 0) {
			LOG.debug("Not handling zero length message");
			return;
		}

		// A first byte of zero marks a command message, and any other value marks a data-transfer
		// message. This relies on the handlers that onDeviceConnected creates.
		if (data[0] == 0) {
			commandHandler.handleMessage(CommandMessage.parse(data));
		} else {
			// Check if this is an ack message. If yes then send data to outbound handler
			DataTransferMessage message = DataTransferMessage.parse(data);

			if (message instanceof DataTransferAckMessage) {
				outboundHandler.handleAck((DataTransferAckMessage)message);
			} else {
				MonkeybrainsMessageHandlerBase.Result2 result = dataTransferHandler.handleMessage(message);

				// Only SUCCESS needs no reply. Every other code, including SUCCESS_ACK, goes to
				// sendAck.
				if (result.code != MonkeybrainsMessageHandlerBase.ReturnCode.SUCCESS) {
					sendAck(result);
				}
			}
		}
	}

	/**
	 * Has two paths. An ack-request result resends the last ack with its type set to
	 * ACK_REQUEST_RESPONSE, and sends nothing if no ack has been sent yet. Any other result maps
	 * its code to an ack error code, fills in the fields, sends the ack, and stores it. A code
	 * missing from the switch produces no ack and leaves lastAckMessage unchanged.
	 */
	public final void sendAck(MonkeybrainsMessageHandlerBase.Result2 result) {
		if (result.ackType == DataTransferAckMessage.AckType.ACK_REQUEST_RESPONSE) {
			if (lastAckMessage != null) {
				// Rebuilt from the stored ack's bytes, so only the ack-type byte differs from what
				// was sent before.
				DataTransferAckMessage message = new DataTransferAckMessage(lastAckMessage.getBytes());
				message.setAckType(DataTransferAckMessage.AckType.ACK_REQUEST_RESPONSE);

				LOG.debug("sendAckResponse: " + ByteUtils.toHexString(message.getBytes()));

				if (messageSender != null) {
					messageSender.send(serviceUuid, writeUuid, message.getBytes());
				}
			}

		} else {
			DataTransferAckMessage response = null;

			// For example, INVALID_SEQUENCE becomes RESEND_FROM_SEQ, written as 1 into byte 3.
			switch (result.code) {
				case SUCCESS_ACK:
					response = new DataTransferAckMessage(DataTransferAckMessage.ErrorCode.SUCCESS);
					break;
				case INVALID_SEQUENCE:
					response = new DataTransferAckMessage(DataTransferAckMessage.ErrorCode.RESEND_FROM_SEQ);
					break;
				case CRC_MISMATCH:
					response = new DataTransferAckMessage(DataTransferAckMessage.ErrorCode.CRC_MISMATCH);
					break;
				case TRANSFER_NOT_STARTED:
					response = new DataTransferAckMessage(DataTransferAckMessage.ErrorCode.TRANSFER_NOT_STARTED);
					break;
				case INVALID_CONNECTION_ID:
					response = new DataTransferAckMessage(DataTransferAckMessage.ErrorCode.INVALID_CONNECTION_ID);
					break;
				case OUT_OF_MEMORY:
					response = new DataTransferAckMessage(DataTransferAckMessage.ErrorCode.OUT_OF_MEMORY);
					break;
			}

			if (response != null) {
				// The result's sequence fills the connection id, its flags fill the sequence byte,
				// and its ack type goes to byte 2.
				response.setConnectionId(result.sequence);
				response.setSequenceNumber(result.flags);
				response.setAckType(result.ackType);
				LOG.debug("sendAck: " + ByteUtils.toHexString(response.getBytes()));

				if (messageSender != null) {
					messageSender.send(serviceUuid, writeUuid, response.getBytes());
				}

				// The ack is stored even when messageSender was null and nothing was written.
				lastAckMessage = response;
			}
		}
	}

	/**
	 * Writes happen immediately, with no queue or ack tracking. When messageSender is null, the
	 * message is dropped without a log.
	 */
	public void sendCommandMessage(CommandMessage message) {
		if (messageSender != null) {
			LOG.debug("sendCommandMessage: " + ByteUtils.toHexString(message.getBytes()));
			messageSender.send(serviceUuid, writeUuid, message.getBytes());
		}
	}

	public void sendDataTransferMessage(DataTransferMessage message) {
		if (messageSender != null) {
			LOG.debug("sendDataTransferMessage: " + ByteUtils.toHexString(message.getBytes()));
			messageSender.send(serviceUuid, writeUuid, message.getBytes());
		}
	}

	/**
	 * Each command-building method below fills one message and hands it to sendCommandMessage.
	 */
	@Override
	public void closeMonkeybrainsConnection(int id) {
		CloseConnectionMessage message = new CloseConnectionMessage();

		message.setConnectionId(id);
		sendCommandMessage(message);
	}

	@Override
	public void getApplicationInfo(String name) {
		GetApplicationInfoMessage message = new GetApplicationInfoMessage();

		message.setApplicationName(name);
		sendCommandMessage(message);
	}

	@Override
	public void openApplication(String name) {
		OpenApplicationMessage message = new OpenApplicationMessage();

		message.setApplicationName(name);
		sendCommandMessage(message);
	}

	@Override
	public void openMonkeybrainsConnection(String name) {
		OpenConnectionMessage message = new OpenConnectionMessage();

		message.setApplicationName(name);
		sendCommandMessage(message);
	}

	@Override
	public void requestMonkeybrainsCapabilities() {
	}

	@Override
	public void sendMonkeybrainsCloseConnectionResponse(int connectionId, int errorCode) {
		DeviceInitiatedCloseConnectionResponseMessage message = new DeviceInitiatedCloseConnectionResponseMessage();

		message.setConnectionId(connectionId);
		// fromValue turns any unknown code into SUCCESS; for example, 7 becomes SUCCESS.
		message.setErrorCode(DeviceInitiatedCloseConnectionResponseMessage.ErrorCode.fromValue(errorCode));

		sendCommandMessage(message);
	}

	/**
	 * Send message to the device.
	 */
	@Override
	public void sendMonkeybrainsImage(int connectionId, byte[] image) {
		// Payloads are queued per connection id on the outbound handler. If no device is
		// connected, they are dropped and an error is logged.
		if (outboundHandler != null) {
			outboundHandler.queueMessage(connectionId, image);
		} else {
			LOG.error("Cannot send image because outbound handler is null");
		}
	}

	@Override
	public void sendMonkeybrainsMessage(int connectionId, byte[] message) {
		if (outboundHandler != null) {
			outboundHandler.queueMessage(connectionId, message);
		} else {
			LOG.error("Cannot send message because outbound handler is null");
		}
	}

	@Override
	public void sendMonkeybrainsOpenConnectionResponse(int connectionId, int errorCode) {
		DeviceInitiatedOpenConnectionResponseMessage message = new DeviceInitiatedOpenConnectionResponseMessage();

		message.setConnectionId(connectionId);
		message.setErrorCode(DeviceInitiatedOpenConnectionResponseMessage.ErrorCode.fromValue(errorCode));

		sendCommandMessage(message);
	}
}
