/*
 * Holds one elevation and distance point of the chart and makes it Parcelable, so it can be
 * written to a Parcel and rebuilt from it.
 */
package com.garmin.chart.elevation

import android.os.Parcel
import android.os.Parcelable

/**
 * [currentElevation] current elevation value in graph
 * [currentDistance] current distance value in graph
 */
data class ChartPointModel(
    var currentElevation: Float,
    var currentDistance: Float
) : Parcelable {

    /**
     * Reads the floats in the order writeToParcel writes them, elevation first and then distance;
     * a mismatch would swap the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(currentElevation)
        parcel.writeFloat(currentDistance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChartPointModel> {
        override fun createFromParcel(parcel: Parcel): ChartPointModel {
            return ChartPointModel(parcel)
        }

        override fun newArray(size: Int): Array<ChartPointModel?> {
            return arrayOfNulls(size)
        }
    }
}
