/*
 * Parcels a DeletePoint with the same three-value layout as PaperParcelAddPoint: value.c(), then
 * value.b() as a plain int, then value.a(). They are read back as activeListIndex, index and
 * point.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelDeletePoint {

  public static final a<LineEditPoint> lineEditPointAdapter = new d<>(null);

  public static final Parcelable.Creator<DeletePoint> deletePointCreator = new Parcelable.Creator<DeletePoint>() {
    @Override
    public DeletePoint createFromParcel(Parcel source) {
      Integer activeListIndex = h.a(source, g.a);
      int index = source.readInt();
      LineEditPoint point = lineEditPointAdapter.a(source);
      return new DeletePoint(activeListIndex, index, point);
    }

    @Override
    public DeletePoint[] newArray(int size) {
      return new DeletePoint[size];
    }
  };

  /**
   * The write order must match createFromParcel; the three values carry no labels, so a reorder
   * here misreads every later value.
   */
  public static void writeToParcel(DeletePoint value, Parcel dest, int flags) {
    h.a(value.c(), dest, flags, g.a);
    dest.writeInt(value.b());
    lineEditPointAdapter.a(value.a(), dest, flags);
  }
}
