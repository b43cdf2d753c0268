/*
 * Data record tying a rule uuid and part history to a start and end date.
 */
package app.library.entity

import java.util.Date
import java.util.UUID

data class CollectionDateRangeRuleEntity(
    val uuid: UUID,
    val rule: UUID,
    val partHistory: PartHistory,
    val startDate: Date,
    val endDate: Date
)
