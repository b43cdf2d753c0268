/*
 * Describes a shared device: its identity and product data, Bluetooth address and type, optional
 * bonding key bytes, capability bytes and a registered-device DTO. It moves between Android
 * components as a Parcelable. The nested builder collects values with defaults and decodes Base64
 * bonding and capability strings into byte arrays before build() passes them to the constructor.
 * writeToParcel and the CREATOR companion share one fixed field order. Equality and hashing
 * compare byte arrays by content, so two instances built from the same Base64 input are equal.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64
import java.util.Arrays

/**
 * Class used to encapsulate shared devices.
 */
open class SharedDeviceInfo(
    val unitID: Long,
    val displayName: String,
    val partNumber: String,
    val productDisplayName: String,
    val productNumber: String,
    val softwareVersion: String?,
    val imageURL: String,
    val applicationKey: String,
    val macAddress: String?,
    val connectionType: Int?,
    /** GBLE Ediv. */
    val gbleEdiv: ByteArray?,
    /** GBLE Rand. */
    val gbleRand: ByteArray?,
    /** GBLE Long term key. */
    val gbleLongTermKey: ByteArray?,
    val capabilities: ByteArray?,
    val deviceDto: IRegisteredDeviceDto?
) : Parcelable {

    /**
     * Compares two shared devices.
     * @param other object to compare
     * @return the result of the equals method.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        // Comparing runtime classes means a subclass instance is never equal to a plain
        // SharedDeviceInfo, even when all fields match.
        if (javaClass != other?.javaClass) {
            return false
        }

        other as SharedDeviceInfo

        if (unitID != other.unitID) {
            return false
        }

        if (displayName != other.displayName) {
            return false
        }

        if (partNumber != other.partNumber) {
            return false
        }

        if (productDisplayName != other.productDisplayName) {
            return false
        }

        if (productNumber != other.productNumber) {
            return false
        }

        if (softwareVersion != other.softwareVersion) {
            return false
        }

        if (imageURL != other.imageURL) {
            return false
        }

        if (applicationKey != other.applicationKey) {
            return false
        }

        if (macAddress != other.macAddress) {
            return false
        }

        if (connectionType != other.connectionType) {
            return false
        }

        // Arrays.equals compares content and treats two null arrays as equal, which matches
        // contentHashCode in hashCode.
        if (!Arrays.equals(gbleEdiv, other.gbleEdiv)) {
            return false
        }

        if (!Arrays.equals(gbleRand, other.gbleRand)) {
            return false
        }

        if (!Arrays.equals(gbleLongTermKey, other.gbleLongTermKey)) {
            return false
        }

        if (!Arrays.equals(capabilities, other.capabilities)) {
            return false
        }

        if (deviceDto != other.deviceDto) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = unitID.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + partNumber.hashCode()
        result = 31 * result + productDisplayName.hashCode()
        result = 31 * result + productNumber.hashCode()
        result = 31 * result + (softwareVersion?.hashCode() ?: 0)
        result = 31 * result + imageURL.hashCode()
        result = 31 * result + applicationKey.hashCode()
        result = 31 * result + (macAddress?.hashCode() ?: 0)
        // A null connection type hashes the same as 0. equals still tells them apart, so this only
        // adds a hash collision.
        result = 31 * result + (connectionType ?: 0)
        result = 31 * result + (gbleEdiv?.contentHashCode() ?: 0)
        result = 31 * result + (gbleRand?.contentHashCode() ?: 0)
        result = 31 * result + (gbleLongTermKey?.contentHashCode() ?: 0)
        result = 31 * result + (capabilities?.contentHashCode() ?: 0)
        // Kotlin's nullable hashCode gives 0 for a null DTO.
        result = 31 * result + deviceDto.hashCode()
        return result
    }

    override fun toString(): String {
        // security parameters are only reported as present or absent
        return "SharedDeviceInfo{" +
            "connectionType='" + connectionType + '\''.toString() +
            ", unitID=" + unitID +
            ", displayName='" + displayName + '\''.toString() +
            ", partNumber='" + partNumber + '\''.toString() +
            ", productDisplayName='" + productDisplayName + '\''.toString() +
            ", productNumber='" + productNumber + '\''.toString() +
            ", softwareVersion='" + softwareVersion + '\''.toString() +
            ", imageURL='" + imageURL + '\''.toString() +
            ", macAddress='" + macAddress + '\''.toString() +
            ", gbleEdiv=[" + (if (gbleEdiv == null) "" else "not null") + "]" +
            ", gbleRand=[" + (if (gbleRand == null) "" else "not null") + "]" +
            ", gbleLongTermKey=[" + (if (gbleLongTermKey == null) "" else "not null") + "]" +
            "}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(unitID)
            writeString(displayName)
            writeString(partNumber)
            writeString(productDisplayName)
            writeString(productNumber)
            writeString(softwareVersion)
            writeString(imageURL)
            writeString(applicationKey)
            writeString(macAddress)
            // The inner writeInt(1) runs while the argument is evaluated. So a type of 2 is
            // written as 1 then 2, and null as a single 0. createFromParcel reads the flag first,
            // then reads the value only if the flag is not 0.
            writeInt(if (connectionType == null) 0 else {
                writeInt(1)
                connectionType
            })
            // Parcel records a null array distinctly, and createByteArray returns null for it, so
            // absent keys stay absent after unparceling.
            writeByteArray(gbleEdiv)
            writeByteArray(gbleRand)
            writeByteArray(gbleLongTermKey)
            writeByteArray(capabilities)
            // The DTO is written with its class name, so readParcelable can rebuild it with this
            // class's loader.
            writeParcelable(deviceDto, flags)
        }
    }

    open class SharedDeviceInfoBuilder {
        /**
         * Unique device id.
         */
        var unitId: Long = 0
        /**
         * Empty-string defaults let build() succeed for non-null fields that were never set.
         * unitId defaults to 0.
         */
        var displayName: String = ""
        var partNumber: String = ""
        var productDisplayName: String = ""
        var productNumber: String = ""
        var softwareVersion: String? = null
        var imageUrl = ""
        var applicationKey = ""
        var macAddress: String? = null
        var connectionType: Int? = null
        /** GBLE Ediv.  */
        var gbleEdiv: ByteArray? = null
            /**
             * The setters are private, so the three bonding arrays change only through
             * setGarminBonding.
             */
            private set
        /** GBLE Rand.  */
        var gbleRand: ByteArray? = null
            private set
        /** GBLE Long term key.  */
        var gbleLongTermKey: ByteArray? = null
            private set
        var capabilities: ByteArray? = null
        var deviceDto: IRegisteredDeviceDto? = null
        /**
         * The same array objects held by the builder go into the instance, so later changes to
         * those arrays show in both.
         */
        open fun build(): SharedDeviceInfo {
            return SharedDeviceInfo(
                unitId,
                displayName,
                partNumber,
                productDisplayName,
                productNumber,
                softwareVersion,
                imageUrl,
                applicationKey,
                macAddress,
                connectionType,
                gbleEdiv,
                gbleRand,
                gbleLongTermKey,
                capabilities,
                deviceDto
            )
        }

        open fun setGarminBonding(
            encryptionDiversifierBase64: String?,
            randBase64: String?,
            longTermKeyBase64: String?
        ): SharedDeviceInfoBuilder {
            // Each key is decoded separately. A null or empty argument sets only that array to
            // null, replacing any earlier value.
            gbleEdiv = decodeBase64(encryptionDiversifierBase64)
            gbleRand = decodeBase64(randBase64)
            gbleLongTermKey = decodeBase64(longTermKeyBase64)
            return this
        }

        /**
         * Transform the base 64 encoded string to byte array.
         * @param encodedString base 64 encoded string.
         * @return the byte array. If the encoded string is empty, null value is returned.
         */
        open fun decodeBase64(encodedString: String?): ByteArray? {
            // Null and empty strings both give null, while malformed Base64 makes Base64.decode
            // throw IllegalArgumentException.
            return if (TextUtils.isEmpty(encodedString)) {
                null
            } else {
                Base64.decode(encodedString, Base64.DEFAULT)
            }
        }

        open fun setCapabilities(capabilitiesBase64: String?): SharedDeviceInfoBuilder {
            // Same rule as the bonding keys: null or empty input leaves capabilities null.
            capabilities = decodeBase64(capabilitiesBase64)
            return this
        }
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static field with that name, which Android
     * needs to unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<SharedDeviceInfo> {
        override fun createFromParcel(parcel: Parcel): SharedDeviceInfo{
            // Reads in the exact order writeToParcel writes. The !! assertions hold because those
            // strings come from non-null properties, and a parcel with a null in those slots
            // throws NullPointerException.
            return SharedDeviceInfo(
                unitID = parcel.readLong(),
                displayName = parcel.readString()!!,
                partNumber = parcel.readString()!!,
                productDisplayName = parcel.readString()!!,
                productNumber = parcel.readString()!!,
                softwareVersion = parcel.readString(),
                imageURL = parcel.readString()!!,
                applicationKey = parcel.readString()!!,
                macAddress = parcel.readString(),
                connectionType = if (parcel.readInt() == 0) null else parcel.readInt(),
                gbleEdiv = parcel.createByteArray(),
                gbleRand = parcel.createByteArray(),
                gbleLongTermKey = parcel.createByteArray(),
                capabilities = parcel.createByteArray(),
                deviceDto = parcel.readParcelable(SharedDeviceInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<SharedDeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
