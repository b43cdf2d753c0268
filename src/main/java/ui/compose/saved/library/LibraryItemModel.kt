/*
 * Carries one saved library item's display data and copies it into and out of an Android Parcel by
 * hand. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same
 * order, or every later field is read from the wrong bytes. Nullable symbol and line color get an
 * int flag before their value, and enums travel as their names. The center point uses its own
 * parcel code.
 */
package ui.compose.saved.library

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.assets.LineColor
import geomath.ParcelableGeoPoint2d
import java.util.Date
import java.util.UUID
import ui.collection.collectionitems.ItemType

public data class LibraryItemModel(
   public val uuid: UUID,
   public final val name: String,
   public final val dateCreated: Date,
   public final val dateCreatedFormatted: String,
   public final val distance: Double,
   public final val distanceFormatted: String,
   public final val type: ItemType,
   public final val rawSymbol: Int? = null,
   public final val lineColor: LineColor? = null,
   public final val centerPoint: ParcelableGeoPoint2d,
   public final val notes: String? = null,
   public final val tagCreatedDate: Date? = null
) : Parcelable {

   override fun describeContents(): Int {
      return 0;
   }

   override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeSerializable(this.uuid);
      out.writeString(this.name);
      out.writeSerializable(this.dateCreated);
      out.writeString(this.dateCreatedFormatted);
      out.writeDouble(this.distance);
      out.writeString(this.distanceFormatted);
      // Written by name so createFromParcel can rebuild it with valueOf; renaming an ItemType
      // constant makes parcels written under the old name fail to read.
      out.writeString(this.type.name);
      // Flag 0 means null and flag 1 means a value follows; for example, rawSymbol 7 writes 1 then
      // 7, while null writes only 0.
      if (this.rawSymbol == null) {
         out.writeInt(0);
      } else {
         out.writeInt(1);
         out.writeInt(this.rawSymbol);
      }

      if (this.lineColor == null) {
         out.writeInt(0);
      } else {
         out.writeInt(1);
         out.writeString(this.lineColor.name);
      }

      // Written inline through the point's own writeToParcel, so the reader must call that type's
      // CREATOR at this same position.
      this.centerPoint.writeToParcel(out, flags);
      out.writeString(this.notes);
      out.writeSerializable(this.tagCreatedDate);
   }

   public companion object {
      @JvmField
      public val CREATOR: Parcelable.Creator<LibraryItemModel> = object : Parcelable.Creator<LibraryItemModel> {
         override fun createFromParcel(parcel: Parcel): LibraryItemModel {
            val uuid: UUID = parcel.readSerializable() as UUID;
            val name: String = parcel.readString()!!;
            val dateCreated: Date = parcel.readSerializable() as Date;
            val dateCreatedFormatted: String = parcel.readString()!!;
            val distance: Double = parcel.readDouble();
            val distanceFormatted: String = parcel.readString()!!;
            val type: ItemType = ItemType.valueOf(parcel.readString()!!);
            val rawSymbol: Int?;
            if (parcel.readInt() == 0) {
               rawSymbol = null;
            } else {
               rawSymbol = parcel.readInt();
            }

            val lineColor: LineColor?;
            if (parcel.readInt() == 0) {
               lineColor = null;
            } else {
               lineColor = LineColor.valueOf(parcel.readString()!!);
            }

            val centerPoint: ParcelableGeoPoint2d = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel);
            // notes and tagCreatedDate are read inside the argument list to match the last two
            // writes; Kotlin evaluates arguments left to right, so the read order holds.
            return LibraryItemModel(uuid, name, dateCreated, dateCreatedFormatted, distance, distanceFormatted, type, rawSymbol, lineColor, centerPoint, parcel.readString(), parcel.readSerializable() as Date?);
         }

         override fun newArray(size: Int): Array<LibraryItemModel?> {
            return arrayOfNulls(size);
         }
      }
   }
}
