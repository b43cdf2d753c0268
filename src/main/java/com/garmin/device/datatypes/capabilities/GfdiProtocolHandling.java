package com.garmin.device.datatypes.capabilities;

import android.content.Intent;

/** Interface to handle GFDI protocol Initiate requests. */
public interface GfdiProtocolHandling {

	/**
	 * Called when an Initiate request has been received.
	 * @param initiateRequestIntent Initiate request.
	 */
	public void handleInitiateRequest(Intent initiateRequestIntent);
}
