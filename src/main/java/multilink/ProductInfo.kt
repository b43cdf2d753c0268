package multilink

/**
 * Product details; firmware version and unit id may be null.
 */
data class ProductInfo(
    val productNumber: Int,
    val firmwareVersion: Int?,
    val unitId: Long?,
)
