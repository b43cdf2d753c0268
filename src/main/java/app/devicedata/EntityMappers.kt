package app.devicedata

import app.device.IndividualDeviceRecord
import device.unit.SoftwareUpdateReleaseNote

/**
 * Copies every note field into a new entity; `note` becomes `text`, and `id` keeps its default of
 * 0 because the source has no id.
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
 * `displayName` fills both `productDisplayName` and `displayName`, so the record's `productName`
 * is not stored. Reading the entity back yields `productName` equal to the display name.
 * `description` is not carried over, and `nsdManufacturerId` is always null.
 */
public fun IndividualDeviceRecord.toDeviceEntity(): GcmCacheDeviceEntity {
    return GcmCacheDeviceEntity(
        unitId = unitId,
        applicationKey = applicationId,
        productNumber = productNumber,
        macAddress = macAddress,
        productDisplayName = displayName,
        displayName = displayName,
        connectionType = connectionType,
        lastConnectedTimestamp = lastConnectedTimestampSeconds,
        softwareVersion = softwareVersion,
        softwareUpdateAvailable = softwareUpdateAvailable,
        minAppVersionCodeSupported = minMobileSdkVersion,
        garminCalmeLin = garminCalmeLin,
        videoUrl = videoUrl,
        categories = categories,
        segmentCapable = segmentCapable,
        capabilities = capabilities,
        connected = isConnected,
        sku = skuNumber,
        gbleEdiv = gbleEdiv,
        gbleRand = gbleRand,
        gbleLtk = gbleKey,
        vivohubConfigurable = isVivoHubConfigurable,
        nsdManufacturerId = null,
        primaryUser = isPrimaryUser,
        serialNumber = serialNumber,
        trainingVideoUrl = trainingVideoUrl,
        partNbr = partNumber,
        multiLinkSupport = isMultiLinkSupported,
        gcj02CourseCapable = isGcj02CourseCapable,
        activityCourseCapable = isActivityCourseCapable,
        nfcCapable = isNfcCapable,
        devicePairedTimestamp = devicePairedTimestampSeconds,
        calmeLin = calmeLin,
    )
}

/**
 * Missing optional flags read as false, except `primaryUser`, which reads as true. A missing
 * `minAppVersionCodeSupported` becomes 99999.
 */
public fun GcmCacheDeviceEntity.toDeviceProfile(): IndividualDeviceRecord? {
    // A row without a unitId cannot form a record, so callers get null instead.
    if (unitId == null) return null

    return IndividualDeviceRecord(
        unitId = unitId,
        applicationId = applicationKey,
        description = description,
        partNumber = partNbr,
        displayName = displayName,
        productName = productDisplayName,
        softwareVersion = softwareVersion,
        videoUrl = videoUrl,
        trainingVideoUrl = trainingVideoUrl,
        minMobileSdkVersion = minAppVersionCodeSupported ?: 99999,
        softwareUpdateAvailable = softwareUpdateAvailable ?: false,
        segmentCapable = segmentCapable ?: false,
        categories = categories,
        garminCalmeLin = garminCalmeLin,
        lastConnectedTimestampSeconds = lastConnectedTimestamp,
        skuNumber = sku,
        isVivoHubConfigurable = vivohubConfigurable ?: false,
        isPrimaryUser = primaryUser ?: true,
        calmeLin = calmeLin,
        connectionType = connectionType,
        macAddress = macAddress,
        gbleEdiv = gbleEdiv,
        gbleRand = gbleRand,
        gbleKey = gbleLtk,
        isConnected = connected ?: false,
        isMultiLinkSupported = multiLinkSupport ?: false,
        isGcj02CourseCapable = gcj02CourseCapable ?: false,
        isActivityCourseCapable = activityCourseCapable ?: false,
        isNfcCapable = nfcCapable ?: false,
        devicePairedTimestampSeconds = devicePairedTimestamp,
    )
}

/**
 * Reverse of `from()`. The entity `id` is dropped and `text` becomes `note`.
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
