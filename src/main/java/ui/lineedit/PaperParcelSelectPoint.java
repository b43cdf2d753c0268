/*
 * Parcels a SelectPoint as two Integer values and rebuilds it from them in the same order.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;
import t0.b.h;

public final class PaperParcelSelectPoint {

  public static final Parcelable.Creator<SelectPoint> selectPointCreator = new Parcelable.Creator<SelectPoint>() {
    @Override
    public SelectPoint createFromParcel(Parcel source) {
      Integer selectedIndex = h.a(source, g.a);
      // Both indexes take the same path, so value.b(), written first, becomes selectedIndex, and
      // value.a() becomes inputIndex.
      Integer inputIndex = h.a(source, g.a);
      return new SelectPoint(selectedIndex, inputIndex);
    }

    @Override
    public SelectPoint[] newArray(int size) {
      return new SelectPoint[size];
    }
  };

  public static void writeToParcel(SelectPoint value, Parcel dest, int flags) {
    h.a(value.b(), dest, flags, g.a);
    h.a(value.a(), dest, flags, g.a);
  }
}
