/*
 * Parcels a UUIDAndItemType pair by writing its UUID and then its item type through two static
 * adapters. CREATOR reads them back in that order into a new pair.
 */
package ui.collection.collectionitems;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;

import t0.b.a;

public final class PaperParcelUUIDAndItemType {

  public static void writeToParcel(UUIDAndItemType target, Parcel dest, int flags) {
    uuidAdapter.a(target.getUuid(), dest, flags);
    itemTypeAdapter.a(target.getItemType(), dest, flags);
  }

  public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();
  public static final t0.a<ItemType> itemTypeAdapter = new a<>(ItemType.class);

  public static final Parcelable.Creator<UUIDAndItemType> CREATOR = new Parcelable.Creator<UUIDAndItemType>() {
    @Override
    public UUIDAndItemType createFromParcel(Parcel in) {
      // The UUID must be read first because it was written first, and the item type follows it in
      // the parcel.
      UUID uuid = uuidAdapter.a(in);
      ItemType itemType = itemTypeAdapter.a(in);
      return new UUIDAndItemType(uuid, itemType);
    }
    @Override
    public UUIDAndItemType[] newArray(int size) {
      return new UUIDAndItemType[size];
    }
  };
}
