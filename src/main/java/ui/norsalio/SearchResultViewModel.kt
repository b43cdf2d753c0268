/*
 * Holds per-tab search results and errors as state flows keyed by TabType, and passes a picked
 * result to observers as a LiveData event. restoreState refills results from a Bundle using each
 * tab's key.
 */
package ui.norsalio

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.settings3.OneShotValue
import app.sync.action.putEntry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class SearchResultViewModel : ViewModel() {
    /**
     * A tab has no entry here until results are stored for it, and again after clearResults.
     */
    val resultsByTab = MutableStateFlow<Map<TabType, List<NorsaLioResultModel>>>(emptyMap())

    val errorsByTab = MutableStateFlow<Map<TabType, NorsaLioError?>>(emptyMap())

    private val selectedResultEvent = MutableLiveData<OneShotValue<NorsaLioResultModel>>()

    var latestAutosuggestResults: List<NorsaLioResultModel> = emptyList()

    /**
     * Only results are emptied; errorsByTab and latestAutosuggestResults keep their values.
     */
    fun clearResults() {
        resultsByTab.value = emptyMap()
    }

    fun getSelectedResultEvent(): LiveData<OneShotValue<NorsaLioResultModel>> = selectedResultEvent

    fun selectResult(model: NorsaLioResultModel) {
        selectedResultEvent.value = OneShotValue(model)
    }

    /**
     * A tab with no entry maps to an empty list here, while getResultsOfType returns null for it.
     */
    fun getResultOfTypeFlow(tabType: TabType) = resultsByTab.map { it[tabType] ?: emptyList() }

    fun getErrorOfTypeFlow(tabType: TabType) = errorsByTab.map { it[tabType] }

    fun setErrorOfType(tabType: TabType, error: NorsaLioError?) {
        errorsByTab.putEntry(tabType, error)
    }

    fun getResultsOfType(tabType: TabType) = resultsByTab.value[tabType]

    fun setResultsOfType(tabType: TabType, results: List<NorsaLioResultModel>) {
        resultsByTab.putEntry(tabType, results)
    }

    fun restoreState(savedInstanceState: Bundle) {
        // Only tabs whose key is in the Bundle are overwritten; the others keep their current
        // results.
        for (tab in TabType.values()) {
            val tabResults =
                savedInstanceState.getParcelableArrayList<NorsaLioResultModel>(tab.key)
            tabResults?.let {
                setResultsOfType(tab, it)
            }
        }
        // Falls back to an empty list when the Bundle lacks this key.
        latestAutosuggestResults =
            savedInstanceState.getParcelableArrayList<NorsaLioResultModel>(
                "latestAutosuggestResults"
            )?.toList()
                ?: emptyList()
    }
}
