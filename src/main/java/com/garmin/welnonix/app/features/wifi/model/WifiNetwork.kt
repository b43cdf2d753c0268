/*
 * Holds one Wi‑Fi network's name, security type, optional password and a flag for whether that
 * password is hex, and lets it be passed between Android components as a Parcelable. Equality and
 * the hash use all four fields. writeToParcel writes name, security constant name, password, then
 * the flag as an int, and WifiNetworkCreator reads them back in exactly that order, so both sides
 * must change together.
 */
package com.garmin.welnonix.app.features.wifi.model

import android.os.Parcel
import android.os.Parcelable

class WifiNetwork(val name: String, val security: WifiSecurityType, val password: String?, val passwordIsHex: Boolean) :
        Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is WifiNetwork) {
            return false
        }

        if (name != other.name) {
            return false
        }

        if (security != other.security) {
            return false
        }

        if (password != other.password) {
            return false
        }

        return passwordIsHex == other.passwordIsHex
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + security.hashCode()
        // A null password adds 0, so two networks that differ only in null versus a password whose
        // hash is 0 get the same hash.
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (if (passwordIsHex) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "WifiNetwork(name=$name, security=$security, password=$password, passwordIsHex=$passwordIsHex)"
    }

    //region Parcelable

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(name)
            // Security is stored by its constant name, so the creator's valueOf fails if a
            // WifiSecurityType constant is renamed between writing and reading.
            writeString(security.name)
            writeString(password)
            writeInt(if (passwordIsHex) 1 else 0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WifiNetwork> = WifiNetworkCreator()
    }

    class WifiNetworkCreator : Parcelable.Creator<WifiNetwork> {
        override fun createFromParcel(parcel: Parcel): WifiNetwork {
            return parcel.run {
                // Arguments are evaluated left to right, which keeps the reads in write order. A
                // null name or security throws here, a null password is allowed, and any nonzero
                // int reads as true.
                WifiNetwork(readString()!!, WifiSecurityType.valueOf(readString()!!), readString(), readInt() != 0)
            }
        }

        override fun newArray(size: Int): Array<WifiNetwork?> {
            return arrayOfNulls(size)
        }
    }

    //endregion
}
