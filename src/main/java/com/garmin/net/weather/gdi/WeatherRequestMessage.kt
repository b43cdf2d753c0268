/*
 * Carries one weather request received as a binary payload (format byte, latitude, longitude and
 * forecast hour count) and passes it between components as a Parcelable. writeToParcel and
 * WeatherRequestMessageCreator must keep their fields in the same order.
 */
package com.garmin.net.weather.gdi

import android.os.Parcel
import android.os.Parcelable
import app.io.binary.readUInt32

@Suppress("DEPRECATION")
class WeatherRequestMessage : Parcelable {

  private val format: Byte

  /**
   * Semicircle coordinate, as WeatherHelper converts it with createLocationFromSemicircles.
   */
  val latitude: Long

  val longitude: Long

  val hoursOfForecast: Byte

  constructor(
    format: Byte,
    latitude: Long,
    longitude: Long,
    hoursOfForecast: Byte,
  ) {
    this.format = format
    this.latitude = latitude
    this.longitude = longitude
    this.hoursOfForecast = hoursOfForecast
  }

  /**
   * Fixed layout: byte 0 is format, bytes 1–4 latitude, bytes 5–8 longitude and byte 9 hours. A
   * payload shorter than 10 bytes throws.
   */
  constructor(payload: ByteArray) {
    this.format = payload[0]
    this.latitude = payload.readUInt32(1)
    this.longitude = payload.readUInt32(5)
    this.hoursOfForecast = payload[9]
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(
    out: Parcel,
    type: Int,
  ) {
    out.writeByte(format)
    out.writeLong(latitude)
    out.writeLong(longitude)
    out.writeByte(hoursOfForecast)
  }

  class WeatherRequestMessageCreator : Parcelable.Creator<WeatherRequestMessage> {
    override fun createFromParcel(parcel: Parcel): WeatherRequestMessage {
      return WeatherRequestMessage(
        parcel.readByte(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte(),
      )
    }

    override fun newArray(size: Int): Array<WeatherRequestMessage?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR = WeatherRequestMessageCreator()
  }
}
