package com.garmin.device.datatypes.capabilities;

/**
 * Defines MonkeyBrains operations.
 */
public interface MonkeybrainsCapability {

	/**
	 * Gets information about a Monkeybrains application.
	 */
	public void getApplicationInfo(String appId);

	/**
	 * Request Monkeybrains capabilities of the device.
	 */
	public void requestMonkeybrainsCapabilities();

	/**
	 * Requests to open a Monkeybrains application.
	 */
	public void openApplication(String cxnId);

	/**
	 * Requests to open an Monkeybrains connection.
	 * @param cxnId Connection ID.
	 */
	public void openMonkeybrainsConnection(String cxnId);

	/**
	 * Sends the result of opening a Monkeybrains connection.
	 * @param cxnId Connection ID.
	 * @param response Response result.
	 */
	public void sendMonkeybrainsOpenConnectionResponse(int cxnId, int response);

	/**
	 * Sends the response of a request to close a Monkeybrains connection.
	 * @param cxnId Connection ID.
	 * @param response Response result.
	 */
	public void sendMonkeybrainsCloseConnectionResponse(int cxnId, int response);

	/**
	 * Requests to close an Monkeybrains connection.
	 * @param cxnId Connection ID.
	 */
	public void closeMonkeybrainsConnection(int cxnId);

	/**
	 * Sends a Monkeybrains message.
	 * @param cxnId Connection ID.
	 * @param message Message content.
	 */
	public void sendMonkeybrainsMessage(int cxnId, byte[] message);

	/**
	 * Sends a Monkeybrains image.
	 * @param cxnId Connection ID.
	 * @param image Image content.
	 */
	public void sendMonkeybrainsImage(int cxnId, byte[] image);
}
