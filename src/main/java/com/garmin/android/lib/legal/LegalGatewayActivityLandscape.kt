package com.garmin.android.lib.legal

/**
 * The legal gateway for screens that are not locked to portrait; the manifest entry of this class
 * sets its orientation.
 */
class LegalGatewayActivityLandscape : LegalGatewayActivity()
