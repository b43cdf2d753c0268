/*
 * Flattens a MessageDetailsState into an Android Parcel and rebuilds it, visiting the same fields
 * in a fixed order: recipients, message item, distance system, coordinate format, geo datum, then
 * message text. A Parcel carries no field names, so writeToParcel and CREATOR.createFromParcel
 * must use the same adapters in the same sequence. A field added or moved on one side alone shifts
 * every later read. The static adapters are shared by both directions, and the recipient list
 * adapter is built on the single address adapter.
 */
package ui.messages.details;

import android.os.Parcel;
import android.os.Parcelable;

import geomath.GeoDatum;

import java.util.List;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;
import t0.b.h;

import ui.messages.models.AddressModel;
import ui.messages.models.MessageItemModel;
import ui.settings.units.CoordinateFormat;
import ui.settings.units.DistanceSystem;

public final class PaperParcelMessageDetailsState {

  public static final t0.a<AddressModel> addressAdapter = new d<>(null);

  /**
   * Built on addressAdapter, so each list element goes through that element adapter; the element
   * adapter has to be initialised first, which the textual order of these static fields ensures.
   */
  public static final t0.a<List<AddressModel>> addressListAdapter =
      new b<>(addressAdapter);

  public static final t0.a<MessageItemModel> messageItemAdapter =
      new d<>(null);

  public static final t0.a<DistanceSystem> distanceSystemAdapter =
      new a<>(DistanceSystem.class);

  public static final t0.a<CoordinateFormat> coordinateFormatAdapter =
      new a<>(CoordinateFormat.class);

  public static final t0.a<GeoDatum> geoDatumAdapter =
      new a<>(GeoDatum.class);

  public static void writeToParcel(MessageDetailsState target, Parcel p, int flags) {
    h.a(target.getRecipients(), p, flags, addressListAdapter);
    // The message item goes straight to its adapter, while its neighbours go through h.a with an
    // adapter argument; the reader repeats each call form, and changing the form on one side only
    // would misalign every later field.
    messageItemAdapter.a(target.getItem(), p, flags);
    h.a(target.getDistanceSystem(), p, flags, distanceSystemAdapter);
    h.a(target.getCoordinateFormat(), p, flags, coordinateFormatAdapter);
    h.a(target.getGeoDatum(), p, flags, geoDatumAdapter);
    g.f.a(target.getMessageText(), p, flags);
  }

  public static final Parcelable.Creator<MessageDetailsState> CREATOR
      = new Parcelable.Creator<MessageDetailsState>() {
    @Override public MessageDetailsState createFromParcel(Parcel p) {
      List<AddressModel> recipients = h.a(p, addressListAdapter);
      MessageItemModel item = messageItemAdapter.a(p);
      DistanceSystem distanceSystem = h.a(p, distanceSystemAdapter);
      CoordinateFormat coordinateFormat = h.a(p, coordinateFormatAdapter);
      GeoDatum geoDatum = h.a(p, geoDatumAdapter);
      String messageText = g.f.a(p);
      // Only position ties each read value to its constructor slot, so this argument order has to
      // match the read order above.
      return new MessageDetailsState(recipients, item, distanceSystem, coordinateFormat, geoDatum,
          messageText);
    }

    @Override public MessageDetailsState[] newArray(int size) {
      return new MessageDetailsState[size];
    }
  };
}
