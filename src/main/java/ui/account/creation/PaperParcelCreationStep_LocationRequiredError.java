/*
 * Parcels CreationStep.LocationRequiredError as its retry login info followed by its list of
 * region items. The list adapter is built around regionItemAdapter, so that field must be declared
 * first. Java initialises static fields top to bottom, so moving regionListAdapter above it would
 * pass null into the list adapter.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import t0.a;
import t0.b.b;
import t0.b.d;
import t0.b.h;

import ui.account.creation.region.RegionListItemModel;

public final class PaperParcelCreationStep_LocationRequiredError {
  public static final a<ParcelRetryLoginInfo> retryLoginInfoAdapter = new d<ParcelRetryLoginInfo>(null);

  public static final a<RegionListItemModel> regionItemAdapter = new d<RegionListItemModel>(null);

  public static final a<List<RegionListItemModel>> regionListAdapter = new b<RegionListItemModel>(regionItemAdapter);

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.LocationRequiredError> CREATOR
      = new Parcelable.Creator<CreationStep.LocationRequiredError>() {
    @Override
    public CreationStep.LocationRequiredError createFromParcel(Parcel parcel) {

      ParcelRetryLoginInfo retryInfo = retryLoginInfoAdapter.a(parcel);
      // The region list goes through h.a with regionListAdapter here and in writeToParcel, so the
      // two sides stay symmetric. Reading it before the retry info would misalign the parcel.
      List<RegionListItemModel> regionList = h.a(parcel, regionListAdapter);
      return new CreationStep.LocationRequiredError(retryInfo, regionList);
    }

    @Override
    public CreationStep.LocationRequiredError[] newArray(int size) {
      return new CreationStep.LocationRequiredError[size];
    }
  };

  public static void writeToParcel(CreationStep.LocationRequiredError value, Parcel parcel, int flags) {
    retryLoginInfoAdapter.a(value.getRetryLoginInfo(), parcel, flags);
    // The regions are written after the retry info, the same order createFromParcel reads them
    // back.
    h.a(value.getRegions(), parcel, flags, regionListAdapter);
  }
}
