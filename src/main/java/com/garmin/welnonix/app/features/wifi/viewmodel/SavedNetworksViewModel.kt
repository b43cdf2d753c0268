/*
 * Keeps the saved-networks connection state in LiveData and registers a network callback on a
 * TransformHost delegate. connect is ignored while the state is busy. Otherwise it moves to
 * AwaitingConnection and then sets the callback.
 */
package com.garmin.welnonix.app.features.wifi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.NetworkCallback
import app.transform.device.TransformHost
import app.util.TaggedLogger
import com.garmin.welnonix.app.features.wifi.model.WifiNetwork
import java.util.concurrent.atomic.AtomicReference

class SavedNetworksViewModel: ViewModel() {

    enum class State {
        None, AwaitingConnection, RetrievingNetworks;

        val isBusy: Boolean get() {
            return this == AwaitingConnection || this == RetrievingNetworks
        }
    }

    private val logger = TaggedLogger("SavedNetworksViewModel")

    var state = MutableLiveData(State.None)

    private val requestInProgress = AtomicReference<Boolean>(false)

    private val networks = AtomicReference<List<WifiNetwork>>()

    fun connect(delegate: TransformHost) {
        // A null state counts as not busy, so connect goes ahead.
        if (state.value?.isBusy == true) return

        requestInProgress.set(false)
        // MutableLiveData's value setter must run on the main thread, so connect must too.
        state.value = State.AwaitingConnection

        delegate.setCallback(connectionStatusObserver())
    }

    private fun connectionStatusObserver() = object : NetworkCallback<Unit>() {
    }
}
