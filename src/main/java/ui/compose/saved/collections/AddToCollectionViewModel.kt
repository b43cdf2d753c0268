package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.mapping.toObjectType
import app.collections.nav.AddToCollectionUiState
import app.ui.sortItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.collection.CollectionUtils
import ui.collection.collectionitems.ItemType
import ui.compose.util.SavedTabHelper
import ui.compose.util.SortPreference
import java.util.UUID

class AddToCollectionViewModel(
    private val savedTabHelper: SavedTabHelper,
    private val collectionUtils: CollectionUtils
) : ViewModel() {
    private val selectedCollectionUuids = MutableStateFlow<List<UUID>>(listOf())
    val selectedCollectionUuidsFlow = selectedCollectionUuids.asStateFlow()

    private val contentState =
        MutableStateFlow<AddToCollectionContentState>(AddToCollectionContentState.None)
    val contentStateFlow = contentState.asStateFlow()

    private val uiStateFlow = MutableStateFlow(AddToCollectionUiState(sortPreference = SortPreference.LastModified))

    init {
        startLibraryCollectionListener()
        startAddItemInfoListener()
    }

    // Enabled once the selection differs from the collections the item is already in.
    fun shouldEnableDoneButton(): Flow<Boolean> {
        // For example, original [A, B] and selected [B, A] gives false, while selected [A] or [A,
        // B, C] gives true. The size check catches supersets that containsAll alone would miss.
        return uiStateFlow.asStateFlow().map { it.collectionUuids }.combine(selectedCollectionUuids) { original, selected ->
            selected.containsAll(original).not() || (selected.size != original.size)
        }
    }

    fun toggleCollectionSelection(collectionUuid: UUID) {
        // Adding only when the uuid is absent keeps the list free of duplicates, which the size
        // check in shouldEnableDoneButton relies on.
        if (selectedCollectionUuids.value.contains(collectionUuid)) {
            val mutableList = selectedCollectionUuids.value.toMutableList()
            mutableList.remove(collectionUuid)
            selectedCollectionUuids.value = mutableList
        } else {
            val mutableList = selectedCollectionUuids.value.toMutableList()
            mutableList.add(collectionUuid)
            selectedCollectionUuids.value = mutableList
        }
    }

    fun startAddItemInfoListener() {
        viewModelScope.launch(Dispatchers.IO) {
            // flatMapLatest drops the previous item's collection query whenever the uuid changes,
            // so only the current item's memberships reach the state.
            uiStateFlow.asStateFlow().map { it.uuid }.flatMapLatest { collectionUtils.getCollectionsForGivenItem(it) }
                .distinctUntilChanged().collect { collectionsForItem ->
                   uiStateFlow.update { it.copy(collectionUuids = collectionsForItem) }
                    // Going through a set merges the item's collections into the selection without
                    // duplicates and keeps any toggles already made. Collections are only ever
                    // added here, never removed.
                    val mutableList = selectedCollectionUuids.value.toMutableSet()
                    mutableList.addAll(collectionsForItem)
                    selectedCollectionUuids.value = mutableList.toList()
                }
        }
    }

    val uiState: State<AddToCollectionUiState>
        @Composable get() = uiStateFlow.collectAsState()

    fun startLibraryCollectionListener() {
        viewModelScope.launch(Dispatchers.IO) {
            savedTabHelper.collectionListFlow()
                .combine(uiStateFlow.map { it.collectionUuids }.distinctUntilChanged()) { collection, _ -> collection }
                .collect { collection ->
                // sort the collections so that collections with selected items are on the top of the list.
                val selectedCollections =
                    collection.filter { uiStateFlow.value.collectionUuids.contains(it.uuid) }
                // Collections the item already belongs to keep their incoming order at the top.
                // Only the rest are sorted by the sort preference.
                val nonSelectedCollection = collection.filter { uiStateFlow.value.collectionUuids.contains(it.uuid).not() }
                val finalCollectionList =
                    selectedCollections + nonSelectedCollection.sortItems(uiStateFlow.value.sortPreference)
                uiStateFlow.update { it.copy(collections = finalCollectionList) }
                // Content stays None until the first collection list arrives.
                contentState.value = if (finalCollectionList.isEmpty()) {
                    AddToCollectionContentState.NoCollections
                } else {
                    AddToCollectionContentState.CollectionList
                }
            }
        }
    }

    fun updateCollectionsForMapItem(itemUuid: UUID, itemType: ItemType) {
        // The screen leaves right after launching this, and its leaving clears this view model: the
        // write is no child of its scope (NonCancellable), so it still lands, and ends after one diff.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // The first emission of both flows gives the diff and both writes, even when both diffs
            // are empty.
            uiStateFlow.asStateFlow().map { it.collectionUuids }
                .distinctUntilChanged()
                .combine(selectedCollectionUuids) { originalList, updatedList ->
                    Pair(originalList, updatedList)
                }.take(1).collect { (originalList, updatedList) ->
                    val itemsToRemove = originalList.minus(updatedList.toSet())
                    // For example, original [A, B] and updated [B, C] removes the item from A and
                    // adds it to C.
                    val newSelectedCollections = updatedList.minus(originalList.toSet())
                    // when collections are selected, we see two major scenario
                    // 1. User has deselected the selected collections, we call markObjectAs
                    //    RemovedFromCollection() function for the selected items
                    // 2. User has chosen a new collection to add the selected Saved items to.
                    //    In this scenario, we add our selected saved items to each collections
                    //    saved in our newSelectedCollections list

                    // we will now mark the items as deleted from the collection

                    savedTabHelper.markObjectAsRemovedFromCollections(itemsToRemove, listOf(itemUuid))
                    collectionUtils.addLibraryItemsToCollections(
                        listOf(itemUuid to itemType.toObjectType()),
                        newSelectedCollections
                    )
                }
        }
    }

    fun setItemUuid(itemUuid: UUID) {
       // A new uuid restarts the membership query in startAddItemInfoListener.
       uiStateFlow.value = uiStateFlow.value.copy(uuid = itemUuid)
    }
}
