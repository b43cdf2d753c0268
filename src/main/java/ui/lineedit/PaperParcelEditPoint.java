/*
 * Parcels an EditPoint as a plain int index followed by two LineEditPoint values, and
 * editPointCreator reads them back in that order.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

public final class PaperParcelEditPoint {

  public static final a<LineEditPoint> lineEditPointAdapter = new d<>(null);

  public static final Parcelable.Creator<EditPoint> editPointCreator = new Parcelable.Creator<EditPoint>() {
    @Override
    public EditPoint createFromParcel(Parcel source) {
      int activeListIndex = source.readInt();
      LineEditPoint editPoint = lineEditPointAdapter.a(source);
      // Both points use lineEditPointAdapter, so only position separates them: value.c(), written
      // second, returns as editPoint, and value.a(), written third, returns as inputPoint.
      LineEditPoint inputPoint = lineEditPointAdapter.a(source);
      return new EditPoint(activeListIndex, editPoint, inputPoint);
    }

    @Override
    public EditPoint[] newArray(int size) {
      return new EditPoint[size];
    }
  };

  public static void writeToParcel(EditPoint value, Parcel dest, int flags) {
    dest.writeInt(value.b());
    lineEditPointAdapter.a(value.c(), dest, flags);
    lineEditPointAdapter.a(value.a(), dest, flags);
  }
}
