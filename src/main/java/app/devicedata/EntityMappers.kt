/*
 * Converts device records and release notes between their domain models and cache entity forms, in
 * both directions. Release notes map field for field, with note and text swapping names. Device
 * records become entities with a few renamed fields. Reading an entity back yields null when it
 * has no unitId, and fills null flags and versions with fixed defaults.
 */
package app.devicedata

import app.device.IndividualDeviceRecord
import device.unit.SoftwareUpdateReleaseNote

/**
 * The entity id is left at its default of 0.
 */
public fun SoftwareUpdateReleaseNote.from(): ReleaseNoteEntity {
    return ReleaseNoteEntity(
        deviceUnitId = deviceUnitId,
        partNumber = partNumber,
        productName = productName,
        isPrimarySoftware = isPrimarySoftware,
        noteVersion = noteVersion,
        text = note
    )
}

/**
 * `productDisplayName` and `displayName` are stored separately, so reading the entity back keeps
 * the record's product name.
 * `description` is not carried over, and `nsdManufacturerId` is always null.
 */
public fun IndividualDeviceRecord.toDeviceEntity(): GcmCacheDeviceEntity {
    // btFriendlyName is always written as null. Several fields are renamed on the way in:
    // gbleLongTermKey becomes gbleLtk, isMultiLinkSupported becomes multiLinkSupport, and
    // calmeLinUuid becomes garminCalmeLinUuid.
    return GcmCacheDeviceEntity(
        unitId = unitId,
        applicationKey = applicationKey,
        productNbr = productNumber,
        macAddress = macAddress,
        productDisplayName = productDisplayName,
        btFriendlyName = null,
        displayName = displayName,
        connectionType = connectionType,
        lastConnectedTimestamp = lastConnectedTimestamp,
        softwareVersion = softwareVersion,
        isSoftwareUpdateAvailable = isSoftwareUpdateAvailable,
        minAppVersionCodeSupported = minAppVersionCodeSupported,
        garminCalmeLin = garminCalmeLin,
        imageUrl = imageURL,
        videoUrl = videoURL,
        categories = categories,
        isSegmentCapable = isSegmentCapable,
        isConnected = isConnected,
        sku = sku,
        gbleEdiv = gbleEdiv,
        gbleRand = gbleRand,
        gbleLtk = gbleLongTermKey,
        isVivohubConfigurable = isVivohubConfigurable,
        isPrimaryUser = isPrimaryUser,
        trainingVideoUrl = trainingVideoURL,
        partNbr = partNumber,
        multiLinkSupport = isMultiLinkSupported,
        gcj02CourseCapable = isGcj02CourseCapable,
        activityCourseCapable = isActivityCourseCapable,
        nfcCapable = isNfcCapable,
        devicePairedTimeStamp = devicePairedTimestamp,
        deviceInteractionRegistered = deviceInteractionRegistered,
        garminCalmeLinUuid = calmeLinUuid,
    )
}

public fun GcmCacheDeviceEntity.toDeviceProfile(): IndividualDeviceRecord? {
    // A cached row without a unitId cannot become a record, so it is skipped as null.
    if (unitId == null) return null

    // Null flags default to false, except isPrimaryUser, which defaults to true. A null
    // minAppVersionCodeSupported becomes 99999. For example, an entity with isPrimaryUser = null
    // and nfcCapable = null yields isPrimaryUser = true and isNfcCapable = false. btFriendlyName
    // is not read back.
    return IndividualDeviceRecord(
        unitId = unitId,
        applicationKey = applicationKey,
        imageURL = imageUrl,
        partNumber = partNbr,
        displayName = displayName,
        productDisplayName = productDisplayName,
        productNumber = productNbr,
        softwareVersion = softwareVersion,
        videoURL = videoUrl,
        trainingVideoURL = trainingVideoUrl,
        minAppVersionCodeSupported = minAppVersionCodeSupported ?: 99999,
        isSoftwareUpdateAvailable = isSoftwareUpdateAvailable ?: false,
        isSegmentCapable = isSegmentCapable ?: false,
        categories = categories,
        garminCalmeLin = garminCalmeLin,
        lastConnectedTimestamp = lastConnectedTimestamp,
        sku = sku,
        isVivohubConfigurable = isVivohubConfigurable ?: false,
        isPrimaryUser = isPrimaryUser ?: true,
        connectionType = connectionType,
        macAddress = macAddress,
        gbleEdiv = gbleEdiv,
        gbleRand = gbleRand,
        gbleLongTermKey = gbleLtk,
        isConnected = isConnected ?: false,
        isMultiLinkSupported = multiLinkSupport ?: false,
        isGcj02CourseCapable = gcj02CourseCapable ?: false,
        isActivityCourseCapable = activityCourseCapable ?: false,
        isNfcCapable = nfcCapable ?: false,
        devicePairedTimestamp = devicePairedTimeStamp,
        deviceInteractionRegistered = deviceInteractionRegistered,
        calmeLinUuid = garminCalmeLinUuid,
    )
}

/**
 * Inverse of from(). The entity id is dropped, so a note survives a round trip except for its id.
 */
public fun ReleaseNoteEntity.toReleaseNoteDetails(): SoftwareUpdateReleaseNote =
    SoftwareUpdateReleaseNote(
        deviceUnitId = deviceUnitId,
        partNumber = partNumber,
        productName = productName,
        isPrimarySoftware = isPrimarySoftware,
        noteVersion = noteVersion,
        note = text,
    )
