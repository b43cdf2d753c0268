package app.devices2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings3.CoroutineDispatcherProvider
import ui.devices.DeviceFragmentHelper
import ui.devices.DevicesViewModel
import ui.devices.ExploreAccountService
import ui.feedback.FeedbackManager

class DevicesViewModelFactory(
    private val exploreAccountService: ExploreAccountService,
    private val feedbackManager: FeedbackManager,
    private val deviceFragmentHelper: DeviceFragmentHelper,
    private val context: Context,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Each call returns a new factory, but all ViewModels it creates share the same injected
     * dependencies, including this context.
     */
    fun createViewModelFactory(): ViewModelProvider.Factory {
        val devicesViewModelFactory = object : ViewModelProvider.Factory {
            /**
             * Creates a new instance of the given `Class`.
             *
             * @param modelClass a `Class` whose instance is requested
             * @param T The type parameter for the ViewModel.
             * @return a newly created ViewModel
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DevicesViewModel(
                    exploreAccountService, feedbackManager, deviceFragmentHelper,
                    context, coroutineDispatcherProvider
                ) as T
            }
        }
        return devicesViewModelFactory
    }

}
