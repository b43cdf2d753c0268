/*
 * Holds web and app transaction id bounds; each max defaults to min minus one, so both ranges
 * default to empty (0..-1).
 */
package app.sync.model

data class SyncTransactionIds(
    val webMin: Long = 0,
    val webMax: Long = webMin-1,
    val appMin: Long = 0,
    val appMax: Long = appMin-1,
    val transactionHash: String = ""
){
    val appRange: LongRange = LongRange(appMin, appMax)
    val webRange: LongRange = LongRange(webMin, webMax)
}
