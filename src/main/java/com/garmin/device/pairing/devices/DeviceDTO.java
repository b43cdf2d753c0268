package com.garmin.device.pairing.devices;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One device as the device registration service lists it: its id, the name shown for it, whether it
 * is the account's primary activity tracker, and, in the device list, its part number (unitIdString,
 * whose characters 5 to 8 hold the product number), application key and the countries it is offered
 * in. As the record of a device being set up it is a {@link PairableDevice}.
 */
public final class DeviceDTO implements PairableDevice {

	private long deviceId;
	private String displayName;
	private boolean primaryActivityTracker;
	private String unitIdString;
	private String applicationKey;
	private List<String> countries;

	public DeviceDTO() {
	}

	@Override
	public long getDeviceId() {
		return deviceId;
	}

	@Override
	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUnitIdString() {
		return unitIdString;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	/**
	 * A device without a country list is offered everywhere; otherwise the user's country must be in
	 * it, ignoring case.
	 */
	public boolean matchesCountry(String country) {
		if (countries == null || countries.isEmpty()) {
			return true;
		}
		for (String c : countries) {
			if (c != null && c.equalsIgnoreCase(country)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDeviceName() {
		return displayName;
	}

	/** The product number held in characters 5 to 8 of the part number, or null without one. */
	@Override
	public String getProductNumberText() {
		return unitIdString != null && unitIdString.length() >= 9 ? unitIdString.substring(5, 9) : null;
	}

	@Override
	public String getDisplayText() {
		return displayName;
	}

	/** A listed device carries no handshake info. */
	@Override
	public DeviceInfoDTO getDeviceInfo() {
		return null;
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
