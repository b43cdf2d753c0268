/*
 * Builds a firmware update from a JSON object, optionally taking the device path and file name
 * from a firmware definition, and moves it between processes as an Android Parcelable. The JSON
 * constructor requires "deliverable" and "installation" sections, fills missing optional values
 * with defaults, derives a repeatable UUID, and keeps the whole JSON as text. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. Equality and hashing cover every parsed field but not rawJson.
 */
package com.garmin.sync.omt

import android.os.Parcel
import android.os.Parcelable

import firmware.FirmwareDefinition

import org.json.JSONException
import org.json.JSONObject

import java.net.URI
import java.util.UUID

/**
 * A firmware update described by JSON with "deliverable" and "installation" sections.
 */
open class FirmwareUpdate: Parcelable {
    val updateId: UUID
    val remoteUrl: URI
    val version: String
    private val devicePath: String?
    private val fileName: String?
    val dataType: String
    val fileSize: Long
    val partNumber: String
    val order: Int
    val rawJson: String
    val deliveryRestrictions: List<String>

    /**
     * Device path joined with the file name, or null if either is missing
     */
    val filePath: String? get() {
        // Copies into locals so the null checks smart-cast; for example "/dir" and "fw.bin", or
        // "/dir/" and "fw.bin", both give "/dir/fw.bin".
        val path = devicePath
        val name = fileName
        return if (path != null && name != null) {
            val file = StringBuilder(path)
            if (!path.endsWith("/") && !name.startsWith("/")) {
                file.append("/")
            }
            file.append(name).toString()
        } else {
            null
        }
    }

    /**
     * Create an object from JSON data
     */
    @Throws(JSONException::class)
    @Suppress("MemberVisibilityCanBePrivate")
    constructor(json: JSONObject, defn: FirmwareDefinition?) {
        // A missing section raises IllegalArgumentException rather than JSONException.
        val deliverable = json.optJSONObject("deliverable") ?: throw IllegalArgumentException("deliverable not found")
        val installation = json.optJSONObject("installation") ?: throw IllegalArgumentException("installation not found")
        val fileName = installation.optString("fileName")

        // getString throws JSONException when downloadUrl is absent, and URI.create throws
        // IllegalArgumentException on a malformed address.
        this.remoteUrl = URI.create(deliverable.getString("downloadUrl"))
        this.version = json.optString("version", "")
        this.dataType = json.optString("dataType", "")
        // A definition's non-null path wins over the JSON path; with neither, the path stays null
        // and so does filePath.
        this.devicePath = defn?.devicePath ?: if (installation.has("path")) installation.optString("path") else null
        // optString yields "" when fileName is absent, so the definition's name is used instead,
        // and an empty definition name leaves the field null.
        this.fileName = fileName.ifEmpty { defn?.fileName.takeIf { it?.isNotEmpty() == true } }
        // Size defaults to 0 when sizeInBytes is absent.
        this.fileSize = deliverable.optLong("sizeInBytes", 0)
        // Must be set before the ID below, which concatenates part number, data type and version
        // when md5 is absent.
        this.partNumber = json.optString("partNumber", "")
        // Defaults to 0 when installation has no order.
        this.order = installation.optInt("order")

        // Deterministic ID from the deliverable's md5, or else from part number, data type and version
        this.updateId = UUID.nameUUIDFromBytes((if (deliverable.has("md5")) { deliverable.getString("md5") } else { partNumber + dataType + version }).toByteArray())

        // May have null restrictions
        val restrictions = json.optJSONArray("deliveryRestrictions")
        // A missing array gives an empty list, so the field is never null.
        this.deliveryRestrictions = if (restrictions != null) {
            val values = ArrayList<String>()
            for (i in 0 until restrictions.length()) {
                values.add(restrictions.getString(i))
            }
            values
        } else {
            emptyList()
        }

        // raw
        this.rawJson = json.toString()
    }

    /**
     * Restores fields in writeToParcel's order; the non-null assertions rely on those fields
     * always having been written as non-null strings.
     */
    @Suppress("unused")
    constructor(parcel: Parcel) {
        this.updateId = UUID.fromString(parcel.readString())
        this.remoteUrl = URI.create(parcel.readString()!!)
        this.version = parcel.readString()!!
        this.devicePath = parcel.readString()
        this.fileName = parcel.readString()
        this.dataType = parcel.readString()!!
        this.fileSize = parcel.readLong()
        this.partNumber = parcel.readString()!!
        this.order = parcel.readInt()
        this.rawJson = parcel.readString()!!
        // A null list read from the parcel becomes empty.
        this.deliveryRestrictions = parcel.createStringArrayList() ?: emptyList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps a subclass instance from equalling a plain
        // FirmwareUpdate.
        if (javaClass != other?.javaClass) return false

        other as FirmwareUpdate

        if (devicePath != other.devicePath) return false
        if (fileName != other.fileName) return false
        if (remoteUrl != other.remoteUrl) return false
        if (version != other.version) return false
        if (dataType != other.dataType) return false
        if (fileSize != other.fileSize) return false
        if (partNumber != other.partNumber) return false
        if (updateId != other.updateId) return false
        if (order != other.order) return false
        // rawJson is left out, so updates differing only in unparsed JSON keys still compare
        // equal.
        if (deliveryRestrictions != other.deliveryRestrictions) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 scheme, so equal objects
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = devicePath?.hashCode() ?: 0
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + remoteUrl.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + dataType.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + partNumber.hashCode()
        result = 31 * result + updateId.hashCode()
        result = 31 * result + order
        result = 31 * result + deliveryRestrictions.hashCode()
        return result
    }

    override fun toString(): String {
        return "class FirmwareUpdate {\n" +
                "    id: $updateId\n" +
                "    partNumber: $partNumber\n" +
                "    version: $version\n" +
                "    dataType: $dataType\n" +
                "    devicePath: $filePath\n" +
                "    remoteUrl: $remoteUrl\n" +
                "    fileSize: $fileSize\n" +
                "    order: $order\n" +
                "    restrictions: [${deliveryRestrictions.joinToString()}]\n" +
                "}"
    }

    /**
     * No file descriptors are written, hence 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order must match the Parcel constructor field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(updateId.toString())
        dest.writeString(remoteUrl.toString())
        dest.writeString(version)
        dest.writeString(devicePath)
        dest.writeString(fileName)
        dest.writeString(dataType)
        dest.writeLong(fileSize)
        dest.writeString(partNumber)
        dest.writeInt(order)
        dest.writeString(rawJson)
        dest.writeStringList(deliveryRestrictions)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which the Parcelable mechanism looks up by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<FirmwareUpdate> {
            override fun createFromParcel(parcel: Parcel) = FirmwareUpdate(parcel)
            override fun newArray(size: Int): Array<FirmwareUpdate?> = arrayOfNulls(size)
        }
    }
}
