/*
 * Parcels an AddPoint as three values in a fixed order: value.c(), then value.b() as a plain int,
 * then value.a(). addPointCreator reads them back as activeListIndex, index and point.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelAddPoint {

  public static final a<LineEditPoint> lineEditPointAdapter = new d<>(null);

  public static final Parcelable.Creator<AddPoint> addPointCreator = new Parcelable.Creator<AddPoint>() {
    @Override
    public AddPoint createFromParcel(Parcel source) {
      Integer activeListIndex = h.a(source, g.a);
      int index = source.readInt();
      LineEditPoint point = lineEditPointAdapter.a(source);
      return new AddPoint(activeListIndex, index, point);
    }

    @Override
    public AddPoint[] newArray(int size) {
      return new AddPoint[size];
    }
  };

  public static void writeToParcel(AddPoint value, Parcel dest, int flags) {
    h.a(value.c(), dest, flags, g.a);
    // index goes through Parcel.writeInt directly and is read with readInt, so it is a primitive
    // with no null case.
    dest.writeInt(value.b());
    lineEditPointAdapter.a(value.a(), dest, flags);
  }
}
