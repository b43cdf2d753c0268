/*
 * Converts DeviceListItemModel to and from an Android Parcel, so the model can be passed as a
 * Parcelable. One static adapter per non-primitive field type serves both directions.
 * writeToParcel appends the model's twenty-five fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order as the model's constructor
 * arguments. Strings go through BasicAdapters.stringAdapter, enums through EnumAdapter and lists
 * through ListParcelAdapter, while booleans travel as ints and times as longs. A Parcel carries no
 * field names, so any change to the order or types on one side must be made on the other as well.
 */
package ui.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.account.database.PairingOwner;
import com.garmin.account.network.httpclient.models.DeviceCategory;
import com.garmin.explore.library.datastore.DeviceSyncResult;

import devices.CurrentRecordingModel;

import java.util.List;
import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;
import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import parcels.ParcelAdapter;
import parcels.adapters.BasicAdapters;
import parcels.adapters.CreatorParcelAdapter;
import parcels.adapters.EnumAdapter;
import parcels.adapters.ListParcelAdapter;
import parcels.adapters.ParcelHelper;

import ui.devices.inreach.InreachFeatureItem;

public final class PaperParcelDeviceListItemModel {
    public static final ParcelAdapter<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();
    public static final ParcelAdapter<DeviceListItemModel.SyncStatus> syncStatusAdapter = new EnumAdapter<>(DeviceListItemModel.SyncStatus.class);
    public static final ParcelAdapter<DeviceSyncResult> syncResultAdapter = new EnumAdapter<>(DeviceSyncResult.class);
    public static final ParcelAdapter<DeviceCategory> deviceCategoryAdapter = new EnumAdapter<>(DeviceCategory.class);
    /**
     * The category and pairing-owner lists wrap their element adapter in ParcelHelper.listOf
     * before handing it to ListParcelAdapter. The InreachFeatureItem and String lists pass their
     * element adapter directly.
     */
    public static final ParcelAdapter<List<DeviceCategory>> deviceCategoryListAdapter = new ListParcelAdapter<>(ParcelHelper.listOf(deviceCategoryAdapter));
    public static final ParcelAdapter<UUID> uuidAdapter = new PaperParcelAdapterUuid();
    public static final ParcelAdapter<CurrentRecordingModel> currentRecordingModelAdapter = new CreatorParcelAdapter<>(null);
    public static final ParcelAdapter<InreachFeatureItem> inreachFeatureItemAdapter = new CreatorParcelAdapter<>(null);
    public static final ParcelAdapter<List<InreachFeatureItem>> inreachFeatureItemListAdapter = new ListParcelAdapter<>(inreachFeatureItemAdapter);
    public static final ParcelAdapter<List<String>> stringListAdapter = new ListParcelAdapter<>(BasicAdapters.stringAdapter);
    public static final ParcelAdapter<PairingOwner> pairingOwnerAdapter = new EnumAdapter<>(PairingOwner.class);
    public static final ParcelAdapter<List<PairingOwner>> pairingOwnerListAdapter = new ListParcelAdapter<>(ParcelHelper.listOf(pairingOwnerAdapter));
    /**
     * Follows the Parcelable.Creator contract: one method builds a model from a parcel, and the
     * other allocates a typed array.
     */
    public static final Parcelable.Creator<DeviceListItemModel> CREATOR = new Parcelable.Creator<DeviceListItemModel>() {
        @Override
        public DeviceListItemModel createFromParcel(Parcel parcel) {
            // Every read sits inside the constructor's argument list. Java evaluates arguments
            // left to right, so the parcel is consumed in exactly the order it was written. For
            // example, the sixth argument reads the int written for isConnected: 1 gives true, and
            // 0 or any other value gives false.
            return new DeviceListItemModel(PaperParcelDeviceListItemModel.unitIdAdapter.read(parcel), BasicAdapters.stringAdapter.read(parcel), BasicAdapters.stringAdapter.read(parcel), BasicAdapters.stringAdapter.read(parcel), BasicAdapters.stringAdapter.read(parcel), parcel.readInt() == 1, PaperParcelDeviceListItemModel.syncStatusAdapter.read(parcel), parcel.readLong(), parcel.readLong(), BasicAdapters.stringAdapter.read(parcel), parcel.readInt() == 1, parcel.readInt() == 1, PaperParcelDeviceListItemModel.syncResultAdapter.read(parcel), PaperParcelDeviceListItemModel.deviceCategoryListAdapter.read(parcel), ParcelHelper.readWith(parcel, PaperParcelDeviceListItemModel.uuidAdapter), parcel.readInt() == 1, parcel.readInt() == 1, BasicAdapters.stringAdapter.read(parcel), PaperParcelDeviceListItemModel.currentRecordingModelAdapter.read(parcel), PaperParcelDeviceListItemModel.inreachFeatureItemListAdapter.read(parcel), parcel.readInt() == 1, BasicAdapters.stringAdapter.read(parcel), parcel.readInt() == 1, PaperParcelDeviceListItemModel.stringListAdapter.read(parcel), PaperParcelDeviceListItemModel.pairingOwnerListAdapter.read(parcel));
        }

        @Override
        public DeviceListItemModel[] newArray(int i) {
            // Returns an array of the requested size whose entries stay null until Parcel fills
            // them.
            return new DeviceListItemModel[i];
        }
    };

    // Writes the fields in the same order as createFromParcel reads them.
    public static void writeToParcel(DeviceListItemModel deviceListItemModel, Parcel parcel, int i) {
        unitIdAdapter.write(deviceListItemModel.getUnitId(), parcel, i);
        BasicAdapters.stringAdapter.write(deviceListItemModel.getName(), parcel, i);
        BasicAdapters.stringAdapter.write(deviceListItemModel.getDescription(), parcel, i);
        BasicAdapters.stringAdapter.write(deviceListItemModel.getModelName(), parcel, i);
        BasicAdapters.stringAdapter.write(deviceListItemModel.getImageUrl(), parcel, i);
        // Each boolean takes a whole int, 1 for true and 0 for false, to match the == 1 checks on
        // the read side.
        parcel.writeInt(deviceListItemModel.isConnected() ? 1 : 0);
        syncStatusAdapter.write(deviceListItemModel.getSyncStatus(), parcel, i);
        // The last-sync and last-connected times are both raw longs. If their order were swapped,
        // nothing would fail, but the two values would silently trade places on read.
        parcel.writeLong(deviceListItemModel.getLastSyncTime());
        parcel.writeLong(deviceListItemModel.getLastConnectedTime());
        BasicAdapters.stringAdapter.write(deviceListItemModel.getSoftwareVersion(), parcel, i);
        parcel.writeInt(deviceListItemModel.isSyncing() ? 1 : 0);
        parcel.writeInt(deviceListItemModel.isPrimary() ? 1 : 0);
        syncResultAdapter.write(deviceListItemModel.getSyncResult(), parcel, i);
        deviceCategoryListAdapter.write(deviceListItemModel.getCategories(), parcel, i);
        // The UUID is the only field written through ParcelHelper.writeWith rather than its
        // adapter's own write, and the reader uses the matching ParcelHelper.readWith.
        ParcelHelper.writeWith(deviceListItemModel.getUuid(), parcel, i, uuidAdapter);
        parcel.writeInt(deviceListItemModel.isBeta() ? 1 : 0);
        parcel.writeInt(deviceListItemModel.isGuest() ? 1 : 0);
        BasicAdapters.stringAdapter.write(deviceListItemModel.getSerialNumber(), parcel, i);
        currentRecordingModelAdapter.write(deviceListItemModel.getCurrentRecording(), parcel, i);
        inreachFeatureItemListAdapter.write(deviceListItemModel.getInreachFeatures(), parcel, i);
        parcel.writeInt(deviceListItemModel.isInreach() ? 1 : 0);
        BasicAdapters.stringAdapter.write(deviceListItemModel.getImei(), parcel, i);
        parcel.writeInt(deviceListItemModel.isActive() ? 1 : 0);
        stringListAdapter.write(deviceListItemModel.getCapabilities(), parcel, i);
        // Pairing owners are written last, so any field appended after this one must also become
        // the last constructor argument read.
        pairingOwnerListAdapter.write(deviceListItemModel.getPairingOwners(), parcel, i);
    }
}
