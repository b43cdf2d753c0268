/*
 * Flattens a MessageItemModel into a Parcel as fifteen values and rebuilds it from them in the
 * same order. The two UUIDs, the creation date, the sent unit id and the text go to their adapters
 * directly, and the message type is a raw int. The sent date, status, GPS fix type, coordinates,
 * elevation, positional error, velocity and in-reply code go through h.a, and the reader uses the
 * matching call for each. The sent-position group uses the same adapter kinds as
 * PaperParcelMessageLocationInfo.
 */
package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import com.garmin.explore.devicedefs.smart.GpsFixType;

import uom.core.quantity.types.Dimensionless;
import uom.core.quantity.types.L;
import uom.core.quantity.types.LOverT;

import java.util.Date;
import java.util.UUID;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterUuid;
import paperparcel.PaperParcelUnitIdAdapter;
import paperparcel.PaperParcelUomAdapter;

import device.unit.UnitId;

import t0.b.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

public final class PaperParcelMessageItemModel {

  public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  public static final t0.a<Date> dateAdapter = new e<>();

  public static final t0.a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  public static final t0.a<GpsFixType> gpsFixTypeAdapter = new a<>(GpsFixType.class);

  public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<LOverT> lOverTAdapter = new PaperParcelUomAdapter.LOverTAdapter();

  public static final t0.a<L> lAdapter = new PaperParcelUomAdapter.LAdapter();

  public static final t0.a<Dimensionless> dimensionlessAdapter = new PaperParcelUomAdapter.DimensionlessAdapter();

  public static void writeToParcel(MessageItemModel target, Parcel p, int flags) {
    // Both UUIDs share uuidAdapter, so only their order decides which becomes id and which becomes
    // satelliteDeviceId on read.
    uuidAdapter.a(target.getId(), p, flags);
    uuidAdapter.a(target.getSatelliteDeviceId(), p, flags);
    p.writeInt(target.getMessageType());
    // createDate and sentDate use the same dateAdapter, but only sentDate goes through h.a; the
    // reader keeps that split, and breaking it would shift every later field.
    dateAdapter.a(target.getCreateDate(), p, flags);
    h.a(target.getSentDate(), p, flags, dateAdapter);
    h.a(target.getStatus(), p, flags, g.a);
    unitIdAdapter.a(target.getSentUnitId(), p, flags);
    g.f.a(target.getMessageText(), p, flags);
    // The five sent-position values follow in a fixed order, each with its own typed adapter, and
    // are read back in that same order.
    h.a(target.getSentGpsFixType(), p, flags, gpsFixTypeAdapter);
    h.a(target.getSentCoordinates(), p, flags, geoPointAdapter);
    h.a(target.getSentElevation(), p, flags, lOverTAdapter);
    h.a(target.getSentPositionalError(), p, flags, lAdapter);
    h.a(target.getSentVelocity(), p, flags, dimensionlessAdapter);
    // The flag goes out as 1 or 0, and its code follows through h.a with g.a.
    p.writeInt(target.isInReply() ? 1 : 0);
    h.a(target.getInReplyCode(), p, flags, g.a);
  }

  public static final Parcelable.Creator<MessageItemModel> CREATOR
      = new Parcelable.Creator<MessageItemModel>() {
    @Override public MessageItemModel createFromParcel(Parcel p) {
      UUID id = uuidAdapter.a(p);
      UUID satelliteDeviceId = uuidAdapter.a(p);
      // Raw readInt matches the raw writeInt used for the message type.
      int messageType = p.readInt();
      Date createDate = dateAdapter.a(p);
      Date sentDate = h.a(p, dateAdapter);
      Integer status = h.a(p, g.a);
      UnitId sentUnitId = unitIdAdapter.a(p);
      String messageText = g.f.a(p);
      GpsFixType sentGpsFixType = h.a(p, gpsFixTypeAdapter);
      GeoPoint sentCoordinates = h.a(p, geoPointAdapter);
      LOverT sentElevation = h.a(p, lOverTAdapter);
      L sentPositionalError = h.a(p, lAdapter);
      Dimensionless sentVelocity = h.a(p, dimensionlessAdapter);
      // Only 1 reads back as true.
      boolean inReply = p.readInt() == 1;
      Integer inReplyCode = h.a(p, g.a);
      // Fifteen arguments in read order; position alone maps each value to its constructor slot.
      return new MessageItemModel(id, satelliteDeviceId, messageType, createDate, sentDate, status,
          sentUnitId, messageText, sentGpsFixType, sentCoordinates, sentElevation,
          sentPositionalError, sentVelocity, inReply, inReplyCode);
    }

    @Override public MessageItemModel[] newArray(int size) {
      return new MessageItemModel[size];
    }
  };
}
