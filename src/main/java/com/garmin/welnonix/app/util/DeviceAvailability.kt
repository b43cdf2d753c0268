package com.garmin.welnonix.app.util

import android.content.Context
import com.garmin.welnonix.app.initialization.WelnoNixInitializer

/** True while the device at [macAddress] is connected and answers the settings service. */
fun isDeviceAvailable(context: Context, macAddress: String): Boolean =
    WelnoNixInitializer.getGfdiDataHandler(macAddress) != null
