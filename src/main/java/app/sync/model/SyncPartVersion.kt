/*
 * A part's edit date, which may be null, and a derived flag.
 */
package app.sync.model

import java.util.Date

data class SyncPartVersion(
    val editDate: Date?,
    val derived: Boolean
)
