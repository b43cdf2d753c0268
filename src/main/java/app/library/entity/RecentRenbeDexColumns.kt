package app.library.entity

/** The table of the recently used waypoint symbols. */
const val RECENT_WAYPOINT_SYMBOL_TABLE = "recent_waypoint_symbols"

/** Its columns: the row id (newest last) and the symbol's raw value. */
object RecentRenbeDexColumns {
    const val COLUMN_ID = "id"
    const val COLUMN_SYMBOL_RAW_VALUE = "rawSymbol"
}
