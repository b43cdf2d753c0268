/*
 * Holds one collection entry's display data and carries it across Android Parcels. writeToParcel
 * emits fields in a fixed order, and ParcelCreator.createFromParcel reads them back in exactly
 * that order, so the two must change together. Each nullable number is written as a 0/1 presence
 * flag, followed by the value only when the flag is 1. UUID and Date travel as Serializable,
 * itemType as its enum name, and position through its own parcel format.
 */
package ui.collection.collectionitems

import android.os.Parcel
import android.os.Parcelable
import geomath.ParcelableGeoPoint2d
import java.util.Date
import java.util.UUID

data class CollectionItemModel(val uuid: UUID, val rawSymbol: Int?,
                               val colorIndex: Int?, val sport: Int?, val subSport: Int?,
                               val assetType: Int?, val name: String?, val itemType: ItemType,
                               val position: ParcelableGeoPoint2d, val startOrCreationDate: Date,
                               val distance: Float?, val duration: Int?, val averageSpeed: Float?,
                               val isPlaybackCapable: Boolean) : Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CollectionItemModel> = ParcelCreator()

  }


  class ParcelCreator : Parcelable.Creator<CollectionItemModel> {
    override fun createFromParcel(parcel: Parcel): CollectionItemModel {
      // Reads follow the write order; dropping or reordering one flag-and-value pair would shift
      // every later field. ItemType.valueOf throws if the stored name matches no constant.
      return CollectionItemModel(
          uuid = parcel.readSerializable() as UUID,
          rawSymbol = if (parcel.readInt() == 0) null else parcel.readInt(),
          colorIndex = if (parcel.readInt() == 0) null else parcel.readInt(),
          sport = if (parcel.readInt() == 0) null else parcel.readInt(),
          subSport = if (parcel.readInt() == 0) null else parcel.readInt(),
          assetType = if (parcel.readInt() == 0) null else parcel.readInt(),
          name = parcel.readString(),
          itemType = ItemType.valueOf(parcel.readString()!!),
          position = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
          startOrCreationDate = parcel.readSerializable() as Date,
          distance = if (parcel.readInt() == 0) null else parcel.readFloat(),
          duration = if (parcel.readInt() == 0) null else parcel.readInt(),
          averageSpeed = if (parcel.readInt() == 0) null else parcel.readFloat(),
          isPlaybackCapable = parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<out CollectionItemModel?>? {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      writeSerializable(uuid)
      // Example: rawSymbol = 7 writes 1 then 7; null writes only 0, so the reader skips the value
      // read.
      if (rawSymbol == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(rawSymbol)
      }
      if (colorIndex == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(colorIndex)
      }
      if (sport == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(sport)
      }
      if (subSport == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(subSport)
      }
      if (assetType == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(assetType)
      }
      writeString(name)
      writeString(itemType.name)
      // Written inline and read back by ParcelableGeoPoint2d.CREATOR at the same position.
      position.writeToParcel(dest, flags)
      writeSerializable(startOrCreationDate)
      if (distance == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeFloat(distance)
      }
      if (duration == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(duration)
      }
      if (averageSpeed == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeFloat(averageSpeed)
      }
      // Written as 1 or 0; the reader treats any nonzero value as true.
      writeInt(if (isPlaybackCapable) 1 else 0)
    }
  }
}
