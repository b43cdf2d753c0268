package com.garmin.device.pairing.devices

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A device found by a Bluetooth LE scan, with what its advertisement tells: its address and name,
 * the passkey and profile flags it offers for pairing, its product (model) number, and its ANT and
 * unit ids (-1 when it does not tell them).
 */
@Parcelize
data class BleScannedDevice(
    val macAddress: String?,
    val deviceName: String?,
    val pairingkey: String?,
    val profile: Int,
    val productNumber: String,
    val antId: Long,
    val unitId: Long,
) : Parcelable
