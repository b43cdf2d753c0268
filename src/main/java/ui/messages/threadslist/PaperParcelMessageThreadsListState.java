/*
 * Parcels a MessageThreadsListState as five values in fixed order: view type, selected ids,
 * expanded ids, unit ids and list items. The static adapters are built once and shared by CREATOR
 * and writeToParcel. The set and list adapters are built from the element adapters declared above
 * them, so moving a declaration below its user would hand that user a null during static
 * initialisation.
 */
package ui.messages.threadslist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;
import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.f;
import t0.b.h;

import ui.messages.models.MessageThreadListItemModel;

public final class PaperParcelMessageThreadsListState {
  public static final t0.a<ViewType> viewTypeAdapter = new a<>(ViewType.class);
  public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();
  public static final t0.a<Set<UUID>> uuidSetAdapter = new f<>(h.a(uuidAdapter));
  public static final t0.a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();
  public static final t0.a<List<UnitId>> unitIdListAdapter = new b<>(h.a(unitIdAdapter));
  public static final t0.a<MessageThreadListItemModel> threadItemAdapter = new d<>(null);
  public static final t0.a<List<MessageThreadListItemModel>> threadItemListAdapter = new b<>(threadItemAdapter);

  public static final Parcelable.Creator<MessageThreadsListState> CREATOR = new Parcelable.Creator<MessageThreadsListState>() {
    @Override
    public MessageThreadsListState createFromParcel(Parcel parcel) {
      ViewType viewType = viewTypeAdapter.a(parcel);
      // Both UUID sets use the same adapter and are told apart only by position, so the selected
      // set must stay before the expanded set here and in writeToParcel.
      Set<UUID> selectedUuids = uuidSetAdapter.a(parcel);
      Set<UUID> expandedUuids = uuidSetAdapter.a(parcel);
      List<UnitId> unitIds = unitIdListAdapter.a(parcel);
      List<MessageThreadListItemModel> items = threadItemListAdapter.a(parcel);
      return new MessageThreadsListState(viewType, selectedUuids, expandedUuids, unitIds, items);
    }

    @Override
    public MessageThreadsListState[] newArray(int size) {
      return new MessageThreadsListState[size];
    }
  };

  /**
   * Any change to this write order must be mirrored in createFromParcel, or each value is read
   * back by the wrong adapter.
   */
  public static void writeToParcel(MessageThreadsListState value, Parcel parcel, int flags) {
    viewTypeAdapter.a(value.getViewType(), parcel, flags);
    uuidSetAdapter.a(value.getSelectedUuids(), parcel, flags);
    uuidSetAdapter.a(value.getExpandedUuids(), parcel, flags);
    unitIdListAdapter.a(value.getUnitIds(), parcel, flags);
    threadItemListAdapter.a(value.getItems(), parcel, flags);
  }
}
