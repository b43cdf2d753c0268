/*
 * Security modes a WifiNetwork can carry, parcelled by constant name.
 */
package com.garmin.welnonix.app.features.wifi.model

enum class WifiSecurityType {
    None, Wep, Wpa, Wpa2;
}
