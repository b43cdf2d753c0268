/*
 * Holds what the device list shows for one device, and can pass between Android components as a
 * Parcelable. diffFlags compares two snapshots and sets one bit for each displayed field that
 * changed, so a caller can tell which parts differ. writeToParcel and
 * DeviceListItemCreator.createFromParcel write and read the fields in one fixed order, so a field
 * added, removed or moved must be changed in both. serialNumber, imageUrl and isGcmPaired are var
 * and can change after construction; the other properties cannot be reassigned.
 */
package ui.devices

import android.os.Parcel
import android.os.Parcelable
import com.garmin.account.database.PairingOwner
import com.garmin.account.network.httpclient.models.DeviceCategory
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import com.garmin.explore.library.datastore.DeviceSyncResult
import devices.CurrentRecordingModel
import devices.ParcelableUnitId
import java.util.UUID
import ui.devices.inreach.InreachFeatureItem

/**
 * unitId, friendlyName, isConnected, supportsExplore, deviceCategories, activeCollection and
 * pairingStrategy have no defaults and must always be passed; activeCollection may still be null.
 */
data class DeviceListItemModel(
    val unitId: ParcelableUnitId,
    val friendlyName: String,
    val address: String = "",
    var serialNumber: String = "",
    var imageUrl: String? = null,
    val isConnected: Boolean,
    val syncStatus: SyncStatus = SyncStatus.UNAVAILABLE,
    val lastFailedSyncTime: Long = 0L,
    val lastSuccessfulSyncTime: Long = 0L,
    val productSku: String? = null,
    var isGcmPaired: Boolean = false,
    val supportsExplore: Boolean,
    val lastSyncResult: DeviceSyncResult = DeviceSyncResult.UNKNOWN,
    val deviceCategories: List<DeviceCategory>,
    val activeCollection: UUID?,
    val isBeta: Boolean = false,
    val supportsWiFiSetup: Boolean = false,
    val softwarePartNumber: String? = null,
    val currentActivity: CurrentRecordingModel? = null,
    val inreachFeatures: List<InreachFeatureItem> = listOf(),
    val isGuestDevice: Boolean = false,
    val deviceFamily: String? = null,
    val isDualConnectionDevice: Boolean = false,
    val deviceShortPartNumbers: List<String> = listOf(),
    val pairingOwners: List<PairingOwner> = listOf(),
    val pairingStrategy: PairingStrategy
) : Parcelable {
    /**
     * Crosses the parcel as its constant name, so renaming a constant makes valueOf throw when
     * reading data written under the old name.
     */
    enum class SyncStatus { SYNCING, UNAVAILABLE, AVAILABLE }

    // Bit mask with one bit set for each displayed field that differs from [other].
    fun diffFlags(other: DeviceListItemModel): Int {
        // Bit positions are fixed, so the order of the or-terms does not matter. Example: if only
        // isConnected (bit 3) and syncStatus (bit 4) differ, the result is 8 + 16 = 24. Identical
        // models give 0. Properties outside these thirteen checks, such as address or productSku,
        // never set a bit.
        val diff = ((if (imageUrl != other.imageUrl) 1 else 0) shl 0) or
                ((if (isBeta != other.isBeta) 1 else 0) shl 10) or
                ((if (friendlyName != other.friendlyName) 1 else 0) shl 1) or
                ((if (lastSyncResult != other.lastSyncResult) 1 else 0) shl 7) or
                ((if (lastFailedSyncTime != other.lastFailedSyncTime) 1 else 0) shl 8) or
                ((if (lastSuccessfulSyncTime != other.lastSuccessfulSyncTime) 1 else 0) shl 2) or
                ((if (isConnected != other.isConnected) 1 else 0) shl 3) or
                ((if (syncStatus != other.syncStatus) 1 else 0) shl 4) or
                ((if (serialNumber != other.serialNumber) 1 else 0) shl 5) or
                ((if (activeCollection != other.activeCollection) 1 else 0) shl 9) or
                ((if (currentActivity != other.currentActivity) 1 else 0) shl 11) or
                ((if (inreachFeatures != other.inreachFeatures) 1 else 0) shl 12) or
                ((if (isGuestDevice != other.isGuestDevice) 1 else 0) shl 13)


        return diff
    }

    /**
     * Returns true when FITNESS appears anywhere in deviceCategories, and false for an empty list.
     */
    fun isFitness(): Boolean {
        return deviceCategories.contains(DeviceCategory.FITNESS)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceListItemModel> = DeviceListItemCreator()
    }

    /**
     * Zero means no special objects, such as file descriptors, are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        unitId.writeToParcel(out, flags)
        out.writeString(friendlyName)
        out.writeString(address)
        out.writeString(serialNumber)
        out.writeString(imageUrl)
        // Booleans are written as 1 or 0 and read back as "not zero".
        out.writeInt(if (isConnected) 1 else 0)
        out.writeString(syncStatus.name)
        out.writeLong(lastFailedSyncTime)
        out.writeLong(lastSuccessfulSyncTime)
        out.writeString(productSku)
        out.writeInt(if (isGcmPaired) 1 else 0)
        out.writeInt(if (supportsExplore) 1 else 0)
        out.writeString(lastSyncResult.name)
        // Each list goes out as its size followed by its elements, so the reader knows how many
        // entries to read.
        out.writeInt(deviceCategories.size)
        for (category in deviceCategories) {
            out.writeString(category.name)
        }
        // A UUID is Serializable, so the reader casts the result of readSerializable back to
        // UUID?; null is preserved.
        out.writeSerializable(activeCollection)
        out.writeInt(if (isBeta) 1 else 0)
        out.writeInt(if (supportsWiFiSetup) 1 else 0)
        out.writeString(softwarePartNumber)
        // A 0/1 marker comes before the optional activity, so the reader knows whether an activity
        // follows.
        if (currentActivity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            currentActivity.writeToParcel(out, flags)
        }
        out.writeInt(inreachFeatures.size)
        for (feature in inreachFeatures) {
            feature.writeToParcel(out, flags)
        }
        out.writeInt(if (isGuestDevice) 1 else 0)
        out.writeString(deviceFamily)
        out.writeInt(if (isDualConnectionDevice) 1 else 0)
        out.writeStringList(deviceShortPartNumbers)
        out.writeInt(pairingOwners.size)
        for (owner in pairingOwners) {
            out.writeString(owner.name)
        }
        out.writeString(pairingStrategy.name)
    }

    /**
     * Must read every value in exactly the order writeToParcel wrote it, because a parcel has no
     * field names and one step out of place shifts every later read.
     */
    class DeviceListItemCreator : Parcelable.Creator<DeviceListItemModel> {

        override fun createFromParcel(`in`: Parcel): DeviceListItemModel {
            val unitId = ParcelableUnitId.CREATOR.createFromParcel(`in`)
            // Fields declared as String were written non-null, so !! only fails when the stream is
            // out of step.
            val friendlyName = `in`.readString()!!
            val address = `in`.readString()!!
            val serialNumber = `in`.readString()!!
            // Nullable strings keep a written null, so no !! is used here or for productSku,
            // softwarePartNumber and deviceFamily.
            val imageUrl = `in`.readString()
            val isConnected = `in`.readInt() != 0
            val syncStatusStr = `in`.readString()!!
            // valueOf throws IllegalArgumentException if the name matches no constant.
            val syncStatus = SyncStatus.valueOf(syncStatusStr)
            val lastFailedSyncTime = `in`.readLong()
            val lastSuccessfulSyncTime = `in`.readLong()
            val productSku = `in`.readString()
            val isGcmPaired = `in`.readInt() != 0
            val supportsExplore = `in`.readInt() != 0
            val lastSyncResultStr = `in`.readString()!!
            val lastSyncResult = DeviceSyncResult.valueOf(lastSyncResultStr)
            val deviceCategoriesSize = `in`.readInt()
            val deviceCategories = ArrayList<DeviceCategory>(deviceCategoriesSize)
            for (i in 0 until deviceCategoriesSize) {
                val category = DeviceCategory.valueOf(`in`.readString()!!)
                deviceCategories.add(category)
            }
            val activeCollection = `in`.readSerializable() as UUID?
            val isBeta = `in`.readInt() != 0
            val supportsWiFiSetup = `in`.readInt() != 0
            val softwarePartNumber = `in`.readString()
            // A 0 marker means no activity was written, so nothing more is read for it.
            val currentActivity = if (`in`.readInt() == 0) null else CurrentRecordingModel.CREATOR.createFromParcel(`in`)
            val inreachFeaturesSize = `in`.readInt()
            val inreachFeatures = ArrayList<InreachFeatureItem>(inreachFeaturesSize)
            for (i in 0 until inreachFeaturesSize) {
                val feature = InreachFeatureItem.CREATOR.createFromParcel(`in`)
                inreachFeatures.add(feature)
            }
            val isGuestDevice = `in`.readInt() != 0
            val deviceFamily = `in`.readString()
            val isDualConnectionDevice = `in`.readInt() != 0
            // Matches writeStringList. The written list is never null, so !! holds.
            val deviceShortPartNumbers = `in`.createStringArrayList()!!
            val pairingOwnersSize = `in`.readInt()
            val pairingOwners = ArrayList<PairingOwner>(pairingOwnersSize).apply {
                for (i in 0 until pairingOwnersSize) {
                    add(PairingOwner.valueOf(`in`.readString()!!))
                }
            }

            // pairingStrategy is read inside the last argument. Every earlier argument is an
            // already-read local, so this read still comes last and matches the final writeString.
            return DeviceListItemModel(
                unitId,
                friendlyName,
                address,
                serialNumber,
                imageUrl,
                isConnected,
                syncStatus,
                lastFailedSyncTime,
                lastSuccessfulSyncTime,
                productSku,
                isGcmPaired,
                supportsExplore,
                lastSyncResult,
                deviceCategories,
                activeCollection,
                isBeta,
                supportsWiFiSetup,
                softwarePartNumber,
                currentActivity,
                inreachFeatures,
                isGuestDevice,
                deviceFamily,
                isDualConnectionDevice,
                deviceShortPartNumbers,
                pairingOwners,
                PairingStrategy.valueOf(`in`.readString()!!)
            )
        }

        /**
         * The framework fills the returned null-filled array itself.
         */
        override fun newArray(size: Int): Array<DeviceListItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
