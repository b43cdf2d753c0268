/*
 * Holds the settings for one sync: which data types to upload and download, how to check device
 * files and download sources, an optional transfer type, whether to flush device files, and a
 * cache policy. Instances are immutable, so every change goes through a Builder copied from an
 * existing instance, as withTransferType, resolveDataTypes and withBlockedSourcesAndType do.
 * resolveDataTypes widens each type list with the types the configuration collects for a device.
 * getDataTypes then picks the list for one transfer direction.
 */
package com.garmin.device.filetransfer.core

import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import gfdi.messaging.DeviceInfo

/**
 * Configuration for synchronizing device files with upload & download data types
 */
class SyncOptions internal constructor(
    val uploadDataTypes: Collection<String>?,
    val downloadDataTypes: Collection<String>?,
    val checkDeviceFileList: SourceCheck,
    val checkDownloadSources: SourceCheck,
    val customTransferType: TransferType?,
    val flushDeviceFiles: Boolean,
    val preferCachedSources: CacheBehavior,
) {
    /**
     * Every field takes the Builder defaults: null type collections, DEFAULT checks and cache
     * behavior, no custom transfer type and no flush.
     */
    constructor() : this(Builder())

    /**
     * Fields are read from the builder once, so reassigning its vars later does not change this
     * instance.
     */
    constructor(builder: Builder) : this(
        builder.uploadDataTypes,
        builder.downloadDataTypes,
        builder.checkDeviceFileList,
        builder.checkDownloadSources,
        builder.customTransferType,
        builder.flushDeviceFiles,
        builder.preferCachedSources,
    )

    /**
     * This constructor cannot set the custom transfer type or the cache behavior; they are fixed
     * to null and CacheBehavior.DEFAULT.
     */
    constructor(
        uploadDataTypes: Collection<String>? = null,
        downloadDataTypes: Collection<String>? = null,
        checkDeviceFileList: SourceCheck = SourceCheck.DEFAULT,
        checkDownloadSources: SourceCheck = SourceCheck.DEFAULT,
        flushDeviceFiles: Boolean = false
    ) : this(
        uploadDataTypes,
        downloadDataTypes,
        checkDeviceFileList,
        checkDownloadSources,
        null,
        flushDeviceFiles,
        CacheBehavior.DEFAULT,
    )



    /** Policy for caching download sources  */
    enum class CacheBehavior {
        DEFAULT,

        NO_CACHE_ALLOWED,

        DOWNLOAD_CACHE_PREFERRED,
    }

    /** Force sources to be checked based on this setting  */
    enum class SourceCheck {
        FORCED,

        DEFAULT,

        BLOCKED,
    }

    /**
     * preferCachedSources is a val, so it can only be given as a constructor argument; copying
     * through Builder(options) keeps it.
     */
    class Builder(
        var uploadDataTypes: Collection<String>? = null,
        var downloadDataTypes: Collection<String>? = null,
        var checkDeviceFileList: SourceCheck = SourceCheck.DEFAULT,
        var checkDownloadSources: SourceCheck = SourceCheck.DEFAULT,
        var customTransferType: TransferType? = null,
        var flushDeviceFiles: Boolean = false,
        val preferCachedSources: CacheBehavior = CacheBehavior.DEFAULT,
    ) {
        /**
         * Copy constructor that the with* and resolve methods use to derive a changed instance
         * while the receiver stays as it is.
         */
        constructor(options: SyncOptions) : this(
            options.uploadDataTypes,
            options.downloadDataTypes,
            options.checkDeviceFileList,
            options.checkDownloadSources,
            options.customTransferType,
            options.flushDeviceFiles,
            options.preferCachedSources,
        )
    }

    /**
     * Get uploadDataTypes or downloadDataTypes depending on direction
     * @return Data types for the transfer direction
     */
    fun getDataTypes(direction: TransferDirection): Collection<String>? {
        // PHONE_TO_DEVICE selects downloadDataTypes; every other direction selects
        // uploadDataTypes.
        return if (direction == TransferDirection.PHONE_TO_DEVICE) {
            downloadDataTypes
        } else {
            uploadDataTypes
        }
    }

    fun withTransferType(transferType: TransferType): SyncOptions {
        return SyncOptions(Builder(this).also { it.customTransferType = transferType })
    }


    /**
     * Expand the data types with the more specific types the configuration resolves for the device
     */
    fun resolveDataTypes(config: CoreTransferConfiguration, device: DeviceInfo): SyncOptions {
        // When both lists are null or empty, the same instance is returned and no expansion runs.
        if (uploadDataTypes.isNullOrEmpty() && downloadDataTypes.isNullOrEmpty()) {
            return this
        }
        // Upload types expand under DEVICE_TO_PHONE and download types under PHONE_TO_DEVICE,
        // matching the mapping in getDataTypes.
        val uploadTypes = expandDataTypes(config, TransferDirection.DEVICE_TO_PHONE, uploadDataTypes, device)
        val downloadTypes = expandDataTypes(config, TransferDirection.PHONE_TO_DEVICE, downloadDataTypes, device)
        return SyncOptions(Builder(this).also {
            it.uploadDataTypes = uploadTypes
            it.downloadDataTypes = downloadTypes
        })
    }

    private fun expandDataTypes(
        context: CoreTransferConfiguration,
        transferType: TransferDirection,
        dataTypes: Collection<String>?,
        deviceInfo: DeviceInfo
    ): Collection<String>? {
        // Null and empty input are returned unchanged, so an unset list stays null rather than
        // becoming an empty set.
        if (dataTypes == null || dataTypes.isEmpty()) {
            return dataTypes
        }
        // The set is seeded with the requested types, so they are always kept; for example ["A"]
        // that collects ["A", "B"] becomes {A, B}, with duplicates merged and no order kept.
        val expanded = HashSet(dataTypes)
        for (type in dataTypes) {
            val expandedTypes = context.collectFilterOptions(FileMetadata(type, transferType), deviceInfo)
            expanded.addAll(expandedTypes)
        }
        return expanded
    }

    companion object {
        /**
         * Exposed as a static field to Java callers.
         */
        @JvmField
        val DEFAULT_DATA_TYPES: List<String> = listOf(
            "FIT_TYPE_2",
            "FIT_TYPE_11",
            "FIT_TYPE_41",
            "FIT_TYPE_57",
            "BACKUP_PRIMARY",
        )

        /**
         * Gives the same result as the defaulted secondary constructor: custom transfer type null
         * and cache behavior DEFAULT.
         */
        fun defaults(
            uploadDataTypes: Collection<String>? = null,
            downloadDataTypes: Collection<String>? = null,
            checkDeviceFileList: SourceCheck = SourceCheck.DEFAULT,
            checkDownloadSources: SourceCheck = SourceCheck.DEFAULT,
            flushDeviceFiles: Boolean = false,
        ): SyncOptions {
            return SyncOptions(Builder().also {
                it.uploadDataTypes = uploadDataTypes
                it.downloadDataTypes = downloadDataTypes
                it.checkDeviceFileList = checkDeviceFileList
                it.checkDownloadSources = checkDownloadSources
                it.flushDeviceFiles = flushDeviceFiles
            })
        }
    }

    /**
     * Upload types become an empty set rather than null, and the device file list check is
     * BLOCKED; download types and the remaining fields are copied, and a null argument keeps the
     * current custom transfer type.
     */
    fun withBlockedSourcesAndType(transferType: TransferType? = null): SyncOptions {
        return with(Builder(this)) {
            uploadDataTypes = emptySet()
            checkDeviceFileList = SourceCheck.BLOCKED
            customTransferType = transferType ?: this@SyncOptions.customTransferType
            SyncOptions(this)
        }
    }

    /**
     * All seven fields take part; collections use their own equals, so a List and a Set holding
     * the same items are normally not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncOptions) return false
        if (uploadDataTypes != other.uploadDataTypes) return false
        if (downloadDataTypes != other.downloadDataTypes) return false
        if (checkDeviceFileList != other.checkDeviceFileList) return false
        if (checkDownloadSources != other.checkDownloadSources) return false
        if (customTransferType != other.customTransferType) return false
        if (flushDeviceFiles != other.flushDeviceFiles) return false
        if (preferCachedSources != other.preferCachedSources) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same seven fields as equals; a null collection or a null transfer type
        // contributes 0.
        var result = uploadDataTypes?.hashCode() ?: 0
        result = 31 * result + (downloadDataTypes?.hashCode() ?: 0)
        result = 31 * result + checkDeviceFileList.hashCode()
        result = 31 * result + checkDownloadSources.hashCode()
        result = 31 * result + customTransferType.hashCode()
        result = 31 * result + (if (flushDeviceFiles) 1 else 0)
        result = 31 * result + preferCachedSources.hashCode()
        return result
    }

    override fun toString(): String {
        return "SyncOptions(uploadDataTypes=$uploadDataTypes, downloadDataTypes=$downloadDataTypes, checkDeviceFileList=$checkDeviceFileList, checkDownloadSources=$checkDownloadSources, customTransferType=$customTransferType, flushDeviceFiles=$flushDeviceFiles, preferCachedSources=$preferCachedSources)"
    }



}
