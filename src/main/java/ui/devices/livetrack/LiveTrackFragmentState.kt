/*
 * Holds the LiveTrack screen's values in one immutable object and flattens them into an Android
 * Parcel so they can be saved and restored. writeToParcel writes the fields in constructor order
 * and puts a 0/1 presence int before each nullable non-string field. LiveTrackFragmentStateCreator
 * reads the same sequence back and relies on Kotlin evaluating constructor arguments left to
 * right, so any change to the order or the markers on one side must be made on the other too.
 * equals and hashCode cover every field, so a state restored from a parcel compares equal to the
 * one that was written.
 */
package ui.devices.livetrack

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.devicedefs.smart.TrackingState
import devices.ParcelableUnitId

/**
 * The state of the LiveTrackFragment
 */
class LiveTrackFragmentState(
    val deviceUnitId: ParcelableUnitId? = null,
    val trackingState: TrackingState? = null,
    val isDeviceConnected: Boolean = false,
    val isInreachActivated: Boolean? = null,
    val isMapShareAvailable: Boolean = false,
    val mapShareUrl: String? = null,
    val isLiveTrackAvailable: Boolean = false,
    val liveTrackUrl: String? = null,
    val availableMovingIntervals: List<MovingInterval>? = null,
    val selectedMovingInterval: MovingInterval? = null,
    val sendingMessageToDevice: Boolean = false
) : Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LiveTrackFragmentState> = LiveTrackFragmentStateCreator()
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // Null is written as a lone 0; otherwise 1 is followed by the unit id's own fields,
            // which ParcelableUnitId.CREATOR reads directly.
            if (deviceUnitId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                deviceUnitId.writeToParcel(this, flags)
            }
            if (trackingState == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Stored by enum name, so renaming a TrackingState constant makes parcels written
                // under the old name fail in valueOf when read.
                writeString(trackingState.name)
            }
            writeInt(if (isDeviceConnected) 1 else 0)
            // Three states need up to two ints: null is 0, false is 1 then 0, and true is 1 then
            // 1.
            if (isInreachActivated == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isInreachActivated) 1 else 0)
            }
            writeInt(if (isMapShareAvailable) 1 else 0)
            // Needs no presence flag because writeString accepts null and readString gives null
            // back.
            writeString(mapShareUrl)
            writeInt(if (isLiveTrackAvailable) 1 else 0)
            writeString(liveTrackUrl)
            // A null list writes 0; a list of two intervals writes 1, then 2, then each element
            // together with its class name via writeParcelable.
            if (availableMovingIntervals == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(availableMovingIntervals.size)
                for (movingInterval in availableMovingIntervals) {
                    writeParcelable(movingInterval, flags)
                }
            }
            // writeParcelable records a null itself, so the reader passes its result straight to
            // the constructor.
            writeParcelable(selectedMovingInterval, flags)
            writeInt(if (sendingMessageToDevice) 1 else 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveTrackFragmentState) return false

        if (deviceUnitId != other.deviceUnitId) return false
        if (trackingState != other.trackingState) return false
        if (isDeviceConnected != other.isDeviceConnected) return false
        if (isInreachActivated != other.isInreachActivated) return false
        if (isMapShareAvailable != other.isMapShareAvailable) return false
        if (mapShareUrl != other.mapShareUrl) return false
        if (isLiveTrackAvailable != other.isLiveTrackAvailable) return false
        if (liveTrackUrl != other.liveTrackUrl) return false
        if (availableMovingIntervals != other.availableMovingIntervals) return false
        if (selectedMovingInterval != other.selectedMovingInterval) return false
        if (sendingMessageToDevice != other.sendingMessageToDevice) return false

        return true
    }

    /**
     * Mixes the same fields equals compares, multiplying by 31 at each step; booleans add 1 or 0
     * and nulls add 0, so a state built from all defaults hashes to 0.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = deviceUnitId?.hashCode() ?: 0
        result = prime * result + (trackingState?.hashCode() ?: 0)
        result = prime * result + (if (isDeviceConnected) 1 else 0)
        result = prime * result + (isInreachActivated?.hashCode() ?: 0)
        result = prime * result + (if (isMapShareAvailable) 1 else 0)
        result = prime * result + (mapShareUrl?.hashCode() ?: 0)
        result = prime * result + (if (isLiveTrackAvailable) 1 else 0)
        result = prime * result + (liveTrackUrl?.hashCode() ?: 0)
        result = prime * result + (availableMovingIntervals?.hashCode() ?: 0)
        result = prime * result + (selectedMovingInterval?.hashCode() ?: 0)
        result = prime * result + (if (sendingMessageToDevice) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LiveTrackFragmentState(deviceUnitId=$deviceUnitId, trackingState=$trackingState, " +
            "isDeviceConnected=$isDeviceConnected, isInreachActivated=$isInreachActivated, " +
            "isMapShareAvailable=$isMapShareAvailable, mapShareUrl=$mapShareUrl, " +
            "isLiveTrackAvailable=$isLiveTrackAvailable, liveTrackUrl=$liveTrackUrl, " +
            "availableMovingIntervals=$availableMovingIntervals, " +
            "selectedMovingInterval=$selectedMovingInterval, " +
            "sendingMessageToDevice=$sendingMessageToDevice)"
    }

    class LiveTrackFragmentStateCreator : Parcelable.Creator<LiveTrackFragmentState> {
        /**
         * Each read consumes exactly what the matching write produced, in argument order; the
         * unchecked cast covers the list, which is built with nullable elements.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): LiveTrackFragmentState {
            return LiveTrackFragmentState(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ParcelableUnitId.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // valueOf throws if the stored name matches no TrackingState constant.
                    TrackingState.valueOf(parcel.readString()!!)
                },
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size follows the presence flag, and each element is rebuilt through the
                    // CREATOR of the class named before it, looked up with this class's loader.
                    val size = parcel.readInt()
                    val movingIntervals = ArrayList<MovingInterval?>(size)
                    (0 until size).forEach { _ ->
                        val movingInterval = parcel.readParcelable<MovingInterval>(LiveTrackFragmentState::class.java.classLoader)
                        movingIntervals.add(movingInterval)
                    }
                    movingIntervals as List<MovingInterval>
                },
                parcel.readParcelable(LiveTrackFragmentState::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every entry starts as null.
         */
        override fun newArray(size: Int): Array<LiveTrackFragmentState?> {
            return arrayOfNulls(size)
        }
    }
}
