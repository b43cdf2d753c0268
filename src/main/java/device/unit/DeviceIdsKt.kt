package device.unit

// Accepts both the unsigned and the signed decimal form.
fun Imei.Companion.parseImei(stringValue: String?): Imei? {
    val unsigned =
        stringValue?.toULongOrNull()
            ?: stringValue?.toLongOrNull()?.toULong()
    return unsigned?.let { Imei(it) }
}

fun UnitId.Companion.unitIdFromInt(intValue: Int): UnitId = UnitId(intValue.toUInt())

fun UnitId.Companion.fromUInt(value: UInt): UnitId = UnitId(value)

fun UnitId.Companion.unitIdFromLong(longValue: Long): UnitId =
// only the low 32 bits are kept
    UnitId(longValue.toUInt())

// Accepts both the unsigned and the signed decimal form.
fun UnitId.Companion.parseUnitId(stringValue: String?): UnitId? {
    val unsigned: UInt? =
        stringValue?.toUIntOrNull()
            ?: stringValue?.toIntOrNull()?.toUInt()
    return unsigned?.let { UnitId(it) }
}

/**
 * Reinterprets the bits, so values above Long.MAX_VALUE come out negative; parseImei reads that
 * signed form back.
 */
fun Imei.imeiLongValue(): Long = value.toLong()

fun UnitId.unitIdUnsignedLong(): Long = value.toLong() and 0xffffffff

/**
 * Null becomes UnitId(0u), which callers cannot tell apart from a real unit id of zero.
 */
fun UnitId?.orInvalid(): UnitId {
    return this ?: UnitId(0u)
}

fun Imei.imeiToString(): String = value.toString()

fun UnitId.unitIdToString(): String = value.toString()
