package com.garmin.device.pairing.devices;

/**
 * The record of a device being set up, as the pairing steps, the server lookup and the pairing
 * analytics see it: its unit id (set once the handshake gives it), name, product number and the
 * device info that the handshake returned, if any.
 */
public interface PairableDevice {
	String getDeviceName();

	String getProductNumberText();

	long getDeviceId();

	void setDeviceId(long deviceId);

	String getDisplayText();

	DeviceInfoDTO getDeviceInfo();
}
