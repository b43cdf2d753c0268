/*
 * Runs device connection events in the background through WorkManager. The static enqueue methods
 * pack an action plus either a JSON-encoded profile or a MAC address into the input data. They
 * enqueue unique work named by the MAC, replacing any pending work for that device. doWork reads
 * the action back: authentication needs only the MAC and key bytes, while handshake and disconnect
 * need the decoded profile, which goes to PairingReconnectHelper before the subclass hooks run.
 */
package com.garmin.device.pairing.impl.gdi.reconnection;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.Unit;

import com.garmin.device.datatypes.DeviceProfile;

import java.util.concurrent.TimeUnit;

import solvalin.DeviceProfileCodec;
import solvalin.DeviceProfileCodecFactory;

import pairing4.PairingListener;

import app.device.macregistry.HandshakeStrategy;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Worker that handles device authentication, handshake completion and disconnection events
 * passed in its input data. Subclasses provide the app specific actions.
 */
public abstract class AbstractDeviceConnectionWorker extends Worker {

	public static final Logger LOG = LoggerFactory.getLogger("DeviceConnectionWorker");
	/**
	 * The same codec encodes profiles in enqueueWork and decodes them in doWork, so both sides
	 * agree on the format.
	 */
	public static final DeviceProfileCodec gson = new DeviceProfileCodecFactory().create();

	/**
	 * Handed to the reconnect helper when a handshake completes. This class never assigns it.
	 */
	public PairingListener pairingListener;

	protected AbstractDeviceConnectionWorker() {
		super(null, null);
	}

	protected AbstractDeviceConnectionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * A null device logs a warning and enqueues nothing. Entries already in dataBuilder are kept,
	 * but DEVICE_KEY and DEVICE_ACTION_KEY overwrite any entries with those names.
	 */
	public static <T extends ListenableWorker> void enqueueWork(@Nullable DeviceProfile device, @NonNull String action,
																	Class<T> workerClass, @NonNull Context context,
																   @Nullable Data.Builder dataBuilder) throws JSONException {
		if (device == null) {
			LOG.warn("beginWork called with no device");
			return;
		}
		LOG.debug("Start worker with action [" + action + "] for device [" + device + "].");
		if (dataBuilder == null) {
			dataBuilder = new Data.Builder();
		}
		dataBuilder.putString("DEVICE_KEY", gson.toJson(device));
		dataBuilder.putString("DEVICE_ACTION_KEY", action);
		Data data = dataBuilder.build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(workerClass)
				.setInputData(data)
				.setInitialDelay(0L, TimeUnit.MILLISECONDS)
				.build();

		// REPLACE under the MAC as the work name means a newer request for the same device cancels
		// an unfinished one, so only the latest action runs. enqueueWorkByMac uses the same
		// naming, so the two methods also replace each other.
		WorkManager.getInstance(context).enqueueUniqueWork(device.getMacAddress(), ExistingWorkPolicy.REPLACE, request).getResult();
	}

	/**
	 * Carries only a MAC address, which is what the authentication branch of doWork reads. A null
	 * or empty MAC enqueues nothing.
	 */
	public static <T extends ListenableWorker> void enqueueWorkByMac(@Nullable String macAddress, @NonNull String action,
																Class<T> workerClass, @NonNull Context context,
																@Nullable Data.Builder dataBuilder) {
		if (TextUtils.isEmpty(macAddress)) {
			LOG.warn("beginWork called with no device");
			return;
		}
		LOG.debug("Start worker with action [" + action + "] for device [" + macAddress + "].");
		if (dataBuilder == null) {
			dataBuilder = new Data.Builder();
		}
		dataBuilder.putString("DEVICE_MAC_KEY", macAddress);
		dataBuilder.putString("DEVICE_ACTION_KEY", action);
		Data data = dataBuilder.build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(workerClass)
				.setInputData(data)
				.setInitialDelay(0L, TimeUnit.MILLISECONDS)
				.build();

		WorkManager.getInstance(context).enqueueUniqueWork(macAddress, ExistingWorkPolicy.REPLACE, request).getResult();
	}

	public abstract Unit createNotificationInfo();
	public abstract void onHandshakeCompleted(DeviceProfile device);
	public abstract void onDisconnected(DeviceProfile device);


	/**
	 * Default strategy from PairingReconnectHelper. doWork hands it over as a method reference on
	 * handshake completion, so overriding it changes the reconnect behaviour.
	 */
	public HandshakeStrategy createReconnectAction(@Nullable DeviceProfile remoteProfile, @NonNull PairingListener pairingListener) {
		return PairingReconnectHelper.createStrategy(remoteProfile, pairingListener);
	}

	public final void logDebug(String message) {
		LOG.debug(getThreadId() + ": " + message);
	}

	public final void logError(String message, Exception e) {
		if (e != null) {
			LOG.error(getThreadId() + ": " + message, e);
		} else {
			LOG.error(getThreadId() + ": " + message);
		}
	}

	/**
	 * Prefixes log lines so that messages from workers running on different threads can be told
	 * apart.
	 */
	public final long getThreadId() {
		return Thread.currentThread().getId();
	}

	@Override
	@NonNull
	public Result doWork() {
		String action = getInputData().getString("DEVICE_ACTION_KEY");
		// Without an action, nothing is handled and the work still reports success.
		if (action != null) {
			logDebug("Handle intent action [" + action + "].");
			// Handled before profile parsing because this action needs no DEVICE_KEY, only the MAC
			// and the three key arrays.
			if (action.equals("com.garmin.android.gdi.ACTION_DEVICE_AUTHENTICATED")) {
				String vivoIdBtPeerAddress = getInputData().getString("DEVICE_MAC_KEY");
				if (TextUtils.isEmpty(vivoIdBtPeerAddress)) {
					return Result.failure();
				}
				PairingReconnectHelper.handleDeviceAuthenticated(vivoIdBtPeerAddress,
						getInputData().getByteArray("GBLE_DIV_KEY"),
						getInputData().getByteArray("GBLE_RAND_KEY"),
						getInputData().getByteArray("GBLE_LTK_KEY"),
						this::createNotificationInfo);

				return Result.success();
			}

			DeviceProfile deviceProfile = null;
			String deviceString = getInputData().getString("DEVICE_KEY");
			if (deviceString != null) {
				// A parse error is logged and leaves the profile null, which then ends the work as
				// a failure.
				try {
					deviceProfile = gson.fromJson(deviceString);
				} catch (Exception e) {
					logError("ERROR parsing RemoteDeviceProfile input", e);
				}
			}

			if (deviceProfile == null) {
				return Result.failure();
			}

			// Any other action with a valid profile does nothing and reports success.
			switch (action) {
				case "com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED":
					// The helper runs first, then the subclass hook, so the hook sees the helper's
					// work already done.
					PairingReconnectHelper.handleDeviceConnected(deviceProfile, this::createNotificationInfo, pairingListener, this::createReconnectAction);
					onHandshakeCompleted(deviceProfile);
					break;
				case "com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED":
					// onDisconnected runs only when the helper returns true.
					if (PairingReconnectHelper.handleDeviceDisconnected(deviceProfile, this::createNotificationInfo)) {
						onDisconnected(deviceProfile);
					}
					break;
			}
		}

		return Result.success();
	}
}
