package com.garmin.device.pairing.devices;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One device registered to the account, as the device registration service lists it: its id, the name
 * shown for it and whether it is the account's primary activity tracker.
 */
public final class DeviceDTO {

	private long deviceId;
	private String displayName;
	private boolean primaryActivityTracker;

	public DeviceDTO() {
	}

	public long getDeviceId() {
		return deviceId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isPrimaryActivityTracker() {
		return primaryActivityTracker;
	}

	/**
	 * Reads a device from its JSON entry; a missing id throws JSONException, the name and the
	 * primary flag may be absent.
	 */
	public static DeviceDTO l(JSONObject json) throws JSONException {
		DeviceDTO dto = new DeviceDTO();
		dto.deviceId = json.getLong("deviceId");
		dto.displayName = json.optString("displayName", null);
		dto.primaryActivityTracker = json.optBoolean("primaryActivityTracker", false);
		return dto;
	}
}
