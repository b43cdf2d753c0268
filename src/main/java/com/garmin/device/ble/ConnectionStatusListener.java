package com.garmin.device.ble;

import ble2.BleDevice;

/**
 * A listener that will notify us as to the status of a connection.
 */
public interface ConnectionStatusListener {

	/**
	 * The BLE connection successfully completed and set up.
	 */
	void onConnectionAvailable(BleDevice gattClient);

	/**
	 * The connection failed to complete, with detailed information
	 */
	void onConnectionFinished(SingleShotConnection.ExitCondition exitCondition, int exitArg1);
}
