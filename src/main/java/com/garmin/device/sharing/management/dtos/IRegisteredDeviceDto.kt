package com.garmin.device.sharing.management.dtos

import android.os.Parcelable

/**
 * The server's record of a registered device, carried along with the shared device's data.
 */
interface IRegisteredDeviceDto : Parcelable
