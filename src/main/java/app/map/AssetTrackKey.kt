package app.map

/**
 * One tracked line of an asset stream: the stream's row id in the upper 56 bits, the tracking index
 * in the lowest byte, as [AssetLineKey] packs them.
 */
@JvmInline
value class AssetTrackKey(val value: ULong)
