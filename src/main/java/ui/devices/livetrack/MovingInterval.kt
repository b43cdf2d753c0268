/*
 * Models a moving-interval setting as either a number of seconds or off. Both subclasses are
 * Parcelable so they can travel inside LiveTrackFragmentState, which writes them with
 * writeParcelable and reads them back through each subclass's CREATOR. IntervalInSeconds compares
 * by its value, while MovingIntervalOff has one shared instance, OFF, which its creator returns.
 */
package ui.devices.livetrack

import android.os.Parcel
import android.os.Parcelable

/**
 * Moving interval choices: a number of seconds, or off.
 */
sealed class MovingInterval : Parcelable {

    class IntervalInSeconds(val value: Int) : MovingInterval() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<IntervalInSeconds> = IntervalInSecondsCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(value)
        }

        /**
         * Value-based, so an interval restored from a parcel equals the one that was written, e.g.
         * IntervalInSeconds(60) equals any other IntervalInSeconds(60).
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IntervalInSeconds) return false

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun toString(): String {
            return "IntervalInSeconds(value=$value)"
        }

        class IntervalInSecondsCreator : Parcelable.Creator<IntervalInSeconds> {
            override fun createFromParcel(parcel: Parcel): IntervalInSeconds {
                return IntervalInSeconds(parcel.readInt())
            }

            override fun newArray(size: Int): Array<IntervalInSeconds?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The private constructor leaves OFF as the only instance; without an equals override,
     * comparison is by identity, which still holds after a parcel round trip because the creator
     * returns OFF.
     */
    class MovingIntervalOff private constructor() : MovingInterval() {

        companion object {
            val OFF = MovingIntervalOff()

            @JvmField
            val CREATOR: Parcelable.Creator<MovingIntervalOff> = MovingIntervalOffCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes one int that carries no data; the creator must read it so the fields after it
            // stay aligned.
            out.writeInt(1)
        }

        class MovingIntervalOffCreator : Parcelable.Creator<MovingIntervalOff> {
            override fun createFromParcel(parcel: Parcel): MovingIntervalOff {
                // Consume the marker written by writeToParcel
                parcel.readInt()
                return OFF
            }

            override fun newArray(size: Int): Array<MovingIntervalOff?> {
                return arrayOfNulls(size)
            }
        }
    }
}
