/*
 * Converts ParcelableLineEditPointsWithSelected to and from a Parcel: first the list of line-edit
 * points through lineEditPointListAdapter, then the selected value as a raw int. createFromParcel
 * reads the two in that order and passes them to the constructor.
 */
package ui.details.unsavedpoint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import t0.a;
import t0.b.b;
import t0.b.d;

import ui.lineedit.LineEditPoint;

public final class PaperParcelParcelableLineEditPointsWithSelected {

  /**
   * Built with a null argument, then used as the element adapter for the list adapter below.
   */
  public static final a<LineEditPoint> lineEditPointAdapter =
      new d<>(null);

  public static final a<List<LineEditPoint>> lineEditPointListAdapter =
      new b<>(lineEditPointAdapter);

  public static final Parcelable.Creator<ParcelableLineEditPointsWithSelected> selectedPointsCreator = new Parcelable.Creator<ParcelableLineEditPointsWithSelected>() {
    @Override
    public ParcelableLineEditPointsWithSelected createFromParcel(Parcel p1) {
      List<LineEditPoint> v1 = lineEditPointListAdapter.a(p1);
      // The selected value is a bare int with no null marker, so it must be read right after the
      // list, just as writeToParcel writes it.
      int v2 = p1.readInt();
      ParcelableLineEditPointsWithSelected v0 = new ParcelableLineEditPointsWithSelected(v1, v2);
      return v0;
    }

    @Override
    public ParcelableLineEditPointsWithSelected[] newArray(int size) {
      return new ParcelableLineEditPointsWithSelected[size];
    }
  };

  public static void writeToParcel(ParcelableLineEditPointsWithSelected value, Parcel dest, int flags) {
    lineEditPointListAdapter.a(value.getLinePoints(), dest, flags);
    dest.writeInt(value.getSelected());
  }
}
