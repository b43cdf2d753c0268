/*
 * Enumerates three pairing strategies as plain constants, with no properties or methods.
 */
package com.garmin.explore.devicedefs.pairing

enum class PairingStrategy {
    PairBtcAndBleInExplore,

    PairInGarminConnect,

    PairBleInExplore,
    ;
}
