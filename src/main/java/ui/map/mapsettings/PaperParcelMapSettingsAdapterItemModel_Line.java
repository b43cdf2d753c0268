/*
 * Parcels a Line item as its CollectionItemModel followed by its checked flag. The item goes
 * through one static adapter used for both writing and reading, and the creator reads the two
 * values in the same order.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

import ui.collection.collectionitems.CollectionItemModel;
import ui.map.mapsettings.MapSettingsAdapterItemModel.Line;

public final class PaperParcelMapSettingsAdapterItemModel_Line {
  public static final a<CollectionItemModel> collectionItemModelAdapter = new d<>(null);

  public static final Parcelable.Creator<Line> CREATOR
      = new Parcelable.Creator<Line>() {
    @Override
    public Line createFromParcel(Parcel source) {
      CollectionItemModel item = collectionItemModelAdapter.a(source);

      // This is read after the item, so the item adapter must consume exactly what it wrote.
      boolean isChecked = (1 == source.readInt());
      Line object = new Line(item, isChecked);
      return object;
    }

    @Override
    public Line[] newArray(int size) {
      return new Line[size];
    }
  };

  public static void writeToParcel(Line value, Parcel dest, int flags) {
    collectionItemModelAdapter.a(value.getItem(), dest, flags);

    dest.writeInt(value.isChecked() ? 1 : 0);
  }
}
