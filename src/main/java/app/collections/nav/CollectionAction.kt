/*
 * Lists the user actions the collection screens can raise as one sealed hierarchy, so a handler
 * can match them exhaustively in a when expression. Actions without arguments are singleton
 * objects compared by identity. The rest are data classes, compared by value, that carry the
 * selection, item, collection, date or sort choice the action applies to.
 */
package app.collections.nav

import device.unit.UnitId
import java.time.LocalDate
import java.util.UUID
import ui.compose.saved.collections.CreateEditContentState
import ui.compose.saved.collections.rules.CollectionRuleType
import ui.compose.saved.collections.rules.ItemType
import ui.compose.saved.library.LibraryItemModel
import ui.compose.saved.library.TabItem
import ui.compose.util.SortPreference

sealed class CollectionAction {
    object NavigateBack: CollectionAction()
    object Done: CollectionAction()
    object Cancel: CollectionAction()
    object Save: CollectionAction()
    object Refresh: CollectionAction()
    object ShowEmptyState: CollectionAction()
    object AddItems: CollectionAction()
    object AddRules: CollectionAction()
    data class ToggleRule(val rule: CollectionRuleType, val isEnabled: Boolean): CollectionAction()
    data class SelectItemType(val itemType: ItemType): CollectionAction()
    data class SelectDevice(val unitId: UnitId): CollectionAction()
    /**
     * The list type allows null entries, so whoever handles this action must skip or handle them.
     */
    data class Add(val selectedItems: List<LibraryItemModel?>): CollectionAction()
    data class SelectAllItems(val tabItem: TabItem): CollectionAction()
    data class DeselectAll(val tabItem: TabItem): CollectionAction()
    object ClearSelection: CollectionAction()
    data class LibraryItem(val itemUuid: UUID): CollectionAction()
    data class RemoveItem(val itemUuid: UUID): CollectionAction()
    /**
     * clickSource records which create/edit content state the sort was requested from, whereas
     * CollectionsSort carries only the chosen option.
     */
    data class ItemsSort(val selectedOption: SortPreference, val clickSource: CreateEditContentState): CollectionAction()
    data class CollectionsSort(val selectedOption: SortPreference): CollectionAction()
    data class SelectCollection(val collectionUuid: UUID): CollectionAction()
    object ClearSearch: CollectionAction()
    /**
     * The query text is passed on as given, with no trimming or emptiness check at this point.
     */
    data class AddToSearchHistory(val queryText: String): CollectionAction()
    object OpenSearch: CollectionAction()
    object DismissSearch: CollectionAction()
    data class DateRangeChanged(val date: LocalDate): CollectionAction()

}
