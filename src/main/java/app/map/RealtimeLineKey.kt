/*
 * Packs a unit id and a one-byte tracking index into one ULong inside an inline value class. Only
 * the packing constructor is public, so every key is built from those two parts.
 */
package app.map

import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong

/**
 * The constructor throws IllegalArgumentException when the unit value uses its top byte, which the
 * 8-bit shift would discard.
 */
@JvmInline
value class RealtimeLineKey private constructor(
    private val value: ULong
) {
    // The unit id takes the upper 56 bits, the tracking index the lowest byte.
    constructor(
        unitId: UnitId,
        trackingIndex: UByte
    ) : this(
        unitId.unitIdUnsignedLong().toULong().let { unitValue ->
            require((unitValue and 0xFF00_0000_0000_0000uL) == 0uL)
            (unitValue shl Byte.SIZE_BITS) or trackingIndex.toULong()
        }
    )

    /**
     * Keeps the lowest byte; a packed 0x0501 gives index 1.
     */
    val trackingIndex: UByte
        get() = value.toUByte()

    /**
     * Shifting right by 8 recovers the unit value; 0x0501 gives 0x05.
     */
    val unitId: UnitId
        get() = UnitId.unitIdFromLong((value shr Byte.SIZE_BITS).toLong())

    /**
     * Prints the packed number, not the unit id and index separately.
     */
    override fun toString(): String =
        "RealtimeLineKey(value=${value})"
}
