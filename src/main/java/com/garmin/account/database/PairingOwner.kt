/*
 * Three pairing owner values: Connect, Explore and Alpha.
 */
package com.garmin.account.database

public enum class PairingOwner {
    Connect, Explore, Alpha
}
