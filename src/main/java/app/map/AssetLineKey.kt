/*
 * Packs an asset stream row id and a one-byte tracking index into one ULong, kept alongside a unit
 * id, and reads that packed value back as a row id, tracking index, track key or label id.
 */
package app.map

import app.asset.AssetStreamRowId
import device.unit.UnitId

/**
 * Equality covers both the packed value and unitId; the secondary constructor throws
 * IllegalArgumentException when the row id uses its top byte, because shifting left by 8 would
 * lose it.
 */
data class AssetLineKey(
    private val value: ULong,
    val unitId: UnitId
) {
    // The row id takes the upper 56 bits, the tracking index the lowest byte.
    constructor(
        rowId: AssetStreamRowId,
        trackingIndex: UByte,
        unitId: UnitId
    ) : this(
        rowId.longValue.toULong().let { rowValue ->
            require((rowValue and 0xFF00_0000_0000_0000uL) == 0uL)
            (rowValue shl Byte.SIZE_BITS) or trackingIndex.toULong()
        },
        unitId
    )

    /**
     * Shifting right by 8 drops the tracking index; for example, a packed value of 0x1203 gives
     * row id 0x12.
     */
    val rowId: AssetStreamRowId
        get() = AssetStreamRowId((value shr Byte.SIZE_BITS).toLong())

    val trackKey: AssetTrackKey
        get() = AssetTrackKey(value)

    /**
     * Keeps only the lowest byte, so 0x1203 gives index 3.
     */
    val trackingIndex: UByte
        get() = value.toUByte()

    val labelId: MapAssetLabelsId
        get() = MapAssetLabelsId(value)
}
