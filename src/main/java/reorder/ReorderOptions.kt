package reorder

import com.garmin.welnonix.app.constants.ReorderActionType

/**
 * The options of a reorderable list: its group, what its items' action does, the confirmation asked
 * before a delete ([messageSource], null for none) and its items.
 */
data class ReorderOptions(
    val groupId: Int,
    val actionType: ReorderActionType,
    val messageSource: ReorderConfirmationOptions?,
    val items: List<ReorderItem>
)
