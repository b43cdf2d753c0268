package sync.model

import java.util.Date

/**
 * Sealed, so every implementor shares this module and package and `when` can be exhaustive.
 */
sealed interface Stamped {
    val timeStamp: Date
    val derived: Boolean
}
