/*
 * Renders the body of a collection create/edit sheet by choosing one screen from the current sheet
 * content state and passing it the collection, library and rule data it receives. The caller owns
 * all state and gets user intent back through the onClick, onActionPerformed and other callbacks.
 * This composable only derives a few values (a display name, the UUIDs of items to disable, sorted
 * item lists) and keeps local focus, pager and coroutine state. After composition, a keyed effect
 * requests focus once, and only in the two screens that receive the focus requester.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import calendar.CalendarState
import app.collections.nav.CollectionAction
import app.collections.nav.CollectionItemModel
import app.collections.nav.CreateEditCollectionState
import collections.CollectionTextAction
import app.library.entity.CollectionRule
import com.garmin.android.apps.explore.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import ui.devices.PairedDevice
import java.util.UUID
import kotlinx.coroutines.delay
import app.library.LibraryUiState
import app.library.sortLibraryItems
import ui.compose.saved.collections.rules.CollectionRuleType
import ui.compose.saved.collections.rules.RulesMainPageContent
import ui.compose.util.SortPreference
import ui.stringformat.DateFormatter

/**
 * Every parameter is caller-owned state or a callback, and a sheet content state not matched below
 * renders nothing.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalPagerApi::class)
@Composable
fun CreateEditCollectionFragmentContent(
    modifier: Modifier = Modifier,
    sheetContentState: CreateEditContentState,
    availableNumberOfItemsByRules: Int,
    rulesToggleStates: Map<CollectionRuleType, CollectionRule>,
    shouldEnableSaveButton: Boolean = true,
    selectedCollectionName: String,
    editCollectionUiState: CreateEditCollectionState,
    libraryUiState: LibraryUiState,
    sortPreference: SortPreference,
    collectionList: List<CollectionItemModel>,
    latestCollectionList: List<CollectionItemModel>,
    onClick: (CollectionAction) -> Unit,
    searchHistory: List<String>,
    newCollection: NewCollectionModel,
    collectionName: String,
    actionType: ActionType,
    displayConfirmationDialog: Boolean,
    collectionsSortOption: SortPreference,
    pairedDevicesList: List<PairedDevice>,
    onActionPerformed: (CollectionTextAction) -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
    calendarState: CalendarState,
    dateFormatter: DateFormatter,
    currentIndex: Int,
    increaseMonth: () -> Unit,
    decreaseMonth: () -> Unit,
) {
    // Saveable so the one-time focus request is not repeated after configuration change or process
    // recreation; the effect below sets it to false after its first request.
    val shouldRequestFocus = rememberSaveable {
        mutableStateOf(true)
    }
    val focusRequester = remember {
        FocusRequester()
    }
    // This pager state is remembered once and shared by the AddItems screen, while
    // AddItemsFromCollection creates its own pager state inline.
    val pagerState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()
    // May be null when no software keyboard controller is provided, hence the safe call when
    // hiding it.
    val keyboard = LocalSoftwareKeyboardController.current

    // In create flows, items already in the edited collection state are shown as disabled; for
    // example, if that state holds items A and B, both are disabled in the add screens. In edit
    // mode nothing is disabled.
    val selectedUUIDS = if (actionType != ActionType.EditCollection) {
        editCollectionUiState.collectionItems.map { it.uuid }
    } else {
        emptyList()
    }

    val editCollection = actionType == ActionType.EditCollection
    // Falls back through non-blank names: in edit mode a blank new name shows the unnamed resource
    // string, while in create mode a blank new name with collectionName "Trips" shows "Trips".
    val displayingName = if (editCollection) {
        newCollection.name.ifBlank { stringResource(R.string.collection_name_unnamed) }
    } else {
        newCollection.name.ifBlank { collectionName.ifBlank { stringResource(R.string.collection_name_unnamed) } }
    }

    when (sheetContentState) {
        // Selected items and the library state are both sorted by sortPreference, and the rule
        // values are passed as a list in map iteration order.
        CreateEditContentState.CreateEditCollection -> {
            CreateCollectionView(
                modifier = modifier,
                selectedItems = newCollection.items.sortLibraryItems(sortPreference),
                rules = rulesToggleStates.values.toList(),
                pairedDevicesList = pairedDevicesList,
                focusRequester = focusRequester,
                newCollectionModel = newCollection,
                isEditMode = editCollection,
                displayConfirmationDialog = displayConfirmationDialog,
                onClick = onClick,
                onActionPerformed = onActionPerformed,
                libraryUiState = libraryUiState.copy(selectedSortPreference = sortPreference),
                dateFormatter = dateFormatter,
                state = sheetContentState
            )
        }

        // Unlike the screen above, items stay unsorted, no rules are passed, and the library state
        // is used unchanged.
        CreateEditContentState.CreateCollectionWithoutAddItems -> {
            CreateCollectionView(
                modifier = modifier,
                selectedItems = newCollection.items,
                pairedDevicesList = pairedDevicesList,
                focusRequester = focusRequester,
                newCollectionModel = newCollection,
                isEditMode = editCollection,
                displayConfirmationDialog = displayConfirmationDialog,
                onClick = onClick,
                onActionPerformed = onActionPerformed,
                libraryUiState = libraryUiState,
                dateFormatter = dateFormatter,
                state = sheetContentState
            )
        }

        // Lists latestCollectionList rather than collectionList and reuses the shared pager state.
        CreateEditContentState.AddItems -> {
            AddItemsView(
                modifier = modifier,
                selectedItems = newCollection.items,
                disabledItemsUuids = selectedUUIDS,
                collectionName = displayingName,
                libraryUiState = libraryUiState,
                collectionList = latestCollectionList,
                pagerState = pagerState,
                displayConfirmationDialog = displayConfirmationDialog,
                coroutineScope = coroutineScope,
                onClick = onClick,
                searchHistory = searchHistory,
                onVisibleCollectionsUuids = onVisibleCollectionsUuids,
                state = sheetContentState
            )
        }

        // Sorts the library items as well as the selected items; a null library item list stays
        // null through the safe call.
        CreateEditContentState.AddItemsFromCollection -> {
            AddItemsFromCollectionView(
                modifier = modifier,
                collectionName = displayingName,
                selectedCollectionName = selectedCollectionName,
                selectedItems = newCollection.items.sortLibraryItems(sortPreference),
                disabledItemsUuids = selectedUUIDS,
                pagerState = rememberPagerState(),
                coroutineScope = coroutineScope,
                libraryUiState = libraryUiState.copy(selectedSortPreference = sortPreference, libraryItems = libraryUiState.libraryItems?.sortLibraryItems(sortPreference)),
                onClick = onClick,
                state = sheetContentState
            )
        }

        // Only this screen takes collectionsSortOption; it ignores the item sort preference.
        CreateEditContentState.CollectionList -> {
            CollectionsListView(
                modifier = modifier,
                collectionList = collectionList,
                onClick = onClick,
                onVisibleCollectionsUuids = onVisibleCollectionsUuids,
                collectionsSortOption = collectionsSortOption
            )
        }

        // The count shown is the number of items that match the rules, not the selected items, and
        // month navigation is handed straight to the caller's callbacks.
        CreateEditContentState.CreateRules -> {
            RulesMainPageContent(
                onClick = onClick,
                collectionName = displayingName,
                selectedItemsCount = availableNumberOfItemsByRules,
                calendarState = calendarState,
                rulesToggleStates = rulesToggleStates,
                displayConfirmationDialog = displayConfirmationDialog,
                pairedDevicesList = pairedDevicesList,
                shouldEnableSaveButton = shouldEnableSaveButton,
                dateFormatter = dateFormatter,
                currentIndex = currentIndex,
                increaseMonth = increaseMonth,
                decreaseMonth = decreaseMonth
            )
        }

        else -> {

        }
    }
    // Requests focus only once per saved state, then hides the keyboard after a short delay.
    LaunchedEffect(key1 = sheetContentState, key2 = editCollectionUiState.collectionItems.size) {
        // Exits unless the screen is one of the two create screens, the edited collection has
        // items, and focus has not yet been requested. Compose's requestFocus throws if the
        // requester is not attached to a node, and only those two screens receive focusRequester.
        if (listOf(
                CreateEditContentState.CreateCollectionWithoutAddItems,
                CreateEditContentState.CreateEditCollection
            ).contains(
                sheetContentState
            ).not() ||
            editCollectionUiState.collectionItems.isEmpty() || !shouldRequestFocus.value
        ) return@LaunchedEffect
        // Cleared before requesting focus, so later restarts of the effect (a state change or a
        // change in item count) return early.
        shouldRequestFocus.value = false
        focusRequester.requestFocus()
        // After 100 ms the soft keyboard is hidden, so focus moves without leaving the keyboard
        // open.
        delay(100)
        keyboard?.hide()
    }
}
