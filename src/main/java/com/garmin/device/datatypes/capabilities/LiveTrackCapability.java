package com.garmin.device.datatypes.capabilities;

/**
 * Defines Live Track operations.
 */
public interface LiveTrackCapability
{

	/** Disable Live Track auto-start */
	public void disableLiveTrackAutoStart();

	/** Enable Live Track auto-start */
	public void enableLiveTrackAutoStart();

	/** Whether Live Track is currently tracking. */
	public boolean isCurrentlyLiveTracking();

	/** Whether Live Track auto-start is enabled. */
	public boolean isLiveTrackAutoStartEnabled();

	/**
	 * Send live track auto-start failure.
	 */
	public void sendLiveTrackAutoStartFailure(int responseCode);

	/**
	 * Sends Live Track Stopped response.
	 */
	public void sendLiveTrackStoppedResponse();

	/**
	 * Start live tracking query.
	 * @param sessionId Session ID.
	 */
	public void startLiveTrack(long sessionId);

	/**
	 * Stop live tracking query.
	 */
	public void stopLiveTrack();

}
