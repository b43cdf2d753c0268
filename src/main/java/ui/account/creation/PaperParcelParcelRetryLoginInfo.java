/*
 * Converts ParcelRetryLoginInfo to and from a Parcel as ten fields in a fixed sequence: date,
 * email, uuid, expiry, locale, region id, first name, last name, attempt count and request id.
 * createFromParcel reads them in exactly the order writeToParcel writes them. The strings share
 * g.f, the two UUIDs share uuidAdapter, and the expiry and attempt count go through raw writeLong
 * and writeInt. Moving, adding or dropping one field on only one side shifts every later read.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;

import t0.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

public final class PaperParcelParcelRetryLoginInfo {
  public static final a<Date> dateAdapter = new e<Date>();

  public static final a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<ParcelRetryLoginInfo> CREATOR
      = new Parcelable.Creator<ParcelRetryLoginInfo>() {
    @Override
    public ParcelRetryLoginInfo createFromParcel(Parcel parcel) {

      Date date = dateAdapter.a(parcel);
      String email = g.f.a(parcel);
      UUID uuid = uuidAdapter.a(parcel);
      // expiresAt and attemptCount are primitives, so they have no null case. The regionId read
      // right after them is a boxed Long.
      long expiresAt = parcel.readLong();
      String locale = g.f.a(parcel);
      Long regionId = h.a(parcel, g.e);
      String firstName = g.f.a(parcel);
      String lastName = g.f.a(parcel);
      int attemptCount = parcel.readInt();
      // The request id reuses the uuid adapter used for the earlier uuid. The two are told apart
      // only by position, so swapping them on one side would silently exchange their values.
      UUID requestId = uuidAdapter.a(parcel);
      return new ParcelRetryLoginInfo(
          date,
          email,
          uuid,
          expiresAt,
          locale,
          regionId,
          firstName,
          lastName,
          attemptCount,
          requestId
      );
    }

    @Override
    public ParcelRetryLoginInfo[] newArray(int size) {
      return new ParcelRetryLoginInfo[size];
    }
  };

  public static void writeToParcel(ParcelRetryLoginInfo value, Parcel parcel, int flags) {
    dateAdapter.a(value.getDate(), parcel, flags);
    g.f.a(value.getEmail(), parcel, flags);
    uuidAdapter.a(value.getUuid(), parcel, flags);
    parcel.writeLong(value.getExpiresAt());
    g.f.a(value.getLocale(), parcel, flags);
    h.a(value.getRegionId(), parcel, flags, g.e);
    g.f.a(value.getFirstName(), parcel, flags);
    g.f.a(value.getLastName(), parcel, flags);
    parcel.writeInt(value.getAttemptCount());
    // Writing the request id last matches its final position among the reads in createFromParcel.
    uuidAdapter.a(value.getRequestId(), parcel, flags);
  }
}
