package app.map

/** An identifier class for an asset label */
@JvmInline
value class MapAssetLabelsId(val value: ULong) {
	/**
	 * ULong prints unsigned, so large ids show no minus sign.
	 */
	override fun toString(): String = "MapAssetLabelsId(value=$value)"
}
