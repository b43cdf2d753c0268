package ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Provides the viewModelStore of the given activity. */
private class ActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Reads viewModelStore on every call instead of capturing it at construction.
     */
    override fun invoke() = activity.viewModelStore
}
