/*
 * Pairs the connected and not-connected states with a StringResources value held in resId.
 */
package com.garmin.welnonix.app.constants

import resources.StringResources

enum class DeviceConnectionStatus(var resId: Int) {
    CONNECTED(StringResources.connected),
    NOT_CONNECTED(StringResources.notConnected);
}
