package com.garmin.device.datatypes.capabilities;

/**
 * This interface defines the connected device authentication actions.
 */
public interface GfdiAuthenticationCapability {

	/**
	 * Authenticate device using a user-displayed passkey.
	 * @param passkey Displayed passkey responding to device prompt.
	 */
	public void authenticateDevice(String passkey);

	/** Authenticate device using a session key. */
	public void authenticateDevice(byte[] sessionKey);

	/** Get the active device session key. */
	public byte[] getSessionKey();

	/** Set the active device session key. */
	public void setSessionKey(byte[] sessionKey);

	/** Start the authenticate device workflow. */
	public void initAuthenticateDevice();

	/** Redisplay the pairing passkey on the device. */
	public void redisplayPairingPasskey();
}
