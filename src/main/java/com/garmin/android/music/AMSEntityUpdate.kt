package com.garmin.android.music

/**
 * One media entity update as the device reads it: entity id, attribute id and update flags, one byte each,
 * followed by the attribute's value.
 */
class AMSEntityUpdate(
    val entityId: Byte,
    val attributeId: Byte,
    val entityUpdateFlags: Byte,
    val value: ByteArray,
) {
    fun toMessage(): ByteArray = byteArrayOf(entityId, attributeId, entityUpdateFlags) + value
}
