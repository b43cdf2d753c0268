package app.norsalio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class NorsaLioFactoryProvider {
    private class StateViewModelFactory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds NorsaLioStateViewModel. Asking for any other
         * class fails with ClassCastException where it is used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return NorsaLioStateViewModel() as T
        }
    }

    fun provideFactory(): ViewModelProvider.Factory {
        return StateViewModelFactory()
    }
}
