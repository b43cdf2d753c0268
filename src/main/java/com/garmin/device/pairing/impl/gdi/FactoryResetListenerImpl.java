/*
 * Tracks a two-stage factory reset of one device through lifecycle callbacks and a disconnect
 * broadcast, then reports the outcome once. In stage 1, onStop moves to stage 2 and registers for
 * the disconnect action, while onStart reports failure and ends. In stage 2, any lifecycle call or
 * disconnect broadcast unregisters the receiver and posts a success report after delayMillis on
 * the main looper. The outcome goes to the result callback when one was given, otherwise out as a
 * broadcast.
 */
package com.garmin.device.pairing.impl.gdi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.device.datatypes.DeviceProfile;

import multilink2.BroadcastHelper;

import gfdi.messaging.LogFormatter;

import util.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.device.comm.DeviceEventListener;

public class FactoryResetListenerImpl implements DeviceEventListener.LifecycleCallback {

	public enum Operation {
		FACTORY_RESET_STAGE_1,
		FACTORY_RESET_STAGE_2;

		public static Operation[] allOperations() {
			return new Operation[] {FACTORY_RESET_STAGE_1, FACTORY_RESET_STAGE_2};
		}
	}

	/**
	 * Actions the disconnect receiver is registered for during stage 2.
	 */
	public static final String[] disconnectActions = new String[] {"com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED"};


	public final Context context;
	public final DeviceProfile deviceProfile;
	public final int delayMillis;
	public final Logger logger;
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts at stage 1 and becomes null once a result is reported or scheduled, after which
	 * processReceivedEvent ignores every event.
	 */
	public Operation currentOperation = Operation.FACTORY_RESET_STAGE_1;
	public final ResultCallback<Boolean> resultCallback;

	/**
	 * Broadcast receiver for device disconnection
	 */
	public final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, @NonNull final Intent intent) {
			// A disconnect counts as a stop event. The receiver is only registered during stage 2,
			// so it drives stage-2 completion.
			if ("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED".equals(intent.getAction())) {
				handleEvent(FactoryResetListenerImpl.this, true);
			}
		}
	};

	public FactoryResetListenerImpl(@NonNull Context context,
							 @NonNull DeviceProfile deviceProfile,
							 int delayMillis,
							 @Nullable ResultCallback<Boolean> resultCallback) {
		// Keeps the application context, which is used for registering the receiver and sending
		// broadcasts.
		this.context = context.getApplicationContext();
		this.deviceProfile = deviceProfile;
		this.delayMillis = delayMillis;
		this.resultCallback = resultCallback;
		this.logger = LoggerFactory.getLogger(getLogTag());
	}

	private void completeFactoryReset() {
		broadcastResult(true);
		// Stage 2 already set this to null before posting, so here it only repeats that state.
		currentOperation = null;
	}

	/**
	 * The bundle is only used for the broadcasts. With a callback, only the boolean is delivered.
	 */
	public final void broadcastResult(boolean isSuccess) {
		final Bundle result = new Bundle();
		result.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", deviceProfile);
		result.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", deviceProfile.getMacAddress());
		result.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", deviceProfile.getUnitId());
		if (resultCallback != null) {
			resultCallback.accept(isSuccess);
		} else {
			if (isSuccess) {
				// Success and failure use separate actions, each carrying the profile, its MAC
				// address and unit id.
				BroadcastHelper.sendBroadcast("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTED", result, this.getLogTag(), getContext());
			} else {
				BroadcastHelper.sendBroadcast("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTING_FAILURE", result, this.getLogTag(), getContext());
			}
		}
	}

	@SuppressWarnings("CheckResult")
	public final void processReceivedEvent(boolean stop) {
        logger.debug("processReceivedEvent: currentOperation=" + currentOperation);

        if (currentOperation == null) {
            return;
        }

        switch (currentOperation) {
            case FACTORY_RESET_STAGE_1:
                // A stop in stage 1 is taken as the reset going ahead, so the listener waits for
                // the device to disconnect.
                if (stop) {
                    registerBroadcastReceiver();
                    currentOperation = Operation.FACTORY_RESET_STAGE_2;
                } else {
                    // first stage failed, report the failure and stop
                    broadcastResult(false);
                    currentOperation = null;
                }
				break;
			case FACTORY_RESET_STAGE_2:
				unregisterBroadcastReceiver();
				// currentOperation is cleared now rather than in the delayed task, so events
				// during the delay are dropped. With delayMillis 2000, success is reported about
				// two seconds later.
				mainHandler.postDelayed(() -> completeFactoryReset(), delayMillis);
				currentOperation = null;
				break;
			default:
				break;
		}
	}

	public final void registerBroadcastReceiver() {
		logger.debug("registerBroadcastReceiver");
		IntentFilter filter = new IntentFilter();
		if (disconnectActions != null) {
			for (String action : disconnectActions) {
				filter.addAction(action);
			}

			getContext().registerReceiver(disconnectReceiver, filter);
		}
	}

	public final void unregisterBroadcastReceiver() {
		logger.debug("unregisterBroadcastReceiver");
		// Unregistering a receiver that is not registered throws, and that exception is swallowed
		// so stage 2 still completes.
		try {
			getContext().unregisterReceiver(disconnectReceiver);
		} catch (Exception ignored) { }
	}

	public static void handleEvent(FactoryResetListenerImpl listener, boolean stop) {
		listener.processReceivedEvent(stop);
	}

	@Override
	public void onStart() {
		// onStart is a non-stop event: failure in stage 1, completion in stage 2.
		processReceivedEvent(false);
	}

	@Override
	public void onStop() {
		// onStop is a stop event: it advances stage 1 and completes stage 2.
		processReceivedEvent(true);
	}

	public final Context getContext() {
		return context;
	}

	public final String getLogTag() {
		return LogFormatter.format("GDI#", "FactoryResetListenerImpl", this, deviceProfile.getMacAddress(), deviceProfile.getUnitId());
	}
}
