/*
 * Parcels a ThreadItemModel as seven values: id, device id, delivery tag list, virtual flag,
 * unread count, special-address set and address-book index list. It reads them back in that order
 * for the constructor. Id and device id go straight to their adapters, the flag is a raw int, and
 * the other four go through h.a with their adapters.
 */
package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;
import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import t0.b.b;
import t0.b.e;
import t0.b.g;
import t0.b.h;

public final class PaperParcelThreadItemModel {

  public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  public static final t0.a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  public static final t0.a<List<String>> stringListAdapter = new b<>(g.f);

  /**
   * The EnumSet of SpecialAddress uses e, the same adapter class PaperParcelMessageItemModel uses
   * for Date.
   */
  public static final t0.a<EnumSet<SpecialAddress>> enumSetAdapter = new e<>();

  /**
   * The element adapter here is h.a applied to g.a, the same g.a used for the single unread count.
   */
  public static final t0.a<List<Integer>> integerListAdapter
      = new b<>(h.a(g.a));

  public static void writeToParcel(ThreadItemModel target, Parcel p, int flags) {
    uuidAdapter.a(target.getId(), p, flags);
    unitIdAdapter.a(target.getDeviceId(), p, flags);
    h.a(target.getDeliveryTag(), p, flags, stringListAdapter);
    // Written as 1 or 0; the reader treats only 1 as true.
    p.writeInt(target.isVirtual() ? 1 : 0);
    h.a(target.getUnreadCount(), p, flags, g.a);
    h.a(target.getSpecialAddresses(), p, flags, enumSetAdapter);
    h.a(target.getAddressBookIndexes(), p, flags, integerListAdapter);
  }

  public static final Parcelable.Creator<ThreadItemModel> CREATOR
      = new Parcelable.Creator<ThreadItemModel>() {
    @Override public ThreadItemModel createFromParcel(Parcel p) {
      UUID id = uuidAdapter.a(p);
      UnitId deviceId = unitIdAdapter.a(p);
      List<String> deliveryTag = h.a(p, stringListAdapter);
      boolean virtual = p.readInt() == 1;
      Integer unreadCount = h.a(p, g.a);
      EnumSet<SpecialAddress> specialAddresses = h.a(p, enumSetAdapter);
      List<Integer> addressBookIndexes = h.a(p, integerListAdapter);
      // Seven arguments in read order; each value reaches its slot by position only.
      return new ThreadItemModel(id, deviceId, deliveryTag, virtual, unreadCount, specialAddresses,
          addressBookIndexes);
    }

    @Override public ThreadItemModel[] newArray(int size) {
      return new ThreadItemModel[size];
    }
  };
}
