/*
 * Wraps a country code string as a value type whose equality and hash depend only on that code. It
 * is Parcelable: writeToParcel writes just the code, and CREATOR rebuilds the object by reading
 * that one string back.
 */
package com.garmin.account

import android.os.Parcel
import android.os.Parcelable

class Country(val code: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Country) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }

    override fun toString(): String {
        return "Country(code=$code)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): Country {
            // The !! throws if the parcel holds a null string at this position.
            return Country(parcel.readString()!!)
        }

    }
}
