/*
 * Display data for the error header; the message and icon ids may be null.
 */
package prirovex

data class MapPriroVexErrorHeaderInfo(
    val isVisible: Boolean,
    val errorMessageId: Int?,
    val errorIconId: Int?,
    val progressBarColorId: Int
)
