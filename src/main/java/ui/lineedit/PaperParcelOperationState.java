/*
 * Parcels an OperationState as six values: an id, a point list, a selected index, the last tapped
 * geo point and two operation lists. operationStateCreator reads them in the same order to rebuild
 * it. Each list adapter is built from the single-element adapter declared just above it, so points
 * and operations each share one encoding.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import b0.f0_2;

import java.util.List;

import paperparcel.PaperParcelAdapterGeoPoint;

import t0.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelOperationState {

  public static final a<ParcelUuid> uuidAdapter = new d<>(
      ParcelUuid.CREATOR);

  public static final a<LineEditPoint> lineEditPointAdapter = new d<>(null);

  public static final a<List<LineEditPoint>> lineEditPointListAdapter = new b<>(
      lineEditPointAdapter);

  public static final a<f0_2> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final a<EditOperation> editOperationAdapter = new d<>(null);

  public static final a<List<EditOperation>> editOperationListAdapter = new b<>(
      editOperationAdapter);

  public static final Parcelable.Creator<OperationState> operationStateCreator = new Parcelable.Creator<OperationState>() {
    @Override
    public OperationState createFromParcel(Parcel source) {
      // The id comes back as a ParcelUuid through an adapter made from ParcelUuid.CREATOR;
      // value.f() is its written counterpart.
      ParcelUuid id = uuidAdapter.a(source);
      List<LineEditPoint> points = lineEditPointListAdapter.a(source);
      Integer selectedIndex = h.a(source, g.a);
      f0_2 lastTapped = h.a(source, geoPointAdapter);
      // Both stacks use editOperationListAdapter, so only position tells them apart: value.e(),
      // written fifth, returns as redoStack, and value.c(), written sixth, returns as undoStack.
      List<EditOperation> redoStack = editOperationListAdapter.a(source);
      List<EditOperation> undoStack = editOperationListAdapter.a(source);
      return new OperationState(id, points, selectedIndex, lastTapped, redoStack, undoStack);
    }

    @Override
    public OperationState[] newArray(int size) {
      return new OperationState[size];
    }
  };

  public static void writeToParcel(OperationState value, Parcel dest, int flags) {
    uuidAdapter.a(value.f(), dest, flags);
    lineEditPointListAdapter.a(value.b(), dest, flags);
    h.a(value.d(), dest, flags, g.a);
    h.a(value.a(), dest, flags, geoPointAdapter);
    editOperationListAdapter.a(value.e(), dest, flags);
    editOperationListAdapter.a(value.c(), dest, flags);
  }
}
